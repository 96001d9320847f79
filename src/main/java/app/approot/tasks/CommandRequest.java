/*
 * A coroutine body that writes one repeater entry to the connected radio and reports the outcome
 * as a Message. invoke builds a fresh copy through create and runs invokeSuspend. invokeSuspend
 * fills blank inputs from the shared ChannelSettings instance and sends the channel through
 * ChannelWriter. Only when the send reports ordinal 0 does it copy the names, call signs, mode and
 * duplex back into ChannelSettings. ChannelSettings is read before the send and written after it.
 */
package app.approot.tasks;

import android.os.Message;

import app.callbacks.RadioDataUtils;
import app.comm.ServiceTransport;
import app.radio.ChannelSettings;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import commands.ChannelWriter;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Writes a repeater to the radio as the channel (MainActivity.setFromRepeater through
 * RepeaterCommandCoroutine): frequency, duplex, offset, mode, tone and the call signs
 * UR / RPT1 / RPT2. Returns a Message whose what is 1 on success, else the message resource;
 * on success ChannelSettings takes the new names and call signs.
 */
public final class CommandRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * These inputs are captured once; create passes every one of them to each new instance.
     */
    public final String toName;
    public final String repeaterName;
    public final String repeaterCs;
    public final String gatewayCs;
    public final String urCs;
    public final String frequency;
    public final MainActivity context;
    public final String offset;
    public final String mode;
    public final String dup;
    public final String tone;
    public final String repeaterTone;

    public CommandRequest(String toName, String repeaterName, String repeaterCs, String gatewayCs, String urCs,
                          String frequency, MainActivity context, String offset, String mode, String dup,
                          String tone, String repeaterTone, Continuation continuation) {
        // Arity 2 matches the (scope, continuation) call of Function2.
        super(2, continuation);
        this.toName = toName;
        this.repeaterName = repeaterName;
        this.repeaterCs = repeaterCs;
        this.gatewayCs = gatewayCs;
        this.urCs = urCs;
        this.frequency = frequency;
        this.context = context;
        this.offset = offset;
        this.mode = mode;
        this.dup = dup;
        this.tone = tone;
        this.repeaterTone = repeaterTone;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Each invocation works on a new instance bound to the given continuation; the scope
        // argument itself is not used.
        return ((CommandRequest) create(coroutineScope, (Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CommandRequest(toName, repeaterName, repeaterCs, gatewayCs, urCs, frequency, context, offset, mode,
                dup, tone, repeaterTone, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows when the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);
        Message msg = new Message();
        ServiceTransport transport = context.radioController;
        // Without a connected link nothing is sent and ChannelSettings is left unchanged.
        if (transport == null || !transport.isConnected()) {
            msg.what = RadioDataUtils.getThemeId();
            return msg;
        }
        ChannelSettings settings = ChannelSettings.getInstance();
        CommonEnum.MODE channelMode = CommonEnum.MODE.fromLabel(mode);
        // When fromLabel finds no match and returns null, the mode currently in ChannelSettings is
        // written; duplex below works the same way.
        if (channelMode == null) {
            channelMode = settings.mode;
        }
        CommonEnum.DUP channelDup = CommonEnum.DUP.fromLabel(dup);
        if (channelDup == null) {
            channelDup = settings.duplex;
        }
        // An empty repeater tone is passed as null, the same as a missing one.
        String toneFrequency = repeaterTone == null || repeaterTone.isEmpty() ? null : repeaterTone;
        // Blank inputs get defaults: an empty or null offset becomes "0" and a null tone becomes
        // "". The filter is always the current one from ChannelSettings, so this write keeps it.
        TransportManager.SEND_CMD_RESULT sent = new ChannelWriter(context, urCs, repeaterCs, gatewayCs, frequency,
                channelDup, offset == null || offset.isEmpty() ? "0" : offset, channelMode, settings.filter,
                tone == null ? "" : tone, toneFrequency).sendChannelSettings();
        // Only ordinal 0 counts as success and updates ChannelSettings. Ordinals 4 and 5 share one
        // message, and every other result gives the generic failure text.
        switch (sent.ordinal()) {
            case 0:
                msg.what = 1;
                settings.displayName = toName;
                settings.repeaterName = repeaterName;
                settings.callsign = urCs;
                settings.dvCallsign = repeaterCs;
                settings.callsignSuffix = gatewayCs;
                settings.mode = channelMode;
                settings.duplex = channelDup;
                break;
            case 4:
            case 5:
                msg.what = RadioDataUtils.getAltThemeId();
                break;
            default:
                msg.what = R.string.rs_ms1a_failure_message;
                break;
        }
        // The body never suspends, so this Message is returned directly as the coroutine's result.
        return msg;
    }
}
