/*
 * Runs the offline map screen: a fragment that puts a surface view of a stored map tile into a
 * frame and stacks marker layers above it for received station tracks, position trails, received
 * pictures and text messages, and the user's own position. Data comes in through static update
 * helpers, a broadcast receiver registered for each view, and callback overrides, and most kinds
 * are placed only when their position parses and lies inside the tile's corners. Three on/off
 * states from the base class decide which layers exist and which item of each on/off pair shows in
 * the options menu: counter for receive history, frame for tracking, and retryCount for
 * image/text. Switching a layer off writes 2 to its preference key. Touches are matched to markers
 * by rectangle overlap and lead to selection or detail dialogs. onPause tears the frame down, and
 * onResume rebuilds the map from the application-level backup or, on the first resume without one,
 * asks the user to pick a map.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBindings;

import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.data.PictureSaveTblCtl;
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl;
import co.jp.brisarix.rs_ms1a.map.online.MarkerItem;
import co.jp.brisarix.rs_ms1a.map.online.ElviVioMarkerItemBase;
import co.jp.brisarix.rs_ms1a.map.online.ShowRadioInfoCoroutine;

import com.google.android.gms.maps.model.LatLng;

import constants.Constants;
import app.db.ElviVioRepository;
import app.dialog.AlertDialogBuilder;
import app.dialog.DialogDelegate;
import app.export.ListItemClickHandler;
import app.export.OnItemClickDispatcher;
import map.ui.MapFragmentBase;
import app.radio.FrameBuilder;
import app.radio.HistoryEntry;
import app.radio.MapTile;
import app.radio.RadioConfig;
import app.radio.SlowDataText;
import app.radio.TextFieldsB;
import app.dialogs.CallsignActionListener;
import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;
import app.radio.sync.SortComparator;
import app.tasks.DispatchTask;
import app.tasks.PairedDevicePicker;
import app.callbacks.RadioDataUtils;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Implements CallsignActionListener; onSave and onCancel are empty, while onUpdate and onDismiss
 * refresh the host MainActivity.
 */
public final class OfflineMapFragment extends MapFragmentBase implements CallsignActionListener {

    /**
     * Wraps the root RelativeLayout as target and the layer FrameLayout as host. Every layer add
     * and remove goes through binding.host, so these calls only work between onCreateView and the
     * view's destruction.
     */
    public PairedDevicePicker binding;
    public Menu optionMenu;

    // For Gesture
    public ScaleGestureDetector scaleGestureDetector;
    public GestureDetector gestureDetector;

    // For History Data
    public ArrayList rxData;
    /**
     * Non-null while a non-silent moveMyPosition request has its spinner stored; moveMyPosition
     * does nothing while it is set.
     */
    public DialogDelegate myPositionProgress;
    /**
     * Spinner shown by showMapLoadProgress while a map without a backup bitmap loads; onPause
     * dismisses it and clears this field.
     */
    public DialogDelegate mapLoadProgress;
    public AlertDialog reSelectDialog;
    /**
     * Kept so showSelectMapDialog and onResume can skip opening a second selector while one is
     * showing.
     */
    public AlertDialog selectMapDialog;
    /**
     * Shared by the picture, text, station and selection dialogs, so only one of them can be
     * showing at a time.
     */
    public AlertDialog markerDialog;

    // View screen size
    public Integer[] displaySize;

    // Main Components
    public OfflineMapSurfaceView mapSurfaceView;
    /**
     * The receive-history TrackLayer. Its trackViews list gains each new TrackView together with
     * rxData, so the two lists hold the same markers.
     */
    public TrackLayer elviVioLayer;
    /**
     * Trail overlay built by showReceiveInfo. updateRxMarker hands it rxData and redraws it when a
     * station moves while tracking is on.
     */
    public TrackOverlayView trackingView;
    /**
     * Own-position layer. updateMyPositionBounds refreshes its corner positions.
     */
    public MyPositionLayer myPositionView;
    /**
     * Image/text layer holding rxImgList and rxTxtList. It is null while that layer is off, and
     * the marker add methods then build a marker but never place it.
     */
    public MapOverlayGroup overlayGroup;

    /**
     * Zoom factor. onResume restores it from the application backup, and it is reset to 1.0 in
     * onCreateView and when the backup has no bitmap.
     */
    public float scale = 1.0F;

    public boolean isScaling;

    /**
     * Set in onCreate and cleared once the first map selector opens, so a later resume without a
     * map does not reopen it.
     */
    public boolean isFirstResume = true;

    /**
     * Wall-clock milliseconds of the last onResume that built a map view.
     */
    public long resumeTime;

    /**
     * Receives the five actions listed in onCreateView while the fragment's view exists.
     */
    public OfflinePictureReceiver mOffMapRcv;

    /**
     * Feeds one received history entry into the receive-history markers. An unknown station gets a
     * new marker if it lies on the map, and a known one gets its trail extended when its position
     * changed. The method is static and takes the fragment, so it reads and writes the fragment's
     * fields directly.
     */
    public static final void updateRxMarker(OfflineMapFragment fragment, HistoryEntry rxData) {
        // An entry whose coordinates do not parse is dropped with no effect.
        LatLng location = RadioDataUtils.parseLatLng(rxData.latitude, rxData.longitude);
        if (location != null) {
            String caller = rxData.caller;
            String ssid = rxData.ssid;
            String gpsSymbol = rxData.symbol;
            // A station is keyed by caller, ssid and symbol together, so the same caller with a
            // different ssid gets a marker of its own.
            TrackView mrk = fragment.findRxMarker(caller, ssid, gpsSymbol);
            if (mrk == null) {
                // createRxMarker returns null for a position outside the loaded map. Such a
                // station gets no marker now but is tried again on its next report.
                TrackView newTrack = fragment.createRxMarker(rxData);
                if (newTrack != null) {
                    ArrayList trackList = fragment.rxData;
                    if (trackList != null) {
                        // The marker goes into both rxData and the layer's trackViews. Hit tests
                        // read rxData, so both lists have to gain it together.
                        trackList.add(newTrack);
                    }
                    TrackLayer trackLayer = fragment.elviVioLayer;
                    if (trackLayer != null) {
                        trackLayer.trackViews.add(newTrack);
                        trackLayer.addTrackView(newTrack);
                    }
                }
            } else {
                LatLng lastPosition = mrk.getLastPosition();
                // When isPositionChanged reports no change, the receive time and GPS message stay
                // as they were.
                if (MapFragmentBase.isPositionChanged(lastPosition, location)) {
                    if (mrk.trackingList == null) {
                        mrk.trackingList = new ArrayList<>();
                    }
                    // The newest position goes in at index 0, which showRxMarkerInfoDialog reads
                    // as the current position. The trail grows by one entry per move.
                    mrk.trackingList.add(0, location);
                    mrk.setRecvTime(rxData.receivedDate);
                    mrk.setGpsMsg(rxData.gpsMessage);
                    TrackLayer trackLayer = fragment.elviVioLayer;
                    if (trackLayer != null) {
                        // The marker is taken off the layer and re-added through addTrackView with
                        // its updated trail.
                        trackLayer.removeView(mrk);
                        trackLayer.addTrackView(mrk);
                    }
                    // frame == 1 means the tracking trail is on. The overlay gets the live rxData
                    // list itself, then is redrawn.
                    if (fragment.frame == 1) {
                        TrackOverlayView overlay = fragment.trackingView;
                        if (overlay != null) {
                            overlay.trackList = fragment.rxData;
                            overlay.invalidate();
                        }
                    }
                }
            }
        }
    }

    /**
     * The null check on myPositionProgress blocks a new request while a spinner from an earlier
     * non-silent request is still stored. Silent requests leave the field null, so they neither
     * block nor are blocked.
     */
    public static final void moveMyPosition(OfflineMapFragment fragment, boolean centerMap, boolean silent) {
        if (fragment.myPositionProgress == null) {
            if (!silent) {
                Context context = fragment.getHostActivity();
                DialogDelegate dialogDelegate = new DialogDelegate(context);
                dialogDelegate.setProgressMessage(context.getString(2131886315));
                dialogDelegate.setSpinnerStyle();
                dialogDelegate.disableCancel();
                fragment.myPositionProgress = dialogDelegate;
                ((ProgressDialog) dialogDelegate.target).show();
            }
            // The map preferences are read on the calling thread and passed, with silent and
            // centerMap, to LastPositionSaver, which runs on the IO dispatcher.
            SharedPreferences mapPrefs = fragment.getHostActivity().getSharedPreferences("pref_map", 0);
            CoroutineDispatcher dispatcher = Dispatchers.getIO();
            CoroutineName coroutineName = new CoroutineName("OfflineMapFragment(moveMyPosition)");
            // The scope is built afresh on each call from the IO dispatcher and a name. It has no
            // Job tied to the fragment, so the fragment's lifecycle does not cancel it.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(dispatcher.plus(coroutineName)), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new LastPositionSaver(silent, mapPrefs, fragment, centerMap, null));
        }
    }

