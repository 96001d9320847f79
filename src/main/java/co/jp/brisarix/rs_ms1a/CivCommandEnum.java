/*
 * Lists the radio control commands the app uses as enum constants. Each constant holds its id
 * bytes: a command number plus zero to three sub numbers. It also holds an isTransceiverCmd flag.
 * ALL_COMMAND_BYTES collects every id into one list in declaration order.
 */
package co.jp.brisarix.rs_ms1a;

import java.util.ArrayList;

public enum CivCommandEnum {
    /**
     * The flag is true on exactly the nine constants whose names end in Trans; those ending in
     * TransSet carry false.
     */
    CivCmdFreqTrans("Set Freq. (Tran)",  new byte[]{0},   true),
    CivCmdFreqRead("Read Freq.",         new byte[]{3},   false),
    CivCmdFreqSet("",                    new byte[]{5},   false),
    CivCmdModeTrans("Set Mode (Tran)",   new byte[]{1},   true),
    CivCmdModeRead("Read Mode",          new byte[]{4},   false),
    CivCmdModeSet("Set Mode",            new byte[]{6},   false),
    CivCmdModeMainSub("Main/Sub Mode",   new byte[]{0x26},false),
    CivCmdOffsetRead("Read Offset",      new byte[]{0x0C},false),
    CivCmdOffsetSet("Set Offset",        new byte[]{0x0D},false),
    CivCmdSplitDupRead("Read SPLIT/DUP", new byte[]{0x0F},false),

    /**
     * From here ids carry sub numbers; 0x14 0x01 and 0x14 0x03 share their first byte, so telling
     * them apart needs the whole id.
     */
    CivCmdVolLevel("VOL Level",             new byte[]{0x14,0x01},             false),
    CivCmdSqlLevel("SQL Level",             new byte[]{0x14,0x03},             false),
    CivCmdTxPower("TX Power",               new byte[]{0x14,0x0A},             false),
    CivCmdReadSql("Read SQL Open/Close",    new byte[]{0x15,0x01},             false),
    CivCmdReadSmeterLevel("Read SIG(S-Meter) Level",  new byte[]{0x15,0x02},              false),
    CivCmdReadPometerLevel("Read Po Meter Level",    new byte[]{0x15,0x11},              false),
    CivCmdTone("TONE",                      new byte[]{0x16,(byte)0x42},  false),
    CivCmdTsql("",                          new byte[]{0x16,(byte)0x43},false),
    CivCmdDtcs("",                          new byte[]{0x16,(byte)0x4B},false),

    CivCmdDvDsql("",                         new byte[]{0x16,(byte)0x5B},   false),
    CivCmdVox("",                       new byte[]{0x16,(byte)0x46},  false),
    CivCmdGpsTxMode("GPS TX Mode",                    new byte[]{0x16,(byte)0x5C},  false),
    CivCmdReadInfo("Read Information",   new byte[]{0x19,0x00},           false),


    CivCmdToneFreq("TONE Freq",          new byte[]{0x1B,0x00},           false),
    CivCmdTsqlFreq("",                   new byte[]{0x1B,0x01},           false),


    CivCmdTxState("TX State",            new byte[]{0x1C,0x00},           false),

    CivCmdDvMyCallSign("DV My Call Sign",                    new byte[]{0x1F,0x00},           false),
    CivCmdDvTxCallSign("DV TX Call Sign",                    new byte[]{0x1F,0x01},           false),
    CivCmdDvTxMessage("DV TX Message",                       new byte[]{0x1F,0x02},           false),
    /**
     * In the 0x20 group the second byte picks the data kind. The third byte is 0x00 for the Tran
     * Set entry and 0x01 for its Tran pair; e.g. 0x20 0x02 0x01 is the RX status Tran entry.
     */
    CivCmdDvRxCallSignTransSet("DV RX Call Sign (Tran Set)", new byte[]{0x20,0x00,0x00},           false),
    CivCmdDvRxCallSignTrans("DV RX Call Sign (Tran)",        new byte[]{0x20,0x00,0x01},           true),
    CivCmdDvRxMessageTransSet("DV RX Message (Tran Set)",    new byte[]{0x20,0x01,0x00},           false),
    CivCmdDvRxMessageTrans("DV RX Message (Tran)",           new byte[]{0x20,0x01,0x01},         true),
    CivCmdDvRxStatusTransSet("DV RX Status (Tran Set)",      new byte[]{0x20,0x02,0x00},           false),
    CivCmdDvRxStatusTrans("DV RX Status (Tran)",             new byte[]{0x20,0x02,0x01},           true),

