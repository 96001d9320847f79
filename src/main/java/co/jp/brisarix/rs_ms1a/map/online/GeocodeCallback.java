package co.jp.brisarix.rs_ms1a.map.online;

import android.location.Geocoder;

import java.util.List;

/**
 * Forwards geocoder results to the waiting continuation.
 */
public final class GeocodeCallback implements Geocoder.GeocodeListener {
    public final Y1.k_2 owner;

    /**
     * The continuation receives whatever list the geocoder reports.
     */
    public GeocodeCallback(Y1.k_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onGeocode(List list) {
        // Fails fast if the geocoder hands over a null list.
        O1.g.e(list, "list");
        this.owner.k(list);
    }
}
