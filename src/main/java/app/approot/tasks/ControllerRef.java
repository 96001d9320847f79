package app.approot.tasks;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.t0_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.b0_2;
import androidx.viewpager.widget.ViewPager;

import app.accessibility.SwipeHelper;
import app.callbacks.RadioDataUtils;
import app.command.VolumeRequest;
import app.common.TaskHolder;
import app.common.TxPowerDialogSetup;
import app.dialog.AlertDialogBuilder;
import app.dialog.DialogDelegate;
import app.dialogs.DialogButtonSizer;
import app.dialogs.DialogClickListener;
import app.dialogs.SelectableEntryAdapter;
import app.dialogs.TxPowerSeekBarDialog;
import app.drawer.DrawerLayoutParams;
import app.drawer.DrawerTarget;
import app.menu.PanelMenuBuilder;
import app.radio.ChannelSettings;
import app.radio.RadioConfig;
import app.radio.sync.DialogDismissDelegate;
import app.radio.sync.DrMainFragment;
import app.radio.sync.ModeItemClickListener;
import app.radio.sync.ModeListAdapter;
import app.radio.sync.PictureInfo;
import app.radio.sync.RadioDataLoadThread;
import app.radio.sync.RadioStatePoller;
import app.radio.sync.RetryClickListener;
import app.radio.sync.TaskRunnable;
import aldenor.AldeNorFragment;
import app.settings.DialogDismissListener;
import app.settings.ProgressTask;
import app.sheet.BottomSheetUpdater;
import app.ui.handlers.ResultHandler;
import app.usb.Pl2303Driver;
import app.util.ContextUtils;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.SplashActivity;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureHistoryFragment;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureListAdapter;
import co.jp.brisarix.rs_ms1a.picturetransfer.SendCmdHandler;
import co.jp.brisarix.rs_ms1a.elvivio.HistoryAdapter;
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment;
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioLoadTask;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

/**
 * Runnable that performs one of several posted actions, selected by {@code code},
 * on the object passed as {@code payload}.
 */
public final class ControllerRef implements Runnable {
    public final int code;
    public final Object payload;

    public ControllerRef(int code, Object payload0) {
        this.code = code;
        this.payload = payload0;
    }

