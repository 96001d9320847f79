/*
 * Handles taps in the offline-map dialogs, with kind, fixed at construction, choosing what a tap
 * does. showEditMenu lists Edit and Delete with a kind 0 listener. Edit opens MapDialogFragment
 * for the tile. Delete opens a confirmation whose positive button (kind 1) launches
 * RegisterMapJob, which shows a progress dialog and runs DeleteMapFileJob, and whose negative
 * button (kind 2) reopens the menu. Kind 3 also reopens the menu; kinds 4, 5, 6 and any other
 * value open MapDialogFragment for the stored tile. The two constructors set the same three fields
 * and differ only in argument order.
 */
package app.offlinemap;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import co.jp.brisarix.rs_ms1a.R;

import app.dialog.AlertDialogBuilder;
import app.radio.MapTile;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Cases 0 to 6 are handled explicitly; every other value runs the default branch.
     */
    public final int kind;

    public final MapTile data;

    public final FragmentActivity activity;

    /**
     * Argument order (tile, activity, kind); showEditMenu uses this form.
     */
    public DialogClickListener(MapTile mapTile, FragmentActivity fragmentActivity, int i) {
        this.kind = i;
        this.data = mapTile;
        this.activity = fragmentActivity;
    }

    /**
     * Argument order (activity, tile, kind); the confirmation dialog's buttons use this form.
     */
    public DialogClickListener(FragmentActivity fragmentActivity, MapTile mapTile, int i) {
        this.kind = i;
        this.activity = fragmentActivity;
        this.data = mapTile;
    }

    /**
     * Offers Edit and Delete for one registered offline map; kind 0 handles the choice.
     */
    public static void showEditMenu(FragmentActivity activity, MapTile mapTile) {
        // The order of this array fixes the index onClick receives: 0 is Edit and 1 is Delete.
        String[] items = {activity.getString(R.string.s_reg_map_edit), activity.getString(R.string.s_reg_map_delete)};
        new AlertDialog.Builder(activity)
                .setTitle(mapTile.getPath())
                .setItems(items, new DialogClickListener(mapTile, activity, 0))
                .show();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                MapTile mapTile = this.data;
                FragmentActivity fragmentActivity = this.activity;
                // These checks make a null tile or activity fail at once instead of deeper inside
                // the dialog code.
                Intrinsics.checkNotNullParameter(mapTile, "$data");
                Intrinsics.checkNotNullParameter(fragmentActivity, "$activity");
                // item 0 opens the registration dialog, item 1 asks before deleting
                if (i != 0) {
                    if (i == 1) {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(fragmentActivity);
                        // Confirming runs the delete job (kind 1); declining (kind 2) goes to the
                        // same showEditMenu call that a list tap uses.
                        alertDialogBuilder.positiveListener = new DialogClickListener(fragmentActivity, mapTile, 1);
                        alertDialogBuilder.negativeListener = new DialogClickListener(fragmentActivity, mapTile, 2);
                        String title = mapTile.getPath();
                        String string = fragmentActivity.getString(R.string.s_reg_map_delete_confirm);
                        Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.str\u2026s_reg_map_delete_confirm)");
                        // The confirmation shows the map's path as its title and the confirm text
                        // as its message, with the kind 1 and kind 2 listeners on its buttons.
                        alertDialogBuilder.createDialog(title, string, false, true, true, null, null).show();
                        return;
                    }
                    // Any item index other than 0 or 1 is ignored.
                    return;
                }
                // Edit reuses the existing tile, so the registration dialog opens on that map's
                // data; every branch here uses the tag "OfflineMapRegistrationDialog".
                DialogFragment dialogFragment = new MapDialogFragment(mapTile);
                FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "activity.supportFragmentManager");
                dialogFragment.show(supportFragmentManager, "OfflineMapRegistrationDialog");
                return;
            case 1:
                FragmentActivity fragmentActivity2 = this.activity;
                MapTile mapTile2 = this.data;
                Intrinsics.checkNotNullParameter(fragmentActivity2, "$activity");
                Intrinsics.checkNotNullParameter(mapTile2, "$data");
                // The activity's lifecycle scope cancels the launched coroutine if the activity is
                // destroyed.
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(fragmentActivity2);
                CoroutineDispatcher defaultScheduler = Dispatchers.getDefault();
                // RegisterMapJob runs on the main dispatcher because it builds a progress dialog.
                // It gets a null continuation because launch calls create with the real one.
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RegisterMapJob(fragmentActivity2, mapTile2, null));
                return;
            case 2:
                FragmentActivity fragmentActivity3 = this.activity;
                MapTile mapTile3 = this.data;
                Intrinsics.checkNotNullParameter(fragmentActivity3, "$activity");
                Intrinsics.checkNotNullParameter(mapTile3, "$data");
                showEditMenu(fragmentActivity3, mapTile3);
                return;
            case 3:
                FragmentActivity fragmentActivity4 = this.activity;
                MapTile mapTile4 = this.data;
                Intrinsics.checkNotNullParameter(fragmentActivity4, "$activity");
                Intrinsics.checkNotNullParameter(mapTile4, "$data");
                // Kind 3 behaves exactly like kind 2.
                showEditMenu(fragmentActivity4, mapTile4);
                return;
            case 4:
                // Kinds 4, 5, 6 and the default branch are identical: each shows MapDialogFragment
                // for the stored tile through the activity's support fragment manager.
                DialogFragment dialogFragment3 = new MapDialogFragment(this.data);
                FragmentManager supportFragmentManager2 = this.activity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager2, "activity.supportFragmentManager");
                dialogFragment3.show(supportFragmentManager2, "OfflineMapRegistrationDialog");
                return;
            case 5:
                DialogFragment dialogFragment4 = new MapDialogFragment(this.data);
                FragmentManager supportFragmentManager3 = this.activity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager3, "activity.supportFragmentManager");
                dialogFragment4.show(supportFragmentManager3, "OfflineMapRegistrationDialog");
                return;
            case 6:
                DialogFragment dialogFragment5 = new MapDialogFragment(this.data);
                FragmentManager supportFragmentManager4 = this.activity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager4, "activity.supportFragmentManager");
                dialogFragment5.show(supportFragmentManager4, "OfflineMapRegistrationDialog");
                return;
            default:
                DialogFragment dialogFragment6 = new MapDialogFragment(this.data);
                FragmentManager supportFragmentManager5 = this.activity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager5, "activity.supportFragmentManager");
                dialogFragment6.show(supportFragmentManager5, "OfflineMapRegistrationDialog");
                return;
        }
    }
}
