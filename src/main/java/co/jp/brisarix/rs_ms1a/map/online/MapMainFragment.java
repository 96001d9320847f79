/*
 * Shows an online map of the own station, the newest received position of each station, the
 * repeaters of the repeater list, and picture and text markers. onCreate loads the display modes
 * from the "pref_map" preferences into the base's fields (counter, frame, retryCount) and into
 * this class's fields, then registers the broadcast receiver. onCreateView attaches the map, and
 * onMapReady installs the listeners, places the camera and calls performUpdate. performUpdate
 * turns the pending request flags into layer choices and starts the shared update coroutine
 * through updateMapState. Many helpers are static and take the fragment as an argument, so
 * listener and dialog classes can reach its state. Work that touches map objects is posted to the
 * UI thread, because the loaders and coroutines call in from background dispatchers.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.approot.tasks.MainDialogClickListener;
import app.callbacks.RadioDataUtils;
import app.db.ElviVioRepository;
import app.dialog.DialogDelegate;
import app.dialogs.CallsignActionListener;
import app.radio.FrameBuilder;
import app.radio.HistoryEntry;
import app.radio.SlowDataText;
import app.tasks.DispatchTask;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.map.offline.OfflinePictureReceiver;
import constants.Constants;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import map.ui.MapFragmentBase;

/**
 * The online map (drawer entry MAP): a Google map with the own station, the received position
 * history, the repeaters of the repeater list and a keyword search. Layer redraws run through
 * mapUpdateCoroutine with the mode in viewUpdate; received data arrives by broadcast through
 * OfflinePictureReceiver (kind 1).
 */
public final class MapMainFragment extends MapFragmentBase implements OnMapReadyCallback, CallsignActionListener {

    /** Camera position used when no own position is known (Tokyo). */
    public static final LatLng defaultPosition = new LatLng(35.681236, 139.767125);
    /**
     * Both aliases refer to the same LatLng object as defaultPosition, so all three names always
     * give the same camera point.
     */
    public static final LatLng defaultLatLng = defaultPosition;
    public static final LatLng defaultLocation = defaultPosition;

    /** Mode bits of a repeater marker. */
    public static final int dvModeFlag = 1;
    /**
     * This value differs from dvModeFlag, so a spot with both modes carries 1 | 2 = 3, which
     * selects the combined DV/FM icon.
     */
    public static final int fmModeFlag = 2;

    /** Repeater icon by band bits | mode bits; the icon tells the modes present at the spot. */
    public static final SparseIntArray iconMap = new SparseIntArray();

    static {
        // Band bits are 4, 8, 16 and 32, so every band combination is a multiple of 4 below 64.
        for (int band = 4; band < 64; band += 4) {
            // Example: a spot with 50M and 430M repeaters in both modes has the key 4 | 16 | 3 =
            // 23. A key with no mode bits gets no entry, so iconMap.get returns 0 for it.
            iconMap.put(band | dvModeFlag, R.drawable.map_repeater_dv);
            iconMap.put(band | fmModeFlag, R.drawable.map_repeater_fm);
            iconMap.put(band | dvModeFlag | fmModeFlag, R.drawable.map_repeater_dv_fm);
        }
    }

    /** Screen modes of mapUpdateCoroutine. */
    public enum ViewUpdate {
        MODE_INIT,
        MODE_MARKER,
        MODE_DV_RP_LST,
        MODE_FM_RP_LST,
        MODE_BOTH_RP_LST,
        MODE_ROUTE,
        MODE_ALL,
        MODE_POSITION,
        MODE_RESTORE
    }

    /** Rows of the repeater action menu; value is the row index. */
    public enum SelectItem {
        /**
         * Each value equals the row's position in the label array that selectRepeater builds, so
         * the two orders must stay in step.
         */
        ACCESS_REPEATER(0),
        FROM_REPEATER(1),
        REPEATER_INFO(2),
        HISTORY_ITEM(3);

        public final int value;

        SelectItem(int value) {
            this.value = value;
        }
    }

