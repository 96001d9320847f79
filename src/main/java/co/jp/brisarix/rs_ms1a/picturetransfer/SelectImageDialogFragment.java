/*
 * Dialog fragment that lists picture sources and holds a launcher for an image crop flow. The
 * constructor registers a CropImageContract launcher whose result goes to a ResultHandler built
 * with this fragment. onCreateDialog builds an AlertDialog with a scaled title and a single-choice
 * list, and sends list clicks to an OnItemClickDispatcher given this fragment and the activity.
 * The built dialog is kept in alertDialog so the result and click handlers can reach it through
 * the fragment.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.callbacks.RadioDataUtils;
import app.callbacks.ResultHandler;
import app.callbacks.SwitchLambda;
import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;
import app.export.BackgroundTaskRunner;
import app.export.OnItemClickDispatcher;

import com.canhub.cropper.CropImageContract;

public final class SelectImageDialogFragment extends DialogFragment {

    public final SwitchLambda config;
    public final BackgroundTaskRunner controller;
    public AlertDialog alertDialog;
    public final ActivityResultLauncher pickImageLauncher;

    public SelectImageDialogFragment(SwitchLambda config, BackgroundTaskRunner controller) {
        this.config = config;
        this.controller = controller;
        // registerForActivityResult has to be called before the fragment is created, which is why
        // registration happens here in the constructor rather than when the dialog is built.
        ActivityResultLauncher activityResultLauncher = registerForActivityResult(new CropImageContract(), new ResultHandler(5, this));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(activityResultLauncher, "registerForActivityResul\u2026lertDialog.cancel()\n    }");
        this.pickImageLauncher = activityResultLauncher;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        super.onCreateDialog(bundle);
        FragmentActivity activity = requireActivity();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        WindowManager windowManager = activity.getWindowManager();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");
        float screenScale = RadioDataUtils.getScreenScale(activity, windowManager);
        // scaledDensity converts sp to pixels. The title size is 28 × screenScale × scaledDensity
        // px; for example, scale 1.0 and scaledDensity 3.0 give 84 px.
        float scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
        AlertDialog.Builder pictureDialogBuilder = new AlertDialog.Builder(activity);
        String string = activity.getString(2131886528);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.str\u2026dlg_title_select_picture)" );
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        // The span covers the whole title. Flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (28 * screenScale * scaledDensity)), 0, string.length(), 18);
        pictureDialogBuilder.setTitle(spannableStringBuilder);
        String[] stringArray = getResources().getStringArray(2130903062);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(stringArray, "resources.getStringArray\u2026_list_arr_select_picture)");
        ArrayList arrayList = new ArrayList();
        // One list entry is created per SendPicDlgItem, titled by that item's value used as an
        // index into the string array. The array needs an entry at every such index, or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (SelectImageDialog$Companion$SendPicDlgItem selectImageDialog$Companion$SendPicDlgItem : SelectImageDialog$Companion$SendPicDlgItem.values()) {
            LabeledItem labeledItem = new LabeledItem();
            labeledItem.title = stringArray[selectImageDialog$Companion$SendPicDlgItem.value];
            arrayList.add(labeledItem);
        }
        ListView listView = new ListView(activity);
        WindowManager windowManager2 = activity.getWindowManager();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(windowManager2, "activity.windowManager");
        listView.setAdapter(new SelectableEntryAdapter(activity, windowManager2, arrayList, 2131493022));
        // Choice mode 1 is CHOICE_MODE_SINGLE, so only one row can be checked at a time.
        listView.setChoiceMode(1);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(new OnItemClickDispatcher(this, activity));
        pictureDialogBuilder.setView(listView);
        pictureDialogBuilder.setOnCancelListener(null);
        this.alertDialog = pictureDialogBuilder.create();
        // The listener is given code 0 and the screen scale, and runs when the dialog is shown.
        this.alertDialog.setOnShowListener(new DialogTextSizeListener(0, screenScale));
        AlertDialog dialog = this.alertDialog;
        if (dialog != null) {
            return dialog;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
        throw null;
    }
}
