package co.jp.brisarix.rs_ms1a.map.online;

import co.jp.brisarix.rs_ms1a.map.offline.UiActionRunnable;

import map.ui.MapFragmentBase;
import app.callbacks.DialogCancelListener;
import app.ui.handlers.DialogDismisser;

/**
 * Builds the radio information dialog and shows it on the UI thread.
 */
public final class ShowRadioInformationCoroutine extends G1.h_2 implements N1.p_2 {
    public final MapMainFragment fragment;

    public ShowRadioInformationCoroutine(MapMainFragment fragment, E1.d_2 completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object c(Object scope, Object completion) {
        Y1.z_2 coroutineScope = (Y1.z_2) scope;
        ShowRadioInformationCoroutine coroutine = (ShowRadioInformationCoroutine) f((E1.d_2) completion, coroutineScope);
        C1.h_2 unit = C1.h_2.c;
        coroutine.g(unit);
        return unit;
    }

    @Override
    public final E1.d_2 f(E1.d_2 completion, Object value) {
        return new ShowRadioInformationCoroutine(this.fragment, completion);
    }

    @Override
    public final Object g(Object result) {
        android.support.v4.media.session.a_2.f0(result);
        // Only the fragment's activity is used, for building the dialog and reaching the UI
        // thread.
        MapFragmentBase mapFragmentBase = this.fragment;
        // The true flag and listener type 1 are passed through to DialogDismisser unchanged.
        DialogDismisser dialogDismisser = new DialogDismisser(mapFragmentBase.s(), true, new DialogCancelListener(1));
        // Showing the dialog must happen on the UI thread, since this body runs on the supplied
        // dispatcher.
        mapFragmentBase.s().runOnUiThread(new UiActionRunnable(dialogDismisser, 1));
        return C1.h_2.c;
    }
}
