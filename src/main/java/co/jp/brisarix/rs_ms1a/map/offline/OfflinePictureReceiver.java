/*
 * Dispatches map broadcasts to a map fragment picked by kind: 0 casts the host to
 * OfflineMapFragment and any other value casts it to MapMainFragment, so kind must match the
 * host's class. Received GPS positions become markers. Drawing results from the offline surface
 * set up or tear down its layers. Deletions and repeater changes set flags on the online fragment.
 * handlePictureInfo holds a picture key in three string fields, and applyPendingPicture shows it
 * on the next GPS broadcast and then clears it, while handlePictureExtraInfo shows a picture at
 * once. Exceptions during dispatch are swallowed, so a failing step just ends handling of that
 * broadcast.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import app.callbacks.RadioDataUtils;
import app.db.ElviVioRepository;
import app.dialog.DialogDelegate;
import app.radio.HistoryEntry;
import app.radio.FrameBuilder;
import app.radio.SlowDataText;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.data.PictureSaveTblCtl;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl;
import co.jp.brisarix.rs_ms1a.map.online.MapActionRunnable;
import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment;
import co.jp.brisarix.rs_ms1a.map.online.MarkerItem;
import co.jp.brisarix.rs_ms1a.map.online.SetCenterContinuation;
import app.tasks.PairedDevicePicker;
import map.ui.MapFragmentBase;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Receives map related broadcasts. Kind 0 serves the offline map fragment,
 * any other kind serves the online map fragment.
 */
public final class OfflinePictureReceiver extends BroadcastReceiver {
    /**
     * 0 selects the offline branch of onReceive; the value stays fixed for the receiver's life.
     */
    public final int kind;
    /**
     * owner and mapHost both hold the constructor's host; onReceive uses owner and the picture
     * helpers use mapHost.
     */
    public final MapFragmentBase owner;
    public final MapFragmentBase mapHost;
    /**
     * These three fields form the pending picture key and are empty when nothing is pending.
     * handlePictureInfo writes them and applyPendingPicture resets them.
     */
    public String mCallerCallSign = "";
    public String mDestCallSign = "";
    public String mPicNo = "";

    public OfflinePictureReceiver(MapFragmentBase host, int kind) {
        super();
        this.kind = kind;
        this.owner = host;
        this.mapHost = host;
    }

    /** Shows the picture and text markers of the picture named by the intent's extras. */
    public final void handlePictureExtraInfo(Context context, Intent intent) {
        MapFragmentBase host = mapHost;
        // retryCount carries pref_key_img_txt_disp; at any value other than 1 the broadcast is
        // ignored.
        if (host.retryCount == 1) {
            String callerCallSign = intent.getStringExtra("string_key_callercallsign");
            if (callerCallSign == null) {
                // Missing extras become empty strings, so the lookups below never get null keys.
                callerCallSign = "";
            }
            String destCallSign = intent.getStringExtra("string_key_destcallsign");
            if (destCallSign == null) {
                destCallSign = "";
            }
            String picNo = intent.getStringExtra("string_key_picture_no");
            if (picNo == null) {
                picNo = "";
            }
            PictureSaveTblCtl pictureCtl = new PictureSaveTblCtl();
            FragmentActivity activity = host.requireActivity();
            // An empty or non-numeric picture number throws NumberFormatException here. This
            // method does not catch it, so onReceive's catch ends the broadcast with no markers.
            FrameBuilder data = pictureCtl.findPicture(activity, callerCallSign, destCallSign, Integer.valueOf(picNo).intValue());
            if (data != null) {
                LatLng position = RadioDataUtils.parseLatLng(data.latitude, data.longitude);
                if (position != null) {
                    // The picture marker needs a parsable position; without one, the text details
                    // below are skipped too.
                    host.showMarkerInfo(position, callerCallSign, destCallSign, picNo, data.receiveDay);
                }
                TextTransferHistoryTblCtl textCtl = new TextTransferHistoryTblCtl(host.requireActivity());
                host.requireActivity();
                // Looks up the text sent with the same caller, destination and picture number. A
                // record with typeCode -1 shows no details.
                SlowDataText ttd = textCtl.findHistory(callerCallSign, destCallSign, Integer.valueOf(picNo).intValue(), 1);
                if (position != null && ttd != null && ttd.typeCode != -1) {
                    host.showDetails(position, ttd.headerPart, ttd.footerPart, picNo, ttd.textPart,
                            ttd.encodedText);
                }
            }
        }
    }

