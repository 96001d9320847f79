/*
 * Handles dialog clicks for several screens, with the action chosen by type and the meaning of
 * owner and data set by the constructor used. Type 0 applies the selected radio model, type 1
 * shows the wait dialog and starts an update, and type 2 reconnects for a menu when the radio is
 * connected. Type 3 trims the map search word, then on a worker thread collects points into one
 * list from the repeater table, the receive history and a geocode lookup. It then posts a message
 * or the result list to the UI thread. Any other type saves the picture, either after a storage
 * permission request or directly, depending on the SDK level.
 */
package app.approot.tasks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.SparseIntArray;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import co.jp.brisarix.rs_ms1a.picturetransfer.DialogInfo;
import app.callbacks.RadioDataUtils;
import app.tasks.DispatchTask;
import app.radio.HistoryEntry;
import app.radio.RadioConfig;
import app.radio.RepeaterEntry;
import app.db.ElviVioRepository;
import app.ui.handlers.DialogDismisser;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;
import co.jp.brisarix.rs_ms1a.map.online.GeocodeLookupCoroutine;
import co.jp.brisarix.rs_ms1a.map.online.MapPointItem;
import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureTransferFragment;
import co.jp.brisarix.rs_ms1a.picturetransfer.SavePictureJobKt;
import co.jp.brisarix.rs_ms1a.R;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    /**
     * The MainActivity constructor stores the activity here. The other constructor stores its last
     * argument here, which is a MapMainFragment for type 3 and the date string for the save type.
     */
    public final Object owner;
    /**
     * Holds the per-action value, such as the selection, update host, menu, EditText or
     * PictureTransferFragment, cast back in onClick according to type.
     */
    public final Object data;

    public MainDialogClickListener(MainActivity mainActivity, Object obj, int i) {
        this.type = i;
        this.owner = mainActivity;
        this.data = obj;
    }

    public MainDialogClickListener(Object obj, int i, Object obj2) {
        this.type = i;
        this.data = obj;
        this.owner = obj2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.owner;
        Object obj2 = this.data;
        switch (this.type) {
            case 0:
                ExecutorService executorService = MainActivity.initExecutor;
                DialogDismisser selection = (DialogDismisser) obj2;
                MainActivity mainActivity = (MainActivity) obj;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // List positions start at 0 while RADIO_INFO indices start at 1, so position 0
                // gives fromIndex(1).
                RadioInformation.RADIO_INFO info = RadioInformation.RADIO_INFO.fromIndex(selection.position + 1);
                // An unknown index or NONE falls back to index 1, the same model as the first list
                // entry.
                if (info == null || info == RadioInformation.RADIO_INFO.NONE) {
                    info = RadioInformation.RADIO_INFO.fromIndex(1);
                }
                RadioConfig config = mainActivity.settings;
                // radioInfoIndex is always updated, but setRadioType is called only when
                // rememberSelection is set.
                config.radioInfoIndex = info.index;
                if (selection.rememberSelection) {
                    config.setRadioType(info.index);
                }
                // After the radio info is applied, the static initDone flag is set and popupShown
                // is cleared, so the selection counts as finished.
                mainActivity.applyRadioInfo(info, false);
                MainActivity.initDone = true;

                mainActivity.popupShown = false;
                return;
            case 1:
                MainActivity mainActivity2 = (MainActivity) obj;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                ItemClickListener host = (ItemClickListener) obj2;
                Intrinsics.checkNotNullParameter(host, "this$1");

                // The wait dialog is shown before launchUpdate starts. A null waitDialog raises
                // the uninitialized-property error under the name screenUpdateProgressDlg.
                Dialog dialog = mainActivity2.waitDialog;
                if (dialog != null) {
                    dialog.show();
                    host.launchUpdate();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("screenUpdateProgressDlg");
                throw null;
            case 2:
                MainActivity mainActivity3 = (MainActivity) obj;
                Intrinsics.checkNotNullParameter(mainActivity3, "$this_radioGetError");
                MyMenu menu = (MyMenu) obj2;
                Intrinsics.checkNotNullParameter(menu, "$select");

                RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
                // When the radio is not connected, this click does nothing.
                if (AppSupport.getRadioCommander().isConnected()) {
                    MainActivityHelpers.connect(mainActivity3, mainActivity3, false, menu);
                    return;
                }
                return;
            case 3:
                MapMainFragment fragment = (MapMainFragment) obj;
                LatLng defaultLocation = MapMainFragment.defaultLocation;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                String keyword = ((EditText) obj2).getText().toString();

                // Trim leading and trailing spaces and control characters
                int end = keyword.length() - 1;
                int start = 0;
                boolean startFound = false;
                while (start <= end) {
                    // The start index is examined until the first non-blank character is found,
                    // and after that only the end index moves back.
                    char charAt = keyword.charAt(!startFound ? start : end);
                    boolean isBlank = charAt < ' ' || charAt == ' ';
                    if (!startFound) {
                        if (!isBlank) {
                            startFound = true;
                        } else {
                            start++;
                        }
                    } else {
                        if (!isBlank) {
                            break;
                        }
                        end--;
                    }
                }
                String searchWord = keyword.subSequence(start, end + 1).toString();
                // Input made only of blanks shows a prompt message and starts no search.
                if (Intrinsics.areEqual(searchWord, "")) {
                    String string = fragment.requireActivity().getString(R.string.map_dlg_msg_search);
                    Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.string.map_dlg_msg_search)");
                    fragment.showMessage(string);
                    return;
                }
                FragmentActivity activity = fragment.requireActivity();
                // The searches and the geocode lookup run on a worker thread; messages and the
                // result list go back through the UI thread.
                new Thread(() -> {
                // All three sources add to this one list, and the geocode coroutine receives the
                // same list.
                ArrayList arrayList = new ArrayList();
                // Each source has its own success flag, so a failure in one source does not stop
                // the others.
                boolean repeaterSearchOk = true;
                try {
                    RepeaterListTblCtl repeaterTable = new RepeaterListTblCtl(0);
                    RepeaterEntry[] repeaters = repeaterTable.search(activity, searchWord);
                    if (repeaters != null) {
                        for (RepeaterEntry repeater : repeaters) {
                            // Entries with an empty latitude or longitude string are skipped.
                            if (!Intrinsics.areEqual(repeater.latitude, "") && !Intrinsics.areEqual(repeater.longitude, "")) {
                                String position = repeater.position;
                                // Entries whose position equals positionLabels[0], ignoring case,
                                // are skipped, and a null position is kept only when that label is
                                // non-null.
                                if (position == null ? RadioDataUtils.positionLabels[0] != null : !position.equalsIgnoreCase(RadioDataUtils.positionLabels[0])) {
                                    MapPointItem item = new MapPointItem();
                                    item.setId(String.valueOf(repeater.id));
                                    String repeaterName = repeater.repeaterName;
                                    Intrinsics.checkNotNullExpressionValue(repeaterName, "data.repeaterName");
                                    String repeaterCs = repeater.repeaterCallSign;
                                    Intrinsics.checkNotNullExpressionValue(repeaterCs, "data.repeaterCs");
                                    item.setName(MapMainFragment.formatRepeaterName(repeaterName, repeaterCs));
                                    String band = repeater.band;
                                    Intrinsics.checkNotNullExpressionValue(band, "data.band");
                                    int bandFlag = MapMainFragment.bandFlag(band);
                                    String mode = repeater.mode;
                                    Intrinsics.checkNotNullExpressionValue(mode, "data.mode");
                                    // The icon key is the OR of the band and mode flags, and the
                                    // icon is set only when iconMap contains that key.
                                    int iconKey = bandFlag | fragment.modeFlag(mode);
                                    SparseIntArray iconMap = MapMainFragment.iconMap;
                                    if (iconMap.indexOfKey(iconKey) >= 0) {
                                        item.icon = iconMap.get(iconKey);
                                    }
                                    String latitude = repeater.latitude;

                                    // An unparsable coordinate becomes 0.0, and the item is still
                                    // added.
                                    double parsedLatitude = 0.0d;
                                    try {
                                        parsedLatitude = Double.parseDouble(latitude);
                                    } catch (NumberFormatException unused) {
                                    }
                                    item.latitude = parsedLatitude;
                                    String longitude = repeater.longitude;

                                    double parsedLongitude = 0.0d;
                                    try {
                                        parsedLongitude = Double.parseDouble(longitude);
                                    } catch (NumberFormatException unused2) {
                                    }
                                    item.longitude = parsedLongitude;
                                    arrayList.add(item);
                                }
                            }
                        }
                    }
                } catch (Exception unused3) {
                    // If the repeater search fails partway, it is marked failed, but the items it
                    // already added stay in the list.
                    repeaterSearchOk = false;
                }

                boolean historySearchOk = true;
                try {
                    ElviVioRepository repository = new ElviVioRepository(8);
                    HistoryEntry[] histories = repository.searchMapEntries(activity, searchWord);
                    if (histories != null) {
                        for (HistoryEntry history : histories) {
                            if (!Intrinsics.areEqual(history.latitude, "") && !Intrinsics.areEqual(history.longitude, "")) {
                                MapPointItem item2 = new MapPointItem();
                                item2.setId(String.valueOf(history.id));

                                // The caption is the caller when callerType is empty, and
                                // otherwise callerType.
                                if (Intrinsics.areEqual(history.callerType, "")) {
                                    String caller = history.caller;
                                    Intrinsics.checkNotNullExpressionValue(caller, "data.caller");
                                    item2.caption = caller;
                                } else {
                                    String callerName = history.callerType;
                                    Intrinsics.checkNotNullExpressionValue(callerName, "data.caller_name");
                                    item2.caption = callerName;
                                }
                                String gpsSymbol = history.symbol;
                                Intrinsics.checkNotNullExpressionValue(gpsSymbol, "data.gps_symbol");
                                item2.icon = fragment.symbolIcon(gpsSymbol);
                                String latitude2 = history.latitude;

                                double parsedLatitude2 = 0.0d;
                                try {
                                    parsedLatitude2 = Double.parseDouble(latitude2);
                                } catch (NumberFormatException unused4) {
                                }
                                item2.latitude = parsedLatitude2;
                                String longitude2 = history.longitude;

                                double parsedLongitude2 = 0.0d;
                                try {
                                    parsedLongitude2 = Double.parseDouble(longitude2);
                                } catch (NumberFormatException unused5) {
                                }
                                item2.longitude = parsedLongitude2;
                                arrayList.add(item2);
                            }
                        }
                    }
                } catch (Exception unused6) {
                    historySearchOk = false;
                }

                // The BooleanRef lets the geocode coroutine report failure by clearing element.
                Ref.BooleanRef geocodeOk = new Ref.BooleanRef();
                geocodeOk.element = true;
                try {
                    // runBlocking holds this worker thread until the lookup finishes, so every
                    // result is in the list before the checks below. An interrupt restores the
                    // thread's interrupt flag.
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new GeocodeLookupCoroutine(fragment, searchWord, geocodeOk, arrayList, null));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                boolean geocodeResult = geocodeOk.element;
                // The error message appears only when all three sources failed, and any success
                // with an empty list gives the no-data message instead.
                if (repeaterSearchOk || historySearchOk || geocodeResult) {
                    if (arrayList.size() == 0) {
                        String string2 = activity.getString(R.string.map_dlg_msg_search_no_data);
                        Intrinsics.checkNotNullExpressionValue(string2, "activity.getString(R.str\u2026p_dlg_msg_search_no_data)");
                        activity.runOnUiThread(() -> fragment.showMessage(string2));
                        return;
                    }

                    // Skip when the result list is already on screen
                    DialogFragment searchResultDialog = fragment.searchResultDialog;
                    // If the result dialog is already showing, no second one is opened.
                    if (searchResultDialog != null) {
                        Dialog dialog2 = searchResultDialog.getDialog();
                        if (dialog2 != null && dialog2.isShowing()) {
                            return;
                        }
                    }
                    // DispatchTask code 12 passes the collected list to the fragment on the UI
                    // thread.
                    activity.runOnUiThread(new DispatchTask(fragment, 12, arrayList));
                    return;
                }
                String string3 = activity.getString(R.string.map_dlg_msg_search_err);
                Intrinsics.checkNotNullExpressionValue(string3, "activity.getString(R.str\u2026g.map_dlg_msg_search_err)");
                activity.runOnUiThread(() -> fragment.showMessage(string3));
                return;
                }).start();
                return;
            default:
                PictureTransferFragment pictureFragment = (PictureTransferFragment) obj2;
                Intrinsics.checkNotNullParameter(pictureFragment, "this$0");
                String date = (String) obj;
                Intrinsics.checkNotNullParameter(date, "$date");
                Bitmap bitmap = pictureFragment.bitmap;
                if (bitmap != null) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Below API 29, saving waits for the WRITE_EXTERNAL_STORAGE request, with
                    // DialogInfo code 13 as the callback. From API 29 up, the picture is saved
                    // directly in a coroutine on the Default dispatcher.
                    if (sdkInt < 29) {
                        pictureFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new DialogInfo(pictureFragment, date, bitmap, 13));
                        return;
                    } else if (sdkInt >= 29) {
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> SavePictureJobKt.savePictureJob(date, pictureFragment, bitmap, continuation));
                        return;
                    } else {
                        return;
                    }
                }
                // With no bitmap loaded, the fragment shows a save error instead.
                pictureFragment.showSaveError();
                return;
        }
    }
}
