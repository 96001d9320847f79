/*
 * Parses a one-byte DV receive status. BitFlagUtil splits the byte into Status_Flag members, and
 * each of the seven named flags selects one of two enum values. Only callState and parsed are
 * public; the byte-array constructor runs parse immediately.
 */
package co.jp.brisarix.rs_ms1a.command.trans.digital;

import co.jp.brisarix.library.bitflag.BitFlagUtil;
import co.jp.brisarix.library.command.base.BaseCommand;
import co.jp.brisarix.rs_ms1a.CommonEnum;

import java.io.Serializable;
import java.util.EnumSet;

public final class DvRxStatus extends BaseCommand
        implements Serializable {
    public CommonEnum.kCallState callState;
    public boolean parsed;
    private byte flags;
    private CommonEnum.kPacketLoss packetLoss;
    private CommonEnum.kFmDetect fmDetect;
    private CommonEnum.kEmr emr;
    private CommonEnum.kBk bk;
    private CommonEnum.kRxState rxState;
    private CommonEnum.kEndResOn endResponse;

    public DvRxStatus() {
    }

    public DvRxStatus(byte[] data) {
        parse(data);
    }

    @Override
    public final boolean parse(byte[] data) {
        this.parsed = false;
        try {
            // Only a single-byte payload is accepted; an empty or longer array sets parsed to
            // false and leaves the fields unchanged.
            if (data.length == 1) {
                // The raw byte is kept before decoding, so it is updated even if the decoding
                // below throws.
                this.flags = data[0];

                EnumSet<Status_Flag> flagsSet = BitFlagUtil.toEnumSet(Status_Flag.class, Status_Flag.values(), this.flags);
                if (flagsSet.contains(Status_Flag.PacketLoss)) {
                    this.packetLoss = CommonEnum.kPacketLoss.Yes;
                } else {
                    this.packetLoss = CommonEnum.kPacketLoss.No;
                }

                if (flagsSet.contains(Status_Flag.FmDetect)) {
                    this.fmDetect = CommonEnum.kFmDetect.Yes;
                } else {
                    this.fmDetect = CommonEnum.kFmDetect.No;
                }

                if (flagsSet.contains(Status_Flag.Emr)) {
                    this.emr = CommonEnum.kEmr.Receive;
                } else {
                    this.emr = CommonEnum.kEmr.None;
                }

                if (flagsSet.contains(Status_Flag.Bk)) {
                    this.bk = CommonEnum.kBk.Yes;
                } else {
                    this.bk = CommonEnum.kBk.Off;
                }

                if (flagsSet.contains(Status_Flag.DvSql)) {
                    this.rxState = CommonEnum.kRxState.Yes;
                } else {
                    this.rxState = CommonEnum.kRxState.No;
                }

                if (flagsSet.contains(Status_Flag.EndStatus)) {
                    this.endResponse = CommonEnum.kEndResOn.UserCtrl;
                } else {
                    this.endResponse = CommonEnum.kEndResOn.No;
                }

                // For example, a byte with only the Rx flag set gives callState Receive, with
                // every other field at its No, Off or None value.
                if (flagsSet.contains(Status_Flag.Rx)) {
                    this.callState = CommonEnum.kCallState.Receive;
                } else {
                    this.callState = CommonEnum.kCallState.No;
                }

                this.parsed = true;
            } else {
                this.parsed = false;
            }
        } catch (Exception localException) {
            // A null array throws inside the try and ends here as parsed false.
            this.parsed = false;
        }
        return this.parsed;
    }

    /**
     * Eight constants for the eight bits of the status byte, handed to BitFlagUtil in declaration
     * order; reordering them changes which bit each flag reads, and None1 fills the last place.
     */
    enum Status_Flag {
        PacketLoss, FmDetect,
        Emr, Bk, DvSql,
        EndStatus, Rx, None1
    }
}
