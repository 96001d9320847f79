/*
 * Wraps a small piece of work as a Runnable, with the kind fixed by the constructor used. Kinds 0
 * and 1 send a TX power or a GPS select command. They then post the send-result code as
 * Message.what to a TransportResultHandler, which updates the fragment. Kind 2 applies a typeface
 * and style to a TextView, and kind 3 sets a BottomSheetBehavior state.
 */
package aldenor;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.approot.tasks.ControllerRef;
import app.approot.tasks.ItemClickListener;
import app.callbacks.RadioDataUtils;
import command.CommandResult;
import app.dialog.DialogDelegate;


import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class CommandRunnable implements Runnable {
    public final int kind;
    /**
     * The fields are typed Object and their meaning depends on kind. For kinds 0 and 1, target is
     * the item-click listener and view is the result handler. Kind 2 swaps them: the TextView goes
     * in view and the Typeface in target.
     */
    public final Object target;
    public final int value;
    public final Object view;

    /**
     * The Handler passed here must be a TransportResultHandler, because run casts it to one.
     */
    public CommandRunnable(AdapterView.OnItemClickListener target, int value, Handler view, int var5) {
        this.kind = var5;
        this.target = target;
        this.value = value;
        this.view = view;
    }

    public CommandRunnable(TextView target, Typeface view, int value) {
        this.kind = 2;
        this.view = target;
        this.target = view;
        this.value = value;
    }

    public CommandRunnable(BottomSheetBehavior target, View payload, int dataLength) {
        this.kind = 3;
        this.target = target;
        this.view = payload;
        this.value = dataLength;
    }

    @Override
    public final void run() {
        int value = this.value;
        Object view = this.view;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                Message message = new Message();
                // The fragment is reached through the ItemClickListener's target and then two
                // ControllerRef payload links.
                AldeNorFragment fragment = (AldeNorFragment) ((ControllerRef) ((ControllerRef) ((ItemClickListener) target).target).payload).payload;
                // setTxPower performs the write. Its result code becomes message.what, which the
                // handler maps back with findResult.
                message.what = RadioDataUtils.setTxPower(fragment.settings, value).code;
                ((TransportResultHandler) view).sendMessage(message);
                return;
            }
            case 1: {
                Message message = new Message();
                DialogDelegate delegate = new DialogDelegate(10);
                // value is the clicked row. selectableGpsIndexes maps it to a GpsSelect value. For
                // example, row 0 yields whichever option index is stored first in that list.
                int optionIndex = (Integer) ((GpsSelectItemClickListener) target).fragment.selectableGpsIndexes.get(value);
                CommonEnum.GpsSelect select = CommonEnum.GpsSelect.fromValue(optionIndex);
                CommandResult result = delegate.receiveCommand(
                        android.support.v4.media.session.CommandFactory.setVolumeRequest(CivCommandEnum.CivCmdGpsSelect, select.bytes));
                // With no result (no answer) FAILURE is posted, so the progress dialog closes.
                message.what = result != null ? result.reply.result.code
                        : co.jp.brisarix.library.communication.TransportManager.SEND_CMD_RESULT.FAILURE.code;
                ((TransportResultHandler) view).sendMessage(message);
                return;
            }
            case 2: {
                ((TextView) view).setTypeface((Typeface) target, value);
                return;
            }
            default: {
                ((BottomSheetBehavior) target).setState(value);
                return;
            }
        }
    }
}
