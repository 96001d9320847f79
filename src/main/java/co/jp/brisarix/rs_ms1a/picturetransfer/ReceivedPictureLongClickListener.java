/*
 * Opens a delete confirmation when a row of the received-picture list is long-pressed. The dialog
 * text joins fixed strings with the item's formatted receive date and time and its caller
 * callsign. The positive button gets a DeletePictureClickListener bound to the fragment, the item
 * and the adapter. The long press is consumed whether or not a dialog appears.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.R;
import app.callbacks.RadioDataUtils;
import app.dialog.AlertDialogBuilder;

public final class ReceivedPictureLongClickListener implements AdapterView.OnItemLongClickListener
{
    public final PictureTransferFragment listFragment;

    public ReceivedPictureLongClickListener( final PictureTransferFragment listFragment )
    {
        this.listFragment = listFragment;
    }

    // called when a received item is long-clicked
    @Override
    public final boolean onItemLongClick( AdapterView<?> parent, final View view, final int matrixPosition, long rowPosition )
    {
        // "----" is shown for a date that cannot be formatted and for an empty callsign.
        String    displayDate = "----";
        String    displayIdent = displayDate;

        final PictureTransferFragment fragment = this.listFragment;
        PictureListAdapter            adapter    = fragment.adapter;

        // Only a ListView parent yields an item; with any other parent no dialog is shown.
        ListView   listView = parent instanceof ListView ? (ListView) parent : null;
        Object     object   = listView != null ? listView.getItemAtPosition(matrixPosition) : null;

        if( object instanceof PictureItem )
        {
            PictureItem receivedPictureData = (PictureItem)object;
            // A missing adapter also means no dialog.
            if( receivedPictureData != null && adapter != null )
            {
                String message  = fragment.activity.getString(R.string.cv_pict_dlg_msg_cfm_delete);
                        message += fragment.activity.getString(R.string.cv_pict_dlg_msg_screen);

                try
                {
                    FragmentActivity activity = fragment.activity;
                    // The first ten characters are taken as the date and characters 11 to 18 as
                    // the time, skipping the separator at index 10; a string shorter than 19
                    // characters throws here and leaves "----".
                    String date = receivedPictureData.dateTime.substring(0, 10);
                    String time = receivedPictureData.dateTime.substring(11, 19);
                    displayDate = RadioDataUtils.formatDateTime( activity, date, time );
                }
                catch( Exception e )
                {
                }

                message += displayDate;
                message += "\n";
                message += fragment.activity.getString(R.string.cv_pict_dlg_msg_callsign);
                if( !"".equals(receivedPictureData.callerCallsign) )
                    displayIdent   = receivedPictureData.callerCallsign;
                message += displayIdent;

                AlertDialogBuilder dialog  = new AlertDialogBuilder(fragment.activity);
                dialog.positiveListener = new DeletePictureClickListener(fragment, receivedPictureData, adapter, receivedPictureData);
                String title = fragment.activity.getString(R.string.cv_pict_dlg_title_delete);
                dialog.createDialog(title, message, false, true, true, null, null).show();
            }
        }
        // Returning true marks the long press as handled, so no ordinary click follows it.
        return true;
    }
}
