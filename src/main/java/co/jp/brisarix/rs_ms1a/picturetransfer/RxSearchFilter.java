/*
 * Dialog button handler that forwards a boolean to a SendPictureFragment. Action 0 calls
 * sendPicture, and any other action calls sendWithLocationCheck, each with the flag stored at
 * construction.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.content.DialogInterface;

import co.jp.brisarix.library.command.data.PictureManager;

public final class RxSearchFilter implements DialogInterface.OnClickListener {

    public final int action;
    public final SendPictureFragment fragment;
    public final boolean flag;

    /**
     * The flag is captured when the handler is created, so a later click passes that captured
     * value rather than one computed at click time.
     */
    public RxSearchFilter(SendPictureFragment sendPictureFragment, boolean flag, int i) {
        this.action = i;
        this.fragment = sendPictureFragment;
        this.flag = flag;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        SendPictureFragment sendPictureFragment = this.fragment;
        boolean flag = this.flag;
        switch (this.action) {
            case 0:
                PictureManager.PICTURE_QUALITY defaultQuality = SendPictureFragment.DEFAULT_QUALITY;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sendPictureFragment, "this$0");
                // Action 0 passes the flag straight to sendPicture, with no location step in
                // between.
                sendPictureFragment.sendPicture(flag);
                return;
            default:
                PictureManager.PICTURE_QUALITY defaultQuality2 = SendPictureFragment.DEFAULT_QUALITY;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sendPictureFragment, "this$0");
                sendPictureFragment.sendWithLocationCheck(flag);
                return;
        }
    }
}
