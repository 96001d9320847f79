/*
 * Supplies a map marker's info window from a single view, inflated at construction and reused for
 * every marker. Each time a window opens, getInfoWindow writes the marker's title and its
 * formatted latitude and longitude into that view.
 */
package app.dialogs;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
	public final MapPositionFragment fragment;
	public View infoView;
	
    public MarkerInfoAdapter(MapPositionFragment a) {
    	fragment = a;
    	infoView = null;
    	infoView = fragment.getActivity().getLayoutInflater().inflate(
    		2131492948, null);
	}

	/**
	 * Maps calls this only when getInfoWindow returns null, which it never does here.
	 */
	@Override
	public View getInfoContents(final Marker marker) {
	    return infoView;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		final String callSign = marker.getTitle();
		TextView tv = (TextView)infoView.findViewById(2131297210);
		if (tv != null)
			tv.setText(callSign);

		final String latStr = String.valueOf(marker.getPosition().latitude);
		final String lonStr = String.valueOf(marker.getPosition().longitude);

		final StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		// Builds two lines, each a label followed by a formatted coordinate, separated by the
		// platform line separator.
		sb.append(fragment.getString(2131886546) +
			MapPositionFragment.formatCoordinate(fragment, latStr))
			.append(System.getProperty("line.separator"))
			.append(fragment.getString(2131886547) +
			MapPositionFragment.formatCoordinate(fragment, lonStr));
		tv = (TextView)infoView.findViewById(2131297117);
		tv.setText(sb.toString());

	    return infoView;
	}
}
