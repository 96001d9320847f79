/*
 * Parses a one-byte RxStatus response. handleData checks the raw payload and passes it to
 * decodeStatus only when it is exactly one byte. decodeStatus turns that byte into a set of
 * DvRxStatus.Status_Flag values through BitFlagUtil and sets callState from the Rx flag. The
 * parsed flag reports whether the last handleData call finished decoding. A rejected payload
 * leaves callState as it was, so callers should read callState only when parsed is true.
 */
package co.jp.brisarix.rs_ms1a.command.trans.digital;

import co.jp.brisarix.library.bitflag.BitFlagUtil;
import command.CommandResult;

import co.jp.brisarix.rs_ms1a.CommonEnum;

import java.util.AbstractCollection;

/**
 * <p> RxStatusレスポンス Parser
 */
public final class RxStatusParser extends CommandResult {
    /**
     * Call State
     */
    public CommonEnum.kCallState callState;

    /**
     * 解析成功フラグ
     */
    public boolean parsed;

    /* CommandResult */
    @Override
    public final void handleData(byte[] data) {
        // Cleared first so that an earlier successful parse never carries over into this call's
        // result.
        this.parsed = false;

        try {
            // Only a payload of exactly one byte is decoded, so an empty or two-byte array leaves
            // parsed false and callState untouched; a null array throws here and is caught below.
            if (data.length == 0x01) {   // check length
                this.decodeStatus(data[0]);
                // Set only after decodeStatus returns without throwing.
                this.parsed = true;
            } else {
                this.parsed = false;
            }

        } catch (Exception ignored) {    // decode error
            // Any exception from a null array or from the flag conversion ends here, and the
            // failure is reported through parsed instead of being thrown on.
            this.parsed = false;
        }
    }

    /**
     * Does no length check of its own and writes only callState, so a direct caller must supply
     * the status byte itself.
     */
    public final void decodeStatus(byte status) {
        /* Status Flag */
        AbstractCollection flags = BitFlagUtil.toEnumSet(DvRxStatus.Status_Flag.class, DvRxStatus.Status_Flag.values(), status);

        /* Packet Loss */
        if (flags.contains(DvRxStatus.Status_Flag.PacketLoss)) {
            CommonEnum.kPacketLoss[] kPacketLossValues = CommonEnum.kPacketLoss.values();
        } else {
            CommonEnum.kPacketLoss[] kPacketLossValues = CommonEnum.kPacketLoss.values();
        }

        /* FMデテクト */
        if (flags.contains(DvRxStatus.Status_Flag.FmDetect)) {
            CommonEnum.kFmDetect[] kFmDetectValues = CommonEnum.kFmDetect.values();
        } else {
            CommonEnum.kFmDetect[] kFmDetectValues = CommonEnum.kFmDetect.values();
        }

        /* EMR */
        if (flags.contains(DvRxStatus.Status_Flag.Emr)) {
            CommonEnum.kEmr emrStateValues = CommonEnum.kEmr.None;
        } else {
            CommonEnum.kEmr emrStateValues = CommonEnum.kEmr.None;
        }

        /* BK */
        if (flags.contains(DvRxStatus.Status_Flag.Bk)) {
            CommonEnum.kBk bkModeValues = CommonEnum.kBk.Off;
        } else {
            CommonEnum.kBk bkModeValues = CommonEnum.kBk.Off;
        }

        /* DV SQL */
        if (flags.contains(DvRxStatus.Status_Flag.DvSql)) {
            CommonEnum.kRxState[] kRxStateValues = CommonEnum.kRxState.values();
        } else {
            CommonEnum.kRxState[] kRxStateValues = CommonEnum.kRxState.values();
        }

        /* End Status */
        if (flags.contains(DvRxStatus.Status_Flag.EndStatus)) {
            CommonEnum.kEndResOn[] kEndResOnValues = CommonEnum.kEndResOn.values();
        } else {
            CommonEnum.kEndResOn[] kEndResOnValues = CommonEnum.kEndResOn.values();
        }

        /* Receive */
        if (flags.contains(DvRxStatus.Status_Flag.Rx)) {
            // The Rx bit alone decides the call state: Receive when set and No otherwise, so every
            // decoded byte leaves callState holding one of these two values.
            CommonEnum.kCallState callStateValues = CommonEnum.kCallState.Receive;
            this.callState = callStateValues;
        } else {
            CommonEnum.kCallState callStateValues = CommonEnum.kCallState.No;
            this.callState = callStateValues;
        }
    }
}
