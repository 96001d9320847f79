package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.dialog.AlertDialogBuilder;
import app.radio.ChannelSettings;
import app.settings.ResetClickListener;

import co.jp.brisarix.rs_ms1a.R;

import java.util.ArrayList;

// Holds the views and dialogs of one of several dialog flows; the kind selects which.
public final class CallsignDialogHolder {
    public final KeyEvent.Callback host;
    public KeyEvent.Callback dialog;
    public EditText input;
    public Object activeDialog;
    public Object extra;
    public Object display;
    public Object content;
    public final int kind;
    /**
     * Kind 1: the edit flow. display holds the normalized text and content holds an empty string;
     * createDialog puts both into the edit fields.
     */
    public CallsignDialogHolder(Activity owner, String text, SaveCallback dlg) {
        kind = 1;
        host = owner;
        display = ChannelSettings.normalizeCallsign(text);
        content = "";
        activeDialog = (Fragment) dlg;
    }

    /**
     * Kind 0: the phone-number list flow; extra must be a WindowManager for the adapter.
     */
    public CallsignDialogHolder(Activity owner, WindowManager windowManager, Button button) {
        kind = 0;
        host = owner;
        extra = windowManager;
        display = button;
    }

    /**
     * Kind 2: only holds views. createDialog treats it like kind 1 and would fail on the casts.
     */
    public CallsignDialogHolder(LinearLayout v, Button limitCount, Button sendCount, CheckBox imgViewBox, EditText heightEdit, ImageView sendPictureImage, FrameLayout frameLay) {
        kind = 2;
        content = v;
        display = limitCount;
        host = sendCount;
        extra = imgViewBox;
        input = heightEdit;
        dialog = sendPictureImage;
        activeDialog = frameLay;
    }

    public AlertDialog createDialog() {
        switch (kind) {
        case 0: {
            Activity owner2 = (Activity) host;
            String[] mobile = owner2.getResources().getStringArray(R.array.telephone_row);
            ArrayList<LabeledItem> itemList = new ArrayList<>();
            for (int i = 0; i < mobile.length; i++) {
                LabeledItem item = new LabeledItem();
                item.setTitle2(mobile[i]);
                itemList.add(item);
            }
            SelectableEntryAdapter arrayAdapter_into = new SelectableEntryAdapter(owner2, (WindowManager) extra, itemList, R.layout.one_line_item);
            AlertDialogBuilder builder = new AlertDialogBuilder(owner2);
            DialogClickListener listener_callsign = new DialogClickListener(1, this);
            builder.dismissListener = listener_callsign;
            // The field is cleared first so nothing refers to a stale dialog while the new one is
            // built.
            dialog = null;
            AlertDialog myDialog = builder.createItemsDialog(owner2.getResources().getString(R.string.string_phone_number), arrayAdapter_into);
            dialog = myDialog;
            return myDialog;
        }
        default: {
            Activity owner = (Activity) host;
            LinearLayout v = (LinearLayout) owner.getLayoutInflater().inflate(R.layout.registration_detail_dialog, null, false);
            AlertDialogBuilder builder = new AlertDialogBuilder(owner);
            input = (EditText) v.findViewById(R.id.imei);
            // extra is replaced by the second edit field, so after this it no longer holds the
            // value passed to the constructor.
            extra = (EditText) v.findViewById(R.id.request_kind);
            input.setText((String) display);
            ((EditText) extra).setText((String) content);
            CallsignSaveListener listener1 = new CallsignSaveListener(this, 0);
            builder.positiveListener = listener1;
            ResetClickListener listener2 = new ResetClickListener(1);
            builder.negativeListener = listener2;
            Dialog myDialog = builder.createViewDialog(owner.getString(R.string.string_imei_info), v, true, null, null);
            dialog = myDialog;
            // Mode 5 shows the keyboard when the dialog opens.
            myDialog.getWindow().setSoftInputMode(5);
            return (AlertDialog) dialog;
        }
        }
    }

    public static void showMessage(CallsignDialogHolder holder, String msg) {
        Activity owner = (Activity) holder.host;
        AlertDialogBuilder builder = new AlertDialogBuilder(owner);
        // Its OK button is handled by CallsignSaveListener kind 1 on this holder.
        CallsignSaveListener listener = new CallsignSaveListener(holder, 1);
        builder.positiveListener = listener;
        Dialog dlg = builder.createMessageDialog(owner.getString(2131886331), msg, false);
        dlg.show();
    }
}
