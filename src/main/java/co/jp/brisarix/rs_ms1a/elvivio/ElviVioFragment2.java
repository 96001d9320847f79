/*
 * Shows stored history entries page by page in a ViewPager. It reloads them when related dialogs
 * finish, when an import broadcast arrives and when the filter is used. loadRecords reads the
 * repository, either in full or narrowed by searchFilter, copies each entry into a fresh list and
 * installs a new ElviVioPagerAdapter. It then restores the page last reported through
 * onPageSelected. onCreateView must run before loadRecords, which uses the inflater and viewPager
 * set there.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.callbacks.DispatchReceiver;
import app.db.ElviVioRepository;
import app.dialogs.CallsignActionListener;
import app.dialogs.SaveCallback;
import app.radio.HistoryEntry;
import app.radio.RadioConfig;
import app.settings.TaskRunnable;
import app.util.ViewFinder;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;

import java.util.ArrayList;

public class ElviVioFragment2
        extends Fragment
        implements CallsignActionListener,
        SaveCallback, ViewPager.OnPageChangeListener {

    /**
     * Item id of the single options-menu entry, although the menu code uses the literal 0.
     */
    public static final int MENU_FILTER = 0;

    public RadioConfig settings;
    public View rootView;
    public DispatchReceiver importReceiver;
    /**
     * Null until the first successful loadRecords, so the adapter built in onCreateView may
     * receive null.
     */
    public ArrayList records;
    public ViewPager viewPager;
    public Menu menu;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;
    /**
     * Page shown when the view is first created.
     */
    public int initialPage = 0;
    /**
     * Last selected page, kept so that a reload returns to it.
     */
    public int currentPage = 0;

    /**
     * When null, loadRecords lists everything; otherwise its fields narrow the query.
     */
    public SearchFilter searchFilter = null;

    /**
     * Passed to each new pager adapter.
     */
    public boolean showAll = true;


    @Override
    public final void onSave(String callsign, String repeater, boolean setDefault) {

    }

    /**
     * Save and cancel reports from dialogs both trigger a full reload.
     */
    @Override
    public final void onSaved() {
        loadRecords();
    }

    @Override
    public final void onCancelled() {
       loadRecords();
    }

    /**
     * Requires the hosting activity to be a MainActivity, otherwise the cast throws.
     */
    @Override
    public final void onUpdate(String name, String callsign, boolean setDefault) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.showDrMode();
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onCancel() {

    }


    /**
     * Queries ElviVioRepository, constructed with 8, and rebuilds the pager from scratch. With a
     * filter, its showAll flag chooses between queryElviVio and queryLatestElviVio, which get the
     * same callsign, caller, called and date range. A null result leaves records and the current
     * adapter unchanged.
     */
    public final void loadRecords() {
        HistoryEntry[] entries = null;
        ElviVioRepository rep = new ElviVioRepository(8);

        if (searchFilter == null) {
            entries = rep.getElviVioList(getActivity());
        } else {
            if (searchFilter.showAll) {
                entries = rep.queryElviVio(
                        getActivity(),
                        searchFilter.callsign,
                        searchFilter.caller,
                        searchFilter.called,
                        searchFilter.startDate,
                        searchFilter.endDate
                );
            } else {
                entries = rep.queryLatestElviVio(
                        getActivity(),
                        searchFilter.callsign,
                        searchFilter.caller,
                        searchFilter.called,
                        searchFilter.startDate,
                        searchFilter.endDate
                );
            }
        }

        if (entries != null) {
            records = new ArrayList<HistoryEntry>();
            // Each entry is copied field by field into a new HistoryEntry, so the pages hold these
            // copies and not the repository's array.
            for (int i = 0; i < entries.length; i++) {

                HistoryEntry h = new HistoryEntry();

                h.id = entries[i].id;
                h.receivedFlag = entries[i].receivedFlag;
                h.caller = entries[i].caller;
                h.callerSuffix = entries[i].callerSuffix;
                h.called = entries[i].called;
                h.rxRpt1 = entries[i].rxRpt1;
                h.rxRpt2 = entries[i].rxRpt2;
                h.frequency = entries[i].frequency;
                h.statusText = entries[i].statusText;
                h.uplink = entries[i].uplink;
                h.bkEmr = entries[i].bkEmr;
                h.receivedDate = entries[i].receivedDate;
                h.message = entries[i].message;
                h.pinCode = entries[i].pinCode;
                h.version = entries[i].version;
                h.latitude = entries[i].latitude;
                h.longitude = entries[i].longitude;
                h.mobileFlag = entries[i].mobileFlag;
                h.altitude = entries[i].altitude;
                h.course = entries[i].course;
                h.speed = entries[i].speed;
                h.distance = entries[i].distance;
                h.address = entries[i].address;
                h.gpsTimeStamp = entries[i].gpsTimeStamp;
                h.ssid = entries[i].ssid;
                h.symbol = entries[i].symbol;
                h.gpsMessage = entries[i].gpsMessage;
                h.power = entries[i].power;
                h.height = entries[i].height;
                h.gain = entries[i].gain;
                h.directivity = entries[i].directivity;
                h.objectName = entries[i].objectName;
                h.itemName = entries[i].itemName;
                h.dataType = entries[i].dataType;
                h.windDirection = entries[i].windDirection;
                h.windSpeed = entries[i].windSpeed;
                h.gustSpeed = entries[i].gustSpeed;
                h.temperature = entries[i].temperature;
                h.rainfall = entries[i].rainfall;
                h.rainfall24Hours = entries[i].rainfall24Hours;
                h.rainfallMidnight = entries[i].rainfallMidnight;
                h.humidity = entries[i].humidity;
                h.barometric = entries[i].barometric;
                h.format = entries[i].format;
                if (entries[i].callerType != null) {
                    h.callerType = entries[i].callerType;
                } else {
                    h.callerType = null;
                }
                if (entries[i].calledType != null) {
                    h.calledType = entries[i].calledType;
                } else {
                    h.calledType = null;
                }
                if (entries[i].rxRpt1Type != null) {
                    h.rxRpt1Type = entries[i].rxRpt1Type;
                } else {
                    h.rxRpt1Type = null;
                }

                h.details = entries[i].details;

                // referenceFrequency is the one field whose null becomes "". formatRecord calls
                // isEmpty on it, which would otherwise throw and drop the exported line.
                if (entries[i].referenceFrequency != null) {
                    h.referenceFrequency = entries[i].referenceFrequency;
                } else {
                    h.referenceFrequency = "";
                }

                records.add(h);
            }
            // A fresh adapter replaces the old one, then setCurrentItem moves back to the page
            // selected before the reload.
            ElviVioPagerAdapter adapter = new ElviVioPagerAdapter(
                    getActivity(),
                    inflater,
                    records,
                    showAll,
                    settings,
                    initialPage, searchFilter, this, this
            );
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPage);
        }

    }

    /** Reload after an import (DispatchReceiver kind 10). */
    public final void reloadRecords() {
        loadRecords();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RsMs1aApplication application = RsMs1aApplication.instance;
        // settings must be set here because onCreateView hands it to the adapter.
        settings = AppSupport.getInstance().getAppSettingsMgr();
        setHasOptionsMenu(true);
        // Kind 10 routes the broadcast to reloadRecords, and the filter catches both
        // import-complete actions.
        importReceiver = new DispatchReceiver(10, this);
        IntentFilter importFilter = new IntentFilter("co.jp.brisarix.rs_ms1a.approot.import.complete.yourcallsign");
        importFilter.addAction("co.jp.brisarix.rs_ms1a.approot.import.complete.repeater");
        // Registration happens only while attached to an activity.
        if (getActivity() != null) {
            ViewFinder.registerReceiver(getActivity(), importReceiver, importFilter);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        // Clears items added elsewhere so that only the filter entry, id 0, remains.
        menu.clear();
        menu.add(Menu.NONE, 0, Menu.NONE, getActivity().getResources().getString(R.string.mode_filter));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Shows a non-cancelable spinner, then runs TaskRunnable kind 28 on a new thread. The
        // Handler is created here on the calling UI thread so that work can be posted back to it.
        if (id == 0) {
            final Handler handler = new Handler();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.rx_searchiing));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progressDialog.setCancelable(false);
            progressDialog.show();

            (new Thread(
                    new TaskRunnable(
                            this,
                            28,
                            handler
                    ),
                    "j".concat("(showRadioInformationDialog)")
            )).start();
        }
        // Returns false even after handling the filter item.
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds an initial adapter from whatever records holds, possibly null before the first
        // load, and starts listening for page changes.
        rootView = null;
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.list_pager, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        ElviVioPagerAdapter adapter = null;
        adapter = new ElviVioPagerAdapter(
                getActivity(),
                inflater,
                records,
                showAll,
                settings,
                initialPage, searchFilter, this, this
        );
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(initialPage);
        viewPager.addOnPageChangeListener(this);
        currentPage = initialPage;
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate; getActivity must still be non-null at this
        // point.
        getActivity().unregisterReceiver(importReceiver);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Only the selected page matters here; the scroll callbacks are ignored.
        currentPage = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

}
