/*
 * Dispatches a dialog button click to one of several handlers, picked by the int action given at
 * construction, with the target object cast to the type that handler needs. Action 0 opens this
 * app's system settings page, which is what the rationale dialog in ConfigState uses. Other
 * actions cancel a progress dialog, open the repeater import dialog, validate and import an
 * offline map tile, reopen map selection, or delete a transferred picture from history. Deletion
 * removes the picture's queue row and then resets its number in the text transfer history, and it
 * updates the list only when both steps succeed.
 */
package app.callbacks;

import app.approot.tasks.ActivityTask;
import app.dialog.AlertDialogBuilder;
import app.export.ImportTargetDialogFragment;
import app.export.ProgressDialog2;
import app.export.RepeaterImportDialogFragment;
import app.offlinemap.ImportCoroutine;
import app.offlinemap.MapDialogFragment;
import app.radio.MapTile;
import app.settings.ResetClickListener;


import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.approot.dialog.map.OfflineMapRegistrationDialog$EditMode;
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl;
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureHistoryFragment;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureOverlay;
import co.jp.brisarix.rs_ms1a.picturetransfer.SendPictureFragment;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Click listener shared by several dialogs; the action selects the handler.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    /**
     * Fixed for the listener's lifetime, so one instance always runs the same branch of onClick.
     */
    public final int action;
    /**
     * The runtime type has to match the cast in the chosen branch, for example an Activity for
     * action 0, or the click throws ClassCastException.
     */
    public final Object target;

    public ConfirmClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every value other than 0 to 3 and 5, including negatives, falls through to the picture-history
        // deletion.
        switch (action) {
            case 0:
                // ConfigState.showPermissionRationale builds this listener with action 0 and the
                // dialog's Activity, so the settings button lands here.
                openAppSettings((Activity) target);
                break;
            case 1:
                ((Function0) ((ProgressDialog2) target).onCancelAction).invoke();
                break;
            case 2: {
                Fragment fragment = (ImportTargetDialogFragment) target;
                DialogFragment importDialog = new RepeaterImportDialogFragment();
                // The parent fragment manager is used, so the repeater import dialog is shown by
                // the same manager that holds the import target dialog, not as its child.
                FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                importDialog.show(parentFragmentManager, "ImportDialog");
                break;
            }
            case 3: {
                MapDialogFragment dialogFragment = (MapDialogFragment) target;
                MapTile mapTile = dialogFragment.readInput();
                FragmentActivity activity = dialogFragment.requireActivity();
                String message = dialogFragment.validateInput(OfflineMapRegistrationDialog$EditMode.ADD, mapTile);
                // A non-empty validation message means the tile input was rejected. The message is
                // then shown through an ActivityTask (mode 2) posted to the UI thread. Otherwise
                // the import coroutine runs on the main dispatcher in the fragment's lifecycle
                // scope, so it is cancelled if that lifecycle is destroyed.
                if (message.length() > 0) {
                    activity.runOnUiThread(new ActivityTask(activity, dialogFragment, message, mapTile, 2));
                } else {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(dialogFragment), Dispatchers.getMain(), CoroutineStart.DEFAULT, new ImportCoroutine(activity, mapTile, dialogFragment, null));
                }
                break;
            }
            case 5:
                showOfflineMapSelectOnListClick((OfflineMapFragment) target);
                break;
            default:
                deleteTransferredHistoryImage((PictureHistoryFragment) target, dialog);
                break;
        }
    }

    /**
     * Opens the system details page for this package, with a URI of the form "package:" plus the
     * package name. NEW_TASK starts it in its own task and EXCLUDE_FROM_RECENTS keeps it out of
     * the recents list.
     */
    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + activity.getPackageName())
        );
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    private static void showOfflineMapSelectOnListClick(OfflineMapFragment fragment) {
        // The selection dialog is requested first, and the re-select dialog is dismissed after
        // that. The field is cleared even when it was already null.
        fragment.showSelectMapDialog();
        if (fragment.reSelectDialog != null) {
            fragment.reSelectDialog.dismiss();
        }
        fragment.reSelectDialog = null;
    }

    private static void deleteTransferredHistoryImage(PictureHistoryFragment fragment, DialogInterface dialogInterface) {
        // The confirmation dialog closes first, so it is gone whether the deletion is blocked,
        // succeeds or fails.
        dialogInterface.dismiss();

        // An image that is currently selected for sending cannot be deleted.
        if (fragment.getTabFragment() != null) {
            SendPictureFragment sendPictureFragment = fragment.getTabFragment().getSendPictureFragment();
            if (sendPictureFragment != null) {
                sendPictureFragment.getSelSendImgInfo();
                if (sendPictureFragment.getSelSendImgInfo().sourceBitmap != null) {
                    PictureOverlay sendPictureInfo = null;
                    SendPictureFragment pictureFragment = fragment.getTabFragment().getSendPictureFragment();
                    if (pictureFragment != null) {
                        sendPictureInfo = pictureFragment.getSelSendImgInfo();
                    }

                    if (sendPictureInfo != null) {
                        // All three field comparisons must match for deletion to be refused; if
                        // any one differs, deletion goes ahead.
                        if (sendPictureInfo.latitude.equals(fragment.longPressedItem.callsign) &&
                                sendPictureInfo.longitude.equals(fragment.longPressedItem.destCallsign) &&
                                sendPictureInfo.lastCellIndex == fragment.longPressedItem.sequence) {
                            new AlertDialogBuilder(fragment.getActivity())
                                .createMessageDialog(
                                    fragment.getString(R.string.common_attention),
                                    fragment.getString(R.string.picture_transfer_file_delete_in_progress_ms_1a),
                                    false
                                )
                                .show();
                            // Returning here leaves both the queue row and the list entry
                            // untouched.
                            return;
                        }
                    }
                }
            }
        }

        TextTransferHistoryTblCtl textTransferHistoryTblCtl = new TextTransferHistoryTblCtl();
        boolean isSuccess = false;
        Context context = fragment.getActivity().getApplicationContext();
        String callercallsign = fragment.longPressedItem.callsign;
        String destcallsign = fragment.longPressedItem.destCallsign;
        int pictureNo = fragment.longPressedItem.sequence;

        if (context != null) {
            try {
                // The selection arguments are strings, so the picture number is converted with
                // String.valueOf before it is bound to picture_no.
                int affectRow = AppDatabaseHelper.getInstance(context).getWritableDatabase().delete("PictureQueue",
                    "callercallsign = ? and destcallsign = ? and picture_no = ?",
                    new String[]{callercallsign, destcallsign, String.valueOf(pictureNo)}
                );
                // Only exactly one deleted row counts as success; zero rows, or several rows
                // matching the same key, lead to the error dialog.
                if (affectRow == 1) {
                    isSuccess = true;
                }
            } catch (Exception e) {
                // a failed deletion is reported by the error dialog below
            }
        }

        if (isSuccess) {
            // The history reset runs only after the queue deletion succeeded, and its result
            // replaces isSuccess. If the reset fails, the queue row stays deleted while the list
            // keeps the item and the error dialog is shown.
            isSuccess = textTransferHistoryTblCtl.resetPictureNo(
                fragment.getActivity().getApplicationContext(),
                fragment.longPressedItem.callsign,
                fragment.longPressedItem.destCallsign,
                fragment.longPressedItem.sequence,
                0
            );
            if (isSuccess) {
                // The adapter entry is removed only when both the queue deletion and the history
                // reset succeeded.
                fragment.adapter.remove(fragment.selectedItem);
                return;
            }
        }

        // Reached when the context is null, the delete throws, the row count is not one, or the
        // history reset fails; the OK button uses ResetClickListener with action 7.
        AlertDialogBuilder dlg = new AlertDialogBuilder(fragment.getActivity());
        dlg.positiveListener = new ResetClickListener(7);
        dlg.createMessageDialog(
            fragment.getString(R.string.common_attention),
            fragment.getString(R.string.picture_transfer_file_delete_fail_ms_1a),
            false
        ).show();

    }
}
