/*
 * Shows stored call signs in a list, read from the YourCallsign table in one of three orders. Each
 * load rebuilds the items list and sets a new CallsignAdapter. onCreate restores the saved order
 * and registers a receiver for the import-complete broadcast, which onDestroyView unregisters.
 * onCreateView inflates the layout and does the first load. Tapping a row opens
 * CallsignDetailDialog, and onSaved or onCancelled closes it and reloads. Menu entries add a call
 * sign, start a background update behind a progress dialog, or switch and persist the sort order.
 */
package callsign;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.approot.tasks.ItemClickListener;
import app.callbacks.DispatchReceiver;
import app.callbacks.RadioDataUtils;
import app.util.ViewFinder;
import app.dialogs.CallsignDialogHolder;
import app.dialogs.SaveCallback;
import app.radio.TextFieldsB;
import app.settings.TaskRunnable;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl;

import java.util.ArrayList;

@SuppressLint({"ResourceAsColor"})
public class CallsignListFragment extends Fragment implements AdapterView.OnItemClickListener, SaveCallback {
    public static final int DEFAULT_SORT = 0;
    // Set only when the update menu entry runs; it stays null until then.
    public ProgressDialog progressDialog = null;
    public ListView listView;
    // Replaced with a new list on every loadCallsigns call, and it serves as the backing list of
    // the adapter set there.
    public ArrayList items;
    public DispatchReceiver importReceiver;
    public CallsignDetailDialog detailDialog;
    public View rootView;
    // Filled from loadAll in onCreate, then replaced by each load; it is null when the table is
    // empty or the query fails.
    public TextFieldsB[] records;
    // 0 sorts by create date, 1 by call sign, 2 by name; the value is stored under
    // pref_key_sort_int in pref_yourCS.
    public int sortMode;
    public float scale;
    public FragmentActivity activity;
    public TextFieldsB current;
    // Written by CallsignDetailDialog when it opens, together with selectedCallSign.
    public String selectedName;
    public String selectedCallSign;
    public SharedPreferences prefs;
    
    // Attached to the detail dialog's ListView, not to this fragment's list.
    public final ItemClickListener itemClickListener = new ItemClickListener(4, this);
    
    @Override
    public final void onSaved() {
        if (this.detailDialog != null)
            this.detailDialog.dismiss();
        loadCallsigns(this.sortMode);
    }

    @Override
    public final void onCancelled() {
        if (this.detailDialog != null)
            this.detailDialog.dismiss();
        loadCallsigns(this.sortMode);
    }

