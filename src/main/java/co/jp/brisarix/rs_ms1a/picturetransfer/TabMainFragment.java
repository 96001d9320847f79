/*
 * Hosts the four picture-transfer screens (send, receive, sent history and received list) as tabs.
 * It builds an options menu for whichever tab is current and passes menu selections to that tab's
 * fragment. onCreateView sets up the FragmentTabHost once and also creates the three non-default
 * tab fragments in advance, so lookups by tag succeed before a tab is opened. onResume registers a
 * DispatchReceiver for send, connection, map-position and picture-receive actions, and onDestroy
 * unregisters it; handleBroadcast turns those actions into dialogs and state changes on the send
 * and receive fragments. The menu code needs currentTab to be set and each item's id to equal its
 * position, which addMenuItems builds and onPrepareOptionsMenu indexes.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import app.callbacks.DispatchReceiver;
import app.callbacks.RadioDataUtils;
import app.dialog.AlertDialogBuilder;
import app.radio.ChannelSettings;
import app.comm.ServiceTransport;
import app.approot.tasks.ControllerRef;

@SuppressLint("HandlerLeak")
public class TabMainFragment extends Fragment
{
    /**
     * The child fragment manager, set in onCreateView; until then every tag lookup returns null.
     */
    public FragmentManager fragmentManager = null;
    /**
     * Non-null once the tabs have been built; onCreateView skips the setup when it is already set.
     */
    public FragmentTabHost tabHost = null;
    /**
     * Set to SEND_PICTURE by onCreateView. The menu callbacks switch on it, and a switch on a null
     * value throws, so it must be set before the menu is created.
     */
    public TAB_ID currentTab = null;
    /**
     * Non-null while registered: set in onResume and cleared in onDestroy.
     */
    public DispatchReceiver receiver = null;
    /**
     * The menu handed to onCreateOptionsMenu, kept so addMenuItems and onPrepareOptionsMenu can
     * address its items by position.
     */
    public Menu menu = null;
    public boolean active = true;
    /**
     * Writes are synchronized on this fragment.
     */
    public final synchronized void setActive(boolean active)
    {
        this.active = active;
    }
    /**
     * Gives the same result as getSendFragment.
     */
    public final SendPictureFragment getSendPictureFragment()
    {
        return getSendFragment();
    }
    public final SendPictureFragment getSendFragment()
    {
        // Returns null while the send tab's fragment does not exist or the manager is not yet set.
        SendPictureFragment fragment = (SendPictureFragment)findFragmentByTag("SEND_PICTURE");
        return fragment;
    }
    /**
     * Any exception from the lookup is swallowed and reported as null.
     */
    public final Fragment findFragmentByTag(String tag)
    {
        Fragment fragment = null;
        try
        {
            if(fragmentManager != null)
                fragment = fragmentManager.findFragmentByTag(tag);
        }
        catch(Exception exception) {}
        return fragment;
    }

    /**
     * The constant names also serve as the tab and fragment tags.
     */
    public enum TAB_ID // ordinal of enum = tab layout order
    {
        SEND_PICTURE,
        RECV_PICTURE,
        SENT_LIST,
        RECV_LIST
    }

    /**
     * It is called by the system when the fragment is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call the options menu callbacks below are not made for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Called when the options menu is created.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        this.menu = menu;
        switch (currentTab)
        {
        case SEND_PICTURE:
            addMenuItems(TAB_ID.SEND_PICTURE);
            break;
        case RECV_PICTURE:
            addMenuItems(TAB_ID.RECV_PICTURE);
            break;
        case RECV_LIST:
            addMenuItems(TAB_ID.RECV_LIST);
            break;
        case SENT_LIST:
            addMenuItems(TAB_ID.SENT_LIST);
            break;
        }
        super.onCreateOptionsMenu(this.menu, inflater);
    }

    /**
     * The menu is cleared first, so items never pile up across tabs. Ids count up from 0, so an
     * item's id equals its position, and onPrepareOptionsMenu indexes items by that position.
     */
    public final void addMenuItems(TAB_ID menuName)
    {
        // Nothing is added before onCreateOptionsMenu has stored a menu.
        if (menu != null)
        {
            menu.clear();
            int itemCnt = 0;

            switch (menuName)
            {
                case SEND_PICTURE:
                    itemCnt = 0;
                    // Ids 0 to 11, in order: title, history, send to all, quick reference, DV
                    // auto, DV manual, DT originate, reply DT on, reply DT off, send DP, send off,
                    // repeat send.
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.picture_menu_title));
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.picture_menu_send_history));
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.picture_menu_send_to_all));
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.picture_menu_register_quick_reference));
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.picture_menu_send_by_dv_auto));
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.picture_menu_send_by_dv_manual));
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.cq_menu_originate_dt));
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.cq_menu_reply_dt_on));
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.cq_menu_reply_dt_off));
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.cq_menu_send_dp));
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.cq_menu_send_off));
                    // The only checkable item, at position 11; onPrepareOptionsMenu sets its check
                    // from the repeat-send flag.
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.picture_menu_repeat_send)).setCheckable(true);
                    break;
                // Positions 0 to 2: title, cancel, message.
                case RECV_PICTURE:
                    itemCnt = 0;
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.picture_menu_title));
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.picture_vsc_dlg_cancel));
                    menu.add(Menu.NONE, itemCnt++, Menu.NONE, getString(R.string.picture_vsc_dlg_message));
                    break;
                case SENT_LIST:
                    // in the list tabs the order of an item equals its id
                    itemCnt = 0;
                    // Arguments are evaluated left to right, so the id reads itemCnt before the
                    // order's itemCnt++ raises it: the first call passes id 0 and order 0, the
                    // second id 1 and order 1.
                    menu.add(Menu.NONE, itemCnt, itemCnt++, getString(R.string.picture_menu_title));
                    menu.add(Menu.NONE, itemCnt, itemCnt++, getString(R.string.cv_menu_unselect_all));
                    break;
                // Positions 0 to 3: title, unselect all, display all, display only checked;
                // positions 2 and 3 are switched by the list's where clause.
                case RECV_LIST:
                    itemCnt = 0;
                    menu.add(Menu.NONE, itemCnt, itemCnt++, getString(R.string.picture_menu_title));
                    menu.add(Menu.NONE, itemCnt, itemCnt++, getString(R.string.cv_menu_unselect_all));
                    menu.add(Menu.NONE, itemCnt, itemCnt++, getString(R.string.recv_history_menu_display_all));
                    menu.add(Menu.NONE, itemCnt, itemCnt++, getString(R.string.recv_history_menu_display_only_checked));
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * This event is invoked every time the options menu is opened.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        RsMs1aApplication app = RsMs1aApplication.instance;
        ServiceTransport  config = AppSupport.getRadioCommander();
        // For every tab, position 0 (the title item) is hidden while the radio link is down.
        if (!config.isConnected())
        {
            this.menu.getItem(0).setVisible(false);
        }

        switch (currentTab) // set visibility based on tab state
        {
            case SEND_PICTURE:
                SendPictureFragment sendFragment = getSendFragment();
                // The item is unchecked when the send fragment is absent.
                this.menu.getItem(11).setChecked(sendFragment != null && sendFragment.getSelSendImgInfo().repeatSend);
                Context context = getActivity();
                if( context != null )
                {
                    // The "pref_key_position_dprs" flag decides which of position 9 (send DP) and
                    // position 10 (send off) is shown: true shows 9 and hides 10, false does the
                    // reverse. Without an activity both keep their earlier visibility.
                    SharedPreferences data = context.getSharedPreferences("pref_sendPic", Context.MODE_PRIVATE);
                    if( data.getBoolean("pref_key_position_dprs", false ) )
                    {
                        this.menu.getItem(9).setVisible(true);
                        this.menu.getItem(10).setVisible(false);
                    }
                    else
                    {
                        this.menu.getItem(9).setVisible(false);
                        this.menu.getItem(10).setVisible(true);
                    }
                }
                // While disconnected, positions 3, 4, 5, 7 and 8 are hidden and 6 (DT originate)
                // stays; while connected, 6 is hidden and the others are chosen below.
                if (!config.isConnected())
                {
                    this.menu.getItem(3).setVisible(false);
                    this.menu.getItem(4).setVisible(false);
                    this.menu.getItem(5).setVisible(false);
                    this.menu.getItem(7).setVisible(false);
                    this.menu.getItem(8).setVisible(false);
                }
                else
                {
                    this.menu.getItem(6).setVisible(false);

                    ChannelSettings radioSettings = ChannelSettings.getInstance();
                    // Auto shows position 4 (DV auto) and hides 5 (DV manual); any other setting
                    // does the opposite.
                    if( radioSettings.dvDataTx == CommonEnum.DvDataTx.Auto )
                    {
                        this.menu.getItem(4).setVisible(true);
                        this.menu.getItem(5).setVisible(false);
                    }
                    else
                    {
                        this.menu.getItem(4).setVisible(false);
                        this.menu.getItem(5).setVisible(true);
                    }

                    if( config.isConnected() )
                    {
                        // isSetup true shows position 7 (reply DT on) and hides 8; false shows 8
                        // and hides 7.
                        if( radioSettings.isSetup )
                        {
                            this.menu.getItem(7).setVisible(true);
                            this.menu.getItem(8).setVisible(false);
                        }
                        else
                        {
                            this.menu.getItem(7).setVisible(false);
                            this.menu.getItem(8).setVisible(true);
                        }
                    }
                    else
                    {
                        this.menu.getItem(7).setVisible(false);
                        this.menu.getItem(8).setVisible(false);
                    }
                }
                break;
            case RECV_PICTURE:
                ReceivePictureFragment fragment = (ReceivePictureFragment)findFragmentByTag("RECV_PICTURE");
                if (fragment != null)
                {
                    // lineMode 1 shows position 1 (cancel) and hides 2 (message); any other value
                    // shows 2 and hides 1. With no fragment, both keep their visibility as built.
                    if (fragment.lineMode == 1)
                    {
                        this.menu.getItem(1).setVisible(true);
                        this.menu.getItem(2).setVisible(false);
                    }
                    else
                    {
                        this.menu.getItem(1).setVisible(false);
                        this.menu.getItem(2).setVisible(true);
                    }
                }
                break;
            case RECV_LIST:
                PictureTransferFragment fragmentx = (PictureTransferFragment)findFragmentByTag("RECV_LIST");
                if (fragmentx != null)
                {
                    String whereClause = fragmentx.whereClause;
                    // A null or empty whereClause shows position 2 (display all) and hides 3; any
                    // other clause shows 3 and hides 2.
                    if (whereClause == null || "".equals(whereClause))
                    {
                        this.menu.getItem(2).setVisible(true);
                        this.menu.getItem(3).setVisible(false);
                    }
                    else
                    {
                        this.menu.getItem(2).setVisible(false);
                        this.menu.getItem(3).setVisible(true);
                    }
                }
                break;
            // The sent list has no items whose visibility depends on state.
            case SENT_LIST:
                break;
            default:
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState)
    {
        View  inflate = inflater.inflate(R.layout.tab_main, container, false);
        FragmentActivity activity = getActivity();
        if( activity != null )
        {
            // Tabs are built only once per fragment instance; later calls just inflate the layout.
            if( tabHost == null )
            {
                fragmentManager = getChildFragmentManager();
                tabHost = (FragmentTabHost)inflate.findViewById(android.R.id.tabhost);
                // Tab fragments go into the container with this id, the same id used for the
                // fragments created in advance below.
                tabHost.setup(activity, fragmentManager, 2131296984);

                WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE );
                float  iconScale      = 1.0f;

                // Icons keep scale 1.0 when no window manager is available.
                if( windowManager != null )
                {
                    iconScale = RadioDataUtils.getScreenScale(activity, windowManager);
                }

                IconLabelView   iconView;
                TabHost.TabSpec spec;

                // create send
                iconView = new IconLabelView(activity, getString(R.string.pict_send_title), R.drawable.ic_sent_picture, iconScale);
                // Tab tags match the TAB_ID names used by findFragmentByTag and by the broadcast
                // and menu code.
                spec     = tabHost.newTabSpec("SEND_PICTURE");
                spec.setIndicator(iconView);
                tabHost.addTab(spec, SendPictureFragment.class, null);

                // create receive
                iconView = new IconLabelView(activity, getString(R.string.pict_img_title), R.drawable.ic_received_picture, iconScale);
                spec     = tabHost.newTabSpec("RECV_PICTURE");
                spec.setIndicator(iconView);
                tabHost.addTab(spec, ReceivePictureFragment.class, null);

                // create sent
                iconView = new IconLabelView(activity, getString(R.string.pict_sent_title), R.drawable.ic_log, iconScale);
                spec     = tabHost.newTabSpec("SENT_LIST");
                spec.setIndicator(iconView);
                tabHost.addTab(spec, PictureHistoryFragment.class, null);

                // create received
                iconView = new IconLabelView(activity,  getString(R.string.pict_recv_title), R.drawable.ic_globe, iconScale);
                spec     = tabHost.newTabSpec("RECV_LIST");
                spec.setIndicator(iconView);
                tabHost.addTab(spec, PictureTransferFragment.class, null);

                // Set after all four tabs have been added.
                tabHost.setOnTabChangedListener(tabChangeListener);

                // create the fragments of the other tabs up front
                activity = getActivity();
                if (activity != null && fragmentManager != null)
                {
                    // The three non-default tab fragments are added and then detached in one
                    // transaction; the tab host attaches each when its tab opens. This means
                    // findFragmentByTag finds them, and broadcasts can update them, before the
                    // user has ever opened their tab.
                    FragmentTransaction trans = fragmentManager.beginTransaction();
                    Fragment fragment;

                    String className = ReceivePictureFragment.class.getName();
                    String tag       = "RECV_PICTURE";

                    {
                        // Created with no arguments, the same as the tabs' own entries added with
                        // null arguments.
                        fragment = Fragment.instantiate(activity, className, null);
                        // Each fragment is added into the same fixed container id.
                        trans.add(2131296984, fragment, tag);
                        trans.detach(fragment);
                    }

                    className = PictureHistoryFragment.class.getName();
                    tag       = "SENT_LIST";

                    {
                        fragment = Fragment.instantiate(activity, className, null);
                        trans.add(2131296984, fragment, tag);
                        trans.detach(fragment);
                    }

                    className = PictureTransferFragment.class.getName();
                    tag       = "RECV_LIST";

                    {
                        fragment = Fragment.instantiate(activity, className, null);
                        trans.add(2131296984, fragment, tag);
                        trans.detach(fragment);
                    }
                    // commitNow applies the transaction before returning, so the three fragments
                    // exist when the default tab is selected below.
                    trans.commitNow();
                }

                tabHost.setCurrentTabByTag("SEND_PICTURE");
                // onTabChanged is also called directly, so the tab host handles the send tab's
                // fragment even if selecting the tab that is already current raises no change
                // event.
                tabHost.onTabChanged("SEND_PICTURE");
                // Set here, after the tab change, so the menu callbacks see the send tab.
                currentTab = TAB_ID.SEND_PICTURE;
            }
        }
        return inflate;
    }

    @Override
    public final void onDestroy()
    {
        // The receiver stays registered through pause and stop and is removed only when the
        // fragment is destroyed.
        super.onDestroy();
        Context activity = getActivity();
        if( activity != null )
        {
            if( receiver != null )
            {
                try
                {
                    // Unregister failures are ignored, and the finally block clears the field
                    // either way, so a later onResume registers a new receiver.
                    activity.unregisterReceiver(receiver);
                }
                catch(Exception e)
                {
                }
                finally
                {
                    receiver = null;
                }
            }
        }
    }

    /**
     * One listener per fragment instance, created with the fragment and bound to it.
     */
    public final TabChangeListener tabChangeListener = new TabChangeListener(this);

    /*
     * Handle selected options menu item.
     */
    @Override
    public final boolean onOptionsItemSelected( MenuItem item)
    {
        // Stays false when the current tab's fragment is missing or does not handle the item.
        boolean isDone = false;

        // Each case passes the item to the fragment whose tag matches the current tab.
        switch (currentTab)
        {
        case SEND_PICTURE:
            SendPictureFragment fragment = getSendFragment();
            if (fragment != null)
            {
                isDone = fragment.onMenuItemSelected(item);
            }
            break;

        case RECV_PICTURE:
            ReceivePictureFragment fragmentx = (ReceivePictureFragment)findFragmentByTag("RECV_PICTURE");
            if (fragmentx != null)
            {
                isDone = fragmentx.onMenuItemSelected(item);
            }
            break;

        case SENT_LIST:
            PictureHistoryFragment fragmenty = (PictureHistoryFragment)findFragmentByTag("SENT_LIST");
            if (fragmenty != null)
            {
                isDone = fragmenty.onMenuItemSelected(item);
            }
            break;

        case RECV_LIST:
            PictureTransferFragment fragmentz = (PictureTransferFragment)findFragmentByTag("RECV_LIST");
            if (fragmentz != null)
            {
                isDone = fragmentz.onMenuItemSelected(item);
            }
            break;

        default:
            break;
        }
        return isDone;
    }

    /**
     * Shows the string resource resId under the fixed send-error title; nothing appears without an
     * activity.
     */
    public final void showErrorDialog( int resId )
    {
        FragmentActivity activity = getActivity();
        if( activity != null )
        {
            String              title   = getString( R.string.picture_msg_send_error_title );
            String              message = getString( resId );
            AlertDialogBuilder  dialog  = new AlertDialogBuilder(activity);
            dialog.createMessageDialog(title, message, false).show();
        }
    }
    public final void stopSending()
    {
        RsMs1aApplication app = RsMs1aApplication.instance;
        // Cancels the pending analysis job first, then puts the send fragment into state 4.
        AppSupport.getRadioCommander().pendingJob.cancelAnalyze();
        SendPictureFragment fragment = getSendFragment();
        if( fragment != null )
        {
            // setMode is used only while the send tab is current; otherwise just imageState is
            // stored.
            if( currentTab == TAB_ID.SEND_PICTURE )
                fragment.setMode(4);
            else
                fragment.imageState = 4;
        }
    }

    /**
     * Static, so it takes the fragment as an argument. Every branch needs both the send and
     * receive fragments, so an action that arrives while either is missing, or while there is no
     * activity, is ignored. Each action string selects one branch, and unknown actions do nothing.
     */
    public static void handleBroadcast( TabMainFragment fragment, Intent intent)
    {
        SendPictureFragment sendFragment = null;
        ReceivePictureFragment   receiveFragment = null;


        String        intentAction = intent.getAction();
        FragmentActivity activity  = fragment.getActivity();
        if( activity != null )
        {
            sendFragment = fragment.getSendFragment();
            receiveFragment   = (ReceivePictureFragment)fragment.findFragmentByTag("RECV_PICTURE");

            // if both fragments exist then call
            if(sendFragment != null && receiveFragment != null )
            {
                if("co.jp.brisarix.rs_ms1a.approot.message.img.trans.send.complete".equals(intentAction))
                {

                    {
                        sendFragment.getSelSendImgInfo();
                        // Without repeat sending the user gets a completion dialog and the send
                        // fragment moves to state 5: through setMode on the send tab, or by
                        // storing imageState together with clearTextOnResume on any other tab.
                        if (! sendFragment.getSelSendImgInfo().repeatSend )
                        {
                            String title = fragment.getString(R.string.picture_notify_error_title);
                            String msg = fragment.getString(R.string.picture_notify_complete_message);
                            AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
                            dialog.createMessageDialog(title, msg, false).show();

                            if (fragment.currentTab == TAB_ID.SEND_PICTURE)
                                sendFragment.setMode(5);
                            else
                            {
                                sendFragment.imageState = 5;
                                sendFragment.clearTextOnResume = true;
                            }
                        }
                        else // repeating send
                        {
                            // With repeat sending, a named background thread runs ControllerRef
                            // with a SendCmdHandler for this fragment, and no dialog is shown.
                            SendCmdHandler handler = new SendCmdHandler( fragment );
                            ControllerRef  controllerRef = new ControllerRef( 20, handler );
                            Thread          thread = new Thread(controllerRef, "TabMainFragment(RepeatSendPictureComplete)");
                            thread.start();

                            return;
                        }


                    }
                }
                else if("CONNECTED_DISCONNECTED_COMPLETE".equals(intentAction))
                {
                    RsMs1aApplication app = RsMs1aApplication.instance;
                    // The send is stopped and reported only once the link is down and a send
                    // thread is still alive.
                    if(!AppSupport.getRadioCommander().isConnected())
                    {
                        // The pending job's analyze thread is the one checked; null or finished
                        // means nothing was being sent.
                        Thread currentSendThread = AppSupport.getRadioCommander().pendingJob.analyzeThread;
                        if(currentSendThread != null && currentSendThread.isAlive())
                        {
                            fragment.stopSending();

                            String title = fragment.getString( R.string.picture_msg_send_error_title );
                            String msg = fragment.getString(R.string.picture_msg_send_disconnected_message);
                            AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
                            dialog.createMessageDialog(title, msg, false).show();
                        }
                    }
                }
                else if("co.jp.brisarix.rs_ms1a.approot.picture.send.error".equals(intentAction))
                {
                    // A reported send error stops sending before the dialog is shown.
                    fragment.stopSending();

                    String title = fragment.getString(R.string.picture_msg_send_error_title);
                    String msg   = fragment.getString(R.string.picture_msg_send_error_message);

                    AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
                    dialog.createMessageDialog(title, msg, false).show();
                }
                else if("co.jp.brisarix.rs_ms1a.approot.picture.send.timeout".equals(intentAction))
                {
                    // stop sending and show timeout msg.

                    fragment.stopSending();

                    String title = fragment.getString(R.string.picture_msg_send_error_title);
                    String msg   = fragment.getString(R.string.picture_msg_send_timeout_message);
                    AlertDialogBuilder dialog = new AlertDialogBuilder(activity);

                    dialog.createMessageDialog(title, msg, false).show();
                }
                else if("co.jp.brisarix.rs_ms1a.approot.message.img.trans.send.progress".equals(intentAction))
                {
                    {
                        sendFragment.getSelSendImgInfo();

                        // A missing extra gives block 0. The number is stored on every tab, but
                        // the progress display is updated only when the send tab is current.
                        int blockNo = intent.getIntExtra("SendBlockNumber", 0);
                        sendFragment.getSelSendImgInfo().sendBlockNumber = blockNo;

                        if (fragment.currentTab == TAB_ID.SEND_PICTURE)
                        {
                            sendFragment.getSelSendImgInfo().updateProgress();
                        }
                    }
                }
                else if("co.jp.brisarix.rs_ms1a.applicationsettings.mapposition.select".equals(intentAction))
                {
                    // A missing extra counts as false and opens the location dialog; true checks
                    // the location box and sets locationMode to 1.
                    boolean isMapSelectOn = intent.getBooleanExtra( "boolean_map_position", false );
                    if( isMapSelectOn == false )
                    {
                        sendFragment.showLocationDialog();
                    }
                    else
                    {
                        sendFragment.getLocationCheckBox().setChecked(true);
                        sendFragment.locationMode = 1;
                    }
                }
                else if("co.jp.brisarix.rs_ms1a.approot.picture.recieve".equals(intentAction))
                {
                    // The caller callsign, destination callsign and picture number are stored only
                    // when the receive tab is not current; PictureActionListener later reads them
                    // as otherStation, ownStation and pictureNo to find the picture to save.
                    // Exceptions here are ignored.
                    if( fragment.currentTab != TAB_ID.RECV_PICTURE )
                    {
                        try
                        {
                            String callerCallsign = intent.getStringExtra("string_key_callercallsign");
                            String destinationCallsign = intent.getStringExtra("string_key_destcallsign");
                            String recievedPicturePacket = intent.getStringExtra("string_key_picture_no");

                            receiveFragment.otherStation = callerCallsign;
                            receiveFragment.ownStation = destinationCallsign;
                            receiveFragment.pictureNo = recievedPicturePacket;
                        }
                        catch( Exception e )
                        {
                        }
                    }
                }
            }
        }
    }

    /**
     * Called every time the fragment is resumed.
     */
    @Override
    public final void onResume()
    {
        super.onResume();

        FragmentActivity activity = getActivity();
        if( activity != null )
        {
            // Registration happens once; later resumes reuse the existing receiver.
            if( receiver == null )
            {
                receiver = new DispatchReceiver(8, this);
                IntentFilter filter = new IntentFilter();

                // The seven actions listed here are the ones handleBroadcast has branches for.
                filter.addAction("co.jp.brisarix.rs_ms1a.approot.message.img.trans.send.progress");
                filter.addAction("co.jp.brisarix.rs_ms1a.approot.message.img.trans.send.complete");
                filter.addAction("co.jp.brisarix.rs_ms1a.approot.picture.send.error");
                filter.addAction("CONNECTED_DISCONNECTED_COMPLETE");
                filter.addAction("co.jp.brisarix.rs_ms1a.approot.picture.send.timeout");
                filter.addAction("co.jp.brisarix.rs_ms1a.applicationsettings.mapposition.select");
                filter.addAction("co.jp.brisarix.rs_ms1a.approot.picture.recieve");

                // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to the
                // receiver.
                activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
        }
    }
}
