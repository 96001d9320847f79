/*
 * Records the latest location fix into Kotlin Ref holders supplied by the caller, keeping GPS and
 * network results apart. The caller keeps the same Ref objects and reads their element fields. It
 * checks the matching ready flag to know that a fix has arrived. Coordinates are stored as decimal
 * strings made by String.valueOf(double).
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class GpsLocationListener implements LocationListener {
    public final Ref.ObjectRef gpsLatitude;
    public final Ref.ObjectRef gpsLongitude;
    public final Ref.BooleanRef gpsReady;
    public final Ref.ObjectRef networkLatitude;
    public final Ref.ObjectRef networkLongitude;
    public final Ref.BooleanRef networkReady;

    public GpsLocationListener(Ref.ObjectRef gpsLatitude, Ref.ObjectRef gpsLongitude, Ref.BooleanRef gpsReady, Ref.ObjectRef networkLatitude, Ref.ObjectRef networkLongitude, Ref.BooleanRef networkReady) {
        this.gpsLatitude = gpsLatitude;
        this.gpsLongitude = gpsLongitude;
        this.gpsReady = gpsReady;
        this.networkLatitude = networkLatitude;
        this.networkLongitude = networkLongitude;
        this.networkReady = networkReady;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Throws if the platform passes a null location.
        Intrinsics.checkNotNullParameter(location, "location");
        String provider = location.getProvider();
        if (provider != null) {
            // The hash picks a branch and equals confirms the provider name. Any provider other
            // than the two handled leaves every Ref unchanged.
            int iHashCode = provider.hashCode();
            if (iHashCode != 102570) {
                if (iHashCode == 1843485230 && provider.equals("network")) {
                    this.networkLatitude.element = String.valueOf(location.getLatitude());
                    this.networkLongitude.element = String.valueOf(location.getLongitude());
                    // Ready flags are only ever set to true here, and only after both coordinates
                    // are written.
                    this.networkReady.element = true;
                    return;
                }
                return;
            }
            if (provider.equals("gps")) {
                this.gpsLatitude.element = String.valueOf(location.getLatitude());
                this.gpsLongitude.element = String.valueOf(location.getLongitude());
                this.gpsReady.element = true;
            }
        }
    }

    @Override
    public void onProviderDisabled(String str) {
        // Only null checks happen here; enabling or disabling a provider changes no stored value.
        Intrinsics.checkNotNullParameter(str, "provider");
    }

    @Override
    public void onProviderEnabled(String str) {
        Intrinsics.checkNotNullParameter(str, "provider");
    }

    @Override
    public void onStatusChanged(String str, int i, Bundle bundle) {
    }
}
