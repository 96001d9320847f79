/*
 * Runs one of several unrelated screen jobs, picked in run by the kind number, with owner,
 * argument and result cast to whatever that kind expects. Radio jobs build a command, send it
 * through a new DialogDelegate(10) and post the outcome as a Message, mostly the reply's result
 * code or the FAILURE code when no reply came back. Main-thread jobs update views and close the
 * progress dialog. A wrong owner or argument type for a kind fails with ClassCastException at its
 * cast.
 */
package app.settings;

/**
 * The screens' small jobs, chosen by kind. Worker-thread jobs (talking to the radio or the
 * database) are started as new Thread(new TaskRunnable(owner, kind, handler)) and post their
 * result to the handler; main-thread jobs are posted to a Handler with their argument.
 * Kinds and their owners:
 * 0 ApplicationSettingsFragment (argument DialogDismisser),
 * 3 MY call sign dialog, 5 TO/FROM information,
 * 6 TX power, 11 / 12 / 14 / 16 AldeNorFragment and its listeners, 21 CallsignListFragment,
 * 24 PictureHistoryFragment, 25 / 26 / 28 receive history, 29 DV data TX Auto / PTT (4-argument form).
 */
public final class TaskRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    /** Handler, ChannelSettings or DialogDismisser, as the kind wants it. */
    public final Object argument;
    /** Result handler or loaded value of the 4-argument form. */
    public final Object result;
    public final boolean flag;

    /**
     * Three-argument form: argument is kept and result is null, so kind 29, which takes its
     * handler from result, cannot be built with it.
     */
    public TaskRunnable(Object owner, int kind, Object argument) {
        this.owner = owner;
        this.kind = kind;
        this.argument = argument;
        this.result = null;
        this.flag = false;
    }

    /**
     * Four-argument form, kind first: argument is null here, so only kinds that read result, such
     * as 29, work with it.
     */
    public TaskRunnable(int kind, Object owner, Object result, boolean flag) {
        this.owner = owner;
        this.kind = kind;
        this.argument = null;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Kinds without a case, including any mistyped number, fall to default and do nothing.
        switch (this.kind) {
            case 0:
                kind0();
                break;
            case 3:
                kind3();
                break;
            case 5:
                kind5();
                break;
            case 6:
                kind6();
                break;
            case 11:
                kind11();
                break;
            case 12:
                kind12();
                break;
            case 14:
                kind14();
                break;
            case 16:
                kind16();
                break;
            case 21:
                kind21();
                break;
            case 24:
                kind24();
                break;
            case 25:
                kind25();
                break;
            case 26:
                kind26();
                break;
            case 28:
                kind28();
                break;
            case 29:
                kind29();
                break;
            default:
                break;
        }
    }

    /** settings: ApplicationSettingsFragment. */
    private void kind0() {
        // Main thread, posted by DispatchTask kind 1: the radio information dialog replaces the
        // progress dialog.
        ApplicationSettingsFragment fragment = (ApplicationSettingsFragment) this.owner;
        ((app.ui.handlers.DialogDismisser) this.argument).dismiss();
        // Clearing the field after dismissal keeps a later run from dismissing the same dialog
        // twice.
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
    }



    /**
     * start: writes the MY call sign typed in the dialog (call sign padded to 8, memo to 4) to the
     * radio; the handler gets the SEND_CMD_RESULT code as what.
     */
    private void kind3() {
        // The listener's owner is a StringPair with the call sign in first and the memo in second.
        app.picture.StringPair pair = (app.picture.StringPair) ((app.ui.handlers.DialogClickListener) this.owner).owner;
        co.jp.brisarix.rs_ms1a.command.civ.dv.DvMyCallSign command = new co.jp.brisarix.rs_ms1a.command.civ.dv.DvMyCallSign();
        command.isSetCommand = true;
        // Each part is left-aligned and space-padded, so first "CALL" and second "M1" give the 12
        // bytes "CALL    M1  "; characters outside ASCII are encoded as '?'.
        command.encoded = String.format("%-8s%-4s", pair.first, pair.second)
                .getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        command.CommandResult result = new app.dialog.DialogDelegate(10).receiveCommand(command);
        android.os.Message message = new android.os.Message();
        // A missing reply is reported as the FAILURE code instead of leaving what at its default
        // 0.
        message.what = result != null ? result.reply.result.code
                : co.jp.brisarix.library.communication.TransportManager.SEND_CMD_RESULT.FAILURE.code;
        ((android.os.Handler) this.argument).sendMessage(message);
    }

    /** DR: TO/FROM information copy. */
    private void kind5() {
        // Copies what the TO/FROM information dialog shows (DialogClickListener kind 2, its payload
        // the DialogInfo) to the clipboard on the main thread, then closes that dialog.
        final app.radio.sync.DialogInfo info = (app.radio.sync.DialogInfo) ((app.dialogs.DialogClickListener) this.owner).payload;
        app.radio.ChannelSettings settings = app.radio.ChannelSettings.getInstance();
        // The text is built here, before posting, so the posted runnable only touches the
        // clipboard and the dialog.
        final String text;
        if (settings.isDigital()) {
            // Digital mode: an empty repeater name leaves just the DV call sign, otherwise the two
            // are joined by a space, so repeater "R1" and call sign "C1" give "FROM:R1 C1".
            String from = settings.repeaterName.equals("") ? settings.dvCallsign : settings.repeaterName + " " + settings.dvCallsign;
            // Only digital mode has a TO line, and the two lines are joined with
            // Constants.NEW_LINE.
            text = "TO:" + settings.callsign + constants.Constants.NEW_LINE + "FROM:" + from;
        } else {
            // Analog mode follows the same rule with sourceCallsign in front of analogCallsign.
            String from = settings.sourceCallsign.isEmpty() ? settings.analogCallsign : settings.sourceCallsign + " " + settings.analogCallsign;
            text = "FROM:" + from;
        }
        ((android.os.Handler) this.argument).post(new Runnable() {
            @Override
            public void run() {
                // The clipboard service is taken from the dialog info's activity.
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) info.activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(android.content.ClipData.newPlainText("TO/FROM", text));
                // A null dialog still gets the copy; only the dismissal is skipped.
                if (info.dialog != null) {
                    info.dialog.dismiss();
                }
            }
        });
    }

    /** DR: TX power. */
    private void kind6() {
        // Worker thread: sends the seek bar's power (0-255, two BCD bytes) from TxPowerSeekBarDialog;
        // what 1 (success) or the message resource goes to ResultHandler kind 1.
        app.dialogs.TxPowerSeekBarDialog dialog = (app.dialogs.TxPowerSeekBarDialog) this.owner;
        int power = dialog.seekBar.getProgress();
        // Packs the power as BCD: the first byte holds the hundreds digit, and the second holds
        // the tens in its high nibble and the ones in its low nibble, so 175 gives 0x01, 0x75.
        byte[] data = new byte[]{(byte) (power / 100), (byte) ((((power / 10) % 10) << 4) | (power % 10))};
        // what ends up as 1, the failure resource or the getThemeId value, and is sent with
        // sendEmptyMessage, which carries nothing else.
        int what;
        // When the radio is not connected, nothing is sent and what is the value of
        // RadioDataUtils.getThemeId.
        if (!co.jp.brisarix.rs_ms1a.app.AppSupport.getRadioCommander().isConnected()) {
            what = app.callbacks.RadioDataUtils.getThemeId();
        } else {
            command.CommandResult result = new app.dialog.DialogDelegate(10).receiveCommand(
                    android.support.v4.media.session.CommandFactory.setVolumeRequest(co.jp.brisarix.rs_ms1a.CivCommandEnum.CivCmdTxPower, data));
            if (result != null && result.isSuccess()) {
                // The cached bytes in ChannelSettings change only after the radio accepted the
                // write, so a failed send leaves the old value in place.
                app.radio.ChannelSettings.getInstance().dataBytes = data;
                what = 1;
            } else {
                what = co.jp.brisarix.rs_ms1a.R.string.rs_ms1a_failure_message;
            }
        }
        ((android.os.Handler) this.argument).sendEmptyMessage(what);
    }

    /** AldeNor: DV fast data. */
    private void kind11() {
        // Worker thread: writes the DV fast data flag as toggled on the screen; the send result
        // code goes to ResultHandler kind 5.
        aldenor.ButtonClickListener listener = (aldenor.ButtonClickListener) this.owner;
        android.os.Message message = new android.os.Message();
        // The fragment settings' isSetup flag picks DvFastData value 1 or 0, and that entry's
        // bytes are the payload.
        command.CommandResult result = new app.dialog.DialogDelegate(10).receiveCommand(
                android.support.v4.media.session.CommandFactory.setVolumeRequest(co.jp.brisarix.rs_ms1a.CivCommandEnum.CivCmdDvFastData,
                        co.jp.brisarix.rs_ms1a.CommonEnum.DvFastData.fromValue(listener.fragment.settings.isSetup ? 1 : 0).bytes));
        // With no result the FAILURE code is posted, so the progress dialog still closes.
        message.what = result != null ? result.reply.result.code
                : co.jp.brisarix.library.communication.TransportManager.SEND_CMD_RESULT.FAILURE.code;
        ((android.os.Handler) this.argument).sendMessage(message);
    }

    /** AldeNor: apply loaded settings. */
    private void kind12() {
        // Main thread, posted by RadioDataLoadThread: shows the values read from the radio.
        aldenor.AldeNorFragment fragment = (aldenor.AldeNorFragment) this.owner;
        app.radio.ChannelSettings settings = (app.radio.ChannelSettings) this.argument;
        // The header view is refreshed from the loaded TX power and data bytes.
        app.radio.ChannelSettings.updateViewAsync(settings.txPower, fragment.activity, fragment.headerView, true, settings.dataBytes);
        // With no DV data TX mode loaded, txMode keeps whatever text it had.
        if (settings.dvDataTx != null) {
            fragment.txMode.setText(settings.dvDataTx.labelResId);
        }
        // Both labels are looked up through ChannelSettings' finders, from the loaded raw settings
        // and raw memory.
        fragment.gpsMode.setText(app.radio.ChannelSettings.findGpsSelect(settings.rawSettings));
        fragment.txPower.setText(app.radio.ChannelSettings.findGpsTxMode(settings.rawMemory));
        // The radio's current TX message; an empty one shows the "none" label.
        fragment.currentMessage = settings.callsignBuffer;
        // currentMessage has just taken the raw value, null or empty included; only the label
        // swaps in the "none" text.
        if (settings.callsignBuffer == null || settings.callsignBuffer.equals("")) {
            fragment.selectedMessage.setText(co.jp.brisarix.rs_ms1a.R.string.setting_gpsMessageNone_label);
        } else {
            fragment.selectedMessage.setText(settings.callsignBuffer);
        }
        // The auto check box follows isSetup from the loaded settings.
        fragment.autoCheck.setChecked(settings.isSetup);
    }

    /** AldeNor: radio information. */
    private void kind14() {
        // Worker thread: builds the radio information dialog and lets the main thread show it in
        // place of the progress dialog.
        final aldenor.AldeNorFragment fragment = (aldenor.AldeNorFragment) this.owner;
        // The dismisser is built here with the fragment's activity and ResetClickListener(2).
        // Kinds 21, 24 and 28 do the same with 3, 6 and 9 and differ only in their owner type.
        final app.ui.handlers.DialogDismisser dismisser = new app.ui.handlers.DialogDismisser(fragment.getActivity(), true, new ResetClickListener(2));
        ((android.os.Handler) this.argument).post(() -> {
            dismisser.dismiss();
            // The progress dialog is closed after the dismisser has run, and the field is cleared
            // so no later code dismisses it again.
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }
        });
    }

    /** AldeNor: write DV TX message. */
    private void kind16() {
        // Worker thread: writes the chosen TX message ("" for none) to the radio; the send result
        // code goes to ResultHandler kind 6.
        aldenor.AldeNorDialogListener listener = (aldenor.AldeNorDialogListener) this.owner;
        android.os.Message message = new android.os.Message();
        commands.TextRequest request = new commands.TextRequest();
        request.text = listener.fragment.selectedTxMessageForTextSend;
        request.command = co.jp.brisarix.rs_ms1a.CivCommandEnum.CivCmdDvTxMessage;
        request.isSetCommand = true;
        request.side = co.jp.brisarix.rs_ms1a.CommonEnum.kSide.kSideMS;
        // encode is called last, after text, command, set flag and side are all in place.
        request.encode();
        command.CommandResult result = new app.dialog.DialogDelegate(10).receiveCommand(request);
        // Same result convention as kinds 3 and 11: the reply code, or FAILURE when nothing came
        // back.
        message.what = result != null ? result.reply.result.code
                : co.jp.brisarix.library.communication.TransportManager.SEND_CMD_RESULT.FAILURE.code;
        ((android.os.Handler) this.argument).sendMessage(message);
    }

    /** callsign list: read from the radio. */
    private void kind21() {
        // Worker thread: builds the radio information dialog and lets the main thread show it in
        // place of the progress dialog.
        final callsign.CallsignListFragment fragment = (callsign.CallsignListFragment) this.owner;
        final app.ui.handlers.DialogDismisser dismisser = new app.ui.handlers.DialogDismisser(fragment.getActivity(), true, new ResetClickListener(3));
        ((android.os.Handler) this.argument).post(() -> {
            dismisser.dismiss();
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }
        });
    }

    /** picture history: radio information. */
    private void kind24() {
        // Worker thread, started from the sent list's menu: builds the radio information dialog
        // and lets the main thread show it in place of the progress dialog.
        final co.jp.brisarix.rs_ms1a.picturetransfer.PictureHistoryFragment fragment = (co.jp.brisarix.rs_ms1a.picturetransfer.PictureHistoryFragment) this.owner;
        final app.ui.handlers.DialogDismisser dismisser = new app.ui.handlers.DialogDismisser(fragment.getActivity(), true, new ResetClickListener(6));
        ((android.os.Handler) this.argument).post(() -> {
            dismisser.dismiss();
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }
        });
    }

    /** receive history: delete. */
    private void kind25() {
        // Worker thread: deletes the selected rows of the receive history; the UI step
        // (ControllerRef kind 21) closes the progress dialog and leaves selection mode.
        co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment fragment = (co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment) ((app.dialogs.DialogClickListener) this.owner).payload;
        app.db.ElviVioRepository repository = new app.db.ElviVioRepository(8);
        // With no selection nothing is deleted, but the UI step below is still posted, so the
        // progress dialog is still closed.
        if (fragment.selectedPositions != null) {
            for (Object position : fragment.selectedPositions) {
                // Positions index historyList, but rows are deleted by entry id and the list is
                // not changed in this loop, so earlier deletions do not shift later positions.
                app.radio.HistoryEntry entry = (app.radio.HistoryEntry) fragment.historyList.get((Integer) position);
                repository.deleteElviVio(fragment.getActivity(), entry.id);
            }
            // The selection is cleared only after every row is deleted. ControllerRef then
            // receives this runnable, through which it can reach the owner listener.
            fragment.selectedPositions.clear();
        }
        ((android.os.Handler) this.argument).post(new app.approot.tasks.ControllerRef(21, this));
    }

    /** receive history: radio information dialog. */
    private void kind26() {
        // Main thread, posted by ElviVioLoadTask: the radio information dialog takes the place of
        // the progress dialog.
        co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment fragment = ((co.jp.brisarix.rs_ms1a.elvivio.ElviVioLoadTask) this.owner).owner;
        ((app.ui.handlers.DialogDismisser) this.argument).dismiss();
        // The fragment is the owner field of the ElviVioLoadTask passed as owner, and its dialog
        // field is cleared after dismissal as in kind 0.
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
    }

    /** receive history: search. */
    private void kind28() {
        // Worker thread, started from the detail pages' menu: builds the radio information dialog
        // and lets the main thread show it in place of the progress dialog.
        final co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment2 fragment = (co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment2) this.owner;
        final app.ui.handlers.DialogDismisser dismisser = new app.ui.handlers.DialogDismisser(fragment.getActivity(), true, new ResetClickListener(9));
        ((android.os.Handler) this.argument).post(() -> {
            dismisser.dismiss();
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }
        });
    }

    /** text: DV data TX Auto / PTT. */
    private void kind29() {
        // Worker thread: writes the chosen DV data TX mode (Auto / PTT); the send result code and
        // the mode go to ResultHandler kind 9, which stores the mode on success.
        co.jp.brisarix.rs_ms1a.CommonEnum.DvDataTx dvDataTx = (co.jp.brisarix.rs_ms1a.CommonEnum.DvDataTx) this.owner;
        // The mode's own bytes are the payload.
        command.CommandResult result = new app.dialog.DialogDelegate(10).receiveCommand(
                android.support.v4.media.session.CommandFactory.setVolumeRequest(co.jp.brisarix.rs_ms1a.CivCommandEnum.CivCmdDvDataTx, dvDataTx.bytes));
        android.os.Message message = new android.os.Message();
        // The handler is taken from result, because this kind is built with the four-argument
        // form, where argument is null.
        message.what = result != null ? result.reply.result.code
                : co.jp.brisarix.library.communication.TransportManager.SEND_CMD_RESULT.FAILURE.code;
        // The mode rides along in obj, so the handler knows which mode to store when the code
        // reports success.
        message.obj = dvDataTx;
        ((android.os.Handler) this.result).sendMessage(message);
    }
}
