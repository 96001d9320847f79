/*
 * Records a row checkbox's state in the adapter's checked list at the position fixed when the
 * handler was built.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import android.widget.CompoundButton;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final HistoryAdapter adapter;
    public final int position;

    public CheckedChangeHandler(HistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // This uses set, not add, so checked must already hold an entry at position.
        this.adapter.checked.set(this.position, Boolean.valueOf(isChecked));
    }
}