    /**
     * Stays null until onMapReady. The methods that add markers, lines or camera moves check it
     * and do nothing before the map exists.
     */
    public GoogleMap googleMap;
    /** The own station's marker. */
    public Marker myPositionMarker;
    /** The picture and text markers, which hiding them removes. */
    public final ArrayList<Marker> imgTxtMarkers = new ArrayList<>();
    /**
     * Holds the newest marker of each station, keyed by the map's marker id. addElviVioMarker
     * keeps at most one entry for each callsign, ssid and symbol triple.
     */
    public final HashMap<String, MarkerItem> markerItems = new HashMap<>();
    /**
     * Holds the delete-mode markers for every stored point of one station. showPastPoints fills it
     * and showPastItem empties it.
     */
    public final HashMap<String, MarkerItem> pastMarkerItems = new HashMap<>();
    /**
     * Is cleared together with rptMarkerTempList in resetRepeaterList; the markers to take off the
     * map are read from rptMarkerTempList.
     */
    public final HashMap<String, RepeaterMarkerData> repeaterMarkers = new HashMap<>();
    public ArrayList<RepeaterMarkerData> rptMarkerTempList = new ArrayList<>();
    /**
     * Holds the markerItems key of the selected station's marker. clearSelection resets it and
     * removes that marker's track line.
     */
    public String selectedMarkerId = "";
    public int selectedRepeaterIndex;
    /**
     * showRepeaterDialog fills these arrays with one slot per repeater in the tapped group.
     * selectRepeater and onHistoryItemSelected read them by row position, so the group dialog must
     * have been shown first.
     */
    public String[] repeaterNameArray;
    public String[] callSignArray;
    public AlertDialog selectItemsDialog;
    public AlertDialog repeaterMenuDialog;
    public AlertDialog pastMenuDialog;
    public DialogFragment searchResultDialog;
    public DialogDelegate dlgMarkerProgress;
    public DialogDelegate loadingDialog;
    public Job animateCameraJob;
    /**
     * While this job is set, showMyPosition starts no second read and only sets myPositionPending.
     */
    public Job myPositionJob;
    public boolean myPositionPending;
    /**
     * performUpdate turns these requests into markerEnabled, positionEnabled and
     * repeaterListEnabled.
     */
    public boolean needsUpdate;
    public boolean needsRedraw;
    public boolean needsReload;
    /**
     * performUpdate runs only while this is IDLE and then sets it to MARKER, so later calls are
     * dropped until it is set back to IDLE.
     */
    public MapStates updateState = MapStates.IDLE;
    public LatLng currentLatLng;
    public LatLng initialSelectLocation;
    /**
     * Callers set this just before updateMapState, so the started update knows which layers to
     * redraw.
     */
    public ViewUpdate viewUpdate = ViewUpdate.MODE_INIT;
    /**
     * The value 1 shows a repeater list and 2 hides it. The menu stores the value under
     * pref_key_dv_rep_disp or pref_key_fm_rep_disp, and onCreate reads it back.
     */
    public int dvRpLstFlag;
    public int fmRpLstFlag;
    public int routeFlag;
    public int markerFlag = 1;
    public int positionFlag = 1;
    /**
     * onHistoryMenu fills this with the tracked station's rows before it starts MODE_ROUTE.
     */
    public HistoryEntry[] routeData;
    public Polyline routeLine;
    public boolean markerEnabled;
    public boolean positionEnabled;
    public boolean repeaterListEnabled;
    /** Shown repeater lists, 1 = on, 2 = off. */
    public int dvRepDisp = 2;
    public int fmRepDisp = 2;
    /** 1 = the camera follows newly received positions. */
    public int rxPositionFollowMode;
    /**
     * Outside events set these flags. performUpdate folds elviVioDeleted, homeIconChanged and
     * repeaterChanged into the layer choices and then clears them.
     */
    public boolean homeIconChanged;
    public boolean elviVioDeleted;
    public boolean pictureTextChanged;
    public boolean repeaterChanged;
    public Menu optionMenu;
    /** Menu states, 1 = on: satellite map, own marker shown, follow received positions, history hidden. */
    public int mapType;
    public int markerMode = 1;
    public int nearbyMode;
    public int hiddenMode;
    /**
     * onCreate registers this receiver with the activity, and onDestroy unregisters it there.
     */
    public OfflinePictureReceiver receiver;

    // ── statics the other classes call ──────────────────────────────────────

    /** Band bit of a repeater list band name (ImportValueCheck.den_RptlBand_DISP); 0 when unknown. */
    public static int bandFlag(String band) {
        // Two names share bit 4, so Band_50M and BandHF_Lim repeaters at one spot get the same
        // icon key.
        if ("Band_50M".equals(band) || "BandHF_Lim".equals(band)) {
            return 4;
        } else if ("Band_144M".equals(band)) {
            return 8;
        } else if ("Band_430M".equals(band)) {
            return 16;
        } else if ("Band_1200M".equals(band)) {
            return 32;
        }
        return 0;
    }

    public static String formatRepeaterName(String name, String callsign) {
        // Example: the name "Hill" and the call "X1" give "Hill (X1)".
        return name + " (" + callsign + ")";
    }

