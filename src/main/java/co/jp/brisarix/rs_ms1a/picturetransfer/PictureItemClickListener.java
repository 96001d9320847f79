/*
 * List-item click handler that writes the clicked row into a SendPictureFragment setting: action 0
 * sets the picture quality, and any other action sets the picture size. The row index is read
 * directly as the code of the matching enum. The size branch, like the quality branch, substitutes
 * a default when the code is unknown, so neither fragment field is left null.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.library.command.data.PictureManager;

public final class PictureItemClickListener implements AdapterView.OnItemClickListener {

    public final int action;
    public final SendPictureFragment fragment;

    /**
     * One class serves both lists. The action code given here decides which field of the fragment
     * a click updates.
     */
    public PictureItemClickListener(SendPictureFragment sendPictureFragment, int i) {
        this.action = i;
        this.fragment = sendPictureFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long id) {
        SendPictureFragment sendPictureFragment = this.fragment;
        switch (this.action) {
            case 0:
                PictureManager.PICTURE_QUALITY defaultQuality = SendPictureFragment.DEFAULT_QUALITY;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sendPictureFragment, "this$0");
                // The clicked row is used as the quality index, so the row order must match the
                // code order. An unknown index falls back to DEFAULT_QUALITY rather
                // than leaving the field null.
                PictureManager.PICTURE_QUALITY pictureManager$PICTURE_QUALITY = PictureManager.PICTURE_QUALITY.fromCode(i);
                if (pictureManager$PICTURE_QUALITY == null) {
                    pictureManager$PICTURE_QUALITY = SendPictureFragment.DEFAULT_QUALITY;
                }
                sendPictureFragment.quality = pictureManager$PICTURE_QUALITY;
                return;
            default:
                PictureManager.PICTURE_QUALITY defaultQuality2 = SendPictureFragment.DEFAULT_QUALITY;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sendPictureFragment, "this$0");
                // The clicked row is read as a PICTURE_SIZE code, so the list rows must follow
                // code order. Any row that matches no code stores DEFAULT_SIZE.
                PictureManager.PICTURE_SIZE pictureSize = PictureManager.PICTURE_SIZE.fromCode(i);
                if (pictureSize == null) {
                    pictureSize = SendPictureFragment.DEFAULT_SIZE;
                }
                sendPictureFragment.size = pictureSize;
                return;
        }
    }
}
