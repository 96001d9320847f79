/*
 * Runs a CommandRequest body to completion with runBlocking, then posts a MainActivityTask
 * carrying the resulting Message, the callback and the activity to the UI thread. The activity and
 * the eleven string settings are captured at construction. create copies them unchanged into each
 * new instance bound to a new continuation. invoke runs that fresh copy's body directly and
 * returns Unit rather than the body's result.
 */
package app.approot.tasks;

import android.os.Message;

import app.dialogs.CallsignActionListener;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RepeaterCommandCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity $context;
    public final String $frequencyStr;
    public final String $dvCallsign;
    public final String $uplinkStr;
    public final String $downlinkStr;
    public final String $rpt1ToneSetting;
    public final String $rpt1DcsSetting;
    public final String $rpt1TsqlSetting;
    public final String $rpt1Call;
    public final String $rpt1RdfrqSetting;
    public final String $rpt1ToneFrequency;
    public final String $rpt1CallSetting;
    public final CallsignActionListener $callback;

    /**
     * Only stores the arguments; nothing is checked or sent until invokeSuspend runs.
     */
    public RepeaterCommandCoroutine(MainActivity mainActivity, String frequencyStr, String dvCallsign, String uplinkStr, String downlinkStr, String rpt1ToneSetting, String rpt1DcsSetting, String rpt1TsqlSetting, String rpt1Call, String rpt1RdfrqSetting, String rpt1ToneFrequency, String rpt1CallSetting, CallsignActionListener callsignActionListener, Continuation continuation) {
        super(2, continuation);
        this.$context = mainActivity;
        this.$frequencyStr = frequencyStr;
        this.$dvCallsign = dvCallsign;
        this.$uplinkStr = uplinkStr;
        this.$downlinkStr = downlinkStr;
        this.$rpt1ToneSetting = rpt1ToneSetting;
        this.$rpt1DcsSetting = rpt1DcsSetting;
        this.$rpt1TsqlSetting = rpt1TsqlSetting;
        this.$rpt1Call = rpt1Call;
        this.$rpt1RdfrqSetting = rpt1RdfrqSetting;
        this.$rpt1ToneFrequency = rpt1ToneFrequency;
        this.$rpt1CallSetting = rpt1CallSetting;
        this.$callback = callsignActionListener;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        // create builds a fresh copy bound to the given continuation, so each call starts from a clean
        // state.
        RepeaterCommandCoroutine coroutine = (RepeaterCommandCoroutine) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The first argument is ignored; the copy differs from this instance only in its
        // continuation.
        return new RepeaterCommandCoroutine(this.$context, this.$frequencyStr, this.$dvCallsign, this.$uplinkStr, this.$downlinkStr, this.$rpt1ToneSetting, this.$rpt1DcsSetting, this.$rpt1TsqlSetting, this.$rpt1Call, this.$rpt1RdfrqSetting, this.$rpt1ToneFrequency, this.$rpt1CallSetting, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Assigned only inside the try; because the catch returns early, the posting step never
        // reads it unassigned.
        Message dispatch;
        kotlin.ResultKt.throwOnFailure(result);
        try {
            // CommandRequest takes the activity as its seventh argument, after the DCS setting,
            // which differs from the field order here. runBlocking blocks until the request body
            // yields its Message.
            dispatch = (Message) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new CommandRequest(this.$frequencyStr, this.$dvCallsign, this.$uplinkStr, this.$downlinkStr, this.$rpt1ToneSetting, this.$rpt1DcsSetting, this.$context, this.$rpt1TsqlSetting, this.$rpt1Call, this.$rpt1RdfrqSetting, this.$rpt1ToneFrequency, this.$rpt1CallSetting, null));
        } catch (InterruptedException e) {
            // On interruption, the interrupt flag is restored and the method returns without
            // posting MainActivityTask.
            Thread.currentThread().interrupt();
            return Unit.INSTANCE;
        }
        CallsignActionListener callsignActionListener = this.$callback;
        MainActivity mainActivity = this.$context;
        mainActivity.runOnUiThread(new MainActivityTask(dispatch, callsignActionListener, mainActivity));
        return Unit.INSTANCE;
    }
}