    @Override
    public void run() {
        int voxResId = -1;

        switch (this.code) {
            case 0: {
                ExecutorService executor = SplashActivity.initExecutor;
                // Without the init executor, nothing is submitted.
                if(executor != null) {
                    executor.submit(new SplashRunnable((SplashActivity) this.payload, 1));
                }
                return;
            }
            case 1: {
                ((SwipeHelper) this.payload).setState(0);
                return;
            }
            case 2: {
                // slide a drawer partly out from its edge
                DrawerTarget self = (DrawerTarget) this.payload;
                int openProgress = self.dragHelper.edgeSize;
                int gravity = self.gravity;
                boolean isLeft = (gravity == 3);
                DrawerLayout drawer = self.drawerLayout;
                View drawerView;
                int targetLeft;
                if(isLeft) {
                    View leftDrawer = drawer.e(3);
                    int drawerWidth = leftDrawer != null ? -leftDrawer.getWidth() : 0;
                    // The left drawer rests at minus its width, so adding the edge size leaves
                    // that many pixels in view. With width 300 and edge 20 the target left is
                    // -280, which shows 20 px.
                    targetLeft = drawerWidth + openProgress;
                    drawerView = leftDrawer;
                } else {
                    drawerView = drawer.e(5);
                    // The right drawer is measured from the layout's right edge. With a layout
                    // width of 1080 and edge 20 the target left is 1060.
                    targetLeft = drawer.getWidth() - openProgress;
                }
                if(drawerView != null) {
                    // Only move the drawer when less of it shows than the peek target; a drawer
                    // already further out is left alone.
                    if((isLeft && drawerView.getLeft() < targetLeft) || (!isLeft && drawerView.getLeft() > targetLeft)) {
                        int state = drawer.h(drawerView);
                        // The peek is only started while drawer.h reports 0 for this view.
                        if(state == 0) {
                            DrawerLayoutParams lp = (DrawerLayoutParams) drawerView.getLayoutParams();
                            int top = drawerView.getTop();
                            self.dragHelper.slideViewTo(drawerView, targetLeft, top);
                            lp.isPeeking = true;
                            drawer.invalidate();
                            int otherEdge = (gravity == 3) ? 5 : 3;
                            View otherDrawer = drawer.e(otherEdge);
                            if(otherDrawer != null) {
                                drawer.b(otherDrawer);
                            }
                            // Action 3 is MotionEvent.ACTION_CANCEL. It goes to every child so
                            // none keeps acting on the gesture that the peek takes over. The
                            // drawer.r flag makes this happen at most once; the event is recycled
                            // after the loop.
                            if(!drawer.r) {
                                long now = SystemClock.uptimeMillis();
                                MotionEvent cancel = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                                int i = 0;
                                for(int count = drawer.getChildCount(); i < count; ++i) {
                                    drawer.getChildAt(i).dispatchTouchEvent(cancel);
                                }
                                cancel.recycle();
                                drawer.r = true;
                            }
                        }
                    }
                }
                return;
            }
            case 3: {
                TaskRunnable taskRef = (TaskRunnable) this.payload;
                DialogDismissDelegate delegate = taskRef.owner.loadingDialog;
                MainActivity activity = delegate.activity;

                Object systemSvc = activity.getSystemService(Context.WINDOW_SERVICE);
                WindowManager win = (WindowManager) systemSvc;
                // The channel dialog is built and shown only when none exists yet. An existing
                // dialog is not shown again.
                if(delegate.alertDialog == null) {
                    delegate.alertDialog = new AlertDialog.Builder(activity).create();

                    float density = RadioDataUtils.getScreenScale(activity, win);
                    float displayScale = activity.getResources().getDisplayMetrics().scaledDensity;

                    String titleStr = activity.getString(R.string.loading_channels_text);
                    SpannableStringBuilder titleSpan = new SpannableStringBuilder(titleStr);
                    // The title size is 27 scaled by both factors. With a screen scale of 1.0 and
                    // a scaledDensity of 2.0 it is 54 px.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) (27.0f * density * displayScale));
                    titleSpan.setSpan(sizeSpan, 0, titleSpan.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
                    delegate.alertDialog.setTitle(titleSpan);
                    // The dialog is not cancelable, so only the negative (-2) Cancel button or an
                    // item click dismisses it.
                    delegate.alertDialog.setCancelable(false);

                    SelectableEntryAdapter adapter = new SelectableEntryAdapter(delegate.activity,
                            win,
                            delegate.channelNames,
                            R.layout.entry_list,
                            delegate.channelItems);
                    ListView list = new ListView(activity);
                    list.setAdapter(adapter);
                    list.setOnItemClickListener(delegate.clickListener);

                    delegate.alertDialog.setView(list);
                    delegate.alertDialog.setButton(  -2, activity.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
                    delegate.alertDialog.setOnDismissListener(new DialogDismissListener(2, delegate));
                    delegate.alertDialog.setOnShowListener(new DialogButtonSizer(3, density));
                    delegate.alertDialog.show();
                }

                DrMainFragment fragment = taskRef.owner;
                Dialog progress = fragment.progressDialog;
                // The loading progress dialog is dismissed after the list appears and the field is
                // cleared so it is not dismissed twice.
                if(progress != null) {
                    progress.dismiss();
                    fragment.progressDialog = null;
                }
                return;
            }
            case 4: {
                RsMs1aApplication app = RsMs1aApplication.instance;
                RadioInformation.OUTPUT_LEVEL_TYPE levelType =
                        AppSupport.getApplicationInstance().getAppSettingsMgr().getOutputLevelType();
                TaskRunnable taskRef = (TaskRunnable) this.payload;
                // Percent output uses the seek bar dialog; every other level type uses the list
                // dialog.
                if(levelType != RadioInformation.OUTPUT_LEVEL_TYPE.Percent) {
                    TxPowerDialogSetup dlg = new TxPowerDialogSetup(
                            taskRef.owner.hostActivity,
                            taskRef.owner.windowManager);
                    dlg.itemListener = new ItemClickListener(2, this);
                    dlg.retryListener = new RetryClickListener(this, 0);
                    dlg.create().show();
                } else {
                    TxPowerSeekBarDialog seek = new TxPowerSeekBarDialog(
                            taskRef.owner.hostActivity,
                            taskRef.owner.windowManager,
                            new RetryClickListener(this, 1));
                    seek.show(taskRef.owner.getFragmentManager(), "TxPowerSetSeekBarDialog");
                }
                return;
            }
            case 5: {
                RadioDataLoadThread loader = (RadioDataLoadThread) this.payload;
                DrMainFragment fragment = (DrMainFragment) loader.target;
                PictureInfo alert = fragment.alertHolder;
                int resp = alert.backgroundResId;
                // A backgroundResId of -1 selects the mode picker; any other value is shown as a
                // message string.
                if(resp == -1) {
                    MainActivity act = (MainActivity) alert.view;
                    AlertDialog dlg = new AlertDialog.Builder(act).create();
                    alert.supportBackgroundTint = dlg;

                    WindowManager winMgr = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
                    float scale = RadioDataUtils.getScreenScale(act, winMgr);
                    float factor = act.getResources().getDisplayMetrics().scaledDensity;

                    String typeMsg = (String) alert.tintInfo;
                    String baseText;
                    SpannableStringBuilder builder;
                    // A null or unrecognised type falls back to the generic current-type message.
                    if(typeMsg == null) {
                        baseText = act.getString(R.string.the_build_current_type_message);
                        builder = new SpannableStringBuilder(baseText);
                    } else if(typeMsg.equals("DV")) {
                        baseText = act.getString(R.string.this_build_supports_DV_and_might_have_issues);
                        builder = new SpannableStringBuilder(baseText);
                    } else if(typeMsg.equals("FM")) {
                        baseText = act.getString(R.string.this_build_supports_only_FM_and_might_have_issues);
                        builder = new SpannableStringBuilder(baseText);
                    } else {
                        baseText = act.getString(R.string.the_build_current_type_message);
                        builder = new SpannableStringBuilder(baseText);
                    }
                    AbsoluteSizeSpan span = new AbsoluteSizeSpan((int)(27.0f * scale * factor));
                    builder.setSpan(span, 0, builder.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
                    ((AlertDialog) alert.supportBackgroundTint).setTitle(builder);
                    ((AlertDialog) alert.supportBackgroundTint).setCancelable(false);

                    ListView view = new ListView(act);
                    ModeListAdapter adapter = new ModeListAdapter(act,
                            winMgr,
                            (ArrayList) alert.drawableManager,
                            R.layout.mode_list_entry,
                            0);
                    view.setAdapter(adapter);
                    view.setScrollingCacheEnabled(false);
                    view.setOnItemClickListener((ModeItemClickListener) alert.backgroundTint);
                    ((AlertDialog) alert.supportBackgroundTint).setView(view);
                    ((AlertDialog) alert.supportBackgroundTint).setButton(-2, act.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
                    ((AlertDialog) alert.supportBackgroundTint).setOnShowListener(new DialogButtonSizer(2, scale));
                    ((AlertDialog) alert.supportBackgroundTint).show();
                } else {
                    AlertDialogBuilder builder = new AlertDialogBuilder(fragment.hostActivity);
                    // backgroundResId holds the string resource of the message
                    builder.createMessageDialog(
                            fragment.getString(R.string.loading_complete_text),
                            fragment.getString(fragment.alertHolder.backgroundResId),
                            false).show();
                }
                // progressDialog must still be set when this case runs, because it is dismissed
                // without a null check.
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
                return;
            }
            case 6: {
                RadioStatePoller poller = (RadioStatePoller) this.payload;
                boolean success = poller.pollSucceeded;
                DrMainFragment fragment = poller.owner;
                if(success) {
                    boolean extra = false;
                    long next = fragment.nextPollTime;
                    // extra is true only when a next poll time was set and retryTime is later than
                    // it. The time is reset to -1 so this happens once.
                    if(next != -1 && fragment.retryTime - next > 0) {
                        fragment.nextPollTime = -1;
                        extra = true;
                    }
                    fragment.frequencyButton.setVisibility(View.VISIBLE);
                    fragment.frequencyButton.setBackgroundResource(
                            ChannelSettings.findTxState(fragment.radioData.txStateBytes));

                    fragment.primaryLabelButton.setText(fragment.radioData.mode.label);
                    fragment.secondaryLabelButton.setText(fragment.radioData.duplex.label);
                    fragment.tertiaryLabelButton.setText(fragment.radioData.getToneSettingIndex());

                    {
                        CommonEnum.Vox[] list = CommonEnum.Vox.values();
                        // Only the first byte of dvFlagBytes is compared, so the array must be
                        // non-empty. voxResId keeps -1 when no Vox code matches.
                        byte[] flags = fragment.radioData.dvFlagBytes;
                        for(CommonEnum.Vox v : list) {
                            if(v.code[0] == flags[0]) {
                                voxResId = v.labelResId;
                                break;
                            }
                        }
                        fragment.quaternaryLabelButton.setText(voxResId);
                    }

                    ChannelSettings.updateViewAsync(fragment.radioData.txPower,
                            fragment.hostActivity,
                            fragment.outputButton,
                            false,
                            fragment.radioData.dataBytes);

                    fragment.radioData.resolveDisplayName(fragment.hostActivity);
                    fragment.showCallInfo(fragment.radioData.displayName,
                            fragment.radioData.callsign,
                            fragment.radioData.isCrossband);

                    boolean lookup = fragment.radioData.lookupRepeater(fragment.getActivity());
                    fragment.showRepeaterInfo(
                            fragment.radioData.repeaterName,
                            fragment.radioData.dvCallsign,
                            fragment.radioData.getFrequency(),
                            fragment.radioData.duplex,
                            true,
                            extra,
                            lookup);

                    // pollStartTime is updated only while no options action is pending.
                    if(!fragment.optionsPending) {
                        fragment.pollStartTime = System.currentTimeMillis();
                    }
                }
                if(poller.squelchChanged) {
                    if(Arrays.equals(fragment.closeCommand, CommonEnum.kSql.kSql_Open.code)) {
                        fragment.hiddenIcon.setVisibility(View.VISIBLE);
                    } else {
                        fragment.hiddenIcon.setVisibility(View.INVISIBLE);
                    }
                }
                if(poller.iconChanged) {
                    if(Arrays.equals(fragment.radioData.txStateBytes, CommonEnum.TxState.TxOn.code)) {
                        if(poller.animation != null) {
                            ChannelSettings.updateViewAsync(fragment.radioData.txPower,
                                    fragment.hostActivity,
                                    fragment.outputButton,
                                    false,
                                    fragment.radioData.dataBytes);
                            fragment.statusIcon.setVisibility(View.VISIBLE);
                            fragment.statusIcon.setImageDrawable(poller.animation);
                            poller.animation.start();
                        }
                        fragment.hiddenIcon.setVisibility(View.INVISIBLE);
                        // While transmitting, closeCommand is set to the Close code, so the
                        // squelch check above hides hiddenIcon until it is set to Open again.
                        fragment.closeCommand = CommonEnum.kSql.kSql_Close.code;
                    } else if(fragment.meterLevel >= 0 && fragment.meterLevel <= 14) {
                        if(poller.animation != null) {
                            fragment.statusIcon.setVisibility(View.VISIBLE);
                            fragment.statusIcon.setImageDrawable(poller.animation);
                            poller.animation.start();
                        }
                    }
                }
                // The 250 ms poll loop continues only while the fragment is not paused, not busy
                // and has no options pending; otherwise pending polls are cancelled.
                if(!fragment.paused && !fragment.busy && !fragment.optionsPending) {
                    fragment.schedulePoll(250);
                } else {
                    fragment.cancelPoll();
                }
                return;
            }
            case 7: {
                // payload is the runnable of case 8, which carries the fragment
                ControllerRef outer = (ControllerRef) this.payload;
                RadioConfig config = ((AldeNorFragment) outer.payload).application.getAppSettingsMgr();
                AldeNorFragment fragment = (AldeNorFragment) outer.payload;
                WindowManager winMgr = fragment.activity.getWindowManager();
                if(config.getOutputLevelType() != RadioInformation.OUTPUT_LEVEL_TYPE.Percent) {
                    TxPowerDialogSetup setup = new TxPowerDialogSetup(fragment.activity, winMgr);
                    setup.itemListener = new ItemClickListener(3, this);
                    Dialog existing = fragment.choiceDialog;
                    // A new choice dialog is created only when none exists or the old one is no
                    // longer showing, so repeated posts do not stack dialogs.
                    if(existing == null || !existing.isShowing()) {
                        fragment.choiceDialog = setup.create();
                        fragment.choiceDialog.show();
                    }
                } else {
                    RsMs1aApplication app = RsMs1aApplication.instance;
                    // The seek bar dialog is offered only while the radio commander reports a
                    // connection.
                    if(AppSupport.getRadioCommander().isConnected()) {
                        TxPowerSeekBarDialog seek = new TxPowerSeekBarDialog(
                                fragment.activity,
                                winMgr,
                                null);
                        seek.show(fragment.getFragmentManager(), "TxPowerSetSeekBarDialog");
                    }
                }
                return;
            }
            case 8: {
                RsMs1aApplication app = RsMs1aApplication.instance;
                if(AppSupport.getRadioCommander().isConnected()) {
                    android.support.v4.media.session.a_2.g0();
                }
                AldeNorFragment fragment = (AldeNorFragment) this.payload;
                // Case 8 runs its work and then hands itself to case 7 on the main executor. Case
                // 7 reaches the fragment through this runnable's payload.
                ContextUtils.getMainExecutor(fragment.activity).execute(new ControllerRef(7, this));
                return;
            }
            case 9: {
                androidx.appcompat.app.L_2 holder = (androidx.appcompat.app.L_2) this.payload;
                androidx.appcompat.app.y_2 window = holder.b;
                Menu menu = holder.z();
                PanelMenuBuilder builder = menu instanceof PanelMenuBuilder ? (PanelMenuBuilder) menu : null;
                if(builder != null) {
                    builder.suspendItemUpdates();
                }
                // Item updates stay suspended while the menu is rebuilt. finally resumes them even
                // if a callback throws.
                try {
                    menu.clear();
                    // If either panel callback returns false, the menu is cleared again so no
                    // partly built menu remains.
                    if(!window.onCreatePanelMenu(0, menu) || !window.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if(builder != null) {
                        builder.resumeItemUpdates();
                    }
                }
                return;
            }
            case 10: {
                t0_2 toolbar = (t0_2) this.payload;
                toolbar.l = null;
                toolbar.drawableStateChanged();
                return;
            }
            case 11: {
                // show soft keyboard
                SearchView.SearchAutoComplete view = (SearchView.SearchAutoComplete) this.payload;
                if(view.f_3) {
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, 0);
                    // f_3 is cleared after the keyboard is shown, so a repeat post does nothing
                    // until it is set again.
                    view.f_3 = false;
                }
                return;
            }
            case 12: {
                Toolbar toolbar = (Toolbar) this.payload;
                toolbar.v();
                return;
            }
            case 13: {
                // auto-scroll step, re-posted on each animation frame
                androidx.core.widget.g scroller = (androidx.core.widget.g) this.payload;
                if(scroller.o) {
                    boolean reset = scroller.m;
                    androidx.core.widget.a_2 seek = scroller.a;
                    if(reset) {
                        scroller.m = false;
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        seek.e = now;
                        seek.g_2 = -1;
                        seek.f = now;
                        seek.h = 0.5f;
                    }
                    // A g_2 of -1, set on reset, never times out here; only scroller.e() returning
                    // false can stop the scroll then.
                    if((seek.g_2 > 0 && AnimationUtils.currentAnimationTimeMillis() > seek.g_2 + seek.i) || !scroller.e()) {
                        scroller.o = false;
                    } else {
                        boolean cancel = scroller.n;
                        View target = scroller.c;
                        // The cancel event is sent to the target once, and the flag is cleared
                        // first so later frames skip it.
                        if(cancel) {
                            scroller.n = false;
                            long time = SystemClock.uptimeMillis();
                            MotionEvent cancelEv = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                            target.onTouchEvent(cancelEv);
                            cancelEv.recycle();
                        }
                        // seek.f is set when the reset branch runs. A zero here means the step ran
                        // without that start, and the delta would be computed from time zero.
                        if(seek.f == 0L) throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        long anim = AnimationUtils.currentAnimationTimeMillis();
                        float x = seek.a(anim);
                        // seek.f is moved to the current time so the next frame measures only its
                        // own elapsed time.
                        long dt = anim - seek.f;
                        seek.f = anim;
                        // The factor 4x - 4x² is 0 at x = 0 and x = 1 and peaks at 1 at x = 0.5.
                        // For example, with dt = 16 ms and x = 0.25 the factor is 0.75, so dx = 12
                        // × seek.d.
                        int dx = (int) (dt * (x * 4.0f + (-4.0f * x * x)) * seek.d);
                        scroller.q.scrollListBy(dx);
                        // Re-posting itself drives the scroll frame by frame. It stops once
                        // scroller.o is cleared or the time limit or scroller.e() ends it.
                        target.postOnAnimation(this);
                    }
                }
                return;
            }
            case 14: {
                androidx.lifecycle.A_2 dispatcher = (androidx.lifecycle.A_2) this.payload;
                Object previous;
                // The value is taken and replaced with A_2.k under the same lock, so two runs
                // cannot pick up the same value. h is called after the lock is released.
                synchronized(dispatcher.a) {
                    previous = dispatcher.f;
                    dispatcher.f = androidx.lifecycle.A_2.k;
                }
                dispatcher.h(previous);
                return;
            }
            case 15: {
                androidx.recyclerview.widget.m_2 animator = (androidx.recyclerview.widget.m_2) this.payload;
                int state = animator.A;
                switch (state) {
                    // State 1 falls through to state 2 on purpose: a running animation is
                    // cancelled and then both states fade from the current value to 0 over 500 ms.
                    // Any other state, including 3, does nothing, so a repeat post does not
                    // restart the fade.
                    case 1:
                        animator.z.cancel();
                    case 2:
                        animator.A = 3;
                        ValueAnimator va = animator.z;
                        float cur = (float) va.getAnimatedValue();
                        va.setFloatValues(cur, 0.0f);
                        va.setDuration(500);
                        va.start();
                        break;
                    default:
                        break;
                }
                return;
            }
            case 16: {
                // run pending item animations: removals first, then moves and changes, then additions
                RecyclerView recycler = (RecyclerView) this.payload;
                androidx.recyclerview.widget.H_2 animator = recycler.H;
                if(animator != null) {
                    androidx.recyclerview.widget.i_2 def = (androidx.recyclerview.widget.i_2) animator;
                    ArrayList<b0_2> removals = def.h;
                    boolean noRemovals = removals.isEmpty();
                    ArrayList<androidx.recyclerview.widget.h_2> moves = def.j;
                    boolean noMoves = moves.isEmpty();
                    ArrayList<androidx.recyclerview.widget.g> changes = def.k;
                    boolean noChanges = changes.isEmpty();
                    ArrayList<b0_2> additions = def.i;
                    boolean noAdditions = additions.isEmpty();
                    // Nothing is scheduled when all four lists are empty; only i0 is reset.
                    if(!noRemovals || !noMoves || !noAdditions || !noChanges) {
                        long duration = def.d;
                        for(b0_2 holder : removals) {
                            View view = holder.a;
                            ViewPropertyAnimator animation = view.animate();
                            // Each removed holder is recorded in def.q before its fade starts.
                            def.q.add(holder);
                            animation.setDuration(duration).alpha(0.0f).setListener(new androidx.recyclerview.widget.d_2(def, holder, animation, view)).start();
                        }
                        // The pending lists are cleared after being copied, so posted runnables
                        // keep their own items while new changes can queue up.
                        removals.clear();
                        if(!noMoves) {
                            ArrayList<androidx.recyclerview.widget.h_2> copy = new ArrayList<>();
                            copy.addAll(moves);
                            def.m.add(copy);
                            moves.clear();
                            androidx.recyclerview.widget.c_2 runnable = new androidx.recyclerview.widget.c_2(def, copy, 0);
                            // Moves and changes wait for removals to finish, delayed by the
                            // removal duration. Without removals they run at once. copy.get(0) is
                            // safe because the list was checked to be non-empty.
                            if(!noRemovals) {
                                View firstView = copy.get(0).a.a;
                                firstView.postOnAnimationDelayed(runnable, duration);
                            } else {
                                runnable.run();
                            }
                        }
                        if(!noChanges) {
                            ArrayList<androidx.recyclerview.widget.g> copy = new ArrayList<>();
                            copy.addAll(changes);
                            def.n.add(copy);
                            changes.clear();
                            androidx.recyclerview.widget.c_2 runnable = new androidx.recyclerview.widget.c_2(def, copy, 1);
                            if(!noRemovals) {
                                View firstView = copy.get(0).a.a;
                                firstView.postOnAnimationDelayed(runnable, duration);
                            } else {
                                runnable.run();
                            }
                        }
                        if(!noAdditions) {
                            ArrayList<b0_2> copy = new ArrayList<>();
                            copy.addAll(additions);
                            def.l.add(copy);
                            additions.clear();
                            androidx.recyclerview.widget.c_2 runnable = new androidx.recyclerview.widget.c_2(def, copy, 2);
                            if(noRemovals && noMoves && noChanges) {
                                runnable.run();
                            } else {
                                // Additions wait for removals plus the longer of the move and
                                // change durations. For example, with d = 120, e = 250 and f = 200
                                // they start after 120 + max(250, 200) = 370 ms.
                                long delay = noRemovals ? 0 : duration;
                                long moveDelay = noMoves ? 0 : def.e;
                                long changeDelay = noChanges ? 0 : def.f;
                                long delayTime = delay + Math.max(moveDelay, changeDelay);
                                View firstView = copy.get(0).a;
                                firstView.postOnAnimationDelayed(runnable, delayTime);
                            }
                        }
                    }
                }
                recycler.i0 = false;
                return;
            }
            case 17: {
                ((StaggeredGridLayoutManager) this.payload).B0();
                return;
            }
            case 18: {
                ResultHandler handler = (ResultHandler) this.payload;
                PictureHistoryFragment target = (PictureHistoryFragment) handler.owner;
                PictureHistoryFragment fragment = (PictureHistoryFragment) handler.owner;
                Context activity = fragment.getActivity();
                ArrayList items = fragment.historyItems;
                float scale = fragment.scale;
                WindowManager windowManager = fragment.windowManager;
                PictureListAdapter adapter = new PictureListAdapter(activity, 0, items, 1);
                adapter.context = activity;
                adapter.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
                adapter.scale = scale;
                adapter.windowManager = windowManager;
                // target and fragment are the same owner, so the adapter set here is the one
                // installed on the list below.
                target.adapter = adapter;
                fragment.listView.setAdapter(fragment.adapter);
                fragment.listView.invalidate();
                fragment.contentView.invalidate();
                fragment.getPanel().setLoaded(true);
                return;
            }
            case 19: {
                Message message = new Message();
                message.what = 0;
                TaskHolder holder = (TaskHolder) this.payload;
                PictureHistoryFragment fragment = (PictureHistoryFragment) holder.target;
                fragment.handler.sendMessage(message);
                return;
            }
            case 20: {
                Message message = new Message();
                VolumeRequest result = (VolumeRequest) new DialogDelegate(10)
                        .sendCommand(android.support.v4.media.session.a_2.Q(CivCommandEnum.CivCmdDvDataTx));
                // A null result is reported as what = 1. Otherwise what carries the transport
                // result code, and obj is set only on success.
                if(result != null) {
                    message.what = ((TransportManager.SendCmdResult) result.response.result).code;
                    if(result.isSuccess()) {
                        message.obj = CommonEnum.DvDataTx.fromBytes(result.data);
                    }
                } else {
                    message.what = 1;
                }
                SendCmdHandler handler = (SendCmdHandler) this.payload;
                handler.sendMessage(message);
                return;
            }
            case 21: {
                ProgressTask runnable = (ProgressTask) this.payload;
                ElviVioFragment fragment = (ElviVioFragment) ((DialogClickListener) runnable.arg).payload;
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
                fragment.setLoading(false);
                return;
            }
            case 22: {
                ElviVioLoadTask task = (ElviVioLoadTask) this.payload;
                ElviVioFragment fragment = task.owner;
                ArrayList list = fragment.historyList;
                // A null history list skips the adapter. The title and the progress dialog are
                // still handled.
                if(list != null) {
                    androidx.fragment.app.I_2 activity = fragment.getActivity();
                    ArrayList items = fragment.historyList;
                    HistoryAdapter adapter = new HistoryAdapter(activity, 0, 0, items);
                    adapter.selectionMode = false;
                    adapter.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
                    WindowManager manager = (WindowManager) activity.getSystemService("window");
                    adapter.scale = RadioDataUtils.getScreenScale(adapter.getContext(), manager);
                    adapter.context = activity;
                    adapter.selectionMode = fragment.selectionMode;
                    // One FALSE is added per item so the checked states always match the list
                    // size.
                    adapter.checkedStates = new ArrayList<>();
                    int i = 0;
                    while(i < items.size()) {
                        adapter.checkedStates.add(Boolean.FALSE);
                        ++i;
                    }
                    fragment.historyAdapter = adapter;
                    // The adapter is read back from the field before it is installed, and
                    // setSelection restores the saved page.
                    HistoryAdapter current = fragment.historyAdapter;
                    if(current != null) {
                        fragment.listView.setAdapter(current);
                        fragment.listView.setSelection(fragment.page);
                    }
                }
                if(fragment.searchFilter == null) {
                    MainActivity main = (MainActivity) fragment.activity;
                    String text = main.getResources().getString(R.string.rx_history_title);
                    main.setTitle(text);
                } else {
                    MainActivity main = (MainActivity) fragment.activity;
                    String text2 = main.getString(R.string.rx_history_search_title);
                    main.setTitle(text2);
                }
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
                return;
            }
            case 23: {
                TextInputLayout proxy = (TextInputLayout) this.payload;
                View child = (proxy.c).g_2;
                child.performClick();
                // jumpDrawablesToCurrentState skips the state animations that the click would
                // start.
                child.jumpDrawablesToCurrentState();
                return;
            }
            case 24: {
                UsbDevice device = Pl2303Driver.pendingDevice;
                Pl2303Driver driver = (Pl2303Driver) this.payload;
                // The device is opened only when the driver is not already open, so a repeat post
                // does not reopen it.
                if(!driver.isOpen()) {
                    driver.open(device);
                    driver.openRequested = true;
                }
                return;
            }
            case 25: {
                BottomSheetUpdater updater = (BottomSheetUpdater) this.payload;
                // posted is cleared first so a later update can be posted while this one runs.
                updater.posted = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) updater.behavior;
                SwipeHelper helper = behavior.M_3;
                // While the helper is still settling, settling continues toward the target state;
                // otherwise D is applied only when L_3 is 2.
                if(helper != null && helper.isSettling()) {
                    updater.continueSettling(updater.targetState);
                } else if(behavior.L_3 == 2) {
                    behavior.D(updater.targetState);
                }
                return;
            }
            // Every code not listed above, including negative ones, treats the payload as a
            // ViewPager.
            default:
                ViewPager active = (ViewPager) this.payload;
                active.setScrollState(ViewPager.SCROLL_STATE_IDLE);
                active.p();
                return;
        }
    }
}
