/*
 * Shows a list dialog of import choices for file data already held in memory, then turns the
 * import outcome into a result dialog and an in-app broadcast. The fragment stores the raw bytes
 * and a kind that selects the repeater list title or the your-callsign title. Item clicks go to an
 * OnItemClickDispatcher that is given this fragment. The importing code, such as
 * ImportRepeaterCoroutine, reads the data, runs the import and passes the two returned states to
 * showImportResult or showYourCallsignImportResult. Both of those use this fragment's parent
 * manager and context, so they must run while it is still attached.
 */
package app.export;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$FileInOutState;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$RptListFileImportState;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$YourCallsignFileImportState;

import app.dialog.AlertDialogBuilder;
import app.dialog.ErrorDialog;
import app.dialogs.SelectableEntryAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class ImportDialogFragment extends DialogFragment {
    // 0: repeater list import, otherwise: your-callsign import
    public final int kind;
    /**
     * Stored as given, without copying, and read later by the import code.
     */
    public final byte[] data;

    public ImportDialogFragment(byte[] bArr, int i) {
        super();
        this.kind = i;
        // Kind 1 stores the array with no null check, so only that kind can hold null data; every
        // other kind rejects a null array here.
        switch (i) {
            case 1:
                this.data = bArr;
                return;
            default:
                Intrinsics.checkNotNullParameter(bArr, "data");
                this.data = bArr;
                return;
        }
    }

    /**
     * Maps a repeater list import outcome to at most one dialog. Outer ordinal 5 shows a format
     * error whose button reopens the import dialog. Outer ordinal 6 picks a message from the
     * sub-state. Any other outer ordinal shows nothing and sends no broadcast. Dialogs go on the
     * parent fragment manager, so they are not children of this fragment and stay up when it is
     * dismissed.
     */
    public static final void showImportResult(ImportDialogFragment importDialogFragment, Constant$FileInOutState fileInOutState, Constant$RptListFileImportState rptListFileImportState) {
        // A null fragment fails with a NullPointerException here, before any state is read.
        importDialogFragment.getClass();
        int ordinal = fileInOutState.ordinal();
        if (ordinal != 5) {
            if (ordinal == 6) {
                // Sub-state ordinals 0 to 4 each show a completion dialog with their own message;
                // for example, ordinal 2 uses 2131886478. Ordinal 5 is a format error with a
                // different message from the outer one. Higher ordinals show no dialog.
                int ordinal2 = rptListFileImportState.ordinal();
                if (ordinal2 != 0) {
                    if (ordinal2 != 1) {
                        if (ordinal2 != 2) {
                            if (ordinal2 != 3) {
                                if (ordinal2 != 4) {
                                    if (ordinal2 == 5) {
                                        // ResultDialogSetup kind 1 gives the error title and a
                                        // button that reopens the import dialog; the kind 0 used
                                        // in the other branches gives only the completion title.
                                        ErrorDialog errorDialog = new ErrorDialog("ImportFormatErrorDialog", new ResultDialogSetup(2131886485, 1));
                                        FragmentManager parentFragmentManager = importDialogFragment.getParentFragmentManager();
                                        Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
                                        // The dialog's own title field doubles as its fragment
                                        // tag.
                                        errorDialog.show(parentFragmentManager, errorDialog.title);
                                    }
                                } else {
                                    ErrorDialog errorDialog2 = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886475, 0));
                                    FragmentManager parentFragmentManager2 = importDialogFragment.getParentFragmentManager();
                                    Intrinsics.checkNotNullExpressionValue(parentFragmentManager2, "parentFragmentManager");
                                    errorDialog2.show(parentFragmentManager2, errorDialog2.title);
                                }
                            } else {
                                ErrorDialog errorDialog3 = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886476, 0));
                                FragmentManager parentFragmentManager3 = importDialogFragment.getParentFragmentManager();
                                Intrinsics.checkNotNullExpressionValue(parentFragmentManager3, "parentFragmentManager");
                                errorDialog3.show(parentFragmentManager3, errorDialog3.title);
                            }
                        } else {
                            ErrorDialog errorDialog4 = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886478, 0));
                            FragmentManager parentFragmentManager4 = importDialogFragment.getParentFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(parentFragmentManager4, "parentFragmentManager");
                            errorDialog4.show(parentFragmentManager4, errorDialog4.title);
                        }
                    } else {
                        ErrorDialog errorDialog5 = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886480, 0));
                        FragmentManager parentFragmentManager5 = importDialogFragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(parentFragmentManager5, "parentFragmentManager");
                        errorDialog5.show(parentFragmentManager5, errorDialog5.title);
                    }
                } else {
                    ErrorDialog errorDialog6 = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886473, 0));
                    FragmentManager parentFragmentManager6 = importDialogFragment.getParentFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(parentFragmentManager6, "parentFragmentManager");
                    errorDialog6.show(parentFragmentManager6, errorDialog6.title);
                }
                // The broadcast follows every outer ordinal 6, even after the sub-state 5 error or
                // a sub-state with no dialog, so receivers hear of each import whatever its
                // result.
                Intent intent = new Intent();
                // setPackage limits delivery to receivers inside this application's own package.
                intent.setPackage(AppSupport.getApplicationInstance().getPackageName());
                intent.setAction("co.jp.brisarix.rs_ms1a.approot.import.complete.repeater");
                importDialogFragment.requireContext().sendBroadcast(intent);
            }
        } else {
            // The sub-state is not read on this path, so its value does not matter here.
            ErrorDialog errorDialog7 = new ErrorDialog("ImportFormatErrorDialog", new ResultDialogSetup(2131886484, 1));
            FragmentManager parentFragmentManager7 = importDialogFragment.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager7, "parentFragmentManager");
            errorDialog7.show(parentFragmentManager7, errorDialog7.title);
        }
    }

    /**
     * Uses the same scheme for the your-callsign import, with three differences. Outer ordinal 5
     * is the format error. Outer ordinal 7, not 6, selects among ten sub-states. Any other outer
     * ordinal does nothing. Several message ids are shared with showImportResult; for example,
     * sub-state 3 here and sub-state 0 there both show 2131886473.
     */
    public static final void showYourCallsignImportResult(ImportDialogFragment importDialogFragment, Constant$FileInOutState fileInOutState, Constant$YourCallsignFileImportState yourCallsignFileImportState) {
        importDialogFragment.getClass();
        int ordinal = fileInOutState.ordinal();
        if (ordinal != 5) {
            if (ordinal == 7) {
                // Sub-states 0 to 8 show a completion dialog and 9 shows the format error. An
                // ordinal above 9 falls to default and shows nothing, but the broadcast below is
                // still sent.
                switch (yourCallsignFileImportState.ordinal()) {
                    case 0:
                        ErrorDialog errorDialog = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886479, 0));
                        FragmentManager parentFragmentManager = importDialogFragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
                        errorDialog.show(parentFragmentManager, errorDialog.title);
                        break;
                    case 1:
                        ErrorDialog errorDialog2 = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886478, 0));
                        FragmentManager parentFragmentManager2 = importDialogFragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(parentFragmentManager2, "parentFragmentManager");
                        errorDialog2.show(parentFragmentManager2, errorDialog2.title);
                        break;
                    case 2:
                        ErrorDialog errorDialog3 = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886474, 0));
                        FragmentManager parentFragmentManager3 = importDialogFragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(parentFragmentManager3, "parentFragmentManager");
                        errorDialog3.show(parentFragmentManager3, errorDialog3.title);
                        break;
                    case 3:
                        ErrorDialog errorDialog4 = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886473, 0));
                        FragmentManager parentFragmentManager4 = importDialogFragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(parentFragmentManager4, "parentFragmentManager");
                        errorDialog4.show(parentFragmentManager4, errorDialog4.title);
                        break;
                    case 4:
                        ErrorDialog errorDialog5 = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886481, 0));
                        FragmentManager parentFragmentManager5 = importDialogFragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(parentFragmentManager5, "parentFragmentManager");
                        errorDialog5.show(parentFragmentManager5, errorDialog5.title);
                        break;
                    case 5:
                        ErrorDialog errorDialog6 = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886480, 0));
                        FragmentManager parentFragmentManager6 = importDialogFragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(parentFragmentManager6, "parentFragmentManager");
                        errorDialog6.show(parentFragmentManager6, errorDialog6.title);
                        break;
                    case 6:
                        ErrorDialog errorDialog7 = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886477, 0));
                        FragmentManager parentFragmentManager7 = importDialogFragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(parentFragmentManager7, "parentFragmentManager");
                        errorDialog7.show(parentFragmentManager7, errorDialog7.title);
                        break;
                    case 7:
                        ErrorDialog errorDialog8 = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886476, 0));
                        FragmentManager parentFragmentManager8 = importDialogFragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(parentFragmentManager8, "parentFragmentManager");
                        errorDialog8.show(parentFragmentManager8, errorDialog8.title);
                        break;
                    case 8:
                        ErrorDialog errorDialog9 = new ErrorDialog("ImportCompleteDialog", new ResultDialogSetup(2131886475, 0));
                        FragmentManager parentFragmentManager9 = importDialogFragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(parentFragmentManager9, "parentFragmentManager");
                        errorDialog9.show(parentFragmentManager9, errorDialog9.title);
                        break;
                    case 9:
                        ErrorDialog errorDialog10 = new ErrorDialog("ImportFormatErrorDialog", new ResultDialogSetup(2131886485, 1));
                        FragmentManager parentFragmentManager10 = importDialogFragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(parentFragmentManager10, "parentFragmentManager");
                        errorDialog10.show(parentFragmentManager10, errorDialog10.title);
                        break;
                    default:
                        break;
                }
                // The action differs from the repeater import's, so a receiver can filter for one
                // kind of import.
                Intent intent = new Intent();
                intent.setPackage(AppSupport.getApplicationInstance().getPackageName());
                intent.setAction("co.jp.brisarix.rs_ms1a.approot.import.complete.yourcallsign");
                importDialogFragment.requireContext().sendBroadcast(intent);
            }
        } else {
            // As in showImportResult, the sub-state is not read on the format error path.
            ErrorDialog errorDialog12 = new ErrorDialog("ImportFormatErrorDialog", new ResultDialogSetup(2131886484, 1));
            FragmentManager parentFragmentManager12 = importDialogFragment.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager12, "parentFragmentManager");
            errorDialog12.show(parentFragmentManager12, errorDialog12.title);
        }
    }

    /**
     * Both kinds build the same list of choices from one string array. They differ only in the
     * title and in the number given to the dispatcher: 0 for the repeater list, 2 otherwise.
     */
    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        switch (this.kind) {
            case 0:
                // The superclass result is discarded; the dialog returned comes from
                // AlertDialogBuilder instead.
                super.onCreateDialog(bundle);
                FragmentActivity activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
                // The dispatcher receives the activity and this fragment, so it can reach the
                // fragment when an item is chosen.
                dialog.itemClickListener = new OnItemClickDispatcher(activity, 0, this);
                String[] stringArray = getResources().getStringArray(2130903059);
                Intrinsics.checkNotNullExpressionValue(stringArray, "resources.getStringArray(R.array.import_choice)");
                SelectableEntryAdapter adapter = ViewFinder.createAdapter(activity, stringArray);
                String string = getString(2131886490);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.import_repeater_dlg_title)");
                return dialog.createListDialog(string, adapter, false, null, null);
            default:
                super.onCreateDialog(bundle);
                FragmentActivity activity2 = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity2, "requireActivity()");
                AlertDialogBuilder dialog2 = new AlertDialogBuilder(activity2);
                // The dispatcher is given 2 here, not this fragment's own kind value, so the two
                // numberings differ.
                dialog2.itemClickListener = new OnItemClickDispatcher(activity2, 2, this);
                String[] stringArray2 = getResources().getStringArray(2130903059);
                Intrinsics.checkNotNullExpressionValue(stringArray2, "resources.getStringArray(R.array.import_choice)");
                SelectableEntryAdapter adapter2 = ViewFinder.createAdapter(activity2, stringArray2);
                String string2 = getString(2131886493);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.import_yourcallsign_dlg_title)");
                return dialog2.createListDialog(string2, adapter2, false, null, null);
        }
    }
}
