package app.settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that brings up the online map screen (ClickHandler kind 4, the map button of a
 * receive history page), as the drawer's map entry does in MenuSelectionHandler.
 */
public final class ShowMapJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public ShowMapJob(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        ShowMapJob self = (ShowMapJob) create((CoroutineScope) p0, (Continuation) p1);
        Unit unit = Unit.INSTANCE;
        self.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowMapJob(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        MainActivity mainActivity = this.activity;
        mainActivity.setTitle(mainActivity.getResources().getString(MyMenu.MAP.titleResId));
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentManager.getBackStackEntryCount() == 0) {
            transaction.replace(R.id.container, new MapMainFragment());
        } else {
            // The map stays in the container; the screen shown over it is hidden and popped.
            Fragment visibleFragment = null;
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    visibleFragment = fragment;
                }
            }
            if (visibleFragment != null) {
                transaction.hide(visibleFragment);
            }
            fragmentManager.popBackStack();
        }
        transaction.commit();
        if (mainActivity.screenUpdateProgressDlg != null) {
            mainActivity.screenUpdateProgressDlg.dismiss();
        }
        return Unit.INSTANCE;
    }
}