    // Requires listView and rootView to be set, which onCreateView does before its first call. Any
    // failure ends in an empty list rather than a thrown error, except a Throwable that is not an
    // Exception.
    public final void loadCallsigns(int i) {
        Cursor cursor = null;
        TextFieldsB[] loadedRecords = null;
        this.items = new ArrayList();
        // Without an activity no query runs, so records becomes null and an empty adapter is
        // shown.
        if (this.activity != null) {
            try {
                SQLiteDatabase readableDatabase = AppDatabaseHelper.getInstance(this.activity).getReadableDatabase();
               
                switch (i) {
                    case 0: 
                       cursor = readableDatabase.query("YourCallsign", null, null, null, null, null, "create_date asc");
                        break;
                    case 1: 
                       cursor = readableDatabase.query("YourCallsign", null, null, null, null, null, "personal_call_sign asc");
                        break;
                    case 2: 
                        cursor = readableDatabase.query("YourCallsign", null, null, null, null, null, "personal_name asc");
                        break;
                    // Any mode other than 1 or 2 falls back to create-date order.
                    default: 
                        cursor = readableDatabase.query("YourCallsign", null, null, null, null, null, "create_date asc");
                        break;
                }
                
                // moveToFirst returns false on an empty table, which leaves loadedRecords null.
                if (cursor != null && cursor.moveToFirst()) {
                    TextFieldsB[] textFieldsBs = new TextFieldsB[cursor.getCount()];
                    for (int i2 = 0; i2 < cursor.getCount(); i2++) {
                        textFieldsBs[i2] = new TextFieldsB();
                        // _id is read as text and parsed. A parse error jumps to the catch before
                        // loadedRecords is assigned, so no rows are kept.
                        textFieldsBs[i2].code = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
                        textFieldsBs[i2].second = cursor.getString(cursor.getColumnIndex("personal_name"));
                        textFieldsBs[i2].first = cursor.getString(cursor.getColumnIndex("personal_call_sign"));
                        // create_date is read but not kept
                        cursor.getString(cursor.getColumnIndex("create_date"));
                        cursor.moveToNext();
                    }
                    loadedRecords = textFieldsBs;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        this.records = loadedRecords;

        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        this.scale = RadioDataUtils.getScreenScale(getActivity(), windowManager);
        if (this.records == null) {
            CallsignAdapter callsignAdapter = new CallsignAdapter(getActivity(), this.items);
            this.listView.setAdapter(callsignAdapter);
            this.listView.invalidate();
            this.rootView.invalidate();
            return;
        }
        for (int i3 = 0; i3 < this.records.length; i3++) {
            // A row is skipped only when both its name and its call sign are empty strings.
            if (!this.records[i3].second.equals("") || !this.records[i3].first.equals("")) {
                CallsignItem callsignItem = new CallsignItem();
                callsignItem.callSign = this.records[i3].first;
                if (this.records[i3].second.equals("")) {
                    callsignItem.name = this.records[i3].second;
                } else {
                    callsignItem.name = this.records[i3].second;
                }
                this.items.add(callsignItem);
            }
        }
        // If every record was blank, the result is the same empty list as when there are no
        // records.
        if (this.items.size() == 0) {
            CallsignAdapter callsignAdapter2 = new CallsignAdapter(getActivity(), this.items);
            this.listView.setAdapter(callsignAdapter2);
            this.listView.invalidate();
            this.rootView.invalidate();
            return;
        }
        CallsignAdapter callsignAdapter3 = new CallsignAdapter(getActivity(), this.items);
        this.listView.setAdapter(callsignAdapter3);
        // invalidateViews redraws the rows, and setSelection(0) scrolls back to the first entry.
        this.listView.invalidateViews();
        this.listView.setSelection(0);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = getActivity();
        YourCallsignTblCtl yourCallsignTblCtl = new YourCallsignTblCtl(0);
       
        this.records = yourCallsignTblCtl.loadAll(this.activity);
        this.prefs = this.activity.getSharedPreferences("pref_yourCS", 0);
        // Defaults to 0 (create-date order) when no sort mode has been saved.
        this.sortMode = this.prefs.getInt("pref_key_sort_int", 0);
        
        setHasOptionsMenu(true);
        // The receiver listens for the import-complete action below and stays registered until
        // onDestroyView.
        this.importReceiver = new DispatchReceiver(5, this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jp.brisarix.rs_ms1a.approot.import.complete.yourcallsign");
        ViewFinder.registerReceiver(this.activity, this.importReceiver, intentFilter);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is rebuilt from scratch on each call. The first item, added without an id, has
        // item id 0, which onOptionsItemSelected treats as "add".
        menu.clear();
        MenuItem menuItemAdd = menu.add(getString(2131886738));
        // 2 is SHOW_AS_ACTION_ALWAYS, which keeps the add icon on the action bar.
        menuItemAdd.setShowAsAction(2);
        menuItemAdd.setIcon(2131230819);
        // The update entry (id 1) exists only while the connection reports connected at the time
        // the menu is built.
        if (AppSupport.getConnection().isConnected()) {
            menu.add(1, 1, 0, getString(R.string.menu_item_update_list));
        }
        // Ids 2, 3 and 4 map to sort modes 0, 1 and 2 in onOptionsItemSelected.
        menu.add(2, 2, 0, getString(R.string.menu_item_sort_create_day));
        menu.add(3, 3, 0, getString(R.string.menu_item_sort_call));
        menu.add(4, 4, 0, getString(2131886740));
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Cleared first so that a failed inflate returns null. Exceptions are swallowed, so a
        // failure inside loadCallsigns leaves the list as far as it got.
        this.rootView = null;
        try {
            this.rootView = layoutInflater.inflate(R.layout.fragment_callsignlist, viewGroup, false);
            this.listView = (ListView) this.rootView.findViewById(R.id.callsign_list_view);
            this.listView.setOnItemClickListener(this);
            LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_callsignlist, null, false);
            linearLayout.setBackgroundResource(2131232081);
            loadCallsigns(this.sortMode);
        } catch (Exception e) {
        }
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        getActivity().unregisterReceiver(this.importReceiver);
        super.onDestroyView();
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The new dialog replaces any earlier reference, and onSaved and onCancelled dismiss only
        // the latest one.
        this.detailDialog = new CallsignDetailDialog(this, this.activity, i);
        this.detailDialog.show();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // An editor is made for every selection but is applied only in the three sort cases.
        SharedPreferences.Editor edit = this.prefs.edit();
        switch (menuItem.getItemId()) {
            case 0: 
                FragmentActivity fragmentActivity = getActivity();
                getActivity().getWindowManager();
                // This fragment is passed as the holder's callback target.
                new CallsignDialogHolder(fragmentActivity, "", this).createDialog().show();
                return true;
            case 1: 
                Handler handler = new Handler();
                FragmentActivity fragmentHost = getActivity();
                this.progressDialog = new ProgressDialog(fragmentHost);
                this.progressDialog.setMessage(getString(2131886315));
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The user cannot cancel the spinner, so it stays up until something dismisses
                // progressDialog.
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
                // The Handler is created on the calling UI thread and handed to the task running
                // on the new thread.
                new Thread(new TaskRunnable(this, 21, handler), "d" + "(RadioInfomationDialog)").start();
                return true;
            case 2: 
                // The mode is passed directly, so this load does not depend on sortMode being
                // updated first. apply saves the choice asynchronously.
                loadCallsigns(0);
                this.sortMode = 0;
                edit.putInt("pref_key_sort_int", 0);
                edit.apply();
                return true;
            case 3: 
                loadCallsigns(1);
                this.sortMode = 1;
                edit.putInt("pref_key_sort_int", 1);
                edit.apply();
                return true;
            case 4: 
                loadCallsigns(2);
                this.sortMode = 2;
                edit.putInt("pref_key_sort_int", 2);
                edit.apply();
                return true;
        }
        // Unknown ids return false, leaving them to other handlers.
        return false;
    }
}
