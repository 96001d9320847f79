/*
 * Long-press handler tied to a SendPictureFragment. When the fragment's sendEnabled flag is set,
 * it opens the image selection dialog; otherwise the press has no visible effect.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.view.View;

import co.jp.brisarix.library.command.data.PictureManager;

public final class ErrorStrings implements View.OnLongClickListener {

    public final SendPictureFragment fragment;

    public ErrorStrings(SendPictureFragment sendPictureFragment) {
        this.fragment = sendPictureFragment;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        PictureManager.PICTURE_QUALITY defaultQuality = SendPictureFragment.DEFAULT_QUALITY;
        SendPictureFragment sendPictureFragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sendPictureFragment, "this$0");
        if (sendPictureFragment.sendEnabled) {
            sendPictureFragment.showImageSelectDialog();
        }
        // Returning true reports the long press as handled even when no dialog opened, so the view
        // does not go on to treat it as a regular click.
        return true;
    }
}
