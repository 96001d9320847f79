/*
 * Holds two loosely typed slots, target and host, and reads them according to the type code fixed
 * at construction. Type 0 keeps an int array with a float array of matching positions from 0 to 1.
 * Type 1 keeps a confirm callback and a cancel callback for the PermissionCallback methods. Other
 * codes cover an UpdateActivity prompt that sets the log flag, a broadcast receiver, a message
 * dialog updated on the UI thread, and a paired-device chooser that leaves its built dialog in
 * host for the caller to show.
 */
package app.tasks;

import app.approot.tasks.MainActivityDialogClickListener;
import app.callbacks.DispatchReceiver;
import app.callbacks.PermissionCallback;
import app.callbacks.RadioDataUtils;
import app.db.ElviVioRepository;
import app.dialog.DialogDelegate;
import app.export.OnItemClickDispatcher;
import app.pairing.PairedDeviceAdapter;
import app.pairing.PairingCancelListener;
import app.elvivio.TextEventListener;
import kotlin.Pair;
import app.util.ViewFinder;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import co.jp.brisarix.library.extension.BluetoothDeviceKt;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.UpdateActivity;
import co.jp.brisarix.rs_ms1a.picturetransfer.DialogTextSizeListener;


import java.util.ArrayList;
import java.util.Set;


public final class PairedDevicePicker implements PermissionCallback {
    // Selects which of the merged behaviours this instance provides.
    public final int type;
    public Object host;
    public Object target;

    /**
     * Sets only the type, since the flag is not stored; host and target stay null until a later
     * call such as preparePairedDeviceDialog or registerCommandReceiver assigns them.
     */
    public PairedDevicePicker(int i, boolean z) {
        this.type = i;
    }

    public PairedDevicePicker(FragmentActivity activity, int i) {
        this.type = i;
        this.target = activity;
    }

    public PairedDevicePicker(Object obj, int i, Object obj2) {
        this.type = i;
        this.target = obj;
        this.host = obj2;
    }

    /**
     * Code 14 gets two empty Rects, and code 15 or any other value gets a DispatchReceiver built
     * around this picker, which registerCommandReceiver needs in host.
     */
    public PairedDevicePicker(int i) {
        this.type = i;
        switch (i) {
            case 14:
                this.target = new Rect();
                this.host = new Rect();
                return;
            case 15:
            default:
                this.host = new DispatchReceiver(1, this);
                return;
        }
    }

    /**
     * Type 1 keeps the confirm callback in target and the cancel callback in host; both casts
     * throw ClassCastException unless the arguments are Lambda instances.
     */
    public PairedDevicePicker(Function0<Unit> function0, Function0<Unit> function02) {
        this.type = 1;
        this.target = (Lambda) function0;
        this.host = (Lambda) function02;
    }

