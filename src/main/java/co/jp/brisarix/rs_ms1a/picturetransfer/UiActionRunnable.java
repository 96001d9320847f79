/*
 * Runnable posted to the UI thread that performs one of three fragment actions, chosen by kind.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import co.jp.brisarix.library.command.data.PictureManager;

import kotlin.jvm.internal.Intrinsics;

public final class UiActionRunnable implements Runnable {
    /**
     * 0 shows the GPS error dialog, 1 ticks the location checkbox, and any other value shows the
     * location dialog.
     */
    public final int kind;
    public final SendPictureFragment fragment;

    public UiActionRunnable(SendPictureFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                SendPictureFragment sendPictureFragment = this.fragment;
                PictureManager.PICTURE_QUALITY quality = SendPictureFragment.DEFAULT_QUALITY;
                sendPictureFragment.showGpsErrorDialog();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.getLocationCheckBox().setChecked(true);
                // locationMode is set after the checkbox changes, so any checkbox listener still
                // sees the old mode.
                this.fragment.locationMode = 3;
                return;
            // The default covers every kind other than 0 and 1, including the 2 posted by
            // SavePositionTask.
            default:
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.showLocationDialog();
                return;
        }
    }
}