    /** Remembers the picture named by the intent's extras until the next position update. */
    public final void handlePictureInfo(Context context, Intent intent) {
        // Only the latest picture is kept, because each call overwrites all three fields. When
        // retryCount is not 1, the earlier pending values stay as they are.
        if (mapHost.retryCount == 1) {
            String callerCallSign = intent.getStringExtra("string_key_callercallsign");
            mCallerCallSign = callerCallSign == null ? "" : callerCallSign;
            String destCallSign = intent.getStringExtra("string_key_destcallsign");
            mDestCallSign = destCallSign == null ? "" : destCallSign;
            String picNo = intent.getStringExtra("string_key_picture_no");
            mPicNo = picNo != null ? picNo : "";
        }
    }

    public final void onBeforeDispatch(Context context, Intent intent) {
    }

    /** Shows the markers of the remembered picture, then forgets it. */
    public final void applyPendingPicture() {
        String picNo = mPicNo;
        MapFragmentBase host = mapHost;
        try {
            // isBlank skips the lookup when nothing is pending, e.g. right after an earlier call
            // cleared the fields.
            if (host.retryCount == 1 && !StringsKt.isBlank(picNo)) {
                PictureSaveTblCtl pictureCtl = new PictureSaveTblCtl();
                FragmentActivity activity = host.requireActivity();
                String callerCallSign = mCallerCallSign;
                String destCallSign = this.mDestCallSign;
                // This is the same lookup as handlePictureExtraInfo, keyed by the stored fields,
                // but here a bad number is caught below instead of reaching onReceive.
                FrameBuilder data = pictureCtl.findPicture(activity, callerCallSign, destCallSign, Integer.valueOf(picNo).intValue());
                if (data != null) {
                    LatLng position = RadioDataUtils.parseLatLng(data.latitude, data.longitude);
                    if (position != null) {
                        host.showMarkerInfo(position, mCallerCallSign, this.mDestCallSign, mPicNo, data.receiveDay);
                    }
                    TextTransferHistoryTblCtl textCtl = new TextTransferHistoryTblCtl(host.requireActivity());
                    host.requireActivity();
                    SlowDataText ttd = textCtl.findHistory(mCallerCallSign, this.mDestCallSign, Integer.valueOf(mPicNo).intValue(), 1);
                    if (position != null && ttd != null && ttd.typeCode != -1) {
                        host.showDetails(position, ttd.headerPart, ttd.footerPart, mPicNo, ttd.textPart,
                                ttd.encodedText);
                    }
                }
            }
        } catch (NumberFormatException e) {
            // An unparsable picture number shows no markers.
        }
        // Reached after the lookup or after a NumberFormatException, so the pending picture is
        // dropped whether or not it was shown, e.g. when retryCount was not 1.
        mCallerCallSign = "";
        this.mDestCallSign = "";
        mPicNo = "";
    }

