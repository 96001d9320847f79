package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.R;

import app.callbacks.RadioDataUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Dialog that shows a draggable marker on a map at the saved position; cancelling it broadcasts a
 * "not selected" result.
 */
public class MapPositionFragment extends DialogFragment implements OnMapReadyCallback {
    public GoogleMap map = null;
    /**
     * Fallback marker position used when no coordinates have been saved in preferences.
     */
    public static final LatLng DEFAULT_POSITION = new LatLng(34.625999, 135.569258);
    public SharedPreferences preferences;
    public WindowManager windowManager;
    public float textScale;

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling reports false under "boolean_map_position" so the listener knows no position
        // was chosen, then the dialog closes.
        Intent intent = new Intent();
        intent.setAction("co.jp.brisarix.rs_ms1a.applicationsettings.mapposition.select");
        intent.putExtra("boolean_map_position", false);
        ApplicationUtils.broadcastIntent(intent);
        dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        // The map is not in the layout itself; it is added as a child fragment into R.id.mapView
        // below.
        View view = inflater.inflate(R.layout.map_position, null);
        GoogleMapOptions options = new GoogleMapOptions();
        // Rotation and the compass are off so the map always stays north-up.
        options.compassEnabled(false);
        options.rotateGesturesEnabled(false);
        options.zoomControlsEnabled(true);
        options.zoomGesturesEnabled(true);
        options.mapType(GoogleMap.MAP_TYPE_NORMAL);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);
        FragmentManager childFragmentManager = getChildFragmentManager();
        childFragmentManager.getClass();
        // The child transaction is built and committed directly; the map fragment is only findable
        // by R.id.mapView after this commit runs.
        childFragmentManager.beginTransaction().add(R.id.mapView, mapFragment).commit();
        android.content.res.Resources resources = getActivity().getResources();
        float density = resources.getDisplayMetrics().scaledDensity;
        windowManager = (WindowManager) getActivity().getSystemService("window");
        textScale = RadioDataUtils.getScreenScale(getActivity(), windowManager);
        String title = getString(R.string.string_position_info);
        SpannableStringBuilder span = new SpannableStringBuilder(title);
        // The title size scales with both the screen scale and the user's font scale; for example
        // scale 1.0 and scaledDensity 2.0 give 56 pixels.
        span.setSpan(new AbsoluteSizeSpan(
                (int) (textScale * 28.0F * density)), 0, title.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getDialog().setTitle(span);
        // The saved position keys are read from this preference file in onMapReady, so it must be
        // set before the map becomes ready.
        preferences = getActivity().getSharedPreferences("pref_sendPic", 0);
        return view;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (map != null) {
            LatLng position = DEFAULT_POSITION;
            // Coordinates are stored as strings; a missing key falls back to the default
            // position's text form.
            String savedLat = preferences.getString(
                    "pref_key_position_lat_map", String.valueOf(position.latitude));
            String savedLng = preferences.getString(
                    "pref_key_position_lng_map", String.valueOf(position.longitude));
            // A stored value that is not a valid number makes Double.valueOf throw here.
            position = new LatLng(Double.valueOf(savedLat), Double.valueOf(savedLng));
            map.addMarker(
                    new MarkerOptions()
                            .position(position)
                            .title(getString(R.string.string_position_info))
                            .draggable(true));
            MarkerInfoAdapter infoAdapter = new MarkerInfoAdapter(this);
            map.setInfoWindowAdapter(infoAdapter);
            // Zoom 10.5 with no tilt or bearing, centred on the marker.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(position, 10.5f, 0, 0));
            map.moveCamera(cameraUpdate);
            map.setOnInfoWindowClickListener(new MarkerInfoClickListener(this));
            map.setOnMarkerDragListener(new MarkerDragListener());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The map is requested only while no map is held, so the callback is not registered again
        // after each resume.
        if (map == null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.mapView);
            mapFragment.getMapAsync(this);
        }
    }

    // Rounds or pads the fractional part of a coordinate to six digits.
    public static String formatCoordinate(MapPositionFragment fragment, String value) {
        // Throws NullPointerException when the fragment is null; the fragment is otherwise not
        // used.
        fragment.getClass();
        int dotIndex = value.indexOf(".");
        BigDecimal scaled = null;
        String result;
        // A whole number gets six zeros appended, so "135" becomes "135.000000".
        if (dotIndex == -1) {
            value = value.concat(".");
            for (int i = 0; i < 6; i++) {
                value = value + "0";
            }
        } else {
            String fraction = value.substring(dotIndex + 1, value.length());
            // Seven or more fractional digits are rounded half-up to six, so "34.6259995" becomes
            // "34.626000".
            if (fraction.length() >= 7) {
                scaled = new BigDecimal(value).setScale(6, RoundingMode.HALF_UP);
            } else {
                // Fewer than six fractional digits are padded with zeros, so "34.62" becomes
                // "34.620000"; exactly six are left unchanged.
                result = value.substring(dotIndex + 1, value.length());
                int missing = 6 - result.length();
                int i = 0;
                while (i < missing) {
                    value = value + "0";
                    i++;
                }
            }
        }
        return scaled != null ? scaled.toString() : value;
    }
}
