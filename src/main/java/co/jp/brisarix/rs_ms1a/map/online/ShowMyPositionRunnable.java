/*
 * Places the own-position marker and the camera on the UI thread after ShowRadioInfoCoroutine has
 * tried to read the position from the radio. The result code is matched to a SEND_CMD_RESULT
 * constant and then to a case number through SendCmdResultSwitchMap. Case 1 uses the radio
 * position; every other outcome falls back to the position saved in preferences and shows an error
 * dialog. The Ref.ObjectRef is shared with that coroutine, so the position it prepared can be
 * replaced here before the camera moves.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.app.AppSupport;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.NoSuchElementException;

import app.dialog.AlertDialogBuilder;
import app.settings.ApplicationSettingsFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Shows the own position on the map on the UI thread. When the radio did not
 * deliver a position, the last saved position is used and an error dialog is shown.
 */
public final class ShowMyPositionRunnable implements Runnable {
    public final int resultCode;
    public final MapMainFragment fragment;
    /**
     * Holds what the coroutine prepared, either the radio reading or
     * MapMainFragment.defaultPosition. The fallback branch may overwrite it with the saved
     * position.
     */
    public final Ref.ObjectRef position;

    public ShowMyPositionRunnable(int resultCode, MapMainFragment fragment, Ref.ObjectRef position) {
        this.resultCode = resultCode;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        TransportManager.SEND_CMD_RESULT result = null;
        try {
            TransportManager.SEND_CMD_RESULT[] results = TransportManager.SEND_CMD_RESULT.values();
            int i = 0;
            // Linear search for the constant whose value equals resultCode. When none matches, the
            // thrown NoSuchElementException is caught and result becomes null.
            while (true) {
                if (i >= results.length) {
                    throw new NoSuchElementException("Array contains no element matching the predicate.");
                }
                if (results[i].value == this.resultCode) {
                    result = results[i];
                    break;
                }
                i++;
            }
        } catch (Exception e) {
            result = null;
        }
        // An unmatched code gives -1, and a matched constant whose ordinal is not 0 gives 0, so
        // both take the fallback branch.
        int kind = result == null ? -1
                : SendCmdResultSwitchMap.$SwitchMap$co$jp$icom$library$communication$TransportManager$SendCmdResult[result.ordinal()];
        Ref.ObjectRef position = this.position;
        MapMainFragment fragment = this.fragment;
        if (kind == 1) {
            LatLng latLng = (LatLng) position.element;
            fragment.setMyPositionMarker(latLng);
        } else {
            MarkerOptions options = new MarkerOptions();
            String homeIconType = AppSupport.getApplicationInstance().getAppSettingsMgr().homeIconType;
            Intrinsics.checkNotNullExpressionValue(homeIconType, "instance.appSettingsMgr.homeIconType");
            // The home icon setting must be decimal text; its number indexes
            // ApplicationSettingsFragment.homeIcons.
            int iconIndex = Integer.parseInt(homeIconType);
            String lat = fragment.mPref.getString("pref_key_my_position_lat", "");
            String lng = fragment.mPref.getString("pref_key_my_position_lng", "");
            Marker marker = fragment.myPositionMarker;
            if (marker != null) {
                // The old marker is removed first, so when no saved position exists the map is
                // left without an own-position marker.
                marker.remove();
            }
            int messageId;
            // Both saved values must be present and non-blank. ShowRadioInfoCoroutine wrote them
            // with String.valueOf(double), so they parse back; for example, "35.5" and "139.7"
            // give LatLng(35.5, 139.7).
            if (lat != null && !StringsKt.isBlank(lat) && lng != null && !StringsKt.isBlank(lng)) {
                Number latValue = Double.valueOf(lat);
                Intrinsics.checkNotNullExpressionValue(latValue, "valueOf(lat)");
                double latitude = latValue.doubleValue();
                Number lngValue = Double.valueOf(lng);
                Intrinsics.checkNotNullExpressionValue(lngValue, "valueOf(lng)");
                double longitude = lngValue.doubleValue();
                LatLng latLng = new LatLng(latitude, longitude);
                position.element = latLng;
                options.position(latLng);
                options.icon(BitmapDescriptorFactory.fromResource(ApplicationSettingsFragment.homeIcons[iconIndex]));
                // The snippet is the saved position as text.
                options.snippet(lat + ", " + lng);
                options.title(fragment.getResources().getString(2131886596));
                GoogleMap map = fragment.googleMap;
                fragment.myPositionMarker = map != null ? map.addMarker(options) : null;
                messageId = 2131886562;
            } else {
                // The dialog message depends on whether a saved position could be shown.
                messageId = 2131886563;
            }
            androidx.fragment.app.FragmentActivity activity = fragment.requireActivity();
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            String title = fragment.getResources().getString(2131886331);
            Intrinsics.checkNotNullExpressionValue(title, "resources.getString(R.string.common_dlg_title_err)");
            String message = fragment.getResources().getString(messageId);
            Intrinsics.checkNotNullExpressionValue(message, "resources.getString(msgID)");
            // The error dialog appears in every fallback case, whether or not a saved position was
            // found.
            builder.createDialog(title, message, false, true, false, null, null).show();
        }
        // The target is whichever position stands last: the radio reading, the saved position or
        // the default.
        LatLng target = (LatLng) position.element;
        GoogleMap map = fragment.googleMap;
        // CameraUpdateFactory is initialised with the map, so the update is only built when there is one.
        if (map != null) {
            // The camera is placed at zoom 10.5, with tilt and bearing both 0.
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(target, 10.5F, 0.0F, 0.0F));
            Intrinsics.checkNotNullExpressionValue(update, "newCameraPosition(myPosition)");
            map.moveCamera(update);
        }
        Marker marker = fragment.myPositionMarker;
        if (marker != null) {
            marker.showInfoWindow();
        }
        // Reset only here. If the activity was gone when the coroutine finished, this runnable
        // never runs and the field keeps its value.
        fragment.myPositionJob = null;
    }
}
