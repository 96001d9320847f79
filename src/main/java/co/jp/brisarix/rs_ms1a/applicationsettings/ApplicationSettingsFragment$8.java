/*
 * Dialog button handler that saves an edited offline map. It hides the keyboard, closes the
 * dialog, calls updateMapFields and then validates in MOD mode before registering selectedMap with
 * the repository. On success, if MainActivity's map holder has this map loaded, the holder is
 * pointed at the saved data, and editing ends. A validation or register failure shows an error
 * dialog whose OK resets the map editor.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import co.jp.brisarix.library.notification.dialog.DialogBuilder;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.data.OfflineMapRepository;
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapHolder;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$8 implements DialogInterface.OnClickListener {
    final ApplicationSettingsFragment this$0;

    ApplicationSettingsFragment$8(ApplicationSettingsFragment paramApplicationSettingsFragment) {
        this.this$0 = paramApplicationSettingsFragment;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        InputMethodManager localInputMethodManager = (InputMethodManager) this.this$0.getActivity().getSystemService("input_method");
        localInputMethodManager.hideSoftInputFromWindow(this.this$0.inputView.getWindowToken(), 0);
        paramDialogInterface.cancel();
        // updateMapFields runs before validateMapInput, so validation sees the fields as they
        // stand after that update.
        ApplicationSettingsFragment.updateMapFields(this.this$0);
        String msg = ApplicationSettingsFragment.validateMapInput(this.this$0,
                ApplicationSettingsFragment.EDIT_MODE.MOD);
        // An empty message means validation passed; any text is the error to show, and the save
        // stops here without touching the repository.
        if (msg.length() != 0) {
            DialogBuilder localDialogBuilder = new DialogBuilder(this.this$0.getActivity(),
                    this.this$0.getActivity().getWindowManager());
            // OK on this error dialog calls resetMapEditor, the same as on the register failure
            // below, so both failure paths end in the same editor state.
            localDialogBuilder.onOkListener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface paramAnonymous2DialogInterface,
                        int paramAnonymous2Int) {
                    ApplicationSettingsFragment.resetMapEditor(ApplicationSettingsFragment$8.this.this$0);
                }
            };
            localDialogBuilder.build(this.this$0.getString(R.string.common_dlg_title_err), msg, false, false).show();
            return;
        }
        // The repository is created lazily; the delete handler makes the same check, so whichever
        // runs first creates it.
        if (this.this$0.offlineMapRepository == null) {
            this.this$0.offlineMapRepository = new OfflineMapRepository();
        }
        if (this.this$0.offlineMapRepository.register(this.this$0.context, this.this$0.selectedMap)) {
            // Replace the currently shown map data if the edited map is the one in use
            OfflineMapHolder localOfflineMapHolder = ((MainActivity) this.this$0.getActivity()).offlineMapHolder;
            // Only the map the holder currently has loaded is swapped. Ids are compared, so a
            // different MapData object for the same map still matches.
            if ((localOfflineMapHolder != null) && (this.this$0.selectedMap != null)
                    && (localOfflineMapHolder.mapData.id == this.this$0.selectedMap.id)) {
                // The old bitmap is recycled to release its pixel memory and then nulled, so the
                // holder never keeps a reference to a recycled bitmap.
                if (localOfflineMapHolder.bitmap != null) {
                    localOfflineMapHolder.bitmap.recycle();
                    localOfflineMapHolder.bitmap = null;
                }
                localOfflineMapHolder.mapData = this.this$0.selectedMap;
            }
            ApplicationSettingsFragment.finishMapEdit(this.this$0);
        } else {
            // This path casts context to Activity, while the validation path uses getActivity();
            // both need the fragment to be attached to an Activity.
            DialogBuilder localDialogBuilder2 = new DialogBuilder(this.this$0.context, ((Activity) this.this$0.context).getWindowManager());
            localDialogBuilder2.onOkListener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface paramAnonymous2DialogInterface,
                        int paramAnonymous2Int) {
                    ApplicationSettingsFragment.resetMapEditor(ApplicationSettingsFragment$8.this.this$0);
                }
            };
            localDialogBuilder2.build(this.this$0.getString(R.string.common_dlg_title_err),
                    this.this$0.getString(R.string.application_settings_reg_map_update_err), false, false).show();
        }
    }
}
