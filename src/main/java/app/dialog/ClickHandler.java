/*
 * Adapts a Kotlin lambda to a dialog button listener, choosing a one-argument or a no-argument
 * call by kind.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import android.content.DialogInterface;

public final class ClickHandler implements DialogInterface.OnClickListener {
    // ── field ────────────────────────────────────────────────────────────────
    public final Lambda callback;
    /**
     * 0 passes the dialog to a Function1; 1 and every other value call a Function0 with no
     * arguments.
     */
    public final int kind;

    // ── constructors ─────────────────────────────────────────────────────────
    public ClickHandler(int kind, Function0 function0) {
        this.kind = kind;
        // The cast throws ClassCastException unless the function is also a Lambda.
        this.callback = (Lambda) function0;
    }

    public ClickHandler(Function1 function1) {
        this.kind = 0;
        this.callback = (Lambda) function1;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // The button index n is never passed on.
        switch (kind) {
            case 0:
                ((Function1) callback).invoke(dialogInterface);
                return;
            case 1:
                ((Function0) callback).invoke();
                return;
            default:
                ((Function0) callback).invoke();
                return;
        }
    }
}
