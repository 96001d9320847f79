package app.dialogs;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/* hiding and reshowing info window on marker drag end */
public final class MarkerDragListener implements GoogleMap.OnMarkerDragListener {
	/**
	 * Redraws the info window after a drag so it shows the marker's new position.
	 */
	@Override
	public void onMarkerDragEnd(Marker arg0) {
		arg0.hideInfoWindow();
		arg0.showInfoWindow();
	}
	
	@Override
	public void onMarkerDrag(Marker arg0) { }
	
	@Override
	public void onMarkerDragStart(Marker arg0) { }
}
