/*
 * Builds a non-cancelable list dialog from whichever output-level enum the current radio setting
 * selects. itemListener and retryListener must be set before create, because create reads them
 * once and later changes do not reach the dialog.
 */
package app.common;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

/**
 * The TX power list dialog of the DR and DV data settings screens: one row per output level of the
 * chosen radio (High / Mid / Low, or High / Mid / Low2 / Low1 / S-Low), in the order of their values,
 * so the tapped row is the value RadioDataUtils.setTxPower sends. Cancel goes to retryListener.
 */
public final class TxPowerDialogSetup {
    public final Activity activity;
    public final WindowManager windowManager;
    public AdapterView.OnItemClickListener itemListener;
    public DialogInterface.OnClickListener retryListener;

    public TxPowerDialogSetup(Activity activity, WindowManager windowManager) {
        this.activity = activity;
        this.windowManager = windowManager;
    }

    public AlertDialog create() {
        ArrayList<String> labels = new ArrayList<>();
        // LMH radios use TxPower; every other output level type uses TxPower2.
        if (AppSupport.getApplicationInstance().getAppSettingsMgr().getOutputLevelType() == RadioInformation.OUTPUT_LEVEL_TYPE.LMH) {
            for (CommonEnum.TxPower power : CommonEnum.TxPower.values()) {
                // MaxValue is not a level and gets no row. A row's position equals its enum
                // ordinal only while MaxValue comes after all real levels.
                if (power != CommonEnum.TxPower.MaxValue) {
                    labels.add(activity.getString(power.labelResId));
                }
            }
        } else {
            for (CommonEnum.TxPower2 power : CommonEnum.TxPower2.values()) {
                if (power != CommonEnum.TxPower2.MaxValue) {
                    labels.add(activity.getString(power.labelResId));
                }
            }
        }
        // the rows take the dialog's (dark) theme
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Both the list and its adapter use the builder's context, so the rows take the dialog
        // theme.
        ListView list = new ListView(builder.getContext());
        list.setAdapter(new ArrayAdapter<>(builder.getContext(), android.R.layout.simple_list_item_1, labels));
        // Tapping a row does not close the dialog by itself; the listener has to dismiss it if
        // needed.
        list.setOnItemClickListener(itemListener);
        // Back presses and outside taps cannot close the dialog, so only a row or Cancel ends it.
        // Cancel calls retryListener, and when that is null the button just closes the dialog.
        return builder
                .setTitle(R.string.common_dlg_title_output)
                .setView(list)
                .setNegativeButton(android.R.string.cancel, retryListener)
                .setCancelable(false)
                .create();
    }
}
