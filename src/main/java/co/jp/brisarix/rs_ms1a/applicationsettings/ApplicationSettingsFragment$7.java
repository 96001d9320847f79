/*
 * Dialog button handler that backs out of a map edit. It hides the soft keyboard, cancels the
 * dialog, replaces selectedMap with what the repository finds for its id, and redraws the map
 * info.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class ApplicationSettingsFragment$7 implements DialogInterface.OnClickListener {
    final ApplicationSettingsFragment this$0;

    ApplicationSettingsFragment$7(ApplicationSettingsFragment paramApplicationSettingsFragment) {
        this.this$0 = paramApplicationSettingsFragment;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        ((InputMethodManager) this.this$0.getActivity().getSystemService("input_method"))
                .hideSoftInputFromWindow(this.this$0.inputView.getWindowToken(), 0);
        paramDialogInterface.cancel();
        // Uses the repository's result for the current id, so the info shown afterwards comes from
        // that copy rather than the object being edited; offlineMapRepository and selectedMap must
        // be non-null here.
        this.this$0.selectedMap = this.this$0.offlineMapRepository.find(this.this$0.context, this.this$0.selectedMap.id);
        ApplicationSettingsFragment.refreshMapInfo(this.this$0);
    }
}
