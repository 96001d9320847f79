/*
 * Handles list item clicks for several screens through one listener, where kind sets both the
 * action and the runtime type target must have. Kind 0 serves the navigation drawer. It maps the
 * tapped position to a MyMenu entry for the selected radio's layout and records it as lastMenu. It
 * asks for confirmation before leaving a picture transfer that is sending or has a selected
 * picture, and otherwise shows the wait dialog and starts the background startup coroutine through
 * launchUpdate. The remaining kinds record a dialog position, start transmit-power worker threads,
 * open callsign list dialogs, toggle picture history sorting, or run actions from the
 * received-history menu.
 */
package app.approot.tasks;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;

import app.callbacks.RadioDataUtils;
import app.dialog.AlertDialogBuilder;
import app.dialogs.CallsignActionListener;
import app.dialogs.CallsignDialogHolder;
import app.dialogs.CallsignEditor;
import app.dialogs.DialogClickListener;
import app.dialogs.LabeledItem;
import app.dialogs.SaveCallback;
import app.radio.sync.DrMainFragment;
import app.radio.sync.TaskRunnable;
import app.settings.ResetClickListener;
import app.ui.handlers.DialogDismisser;
import app.ui.handlers.ResultHandler;
import callsign.CallsignListFragment;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureHistoryFragment;
import co.jp.brisarix.rs_ms1a.picturetransfer.SendPictureFragment;
import co.jp.brisarix.rs_ms1a.picturetransfer.TabMainFragment;
import co.jp.brisarix.rs_ms1a.elvivio.HistoryDialog;
import co.jp.brisarix.rs_ms1a.elvivio.RxMenuItem;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import aldenor.CommandRunnable;
import aldenor.AldeNorFragment;
import aldenor.TransportResultHandler;
import app.picture.DeferredTask;

import java.util.Iterator;
import java.util.List;

