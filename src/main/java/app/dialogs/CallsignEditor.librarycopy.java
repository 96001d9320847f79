package app.dialogs;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.datepicker.MaterialCalendar;

import app.dialog.AlertDialogBuilder;
import app.radio.ChannelSettings;
import app.radio.sync.PictureInfo;
import material.MaterialAttrs;
import material.MaterialCalendarStyleable;
import styling.ViewFinder;

/**
 * Holds the state of the callsign edit dialog. Fields are typed Object and cast at each use, so
 * each use must match what the constructor stored.
 */
final class CallsignEditorLibraryCopy {
	public CallsignEditorLibraryCopy(Activity a, String callsign, String name, SaveCallback cb) {
		super();
		activity = a;
		// The normalized callsign is kept twice: one copy is edited, the other names the row to
		// update.
		callSign = originalCallSign = ChannelSettings.normalizeCallsign(callsign);
		personalName = name;
		callback = cb;
	}
	
	/**
	 * Reads day, year and range styles from the Material calendar style into the same fields, so
	 * here those fields hold style objects, not dialog state.
	 */
	public CallsignEditorLibraryCopy(Context context) {
		super();
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(ViewFinder.resolveOrThrow(context, MaterialAttrs.materialCalendarStyle, MaterialCalendar.class.getCanonicalName()).data, MaterialCalendarStyleable.MaterialCalendar);
		activity = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_dayStyle, 0));
		originalCallSign = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_dayInvalidStyle, 0));
		dialog = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_daySelectedStyle, 0));
		callSignField = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_dayTodayStyle, 0));
		
		ColorStateList p;
		
		p = ViewFinder.getColorStateList(context, obtainStyledAttributes, MaterialCalendarStyleable.MaterialCalendar_rangeFillColor);
		nameField = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_yearStyle, 0));
	
		callSign = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_yearSelectedStyle, 0));
		
		personalName = PictureInfo.createStyle(context, obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendar_yearTodayStyle, 0));
	
		callback = new Paint();
		((Paint) callback).setColor(p.getDefaultColor());
		// Recycled only after every attribute, including the range fill colour, has been read.
		obtainStyledAttributes.recycle();
	}
	
	public static void showError(CallsignEditor m, String s) {
		AlertDialogBuilder builder = new AlertDialogBuilder((Activity) m.activity);
		// Mode 2 makes the error's OK button reopen the editor dialog.
		builder.positiveListener = new DialogButtonListener(m, 2);
		builder.createMessageDialog(((Activity) m.activity).getString(2131886331), s, false).show();
	}
	
	public AlertDialog createDialog() {
    	final LinearLayout edit_call_sign = (LinearLayout) ((Activity) activity).getLayoutInflater().inflate(
    		2131493013, (ViewGroup) null, false);
    	AlertDialogBuilder mk = new AlertDialogBuilder( (Activity) activity);

    	callSignField = (EditText)edit_call_sign.findViewById(2131296472);
		nameField = (EditText)edit_call_sign.findViewById(2131296844);
		((EditText) callSignField).setText((String) callSign);
		((EditText) nameField).setText((String) personalName);
		
    	mk.positiveListener = new DialogButtonListener(this, 0);
    	mk.negativeListener = new DialogButtonListener(this, 1);
		
		dialog = mk.createViewDialog( ((Activity) activity).getString(2131886736), edit_call_sign, true, null, null);
    	((Dialog) dialog).getWindow().setSoftInputMode(5); // always show keyboard
    	return (AlertDialog) dialog;
    }
	
	public final Object originalCallSign;
	public final Object callback;
	public Object dialog;
	public Object callSignField;
	public Object nameField;
	public final Object activity;

	public Object callSign;
	public Object personalName;
}