    CivCmdDvRxGpsDprsDataTransSet("DV RX GPS/DPRS Data (Tran Set)",       new byte[]{0x20,0x03,0x00},             false),
    CivCmdDvRxGpsDprsDataTrans("",                          new byte[]{0x20,0x03,0x01},             true),
    CivCmdDvRxGpsDprsMessageTransSet("DV RX GPS/DPRS Message (Tran Set)", new byte[]{0x20,0x04,0x00},            false),
    CivCmdDvRxGpsDprsMessageTrans("DV RX GPS/DPRS Message (Tran)",        new byte[]{0x20,0x04,0x01},            true),


    CivCmdDvSlowDataTx("Dv Slow Data TX",                          new byte[]{0x22,0x00},           false),
    /**
     * Same 0x00/0x01 pairing under 0x22 0x01, next to the plain 0x22 0x00 slow-data entry.
     */
    CivCmdDvSlowDataTxTransSet("Dv Slow Data TX (Tran Set)",       new byte[]{0x22,0x01,0x00},           false),
    CivCmdDvSlowDataTxTrans("Dv Slow Data TX (Tran)",              new byte[]{0x22,0x01,0x01},           true),

    /**
     * Four-byte ids under 0x1A 0x05 group by third byte. 0x00 holds the DV and GPS items, 0x01 the
     * 144/430/1200 power limits and 0x02 the max TX power items. The fourth byte counts up from
     * 0x01 within each group.
     */
    CivCmdDvDataTx("",               new byte[]{0x1A,0x05,0x00,0x01},   false),
    CivCmdDvFastData("DV Fast Data",                                            new byte[]{0x1A,0x05,0x00,0x02},           false),


    CivCmdMyPosition("My Position",                                new byte[]{0x23,0x00},           false),
    CivCmdGpsSelect("GPS Select",                                  new byte[]{0x1A,0x05,0x00,0x03},           false),
    /**
     * Same pairing again under 0x24 0x00.
     */
    CivCmdTxStateTransSet("TX State (Tran Set)", new byte[] {0x24,0x00,0x00},false),
    CivCmdTxStateTrans("TX State (Tran)", new byte[] {0x24,0x00,0x01},true),

    CivCmd9700TXPowerLimitOnOff144("TX Power Limit OFF/ON (144)", new byte[] {0x1A,0x05,0x01,0x01},false),
    CivCmd9700TXPowerLimit144("TX Power Limit (144)", new byte[] {0x1A,0x05,0x01,0x02},false),
    CivCmd9700TXPowerLimitOnOff430("TX Power Limit OFF/ON (430)", new byte[] {0x1A,0x05,0x01,0x03},false),
    CivCmd9700TXPowerLimit430("TX Power Limit (430)", new byte[] {0x1A,0x05,0x01,0x04},false),
    CivCmd9700TXPowerLimitOnOff1200("TX Power Limit OFF/ON (1200)", new byte[] {0x1A,0x05,0x01,0x05},false),
    CivCmd9700TXPowerLimit1200("TX Power Limit (1200)", new byte[] {0x1A,0x05,0x01,0x06},false),



    CivCmd705MaxTxPower("Max TX Power (DCIN or Battery)", new byte[] {0x1A,0x05,0x02,0x01},false),
    CivCmd705MaxTxPowerBattery("Max TX Power (Battery Pack)", new byte[] {0x1A,0x05,0x02,0x02},false),
    CivCmd705MaxTxPowerDc("Max TX Power (DC 13.8 V)", new byte[] {0x1A,0x05,0x02,0x03},false),

    /**
     * The last constant; its single 0xFF id is added to ALL_COMMAND_BYTES like the others.
     */
    CivCmdInvalid("Invalid Command",        new byte[]{(byte)0xff},    false);


    /**
     * The CI-V command id (command number and sub numbers). The DV and GPS ids are those of the D-STAR
     * transceivers' CI-V reference; the menu settings (0x1A 0x05 ...) carry this app's item numbers, which
     * the radio stand-in in stubs/ answers too.
     */
    public final byte[] bytes;
    /**
     * Fixed per constant at construction and never changed afterwards.
     */
    public final boolean isTransceiverCmd;

    /**
     * commandName is accepted but not stored; several constants pass an empty label.
     */
    CivCommandEnum(String commandName, byte[] bytes, boolean isTransceiverCmd){
        this.bytes = bytes;
        this.isTransceiverCmd = isTransceiverCmd;
    }

    /**
     * Holds the id arrays themselves, not copies, so changing an element changes that constant's
     * bytes.
     */
    public static final ArrayList<byte[]> ALL_COMMAND_BYTES = new ArrayList<byte[]>();
    static {
        // Enum constants are initialised before this static block runs. values() therefore returns
        // all of them in declaration order, so list index i matches ordinal i.
        for (CivCommandEnum enumValue : CivCommandEnum.values()) {
            ALL_COMMAND_BYTES.add(enumValue.bytes);
        }
    }
}
