/*
 * Dialog fragment that lists stored repeater URL entries, each shown with its site name as title
 * and its link as subtitle, and leads on to ImportTargetDialogFragment. When the store returns no
 * array at all it shows an error dialog instead; both paths reach the same target dialog through
 * RepeaterSelectClickListener.
 */
package app.export;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.ArrayList;

import app.dialog.AlertDialogBuilder;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.radio.SlowDataTextFields;
import app.dialogs.SelectableEntryAdapter;
import app.dialogs.LabeledItem;
import app.settings.BaseConfig;
import kotlin.jvm.internal.Intrinsics;

public final class RepeaterListDialog extends DialogFragment {
    public RepeaterListDialog() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        super.onCreateDialog(bundle);
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        ArrayList items = new ArrayList();
        Context context = this.getContext();
        // null selects the error dialog below; an empty array still takes the list path and
        // produces an empty list.
        SlowDataTextFields[] data = new AppDataStore(context, (byte) 0).loadRepeaterUrls();
        if(data != null) {
            int count = data.length;
            int item = 0;
            while(item < count) {
                SlowDataTextFields entry = data[item];
                // Each entry becomes a BaseConfig that is used only through its LabeledItem title
                // and subtitle.
                LabeledItem it = new BaseConfig();
                String mUrlSiteName = entry.third;
                // A null third or second field on any entry throws NullPointerException here and
                // aborts building the whole dialog.
                Intrinsics.checkNotNullExpressionValue(mUrlSiteName, "data.mUrlSiteName");
                it.title = mUrlSiteName;
                String s = entry.second;
                Intrinsics.checkNotNullExpressionValue(s, "data.mUrlLink");
                it.subtitle = s;
                items.add(it);
                ++item;
            }

            // Row taps go to OnItemClickDispatcher with mode 1, while the negative button moves on
            // to the import target dialog.
            builder.itemClickListener = new OnItemClickDispatcher(activity, 1, this);
            builder.negativeListener = new RepeaterSelectClickListener(this, 0);
            WindowManager windowManager = activity.getWindowManager();
            Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");
            SelectableEntryAdapter adapter = new SelectableEntryAdapter(activity, windowManager, items, 2131493025);
            String str1 = activity.getString(2131886492);
            Intrinsics.checkNotNullExpressionValue(str1, "activity.getString(R.str…ter_url_select_dlg_title)");
            return builder.createListDialog(str1, adapter, false, null, null);
        }

        // In the no-data case the positive button, not the negative one, opens the same import
        // target dialog.
        builder.positiveListener = new RepeaterSelectClickListener(this, 1);
        String err_title = activity.getString(2131886331);
        Intrinsics.checkNotNullExpressionValue(err_title, "activity.getString(R.string.common_dlg_title_err)");
        String err_message = activity.getString(2131886489);
        Intrinsics.checkNotNullExpressionValue(err_message, "activity.getString(R.str…_dlg_url_no_data_message)");
        return builder.createDialog(err_title, err_message, false, true, false, null, null);
    }
}
