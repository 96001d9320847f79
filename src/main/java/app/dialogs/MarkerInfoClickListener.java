/*
 * Turns a tap on a marker's info window into a confirmation dialog that shows the marker's
 * formatted latitude and longitude. Title and message text are scaled by the fragment's textScale.
 * OK passes both coordinate strings to a DialogClickListener, and DialogShowListener enlarges the
 * buttons when the dialog appears.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.ui.handlers.DialogClickListener;

import constants.Constants;

public final class MarkerInfoClickListener implements GoogleMap.OnInfoWindowClickListener {
	public final MapPositionFragment fragment;
	
	public MarkerInfoClickListener(MapPositionFragment a) {
		fragment = a;
	}
	
	@Override
	public void onInfoWindowClick(Marker arg0) {
   		// The info window is closed first so it does not stay open behind the dialog.
   		arg0.hideInfoWindow();

   		final String latStr = String.valueOf(arg0.getPosition().latitude);
   		final String lonStr = String.valueOf(arg0.getPosition().longitude);

       	final AlertDialog.Builder mk = new AlertDialog.Builder(fragment.getActivity());

        // AbsoluteSizeSpan takes pixels, so sizes are multiplied by scaledDensity: textScale 1.0
        // and scaledDensity 2.0 give a 56 px title and a 50 px message.
        float scale = fragment.getActivity().getResources().getDisplayMetrics().scaledDensity;

        String str = (String) fragment.getString(2131886966);
		SpannableStringBuilder sb;
		sb = new SpannableStringBuilder(str);
		sb.setSpan(new AbsoluteSizeSpan((int)((fragment.textScale * 28) * scale)),
	       	0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		mk.setTitle(sb);

        str = fragment.getString(2131886548) + Constants.NEWLINE + Constants.NEWLINE
        	+ fragment.getString(2131886546) + MapPositionFragment.formatCoordinate(fragment, latStr) + Constants.NEWLINE
        	+ fragment.getString(2131886547) + MapPositionFragment.formatCoordinate(fragment, lonStr);
		sb = new SpannableStringBuilder(str);
		sb.setSpan(new AbsoluteSizeSpan((int)((fragment.textScale * 25) * scale)),
        	0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mk.setMessage(sb);
		
		mk.setPositiveButton(fragment.getString(android.R.string.ok),
			new DialogClickListener(this, latStr, lonStr, 1));
		mk.setNegativeButton(fragment.getString(android.R.string.cancel), null);
		// Not cancelable, so back or a tap outside does not close it; only the two buttons do, and
		// cancel simply closes it.
		mk.setCancelable(false);

    	AlertDialog dlgOK = mk.create();
    	// to set font size of button
    	dlgOK.setOnShowListener(new DialogShowListener(0, this));
    	dlgOK.show();
	}
}
