/*
 * Shows the receive history in a list and lets the user refresh it, filter it through a search
 * dialog, open one entry in a detail fragment, or check rows in a selection mode for deletion.
 * Loading runs on a worker thread through ElviVioLoadTask, which fills historyList and the
 * location fields and then posts back through a Handler. A progress dialog held in progressDialog
 * blocks new loads and row clicks while it is set. The options menu is built in
 * onCreateOptionsMenu and kept in menu, and later code toggles its items by position, so
 * onCreateOptionsMenu must run before setSelectionMode or the filter-clearing item is used.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import app.callbacks.DispatchReceiver;
import app.callbacks.RadioDataUtils;
import app.dialog.AlertDialogBuilder;
import app.dialogs.CallsignActionListener;
import app.dialogs.DialogClickListener;
import app.dialogs.SaveCallback;
import app.radio.HistoryEntry;
import app.elvivio.ChannelState;
import app.settings.ClickHandler;
import app.util.ViewFinder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;

import java.util.ArrayList;

@SuppressLint({"ValidFragment"})
public class ElviVioFragment extends Fragment implements CallsignActionListener, SaveCallback, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    public static final int DEFAULT_CODE = 0;
    public ListView listView;
    public HistoryAdapter adapter;
    public View rootView;
    public FragmentActivity activity;
    public Menu menu = null;
    public ProgressDialog progressDialog = null;
    // hasLocation, latitude and longitude are written by the load task; -1.0 is only the starting
    // value, and the coordinates count only while hasLocation is true.
    public boolean hasLocation = false;
    public double latitude = -1.0d;
    public double longitude = -1.0d;
    // Raw list of HistoryEntry objects built by the mode-0 load task; the same reference is handed
    // to the detail fragment when a row is opened.
    public ArrayList historyList;
    // Set when a row opens the detail fragment; while it is true, loadHistory starts nothing.
    public boolean detailShown = false;
    public boolean selectionMode = false;
    // Boxed list positions of checked rows in selection mode; created on the first check, so it
    // can be null before that.
    public ArrayList selectedPositions = null;
    // Null means the unfiltered history is loaded; otherwise its fields choose the query in
    // ElviVioLoadTask.
    public SearchFilter searchFilter = null;
    // Reset to 0 before each reload started from this fragment.
    public int page = 0;
    public DispatchReceiver importReceiver;

    // Starts a mode-0 ElviVioLoadTask unless a progress dialog is already up or the detail view
    // has been opened; a call in either case is dropped, not queued. The Handler binds to the
    // calling thread's looper, so this must be called on the main thread for the task's posts to
    // reach the UI.
    public final void loadHistory() {
        if (this.progressDialog == null && !this.detailShown) {
            Handler handler = new Handler();
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setMessage(getString(2131886301));
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the back key cannot dismiss it while the task runs.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            new Thread(new ElviVioLoadTask(this, handler, 0), "g".concat("(showLoadData)")).start();
        }
    }

    /**
     * The delete step's end (ControllerRef kind 21, after the progress dialog is closed): leaving
     * selection mode reloads the list without the deleted rows.
     */
    public final void setLoading(boolean loading) {
        setSelectionMode(loading);
    }

    // Every switch, on or off, reloads from page 0, and that reload is skipped if a progress
    // dialog is still up. Requires menu to be set. Items 2 and 4 (search, enter selection) hide in
    // selection mode, items 5 and 6 (uncheck all, leave selection) show, and item 0 turns into the
    // delete action.
    public final void setSelectionMode(boolean enable) {
        this.selectionMode = enable;
        this.page = 0;
        loadHistory();
        if (this.selectionMode) {
            this.menu.getItem(0).setIcon(android.R.drawable.ic_menu_delete);
            this.menu.getItem(0).setTitle(2131886943);
        } else {
            this.menu.getItem(0).setIcon(android.R.drawable.ic_popup_sync);
            this.menu.getItem(0).setTitle(2131886950);
        }
        this.menu.getItem(2).setVisible(!this.selectionMode);
        this.menu.getItem(4).setVisible(!this.selectionMode);
        this.menu.getItem(5).setVisible(this.selectionMode);
        this.menu.getItem(6).setVisible(this.selectionMode);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        setHasOptionsMenu(true);
        // The receiver listens for the two import-complete broadcasts and is removed again in
        // onDestroyView.
        this.importReceiver = new DispatchReceiver(9, this);
        IntentFilter importFilter = new IntentFilter();
        importFilter.addAction("co.jp.brisarix.rs_ms1a.approot.import.complete.yourcallsign");
        importFilter.addAction("co.jp.brisarix.rs_ms1a.approot.import.complete.repeater");
        ViewFinder.registerReceiver(this.activity, this.importReceiver, importFilter);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items from an earlier call do not stack with these.
        menu.clear();
        Resources resource = getActivity().getResources();
        // add(title) gives item 0 id 0 and order 0, and the rest use an id equal to their order 1
        // to 6, so getItem(position) and getItemId() agree for all seven items, which
        // setSelectionMode and onOptionsItemSelected rely on.
        MenuItem item0 = menu.add(2131886950);
        // 2 is SHOW_AS_ACTION_ALWAYS, keeping item 0 in the action bar.
        item0.setShowAsAction(2);
        item0.setIcon(android.R.drawable.ic_popup_sync);
        menu.add(0, 1, 1, resource.getString(2131886360));
        menu.add(0, 2, 2, resource.getString(2131886928));
        menu.add(0, 3, 3, resource.getString(2131886929));
        menu.add(0, 4, 4, resource.getString(2131886926));
        menu.add(0, 5, 5, resource.getString(2131886930));
        menu.getItem(5).setVisible(false);
        menu.add(0, 6, 6, resource.getString(2131886927));
        menu.getItem(6).setVisible(false);
        // With no filter the clear-filter item 3 is hidden; with a filter the enter-selection item
        // 4 is hidden instead.
        if (this.searchFilter == null) {
            menu.getItem(3).setVisible(false);
        } else {
            menu.getItem(4).setVisible(false);
        }
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = null;
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        this.rootView = inflater.inflate(2131493026, container, false);
        this.listView = (ListView) this.rootView.findViewById(2131297041);
        // The first load starts as soon as the list view exists; its result arrives later through
        // the task's handler post.
        loadHistory();
        this.listView.setClickable(true);
        this.listView.setOnItemLongClickListener(this);
        this.listView.setOnItemClickListener(this);
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        getActivity().unregisterReceiver(this.importReceiver);
        super.onDestroyView();
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks are ignored while any progress dialog is up, whether for a load or for the radio
        // information task.
        if (this.progressDialog != null) {
            return;
        }
        if (this.selectionMode) {
            CheckBox callsign = (CheckBox) view.findViewById(2131296536);
            // The checkbox state before the toggle decides the branch: tapping row 3 once adds 3,
            // tapping it again removes it. remove gets an Integer, so it removes the value 3, not
            // the element at index 3.
            if (callsign.isChecked()) {
                if (this.selectedPositions.indexOf(position) > -1) {
                    this.selectedPositions.remove(Integer.valueOf(position));
                }
            } else {
                if (this.selectedPositions == null) {
                    this.selectedPositions = new ArrayList();
                }
                this.selectedPositions.add(Integer.valueOf(position));
            }
            callsign.setChecked(!callsign.isChecked());
            return;
        }

        // With detailShown set no reload runs while the detail fragment holds the same historyList
        // reference, which a null query result would otherwise empty in place.
        this.detailShown = true;
        MainActivity main = (MainActivity) getActivity();
        ArrayList list = this.historyList;
        SearchFilter filter = this.searchFilter;
        FragmentManager fragmentManager = main.getSupportFragmentManager();
        ElviVioFragment2 elviVioView = new ElviVioFragment2();
        elviVioView.records = list;
        elviVioView.initialPage = position;
        elviVioView.showAll = true;
        elviVioView.searchFilter = filter;
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes this fragment from the container, so its view is destroyed and
        // onDestroyView unregisters the import receiver.
        transaction.replace(2131296508, elviVioView);
        transaction.commit();
        main.currentMenu = MyMenu.RECEIVE_HISTORY_DETAIL;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returning true consumes the long press in both cases, so onItemClick does not also fire;
        // in selection mode the press is simply swallowed.
        if (this.selectionMode) {
            return true;
        }
        HistoryEntry item = (HistoryEntry) adapterView.getItemAtPosition(position);
        // This fragment is passed as both listener arguments; its onSaved and onCancelled reload
        // the list and onUpdate calls showDrMode on the activity.
        HistoryDialog historyDialog = new HistoryDialog((MainActivity) getActivity(), this, this, item, true);
        historyDialog.fromHistory = true;
        historyDialog.show();
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case 0:
                // In selection mode item 0 deletes: with rows checked it asks for confirmation,
                // whose positive button goes through DialogClickListener; with none checked it
                // just leaves selection mode. Outside selection mode it reloads from page 0.
                if (this.selectionMode) {
                    if (this.selectedPositions != null && this.selectedPositions.size() > 0) {
                        AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
                        builder.positiveListener = new DialogClickListener(10, this);
                        builder.createMessageDialog(getString(2131886330), getString(2131886944), true).show();
                    } else {
                        setSelectionMode(false);
                    }
                } else {
                    this.page = 0;
                    loadHistory();
                }
                return true;
            case 1:
                // Only the progressDialog guard applies here, not detailShown; the task runs in
                // mode 1 and posts its dialog work back through handler.
                if (this.progressDialog == null) {
                    Handler handler = new Handler();
                    this.progressDialog = new ProgressDialog(getActivity());
                    this.progressDialog.setMessage(getString(2131886315));
                    this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.show();
                    new Thread(new ElviVioLoadTask(this, handler, 1), "g".concat("(showRadioInformationDialog)")).start();
                }
                return true;
            case 2: {
                FragmentActivity activity = this.activity;
                activity.getWindowManager();
                ChannelState searchDialog = new ChannelState(0);
                searchDialog.activity = activity;
                searchDialog.owner = this;
                // Last-used search values come from the pref_rx_search_dlg store, defaulting to an
                // empty callsign, caller and called both checked, and show-all off.
                SharedPreferences preferences = activity.getSharedPreferences("pref_rx_search_dlg", 0);
                searchDialog.preferences = preferences;
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                searchDialog.layout = (LinearLayout) activity.getLayoutInflater().inflate(2131493029, null);
                float scale = RadioDataUtils.getScreenScale(activity, activity.getWindowManager());
                TextView label = (TextView) ((LinearLayout) searchDialog.layout).findViewById(2131296473);
                // Example: a screen scale of 0.8 gives 20.0 for every label and checkbox below.
                float textSize = scale * 25.0F;
                label.setTextSize(textSize);
                ((TextView) ((LinearLayout) searchDialog.layout).findViewById(2131296526)).setTextSize(textSize);
                ((TextView) ((LinearLayout) searchDialog.layout).findViewById(2131297147)).setTextSize(textSize);
                ((TextView) ((LinearLayout) searchDialog.layout).findViewById(2131296610)).setTextSize(textSize);
                ((EditText) ((LinearLayout) searchDialog.layout).findViewById(2131296472))
                        .setText(preferences.getString("pref_key_callsign", ""));
                CheckBox callerBox = (CheckBox) ((LinearLayout) searchDialog.layout).findViewById(2131297067);
                callerBox.setChecked(preferences.getBoolean("pref_key_chk_caller", true));
                callerBox.setTextSize(textSize);
                CheckBox calledBox = (CheckBox) ((LinearLayout) searchDialog.layout).findViewById(2131297066);
                calledBox.setChecked(preferences.getBoolean("pref_key_chk_called", true));
                calledBox.setTextSize(textSize);
                searchDialog.bindDateField(2131297146, "pref_key_start_date");
                searchDialog.bindDateField(2131296609, "pref_key_end_date");
                CheckBox showAllBox = (CheckBox) ((LinearLayout) searchDialog.layout).findViewById(2131297104);
                showAllBox.setChecked(preferences.getBoolean("pref_key_chk_show_all", false));
                showAllBox.setTextSize(textSize);
                AlertDialog dialog = builder.createViewDialog(activity.getString(2131886941), (LinearLayout) searchDialog.layout, true, null, null);
                // 4 is SOFT_INPUT_STATE_VISIBLE, so the keyboard opens with the dialog.
                dialog.getWindow().setSoftInputMode(4);
                dialog.show();
                // getButton(-1) returns the positive button only after show(), and setting its
                // listener directly replaces the built-in click that would dismiss the dialog, so
                // ClickHandler is given the dialog and decides when it closes.
                dialog.getButton(-1).setOnClickListener(new ClickHandler(searchDialog, 5, dialog));
                return true;
            }
            case 3:
                // Clearing the filter swaps items 3 and 4 back to the unfiltered layout and
                // reloads everything.
                this.searchFilter = null;
                this.menu.getItem(3).setVisible(false);
                this.menu.getItem(4).setVisible(true);
                this.page = 0;
                loadHistory();
                return true;
            case 4:
                // Selection mode is entered only when at least one row has been loaded.
                if (this.historyList != null && !this.historyList.isEmpty() && !this.selectionMode) {
                    setSelectionMode(true);
                }
                return true;
            case 5:
                // Unchecks each selected row, redraws the list and empties selectedPositions,
                // while staying in selection mode and without reloading.
                if (this.selectedPositions != null && this.selectedPositions.size() > 0) {
                    for (int i = 0; i < this.selectedPositions.size(); i++) {
                        View itemView = this.listView.getAdapter().getView(((Integer) this.selectedPositions.get(i)).intValue(), null, this.listView);
                        ((CheckBox) itemView.findViewById(2131296536)).setChecked(false);
                    }
                    this.listView.invalidateViews();
                    this.selectedPositions.clear();
                }
                return true;
            case 6:
                if (this.selectedPositions != null && this.selectedPositions.size() > 0) {
                    this.selectedPositions.clear();
                }
                // Unlike item 5, this leaves selection mode, which reloads the list.
                setSelectionMode(false);
                return true;
            default:
                // Unhandled ids return false so other menu handlers can take them.
                return false;
        }
    }

    @Override
    public final void onSave(String yourCallsign, String repeaterCallsign, boolean later) {
    }

    @Override
    public final void onSaved() {
        // Reloads so the list reflects any change; dropped if a progress dialog or the detail view
        // is active.
        loadHistory();
    }

    @Override
    public final void onCancelled() {
        loadHistory();
    }

    // getActivity() is cast, so the host must be a MainActivity.
    @Override
    public final void onUpdate(String yourCallsign, String repeaterCallsign, boolean later) {
        ((MainActivity) getActivity()).showDrMode();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onDismiss() {
    }
}
