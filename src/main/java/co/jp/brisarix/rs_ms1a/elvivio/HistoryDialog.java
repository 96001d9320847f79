/*
 * Classifies the caller and called call signs of one history entry once, when it is built, from
 * the entry and from the RepeaterList and YourCallsign tables. It then builds a menu for whichever
 * side radioButton2Checked selects. show chooses between an error message dialog and the menu
 * layout. loadModes turns the target's kind, its registration, the stored URL templates and the
 * received position into RxMenuItem rows. Database lookups fail quietly to false or to an empty
 * list, so a failing database yields fewer entries rather than an exception.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.approot.tasks.ItemClickListener;
import app.callbacks.RadioDataUtils;
import app.dialog.AlertDialogBuilder;
import app.dialogs.CallsignActionListener;
import app.dialogs.SaveCallback;
import app.radio.HistoryEntry;
import app.radio.sync.ModeListAdapter;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.data.EditUrlHistoryData;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Action menu for one call sign of a receive-history entry (set as TO, add to / edit in the
 * your-call-sign list, open the stored URLs, navigate to the received position). Opened from the
 * list (fromHistory: a radio switch picks caller or called) or from a detail page (one side).
 * The list clicks are handled by ItemClickListener kind 7. Built from the older RxMenuDialog.
 */
public final class HistoryDialog {

    /** Menu entry kinds; ItemClickListener kind 7 switches on the ordinal. */
    public enum MENU_ITEM_TYPE {
        TO_SETTING,
        ADD_UR_CS,
        EDT_UR_CS,
        BROWSER,
        NAVI,
    }

    /** Kind of a call sign. */
    enum CS_TYPE {
        /**
         * classify picks these in a fixed order: BLANK, CQCQCQ, a reflector prefix, then REPEATER
         * or PS.
         */
        CQCQCQ, REFLECTOR, BLANK, PS, REPEATER;
    }

    public final MainActivity activity;
    public final Object callsignListener;
    public final Fragment fragment;
    /** True when opened from the list: both sides are offered with a radio switch. */
    public boolean fromHistory = false;
    /** True while the caller side is the target (the caller radio button is radioButton2). */
    public boolean radioButton2Checked;
    public AlertDialog alertDialog;
    public ListView modeList;
    public View emptyView;

    private final String callerCallsign;
    private final String callerName;
    private final String calledCallsign;
    private final String calledName;
    private final CS_TYPE callerType;
    private final CS_TYPE calledType;
    private final boolean callerRegistered;
    private final boolean calledRegistered;
    private final String latitudeText;
    private final String longitudeText;

    public HistoryDialog(MainActivity activity, CallsignActionListener callsignListener, SaveCallback saveCallback,
                         Object item, boolean useCaller) {
        this.activity = activity;
        this.callsignListener = callsignListener;
        // saveCallback must also be a Fragment, or this cast throws ClassCastException.
        this.fragment = (Fragment) saveCallback;
        this.radioButton2Checked = useCaller;
        // item must be a HistoryEntry, or this cast throws.
        HistoryEntry entry = (HistoryEntry) item;
        this.callerCallsign = text(entry.caller);
        this.callerName = text(entry.callerType);
        this.calledCallsign = text(entry.called);
        this.calledName = text(entry.calledType);
        // details is the caller's category from the view V_ElviVio_All ("RPT" for a repeater).
        this.callerType = classify(this.callerCallsign, "RPT".equals(entry.details));
        // The called side's repeater status comes from a RepeaterList lookup, because the entry
        // holds a category only for the caller.
        this.calledType = classify(this.calledCallsign, isRepeater(this.calledCallsign));
        // Registration is read once here; later changes to YourCallsign do not change an open
        // dialog's menu.
        this.callerRegistered = isRegistered(this.callerCallsign);
        this.calledRegistered = isRegistered(this.calledCallsign);
        this.latitudeText = text(entry.latitude);
        this.longitudeText = text(entry.longitude);
    }

    private static String text(String s) {
        // Null becomes "" so later equals and isEmpty checks need no null test.
        return s == null ? "" : s;
    }

