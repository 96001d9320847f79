package app.approot.tasks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.support.v4.media.session.a_2;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.lifecycle.Lifecycle;

import app.accessibility.SwipeHelper;
import app.activity.LifecycleHelper;
import app.activity.PendingRunnableHolder;
import app.callbacks.RadioDataUtils;
import app.callbacks.WrapContentListView;
import app.compat.TypefaceFactory;
import app.content.ContextHelper;
import app.dialog.AlertDialogBuilder;
import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;
import text.span.FontLoader;
import text.span.UsbConfigHolder;
import app.fontprovider.FontRepository;
import app.picture.FontFetchResult;
import compat.EmojiTraceFlags;
import app.recreate.ActivityCallbacks;
import app.recreate.RecreationHelper;
import app.resources.AppResources;
import app.sidesheet.BottomSheetUpdater;
import app.ui.handlers.DialogDismisser;
import app.ui.handlers.ToggleClickListener;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.texttransfer.TransferTask;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Runnable that performs one of several small UI and loader tasks, selected by {@code kind}.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DialogDismisser dialogDismisser = (DialogDismisser) this.target;
                ExecutorService executorService = MainActivity.initExecutor;
                MainActivity activity = (MainActivity) dialogDismisser.activity;
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                LinearLayout linearLayout = new LinearLayout(activity);
                // Vertical, full width, height wrapping the list and checkbox.
                linearLayout.setOrientation(1);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                ExportProgressCallback exportProgressCallback = (ExportProgressCallback) dialogDismisser.callback;
                alertDialogBuilder.positiveListener = exportProgressCallback;
                String[] stringArray = activity.getResources().getStringArray(2130903067);
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < stringArray.length; i++) {
                    LabeledItem labeledItem = new LabeledItem();
                    labeledItem.setTitle2(stringArray[i]);
                    arrayList.add(labeledItem);
                }
                SelectableEntryAdapter selectableEntryAdapter = new SelectableEntryAdapter(activity, (WindowManager) dialogDismisser.windowManager, arrayList, 2131493024);
                WrapContentListView wrapContentListView = new WrapContentListView(activity);
                wrapContentListView.setAdapter(selectableEntryAdapter);
                wrapContentListView.setScrollingCacheEnabled(false);
                wrapContentListView.setOnItemClickListener(new ItemClickListener(1, dialogDismisser));
                // Single-choice mode with the first entry preselected, so one entry is always
                // checked when the dialog opens.
                wrapContentListView.setChoiceMode(1);
                wrapContentListView.setItemChecked(0, true);
                float screenScale = RadioDataUtils.getScreenScale(activity, (WindowManager) dialogDismisser.windowManager);
                CheckBox checkBox = new CheckBox(activity);
                checkBox.setText(2131886798);
                // Scaled from 20 by the screen factor, e.g. a scale of 1.5 gives 30.
                checkBox.setTextSize(20.0f * screenScale);
                checkBox.setChecked(false);
                checkBox.setOnClickListener(new ToggleClickListener(0, dialogDismisser));
                linearLayout.addView(wrapContentListView);
                linearLayout.addView(checkBox);
                // The ScrollView lets the list and checkbox scroll together when they exceed the
                // dialog height.
                ScrollView scrollView = new ScrollView(activity);
                scrollView.addView(linearLayout);
                alertDialogBuilder.createViewDialog(activity.getString(2131886799), scrollView, true, false, null).show();
                return;
            case 1:
                FontLoader fontLoader = (FontLoader) this.target;
                // With no receiver registered, the font fetch is skipped entirely.
                synchronized (fontLoader.lock) {
                    if (fontLoader.appResources == null) {
                        return;
                    }
                }
                try {
                    FontFetchResult fontResult = fontLoader.fetchFonts();
                    int resultCode = fontResult.resultCode;
                    if (resultCode == 2) {
                        // waits until the lock is free
                        synchronized (fontLoader.lock) {
                        }
                    }
                    // Code 2 still ends here after the wait, so only 0 continues; any other code
                    // is reported through onFailed.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    UsbConfigHolder usbConfigHolder;
                    int traceFlags = EmojiTraceFlags.flags;
                    // Each beginSection is closed in a finally, so sections stay balanced even
                    // when building the typeface throws.
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                    try {
                        FontRepository fontRepository = fontLoader.repository;
                        Context context = fontLoader.context;
                        // null check
                        fontRepository.getClass();
                        FontFetchResult[] fonts = {fontResult};
                        Typeface typeface = TypefaceFactory.impl.createTypeface(context, fonts, 0);
                        MappedByteBuffer buffer = a_2.M(fontLoader.context, fontResult.uri);
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create");
                        try {
                            usbConfigHolder = new UsbConfigHolder(typeface, AppResources.readMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The receiver is read again under the lock because it may have been cleared
                    // while fonts were loading.
                    synchronized (fontLoader.lock) {
                        AppResources appResources = fontLoader.appResources;
                        if (appResources != null) {
                            appResources.onLoaded(usbConfigHolder);
                        }
                    }
                    // release runs after the receiver is notified, on both the success and the
                    // failure path.
                    fontLoader.release();
                } catch (Throwable error) {
                    synchronized (fontLoader.lock) {
                        AppResources appResources = fontLoader.appResources;
                        if (appResources != null) {
                            appResources.onFailed(error);
                        }
                    }
                    fontLoader.release();
                }
                return;
            case 2:
                androidx.lifecycle.G_2 owner = (androidx.lifecycle.G_2) this.target;
                O1.g.e(owner, "this$0");
                int count = owner.b;
                androidx.lifecycle.v_2 registry = owner.f;
                if (count == 0) {
                    // Stop below requires c, so it is never dispatched before pause has been.
                    owner.c = true;
                    registry.e(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.a == 0 && owner.c) {
                    registry.e(Lifecycle.Event.ON_STOP);
                    owner.d = true;
                    return;
                }
                return;
            case 3:
                PendingRunnableHolder holder = (PendingRunnableHolder) this.target;
                O1.g.e(holder, "this$0");
                Runnable runnable = holder.runnable;
                if (runnable != null) {
                    runnable.run();
                    // Cleared only after a normal return, so the runnable runs at most once; if it
                    // throws, it stays set.
                    holder.runnable = null;
                    return;
                }
                return;
            case 4:
                LifecycleHelper.perform((LifecycleHelper) this.target);
                return;
            case 5:
                EditText editText = (EditText) this.target;
                editText.requestFocus();
                // Showing the keyboard is posted so it runs after the focus request has been
                // handled.
                editText.post(new TaskRunnable(6, editText));
                return;
            case 6:
                View view = (View) this.target;
                // Flag 1 is SHOW_IMPLICIT.
                ContextHelper.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
                return;
            case 7:
                ((com.google.android.material.textfield.c_2) this.target).t(true);
                return;
            case 8:
                com.google.android.material.textfield.h_2 delegate = (com.google.android.material.textfield.h_2) this.target;
                boolean isPopupShowing = delegate.h.isPopupShowing();
                delegate.t(isPopupShowing);
                delegate.m = isPopupShowing;
                return;
            case 9:
                ((TextInputLayout) this.target).d.requestLayout();
                return;
            case 10:
                ((com.google.android.material.timepicker.e_2) this.target).f();
                return;
            case 11:
                ((CarouselLayoutManager) this.target).l0();
                return;
            case 12:
                BottomSheetUpdater updater = (BottomSheetUpdater) this.target;
                // Cleared first, so a new settle request can be scheduled while this one runs.
                updater.pending = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) updater.behavior;
                SwipeHelper swipeHelper = sideSheetBehavior.i;
                // While the drag helper is still settling, another frame is scheduled; otherwise
                // the target state is applied only if h is 2.
                if (swipeHelper != null && swipeHelper.continueSettling()) {
                    updater.settleToState(updater.targetState);
                    return;
                } else if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.s(updater.targetState);
                    return;
                } else {
                    return;
                }
            default:
                // Nothing is done for an activity that is already finishing.
                Activity hostActivity = (Activity) this.target;
                if (hostActivity.isFinishing()) {
                    return;
                }
                int sdkInt = Build.VERSION.SDK_INT;
                // From API 28 the platform recreate is used directly, without any reflection.
                if (sdkInt >= 28) {
                    Class activityThreadClass = RecreationHelper.activityThreadClass;
                    hostActivity.recreate();
                    return;
                }
                Class activityThreadClass = RecreationHelper.activityThreadClass;
                boolean isOreo = sdkInt == 26 || sdkInt == 27;
                Method method = RecreationHelper.relaunchMethod;
                // On API 26 and 27 the reflective path needs the relaunch method; without it, or
                // without either stop method, control falls to the plain recreate at the end.
                if (!isOreo || method != null) {
                    if (RecreationHelper.performStopMethod != null || RecreationHelper.performStopMethodLegacy != null) {
                        try {
                            Object token = RecreationHelper.tokenField.get(hostActivity);
                            // If the token or main thread cannot be read, the code falls through
                            // to the plain recreate.
                            if (token != null) {
                                Object mainThread = RecreationHelper.mainThreadField.get(hostActivity);
                                if (mainThread != null) {
                                    Application application = hostActivity.getApplication();
                                    ActivityCallbacks activityCallbacks = new ActivityCallbacks(hostActivity);
                                    // The callbacks are registered before the recreate is
                                    // triggered, and are then passed to the posted tasks.
                                    application.registerActivityLifecycleCallbacks(activityCallbacks);
                                    Handler handler = RecreationHelper.mainHandler;
                                    handler.post(new TransferTask(5, activityCallbacks, token, false));
                                    boolean useRelaunch = sdkInt == 26 || sdkInt == 27;
                                    if (useRelaunch) {
                                        try {
                                            // The nine arguments must match the relaunch method's
                                            // parameter list; a mismatch throws and ends in the
                                            // plain recreate.
                                            method.invoke(mainThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                            return;
                                        } finally {
                                            // Posted in finally, so this task is queued whether
                                            // the invoke returns or throws.
                                            handler.post(new TransferTask(6, application, activityCallbacks, false));
                                        }
                                    }
                                    try {
                                        hostActivity.recreate();
                                        return;
                                    } finally {
                                        handler.post(new TransferTask(6, application, activityCallbacks, false));
                                    }
                                }
                            }
                        } catch (Throwable unused) {
                            // falls back to a plain recreate below
                        }
                    }
                }
                hostActivity.recreate();
                return;
        }
    }
}
