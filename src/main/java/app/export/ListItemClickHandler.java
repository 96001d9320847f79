/*
 * Turns a tap on a list row into the next step of several dialog flows. It may launch a document
 * picker through one of the owner's result launchers, swap one dialog for the next, open a map
 * info dialog, hand a search result to its callback, or build a picture details dialog. The static
 * helpers build the storage access intents and start the picker at the last saved location. Each
 * instance serves one list, and its fixed kind picks both the branch and how owner is cast.
 */
package app.export;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.AdapterView;

import androidx.activity.result.ActivityResultLauncher;

import java.util.List;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.approot.tasks.MainDialogClickListener;
import app.dialog.AlertDialogBuilder;
import app.radio.FrameBuilder;
import app.radio.SlowDataText;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.data.PictureSaveTblCtl;
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl;
import co.jp.brisarix.rs_ms1a.picturetransfer.ClickHandler;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureItem;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureTransferFragment;

import app.offlinemap.MapDialogFragment;
import app.radio.RadioConfig;
import co.jp.brisarix.rs_ms1a.app.MySharedPreferences;
import co.jp.brisarix.rs_ms1a.map.offline.MapItemHolder;
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment;
import kotlin.jvm.functions.Function1;

/**
 * List item listener of several dialogs; kind selects the branch and the type of owner:
 * 0 ExportDialog (export target), 1 RepeaterImportDialogFragment (import menu),
 * 2 ImportTargetDialogFragment (repeater list source), 3 OfflineMapFragment (marker choice),
 * 5 MapDialogFragment (search result), 6 PictureTransferFragment (received picture details).
 */
public final class ListItemClickHandler implements AdapterView.OnItemClickListener {
    /**
     * Typed Object and cast inside each branch, so an owner that does not match kind throws
     * ClassCastException on the first click.
     */
    public final Object owner;
    public final int kind;

    /** File names offered for the export_list rows, in the same order. */
    public static final String[] EXPORT_FILE_NAMES = {"RepeaterList", "YourCallsign", "RxHistory"};

