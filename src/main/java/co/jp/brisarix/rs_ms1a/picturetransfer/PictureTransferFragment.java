/*
 * Fragment listing received pictures. onCreate saves the host activity, which every later method
 * uses. onCreateView inflates the layout, wires item click and long click, and starts the first
 * load, newest first. loadPictures stores the sort and filter and runs a ReceivedListLoader task
 * behind a spinner that cannot be cancelled. The menu can start a permission task, pick a sort
 * column, filter to the radio's own callsign, or reload everything, and onDestroyView detaches the
 * root view from its parent.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.PermissionRequestFragment;
import app.callbacks.RadioDataUtils;
import app.dialog.AlertDialogBuilder;
import app.dialog.DialogDelegate;
import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;
import app.export.ListItemClickHandler;
import app.export.OnItemClickDispatcher;
import app.radio.ChannelSettings;
import kotlin.jvm.internal.Ref;
import app.tasks.PairedDevicePicker;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;
import androidx.viewbinding.ViewBindings;

import co.jp.brisarix.rs_ms1a.R;

import java.util.ArrayList;

public final class PictureTransferFragment extends PermissionRequestFragment {
    /**
     * Holds the inflated root in target and the picture list in host.
     */
    public PairedDevicePicker binding;
    public FragmentActivity activity;
    public ListView localListView;
    public float scale;
    /**
     * Null means no filter, as used by the reload-all and initial loads.
     */
    public String whereClause;
    public PictureListAdapter adapter;
    public Bitmap bitmap;
    /**
     * The leading space lets the value be appended directly after a column name.
     */
    public String sortOrder = " desc";

    /**
     * Takes the sort column, the sort direction and an optional filter condition. The fields are
     * updated before the loader is started.
     */
    public final void loadPictures(String callerSort, String sort, String condition) {
        sortOrder = sort;
        whereClause = condition;
        Context context = this.activity;
        DialogDelegate dialogDelegate = new DialogDelegate(context);
        dialogDelegate.setProgressMessage(context.getString(R.string.main_status_loading));
        dialogDelegate.setSpinnerStyle();
        // With cancel disabled, the progress dialog stays until the loader task ends.
        dialogDelegate.disableCancel();
        dialogDelegate.launchTask(this.activity, new ReceivedListLoader(this, condition, callerSort, sort).task());
    }

    /** Called by TabMainFragment for the items of this tab. */
    public final boolean onMenuItemSelected(MenuItem item) {
        return handleOptionsItem(item);
    }

    public final boolean handleOptionsItem(MenuItem item) {
        boolean z = true;
        // Matched ids return true. Any other id is passed to the superclass and its result is
        // returned.
        switch (item.getItemId()) {
            case 0: {
                Context context = this.activity;
                DialogDelegate dialogDelegate = new DialogDelegate(context);
                dialogDelegate.setProgressMessage(context.getString(2131886315));
                dialogDelegate.setSpinnerStyle();
                dialogDelegate.disableCancel();
                dialogDelegate.launchTask(this.activity, new PermissionRequester(this, 1).task());
                break;
            }
            case 1: {
                ArrayList arrayList = new ArrayList<>();
                LabeledItem dateItem = new LabeledItem();
                String string = getString(R.string.recv_adapter_txt_date);
                dateItem.title = string;
                // Each choice keeps its column name in subtitle and its display text in title. The
                // three columns are receiveDay, destcallsign and callercallsign.
                dateItem.subtitle = "receiveDay";
                arrayList.add(dateItem);
                LabeledItem receiverItem = new LabeledItem();
                String string2 = getString(R.string.recv_adapter_txt_receiver);
                receiverItem.title = string2;
                receiverItem.subtitle = "destcallsign";
                arrayList.add(receiverItem);
                LabeledItem toItem = new LabeledItem();
                String string3 = getString(R.string.recv_adapter_txt_to);
                toItem.title = string3;
                toItem.subtitle = "callercallsign";
                arrayList.add(toItem);
                // The holder lets the click dispatcher reach the dialog, which only exists after
                // the listener is built. It is filled before show, so it is set before any click
                // can arrive.
                Ref.ObjectRef result = new Ref.ObjectRef();
                WindowManager windowManager = this.activity.getWindowManager();
                SelectableEntryAdapter selectableEntryAdapter = new SelectableEntryAdapter(this.activity, windowManager,
                        arrayList, R.layout.list_item_selectable_single);
                AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
                builder.itemClickListener = new OnItemClickDispatcher(this, 8, result);
                String string4 = getString(R.string.main_menu_item_sort_list);
                Dialog dialog = builder.createListDialog(string4, selectableEntryAdapter, false, null, null);
                result.element = dialog;
                dialog.show();
                break;
            }
            case 2: {
                String memoryName = ChannelSettings.getInstance().memoryName;
                // A null memory name becomes "", which filters on destcallsign = ''. A name such
                // as AB'C becomes the literal 'AB''C'.
                String callsign = memoryName == null ? "" : StringsKt.trim((CharSequence) memoryName).toString();
                // quotes are doubled so the value stays a single SQL literal
                loadPictures("receiveDay", " desc", "destcallsign = '" + callsign.replace("'", "''") + "'");
                break;
            }
            case 3:
                loadPictures("receiveDay", " desc", null);
                break;
            default:
                z = super.onOptionsItemSelected(item);
                break;
        }
        return z;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // requireActivity throws if the fragment is not attached. Because activity is stored here,
        // onCreate must run before onCreateView or any menu action.
        activity = requireActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_picture_transfer, viewGroup, false);
        ListView pictureList = (ListView) ViewBindings.findChildViewById(inflate, R.id.picture_transfer_list);
        if (pictureList == null) {
            String resourceName = inflate.getResources().getResourceName(R.id.picture_transfer_list);
            // A missing list view stops inflation with an exception naming the expected resource.
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new PairedDevicePicker((LinearLayout) inflate, 9, pictureList);
        // If any step in this block throws, the root view is still returned, but the remaining
        // wiring and the first load are skipped.
        try {
            WindowManager windowManager = activity.getWindowManager();
            scale = RadioDataUtils.getScreenScale(activity, windowManager);
            localListView = (ListView) binding.host;
            localListView.setClickable(true);
            localListView.setOnItemClickListener(new ListItemClickHandler(this, 6));
            localListView.setOnItemLongClickListener(new ReceivedPictureLongClickListener(this));
            loadPictures("receiveDay", " desc", null);
        } catch (Exception e) {
        }
        return (LinearLayout) binding.target;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The root is removed from its parent only when that parent is a ViewGroup. Otherwise
        // nothing is done.
        ViewParent parent = ((LinearLayout) binding.target).getParent();
        ViewGroup viewGroup;
        if (parent instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent;
        } else {
            viewGroup = null;
        }
        if (viewGroup != null) {
            viewGroup.removeView((LinearLayout) binding.target);
        }
    }

    /**
     * Shows a message-only dialog titled with the save button's label and carrying the
     * save-failure text.
     */
    public final void showSaveError() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
        String string = getString(R.string.recv_pict_btn_save);
        String string2 = getString(R.string.recv_pict_dlg_save_failure);
        builder.createDialog(string, string2, false, true, false, null, null).show();
    }
}
