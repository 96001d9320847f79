/*
 * Rebuilds the point list of each TrackView from stored history, then hands the updated tracks to
 * the UI thread. For every track, it asks ElviVioRepository for the history entries that match the
 * track's caller, ssid and symbol for the given calendar. It keeps the parsable positions that
 * differ from the one before and replaces the track's list. After every track is processed, a
 * MainActivityTask carrying the overlay, the track list and the fragment is posted with
 * runOnUiThread. create copies all four captured values, so each run works on the same list and
 * overlay.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import kotlin.ResultKt;

import app.approot.tasks.MainActivityTask;
import app.callbacks.RadioDataUtils;
import app.db.ElviVioRepository;
import app.radio.HistoryEntry;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import com.google.android.gms.maps.model.LatLng;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import map.ui.MapFragmentBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public final class TrackingListUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final OfflineMapFragment fragment;

    public final Calendar calendar;

    public final TrackOverlayView trackOverlay;

    public final ArrayList rxDataList;

    public TrackingListUpdateCoroutine(final ArrayList list, final OfflineMapFragment fragment, final Calendar calendar, final TrackOverlayView overlay, Continuation continuation) {
        super(2, continuation);
        this.rxDataList = list;
        this.fragment = fragment;
        this.calendar = calendar;
        this.trackOverlay = overlay;
    }

    @Override
    public final Object invoke(final Object scope, final Object continuation) {
        return ((TrackingListUpdateCoroutine) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        return new TrackingListUpdateCoroutine(rxDataList, fragment, calendar, trackOverlay, continuation);
    }

    @Override public final Object invokeSuspend(Object obj) {
        // Rethrows when the incoming result is a failure, before any track is touched.
        ResultKt.throwOnFailure(obj);

        final ArrayList list = this.rxDataList;
        final Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            TrackView trackObj = (TrackView) iterator.next();

            final TrackView caller = trackObj;
            final OfflineMapFragment fragment = this.fragment;

            final HistoryEntry[] dataList = new ElviVioRepository(8)
                    .getElviVioForCall(fragment.getHostActivity(),
                                          caller.getCaller(),
                                          caller.getSsid(),
                                          caller.getSymbol(),
                                          calendar);


            if (dataList != null) {
                // Any non-null result, even an empty array, replaces the list; an empty array
                // leaves the track with no points.
                caller.setTrackingList(new ArrayList<>());

                for (final HistoryEntry data : dataList) {
                    // Entries whose coordinates do not parse give null and are skipped.
                    final LatLng parsedLatLng = RadioDataUtils.parseLatLng(data.latitude, data.longitude);

                    if (parsedLatLng != null) {
                        final boolean changed;
                        // getStartPosition returns the point appended last, so each new point is
                        // compared with its predecessor. Repeated positions that isPositionChanged
                        // reports as unchanged collapse to one. Entries A, A, B thus give [A, B]
                        // when A against A counts as unchanged.
                        LatLng startPosition = caller.getStartPosition();
                        if (startPosition == null) {
                            changed = true;
                        } else {
                            changed = MapFragmentBase.isPositionChanged(startPosition, parsedLatLng);
                        }

                        if (changed) {
                            caller.addPosition(parsedLatLng);
                        }
                    }
                }
            } else {
                // Read before the list is replaced, because setTrackingList drops the old points.
                // If the track had no points, the new list holds a single null.
                final LatLng lastPosition = caller.getLastPosition();

                caller.setTrackingList(new ArrayList<>());
                caller.addPosition(lastPosition);
            }
        }

        final OfflineMapFragment fragment2 = this.fragment;
        // Posted only after the loop, so the UI work sees every track already rebuilt.
        fragment2.getHostActivity().runOnUiThread(new MainActivityTask(trackOverlay,
                                                                                    rxDataList,
                                                                                    fragment2, 8));
        return Unit.INSTANCE;
    }
}