    /**
     * Copies the surface view's current top-left and bottom-right positions into the own-position
     * layer and redraws it. Nothing happens until both the layer and the surface view exist.
     */
    public static final void updateMyPositionBounds(OfflineMapFragment fragment) {
        MyPositionLayer overlay = fragment.myPositionView;
        OfflineMapSurfaceView offlineMapSurfaceView = fragment.mapSurfaceView;
        if (overlay != null && offlineMapSurfaceView != null) {
            LatLng leftTop = offlineMapSurfaceView.getLeftTopPosition();
            LatLng rightBottom = offlineMapSurfaceView.getRightBottomPosition();
            overlay.mapSouthWest = leftTop;
            overlay.mapNorthEast = rightBottom;
            overlay.invalidate();
        }
    }

    /**
     * Same as updateMyPositionBounds, applied to the tracking trail overlay.
     */
    public static final void updateTrackingBounds(OfflineMapFragment fragment) {
        TrackOverlayView overlay = fragment.trackingView;
        OfflineMapSurfaceView offlineMapSurfaceView = fragment.mapSurfaceView;
        if (overlay != null && offlineMapSurfaceView != null) {
            LatLng leftTop = offlineMapSurfaceView.getLeftTopPosition();
            LatLng rightBottom = offlineMapSurfaceView.getRightBottomPosition();
            overlay.leftTop = leftTop;
            overlay.rightBottom = rightBottom;
            overlay.invalidate();
        }
    }

    /**
     * Shows a one-message dialog whose title string is picked by isCaution.
     */
    public static final void showMessageDialog(OfflineMapFragment fragment, String message, boolean isCaution) {
        AlertDialogBuilder builder = new AlertDialogBuilder(fragment.getHostActivity());
        int titleId = isCaution ? 2131886334 : 2131886331;
        String title = fragment.getHostActivity().getString(titleId);
        builder.createMessageDialog(title, message, false, true, false, null, null).show();
    }

    // Checks whether the rectangle at (x1, y1) with size1 and the one at (x2, y2) with size2 overlap
    public static boolean isOverlapped(int x1, int y1, int[] size1, int x2, int y2, int[] size2) {
        // Edges count as inside, so rectangles that only touch are reported as overlapping. The
        // first pass asks whether rect 2 has an x edge within rect 1's x range and a y edge within
        // its y range, which means a corner of rect 2 lies in rect 1.
        boolean left2InRange = x1 <= x2 && x2 <= size1[0] + x1;
        int right2 = size2[0] + x2;
        boolean right2InRange = x1 <= right2 && right2 <= size1[0] + x1;
        boolean top2InRange = y1 <= y2 && y2 <= size1[1] + y1;
        int bottom2 = size2[1] + y2;
        boolean bottom2InRange = y1 <= bottom2 && bottom2 <= size1[1] + y1;
        // This block is entered only when no corner of rect 2 is inside rect 1. For example, rect
        // 1 at (0,0) size (10,10) and rect 2 at (5,5) size (10,10) skip it and return true.
        if (!left2InRange && !right2InRange || !top2InRange && !bottom2InRange) {
            boolean horizontalInside = left2InRange && right2InRange;
            boolean verticalInside = top2InRange && bottom2InRange;
            // The second pass swaps roles and looks for a corner of rect 1 inside rect 2.
            boolean left1InRange = x2 <= x1 && x1 <= right2;
            int right1 = x1 + size1[0];
            boolean right1InRange = x2 <= right1 && right1 <= right2;
            boolean top1InRange = y2 <= y1 && y1 <= bottom2;
            int bottom1 = y1 + size1[1];
            boolean bottom1InRange = y2 <= bottom1 && bottom1 <= bottom2;
            // Here neither rectangle holds a corner of the other. The last case is a cross, where
            // one rectangle spans the other on one axis and lies within it on the other. Rect 1
            // (0,4) size (20,2) against rect 2 (8,0) size (4,20) returns true. Rect 1 (0,0) size
            // (10,10) against rect 2 (20,20) size (5,5) returns false.
            if (!left1InRange && !right1InRange || !top1InRange && !bottom1InRange) {
                return horizontalInside && (top1InRange && bottom1InRange)
                        || verticalInside && (left1InRange && right1InRange);
            }
        }
        return true;
    }

    /**
     * Ignores visibility and forwards show as true with the same calendar, so this path only
     * builds the trail overlay.
     */
    @Override
    public final void showTrackInfo(boolean visibility, Calendar updateCalendar) {
        showReceiveInfo(true, updateCalendar);
    }

