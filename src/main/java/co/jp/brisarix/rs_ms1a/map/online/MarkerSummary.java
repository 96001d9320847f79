/*
 * Holds one marker's location, title, snippet and call sign together with the map marker and its
 * id.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public final class MarkerSummary {
   public LatLng loc;
   public String title;
   public String snippet;
   public String callSign;
   public Marker marker;
   public String markerId;
}
