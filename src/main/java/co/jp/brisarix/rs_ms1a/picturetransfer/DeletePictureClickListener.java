/*
 * Carries out the confirm button of a delete dialog for one saved picture. It dismisses the
 * dialog, deletes the matching PictureSave row, and resets the picture number in the text transfer
 * history. If both steps succeed, it removes the item from the adapter and broadcasts a delete
 * notice to the app's own package. Otherwise it shows an error dialog.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.DialogCancelListener;
import app.dialog.AlertDialogBuilder;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl;

public final class DeletePictureClickListener implements DialogInterface.OnClickListener {
    public final PictureTransferFragment m_fragment;
    /**
     * Supplies the key columns and file names used for the delete.
     */
    public final PictureItem m_item;
    public final PictureListAdapter m_adapter;
    /**
     * The entry removed from the adapter once deletion succeeds.
     */
    public final PictureItem m_deleteItem;

    public DeletePictureClickListener(PictureTransferFragment fragment, PictureItem item,
                                      PictureListAdapter adapter, PictureItem deleteItem) {
        this.m_fragment = fragment;
        this.m_item = item;
        this.m_adapter = adapter;
        this.m_deleteItem = deleteItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PictureTransferFragment pictureTransferFragment = this.m_fragment;
        PictureItem pictureItem = this.m_deleteItem;
        dialog.dismiss();
        TextTransferHistoryTblCtl textTransferHistoryTblCtl = new TextTransferHistoryTblCtl();
        FragmentActivity activity = pictureTransferFragment.activity;
        String str = this.m_item.callerCallsign;
        String str2 = this.m_item.destCallsign;
        int i = this.m_item.pictureNo;
        Boolean deleteResult = Boolean.FALSE;
        try {
            // Callsigns and picture number are bound as arguments, not spliced into SQL. Success
            // requires exactly one deleted row, so zero or several rows leave deleteResult false,
            // and so does an Exception from the database.
            if (AppDatabaseHelper.getInstance(activity).getWritableDatabase().delete("PictureSave",
                    "callercallsign = ? and destcallsign = ? and picture_no = ?",
                    new String[]{str, str2, String.valueOf(i)}) == 1) {
                deleteResult = Boolean.TRUE;
            }
        } catch (Exception e) {
        } catch (Throwable th) {
            throw th;
        }
        boolean deleted = deleteResult;
        // Runs whether or not the row delete succeeded. Its own boolean result is combined with
        // the delete result below.
        boolean reset = textTransferHistoryTblCtl.resetPictureNo(pictureTransferFragment.activity,
                this.m_item.callerCallsign, this.m_item.destCallsign, this.m_item.pictureNo, 1);
        // The list and listeners are updated only when both steps succeed. A partial failure shows
        // the error dialog.
        if (deleted && reset) {
            this.m_adapter.remove(pictureItem);
            Intent intent = new Intent();
            // Restricting the intent to this app's package keeps the broadcast from reaching other
            // apps.
            intent.setPackage(AppSupport.getApplicationInstance().getPackageName());
            intent.setAction("co.jp.brisarix.rs_ms1a.applicationsettings.delete.img");
            // The extra is false when either file name is an empty string. A null name falls to
            // the true branch, because "".equals(null) is false.
            if ("".equals(this.m_item.imageFileName) || "".equals(this.m_item.thumbnailFileName)) {
                intent.putExtra("boolean_img_position", false);
            } else {
                intent.putExtra("boolean_img_position", true);
            }
            pictureTransferFragment.activity.sendBroadcast(intent);
        } else {
            // The error dialog's positive button gets a DialogCancelListener built with 1.
            AlertDialogBuilder builder = new AlertDialogBuilder(pictureTransferFragment.activity);
            builder.positiveListener = new DialogCancelListener(1);
            String string = pictureTransferFragment.getString(R.string.common_dlg_title_err);
            String string2 = pictureTransferFragment.getString(2131886834);
            builder.createDialog(string, string2, false, true, false, null, null).show();
        }
    }
}
