/*
 * Reacts to the answer of a storage permission prompt. A grant first turns on the static
 * save-to-storage setting in ElviVioRepository. Both answers then set the check box from that
 * setting, not from the answer itself, so the box always mirrors the stored value.
 */
package app.settings;

import app.callbacks.RxSearchFilter;
import app.db.ElviVioRepository;

/**
 * Answer to the storage permission request of the "save to storage" check box: once granted,
 * saving is turned on and the check box shows the stored value.
 */
public final class StoragePermissionCallback implements RxSearchFilter {
    public final SettingsClickListener listener;
    public final ElviVioRepository repository;

    public StoragePermissionCallback(SettingsClickListener listener, ElviVioRepository repository) {
        this.listener = listener;
        this.repository = repository;
    }

    public final void onPermissionGranted() {
        ElviVioRepository.setSaveToStorageEnabled(true);
        this.listener.fragment.gpsCheck.setChecked(ElviVioRepository.isSaveToStorageEnabled());
    }

    @Override
    public void onGranted() {
        onPermissionGranted();
    }

    @Override
    public void onDenied() {
        // Saving stays off.
        this.listener.fragment.gpsCheck.setChecked(ElviVioRepository.isSaveToStorageEnabled());
    }
}
