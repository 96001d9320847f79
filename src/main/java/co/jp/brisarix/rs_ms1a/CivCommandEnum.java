package co.jp.brisarix.rs_ms1a;

import java.util.ArrayList;

public enum CivCommandEnum {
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

    CivCmdVolLevel("VOL Level",             new byte[]{},             false),
    CivCmdSqlLevel("SQL Level",             new byte[]{},             false),
    CivCmdTxPower("TX Power",               new byte[]{},             false),
    CivCmdReadSql("Read SQL Open/Close",    new byte[]{},             false),
    CivCmdReadSmeterLevel("Read SIG(S-Meter) Level",  new byte[]{},              false),
    CivCmdReadPometerLevel("Read Po Meter Level",    new byte[]{},              false),
    CivCmdTone("TONE",                      new byte[]{0x16,(byte)0x42},  false),
    CivCmdTsql("",                          new byte[]{0x16,(byte)0x43},false),
    CivCmdDtcs("",                          new byte[]{0x16,(byte)0x4B},false),

    CivCmdDvDsql("",                         new byte[]{0x16,(byte)0x5B},   false),
    CivCmdVox("",                       new byte[]{0x16,(byte)0x46},  false),
    CivCmdGpsTxMode("GPS TX Mode",                    new byte[]{0x16,(byte)0x5C},  false),
    CivCmdReadInfo("Read Information",   new byte[]{},           false),


    CivCmdToneFreq("TONE Freq",          new byte[]{},           false),
    CivCmdTsqlFreq("",                   new byte[]{},           false),


    CivCmdTxState("TX State",            new byte[]{},           false),

    CivCmdDvMyCallSign("DV My Call Sign",                    new byte[]{},           false),
    CivCmdDvTxCallSign("DV TX Call Sign",                    new byte[]{},           false),
    CivCmdDvTxMessage("DV TX Message",                       new byte[]{},           false),
    CivCmdDvRxCallSignTransSet("DV RX Call Sign (Tran Set)", new byte[]{},           false),
    CivCmdDvRxCallSignTrans("DV RX Call Sign (Tran)",        new byte[]{},           true),
    CivCmdDvRxMessageTransSet("DV RX Message (Tran Set)",    new byte[]{},           false),
    CivCmdDvRxMessageTrans("DV RX Message (Tran)",           new byte[]{},         true),
    CivCmdDvRxStatusTransSet("DV RX Status (Tran Set)",      new byte[]{},           false),
    CivCmdDvRxStatusTrans("DV RX Status (Tran)",             new byte[]{},           true),

    CivCmdDvRxGpsDprsDataTransSet("DV RX GPS/DPRS Data (Tran Set)",       new byte[]{},             false),
    CivCmdDvRxGpsDprsDataTrans("",                          new byte[]{},             true),
    CivCmdDvRxGpsDprsMessageTransSet("DV RX GPS/DPRS Message (Tran Set)", new byte[]{},            false),
    CivCmdDvRxGpsDprsMessageTrans("DV RX GPS/DPRS Message (Tran)",        new byte[]{},            true),


    CivCmdDvSlowDataTx("Dv Slow Data TX",                          new byte[]{},           false),
    CivCmdDvSlowDataTxTransSet("Dv Slow Data TX (Tran Set)",       new byte[]{},           false),
    CivCmdDvSlowDataTxTrans("Dv Slow Data TX (Tran)",              new byte[]{},           true),

    CivCmdDvDataTx("",               new byte[]{},   false),
    CivCmdDvFastData("DV Fast Data",                                            new byte[]{},           false),


    CivCmdMyPosition("My Position",                                new byte[]{},           false),
    CivCmdGpsSelect("GPS Select",                                  new byte[]{},           false),
    CivCmdTxStateTransSet("TX State (Tran Set)", new byte[] {},false),
    CivCmdTxStateTrans("TX State (Tran)", new byte[] {},true),

    CivCmd9700TXPowerLimitOnOff144("TX Power Limit OFF/ON (144)", new byte[] {},false),
    CivCmd9700TXPowerLimit144("TX Power Limit (144)", new byte[] {},false),
    CivCmd9700TXPowerLimitOnOff430("TX Power Limit OFF/ON (430)", new byte[] {},false),
    CivCmd9700TXPowerLimit430("TX Power Limit (430)", new byte[] {},false),
    CivCmd9700TXPowerLimitOnOff1200("TX Power Limit OFF/ON (1200)", new byte[] {},false),
    CivCmd9700TXPowerLimit1200("TX Power Limit (1200)", new byte[] {},false),



    CivCmd705MaxTxPower("Max TX Power (DCIN or Battery)", new byte[] {},false),
    CivCmd705MaxTxPowerBattery("Max TX Power (Battery Pack)", new byte[] {},false),
    CivCmd705MaxTxPowerDc("Max TX Power (DC 13.8 V)", new byte[] {},false),

    CivCmdInvalid("Invalid Command",        new byte[]{(byte)0xff},    false);


    public final byte[] bytes;
    public final boolean isTransceiverCmd;

    CivCommandEnum(String commandName, byte[] bytes, boolean isTransceiverCmd){
        this.bytes = bytes;
        this.isTransceiverCmd = isTransceiverCmd;
    }

    public static final ArrayList<byte[]> ALL_COMMAND_BYTES = new ArrayList<byte[]>();
    static {
        for (CivCommandEnum enumValue : CivCommandEnum.values()) {
            ALL_COMMAND_BYTES.add(enumValue.bytes);
        }
    }
}
