/*
 * Works out the rpt2 callsign for the current channel, builds the destination callsign string,
 * sends the channel settings to the radio through ChannelWriter and returns the outcome as a
 * Message. Message.what holds the result: 1 means the write succeeded, and any other value is
 * later passed to getString by ShowResultRunnable as the error text. All channel data is read from
 * the shared ChannelSettings instance, and on success written back to it. DispatchCommandCoroutine
 * runs this body to completion with runBlocking.
 */
package app.approot.tasks;

import android.os.Message;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;
import app.callbacks.RadioDataUtils;
import app.comm.ServiceTransport;
import app.radio.ChannelSettings;
import app.radio.RepeaterEntry;
import commands.ChannelWriter;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Locale;

public final class BuildCommandCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final MainActivity $context;
	/**
	 * Repeater mode makes an empty rpt2 callsign an error and puts a "/" in front of the built
	 * callsign.
	 */
	public final boolean $isRepeaterOperation;
	public final String $rpt1Call;
	public final String $rpt2Call;

	/**
	 * Takes rpt2Call before rpt1Call, the reverse of the field order; create and every caller must
	 * keep this order.
	 */
	public BuildCommandCoroutine(MainActivity mainActivity, boolean isRepeaterOperation, String rpt2Call, String rpt1Call, Continuation continuation) {
		super(2, continuation);
		this.$context = mainActivity;
		this.$isRepeaterOperation = isRepeaterOperation;
		this.$rpt2Call = rpt2Call;
		this.$rpt1Call = rpt1Call;
	}

	@Override // kotlin.jvm.functions.Function2
	public final Object invoke(Object coroutineScope, Object continuation) {
		// Unlike the other coroutines here, invoke returns the body's result, the Message, instead
		// of Unit.
		return ((BuildCommandCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		return new BuildCommandCoroutine(this.$context, this.$isRepeaterOperation, this.$rpt2Call, this.$rpt1Call, continuation);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		// Set only when ChannelWriter reports ordinal 0; it alone decides whether ChannelSettings
		// is updated at the end.
		boolean commandSucceeded = false;
		kotlin.ResultKt.throwOnFailure(result);

		Message msg = new Message();
		ChannelSettings channelSettings = ChannelSettings.getInstance();
		CommonEnum.DUP dupState = channelSettings.duplex;
		boolean isSimplex = dupState.isSimplexOrSplit();
		MainActivity activity = this.$context;
		String toneFreqNumberRpt1 = null;
		String rdoMngRpt2Cs;
		// A fresh repeater lookup happens only when the duplex setting is neither simplex nor
		// split and no suffix is stored; otherwise the stored suffix is reused as the rpt2
		// callsign.
		if (!isSimplex && Intrinsics.areEqual(channelSettings.callsignSuffix, "")) {
			// Look up the repeater by the frequency it receives on.
			RepeaterListTblCtl repeaterListCtl = new RepeaterListTblCtl(0);
			String frequencyStr = channelSettings.getFrequency();
			Intrinsics.checkNotNullExpressionValue(frequencyStr, "rdoMng.getFrequencyStr(false)");
			double frequency = Double.parseDouble(frequencyStr);
			// With TX on, the offset is taken back out: frequency 440.0 with offset 5.0 gives
			// 435.0 under DUP_PLUS and 445.0 under DUP_MINUS.
			if (Arrays.equals(channelSettings.txStateBytes, CommonEnum.TxState.TxOn.bytes)) {
				if (dupState == CommonEnum.DUP.DUP_PLUS) {
					frequency -= channelSettings.getOffset();
				} else if (dupState == CommonEnum.DUP.DUP_MINUS) {
					frequency += channelSettings.getOffset();
				}
			}
			// Locale.JAPAN gives a dot decimal separator and six places, so 435.0 becomes
			// "435.000000" for the table lookup.
			String frequencyText = String.format(Locale.JAPAN, "%.6f", frequency);
			// The tone frequency joins the lookup only when tone or TSQL mode is on; otherwise
			// null is passed.
			String toneFreq = !Arrays.equals(channelSettings.toneBytes, CommonEnum.Tone.ToneTone.bytes)
				&& !Arrays.equals(channelSettings.tsqlBytes, CommonEnum.Tsql.TsqlTsql.bytes)
				? null
				: String.valueOf(channelSettings.getToneFrequency());
			RepeaterEntry repeater = repeaterListCtl.getRepeater(activity, channelSettings.dvCallsign, frequencyText, activity.getString(channelSettings.mode.labelResId), activity.getString(channelSettings.getToneSettingIndex()), activity.getString(channelSettings.duplex.labelResId), toneFreq);
			Intrinsics.checkNotNullExpressionValue(repeater, "myRepeaterListCtl.getRep\u2026.dup.labelResId), myToneFreq)");
			// A found repeater supplies its gateway callsign as rpt2; when there is no match, rpt2
			// stays empty.
			if (repeater.repeaterCallSign != null) {
				rdoMngRpt2Cs = repeater.gatewayCallSign;
			} else {
				rdoMngRpt2Cs = "";
			}
			Intrinsics.checkNotNullExpressionValue(rdoMngRpt2Cs, "{\n                      \u2026  }\n                    }");
		} else {
			rdoMngRpt2Cs = channelSettings.callsignSuffix;
			Intrinsics.checkNotNullExpressionValue(rdoMngRpt2Cs, "rdoMng.rpt2Cs");
		}
		boolean isRdoMngCsEmpty = rdoMngRpt2Cs.equals("");
		boolean isRepeaterMode = this.$isRepeaterOperation;
		// Sending is skipped only when repeater mode is requested and rpt2 is empty;
		// radio_cmd_no_rpt_call then becomes the error shown.
		boolean shouldSendCmd = !(isRdoMngCsEmpty && isRepeaterMode);
		if (!shouldSendCmd) {
			msg.what = R.string.radio_cmd_no_rpt_call;
		}
		StringBuilder callSignBuilder = new StringBuilder();
		String requestCallString = this.$rpt2Call;
		if (isRepeaterMode) {
			callSignBuilder.append("/");
			// An eight-character callsign drops its seventh character, so "ABCDEFXG" becomes
			// "/ABCDEFG". A callsign of any other length is appended whole.
			if (requestCallString.length() == 8) {
				String substring = requestCallString.substring(0, 6);
				Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
				callSignBuilder.append(substring);
				String substring2 = requestCallString.substring(7);
				Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
				callSignBuilder.append(substring2);
			} else {
				callSignBuilder.append(requestCallString);
			}
		} else {
			callSignBuilder.append(requestCallString);
		}
		if (shouldSendCmd) {
			ServiceTransport serviceTransport = activity.radioController;
			// Without a connected transport, nothing is sent and msg.what takes
			// RadioDataUtils.getThemeId().
			if (serviceTransport == null || !serviceTransport.isConnected()) {
				msg.what = RadioDataUtils.getThemeId();
			} else {
				// An empty tone name is sent as "OFF".
				String toneFreqNameRpt1 = Intrinsics.areEqual(activity.getString(channelSettings.getToneSettingIndex()), "")
					? "OFF"
					: activity.getString(channelSettings.getToneSettingIndex());
				Intrinsics.checkNotNullExpressionValue(toneFreqNameRpt1, "{\n                      \u2026                        }");
				// The numeric tone frequency is sent only when it is nonzero and the tone name
				// matches one of the two header strings; otherwise it stays null.
				if (channelSettings.getToneFrequency() != 0.0) {
					RsMs1aApplication companion = RsMs1aApplication.instance;
					if (toneFreqNameRpt1.equals(AppSupport.getApplicationInstance().getString(R.string.setting_item_header_text_flpl))
						|| toneFreqNameRpt1.equals(AppSupport.getApplicationInstance().getString(R.string.setting_item_header_text_flmi))) {
						toneFreqNumberRpt1 = String.valueOf(channelSettings.getToneFrequency());
					}
				}
				TransportManager.SEND_CMD_RESULT sendCmdResultRx = new ChannelWriter(activity, callSignBuilder.toString(), channelSettings.dvCallsign, rdoMngRpt2Cs, channelSettings.getFrequency(), channelSettings.duplex, String.valueOf(channelSettings.getOffset()), channelSettings.mode, channelSettings.filter, toneFreqNameRpt1, toneFreqNumberRpt1).sendChannelSettings();
				Intrinsics.checkNotNullExpressionValue(sendCmdResultRx, "setToCmd.setCommands()");
				// Result ordinal 0 is success (what 1). Ordinals 4 and 5 share
				// RadioDataUtils.getAltThemeId(), and every other ordinal gets the generic failure
				// string.
				switch (sendCmdResultRx.ordinal()){
					case 0:
						msg.what = 1;
						commandSucceeded = true;
						break;
					case 4:
					case 5:
						msg.what = RadioDataUtils.getAltThemeId();
						break;
					default:
						msg.what = R.string.rs_ms1a_failure_message;
						break;
				}
			}
		}
		// Only a successful write commits the new display name, built callsign, rpt2 suffix and
		// repeater flag to the shared settings.
		if (commandSucceeded) {
			channelSettings.displayName = this.$rpt1Call;
			String rdoMngCallsign = callSignBuilder.toString();
			channelSettings.callsign = rdoMngCallsign;
			channelSettings.callsignSuffix = rdoMngRpt2Cs;
			channelSettings.isCrossband = this.$isRepeaterOperation;
		} else {
			channelSettings.displayName = channelSettings.displayName;
			channelSettings.callsign = channelSettings.callsign;
			channelSettings.callsignSuffix = channelSettings.callsignSuffix;
			channelSettings.isCrossband = channelSettings.isCrossband;
		}
		return msg;
	}
}
