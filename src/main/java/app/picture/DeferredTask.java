package app.picture;

import app.approot.tasks.ControllerRef;
import app.approot.tasks.ItemClickListener;
import app.callbacks.RadioDataUtils;
import result.CommandResult;
import app.dialog.AlertDialogBuilder;
import app.dialog.DialogDelegate;
import app.radio.sync.TaskRunnable;
import app.tasks.Callback;
import pool.Preconditions;
import aldenor.AldeNorFragment;
import aldenor.TransportResultHandler;
import text.span.Listener;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;

import android.os.Message;

import androidx.recyclerview.widget.L_2;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;

import java.util.ArrayList;
import java.util.List;

// Runnable for several small deferred actions; the kind field picks which one runs.
public final class DeferredTask implements Runnable {
    /**
     * 0 delivers a dialog result, 1 notifies listeners, 2 sets TX power, 3 shows an alert, 4 sends
     * GPS TX mode; any other value scrolls a calendar.
     */
    public final int kind;
    public final int argument;
    public final Object payload;

    public DeferredTask(Object payload, int argument, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.argument = argument;
    }

    public DeferredTask(int mode, TransportResultHandler resultHandler) {
        this.kind = 4;
        this.argument = mode;
        this.payload = resultHandler;
    }

    public DeferredTask(List initCallbacks, int result, Throwable ignored) {
        this.kind = 1;
        Preconditions.checkNotNull(initCallbacks, "initCallbacks cannot be null");
        // Copies the list so later changes by the caller do not affect which listeners are
        // notified.
        this.payload = new ArrayList<>(initCallbacks);
        this.argument = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int index = 0;
        int messageId = 1;
        switch (this.kind) {
            case 0:
                Callback callback = (Callback) ((DialogDelegate) this.payload).target;
                if (callback != null) {
                    callback.onResult(this.argument);
                }
                break;
            case 1:
                ArrayList arrayList = (ArrayList) this.payload;
                int size = arrayList.size();
                int i = this.argument;
                // Only result 1 notifies listeners; any other value just walks the list without
                // calling them.
                if (i != 1) {
                    while (index < size) {
                        ((Listener) arrayList.get(index)).getClass();
                        index++;
                    }
                    break;
                } else {
                    while (index < size) {
                        ((Listener) arrayList.get(index)).onEvent();
                        index++;
                    }
                    break;
                }
            case 2:
                RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
                boolean isConnected = AppSupport.getRadioCommander().isConnected();
                ItemClickListener itemClickListener = (ItemClickListener) this.payload;
                int i2 = this.argument;
                // Message id defaults to 1 when the command succeeds; a timeout and any other
                // failure map to different message ids.
                if (isConnected) {
                    TaskRunnable taskRunnable = (TaskRunnable) ((ControllerRef) itemClickListener.target).value;
                    TransportManager.SEND_CMD_RESULT sendResult = RadioDataUtils.setTxPower(taskRunnable.owner.transport, i2);
                    if (sendResult != TransportManager.SEND_CMD_RESULT.SUCCESS) {
                        // Both timeout kinds share one message; every other non-success result is
                        // reported as a communication error.
                        if (sendResult != TransportManager.SEND_CMD_RESULT.TIMEOUT_NOT_ACCEPTED && sendResult != TransportManager.SEND_CMD_RESULT.TIMEOUT_NO_RESPONSE) {
                            messageId = R.string.comm_error;
                        } else {
                            messageId = RadioDataUtils.getAltThemeId();
                        }
                    }
                } else {
                    // A disconnected radio skips the send and posts the not-connected message
                    // instead.
                    messageId = RadioDataUtils.getThemeId();
                }
                ((TaskRunnable) ((ControllerRef) itemClickListener.target).value).owner.handler.sendEmptyMessage(messageId);
                break;
            case 3:
                AldeNorFragment aldeNorFragment = (AldeNorFragment) this.payload;
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(aldeNorFragment.getActivity());
                // The argument is used as a string resource id for the alert body.
                alertDialogBuilder.build(aldeNorFragment.getString(R.string.picture_title), aldeNorFragment.getString(this.argument), false).show();
                break;
            case 4:
                Message message = new Message();
                DialogDelegate delegate = new DialogDelegate(10);
                // The argument is a GPS TX mode code; an unknown code would give a null mode and
                // fail at mode.code.
                CommonEnum.GpsTxMode mode = (CommonEnum.GpsTxMode) CommonEnum.GpsTxMode.lookup.fromCode(this.argument);
                CommandResult commandResult = delegate.receiveCommand(android.support.v4.media.session.a_2.i0(CivCommandEnum.CivCmdGpsTxMode, mode.code));
                // With no command result nothing is posted to the handler.
                if (commandResult != null) {
                    message.what = ((TransportManager.SEND_CMD_RESULT) commandResult.response.value).resultCode;
                    ((TransportResultHandler) this.payload).sendMessage(message);
                    break;
                }
                break;
            default:
                RecyclerView recyclerView = ((MaterialCalendar) this.payload).j;
                // Skips scrolling while the calendar list is in the state held by u, and when no
                // layout manager is attached.
                if (!recyclerView.u) {
                    L_2 layoutManager = recyclerView.l;
                    if (layoutManager != null) {
                        layoutManager.x0(recyclerView, this.argument);
                    }
                }
                break;
        }
    }
}