    public ListItemClickHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** Asks for a text file to read, starting at the last used location. */
    public static Intent openDocumentIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("text/*");
        return withInitialUri(intent);
    }

    /**
     * Sets the picker's starting folder from the last saved Uri. When none is stored or it is
     * empty, the intent comes back unchanged; either way it is the same object that was passed in.
     */
    public static Intent withInitialUri(Intent intent) {
        String last = (String) MySharedPreferences.LastSaveUri.getValue();
        if (last != null && !last.isEmpty()) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(last));
        }
        return intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Kinds 0 to 2 give meaning to the row position itself; kinds 3 and 6 read the adapter's
        // item at that position, and 5 indexes owner data.
        switch (kind) {
            case 0: {
                // The document to write is chosen first; ExportDialogListener runs the export
                // with the picked Uri.
                ExportDialog dialog = (ExportDialog) owner;
                // Indexed by position in EXPORT_FILE_NAMES order: RepeaterList uses
                // exportLauncher, YourCallsign importLauncher and RxHistory saveLauncher, so the
                // list must have exactly these three rows.
                ActivityResultLauncher[] launchers = {dialog.exportLauncher, dialog.importLauncher, dialog.saveLauncher};
                // The file type setting is only ever stored with its first choice (".csv").
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("text/csv")
                        .putExtra(Intent.EXTRA_TITLE, EXPORT_FILE_NAMES[position] + RadioConfig.fileExtensions[0]);
                // For position 2 the picker suggests "RxHistory.csv" and the result reaches
                // saveLauncher.
                launchers[position].launch(withInitialUri(intent));
                break;
            }
            case 1: {
                RepeaterImportDialogFragment dialog = (RepeaterImportDialogFragment) owner;
                // Row 0 is the repeater list; every other position takes the call-sign import
                // branch.
                if (position == 0) {
                    // Repeater list: the source (file or URL list) is chosen next.
                    new ImportTargetDialogFragment().show(dialog.getParentFragmentManager(), "RepeaterListSelectDialog");
                    // Closed right after the next dialog is shown, so only one import dialog stays
                    // open.
                    dialog.dismiss();
                } else {
                    // Your call signs: ResultHandler kind 1 reads the file and closes this dialog.
                    dialog.importLauncher.launch(openDocumentIntent());
                }
                break;
            }
            case 2: {
                ImportTargetDialogFragment dialog = (ImportTargetDialogFragment) owner;
                // Row 0 reads a file; any other row replaces this dialog with RepeaterListDialog.
                if (position == 0) {
                    // ResultHandler kind 2 reads the file and closes this dialog.
                    dialog.launcher.launch(openDocumentIntent());
                } else {
                    new RepeaterListDialog().show(dialog.getParentFragmentManager(), "RepeaterListDialog");
                    dialog.dismiss();
                }
                break;
            }
            case 3: {
                OfflineMapFragment fragment = (OfflineMapFragment) owner;
                MapItemHolder item = (MapItemHolder) parent.getItemAtPosition(position);
                // The info dialogs reuse markerDialog, so the choice list is closed first.
                if (fragment.markerDialog != null) {
                    fragment.markerDialog.dismiss();
                }
                // The first non-null view wins: track, then picture, then message. If all three
                // are null, the choice list is closed and nothing opens.
                if (item.trackView != null) {
                    fragment.showRxMarkerInfoDialog(item.trackView);
                } else if (item.pictureView != null) {
                    fragment.showPictureInfoDialog(item.pictureView);
                } else if (item.messageView != null) {
                    fragment.showTextInfoDialog(item.messageView);
                }
                break;
            }
            case 5: {
                MapDialogFragment fragment = (MapDialogFragment) owner;
                // In the search result mode binding holds the listener and data the result list.
                ((Function1) fragment.binding).invoke(((List) fragment.data).get(position));
                fragment.dismiss();
                break;
            }
            case 6: {
                // Received list: the tapped picture in a details dialog; Save puts it into the
                // gallery (MainDialogClickListener default), the link shows its message.
                PictureTransferFragment fragment = (PictureTransferFragment) owner;
                PictureItem item = (PictureItem) parent.getItemAtPosition(position);
                // Looked up by caller, destination and picture number; with no stored picture the
                // tap does nothing.
                FrameBuilder picture = new PictureSaveTblCtl().findPicture(fragment.activity, item.callerCallsign, item.destCallsign, item.pictureNo);
                if (picture == null) {
                    break;
                }
                // Stored on the fragment, replacing any earlier bitmap; decodeByteArray gives null
                // for bytes it cannot decode, which leaves the image empty.
                fragment.bitmap = BitmapFactory.decodeByteArray(picture.pictureData, 0, picture.pictureData.length);
                LinearLayout layout = new LinearLayout(fragment.activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                ImageView image = new ImageView(fragment.activity);
                image.setImageBitmap(fragment.bitmap);
                layout.addView(image);
                // The text views take the dark AppCompat overlay through a ContextThemeWrapper
                // rather than the activity's own theme.
                TextView info = new TextView(new android.view.ContextThemeWrapper(fragment.activity, androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark));
                // For picture number 3 the first line reads the index label, ": " and 3; the last
                // line pairs the resolution label with item.comment.
                info.setText(fragment.getString(R.string.recv_pict_title_index) + ": " + item.pictureNo
                        + "\n" + fragment.getString(R.string.recv_pict_title_other_station) + ": " + item.callerCallsign
                        + "\n" + fragment.getString(R.string.recv_adapter_txt_to) + ": " + item.destCallsign
                        + "\n" + fragment.getString(R.string.recv_pict_title_date) + ": " + item.dateTime
                        + "\n" + fragment.getString(R.string.recv_pict_title_resolution) + ": " + item.comment);
                layout.addView(info);
                // Matched on the same caller, destination and picture number as the picture, so
                // the link offers only this picture's message.
                SlowDataText record = new TextTransferHistoryTblCtl().findHistory(item.callerCallsign, item.destCallsign, item.pictureNo, 1);
                if (record != null && record.textPart.length() > 0) {
                    TextView link = new TextView(new android.view.ContextThemeWrapper(fragment.activity, androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark));
                    link.setText(R.string.recv_pict_btn_message);
                    link.setOnClickListener(new ClickHandler(fragment, record, 0));
                    layout.addView(link);
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(fragment.activity);
                // The Save button's listener gets the fragment, kind 6 and the picture's dateTime.
                builder.positiveListener = new MainDialogClickListener(fragment, 6, item.dateTime);
                builder.createLayoutDialog(fragment.getString(R.string.pictureHistoryFragment_text_details), layout, true,
                        fragment.getString(R.string.recv_pict_btn_save), null).show();
                break;
            }
            // Kinds without a branch, 4 among them, ignore the click.
            default:
                break;
        }
    }
}