    /**
     * With show true, builds a fresh trail overlay for the current viewport and hands rxData to
     * TrackingListUpdateCoroutine on the IO dispatcher. With show false, removes the overlay and
     * records tracking as off.
     */
    @Override
    public final void showReceiveInfo(boolean show, Calendar calendar) {
        if (show) {
            // counter == 2 means receive history is off. Trails come from rxData, so nothing is
            // built then, and a null calendar also skips the build.
            if (counter != 2) {
                OfflineMapSurfaceView map = mapSurfaceView;
                if (map != null && calendar != null) {
                    FragmentActivity activity = getHostActivity();
                    Integer[] size = displaySize;
                    LatLng leftTop = map.getLeftTopPosition();
                    LatLng rightBottom = map.getRightBottomPosition();
                    // Each call makes a new overlay with an empty trackList, sized to displaySize
                    // and bounded by the viewport corners, and stores it in trackingView.
                    TrackOverlayView overlay = new TrackOverlayView(activity);
                    overlay.trackList = new ArrayList<>();
                    overlay.leftTop = leftTop;
                    overlay.rightBottom = rightBottom;
                    overlay.mapSize = size;
                    trackingView = overlay;
                    // The spinner is kept in the inherited mTrackOverlay field and is created only
                    // when none is stored, so overlapping calls share one spinner.
                    if (mTrackOverlay == null) {
                        Context context = getHostActivity();
                        DialogDelegate waitThreadResponse = new DialogDelegate(context);
                        waitThreadResponse.setProgressMessage(context.getString(2131886301));
                        waitThreadResponse.setSpinnerStyle();
                        waitThreadResponse.disableCancel();
                        mTrackOverlay = waitThreadResponse;
                        ((ProgressDialog) waitThreadResponse.target).show();
                    }
                    // The coroutine gets the live rxData list, the calendar and the new overlay.
                    // When rxData is null, no coroutine starts.
                    ArrayList arrayList = rxData;
                    if (arrayList != null) {
                        CoroutineDispatcher dispatcher = Dispatchers.getIO();
                        CoroutineName coroutineName = new CoroutineName("OfflineMapFragment(updateAllTrackingSub)");
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(dispatcher.plus(coroutineName)), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                new TrackingListUpdateCoroutine(arrayList, this, calendar, overlay, null));
                    }
                }
            }
        } else {
            ((FrameLayout) binding.host).removeView(trackingView);
            // Writing 2 and setting frame to 2 record tracking as off, which reload turns into
            // showing the TRK_ON item.
            putPrefInt(2, "pref_key_track_disp");
            frame = 2;
        }
    }

    /**
     * Replaces any picture marker for the same caller, callee and picture number with one placed
     * at latLng, reading the picture back from PictureSaveTblCtl. Nothing happens while the
     * image/text layer is off.
     */
    @Override
    public final void showMarkerInfo(LatLng latLng, String callerCs, String destCs, String picNo, String recvDate) {
        MapOverlayGroup mapOverlayGroup = overlayGroup;
        if (mapOverlayGroup != null) {
            // parseInt throws NumberFormatException for a non-numeric picNo, before any marker
            // changes.
            int pictureNo = Integer.parseInt(picNo);
            ArrayList imgList = mapOverlayGroup.rxImgList;
            Iterator imgMarkerListIterator = imgList.iterator();
            PictureMarkerView mrk;
            // The loop leaves mrk as the first marker matching all three keys, or null once the
            // iterator runs out.
            do {
                if (!imgMarkerListIterator.hasNext()) {
                    mrk = null;
                    break;
                }
                mrk = (PictureMarkerView) imgMarkerListIterator.next();
            } while (!callerCs.equals(mrk.getCallerCs()) || !destCs.equals(mrk.getCalledCs())
                    || pictureNo != mrk.getPictureNo());
            // Removing the old marker first makes a repeated report move the marker instead of
            // stacking a second one. If the new position is outside the map, the old marker is
            // still gone.
            if (mrk != null) {
                mapOverlayGroup.removeView(mrk);
                imgList.remove(mrk);
            }
            if (isInMapArea(latLng)) {
                // When no stored picture matches, no marker is re-added.
                FrameBuilder pictureData = new PictureSaveTblCtl().findPicture(getHostActivity(), callerCs, destCs, Integer.parseInt(picNo));
                if (pictureData != null) {
                    addPictureMarker(pictureData, latLng);
                }
            }
        }
    }

    /**
     * With show true and a surface view present, builds the image/text layer for the current
     * viewport, requests entries for the whole map and adds the layer to the frame. Otherwise the
     * layer is removed and recorded as off, and that branch also runs when show is true but no
     * surface view exists.
     */
    @Override
    public final void applyImgTxtTime(boolean show) {
        OfflineMapSurfaceView map = mapSurfaceView;
        if (map != null && show) {
            FragmentActivity activity = getHostActivity();
            Integer[] size = displaySize;
            LatLng newLeftTopPosition = map.getLeftTopPosition();
            LatLng newRightBottomPosition = map.getRightBottomPosition();
            MapOverlayGroup group = new MapOverlayGroup(activity);
            group.fragmentManager = null;
            group.rxImgList = new ArrayList<>();
            group.rxTxtList = new ArrayList<>();
            group.fragmentManager = activity;
            group.mapSize = size;
            group.topLeft = newLeftTopPosition;
            group.bottomRight = newRightBottomPosition;
            Integer[] touchSize = new Integer[2];
            Integer[] iconSize = new Integer[2];
            // The marker icon resource is decoded only to fill outWidth and outHeight, which
            // become the icon size; the bitmap itself is not kept.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScreenDensity = 0;
            BitmapFactory.decodeResource(activity.getResources(), 2131231983, options);
            iconSize[0] = options.outWidth;
            iconSize[1] = options.outHeight;
            group.iconSize = iconSize;
            // The offset is a fifth of the icon size by integer division, so a 100×80 icon gives
            // 20×16.
            touchSize[0] = iconSize[0].intValue() / 5;
            touchSize[1] = iconSize[1].intValue() / 5;
            group.iconOffset = touchSize;
            // Background color 0 is fully transparent, so the map shows through. With splitting
            // off, a multi-touch gesture is not split across several child markers.
            group.setBackgroundColor(0);
            group.setMotionEventSplittingEnabled(false);
            overlayGroup = group;
            MapTile data = map.getMapData();
            if (data != null) {
                // The tile's getFileName/getVersion pair is read as the top-left corner and
                // getHash/getDate as the bottom-right, the same reading isInMapArea uses. If
                // either fails to parse, updateImgTxtInfo is not called.
                LatLng lttp = RadioDataUtils.parseLatLng(data.getFileName(), data.getVersion());
                LatLng rbtp = RadioDataUtils.parseLatLng(data.getHash(), data.getDate());
                if (lttp != null && rbtp != null) {
                    // The whole tile's corners are passed, not the viewport's.
                    updateImgTxtInfo(lttp, rbtp, true);
                }
            }
            MapOverlayGroup addedGroup = overlayGroup;
            if (addedGroup != null) {
                // addLayer picks the group's index from the layers already in the frame.
                addLayer(addedGroup);
            }
        } else {
            ((FrameLayout) binding.host).removeView(overlayGroup);
            overlayGroup = null;
            // Writing 2 and setting retryCount to 2 record the layer as off, which reload shows as
            // the RX_IMG_TXT_ON item.
            putPrefInt(2, "pref_key_img_txt_disp");
            retryCount = 2;
        }
    }

    /**
     * Shows one item of each on/off pair: when a layer's state field is 1 the OFF item shows,
     * otherwise the ON item. getItem takes positions, which equal the ids because
     * onCreateOptionsMenu clears the menu and adds ids 0 to 7 in order. optionMenu must already be
     * set, as onCreateOptionsMenu and onPrepareOptionsMenu do.
     */
    @Override
    public final void reload() {
        if (counter == 1) {
            optionMenu.getItem(2).setVisible(false);
            optionMenu.getItem(3).setVisible(true);
        } else {
            optionMenu.getItem(2).setVisible(true);
            optionMenu.getItem(3).setVisible(false);
        }
        if (frame == 1) {
            optionMenu.getItem(4).setVisible(false);
            optionMenu.getItem(5).setVisible(true);
        } else {
            optionMenu.getItem(4).setVisible(true);
            optionMenu.getItem(5).setVisible(false);
        }
        if (retryCount == 1) {
            optionMenu.getItem(6).setVisible(false);
            optionMenu.getItem(7).setVisible(true);
        } else {
            optionMenu.getItem(6).setVisible(true);
            optionMenu.getItem(7).setVisible(false);
        }
    }

    /**
     * show true builds the receive-history layer. show false tears it down together with the
     * tracking trail that draws from it.
     */
    @Override
    public final void applyElviVioTime(boolean show) {
        if (show) {
            OfflineMapSurfaceView map = mapSurfaceView;
            if (map != null) {
                FragmentActivity activity = getHostActivity();
                Integer[] size = displaySize;
                LatLng newLeftTopPosition = map.getLeftTopPosition();
                LatLng newRightBottomPosition = map.getRightBottomPosition();
                TrackLayer layer = new TrackLayer(activity);
                layer.trackViews = new ArrayList<>();
                layer.fragment = activity;
                layer.mapSize = size;
                layer.leftTop = newLeftTopPosition;
                layer.rightBottom = newRightBottomPosition;
                layer.setBackgroundColor(0);
                layer.setMotionEventSplittingEnabled(false);
                elviVioLayer = layer;
                // rxData is replaced before updateReceiveInfo runs, so anything added from here on
                // goes into the new list.
                rxData = new ArrayList<>();
                updateReceiveInfo(true);
                TrackLayer trackLayer = elviVioLayer;
                if (trackLayer != null) {
                    addLayer(trackLayer);
                }
            }
        } else {
            // Tracking draws from rxData, so it is switched off first, while rxData still exists.
            if (frame == 1) {
                showReceiveInfo(false, null);
            }
            ((FrameLayout) binding.host).removeView(elviVioLayer);
            // findRxMarker and findRxMarkers treat a null rxData as having no markers.
            rxData = null;
            putPrefInt(2, "pref_key_rxhis_disp");
            // counter 2 marks receive history off. showReceiveInfo and the TRK_ON menu action both
            // check for it.
            counter = 2;
        }
    }

    /**
     * The text-marker counterpart of showMarkerInfo. It removes any message marker with the same
     * caller, callee and number, then adds a new one at latLng when that lies inside the map.
     */
    @Override
    public final void showDetails(LatLng latLng, String callerCs, String destCs, String picNo, String msg, String recvDate) {
        MapOverlayGroup mapOverlayGroup = overlayGroup;
        if (mapOverlayGroup != null) {
            int pictureNo = Integer.parseInt(picNo);
            ArrayList txtList = mapOverlayGroup.rxTxtList;
            Iterator rxTxtListIterator = txtList.iterator();
            MessageMarkerView mrk;
            do {
                if (!rxTxtListIterator.hasNext()) {
                    mrk = null;
                    break;
                }
                mrk = (MessageMarkerView) rxTxtListIterator.next();
            } while (!callerCs.equals(mrk.getCallerCs()) || !destCs.equals(mrk.getCalledCs())
                    || pictureNo != mrk.getPictureNo());
            // As in showMarkerInfo, the old marker is dropped even when the new position is
            // outside the map.
            if (mrk != null) {
                mapOverlayGroup.removeView(mrk);
                txtList.remove(mrk);
            }
            if (isInMapArea(latLng)) {
                addTextMarker(Integer.parseInt(picNo), callerCs, destCs, recvDate, latLng, msg);
            }
        }
    }

    // Adds a layer to the map frame, keeping the tracking and image/text layers in order
    public final void addLayer(View view) {
        // Index 1 is directly above the first child, which onResume makes the map surface view.
        // Inserting at index 1 or 2 needs that many children already present, and views of any
        // other type are not added.
        FrameLayout dataframe = (FrameLayout) binding.host;
        // The own-position layer is appended, so it lands above every layer present at that
        // moment.
        if (view instanceof MyPositionLayer) {
            dataframe.addView(view);
        } else if (view instanceof TrackLayer) {
            // With the image/text group in the frame, the track layer goes to index 2. For
            // example, frame [map, group] becomes [map, group, track layer].
            if (overlayGroup != null && dataframe.indexOfChild(overlayGroup) > -1) {
                dataframe.addView(view, 2);
                return;
            }
            dataframe.addView(view, 1);
        } else if (view instanceof TrackOverlayView) {
            // The trail overlay always goes directly above the first child, below any other
            // overlay already present.
            dataframe.addView(view, 1);
        } else if (view instanceof MapOverlayGroup) {
            // The group checks for the trail overlay, not the track layer, so with frame [map,
            // track layer] it lands at index 1, beneath the track layer.
            if (trackingView != null && dataframe.indexOfChild(trackingView) > -1) {
                dataframe.addView(view, 2);
                return;
            }
            dataframe.addView(view, 1);
        }
    }

    /**
     * Builds a clickable picture marker from a stored frame and, while the image/text layer
     * exists, draws a scaled thumbnail at the pixel position of latLng. Taps go to
     * OfflineMapClickListener with code 1.
     */
    public final void addPictureMarker(FrameBuilder frameBuilder, LatLng latLng) {
        FragmentActivity activity = getHostActivity();
        int pictureNo = frameBuilder.pictureNo;
        String callerCs = frameBuilder.callerCallsign;
        String destCallsign = frameBuilder.destCallsign;
        String recvDate = frameBuilder.receiveDay;
        PictureMarkerView marker = new PictureMarkerView(activity, null);
        marker.pictureNo = pictureNo;
        marker.callerCs = callerCs;
        marker.calledCs = destCallsign;
        marker.recvDate = recvDate;
        marker.latLng = latLng;
        marker.setOnClickListener(new OfflineMapClickListener(this, 1));
        MapOverlayGroup mapOverlayGroup = overlayGroup;
        if (mapOverlayGroup != null) {
            // The marker enters rxImgList before decoding, so the failure path below has to take
            // it out again.
            mapOverlayGroup.rxImgList.add(marker);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inMutable = true;
            byte[] imgByteData = frameBuilder.pictureData;
            // Decoding uses inScaled=false so the raw pixel size is kept before scaling to a fixed
            // size. A decode failure returns null, and then no marker is added.
            Bitmap receivedRawImage = BitmapFactory.decodeByteArray(imgByteData, 0, imgByteData.length, options);
            if (receivedRawImage == null) {
                mapOverlayGroup.rxImgList.remove(marker);
                return;
            }
            FragmentActivity groupActivity = mapOverlayGroup.fragmentManager;
            float pelPerDp = RadioDataUtils.getScreenScale(groupActivity, ((MainActivity) groupActivity).getWindowManager());
            // The thumbnail size is 120×90 divided by the getScreenScale value and rounded up. A
            // value of 2.0 gives 60×45 pixels, and 1.5 gives 80×60.
            int w = (int) Math.ceil(120.0F / pelPerDp);
            int h = (int) Math.ceil(90.0F / pelPerDp);
            marker.setImageBitmap(Bitmap.createScaledBitmap(receivedRawImage, w, h, false));
            receivedRawImage.recycle();
            LatLng leftTopPosition = mapOverlayGroup.topLeft;
            LatLng rightBottomPosition = mapOverlayGroup.bottomRight;
            LatLng layerPosition = marker.getLatLng();
            // computePixelOffsets maps latLng into mapSize using the group's corners.
            // computeImagePosition takes that result with the thumbnail size, and the first two
            // entries of its result become left and top.
            int[] position = mapOverlayGroup.computeImagePosition(w, h,
                    RadioDataUtils.computePixelOffsets(mapOverlayGroup.mapSize, leftTopPosition, rightBottomPosition, layerPosition));
            int left = position[0];
            int top = position[1];
            // Laying out by hand with the thumbnail size fixes the bounds that findPictureMarkers
            // tests against.
            marker.layout(left, top, w + left, h + top);
            mapOverlayGroup.addView(marker);
        }
    }

    /**
     * Returns a new receive-history marker, or null when the entry's position does not parse, lies
     * outside the loaded map, or already has a marker with the same caller, ssid and symbol. The
     * marker is not added anywhere here; callers put it into rxData and the track layer.
     */
    public final TrackView createRxMarker(HistoryEntry data) {
        LatLng latLng = RadioDataUtils.parseLatLng(data.latitude, data.longitude);
        TrackView marker = null;
        if (latLng != null && isInMapArea(latLng)) {
            String caller = data.caller;
            String ssid = data.ssid;
            String gpsSymbol = data.symbol;
            if (findRxMarker(caller, ssid, gpsSymbol) == null) {
                marker = new TrackView(getHostActivity(), null);
                // Taps on this marker go to OfflineMapClickListener with code 2.
                marker.setOnClickListener(new OfflineMapClickListener(this, 2));
                marker.setCaller(data.caller);
                marker.setCallerName(data.callerType);
                marker.setSsid(data.ssid);
                marker.setSymbol(data.symbol);
                marker.setRecvTime(data.receivedDate);
                marker.setGpsMsg(data.gpsMessage);
                // The first position starts the trail, and updateRxMarker later inserts newer ones
                // at index 0.
                marker.addPosition(latLng);
                // The trail line's color comes from the caller string through
                // RadioDataUtils.toColor. It is drawn as a 10-pixel anti-aliased stroke with
                // square caps and round joins.
                Paint paint = new Paint();
                paint.setColor(RadioDataUtils.toColor(data.caller));
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(10.0F);
                paint.setStrokeCap(Paint.Cap.SQUARE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                marker.setLineOpt(paint);
            }
        }
        return marker;
    }

    /**
     * Creates a message marker and, while the image/text layer exists, renders the message into a
     * balloon bitmap at a quarter of its drawn size and lays it out at latLng. Taps go to
     * OfflineMapClickListener with code 0.
     */
    public final void addTextMarker(int pictureNumber, String callerCallsign, String destCallsign, String recvTime, LatLng latLng, String msg) {
        MessageMarkerView marker = new MessageMarkerView(getHostActivity(), null);
        marker.pictureNo = pictureNumber;
        marker.callerCs = callerCallsign;
        marker.calledCs = destCallsign;
        marker.recvDate = recvTime;
        marker.latLng = latLng;
        marker.message = msg;
        marker.setOnClickListener(new OfflineMapClickListener(this, 0));
        MapOverlayGroup mapOverlayGroup = overlayGroup;
        if (mapOverlayGroup != null) {
            mapOverlayGroup.rxTxtList.add(marker);
            String message = marker.getMessage();
            // A message over 20 characters keeps its first 20 plus an ellipsis, so a 25-character
            // message shows as 21 characters. The marker itself keeps the full text.
            if (message.length() > 20) {
                message = message.substring(0, 20) + "\u2026";
            }
            FragmentActivity groupActivity = mapOverlayGroup.fragmentManager;
            // The text size is 120 divided by the getScreenScale value. With 2.0 that is 60, so pd
            // = ceil(6.0) = 6 and 12 pixels are added to each dimension.
            float textSize = 120.0F / RadioDataUtils.getScreenScale(groupActivity, ((MainActivity) groupActivity).getWindowManager());
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, 0));
            textPaint.setAntiAlias(true);
            textPaint.setColor(-7829368);
            textPaint.setShadowLayer(5.0F, 1.0F, 1.0F, -16777216);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int pd = (int) Math.ceil(textSize * 0.1);
            int txtWid = (int) Math.ceil(textPaint.measureText(message));
            int doublePadding = pd * 2;
            int w = txtWid + doublePadding;
            float ascent = Math.abs(fontMetrics.ascent);
            float textHeight = Math.abs(fontMetrics.descent) + ascent;
            // Height is leading plus ascent plus descent, rounded up, plus both paddings. The
            // metrics are taken as absolute values because ascent is negative in Android font
            // metrics.
            int h = (int) Math.ceil(Math.abs(fontMetrics.leading) + textHeight) + doublePadding;
            // The nine-patch balloon is stretched to w×h around the text. The text starts at x =
            // pd with its baseline at ascent + pd, so the top padding equals the left one.
            NinePatchDrawable np = (NinePatchDrawable) mapOverlayGroup.getResources().getDrawable(2131230817, null);
            np.setBounds(new Rect(0, 0, w, h));
            Bitmap balloon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(balloon);
            np.draw(canvas);
            float txtLLPx = pd;
            canvas.drawText(message, txtLLPx, Math.abs(textPaint.getFontMetrics().ascent) + txtLLPx, textPaint);
            // The balloon is shrunk to a quarter with integer division, so a 212×80 balloon
            // becomes 53×20.
            Bitmap image = Bitmap.createScaledBitmap(balloon, balloon.getWidth() / 4, balloon.getHeight() / 4, false);
            marker.setImageBitmap(image);
            balloon.recycle();
            LatLng leftTopPosition = mapOverlayGroup.topLeft;
            LatLng rightBottomPosition = mapOverlayGroup.bottomRight;
            LatLng layerPosition = marker.getLatLng();
            int[] ltpp = RadioDataUtils.computePixelOffsets(mapOverlayGroup.mapSize, leftTopPosition, rightBottomPosition, layerPosition);
            image.getWidth();
            image.getHeight();
            // Left and top come from computeTextPosition applied to the pixel offsets of latLng,
            // and the scaled image's size gives right and bottom.
            int[] biatp = mapOverlayGroup.computeTextPosition(ltpp);
            int left = biatp[0];
            int top = biatp[1];
            int right = image.getWidth() + left;
            marker.layout(left, top, right, image.getHeight() + biatp[1]);
            mapOverlayGroup.addView(marker);
        }
    }

    /**
     * Returns the picture markers whose laid-out bounds overlap a query rectangle, with layerSize
     * holding its x and y and viewSize its width and height. The result is null when the layer is
     * off or holds no pictures, and an empty list when nothing overlaps.
     */
    public final ArrayList findPictureMarkers(int[] layerSize, int[] viewSize) {
        MapOverlayGroup mapOverlayGroup = overlayGroup;
        if (mapOverlayGroup != null && mapOverlayGroup.getRxImgList() != null && mapOverlayGroup.getRxImgList().size() != 0) {
            int point1_x = layerSize[0];
            int point1_y = layerSize[1];
            ArrayList mi = new ArrayList<>();
            // Walking from the end lists the most recently added markers first.
            for (int i = mapOverlayGroup.getRxImgList().size() - 1; i >= 0; i--) {
                int[] point2_size = new int[2];
                View view = (PictureMarkerView) mapOverlayGroup.getRxImgList().get(i);
                int point2_x_left = view.getLeft();
                int point2_y_top = view.getTop();
                point2_size[0] = view.getWidth();
                point2_size[1] = view.getHeight();
                if (isOverlapped(point1_x, point1_y, viewSize, point2_x_left, point2_y_top, point2_size)) {
                    mi.add(view);
                }
            }
            return mi;
        }
        return null;
    }

    /**
     * Same contract as findPictureMarkers but over rxData, and each track view is tested on a box
     * shrunk by a fifth of its size on every side.
     */
    public final ArrayList findRxMarkers(int[] layerSize, int[] viewSize) {
        ArrayList arrayList = rxData;
        if (arrayList != null && arrayList.size() != 0) {
            int point1_x = layerSize[0];
            int point1_y = layerSize[1];
            ArrayList mi = new ArrayList<>();
            for (int i = arrayList.size() - 1; i >= 0; i--) {
                int[] point2_size = new int[2];
                View track = (TrackView) arrayList.get(i);
                // A 50×50 view at (100,100) gets pads of 10 and is tested as 30×30 at (110,110).
                // On an axis under 5 pixels the pad rounds to 0, so that axis is not shrunk.
                int trckPadX = track.getWidth() / 5;
                int trckPadY = track.getHeight() / 5;
                int point2_x_left = track.getLeft() + trckPadX;
                int point2_y_top = track.getTop() + trckPadY;
                point2_size[0] = track.getWidth() - trckPadX * 2;
                point2_size[1] = track.getHeight() - trckPadY * 2;
                if (isOverlapped(point1_x, point1_y, viewSize, point2_x_left, point2_y_top, point2_size)) {
                    mi.add(arrayList.get(i));
                }
            }
            return mi;
        }
        return null;
    }

    /**
     * Same contract as findPictureMarkers over rxTxtList, using each marker's full laid-out
     * bounds.
     */
    public final ArrayList findTextMarkers(int[] layerSize, int[] viewSize) {
        MapOverlayGroup mapOverlayGroup = overlayGroup;
        if (mapOverlayGroup != null && mapOverlayGroup.getRxTxtList() != null && mapOverlayGroup.getRxTxtList().size() != 0) {
            int point1_x = layerSize[0];
            int point1_y = layerSize[1];
            ArrayList mi = new ArrayList<>();
            for (int i = mapOverlayGroup.getRxTxtList().size() - 1; i >= 0; i--) {
                int[] point2_size = new int[2];
                View view = (MessageMarkerView) mapOverlayGroup.getRxTxtList().get(i);
                int point2_x_left = view.getLeft();
                int point2_y_top = view.getTop();
                point2_size[0] = view.getWidth();
                point2_size[1] = view.getHeight();
                if (isOverlapped(point1_x, point1_y, viewSize, point2_x_left, point2_y_top, point2_size)) {
                    mi.add(view);
                }
            }
            return mi;
        }
        return null;
    }

    /**
     * Returns the first marker in rxData matching all three keys. They are compared with
     * Objects.equals, so a null key matches only a null field. The result is null when rxData is
     * null or nothing matches.
     */
    public final TrackView findRxMarker(String caller, String ssid, String symbol) {
        ArrayList arrayList = rxData;
        if (arrayList != null) {
            for (TrackView trackView : (ArrayList<TrackView>) arrayList) {
                if (Objects.equals(trackView.getCaller(), caller) && Objects.equals(trackView.getSsid(), ssid)
                        && Objects.equals(trackView.getSymbol(), symbol)) {
                    return trackView;
                }
            }
        }
        return null;
    }

    /**
     * Checks latLng against the loaded tile's corners, bounds included: the latitude must lie
     * between the bottom-right and top-left latitudes, and the longitude between the top-left and
     * bottom-right longitudes. With corners (36.0, 139.0) and (35.0, 140.0), the point (35.5,
     * 139.5) is inside and (36.1, 139.5) is not. The result is false when there is no surface view
     * or no tile, or when a corner fails to parse.
     */
    public final boolean isInMapArea(LatLng latLng) {
        OfflineMapSurfaceView offlineMapSurfaceView = mapSurfaceView;
        if (offlineMapSurfaceView != null) {
            MapTile data = offlineMapSurfaceView.getMapData();
            if (data != null) {
                LatLng lttp = RadioDataUtils.parseLatLng(data.getFileName(), data.getVersion());
                LatLng rbtp = RadioDataUtils.parseLatLng(data.getHash(), data.getDate());
                if (lttp != null && rbtp != null) {
                    return rbtp.latitude <= latLng.latitude && latLng.latitude <= lttp.latitude && lttp.longitude <= latLng.longitude && latLng.longitude <= rbtp.longitude;
                }
            }
        }
        return false;
    }

    /**
     * Lists the repository's offline maps whose files are present in app storage and opens a
     * selection dialog; when none qualify, it opens a message dialog instead. Neither dialog opens
     * while selectMapDialog is already showing.
     */
    public final void showSelectMapDialog() {
        FragmentActivity activity = getHostActivity();
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        MapTile[] dataList = new ElviVioRepository(6).getOfflineMaps(getHostActivity());
        ArrayList displayList = new ArrayList<>();
        // The maps listed, in the list's order: a picked row opens the map it shows.
        ArrayList<MapTile> shownMaps = new ArrayList<>();
        if (dataList != null) {
            for (MapTile mapTile : dataList) {
                File filesDir = getHostActivity().getFilesDir();
                // A map is listed only when getUrl() + "/moto" exists under the app's files
                // directory; any other map is left out of both lists.
                String path = mapTile.getUrl() + "/moto";
                if (new File(filesDir, path).exists()) {
                    LabeledItem item = new LabeledItem();
                    // Each row shows the map's path as its title and its index as its subtitle.
                    item.setTitle2(mapTile.getPath());
                    item.setSubtitle(String.valueOf(mapTile.getIndex()));
                    displayList.add(item);
                    shownMaps.add(mapTile);
                }
            }
        }
        if (dataList != null && !displayList.isEmpty()) {
            FragmentActivity activity_f = getHostActivity();
            WindowManager windowManager = getHostActivity().getWindowManager();
            SelectableEntryAdapter adapter = new SelectableEntryAdapter(activity_f, windowManager, displayList, 2131493022);
            // The dispatcher gets the maps in row order, so row i opens shownMaps entry i even
            // when some repository entries were skipped.
            builder.itemClickListener = new OnItemClickDispatcher(this, 4, shownMaps.toArray(new MapTile[0]));
            Dialog dialog = selectMapDialog;
            if (dialog == null || !dialog.isShowing()) {
                String string = getString(2131886583);
                (selectMapDialog = builder.createListDialog(string, adapter, false, null, null)).show();
            }
            // The method returns here whether or not a new dialog opened, so the message branch
            // below runs only when nothing was listed.
            return;
        }
        Dialog dialog = selectMapDialog;
        if (dialog == null || !dialog.isShowing()) {
            String title = getHostActivity().getString(2131886331);
            String message = getHostActivity().getString(2131886549);
            (selectMapDialog = builder.createMessageDialog(title, message, false, true, false, null, null)).show();
        }
    }

    /**
     * Left empty: saving from the callsign dialog has no effect on this screen.
     */
    @Override
    public final void onSave(String name, String callsign, boolean ttsEnabled) {
    }

    /**
     * Shows a spinner with disableCancel applied and keeps it in mapLoadProgress, which onPause
     * dismisses along with the map.
     */
    public final void showMapLoadProgress() {
        Context context = getHostActivity();
        DialogDelegate dialogDelegate = new DialogDelegate(context);
        dialogDelegate.setProgressMessage(context.getString(2131886570));
        dialogDelegate.setSpinnerStyle();
        dialogDelegate.disableCancel();
        mapLoadProgress = dialogDelegate;
        ((ProgressDialog) dialogDelegate.target).show();
    }

    /**
     * Builds label:value lines for a picture marker and shows them in a view dialog, unless
     * another marker dialog is showing.
     */
    public final void showPictureInfoDialog(PictureMarkerView rxImgMrk) {
        String string = getString(2131886595);
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(getString(2131886836) + ":");
        strBuff.append(rxImgMrk.getPictureNo());
        String newLine = Constants.NEW_LINE;
        strBuff.append(newLine);
        strBuff.append(getString(2131886839) + ":");
        strBuff.append(rxImgMrk.getCallerCs());
        strBuff.append(newLine);
        strBuff.append(getString(2131886837) + ":");
        strBuff.append(rxImgMrk.getCalledCs());
        strBuff.append(newLine);
        strBuff.append(getString(2131886835) + ":");
        // The receive time is formatted from characters 0–9 as the date and 11–18 as the time. A
        // null or shorter string, or any formatting failure, shows ---- instead.
        try {
            FragmentActivity activity = getHostActivity();
            String date = rxImgMrk.getRecvDate().substring(0, 10);
            String time = rxImgMrk.getRecvDate().substring(11, 19);
            strBuff.append(RadioDataUtils.formatDateTime(activity, date, time));
        } catch (Exception e) {
            strBuff.append("----");
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(getHostActivity());
        LinearLayout layout = new LinearLayout(getHostActivity());
        // Orientation 1 is vertical, and the params give a match-parent width by a wrap-content
        // height.
        layout.setOrientation(1);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        FragmentActivity activity = getHostActivity();
        WindowManager windowManager = getHostActivity().getWindowManager();
        float pelPerDp = RadioDataUtils.getScreenScale(activity, windowManager);
        // in the dialog, which is dark (AppTheme's alertDialogTheme)
        TextView textView = new TextView(new android.view.ContextThemeWrapper(getHostActivity(), androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark));
        textView.setText(strBuff.toString());
        // The text size is 25 times the getScreenScale value, in the TextView's default sp unit.
        textView.setTextSize(pelPerDp * 25);
        textView.setPadding(20, 0, 0, 0);
        layout.addView(textView);
        Dialog dialog = markerDialog;
        if (dialog == null || !dialog.isShowing()) {
            (markerDialog = builder.createViewDialog(string, layout, false, true, null)).show();
        }
    }

    /**
     * Shows a station's name, receive time, latest position and GPS message, plus a one-entry
     * action list when the station has a caller or a name.
     */
    public final void showRxMarkerInfoDialog(TrackView rxMrk) {
        String string = getString(2131886598);
        StringBuffer strBuff = new StringBuffer();
        // When the callsign table has the caller, its stored name overwrites the marker's caller
        // name, with null stored as an empty string.
        TextFieldsB userData = new YourCallsignTblCtl(0).findByCallsign(getHostActivity(), rxMrk.getCaller());
        if (userData != null) {
            String callerName = userData.second;
            rxMrk.setCallerName(callerName == null ? "" : callerName);
        }
        strBuff.append(getString(2131886565));
        boolean hasCallerName = rxMrk.getCallerName() != null && rxMrk.getCallerName().length() > 0;
        boolean hasCaller = rxMrk.getCaller() != null && rxMrk.getCaller().length() > 0;
        // The name line is name(caller) when both exist, the name alone without a caller, the
        // caller alone without a name, or ---- when neither exists.
        if (hasCallerName) {
            strBuff.append(rxMrk.getCallerName());
            strBuff.append(hasCaller ? "(" + rxMrk.getCaller() + ")" : "");
        } else {
            strBuff.append(hasCaller ? rxMrk.getCaller() : "----");
        }
        strBuff.append(Constants.NEW_LINE);
        strBuff.append(getString(2131886569));
        try {
            FragmentActivity activity = getHostActivity();
            String date = rxMrk.getRecvTime().substring(0, 10);
            String time = rxMrk.getRecvTime().substring(11, 19);
            strBuff.append(RadioDataUtils.formatDateTime(activity, date, time));
        } catch (Exception e) {
            strBuff.append("----");
        }
        String newLine = Constants.NEW_LINE;
        strBuff.append(newLine);
        strBuff.append(getString(2131886567));
        // Index 0 holds the newest position, since updateRxMarker inserts there.
        LatLng latLng = (LatLng) rxMrk.getTrackingList().get(0);
        RsMs1aApplication application = AppSupport.getApplicationInstance();
        String latLngFormat = application.getAppSettingsMgr().latLonUnit;
        String[] formats = RadioConfig.coordinateFormats;
        // The coordinate format follows the app setting: the first format calls the DMS helpers
        // with 1 and the second with 0. Any other value appends neither coordinate nor the second
        // label.
        if (Objects.equals(latLngFormat, formats[0])) {
            strBuff.append(RadioDataUtils.latitudeToDms(1, String.valueOf(latLng.latitude)));
            strBuff.append(newLine);
            strBuff.append(getString(2131886568));
            strBuff.append(RadioDataUtils.longitudeToDms(1, String.valueOf(latLng.longitude)));
        } else if (Objects.equals(application.getAppSettingsMgr().latLonUnit, formats[1])) {
            strBuff.append(RadioDataUtils.latitudeToDms(0, String.valueOf(latLng.latitude)));
            strBuff.append(newLine);
            strBuff.append(getString(2131886568));
            strBuff.append(RadioDataUtils.longitudeToDms(0, String.valueOf(latLng.longitude)));
        }
        strBuff.append(newLine);
        strBuff.append(getString(2131886566));
        // The GPS message goes on its own line after its label, and only when it is non-empty.
        if (rxMrk.getGpsMsg() != null && rxMrk.getGpsMsg().length() > 0) {
            strBuff.append(newLine);
            strBuff.append(rxMrk.getGpsMsg());
        }
        FragmentActivity activity_g = getHostActivity();
        WindowManager windowManager = getHostActivity().getWindowManager();
        float pelPerDp = RadioDataUtils.getScreenScale(activity_g, windowManager);
        // in the dialog, which is dark (AppTheme's alertDialogTheme)
        TextView textView = new TextView(new android.view.ContextThemeWrapper(getHostActivity(), androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark));
        textView.setText(strBuff.toString());
        textView.setTextSize(pelPerDp * 25);
        textView.setPadding(20, 0, 0, 0);
        LinearLayout layout = new LinearLayout(getHostActivity());
        layout.setOrientation(1);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        layout.addView(textView);
        String[] outputStrArr = {getHostActivity().getString(2131886287)};
        ElviVioMarkerItemBase.MENU_ITEM_KIND[] menuItemKinds = {ElviVioMarkerItemBase.MENU_ITEM_KIND.TO};
        ArrayList displayList = new ArrayList<>();
        ArrayList disabledItems = new ArrayList<>();
        // index is the first action entry to show. Only one entry exists (TO), so index 1 shows no
        // list, which happens only when both caller name and caller are empty.
        int index;
        if (rxMrk.getCallerName() == null || "".equals(rxMrk.getCallerName())) {
            if (rxMrk.getCaller() == null || "".equals(rxMrk.getCaller())) {
                index = 1;
            } else {
                // With a caller but no stored name, entry 0 is listed as disabled while the radio
                // is not connected. With a name, it stays enabled whatever the connection state.
                if (!AppSupport.getRadioCommander().isConnected()) {
                    disabledItems.add(Integer.valueOf(0));
                }
                index = 0;
            }
        } else {
            index = 0;
        }
        for (; index < 1; index++) {
            MarkerItem markerItem = new MarkerItem();
            markerItem.kind = menuItemKinds[index];
            markerItem.title = outputStrArr[index];
            displayList.add(markerItem);
        }
        if (displayList.size() > 0) {
            FragmentActivity activity_l = getHostActivity();
            WindowManager windowManager2 = getHostActivity().getWindowManager();
            SelectableEntryAdapter adapter = new SelectableEntryAdapter(activity_l, windowManager2, displayList, 2131493022, disabledItems);
            ListView listView = new ListView(getHostActivity());
            listView.setAdapter(adapter);
            listView.setScrollingCacheEnabled(false);
            // Code 5 passes the marker to the dispatcher along with the chosen action.
            listView.setOnItemClickListener(new OnItemClickDispatcher(this, 5, rxMrk));
            View selectListDivider = new View(getHostActivity());
            // A 2-pixel divider separates the text from the action list.
            selectListDivider.setLayoutParams(new LinearLayout.LayoutParams(-1, 2));
            selectListDivider.setBackgroundColor(-7829368);
            layout.addView(selectListDivider);
            layout.addView(listView);
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(getHostActivity());
        Dialog dialog = markerDialog;
        if (dialog == null || !dialog.isShowing()) {
            (markerDialog = builder.createViewDialog(string, layout, false, true, null)).show();
        }
    }

    /**
     * Works like showPictureInfoDialog but without the picture number, and ends with a message
     * label followed by the full message on the next line.
     */
    public final void showTextInfoDialog(MessageMarkerView rxTxtMrk) {
        String string = getString(2131886597);
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(getString(2131886839) + ":");
        strBuff.append(rxTxtMrk.getCallerCs());
        String newLine = Constants.NEW_LINE;
        strBuff.append(newLine);
        strBuff.append(getString(2131886837) + ":");
        strBuff.append(rxTxtMrk.getCalledCs());
        strBuff.append(newLine);
        strBuff.append(getString(2131886835) + ":");
        try {
            FragmentActivity activity = getHostActivity();
            String date = rxTxtMrk.getRecvDate().substring(0, 10);
            String time = rxTxtMrk.getRecvDate().substring(11, 19);
            strBuff.append(RadioDataUtils.formatDateTime(activity, date, time));
        } catch (Exception e) {
            strBuff.append("----");
        }
        String newLine2 = Constants.NEW_LINE;
        StringBuffer text = strBuff.append(newLine2).append(getString(2131886792) + ":").append(newLine2).append(rxTxtMrk.getMessage());
        AlertDialogBuilder builder = new AlertDialogBuilder(getHostActivity());
        LinearLayout layout = new LinearLayout(getHostActivity());
        layout.setOrientation(1);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        FragmentActivity activity = getHostActivity();
        WindowManager windowManager = getHostActivity().getWindowManager();
        float pelPerDp = RadioDataUtils.getScreenScale(activity, windowManager);
        // in the dialog, which is dark (AppTheme's alertDialogTheme)
        TextView textView = new TextView(new android.view.ContextThemeWrapper(getHostActivity(), androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark));
        textView.setText(text.toString());
        textView.setTextSize(pelPerDp * 25);
        textView.setPadding(20, 0, 0, 0);
        layout.addView(textView);
        Dialog dialog = markerDialog;
        if (dialog == null || !dialog.isShowing()) {
            (markerDialog = builder.createViewDialog(string, layout, false, true, null)).show();
        }
    }

    /**
     * Refreshes the host's display when the host is a MainActivity; other hosts are left alone.
     */
    @Override
    public final void onUpdate(String name, String callsign, boolean ttsEnabled) {
        FragmentActivity activity = getHostActivity();
        MainActivity mainActivity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        } else {
            mainActivity = null;
        }
        if (mainActivity != null) {
            mainActivity.refreshDisplay();
        }
    }

    /**
     * Builds one selection list from the overlapping hits: tracks first, then pictures, then
     * messages. symIconList runs parallel to displayList with one icon per row and is turned into
     * an int[] for the adapter.
     */
    public final void showSelectMarkerDialog(ArrayList trackList, ArrayList pictureMarkerList, ArrayList messageMarkerList) {
        String string = getString(2131886584);
        ArrayList displayList = new ArrayList<>();
        ArrayList symIconList = new ArrayList<>();
        if (trackList != null && !trackList.isEmpty()) {
            // Collections.sort reorders the caller's list in place with SortComparator(1), and the
            // same happens to the picture and message lists.
            Collections.sort(trackList, new SortComparator(1));
            for (TrackView tmpMrk : (ArrayList<TrackView>) trackList) {
                MapItemHolder item = new MapItemHolder();
                String symbol = tmpMrk.getSymbol();
                int spnIconResId = RadioDataUtils.getIconResId(getHostActivity(), symbol);
                // getIconResId results 1 and 2 are replaced by the same icon resource that
                // applyImgTxtTime measures.
                if (spnIconResId == 1 || spnIconResId == 2) {
                    spnIconResId = 2131231983;
                }
                symIconList.add(Integer.valueOf(spnIconResId));
                String buff;
                if (tmpMrk.getCaller() != null && tmpMrk.getCaller().length() > 0) {
                    buff = tmpMrk.getCaller();
                } else {
                    buff = "----";
                }
                item.title = buff;
                // The subtitle is the formatted receive time in parentheses, or (----) when the
                // time string is null or too short or fails to format.
                try {
                    FragmentActivity activity_f = getHostActivity();
                    String date = tmpMrk.getRecvTime().substring(0, 10);
                    String time = tmpMrk.getRecvTime().substring(11, 19);
                    item.setSubtitle("(" + RadioDataUtils.formatDateTime(activity_f, date, time) + ")");
                } catch (Exception e) {
                    item.subtitle = "(----)";
                }
                item.trackView = tmpMrk;
                displayList.add(item);
            }
        }
        if (pictureMarkerList != null && !pictureMarkerList.isEmpty()) {
            Collections.sort(pictureMarkerList, new SortComparator(1));
            for (PictureMarkerView tmpImgMrk : (ArrayList<PictureMarkerView>) pictureMarkerList) {
                MapItemHolder item = new MapItemHolder();
                symIconList.add(Integer.valueOf(2131231985));
                String buff;
                if (tmpImgMrk.getCallerCs() != null && tmpImgMrk.getCallerCs().length() > 0) {
                    buff = tmpImgMrk.getCallerCs();
                } else {
                    buff = "----";
                }
                item.title = buff;
                try {
                    FragmentActivity activity_f = getHostActivity();
                    String date = tmpImgMrk.getRecvDate().substring(0, 10);
                    String time = tmpImgMrk.getRecvDate().substring(11, 19);
                    item.setSubtitle("(" + RadioDataUtils.formatDateTime(activity_f, date, time) + ")");
                } catch (Exception e) {
                    item.subtitle = "(----)";
                }
                item.pictureView = tmpImgMrk;
                displayList.add(item);
            }
        }
        if (messageMarkerList != null && !messageMarkerList.isEmpty()) {
            Collections.sort(messageMarkerList, new SortComparator(1));
            for (MessageMarkerView tmpTxtMrk : (ArrayList<MessageMarkerView>) messageMarkerList) {
                MapItemHolder item = new MapItemHolder();
                symIconList.add(Integer.valueOf(2131231986));
                String buff;
                if (tmpTxtMrk.getCallerCs() != null && tmpTxtMrk.getCallerCs().length() > 0) {
                    buff = tmpTxtMrk.getCallerCs();
                } else {
                    buff = "----";
                }
                item.title = buff;
                try {
                    FragmentActivity activity_f = getHostActivity();
                    String date = tmpTxtMrk.getRecvDate().substring(0, 10);
                    String time = tmpTxtMrk.getRecvDate().substring(11, 19);
                    item.setSubtitle("(" + RadioDataUtils.formatDateTime(activity_f, date, time) + ")");
                } catch (Exception e) {
                    item.subtitle = "(----)";
                }
                item.messageView = tmpTxtMrk;
                displayList.add(item);
            }
        }
        // Unboxed copy of symIconList, in row order, for the adapter.
        int[] iTemp = new int[symIconList.size()];
        int size = symIconList.size();
        for (int i = 0; i < size; i++) {
            iTemp[i] = ((Number) symIconList.get(i)).intValue();
        }
        FragmentActivity activity = getHostActivity();
        WindowManager windowManager = getHostActivity().getWindowManager();
        SelectableEntryAdapter adapter = new SelectableEntryAdapter(activity, windowManager, displayList, 2131493025, iTemp);
        AlertDialogBuilder builder = new AlertDialogBuilder(getHostActivity());
        // Taps on a row go to ListItemClickHandler with code 3.
        builder.itemClickListener = new ListItemClickHandler(this, 3);
        Dialog dialog = markerDialog;
        // Skipped while any marker dialog is showing, so a second tap does not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            (markerDialog = builder.createListDialog(string, adapter, false, null, null)).show();
        }
    }

    @Override
    public final void onCancel() {}

    /**
     * Same refresh as onUpdate.
     */
    @Override
    public final void onDismiss() {
        FragmentActivity activity = getHostActivity();
        MainActivity mainActivity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        } else {
            mainActivity = null;
        }
        if (mainActivity != null) {
            mainActivity.refreshDisplay();
        }
    }

    /**
     * Adds a picture marker when the frame's coordinates parse. Unlike showMarkerInfo, it neither
     * checks the map area nor removes an earlier marker for the same picture.
     */
    @Override
    public final void showItem(FrameBuilder picUpdateDataPlus) {
        LatLng latLng = RadioDataUtils.parseLatLng(picUpdateDataPlus.latitude, picUpdateDataPlus.longitude);
        if (latLng != null) {
            addPictureMarker(picUpdateDataPlus, latLng);
        }
    }

    /**
     * Creates markers for entries that have none and adds each to rxData and the track layer.
     * Stations that already have a marker are left untouched, because createRxMarker returns null
     * for them.
     */
    @Override
    public final void showList(List visMapEntryList) {
        for (HistoryEntry data : (List<HistoryEntry>) visMapEntryList) {
            TrackView newTrack = createRxMarker(data);
            if (newTrack != null) {
                ArrayList trackList = rxData;
                if (trackList != null) {
                    trackList.add(newTrack);
                }
                TrackLayer trackLayer = elviVioLayer;
                if (trackLayer != null) {
                    trackLayer.trackViews.add(newTrack);
                    trackLayer.addTrackView(newTrack);
                }
            }
        }
    }

    /**
     * Maps the text record onto addTextMarker: index as picture number, headerPart as caller,
     * footerPart as callee, encodedText as receive time and textPart as message. No map-area check
     * happens here.
     */
    @Override
    public final void showStationAt(SlowDataText txtData, LatLng latLng) {
        int pictureNumber = txtData.index;
        String callerCallsign = txtData.headerPart;
        String destCallsign = txtData.footerPart;
        String recvTime = txtData.encodedText;
        String msg = txtData.textPart;
        addTextMarker(pictureNumber, callerCallsign, destCallsign, recvTime, latLng, msg);
    }

    /**
     * Runs once per fragment instance. It stores the pref_off_map preferences in mPref, enables
     * the options menu, and sets isFirstResume so that the first resume without a map opens the
     * selector.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is created here; it is registered in onCreateView and unregistered in
        // onDestroyView, so it follows each view of the fragment.
        SharedPreferences sp_m = getHostActivity().getSharedPreferences("pref_off_map", 0);
        mPref = sp_m;
        setHasOptionsMenu(true);
        mOffMapRcv = new OfflinePictureReceiver(this, 0);
        isFirstResume = true;
    }

    /**
     * Clears any items present and adds ids 0 to 7 in the order of the MenuItem enum, so item
     * position, id and enum ordinal agree; reload relies on those positions.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
        menu.add(0, 0, 0, getString(2131886360));
        menu.add(0, 1, 0, getString(2131886615));
        menu.add(0, 2, 0, getString(2131886609));
        menu.add(0, 3, 0, getString(2131886608));
        menu.add(0, 4, 0, getString(2131886617));
        menu.add(0, 5, 0, getString(2131886616));
        menu.add(0, 6, 0, getString(2131886601));
        menu.add(0, 7, 0, getString(2131886600));
        optionMenu = menu;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // The FrameLayout looked up here hosts every map layer. A layout without it throws, and
        // the message names the missing resource.
        View rootV = layoutInflater.inflate(2131493012, container, false);
        FrameLayout findView_dataframe = (FrameLayout) ViewBindings.findChildViewById(rootV, 2131296775);
        if (findView_dataframe == null) {
            String resName = rootV.getResources().getResourceName(2131296775);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        binding = new PairedDevicePicker((RelativeLayout) rootV, 8, findView_dataframe);
        (gestureDetector = new GestureDetector(getHostActivity(), new OfflineMapGestureListener(this))).setIsLongpressEnabled(false);
        scaleGestureDetector = new ScaleGestureDetector(getHostActivity(), new OfflineMapScaleListener(this));
        MapTouchListener mapTouch = new MapTouchListener(0, this);
        ((FrameLayout) binding.host).setOnTouchListener(mapTouch);
        // Scale restarts at 1.0 with each new view, and onResume may then restore it from the
        // backup.
        scale = 1.0F;
        IntentFilter offlineMapFilters = new IntentFilter();
        offlineMapFilters.addAction("co.jp.brisarix.rs_ms1a.approot.civ.transceive.gps");
        offlineMapFilters.addAction("co.jp.brisarix.rs_ms1a.map.offline.surface.view.draw_end");
        offlineMapFilters.addAction("co.jp.brisarix.rs_ms1a.map.offline.surface.view.draw_failure_end");
        offlineMapFilters.addAction("co.jp.brisarix.rs_ms1a.approot.picture.recieve");
        offlineMapFilters.addAction("co.jp.brisarix.rs_ms1a.approot.picture_extra_info.recieve");
        FragmentActivity activity = getHostActivity();
        // From API 33, a dynamically registered receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(mOffMapRcv, offlineMapFilters, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mOffMapRcv, offlineMapFilters);
        }
        return (RelativeLayout) binding.target;
    }

    @Override
    public final void onDestroyView() {
        Context context = getHostActivity();
        context.unregisterReceiver(mOffMapRcv);
        super.onDestroyView();
    }

    /**
     * Handles menu ids 0 to 7. Every id except 0 and 1 needs a map surface view and returns false
     * without one, leaving the event unhandled.
     */
    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == 0) {
            Context context = getHostActivity();
            DialogDelegate dialogDelegate = new DialogDelegate(context);
            dialogDelegate.setProgressMessage(context.getString(2131886315));
            dialogDelegate.setSpinnerStyle();
            dialogDelegate.disableCancel();
            // The spinner is not shown here directly; it is handed to launchTask together with
            // ShowRadioInfoCoroutine.
            dialogDelegate.launchTask(getHostActivity(), new ShowRadioInfoCoroutine(this, null, 2));
        } else if (item.getItemId() == 1) {
            showSelectMapDialog();
        } else if (item.getItemId() == 2) {
            if (mapSurfaceView == null) {
                return false;
            }
            showElviVioIntervalDialog(false);
        } else if (item.getItemId() == 3) {
            if (mapSurfaceView == null) {
                return false;
            }
            applyElviVioTime(false);
        } else if (item.getItemId() == 4) {
            // Tracking draws from receive history, so TRK_ON is refused while counter is 2.
            if (mapSurfaceView == null || counter == 2) {
                return false;
            }
            showTrackIntervalDialog(false, true, null);
        } else if (item.getItemId() == 5) {
            if (mapSurfaceView == null) {
                return false;
            }
            showReceiveInfo(false, null);
        } else if (item.getItemId() == 6) {
            if (mapSurfaceView == null) {
                return false;
            }
            showImgTxtIntervalDialog(false);
        } else {
            // Any id outside 0 to 7 is not handled.
            if (item.getItemId() != 7) {
                return false;
            }
            if (mapSurfaceView == null) {
                return false;
            }
            applyImgTxtTime(false);
        }
        return true;
    }

    /**
     * When a map exists, empties the layer frame and drops the surface view, the track and trail
     * layers, rxData and the image/text group, so that onResume rebuilds them.
     */
    @Override
    public final void onPause() {
        if (mapSurfaceView != null) {
            ((FrameLayout) binding.host).removeAllViews();
            mapSurfaceView = null;
            trackingView = null;
            elviVioLayer = null;
            rxData = null;
            overlayGroup = null;
            // The load spinner is dismissed and forgotten together with the map.
            DialogDelegate progress = mapLoadProgress;
            if (progress != null) {
                progress.dismissProgress();
            }
            mapLoadProgress = null;
        }
        super.onPause();
    }

    /**
     * Runs before the menu is shown, so item visibility follows the current layer states.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        optionMenu = menu;
        reload();
    }

    /**
     * Rebuilds the surface view from RsMs1aApplication.offlineMap when a backup exists; otherwise
     * it offers the map selector once.
     */
    @Override
    public final void onResume() {
        super.onResume();
        OfflineMap bkUpV = RsMs1aApplication.offlineMap;
        if (bkUpV != null) {
            scale = bkUpV.scale;
            MapTile paramData = bkUpV.mapData;
            // The view receives paramData.clone(), or null when the backup holds no tile.
            OfflineMapSurfaceView map = new OfflineMapSurfaceView(getHostActivity(), paramData != null ? paramData.clone() : null);
            mapSurfaceView = map;
            // A backup with a bitmap is passed to the view as is. Without a bitmap, the view
            // starts with no backup data, scale returns to 1.0, and the load spinner shows until
            // it is dismissed.
            if (bkUpV.bitmap != null) {
                map.setOfflineMapViewBackupData(bkUpV);
            } else {
                map.setOfflineMapViewBackupData(null);
                scale = 1.0F;
                showMapLoadProgress();
            }
            // With a known displaySize, the view gets that exact width and height. Otherwise it is
            // added with default params, and DispatchTask code 10 is posted to run on the view's
            // message queue afterwards.
            Integer[] size = displaySize;
            if (size != null) {
                OfflineMapSurfaceView viewX = mapSurfaceView;
                FrameLayout.LayoutParams viewLP = new FrameLayout.LayoutParams(size[0].intValue(), size[1].intValue());
                ((FrameLayout) binding.host).addView(viewX, viewLP);
            } else {
                ((FrameLayout) binding.host).addView(mapSurfaceView);
                View fitFrameAsViewX = mapSurfaceView;
                if (fitFrameAsViewX != null) {
                    fitFrameAsViewX.post(new DispatchTask(this, 10, fitFrameAsViewX));
                }
            }
            // Records when this map view was built.
            resumeTime = System.currentTimeMillis();
        } else {
            Dialog dialog = selectMapDialog;
            // Only the first resume after onCreate opens the selector, and not while one is
            // already showing.
            if ((dialog == null || !dialog.isShowing()) && isFirstResume) {
                showSelectMapDialog();
                isFirstResume = false;
            }
        }
    }

    /**
     * Names the two positions of displaySize: width at 0 and height at 1, as onResume uses them
     * for the layout params.
     */
    public enum DisplaySizeIndex {
        WIDTH,
        HEIGHT
    }

    /**
     * Ordinals match the ids added in onCreateOptionsMenu, 0 to 7. From 2 on, even ids switch a
     * layer on through an interval dialog and odd ids switch it off, as onOptionsItemSelected
     * shows.
     */
    public enum MenuItem {
        CS_INFO,
        SELECT_MAP,
        RX_ON,
        RX_OFF,
        TRK_ON,
        TRK_OFF,
        RX_IMG_TXT_ON,
        RX_IMG_TXT_OFF
    }
}
