package app.approot.tasks;

import android.app.Dialog;
import android.widget.AbsListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a0_2;

import app.comm.ServiceTransport;
import app.export.ExportDialog;
import app.export.RepeaterImportDialogFragment;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation$RADIO_INFO;
import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Coroutine body that opens the screen or dialog for the menu item picked in the navigation drawer.
public final class MenuSelectionHandler extends G1.h_2 implements N1.p_2 {
    /**
     * Activity whose drawer, fragments and dialogs this body drives; every branch reads or writes
     * its state.
     */
    public final MainActivity activity;

    public MenuSelectionHandler(MainActivity activity, E1.d_2 continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object c(Object p0, Object p1) {
        // Builds a fresh copy bound to the given continuation and runs it at once, so each
        // invocation starts from a clean state.
        MenuSelectionHandler self = (MenuSelectionHandler) f((E1.d_2) p1, (Y1.z_2) p0);
        C1.h_2 unit = C1.h_2.c;
        self.g(unit);
        return unit;
    }

    @Override
    public final E1.d_2 f(E1.d_2 continuation, Object obj) {
        return new MenuSelectionHandler(this.activity, continuation);
    }

    @Override
    public final Object g(Object obj) {
        // Rethrows if the value passed in is a failure, so nothing below runs after an earlier
        // error.
        android.support.v4.media.session.a_2.f0(obj);
        MainActivity mainActivity = this.activity;
        MyMenu myMenu = mainActivity.lastMenu;
        // While the activity is in the background no fragment transaction or dialog is started,
        // but the progress dialog is still dismissed below.
        if (!mainActivity.inBackground) {
            // Picking the menu that is already showing only closes the drawer instead of
            // rebuilding the same screen.
            if (myMenu == mainActivity.currentMenu) {
                DrawerLayout drawerLayout = mainActivity.drawerLayout;
                if (drawerLayout == null) {
                    O1.g.g("drawerLayout");
                    throw null;
                }
                drawerLayout.c();
            } else {
                // Branches on ordinal position, so reordering the MyMenu constants changes which
                // action each item triggers.
                switch (myMenu.ordinal()) {
                    case 0:
                        mainActivity.showDrMode();
                        break;
                    case 1:
                        // Ordinal 1 always opens the picture transfer screen, whatever constant
                        // sits at that position.
                        mainActivity.switchFragment(MyMenu.PICTURE_TRANSFER);
                        break;
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        mainActivity.switchFragment(myMenu);
                        break;
                    case 3:
                        mainActivity.setTitle(mainActivity.getResources().getString(2131886986));
                        FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
                        O1.g.d(supportFragmentManager, "supportFragmentManager");
                        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(supportFragmentManager);
                        ArrayList arrayList = supportFragmentManager.d;
                        // With an empty back stack the map is added fresh; otherwise the visible
                        // fragment is hidden and the back stack popped before committing.
                        if ((arrayList != null ? arrayList.size() : 0) == 0) {
                            transaction.d(new MapMainFragment(), R.id.container);
                            transaction.f(false);
                        } else {
                            Fragment visibleFragment = null;
                            // Any failure while listing fragments is swallowed, leaving
                            // visibleFragment null so nothing is hidden.
                            try {
                                List fragments = supportFragmentManager.c.f();
                                O1.g.d(fragments, "fm.fragments");
                                Iterator it = fragments.iterator();
                                visibleFragment = null;
                                while (it.hasNext()) {
                                    Fragment fragment = (Fragment) it.next();
                                    // Keeps the last visible fragment in list order, not the
                                    // first.
                                    if (fragment != null && fragment.isVisible()) {
                                        visibleFragment = fragment;
                                    }
                                }
                            } catch (Exception unused) {
                            }
                            if (visibleFragment != null) {
                                transaction.i(visibleFragment);
                            }
                            // Pops the whole back stack (id -1, flags 0) before the map
                            // transaction is committed.
                            supportFragmentManager.v(new a0_2(supportFragmentManager, -1, 0), false);
                            transaction.f(false);
                        }
                        // Set here because this branch does not go through switchFragment.
                        mainActivity.currentMenu = MyMenu.MAP;
                        break;
                    case 10:
                        DialogFragment repeaterImportDialogFragment = new RepeaterImportDialogFragment();
                        FragmentManager supportFragmentManager2 = mainActivity.getSupportFragmentManager();
                        O1.g.d(supportFragmentManager2, "this.supportFragmentManager");
                        repeaterImportDialogFragment.show(supportFragmentManager2, "ImportDialog");
                        break;
                    case 11:
                        DialogFragment exportDialog = new ExportDialog();
                        FragmentManager supportFragmentManager3 = mainActivity.getSupportFragmentManager();
                        O1.g.d(supportFragmentManager3, "this.supportFragmentManager");
                        exportDialog.show(supportFragmentManager3, "ExportDialog");
                        break;
                    case 12:
                        ServiceTransport serviceTransport = mainActivity.radioController;
                        // Without a connected controller the launch prompt is shown with lastMenu
                        // so the choice can be resumed; otherwise the controller screen opens with
                        // an empty name.
                        if (serviceTransport == null || !serviceTransport.isConnected()) {
                            android.support.v4.media.session.a_2.H(mainActivity, mainActivity, null, mainActivity.getString(R.string.controller_launch_title), mainActivity.lastMenu);
                            break;
                        } else {
                            android.support.v4.media.session.a_2.b0(mainActivity, "");
                            break;
                        }
                    case 13:
                        ServiceTransport serviceTransport2 = mainActivity.radioController;
                        String deviceName = serviceTransport2 != null ? serviceTransport2.getDeviceName() : null;
                        // A connected controller with a null device name falls through and does
                        // nothing.
                        if (serviceTransport2 != null && serviceTransport2.isConnected() && deviceName != null) {
                            android.support.v4.media.session.a_2.b0(mainActivity, deviceName);
                            break;
                        } else if (serviceTransport2 == null || !serviceTransport2.isConnected()) {
                            android.support.v4.media.session.a_2.G(mainActivity, mainActivity, false, MyMenu.NONE);
                            break;
                        }
                        break;
                    case 14:
                        Dialog dialog = mainActivity.exitDialog;
                        // With no exit dialog set, choosing this item has no effect.
                        if (dialog != null) {
                            dialog.show();
                            break;
                        }
                        break;
                    default:
                        break;
                }
                // Only items listed in the drawer get a checked row; the row index depends on the
                // stored radio model.
                if (myMenu.visibleInList) {
                    AbsListView absListView = mainActivity.drawerList;
                    if (absListView == null) {
                        O1.g.g("drawerList");
                        throw null;
                    }
                    RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
                    RadioInformation$RADIO_INFO radioModel = RadioInformation$RADIO_INFO.fromSetting(AppSupport.getApplicationInstance().getAppSettingsMgr().radioSettings, RadioInformation$RADIO_INFO.NONE);
                    // Picks one of four index fields: the first-layout flag chooses between
                    // order/id and row/group, the alt-position flag between each pair.
                    int i = (radioModel.usesAltPosition ? 1 : 0);
                    absListView.setItemChecked(radioModel.usesFirstLayout ? (i != 0 ? myMenu.order : myMenu.id) : i != 0 ? myMenu.row : myMenu.group, true);
                }
            }
        }
        // Runs on every path, including the background and same-menu cases, so a missing dialog
        // always throws here.
        Dialog dialog2 = mainActivity.screenUpdateProgressDlg;
        if (dialog2 != null) {
            dialog2.dismiss();
            return C1.h_2.c;
        }
        O1.g.g("screenUpdateProgressDlg");
        throw null;
    }
}