    /**
     * The size comes from the first list, so the second must be at least as long, with Integer and
     * Float elements, or the copy loop throws.
     */
    public PairedDevicePicker(ArrayList arrayList, ArrayList arrayList2) {
        this.type = 0;
        int size = arrayList.size();
        this.target = new int[size];
        this.host = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.target)[i] = ((Integer) arrayList.get(i)).intValue();
            ((float[]) this.host)[i] = ((Float) arrayList2.get(i)).floatValue();
        }
    }

    /**
     * Two values are placed at positions 0 and 1.
     */
    public PairedDevicePicker(int i, int i2) {
        this.type = 0;
        this.target = new int[]{i, i2};
        this.host = new float[]{0.0f, 1.0f};
    }

    /**
     * Three values are spaced evenly, at 0, 0.5 and 1.
     */
    public PairedDevicePicker(int i, int i2, int i3) {
        this.type = 0;
        this.target = new int[]{i, i2, i3};
        this.host = new float[]{0.0f, 0.5f, 1.0f};
    }

    public PairedDevicePicker(ViewPager viewPager) {
        this.type = 15;
        this.host = viewPager;
        this.target = new Rect();
    }

    /**
     * Returns false and leaves host untouched when no device survives the class filter, and also
     * when the set is empty; target must be a MainActivity.
     */
    public boolean preparePairedDeviceDialog(Set set, OnItemClickDispatcher onItemClickDispatcher, MainActivityDialogClickListener mainActivityDialogClickListener) {
        ArrayList arrayList = new ArrayList();
        if (!set.isEmpty()) {
            for (BluetoothDevice bluetoothDevice : (Set<BluetoothDevice>) set) {
                int deviceClass = bluetoothDevice.getBluetoothClass().getDeviceClass();
                // Skip audio headsets and hands-free devices
                if (deviceClass != 1028 && deviceClass != 1032) {
                    arrayList.add(new Pair(BluetoothDeviceKt.getDisplayName(bluetoothDevice), bluetoothDevice.getAddress()));
                }
            }
        }
        if (arrayList.isEmpty()) {
            return false;
        }
        MainActivity mainActivity = (MainActivity) this.target;
        WindowManager windowManager = mainActivity.getWindowManager();
        Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");
        float screenScale = RadioDataUtils.getScreenScale(mainActivity, windowManager);
        float f = mainActivity.getResources().getDisplayMetrics().scaledDensity;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        String string = mainActivity.getString(R.string.dialog_title_bt_pairing_list);
        Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.str\u2026og_title_bt_pairing_list)");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        // The title size is 28 × screen scale × scaledDensity; for example scale 1.0 and density
        // 2.0 give 56 px across the whole string.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (28 * screenScale * f)), 0, string.length(), 18);
        builder.setTitle(spannableStringBuilder);
        ListView listView = new ListView(mainActivity);
        listView.setAdapter(new PairedDeviceAdapter(mainActivity, arrayList, screenScale));
        // Mode 1 is single choice, so a tap marks one row.
        listView.setChoiceMode(1);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(onItemClickDispatcher);
        builder.setView(listView);
        builder.setNegativeButton(android.R.string.cancel, mainActivityDialogClickListener);
        builder.setCancelable(true);
        Dialog create = builder.create();
        create.setOnShowListener(new DialogTextSizeListener(1, screenScale));
        // Back-press or an outside touch goes through the same listener as the Cancel button,
        // wrapped in PairingCancelListener.
        create.setOnCancelListener(new PairingCancelListener(mainActivityDialogClickListener));
        // The caller shows this dialog only after a true return.
        this.host = create;
        return true;
    }

    @Override
    public void onConfirm() {
        // Type 1 runs the target callback without a null check; every other type needs a Context
        // in target and an UpdateActivity in host, turns logging on, then moves on to the main
        // screen.
        switch (this.type) {
            case 1:
                ((Function0) (Lambda) this.target).invoke();
                return;
            default:
                ElviVioRepository.getInstance((Context) this.target).getClass();
                ElviVioRepository.setElviVioLogEnabled(true);
                String[][] stringTable = UpdateActivity.primaryDownloadUrls;
                ((UpdateActivity) this.host).proceedToMain();
                return;
        }
    }

    /**
     * Needs host to hold the DispatchReceiver from the single-int constructor; the listener goes
     * into target before registration.
     */
    public void registerCommandReceiver(Context context, TextEventListener textEventListener) {
        this.target = textEventListener;
        IntentFilter intentFilter = new IntentFilter("co.jp.brisarix.rs_ms1a.command_receive");
        ViewFinder.registerReceiver(context, (DispatchReceiver) this.host, intentFilter);
    }

    /**
     * With a dialog in host, the update runs on the UI thread as DispatchTask mode 15 against that
     * dialog; without one, mode 14 gets this picker instead, and target must be a FragmentActivity
     * either way.
     */
    public void updateMessage(String str) {
        AlertDialog alertDialog = (AlertDialog) this.host;
        if (alertDialog != null) {
            synchronized (alertDialog) {
                ((FragmentActivity) this.target).runOnUiThread(new DispatchTask(alertDialog, 15, str));
            }
        } else if (((AlertDialog) this.host) == null) {
            ((FragmentActivity) this.target).runOnUiThread(new DispatchTask((PairedDevicePicker) this, 14, str));
        }
    }

    @Override
    public void onCancel() {
        // The cancel callback may be null for type 1 and is then skipped; other types turn logging
        // off before going on to the main screen, mirroring onConfirm.
        switch (this.type) {
            case 1:
                Lambda lambda = (Lambda) this.host;
                if (lambda != null) {
                    ((Function0) lambda).invoke();
                }
                return;
            default:
                ElviVioRepository.getInstance((Context) this.target).getClass();
                ElviVioRepository.setElviVioLogEnabled(false);
                String[][] stringTable = UpdateActivity.primaryDownloadUrls;
                ((UpdateActivity) this.host).proceedToMain();
                return;
        }
    }

}