// Shared item-click handler; kind selects which owner the click belongs to.
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Chooses the branch in onItemClick and how target is cast. A kind paired with a target of the
     * wrong type throws ClassCastException on the first click.
     */
    public final int kind;
    public final Object target;

    public ItemClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        View selectedView = view;
        // Set to 1 only when the send fragment has a selected bitmap. It decides whether the
        // clear-picture confirmation appears.
        int hasPicture = 0;
        // Held as Object because its real type depends on kind: MainActivity for 0,
        // DialogDismisser for 1, ControllerRef for 2 and 3, CallsignListFragment for 4, and so
        // on.
        Object obj = this.target;
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(view, "view");
                MainActivity mainActivity = (MainActivity) obj;
                DrawerLayout drawerLayout = mainActivity.drawerLayout;
                // A null here means the property was never initialised, and Kotlin's
                // UninitializedPropertyAccessException is thrown instead of a plain
                // NullPointerException. The waitDialog checks below follow the same pattern under
                // the name "screenUpdateProgressDlg".
                if (drawerLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
                    throw null;
                }
                drawerLayout.closeDrawers();
                RsMs1aApplication app = RsMs1aApplication.instance;
                // An index that matches no radio falls back to NONE, so info is never null below.
                RadioInformation.RADIO_INFO info = RadioInformation.RADIO_INFO.fromIndexOrDefault(AppSupport.getApplicationInstance().getAppSettingsMgr().radioInfoIndex, RadioInformation.RADIO_INFO.NONE);
                boolean altMenu = info.altMenu;
                // Find the menu entry at the tapped position for the current radio's layout
                MyMenu[] values = MyMenu.values();
                int length = values.length;
                int index = 0;
                MyMenu myMenu;
                while (true) {
                    if (index >= length) {
                        myMenu = null;
                        break;
                    }
                    myMenu = values[index];
                    // The tapped position is compared with one of four numbering fields. With
                    // primaryMenu set, it uses order when altMenu is set and id when it is not.
                    // Without primaryMenu, it uses row when altMenu is set and group when it is
                    // not. For example, primaryMenu false, altMenu true and position 3 select the
                    // first entry, in declaration order, whose row is 3.
                    if ((info.primaryMenu ? altMenu ? myMenu.order : myMenu.id : altMenu ? myMenu.row : myMenu.group) == i) {
                        break;
                    }
                    index++;
                }
                // A position that matches no entry becomes NONE.
                if (myMenu == null) {
                    myMenu = MyMenu.NONE;
                }
                // Recorded before any check, so it is kept even when a confirmation dialog then
                // cancels the switch. The USB attach path in AppEventReceiver passes this value to
                // connectUsb.
                mainActivity.lastMenu = myMenu;
                if (!myMenu.visibleInList) {
                    // Among entries hidden from the list, only these five show the wait dialog and
                    // start the update. Any other hidden entry, NONE included, does nothing.
                    if (myMenu == MyMenu.BLUETOOTH_SETTING || myMenu == MyMenu.USB_SETTING || myMenu == MyMenu.IMPORT || myMenu == MyMenu.EXPORT || myMenu == MyMenu.APP_EXIT) {
                        Dialog dialog = mainActivity.waitDialog;
                        if (dialog == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("screenUpdateProgressDlg");
                            throw null;
                        }
                        dialog.show();
                        launchUpdate();
                        return;
                    }
                    return;
                }
                FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                Fragment foundFragment = null;
                // Looks for a fragment whose class is exactly TabMainFragment, so subclasses do
                // not match. Any exception during the scan leaves foundFragment null and skips
                // both picture guards.
                try {
                    List fragments = supportFragmentManager.getFragments();
                    Intrinsics.checkNotNullExpressionValue(fragments, "fm.fragments");
                    Iterator it = fragments.iterator();
                    while (it.hasNext()) {
                        Fragment fragment = (Fragment) it.next();
                        if (fragment.getClass().equals(TabMainFragment.class)) {
                            foundFragment = fragment;
                            break;
                        }
                    }
                } catch (Exception e) {
                }
                TabMainFragment tabMainFragment = (TabMainFragment) foundFragment;
                TabMainFragment tabMainFragment2 = tabMainFragment;
                int isVisible = (tabMainFragment != null ? tabMainFragment2.isVisible() : false) ? 1 : 0;
                MyMenu myMenu2 = MyMenu.PICTURE_TRANSFER;
                // While the picture screen is visible and sending, tapping picture transfer again
                // is ignored. Any other entry asks to stop sending, with PictureSendCallback as
                // the positive action. Without a dialog builder, the click is dropped.
                if (tabMainFragment != null && isVisible != 0) {
                    SendPictureFragment sendFragment = tabMainFragment2.getSendFragment();
                    if (sendFragment != null ? sendFragment.isSending() : false) {
                        if (myMenu == myMenu2) {
                            return;
                        }
                        PictureSendCallback stopListener = new PictureSendCallback(tabMainFragment2, mainActivity, this);
                        AlertDialogBuilder alertDialogBuilder = mainActivity.dialogBuilder;
                        if (alertDialogBuilder != null) {
                            alertDialogBuilder.positiveListener = stopListener;
                            String string = mainActivity.getString(R.string.common_dlg_title_cfm);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.common_dlg_title_cfm)");
                            String string2 = mainActivity.getString(R.string.common_dlg_msg_picture_send_stop);
                            Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.commo…lg_msg_picture_send_stop)");
                            alertDialogBuilder.createDialog(string, string2, false, true, true, null, null).show();
                            return;
                        }
                        return;
                    }
                }
                // When the screen is visible and not sending, or has no send fragment, a selected
                // picture asks for confirmation before clearing it. Tapping picture transfer
                // itself again is ignored.
                if (tabMainFragment != null && isVisible != 0) {
                    SendPictureFragment sendFragment2 = tabMainFragment2.getSendFragment();
                    if (sendFragment2 != null ? !sendFragment2.isSending() : true) {
                        SendPictureFragment sendFragment3 = tabMainFragment2.getSendFragment();
                        if (sendFragment3 != null) {
                            sendFragment3.getSelectedBitmap();
                            if (sendFragment3.getSelectedBitmap() != null) {
                                hasPicture = 1;
                            }
                        }
                        if (hasPicture != 0) {
                            if (myMenu == myMenu2) {
                                return;
                            }
                            MainDialogClickListener mainDialogClickListener = new MainDialogClickListener(mainActivity, this, 1);
                            AlertDialogBuilder alertDialogBuilder2 = mainActivity.dialogBuilder;
                            if (alertDialogBuilder2 != null) {
                                alertDialogBuilder2.positiveListener = mainDialogClickListener;
                                String string3 = mainActivity.getString(R.string.common_dlg_title_cfm);
                                Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.common_dlg_title_cfm)");
                                String string4 = mainActivity.getString(R.string.common_dlg_msg_picture_clear);
                                Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.common_dlg_msg_picture_clear)");
                                alertDialogBuilder2.createDialog(string3, string4, false, true, true, null, null).show();
                                return;
                            }
                            return;
                        }
                    }
                }
                // This is reached only when neither picture guard returned. The wait dialog is
                // shown before the coroutine launches.
                Dialog dialog2 = mainActivity.waitDialog;
                if (dialog2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("screenUpdateProgressDlg");
                    throw null;
                }
                dialog2.show();
                launchUpdate();
                return;
            }
            case 1:
                ((DialogDismisser) obj).position = i;
                return;
            case 2: {
                ControllerRef holder = (ControllerRef) obj;
                // Kind 2: the holder's payload is a TaskRunnable whose owner is the DrMainFragment
                // being updated.
                DrMainFragment drMainFragment = ((TaskRunnable) holder.payload).owner;
                // Work starts only when no progress dialog exists, so a tap while one is pending
                // is ignored. The result handler is installed before the worker thread starts, and
                // DeferredTask receives the tapped position.
                if (drMainFragment.progressDialog == null) {
                    drMainFragment.progressDialog = drMainFragment.createProgressDialog();
                    TaskRunnable taskRunnable = (TaskRunnable) holder.payload;
                    taskRunnable.owner.progressDialog.show();
                    taskRunnable.owner.handler = new ResultHandler(2, this);
                    DeferredTask positionTask = new DeferredTask(this, i, 2);
                    new Thread(positionTask, "DrMainFragment(setTxPower)").start();
                }
                return;
            }
            case 3: {
                RsMs1aApplication app = RsMs1aApplication.instance;
                // Kind 3 unwraps two ControllerRef levels to reach the AldeNorFragment and acts
                // only if the radio commander reports a connection.
                boolean connected = AppSupport.getRadioCommander().isConnected();
                ControllerRef holder = (ControllerRef) obj;
                if (connected) {
                    AldeNorFragment aldeNorFragment = (AldeNorFragment) ((ControllerRef) holder.payload).payload;
                    // An existing progress dialog is reused. Unlike kind 2, a tap while it exists
                    // still starts another worker thread with the tapped position.
                    if (aldeNorFragment.progressDialog == null) {
                        aldeNorFragment.progressDialog = aldeNorFragment.createProgressDialog();
                    }
                    ((AldeNorFragment) ((ControllerRef) holder.payload).payload).progressDialog.show();
                    TransportResultHandler transportResultHandler = new TransportResultHandler(this, i, 0);
                    CommandRunnable commandRunnable = new CommandRunnable(this, i, transportResultHandler, 0);
                    new Thread(commandRunnable, "AldeNorFrag(setTxPower)").start();
                } else {
                    AldeNorFragment aldeNorFragment = (AldeNorFragment) ((ControllerRef) holder.payload).payload;
                    // When not connected, a message dialog is shown with the tapped position, the
                    // choice dialog is dismissed if present, and no command is sent.
                    AldeNorFragment.showMessageDialog(aldeNorFragment, null, i, aldeNorFragment.getString(RadioDataUtils.getThemeId()), 4);
                    Dialog choiceDialog = ((AldeNorFragment) ((ControllerRef) holder.payload).payload).dialog;
                    if (choiceDialog != null) {
                        choiceDialog.dismiss();
                    }
                }
                return;
            }
            case 4: {
                // Kind 4: position 0 opens the callsign editor, and position 1 asks for
                // confirmation with DialogClickListener kind 6 as positive and ResetClickListener
                // kind 4 as negative. Other positions only mark the view selected.
                view.setSelected(true);
                CallsignListFragment callsignListFragment = (CallsignListFragment) obj;
                if (i != 0) {
                    if (i == 1) {
                        FragmentActivity activity = callsignListFragment.getActivity();
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                        alertDialogBuilder.positiveListener = new DialogClickListener(6, callsignListFragment);
                        alertDialogBuilder.negativeListener = new ResetClickListener(4);
                        alertDialogBuilder.createMessageDialog(callsignListFragment.selectedName + "(" + callsignListFragment.selectedCallSign + ")", callsignListFragment.getString(2131886310), true).show();
                    }
                    return;
                }
                FragmentActivity activity2 = callsignListFragment.getActivity();
                callsignListFragment.getActivity().getWindowManager();
                String str3 = callsignListFragment.selectedName;
                // The "----" callsign is passed to the editor as an empty string.
                String str4 = callsignListFragment.selectedCallSign.equals("----") ? "" : callsignListFragment.selectedCallSign;
                new CallsignEditor(activity2, str4, str3, callsignListFragment).createDialog().show();
                return;
            }
            case 6: {
                // Kind 6 reloads the history by the tapped item's subtitle with the order
                // reversed. " asc" becomes " desc", and any other value, including " desc",
                // becomes " asc".
                String str5 = ((LabeledItem) adapterView.getItemAtPosition(i)).subtitle;
                PictureHistoryFragment pictureHistoryFragment = (PictureHistoryFragment) obj;
                if (pictureHistoryFragment.sortOrder.equals(" asc")) {
                    pictureHistoryFragment.loadData(str5, " desc");
                } else {
                    pictureHistoryFragment.loadData(str5, " asc");
                }
                // The sort dialog is dismissed and cleared after every choice, so it must be
                // non-null when this branch runs.
                pictureHistoryFragment.dialog.dismiss();
                pictureHistoryFragment.dialog = null;
                return;
            }
            case 7: {
                HistoryDialog historyDialog = (HistoryDialog) obj;
                WindowManager windowManager = (WindowManager) historyDialog.activity.getSystemService("window");
                RxMenuItem rxMenuItem = (RxMenuItem) adapterView.getItemAtPosition(i);
                // Dispatch uses the ordinal of menuItemType, so reordering that enum's constants
                // changes which action each item runs. Ordinals 0 to 2 are callsign actions, 3 and
                // 4 open the item's URL, and any other ordinal does nothing.
                switch (rxMenuItem.menuItemType.ordinal()) {
                    case 0: {
                        String name = historyDialog.getName();
                        String callSign = historyDialog.getCallSign();
                        // Requests the callsign info with the history dialog's callsign listener.
                        // The history dialog closes afterwards, as it does in the next two cases.
                        historyDialog.activity.requestCallsignInfo(name, callSign, false, (CallsignActionListener) historyDialog.callsignListener);
                        historyDialog.alertDialog.dismiss();
                        return;
                    }
                    case 1: {
                        MainActivity mainActivity1 = historyDialog.activity;
                        String callSign2 = historyDialog.getCallSign();
                        Fragment fragment1 = historyDialog.fragment;
                        // Opens the save dialog for the callsign, with the owning fragment cast to
                        // SaveCallback as the receiver of the save.
                        new CallsignDialogHolder(mainActivity1, callSign2, (SaveCallback) fragment1).createDialog().show();
                        historyDialog.alertDialog.dismiss();
                        return;
                    }
                    case 2: {
                        MainActivity mainActivity1 = historyDialog.activity;
                        String callSign3 = historyDialog.getCallSign();
                        String name3 = historyDialog.getName();
                        Fragment fragment2 = historyDialog.fragment;
                        new CallsignEditor(mainActivity1, callSign3, name3, (SaveCallback) fragment2).createDialog().show();
                        historyDialog.alertDialog.dismiss();
                        return;
                    }
                    case 3: {
                        Uri parse = Uri.parse(rxMenuItem.url);
                        try {
                            // Opens the URL with a VIEW intent. If startActivity throws, for
                            // example ActivityNotFoundException when no app handles the link, an
                            // error message dialog is shown and the history dialog stays open.
                            Intent intent = new Intent("android.intent.action.VIEW", parse);
                            historyDialog.activity.startActivity(intent);
                            historyDialog.alertDialog.dismiss();
                        } catch (Exception e) {
                            MainActivity mainActivity2 = historyDialog.activity;
                            new AlertDialogBuilder(mainActivity2).createMessageDialog(historyDialog.activity.getResources().getString(2131886331), historyDialog.activity.getResources().getString(2131886300), false).show();
                        }
                        return;
                    }
                    case 4: {
                        try {
                            Uri parse2 = Uri.parse(rxMenuItem.url);
                            Intent intent2 = new Intent("android.intent.action.VIEW", parse2);
                            historyDialog.activity.startActivity(intent2);
                            historyDialog.alertDialog.dismiss();
                        } catch (Exception e) {
                            MainActivity mainActivity3 = historyDialog.activity;
                            new AlertDialogBuilder(mainActivity3).createMessageDialog(historyDialog.activity.getResources().getString(2131886331), historyDialog.activity.getResources().getString(2131886300), false).show();
                        }
                        return;
                    }
                    default:
                        return;
                }
            }
            // Kind 5 and any other kind not listed fall here, and the click is ignored.
            default:
                return;
        }
    }

    /**
     * Casts target to MainActivity and launches backgroundStartup as a coroutine in that
     * activity's lifecycle scope with default start, so it is cancelled when the activity's
     * lifecycle is destroyed. In kind 0 it is called right after the wait dialog is shown.
     */
    public void launchUpdate() {
        MainActivity mainActivity = (MainActivity) this.target;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> BackgroundStartupKt.backgroundStartup(mainActivity, continuation));
    }
}
