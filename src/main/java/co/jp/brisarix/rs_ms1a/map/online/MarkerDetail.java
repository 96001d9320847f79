/*
 * Holds one marker's location, display texts and call signs together with the map marker and its
 * id.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public final class MarkerDetail {
   public LatLng loc;
   public String title;
   public String callSign;
   public String repeaterName;
   public String rptDetailOrTypeLabel;
   public Marker marker;
   public String markerId;
}
