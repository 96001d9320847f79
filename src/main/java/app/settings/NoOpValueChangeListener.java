/*
 * Ignores every number picker value change, so a picker can carry a listener that reacts to
 * nothing.
 */
package app.settings;

import android.widget.NumberPicker;

public final class NoOpValueChangeListener implements NumberPicker.OnValueChangeListener {
    @Override
    public final void onValueChange(NumberPicker picker, int oldIdx, int newIdx) {
        // do nothing
    }
}
