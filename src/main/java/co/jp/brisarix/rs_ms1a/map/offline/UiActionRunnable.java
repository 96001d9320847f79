/*
 * Runnable that calls dismiss on a DialogDismisser when it runs, as when OfflineMapInitCoroutine
 * posts it with runOnUiThread; kind 0 and every other kind lead to the same call.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import app.ui.handlers.DialogDismisser;

public final class UiActionRunnable implements Runnable {

    public final int kind;
    public final DialogDismisser action;

    public UiActionRunnable(final DialogDismisser action, final int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override public final void run() {
        switch (kind) {
            case 0:
                action.dismiss();
                break;
            default:
                action.dismiss();
                break;
        }
    }
}