    /** The call sign without trailing blanks and without a module letter after a blank. */
    private static String normalizeCallsign(String callsign) {
        // For example "XX1XXX B  " loses its trailing blanks, has its first blank at index 6, and
        // gives "XX1XXX".
        String s = RadioDataUtils.trimTrailingSpaces(callsign);
        int blank = s.indexOf(' ');
        return blank < 0 ? s : s.substring(0, blank);
    }

    private boolean isRepeater(String callsign) {
        // An empty call sign skips the query and counts as no repeater.
        if (callsign.isEmpty()) {
            return false;
        }
        try {
            SQLiteDatabase db = AppDatabaseHelper.getInstance(this.activity).getReadableDatabase();
            // Matches the call sign as stored, module letter included, against DV repeaters by
            // either the repeater or the gateway call sign.
            Cursor c = db.rawQuery("select count(*) from RepeaterList where mode = 'DV' and (repeater_call_sign = ? or gateway_call_sign = ?)",
                    new String[]{callsign, callsign});
            try {
                return c.moveToFirst() && c.getInt(0) > 0;
            } finally {
                c.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isRegistered(String callsign) {
        if (callsign.isEmpty()) {
            return false;
        }
        try {
            SQLiteDatabase db = AppDatabaseHelper.getInstance(this.activity).getReadableDatabase();
            Cursor c = db.rawQuery("select count(*) from YourCallsign where personal_call_sign = ?",
                    new String[]{normalizeCallsign(callsign)});
            try {
                return c.moveToFirst() && c.getInt(0) > 0;
            } finally {
                c.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** The stored URLs (EditUrlHistory) of one target kind: {site name, link}. */
    private ArrayList<String[]> loadUrls(EditUrlHistoryData.TARGET_KIND kind) {
        ArrayList<String[]> urls = new ArrayList<String[]>();
        try {
            SQLiteDatabase db = AppDatabaseHelper.getInstance(this.activity).getReadableDatabase();
            Cursor c = db.rawQuery("select url_edit_site_name, url_edit_link from EditUrlHistory where url_edit_target_kind = ? order by url_edit_datetime desc",
                    new String[]{String.valueOf(kind.ordinal())});
            try {
                while (c.moveToNext()) {
                    urls.add(new String[]{c.getString(0), c.getString(1)});
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
        }
        return urls;
    }

    private CS_TYPE classify(String callsign, boolean isRpt) {
        if (callsign.equals("")) {
            return CS_TYPE.BLANK;
        }
        if (callsign.equals("CQCQCQ")) {
            return CS_TYPE.CQCQCQ;
        }
        // A reflector prefix wins over the repeater flag, so such a call sign is never REPEATER.
        if (callsign.startsWith(this.activity.getString(R.string.link_reflector_str_prefix_ref))
                || callsign.startsWith(this.activity.getString(R.string.link_reflector_str_prefix_xrf))) {
            return CS_TYPE.REFLECTOR;
        }
        // Any other non-blank call sign that is not a repeater counts as PS.
        return isRpt ? CS_TYPE.REPEATER : CS_TYPE.PS;
    }

    private CS_TYPE getTargetType() {
        return this.radioButton2Checked ? this.callerType : this.calledType;
    }

    /** The target side's call sign. */
    public final String getCallSign() {
        return this.radioButton2Checked ? this.callerCallsign : this.calledCallsign;
    }

    /** The target side's name. */
    public final String getName() {
        return this.radioButton2Checked ? this.callerName : this.calledName;
    }

    private LatLng position() {
        // Both coordinates are needed; either one empty means no position.
        if (this.latitudeText.isEmpty() || this.longitudeText.isEmpty()) {
            return null;
        }
        try {
            return RadioDataUtils.parseLatLng(this.latitudeText, this.longitudeText);
        } catch (Exception e) {
            return null;
        }
    }

    /** A string resource id of the caller side's error, or -1. */
    private int getCallerError() {
        int error = -1;
        // A blank, CQCQCQ or reflector caller is an error only without a position, since a
        // position can still give the NAVI entry.
        if ((this.callerType == CS_TYPE.BLANK || this.callerType == CS_TYPE.CQCQCQ || this.callerType == CS_TYPE.REFLECTOR)
                && position() == null) {
            error = R.string.elvivio_detail_caller_blank_err;
        }
        // A repeater with no stored repeater URLs would have no entries at all; the types exclude
        // each other, so only one of the two checks can set error.
        if (this.callerType == CS_TYPE.REPEATER && loadUrls(EditUrlHistoryData.TARGET_KIND.REPEATER).isEmpty()) {
            error = R.string.elvivio_detail_rep_no_gps_err;
        }
        return error;
    }

    /** A string resource id of the called side's error, or -1. */
    private int getCalledError() {
        int error = -1;
        // Unlike the caller check, the position does not matter here, because NAVI is only offered
        // for the caller.
        if (this.calledType == CS_TYPE.BLANK || this.calledType == CS_TYPE.CQCQCQ || this.calledType == CS_TYPE.REFLECTOR) {
            error = R.string.elvivio_detail_called_blank_err;
        }
        if (this.calledType == CS_TYPE.REPEATER && loadUrls(EditUrlHistoryData.TARGET_KIND.REPEATER).isEmpty()) {
            error = R.string.elvivio_detail_rep_no_gps_err;
        }
        return error;
    }

    /** The menu entries (RxMenuItem) for the target side. */
    public final ArrayList loadModes() {
        ArrayList<RxMenuItem> list = new ArrayList<RxMenuItem>();
        CS_TYPE type = getTargetType();
        // Only a personal call sign gets the TO and your-call-sign list entries.
        if (type == CS_TYPE.PS) {
            RxMenuItem item = new RxMenuItem();
            item.title = this.activity.getString(R.string.common_dlg_list_item_set_to);
            item.menuItemType = MENU_ITEM_TYPE.TO_SETTING;
            // Setting TO writes to the radio: offered only while it is connected.
            item.selected = AppSupport.getRadioCommander().isConnected();
            list.add(item);

            // The selected side's registration decides between edit and add.
            boolean registered = this.radioButton2Checked ? this.callerRegistered : this.calledRegistered;
            item = new RxMenuItem();
            item.title = this.activity.getString(registered ? R.string.common_dlg_list_item_update_to_personal_list
                    : R.string.common_dlg_list_item_add_to_personal_list);
            item.menuItemType = registered ? MENU_ITEM_TYPE.EDT_UR_CS : MENU_ITEM_TYPE.ADD_UR_CS;
            item.selected = true;
            list.add(item);
        }
        EditUrlHistoryData.TARGET_KIND kind = null;
        if (type == CS_TYPE.REPEATER) {
            kind = EditUrlHistoryData.TARGET_KIND.REPEATER;
        } else if (type == CS_TYPE.PS) {
            kind = EditUrlHistoryData.TARGET_KIND.PERSONAL;
        }
        if (kind != null) {
            // The normalised call sign fills the URL templates, so no module letter reaches the
            // link.
            String callsign = normalizeCallsign(getCallSign());
            for (String[] url : loadUrls(kind)) {
                RxMenuItem item = new RxMenuItem();
                item.title = this.activity.getString(R.string.common_dlg_list_item_move_to, url[0]);
                // The placeholder matches in any case: a link ending "/{CallSign}" with call sign
                // "XX1XXX B" ends "/XX1XXX".
                item.url = url[1].replaceAll("\\{[cC][aA][lL][lL][sS][iI][gG][nN]\\}", callsign);
                item.menuItemType = MENU_ITEM_TYPE.BROWSER;
                item.selected = true;
                list.add(item);
            }
        }
        // NAVI needs the caller side selected, a blank or personal caller, and a parsable
        // position.
        if (this.radioButton2Checked && (type == CS_TYPE.BLANK || type == CS_TYPE.PS)) {
            LatLng latLng = position();
            if (latLng != null) {
                // The map label is the caller's name, or its call sign when the name is empty,
                // URL-encoded after the coordinates.
                String label = this.callerName.equals("") ? this.callerCallsign : this.callerName;
                RxMenuItem item = new RxMenuItem();
                item.title = this.activity.getString(R.string.common_dlg_list_item_move_to_google);
                item.url = "https://maps.google.com/maps?daddr=" + latLng.latitude + "," + latLng.longitude
                        + "(" + Uri.encode(label) + ")";
                item.menuItemType = MENU_ITEM_TYPE.NAVI;
                item.selected = true;
                list.add(item);
            }
        }
        return list;
    }

    public final void showDialog() {
        // Same as show.
        show();
    }

    /** Builds the dialog: the menu, or the error message when the target has no action. */
    public final void show() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
        String title;
        if (this.fromHistory) {
            // From the list both sides are shown, "----" for a blank one, for example
            // "----/XX1XXX".
            title = (this.callerCallsign.equals("") ? "----" : this.callerCallsign) + "/"
                    + (this.calledCallsign.equals("") ? "----" : this.calledCallsign);
        } else {
            // With one side the title is the call sign, with the name in parentheses when there is
            // one.
            title = getCallSign().equals("") ? "----"
                    : (getName().equals("") ? getCallSign() : getCallSign() + " (" + getName() + ")");
        }
        int callerError = getCallerError();
        int calledError = getCalledError();
        String message = null;
        if (this.fromHistory) {
            // From the list, a message is shown only when both sides have errors; otherwise the
            // menu opens and the user can switch to the usable side.
            if (callerError != -1 && calledError != -1) {
                message = this.activity.getString(R.string.elvivio_summary_repeater_select_blank_err);
            }
        } else if (this.radioButton2Checked) {
            if (callerError != -1) {
                message = this.activity.getString(callerError);
            }
        } else if (calledError != -1) {
            message = this.activity.getString(calledError);
        }
        if (message != null) {
            // The message dialog replaces the menu entirely, so nothing below runs.
            this.alertDialog = builder.createMessageDialog(title, message, false);
            this.alertDialog.show();
            return;
        }
        LinearLayout content = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.dialog_rx_history_menu, null);
        RadioGroup group = (RadioGroup) content.findViewById(R.id.rdogrp_target);
        if (this.fromHistory) {
            float scale = RadioDataUtils.getScreenScale(this.activity, this.activity.getWindowManager());
            RadioButton caller = (RadioButton) content.findViewById(R.id.radioButton2);
            caller.setText(this.callerCallsign);
            // Both radio texts use 25 times the screen scale.
            caller.setTextSize(scale * 25);
            RadioButton called = (RadioButton) content.findViewById(R.id.rdo_called);
            called.setText(this.calledCallsign);
            called.setTextSize(scale * 25);
            group.check(this.radioButton2Checked ? R.id.radioButton2 : R.id.rdo_called);
            // Changes of the caller/called switch are passed to RxFilterCheckListener with this
            // dialog.
            group.setOnCheckedChangeListener(new RxFilterCheckListener(this));
        } else {
            // With a single side, the switch and its separator line are hidden.
            group.setVisibility(View.GONE);
            content.findViewById(R.id.line).setVisibility(View.GONE);
        }
        this.modeList = (ListView) content.findViewById(R.id.list_menu);
        this.modeList.setOnItemClickListener(new ItemClickListener(7, this));
        this.emptyView = content.findViewById(R.id.txt_no_list_msg);
        ArrayList modes = loadModes();
        // An empty menu can still occur without an error, for example a CQCQCQ caller that has a
        // position; the empty view is shown instead.
        if (modes.size() > 0) {
            this.modeList.setAdapter(new ModeListAdapter(this.activity, this.activity.getWindowManager(), modes, R.layout.list_row_checkbox_row2, 1));
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        // The dialog is kept in alertDialog so other code holding this object can reach it after
        // it is shown.
        this.alertDialog = builder.createLayoutDialog(title, content, false, null, null);
        this.alertDialog.show();
    }
}