    /** Adds the geocoder hits to the search results as map points. */
    public static void addToResults(ArrayList results, List<Address> addresses) {
        for (Address address : addresses) {
            // A geocoder hit without both coordinates cannot be placed on the map, so it is
            // dropped from the results.
            if (!address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            MapPointItem item = new MapPointItem();
            // getMaxAddressLineIndex is -1 when the address has no lines; then the feature name is
            // used, and a null name becomes an empty string.
            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
            item.setName(line != null ? line : "");
            item.latitude = address.getLatitude();
            item.longitude = address.getLongitude();
            results.add(item);
        }
    }

    public static MarkerItem createMarkerItem(Marker marker, HistoryEntry entry) {
        // This copies the three fields that sameStation compares, plus the marker's id, title,
        // snippet and visibility as they are at this moment.
        MarkerItem item = new MarkerItem();
        item.callSign = entry.caller;
        item.name = entry.ssid;
        item.mode = entry.symbol;
        item.repeater1 = entry.rxRpt1;
        item.repeater2 = entry.rxRpt2;
        item.index = entry.id;
        item.marker = marker;
        item.markerId = marker.getId();
        item.title = marker.getTitle();
        item.detail = marker.getSnippet();
        item.visible = marker.isVisible();
        return item;
    }

    /** Puts the newest position of a station on the map, replacing its previous marker. */
    public static void addElviVioMarker(MapMainFragment f, HistoryEntry entry) {
        LatLng latLng = RadioDataUtils.parseLatLng(entry.latitude, entry.longitude);
        // A row without a parsable position leaves the station's existing marker in place.
        if (latLng == null) {
            return;
        }
        // The loop walks a copy because it removes entries from markerItems; removing from the
        // map's own values() view while iterating would throw ConcurrentModificationException.
        for (MarkerItem old : new ArrayList<>(f.markerItems.values())) {
            if (sameStation(old, entry)) {
                f.markerItems.remove(old.markerId);
                // The track line goes with the old marker, so no line is left behind once the
                // marker is removed.
                if (old.polyline != null) {
                    old.polyline.remove();
                }
                old.marker.remove();
            }
        }
        Marker marker = f.addHistoryMarker(entry, latLng, true);
        // Before the map is ready addHistoryMarker returns null; the old marker is then already
        // gone and nothing new is stored.
        if (marker != null) {
            f.markerItems.put(marker.getId(), createMarkerItem(marker, entry));
        }
    }

    static boolean sameStation(MarkerItem item, HistoryEntry entry) {
        // All three fields must match. With eq, a null field matches only another null, so two
        // entries with a null ssid count as the same station.
        return eq(item.callSign, entry.caller) && eq(item.name, entry.ssid) && eq(item.mode, entry.symbol);
    }

    static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Menu of a history marker: set as TO, show its track, delete it, follow its route. */
    public static void showHistoryDialog(MapMainFragment f, MarkerItem item) {
        // kinds is built in the same order as labels, so the clicked index which picks the
        // matching kind.
        ArrayList<ElviVioMarkerItemBase.MENU_ITEM_KIND> kinds = new ArrayList<>();
        kinds.add(ElviVioMarkerItemBase.MENU_ITEM_KIND.TO);
        kinds.add(ElviVioMarkerItemBase.MENU_ITEM_KIND.RX_HISTORY);
        kinds.add(ElviVioMarkerItemBase.MENU_ITEM_KIND.DEL_RX_HISTORY);
        kinds.add(ElviVioMarkerItemBase.MENU_ITEM_KIND.TRACKING);
        String[] labels = {
                f.getString(R.string.map_menu_to), f.getString(R.string.map_menu_rx_history),
                f.getString(R.string.map_menu_del_rx_history), f.getString(R.string.map_menu_tracking)};
        new AlertDialog.Builder(f.requireActivity())
                .setTitle(item.detail)
                .setItems(labels, (dialog, which) -> f.onHistoryMenu(item, kinds.get(which)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Menu of the selected marker or a past point: delete the point or leave delete mode. */
    public static void showSelectedHistoryDialog(MapMainFragment f, MarkerItem item) {
        ArrayList<MarkerItem> rows = new ArrayList<>();
        // Both rows start from item.clone() and then get their own pastKind and second title line.
        MarkerItem delete = item.clone();
        delete.pastKind = ElviVioMarkerItemBase.MENU_PAST_ITEM_KIND.DELETE;
        delete.setTitle2(f.getString(R.string.map_menu_delete_point));
        rows.add(delete);
        MarkerItem exit = item.clone();
        exit.pastKind = ElviVioMarkerItemBase.MENU_PAST_ITEM_KIND.EXIT_FROM_DEL_MODE;
        exit.setTitle2(f.getString(R.string.map_menu_exit_delete_mode));
        rows.add(exit);
        app.dialog.AlertDialogBuilder builder = new app.dialog.AlertDialogBuilder(f.requireActivity());
        builder.itemClickListener = new app.export.OnItemClickDispatcher(f, 7, item.detail != null ? item.detail : "");
        f.pastMenuDialog = builder.createItemsDialog(item.detail, new MarkerItemAdapter(f.requireActivity(),
                f.requireActivity().getWindowManager(), rows));
        f.pastMenuDialog.show();
        // The listener is set after show(), when the dialog has built its list view.
        f.pastMenuDialog.getListView().setOnItemClickListener(builder.itemClickListener);
    }

    /** Lists the repeaters grouped in one marker; a tap goes to selectRepeater. */
    public static void showRepeaterDialog(MapMainFragment f, String snippet, RepeaterMarkerData data) {
        // detail holds name and subtitle pairs joined by Constants.separator, which Pattern.quote
        // makes literal. Example, with | as the separator: "A|a|B|b" gives the rows A/a and B/b. A
        // missing name shows ---- and a missing subtitle is empty.
        String[] parts = data.detail != null ? data.detail.split(java.util.regex.Pattern.quote(Constants.separator)) : new String[0];
        ArrayList<MapPointItem> rows = new ArrayList<>();
        String[] names = new String[data.id.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = 2 * i < parts.length ? parts[2 * i] : "----";
            MapPointItem row = new MapPointItem();
            // callsigns must have at least id.size() entries, because each row reads
            // callsigns.get(i).
            row.setName(formatRepeaterName(names[i], data.callsigns.get(i)));
            row.setSubtitle(2 * i + 1 < parts.length ? parts[2 * i + 1] : "");
            // Every row of the group gets one icon, taken from the group's combined band and mode
            // bits.
            row.icon = iconMap.get(data.bandFlags | data.modeFlags);
            rows.add(row);
        }
        f.repeaterNameArray = names;
        f.callSignArray = data.callsigns.toArray(new String[0]);
        app.dialog.AlertDialogBuilder builder = new app.dialog.AlertDialogBuilder(f.requireActivity());
        f.repeaterMenuDialog = builder.createItemsDialog(snippet, new MarkerItemAdapter(f.requireActivity(),
                f.requireActivity().getWindowManager(), rows));
        f.repeaterMenuDialog.show();
        f.repeaterMenuDialog.getListView().setOnItemClickListener(new app.export.OnItemClickDispatcher(f, 6, data));
    }

    // ── instance members the other classes call ────────────────────────────

    /** Mode bit of a repeater list mode; 0 for any other mode. */
    public int modeFlag(String mode) {
        // DD counts as DV and FM-N counts as FM. Any other mode gives 0, which iconMap has no
        // entry for.
        if ("DV".equals(mode) || "DD".equals(mode)) {
            return dvModeFlag;
        } else if ("FM".equals(mode) || "FM-N".equals(mode)) {
            return fmModeFlag;
        }
        return 0;
    }

    /** Drawable of an APRS symbol; the default station icon when there is none. */
    public int symbolIcon(String gpsSymbol) {
        int id = gpsSymbol != null ? RadioDataUtils.getIconResId(requireActivity(), gpsSymbol) : 0;
        // A null symbol, or a lookup result of 0 or 1, falls back to the fixed drawable id.
        return id > 1 ? id : 2131231983;
    }

    public SharedPreferences getPrefs() {
        return mPref;
    }

    /** The own-station marker under the name the menu task uses. */
    public Marker getMarker() {
        return myPositionMarker;
    }

    public DialogFragment getSearchDialog() {
        return searchResultDialog;
    }

    public void setSearchDialog(DialogFragment dialog) {
        searchResultDialog = dialog;
    }

    /** The base's display modes under the names the menu task uses (1 = on). */
    public int getTrackMode() {
        // frame, retryCount and counter are the base's fields used here for the track,
        // picture/text and received-history modes. onCreate loads them from pref_key_track_disp,
        // pref_key_img_txt_disp and pref_key_rxhis_disp.
        return frame;
    }

    public int getImgTxtMode() {
        return retryCount;
    }

    public int getRxMode() {
        return counter;
    }

    public void showMessage(String message) {
        // The dialog is posted to the UI thread, so background callers can use this method.
        requireActivity().runOnUiThread(() -> new app.dialog.AlertDialogBuilder(requireActivity())
                .createDialog(getString(R.string.common_dlg_title_err), message, false, true, false, null, null).show());
    }

    public Marker addHistoryMarker(HistoryEntry entry, LatLng latLng, boolean latest) {
        if (googleMap == null) {
            return null;
        }
        // Example: caller X1 with ssid 9 shows the snippet X1-9. A null or empty ssid shows the
        // caller alone, and a null caller becomes empty.
        String caller = entry.caller != null ? entry.caller : "";
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .title(getString(R.string.map_marker_title_rx))
                .snippet(entry.ssid != null && !entry.ssid.isEmpty() ? caller + "-" + entry.ssid : caller)
                .icon(BitmapDescriptorFactory.fromResource(symbolIcon(entry.symbol)))
                .alpha(latest ? 1.0F : 0.6F)
                .visible(hiddenMode != 1);
        return googleMap.addMarker(options);
    }

    /** Selects a history marker and draws it as the current display mode asks. */
    public boolean selectMarkerItem(MarkerItem item) {
        if (item == null) {
            return false;
        }
        selectedMarkerId = item.markerId;
        // drawMarkerItem draws the track line only when MapStates.forMode(frame) gives TRACK.
        drawMarkerItem(item, true, false, MapStates.forMode(frame));
        return true;
    }

    /** Draws the track line of a station received since trackTime (mode TRACK only). */
    public void drawMarkerItem(MarkerItem item, boolean drawTrack, boolean moveCamera, MapStates state) {
        // The old line is removed first, even before the map check, so redraws never stack lines.
        if (item.polyline != null) {
            item.polyline.remove();
            item.polyline = null;
        }
        if (googleMap == null) {
            return;
        }
        if (drawTrack && state == MapStates.TRACK) {
            // The lower bound is trackTime passed through calendarMinutesAgo; the query runs on
            // the calling thread.
            HistoryEntry[] rows = new ElviVioRepository(8).getElviVioForCall(requireActivity(), item.callSign, item.name,
                    item.mode, MapFragmentBase.calendarMinutesAgo(trackTime));
            List<LatLng> points = MapFragmentBase.convertRoute(rows);
            // A line needs at least two points, so a station with a single stored point gets no
            // track.
            if (points.size() > 1) {
                item.polyline = googleMap.addPolyline(new PolylineOptions().addAll(points).width(8.0F).color(Color.RED));
            }
        }
        if (moveCamera && item.marker != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(item.marker.getPosition()));
        }
    }

    public void clearSelection() {
        // Only the selected item's track line is removed; its marker stays on the map.
        MarkerItem item = markerItems.get(selectedMarkerId);
        if (item != null && item.polyline != null) {
            item.polyline.remove();
            item.polyline = null;
        }
        selectedMarkerId = "";
    }

    public void onMarkerSelected(String id) {
        MarkerItem item = markerItems.get(id);
        // Tapping the already selected marker does nothing, and an id that markerItems does not
        // hold is ignored.
        if (item == null || id.equals(selectedMarkerId)) {
            return;
        }
        clearSelection();
        selectMarkerItem(item);
    }

    /** Same as base hideNearbyMarkers: deletes the point and the following ones near it. */
    public void removeHistoryEntry(int index, LatLng latLng, String callSign, String name, String mode) {
        hideNearbyMarkers(index, latLng, callSign, name, mode);
    }

    /** The repeater chosen in the group list; opens the action menu for it. */
    public void selectRepeater(int position, int id) {
        // position indexes repeaterNameArray from the last showRepeaterDialog. id is passed on to
        // SelectItemClickListener together with the rows.
        selectedRepeaterIndex = position;
        String[] labels = {
                getString(R.string.map_menu_access_repeater), getString(R.string.map_menu_from_repeater),
                getString(R.string.map_menu_repeater_info), getString(R.string.map_menu_history_item)};
        ArrayList<MapPointItem> rows = new ArrayList<>();
        for (String label : labels) {
            MapPointItem row = new MapPointItem();
            row.setName(label);
            rows.add(row);
        }
        selectItemsDialog = new AlertDialog.Builder(requireActivity())
                .setTitle(repeaterNameArray[position])
                .setItems(labels, new SelectItemClickListener(this, id, rows))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Shows the received history of the chosen repeater's call sign as markers. */
    public void onHistoryItemSelected(String label) {
        // The repeater comes from the row stored by selectRepeater. Because addElviVioMarker
        // replaces same-station markers, the last row of each station in the result is the one
        // that stays on the map.
        String callSign = callSignArray[selectedRepeaterIndex];
        HistoryEntry[] rows = new ElviVioRepository(8).searchMapEntries(requireActivity(), callSign);
        if (rows == null || rows.length == 0) {
            showMessage(getString(R.string.map_dlg_msg_search_no_data));
            return;
        }
        for (HistoryEntry row : rows) {
            addElviVioMarker(this, row);
        }
    }

    /** Leaves delete mode: the past points are taken off the map. */
    public void showPastItem() {
        for (MarkerItem item : pastMarkerItems.values()) {
            // Every delete-mode marker is taken off the map before the collection is emptied, so
            // none is left orphaned.
            item.marker.remove();
        }
        pastMarkerItems.clear();
    }

    public void onLocationUpdated() {
        // Nothing happens when there is no loading dialog or when it is not showing.
        Dialog dialog = loadingDialog != null ? (Dialog) loadingDialog.target : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Search button: asks for a keyword and searches repeaters, history and places. */
    public void onButtonClick() {
        // in the dialog, which is dark (AppTheme's alertDialogTheme)
        EditText input = new EditText(new android.view.ContextThemeWrapper(requireActivity(), androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark));
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.map_dlg_title_search)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> BuildersKt.launch(
                        LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                        (scope, continuation) -> {
                            // The click is handed on from a coroutine on the IO dispatcher, so
                            // results have to come back through methods that post to the UI
                            // thread, such as moveCameraTo and showMessage.
                            new MainDialogClickListener(input, 3, this).onClick(dialog, which);
                            return Unit.INSTANCE;
                        }))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void moveCameraTo(double latitude, double longitude) {
        // The camera move is posted to the UI thread, because Google Maps objects must be used on
        // the main thread.
        requireActivity().runOnUiThread(() -> {
            if (googleMap != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
            }
        });
    }

    /** A search result was chosen: animate there at zoom 16. */
    public void moveToLocation(double latitude, double longitude) {
        // MoveCameraCoroutine does the move on the Default dispatcher, inside the fragment's
        // lifecycle scope.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getDefault(), CoroutineStart.DEFAULT,
                (scope, continuation) -> new MoveCameraCoroutine(latitude, longitude, this).run(continuation));
    }

    public void setMyPositionMarker(LatLng latLng) {
        // The old marker is removed first, so there is never more than one own marker. With no map
        // yet, the old one is gone and none is added.
        if (myPositionMarker != null) {
            myPositionMarker.remove();
            myPositionMarker = null;
        }
        if (googleMap == null) {
            return;
        }
        // homeIconType is parsed as an index into homeIcons; a non-numeric value throws
        // NumberFormatException.
        int iconIndex = Integer.parseInt(co.jp.brisarix.rs_ms1a.app.AppSupport.getApplicationInstance().getAppSettingsMgr().homeIconType);
        myPositionMarker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(getString(R.string.map_marker_title_my_position))
                .snippet(getString(R.string.map_marker_title_my_position))
                .icon(BitmapDescriptorFactory.fromResource(app.settings.ApplicationSettingsFragment.homeIcons[iconIndex]))
                .visible(markerMode == 1));
    }

    /** Runs the pending layer updates after the camera stopped or the marker load ended. */
    public void performUpdate() {
        if (updateState != MapStates.IDLE) {
            return;
        }
        updateState = MapStates.MARKER;
        // Example: onMapReady with counter 1 and both repeater flags at 2 gives markerEnabled and
        // positionEnabled true and repeaterListEnabled false.
        markerEnabled = needsUpdate || elviVioDeleted || homeIconChanged;
        positionEnabled = needsRedraw || homeIconChanged;
        repeaterListEnabled = needsReload || repeaterChanged;
        elviVioDeleted = false;
        homeIconChanged = false;
        repeaterChanged = false;
        // A pending update always redraws in MODE_RESTORE and waits for all layers.
        viewUpdate = ViewUpdate.MODE_RESTORE;
        updateMapState(true, false);
    }

    /** Starts mapUpdateCoroutine for viewUpdate; with wait the progress dialog stays until all layers are done. */
    public void updateMapState(boolean wait, boolean showProgress) {
        // The repeater loader writes its progress message into this dialog even when it is not shown.
        // The loader also calls this from the background, so the dialog is made on the UI thread.
        requireActivity().runOnUiThread(() -> {
            // The dialog is rebuilt when the delegate or its target is missing, so later progress
            // messages always have a dialog to write into.
            if (dlgMarkerProgress == null || dlgMarkerProgress.target == null) {
                dlgMarkerProgress = new DialogDelegate(requireActivity());
                dlgMarkerProgress.setProgressMessage(getString(R.string.s_wait_for_a_moment));
            }
            // The dialog is shown only when asked for and not already showing.
            if (showProgress && !((Dialog) dlgMarkerProgress.target).isShowing()) {
                ((Dialog) dlgMarkerProgress.target).show();
            }
        });
        MapUpdateStarterKt.startMapUpdate(this, wait);
    }

    public void reloadRepeaterMarkers() {
        // The markers are cleared first, so both lists are drawn again from scratch with the
        // progress dialog shown.
        resetRepeaterList();
        viewUpdate = ViewUpdate.MODE_BOTH_RP_LST;
        updateMapState(true, true);
    }

    /** Removes every repeater marker. */
    public void resetRepeaterList() {
        requireActivity().runOnUiThread(() -> {
            // The markers are removed on the UI thread. The display flags below are reset at once
            // on the calling thread, so they read 2 even before the removal has run.
            for (RepeaterMarkerData data : rptMarkerTempList) {
                if (data.marker != null) {
                    data.marker.remove();
                }
            }
            repeaterMarkers.clear();
            rptMarkerTempList = new ArrayList<>();
        });
        dvRepDisp = 2;
        fmRepDisp = 2;
    }

    /** Reloads the received-history markers since elviVioTime. */
    public void refreshMarkers(boolean withZoom) {
        // When counter is not 1 the history is off and rows stay empty, so the posted block only
        // clears the markers.
        HistoryEntry[] rows = counter == 1
                ? new ElviVioRepository(8).getMapEntries(requireActivity(), MapFragmentBase.calendarMinutesAgo(elviVioTime))
                : new HistoryEntry[0];
        requireActivity().runOnUiThread(() -> {
            clearSelection();
            for (MarkerItem item : markerItems.values()) {
                item.marker.remove();
            }
            markerItems.clear();
            // Rows come newest first, so the first row of a station is its newest position.
            for (HistoryEntry row : rows) {
                boolean known = false;
                // Once a station has a marker, its later and older rows are skipped, so the newest
                // row wins.
                for (MarkerItem item : markerItems.values()) {
                    known |= sameStation(item, row);
                }
                if (!known) {
                    addElviVioMarker(this, row);
                }
            }
        });
        // This reports the marker layer as done through setUpdateFlag; the call does not wait for
        // the posted block.
        runFlag(UPDATE_MARKER);
    }

    /** Draws (show) or removes the route line of the tracked station. */
    public void updateRoute(boolean show, List<LatLng> points) {
        requireActivity().runOnUiThread(() -> {
            if (routeLine != null) {
                routeLine.remove();
                routeLine = null;
            }
            // With show false, or with fewer than two points, the old line is only removed.
            if (show && googleMap != null && points.size() > 1) {
                routeLine = googleMap.addPolyline(new PolylineOptions().addAll(points).width(8.0F).color(Color.BLUE));
            }
        });
        runFlag(UPDATE_ROUTE);
    }

    /** Places the own marker at the given position, else at the saved one. */
    public void updatePosition(Double latitude, Double longitude, boolean moveCamera) {
        // If either coordinate is null, the saved position is used. If that is missing too, no
        // marker is placed, but the position flag is still reported.
        LatLng latLng = latitude != null && longitude != null ? new LatLng(latitude, longitude) : savedPosition();
        requireActivity().runOnUiThread(() -> {
            if (latLng != null) {
                setMyPositionMarker(latLng);
                if (moveCamera && googleMap != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                }
            }
        });
        runFlag(UPDATE_POSITION);
    }

    LatLng savedPosition() {
        return RadioDataUtils.parseLatLng(mPref.getString("pref_key_my_position_lat", ""),
                mPref.getString("pref_key_my_position_lng", ""));
    }

    void runFlag(int flag) {
        // setUpdateFlag suspends, so it is launched in the lifecycle scope on the Default
        // dispatcher.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getDefault(), CoroutineStart.DEFAULT,
                (scope, continuation) -> setUpdateFlag(flag, continuation));
    }

    /** A history menu row was chosen. */
    void onHistoryMenu(MarkerItem item, ElviVioMarkerItemBase.MENU_ITEM_KIND kind) {
        switch (kind) {
            case TO: {
                // The caller dialog opens only when the fragment is hosted by MainActivity.
                if (requireActivity() instanceof MainActivity) {
                    ((MainActivity) requireActivity()).showCallerInfo(item.detail, item.callSign, false, this);
                }
                break;
            }
            case RX_HISTORY: {
                clearSelection();
                selectedMarkerId = item.markerId;
                // MapStates.TRACK is forced here, so the track shows and the camera moves whatever
                // the track menu state is.
                drawMarkerItem(item, true, true, MapStates.TRACK);
                break;
            }
            case DEL_RX_HISTORY: {
                showPastPoints(item);
                break;
            }
            default: {
                // The default case covers TRACKING. The route rows are read on the calling thread
                // before MODE_ROUTE is started without waiting.
                routeData = new ElviVioRepository(8).getElviVioForCall(requireActivity(), item.callSign, item.name, item.mode,
                        MapFragmentBase.calendarMinutesAgo(trackTime));
                routeFlag = 1;
                viewUpdate = ViewUpdate.MODE_ROUTE;
                updateMapState(false, false);
                break;
            }
        }
    }

    /** Delete mode: every stored point of the station becomes a marker that can be deleted. */
    void showPastPoints(MarkerItem item) {
        // Earlier delete-mode markers are cleared first, so only one station's points are shown at
        // a time.
        showPastItem();
        HistoryEntry[] rows = new ElviVioRepository(8).getElviVioForCall(requireActivity(), item.callSign, item.name, item.mode, null);
        for (HistoryEntry row : rows) {
            LatLng latLng = RadioDataUtils.parseLatLng(row.latitude, row.longitude);
            Marker marker = latLng != null ? addHistoryMarker(row, latLng, false) : null;
            if (marker != null) {
                pastMarkerItems.put(marker.getId(), createMarkerItem(marker, row));
            }
        }
        // The selection points at the station's newest marker, so the past-point menu has a
        // station to act on.
        selectedMarkerId = item.markerId;
    }

    // ── fragment ────────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPref = requireActivity().getSharedPreferences("pref_map", Context.MODE_PRIVATE);
        setHasOptionsMenu(true);
        // The value 1 means on and 2 means off, so by default only the received history is shown.
        counter = mPref.getInt("pref_key_rxhis_disp", 1);
        elviVioTime = mPref.getInt("pref_key_rxhis_time", 10080);
        frame = mPref.getInt("pref_key_track_disp", 2);
        trackTime = mPref.getInt("pref_key_track_time", 60);
        retryCount = mPref.getInt("pref_key_img_txt_disp", 2);
        imgTxtTime = mPref.getInt("pref_key_img_txt_time", 60);
        dvRpLstFlag = mPref.getInt("pref_key_dv_rep_disp", 2);
        fmRpLstFlag = mPref.getInt("pref_key_fm_rep_disp", 2);
        receiver = new OfflinePictureReceiver(this, 1);
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jp.brisarix.rs_ms1a.approot.civ.transceive.gps");
        filter.addAction("co.jp.brisarix.rs_ms1a.applicationsettings.homeicon.select");
        filter.addAction("co.jp.brisarix.rs_ms1a.elvivio.delete.rx.history");
        filter.addAction("co.jp.brisarix.rs_ms1a.approot.picture.recieve");
        filter.addAction("co.jp.brisarix.rs_ms1a.approot.picture_extra_info.recieve");
        filter.addAction("co.jp.brisarix.rs_ms1a.applicationsettings.delete.alltxt");
        filter.addAction("co.jp.brisarix.rs_ms1a.applicationsettings.delete.allimg");
        filter.addAction("co.jp.brisarix.rs_ms1a.applicationsettings.delete.img");
        filter.addAction("co.jp.brisarix.rs_ms1a.map.online.move.from.rx.history");
        filter.addAction("co.jp.brisarix.rs_ms1a.approot.import.complete.repeater");
        filter.addAction("co.jp.brisarix.rs_ms1a.approot.delete.complete.repeater");
        // From API 33 a dynamically registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            requireActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_main, container, false);
        view.findViewById(R.id.map_search_button).setOnClickListener(new app.offlinemap.ViewClickListener(1, this));
        // The map fragment is added only when none exists, so a recreated view reuses it.
        // commitNow makes it findable on the next line.
        if (getChildFragmentManager().findFragmentById(R.id.map_container) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, SupportMapFragment.newInstance()).commitNow();
        }
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // MainActivity is told as soon as the map exists.
        sendMapState(true);
        map.setMapType(mapType == 1 ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL);
        map.setInfoWindowAdapter(new InfoWindowAdapterImpl(this));
        map.setOnMarkerClickListener(new MarkerClickListener(this));
        map.setOnInfoWindowClickListener(new InfoWindowClickListener(this));
        map.setOnCameraIdleListener(new CameraIdleListener(this));
        LatLng saved = savedPosition();
        // The camera opens at zoom 10.5 on the saved position, or on defaultPosition when none is
        // saved.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(saved != null ? saved : defaultPosition, 10.5F, 0.0F, 0.0F)));
        showMyPosition();
        // The first update asks for the history only when it is on, always asks for the own
        // position, and asks for repeaters when either list is on.
        needsUpdate = counter == 1;
        needsRedraw = true;
        needsReload = dvRpLstFlag == 1 || fmRpLstFlag == 1;
        performUpdate();
    }

    /** Tells MainActivity whether the map can take a move (LocationBroadcastJob waits for it). */
    void sendMapState(boolean ready) {
        Intent intent = new Intent("co.jp.brisarix.rs_ms1a.map.online.state");
        // setPackage limits the broadcast to this app. Both extras carry the same value.
        intent.setPackage(requireActivity().getPackageName());
        intent.putExtra("intent_key_state_ready_flag", ready);
        intent.putExtra("intent_key_state_show_flag", ready);
        requireActivity().sendBroadcast(intent);
    }

    /** Reads the own position from the radio (or the saved one) and shows it. */
    public void showMyPosition() {
        // A request made while a read is running is only remembered in myPositionPending.
        if (myPositionJob != null) {
            myPositionPending = true;
            return;
        }
        myPositionJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getDefault(),
                CoroutineStart.DEFAULT, (scope, continuation) -> new ShowRadioInfoCoroutine(this, null, 0).invoke(continuation));
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered from the same activity it was registered with in onCreate,
        // before the base is torn down.
        requireActivity().unregisterReceiver(receiver);
        sendMapState(false);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared before inflating, so its items are not added twice.
        menu.clear();
        inflater.inflate(R.menu.mapmain_menu_list, menu);
        optionMenu = menu;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        optionMenu = menu;
        // The menu is adjusted each time it is prepared, so it matches the current modes.
        reload();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.map_menu_my_position) {
            showMyPosition();
        } else if (id == R.id.map_menu_radio_info) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getDefault(), CoroutineStart.DEFAULT,
                    (scope, continuation) -> new ShowRadioInfoCoroutine(this, null, 1).invoke(continuation));
        } else if (id == R.id.map_menu_search) {
            onButtonClick();
        } else if (id == R.id.map_menu_dv_rep_on || id == R.id.map_menu_dv_rep_off) {
            // The progress dialog is shown only when a list is turned on.
            dvRpLstFlag = id == R.id.map_menu_dv_rep_on ? 1 : 2;
            putPrefInt(dvRpLstFlag, "pref_key_dv_rep_disp");
            viewUpdate = ViewUpdate.MODE_DV_RP_LST;
            updateMapState(true, dvRpLstFlag == 1);
        } else if (id == R.id.map_menu_fm_rep_on || id == R.id.map_menu_fm_rep_off) {
            fmRpLstFlag = id == R.id.map_menu_fm_rep_on ? 1 : 2;
            putPrefInt(fmRpLstFlag, "pref_key_fm_rep_disp");
            viewUpdate = ViewUpdate.MODE_FM_RP_LST;
            updateMapState(true, fmRpLstFlag == 1);
        } else if (id == R.id.map_menu_rx_on) {
            showElviVioIntervalDialog(true);
        } else if (id == R.id.map_menu_rx_off) {
            applyElviVioTime(false);
        } else if (id == R.id.map_menu_track_on) {
            // The track is drawn for the selected marker, which may be null when nothing is
            // selected.
            showTrackIntervalDialog(true, true, markerItems.get(selectedMarkerId));
        } else if (id == R.id.map_menu_track_off) {
            showTrackInfo(false, null);
        } else if (id == R.id.map_menu_img_txt_on) {
            showImgTxtIntervalDialog(true);
        } else if (id == R.id.map_menu_img_txt_off) {
            applyImgTxtTime(false);
        } else if (id == R.id.map_menu_map_type_on || id == R.id.map_menu_map_type_off) {
            mapType = id == R.id.map_menu_map_type_on ? 1 : 0;
            if (googleMap != null) {
                googleMap.setMapType(mapType == 1 ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL);
            }
        } else if (id == R.id.map_menu_marker_on || id == R.id.map_menu_marker_off) {
            markerMode = id == R.id.map_menu_marker_on ? 1 : 0;
            if (myPositionMarker != null) {
                myPositionMarker.setVisible(markerMode == 1);
            }
        } else if (id == R.id.map_menu_nearby_on || id == R.id.map_menu_nearby_off) {
            nearbyMode = id == R.id.map_menu_nearby_on ? 1 : 0;
            // The follow mode simply mirrors the nearby menu state.
            rxPositionFollowMode = nearbyMode;
        } else if (id == R.id.map_menu_hidden_on || id == R.id.map_menu_hidden_off) {
            hiddenMode = id == R.id.map_menu_hidden_on ? 1 : 0;
            // Only markerItems are switched here; markers added later follow hiddenMode through
            // addHistoryMarker.
            for (MarkerItem marker : markerItems.values()) {
                marker.marker.setVisible(hiddenMode != 1);
            }
        } else {
            // Ids not handled here go to the base, which skips the menu refresh below.
            return super.onOptionsItemSelected(item);
        }
        // Invalidating the menu leads to onPrepareOptionsMenu and reload, so the other item of
        // each on/off pair appears.
        requireActivity().invalidateOptionsMenu();
        return true;
    }

    // ── MapFragmentBase ─────────────────────────────────────────────────────

    /** Shows one item of each on/off pair of the menu. */
    @Override
    public void reload() {
        // size() > 0 ensures the menu has been inflated before its items are switched.
        if (optionMenu != null && optionMenu.size() > 0) {
            new DispatchTask(this, 11, getResources()).run();
        }
    }

    @Override
    public void showTrackInfo(boolean show, Calendar ago) {
        // The value 1 shows the track and 2 hides it. A selected station is redrawn at once, and
        // the ago argument is not read.
        frame = show ? 1 : 2;
        putPrefInt(frame, "pref_key_track_disp");
        MarkerItem item = markerItems.get(selectedMarkerId);
        if (item != null) {
            drawMarkerItem(item, true, false, MapStates.forMode(frame));
        }
        reload();
    }

    @Override
    public void showReceiveInfo(boolean show, Calendar ago) {
        // The receive and track menu paths lead to the same handling.
        showTrackInfo(show, ago);
    }

    /** Picture marker: its position with caller, destination, picture number and date. */
    @Override
    public void showMarkerInfo(LatLng point, String call, String date, String freq, String mode) {
        if (googleMap != null) {
            // Example: showItem passes caller A, destination B, picture 3 and day D, which give
            // the title "A > B" and the snippet "3 D".
            imgTxtMarkers.add(googleMap.addMarker(new MarkerOptions().position(point).title(call + " > " + date)
                    .snippet(freq + " " + mode).icon(BitmapDescriptorFactory.fromResource(2131231985))));
        }
    }

    /** Text marker: its position with caller, destination, picture number, message and date. */
    @Override
    public void showDetails(LatLng key, String station, String date, String frequency, String mode, String label) {
        if (googleMap != null) {
            // From showStationAt, headerPart and footerPart make the title and textPart is the
            // snippet.
            imgTxtMarkers.add(googleMap.addMarker(new MarkerOptions().position(key).title(station + " > " + date)
                    .snippet(mode).icon(BitmapDescriptorFactory.fromResource(2131231986))));
        }
    }

    @Override
    public void applyImgTxtTime(boolean show) {
        retryCount = show ? 1 : 2;
        putPrefInt(retryCount, "pref_key_img_txt_disp");
        if (show && googleMap != null) {
            // The area is one degree on each side of the camera centre. Example: a centre of 35.0,
            // 139.0 gives the corners 36, 138 and 34, 140.
            LatLng center = googleMap.getCameraPosition().target;
            updateImgTxtInfo(new LatLng(center.latitude + 1.0, center.longitude - 1.0),
                    new LatLng(center.latitude - 1.0, center.longitude + 1.0), true);
        }
        if (!show) {
            // Turning the mode off removes every picture and text marker and empties the list.
            for (Marker marker : imgTxtMarkers) {
                marker.remove();
            }
            imgTxtMarkers.clear();
        }
        reload();
    }

    @Override
    public void applyElviVioTime(boolean show) {
        // Turning the history on is left to the base's updateReceiveInfo. Turning it off stores 2
        // and removes all history markers.
        if (show) {
            updateReceiveInfo(true);
            return;
        }
        counter = 2;
        putPrefInt(2, "pref_key_rxhis_disp");
        clearSelection();
        for (MarkerItem item : markerItems.values()) {
            item.marker.remove();
        }
        markerItems.clear();
        reload();
    }

    @Override
    public void showItem(FrameBuilder item) {
        LatLng latLng = RadioDataUtils.parseLatLng(item.latitude, item.longitude);
        // A frame without a parsable position adds no marker.
        if (latLng != null) {
            showMarkerInfo(latLng, item.callerCallsign, item.destCallsign, String.valueOf(item.pictureNo), item.receiveDay);
        }
    }

    @Override
    public void showList(List<HistoryEntry> list) {
        for (HistoryEntry entry : list) {
            if (entry != null) {
                boolean known = false;
                // Stations that already have a marker are skipped, so a list entry never moves an
                // existing marker.
                for (MarkerItem item : markerItems.values()) {
                    known |= sameStation(item, entry);
                }
                if (!known) {
                    addElviVioMarker(this, entry);
                }
            }
        }
    }

    @Override
    public void showStationAt(SlowDataText data, LatLng point) {
        showDetails(point, data.headerPart, data.footerPart, String.valueOf(data.index), data.textPart, data.encodedText);
    }

    // ── CallsignActionListener: the radio was set from a marker or repeater ──

    @Override
    public void onSave(String shortName, String longName, boolean auto) {
        // Saving, updating and dismissing all refresh MainActivity's display; cancelling changes
        // nothing.
        refreshActivity();
    }

    @Override
    public void onUpdate(String shortName, String longName, boolean auto) {
        refreshActivity();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
        refreshActivity();
    }

    void refreshActivity() {
        // The refresh happens only when the fragment is hosted by MainActivity.
        if (requireActivity() instanceof MainActivity) {
            ((MainActivity) requireActivity()).refreshDisplay();
        }
    }
}
