/*
 * Routes clicks from two different fragments through one listener, with the int kind choosing the
 * branch. Kind 0 treats the owner as a PictureTransferFragment and the payload as a SlowDataText,
 * and shows that text in a message dialog. Any other kind treats the owner as a
 * SendPictureFragment and the payload as the AlertDialog holding the clicked view, then opens the
 * location dialog.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.PermissionRequestFragment;
import app.dialog.AlertDialogBuilder;
import app.radio.SlowDataText;

import co.jp.brisarix.library.command.data.PictureManager;
import co.jp.brisarix.rs_ms1a.R;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Picks the branch in onClick, so owner and payload must have the types that branch casts to,
     * or a ClassCastException is thrown.
     */
    public final int kind;
    public final PermissionRequestFragment owner;
    public final Object payload;

    public ClickHandler(PermissionRequestFragment owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        Object obj = this.payload;
        PermissionRequestFragment t = this.owner;
        switch (this.kind) {
            case 0: {
                PictureTransferFragment pictureTransferFragment = (PictureTransferFragment) t;
                AlertDialogBuilder builder = new AlertDialogBuilder(pictureTransferFragment.activity);
                // The dialog message is the text part of the payload, and the title comes from a
                // string resource.
                String str = ((SlowDataText) obj).textPart;
                String string = pictureTransferFragment.getString(R.string.picture_txt_message);
                builder.createDialog(string, str, false, true, false, null, null).show();
                return;
            }
            default: {
                PictureManager.PICTURE_QUALITY quality = SendPictureFragment.DEFAULT_QUALITY;
                SendPictureFragment sendPictureFragment = (SendPictureFragment) t;
                AlertDialog dialog = (AlertDialog) obj;
                sendPictureFragment.showLocationDialog();
                // The location dialog is requested before the current dialog is closed.
                dialog.dismiss();
                return;
            }
        }
    }
}
