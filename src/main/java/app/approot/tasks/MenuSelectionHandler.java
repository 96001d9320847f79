/*
 * Runs once each time the activity launches this coroutine and acts on the activity's last chosen
 * drawer menu. The activity fields lastMenu, currentMenu, inBackground, the drawer views,
 * radioController and several dialogs are read and partly written here. invoke makes a fresh
 * instance through create and runs invokeSuspend at once. invokeSuspend either closes the drawer,
 * when the choice equals the current menu, or dispatches on the menu's ordinal and then marks the
 * matching drawer row as checked. Every run that does not throw first ends by dismissing
 * screenUpdateProgressDlg; it is skipped only when a step before it throws, such as an
 * uninitialized drawer view.
 */
package app.approot.tasks;

import android.app.Dialog;
import android.widget.AbsListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.comm.ServiceTransport;
import app.export.ExportDialog;
import app.export.RepeaterImportDialogFragment;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment;

import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

// Coroutine body that opens the screen or dialog for the menu item picked in the navigation drawer.
public final class MenuSelectionHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The only state; create passes it to each new instance, so every run acts on the same
     * activity.
     */
    public final MainActivity activity;

    public MenuSelectionHandler(MainActivity activity, Continuation continuation) {
        // Arity 2 matches Function2: a coroutine scope and a continuation.
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Each call runs a new instance rather than this one; arguments that are not a
        // CoroutineScope and a Continuation fail the cast.
        MenuSelectionHandler self = (MenuSelectionHandler) create((CoroutineScope) p0, (Continuation) p1);
        Unit unit = Unit.INSTANCE;
        // Nothing here suspends, so the body finishes inside this call and Unit is returned.
        self.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MenuSelectionHandler(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resume value carries a failure, so no UI work is done after a failed
        // resume.
        ResultKt.throwOnFailure(obj);
        MainActivity mainActivity = this.activity;
        MyMenu myMenu = mainActivity.lastMenu;
        // In the background nothing opens, but the progress dialog at the end is still dismissed.
        if (!mainActivity.inBackground) {
            // Reselecting the current menu only closes the drawer and skips the checked-row update
            // below.
            if (myMenu == mainActivity.currentMenu) {
                DrawerLayout drawerLayout = mainActivity.drawerLayout;
                if (drawerLayout == null) {
                    // This call throws, so the throw on the next line never runs.
                    Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
                    throw null;
                }
                drawerLayout.closeDrawers();
            } else {
                // Branches follow MyMenu's declaration order, so reordering its constants changes
                // which branch runs; a null lastMenu throws here.
                switch (myMenu.ordinal()) {
                    case 0:
                        mainActivity.showDrMode();
                        break;
                    case 1:
                        // Ordinal 1 always opens PICTURE_TRANSFER, not the selected constant.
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
                        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                        // With an empty back stack a new MapMainFragment replaces the container;
                        // otherwise the top back-stack entry is popped and no new map fragment is
                        // made.
                        if (supportFragmentManager.getBackStackEntryCount() == 0) {
                            transaction.replace(R.id.container, new MapMainFragment());
                            transaction.commit();
                        } else {
                            // The loop keeps the last visible fragment in list order: with A and B
                            // both visible, B is hidden. An exception during the scan is
                            // swallowed, keeping whatever was found before it.
                            Fragment visibleFragment = null;
                            try {
                                List fragments = supportFragmentManager.getFragments();
                                Intrinsics.checkNotNullExpressionValue(fragments, "fm.fragments");
                                Iterator it = fragments.iterator();
                                visibleFragment = null;
                                while (it.hasNext()) {
                                    Fragment fragment = (Fragment) it.next();
                                    if (fragment != null && fragment.isVisible()) {
                                        visibleFragment = fragment;
                                    }
                                }
                            } catch (Exception unused) {
                            }
                            if (visibleFragment != null) {
                                transaction.hide(visibleFragment);
                            }
                            // The pop is queued before the hide transaction is committed, so the
                            // fragment manager runs them in that order.
                            supportFragmentManager.popBackStack();
                            transaction.commit();
                        }
                        // Only this branch sets currentMenu in this method.
                        mainActivity.currentMenu = MyMenu.MAP;
                        break;
                    case 10:
                        DialogFragment repeaterImportDialogFragment = new RepeaterImportDialogFragment();
                        FragmentManager supportFragmentManager2 = mainActivity.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(supportFragmentManager2, "this.supportFragmentManager");
                        // The tag lets the fragment manager look this dialog up later.
                        repeaterImportDialogFragment.show(supportFragmentManager2, "ImportDialog");
                        break;
                    case 11:
                        DialogFragment exportDialog = new ExportDialog();
                        FragmentManager supportFragmentManager3 = mainActivity.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(supportFragmentManager3, "this.supportFragmentManager");
                        exportDialog.show(supportFragmentManager3, "ExportDialog");
                        break;
                    case 12:
                        ServiceTransport serviceTransport = mainActivity.radioController;
                        // With no controller or no connection a USB connection is started with
                        // lastMenu passed along; when connected, the connection dialog is shown
                        // with an empty name.
                        if (serviceTransport == null || !serviceTransport.isConnected()) {
                            MainActivityHelpers.connectUsb(mainActivity, mainActivity, null, mainActivity.getString(R.string.controller_launch_title), mainActivity.lastMenu);
                            break;
                        } else {
                            MainActivityHelpers.showConnectionDialog(mainActivity, "");
                            break;
                        }
                    case 13:
                        ServiceTransport serviceTransport2 = mainActivity.radioController;
                        String deviceName = serviceTransport2 != null ? serviceTransport2.getDeviceName() : null;
                        // Connected with a known name shows the dialog with that name; not
                        // connected starts a connection with NONE; connected with a null name does
                        // nothing.
                        if (serviceTransport2 != null && serviceTransport2.isConnected() && deviceName != null) {
                            MainActivityHelpers.showConnectionDialog(mainActivity, deviceName);
                            break;
                        } else if (serviceTransport2 == null || !serviceTransport2.isConnected()) {
                            MainActivityHelpers.connect(mainActivity, mainActivity, false, MyMenu.NONE);
                            break;
                        }
                        break;
                    case 14:
                        Dialog dialog = mainActivity.exitDialog;
                        // A null exitDialog makes this entry do nothing.
                        if (dialog != null) {
                            dialog.show();
                            break;
                        }
                        break;
                    default:
                        break;
                }
                // Only entries flagged visibleInList get a checked row.
                if (myMenu.visibleInList) {
                    AbsListView absListView = mainActivity.drawerList;
                    if (absListView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("drawerList");
                        throw null;
                    }
                    RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
                    // The stored radioInfoIndex picks the model, with NONE passed as the default.
                    RadioInformation.RADIO_INFO radioModel = RadioInformation.RADIO_INFO.fromIndexOrDefault(AppSupport.getApplicationInstance().getAppSettingsMgr().radioInfoIndex, RadioInformation.RADIO_INFO.NONE);
                    int i = (radioModel.altMenu ? 1 : 0);
                    // Two flags pick the row: primaryMenu and altMenu give order, primaryMenu
                    // alone gives id, altMenu alone gives row, neither gives group.
                    absListView.setItemChecked(radioModel.primaryMenu ? (i != 0 ? myMenu.order : myMenu.id) : i != 0 ? myMenu.row : myMenu.group, true);
                }
            }
        }
        // Reached after each branch, including background runs and reselection.
        Dialog dialog2 = mainActivity.screenUpdateProgressDlg;
        if (dialog2 != null) {
            dialog2.dismiss();
            return Unit.INSTANCE;
        }
        // An unset dialog throws instead of returning.
        Intrinsics.throwUninitializedPropertyAccessException("screenUpdateProgressDlg");
        throw null;
    }
}