    @java.lang.Override()
    public final void onReceive(Context context, Intent intent) {
        MapFragmentBase host = this.owner;
        // Each branch first reads the action in its own try and returns silently on a null action
        // or any exception. It then casts the host and dispatches by action in a second try that
        // swallows every exception.
        switch (this.kind) {
            case 0: {
                String action;
                boolean isGpsAction;
                try {
                    onBeforeDispatch(context, intent);
                    action = intent.getAction();
                    if (action == null) {
                        return;
                    }
                    isGpsAction = "co.jp.brisarix.rs_ms1a.approot.civ.transceive.gps".equals(action);
                } catch (Exception e) {
                    return;
                }
                // The cast sits outside the try, so a host that is not an OfflineMapFragment makes
                // onReceive throw.
                OfflineMapFragment fragment = (OfflineMapFragment) host;
                try {
                    if (isGpsAction) {
                        // A GPS broadcast is what shows a picture remembered by handlePictureInfo.
                        if (fragment.mapSurfaceView != null && fragment.overlayGroup != null) {
                            applyPendingPicture();
                        }
                        // Here any counter value except 2 lets received positions through, while
                        // the online branch needs exactly 1.
                        if (fragment.mapSurfaceView != null && fragment.counter != 2
                                && fragment.elviVioLayer != null) {
                            String rxData = intent.getStringExtra("string_key_rx_data");
                            HistoryEntry entry;
                            if (rxData != null) {
                                // rx_data is parsed as an integer record id; a non-numeric value
                                // throws and is swallowed, so no marker is drawn.
                                entry = new ElviVioRepository(8).getElviVio(fragment.requireActivity(),
                                        Integer.parseInt(rxData));
                            } else {
                                entry = null;
                            }
                            // Stations of the repeater list are not shown as received positions
                            if (entry != null
                                    && ("".equals(entry.caller)
                                            || !new RepeaterListTblCtl(0).hasRepeater(fragment.requireActivity(), entry.caller))
                                    && !"".equals(entry.latitude) && !"".equals(entry.longitude)
                                    && RadioDataUtils.parseLatLng(entry.latitude, entry.longitude) != null) {
                                // An entry with an empty caller skips the repeater lookup. The
                                // marker is drawn only when both coordinates are non-empty and
                                // parse.
                                OfflineMapFragment.updateRxMarker(fragment, entry);
                            }
                        }
                    } else if ("co.jp.brisarix.rs_ms1a.map.offline.surface.view.draw_failure_end".equals(action)) {
                        // Drawing failed, so every view in the host is removed and each layer
                        // reference is nulled. Scrolling and GPS updates then do nothing until a
                        // new surface is set.
                        PairedDevicePicker binding = fragment.binding;
                        ((FrameLayout) binding.host).removeAllViews();
                        fragment.mapSurfaceView = null;
                        fragment.myPositionView = null;
                        fragment.elviVioLayer = null;
                        fragment.trackingView = null;
                        fragment.overlayGroup = null;
                        DialogDelegate dialog = fragment.mapLoadProgress;
                        if (dialog != null) {
                            dialog.dismissProgress();
                        }
                        // Nulling the progress reference also lifts onScroll's block, which waits
                        // for it to be null.
                        fragment.mapLoadProgress = null;
                    } else if ("co.jp.brisarix.rs_ms1a.map.offline.surface.view.draw_end".equals(action)) {
                        OfflineMapSurfaceView mapView = fragment.mapSurfaceView;
                        if (mapView != null) {
                            // Layer setup also needs displaySize; without it a draw_end broadcast
                            // changes nothing, and the progress dialog stays open.
                            Integer[] areaIds = fragment.displaySize;
                            if (areaIds != null) {
                                // -1 is the default for a missing preference and is treated as
                                // unset.
                                int rxHisDisp = fragment.mPref.getInt("pref_key_rxhis_disp", -1);
                                int rxHisTime = fragment.mPref.getInt("pref_key_rxhis_time", -1);
                                int trackDisp = fragment.mPref.getInt("pref_key_track_disp", -1);
                                int trackTime = fragment.mPref.getInt("pref_key_track_time", -1);
                                int imgTxtDisp = fragment.mPref.getInt("pref_key_img_txt_disp", -1);
                                int imgTxtTime = fragment.mPref.getInt("pref_key_img_txt_time", -1);
                                // Unset preferences fall back to their defaults
                                if (rxHisDisp == -1) {
                                    // Only rxHisDisp is checked here. When it is set but rxHisTime
                                    // is missing, elviVioTime becomes -1. When it is unset, both
                                    // defaults are written: display 1 and time 10080.
                                    fragment.putPrefInt(1, "pref_key_rxhis_disp");
                                    fragment.counter = 1;
                                    fragment.putPrefInt(10080, "pref_key_rxhis_time");
                                    fragment.elviVioTime = 10080;
                                } else {
                                    fragment.counter = rxHisDisp;
                                    fragment.elviVioTime = rxHisTime;
                                }
                                // Track settings need both values. For example, trackDisp 1 with
                                // trackTime -1 writes display 2 and sets trackTime to -1 without
                                // storing it.
                                if (-1 != trackDisp && -1 != trackTime) {
                                    fragment.frame = trackDisp;
                                    fragment.trackTime = trackTime;
                                } else {
                                    fragment.putPrefInt(2, "pref_key_track_disp");
                                    fragment.frame = 2;
                                    fragment.trackTime = -1;
                                }
                                // The picture and text settings follow the same rule: a missing
                                // value in either preference falls back to display 2 with time -1.
                                if (-1 != imgTxtDisp && -1 != imgTxtTime) {
                                    fragment.retryCount = imgTxtDisp;
                                    fragment.imgTxtTime = imgTxtTime;
                                } else {
                                    fragment.putPrefInt(2, "pref_key_img_txt_disp");
                                    fragment.retryCount = 2;
                                    fragment.imgTxtTime = -1;
                                }
                                // Dismissed before the layer is added, so onScroll accepts
                                // scrolling again from here on.
                                DialogDelegate dialog = fragment.mapLoadProgress;
                                if (dialog != null) {
                                    dialog.dismissProgress();
                                }
                                fragment.mapLoadProgress = null;
                                // Every draw_end builds a new MyPositionLayer from the surface's
                                // current corner positions and replaces the earlier reference.
                                fragment.addLayer(fragment.myPositionView = new MyPositionLayer(fragment.requireActivity(),
                                        areaIds, mapView.getLeftTopPosition(), mapView.getRightBottomPosition(),
                                        new OfflineMapClickListener(fragment, 3), new OfflineMapClickListener(fragment, 4)));
                                // IsSurfaceViewRestore defaults to false when the extra is absent.
                                OfflineMapFragment.moveMyPosition(fragment, false,
                                        intent.getBooleanExtra("IsSurfaceViewRestore", false));
                                // The time filters are applied only to layers whose display value
                                // is 1.
                                if (fragment.counter == 1) {
                                    fragment.applyElviVioTime(true);
                                }
                                if (fragment.retryCount == 1) {
                                    fragment.applyImgTxtTime(true);
                                }
                            }
                        }
                    } else if ("co.jp.brisarix.rs_ms1a.approot.picture.recieve".equals(action)) {
                        // Picture broadcasts are handled only while both the surface and the
                        // overlay group exist; otherwise they are dropped, not queued.
                        if (fragment.mapSurfaceView != null && fragment.overlayGroup != null) {
                            handlePictureInfo(context, intent);
                        }
                    } else if ("co.jp.brisarix.rs_ms1a.approot.picture_extra_info.recieve".equals(action)
                            && fragment.mapSurfaceView != null && fragment.overlayGroup != null) {
                        handlePictureExtraInfo(context, intent);
                    }
                } catch (Exception e) {
                }
                return;
            }
            default: {
                String action;
                boolean isRepeaterImport;
                try {
                    onBeforeDispatch(context, intent);
                    action = intent.getAction();
                    if (action == null) {
                        return;
                    }
                    // Repeater import and delete completion share one path, taken by the else
                    // branch below.
                    isRepeaterImport = "co.jp.brisarix.rs_ms1a.approot.import.complete.repeater".equals(action);
                } catch (Exception e) {
                    return;
                }
                MapMainFragment fragment = (MapMainFragment) host;
                try {
                    if (!isRepeaterImport && !"co.jp.brisarix.rs_ms1a.approot.delete.complete.repeater".equals(action)) {
                        if ("co.jp.brisarix.rs_ms1a.approot.civ.transceive.gps".equals(action)) {
                            if (fragment.googleMap != null) {
                                applyPendingPicture();
                            }
                            // Here received positions are added only when counter is exactly 1.
                            if (fragment.googleMap != null && fragment.counter == 1) {
                                String rxData = intent.getStringExtra("string_key_rx_data");
                                if (rxData != null) {
                                    ElviVioRepository repository = new ElviVioRepository(8);
                                    HistoryEntry entry = repository.getElviVio(fragment.requireActivity(),
                                            Integer.parseInt(rxData));
                                    // Stations of the repeater list are not shown as received positions
                                    if (entry != null && ("".equals(entry.caller)
                                            || !new RepeaterListTblCtl(0).hasRepeater(fragment.requireActivity(), entry.caller))) {
                                        // Takes the caller name from the latest entry with the same
                                        // call sign and repeaters; a null result throws and is
                                        // swallowed.
                                        entry.callerType = repository.getLatest(fragment.requireActivity(), entry.caller,
                                                entry.rxRpt1, entry.rxRpt2).callerType;
                                        if (!"".equals(entry.latitude) && !"".equals(entry.longitude)) {
                                            // When the selected marker belongs to the same caller
                                            // and both repeaters, the selection is cleared before
                                            // the new marker is added. A missing item compares as
                                            // null and so matches only null fields.
                                            if (fragment.selectedMarkerId.length() > 0) {
                                                MarkerItem item = (MarkerItem) fragment.markerItems.get(fragment.selectedMarkerId);
                                                if (Objects.equals(item != null ? item.callSign : null, entry.caller)
                                                        && Objects.equals(item != null ? item.repeater1 : null, entry.rxRpt1)
                                                        && Objects.equals(item != null ? item.repeater2 : null, entry.rxRpt2)) {
                                                    fragment.clearSelection();
                                                }
                                            }
                                            MapMainFragment.addElviVioMarker(fragment, entry);
                                            LatLng position = RadioDataUtils.parseLatLng(entry.latitude, entry.longitude);
                                            GoogleMap map = fragment.googleMap;
                                            // Follow mode 1 recentres the camera on the new
                                            // position, keeping the zoom and setting tilt and
                                            // bearing to 0.
                                            if (map != null && fragment.rxPositionFollowMode == 1) {
                                                CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(position,
                                                        map.getCameraPosition().zoom, 0.0F, 0.0F));
                                                map.moveCamera(update);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if ("co.jp.brisarix.rs_ms1a.applicationsettings.homeicon.select".equals(action)) {
                            // This and the following deletion branches only set flags on the
                            // fragment; nothing here redraws the map.
                            fragment.homeIconChanged = true;
                        } else if ("co.jp.brisarix.rs_ms1a.elvivio.delete.rx.history".equals(action)) {
                            if (fragment.googleMap != null && fragment.counter == 1) {
                                fragment.elviVioDeleted = true;
                            }
                        } else if ("co.jp.brisarix.rs_ms1a.approot.picture.recieve".equals(action)) {
                            if (fragment.googleMap != null) {
                                handlePictureInfo(context, intent);
                            }
                        } else if ("co.jp.brisarix.rs_ms1a.approot.picture_extra_info.recieve".equals(action)) {
                            if (fragment.googleMap != null) {
                                handlePictureExtraInfo(context, intent);
                            }
                        } else if ("co.jp.brisarix.rs_ms1a.applicationsettings.delete.alltxt".equals(action)) {
                            if (fragment.googleMap != null && fragment.retryCount == 1) {
                                fragment.pictureTextChanged = true;
                            }
                        } else if ("co.jp.brisarix.rs_ms1a.applicationsettings.delete.allimg".equals(action)) {
                            if (fragment.googleMap != null && fragment.retryCount == 1) {
                                fragment.pictureTextChanged = true;
                            }
                        } else if ("co.jp.brisarix.rs_ms1a.applicationsettings.delete.img".equals(action)) {
                            if (fragment.googleMap != null && fragment.retryCount == 1) {
                                // Takes the boolean_img_position extra, false when absent, so this
                                // can also set a flag that was true back to false.
                                fragment.pictureTextChanged = intent.getBooleanExtra("boolean_img_position", false);
                            }
                        } else if ("co.jp.brisarix.rs_ms1a.map.online.move.from.rx.history".equals(action)) {
                            // Missing coordinates default to 0.0.
                            double latitude = intent.getDoubleExtra("intent_key_lat_flag", 0.0);
                            double longitude = intent.getDoubleExtra("intent_key_lng_flag", 0.0);
                            // The loading dialog is created once and reused for later broadcasts.
                            if (fragment.loadingDialog == null) {
                                fragment.loadingDialog = new DialogDelegate(0);
                            }
                            // MapActionRunnable goes to the UI thread, while the centring work
                            // runs on the default dispatcher in a scope created here.
                            fragment.requireActivity().runOnUiThread(new MapActionRunnable(fragment, 0));
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                    new SetCenterContinuation(latitude, longitude, null, (MapMainFragment) host));
                        }
                    } else if ((fragment.dvRepDisp != 2 || fragment.fmRepDisp != 2)
                            && fragment.googleMap != null) {
                        // Reached for repeater import or delete when either repeater display
                        // setting is not 2. The flag is set even when no reload follows.
                        fragment.repeaterChanged = true;
                        FragmentActivity activity = fragment.requireActivity();
                        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
                        // Markers are reloaded now only when the activity is a MainActivity
                        // reporting itself active; otherwise just the flag records the change.
                        if (mainActivity != null && mainActivity.isActive()) {
                            fragment.reloadRepeaterMarkers();
                        }
                    }
                } catch (Exception e) {
                }
                return;
            }
        }
    }
}
