/*
 * Holds fixed per-model tables and lookups over them. Each RADIO_INFO constant bundles a model's
 * identifiers, capability flags, filter map and REP_DEF_OFFSET_TYPE, and can be found by index,
 * radio code or a one-byte civAddress. DEST_INFO turns a code byte into DEST values.
 * getOffsetValue then takes a REP_DEF_OFFSET_TYPE, a DEST and an index 0-3 and picks one of four
 * static offset tables to read one number. Everything is built in static initializers and enum
 * constructors, so nothing has to be called first apart from normal class loading.
 */
package co.jp.brisarix.rs_ms1a.data;

import androidx.collection.SimpleArrayMap;

import co.jp.brisarix.library.enums.EnumLookup;
import co.jp.brisarix.library.enums.ResultCode;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RadioInformation {
  /**
   * Seven CivCommandEnum constants, grouped here in a fixed order; callers that walk this array
   * get them in that order.
   */
  public static final CivCommandEnum[] transSetCommands = {
      CivCommandEnum.CivCmdDvRxCallSignTransSet,
      CivCommandEnum.CivCmdDvRxMessageTransSet,
      CivCommandEnum.CivCmdDvRxStatusTransSet,
      CivCommandEnum.CivCmdDvRxGpsDprsDataTransSet,
      CivCommandEnum.CivCmdDvRxGpsDprsMessageTransSet,
      CivCommandEnum.CivCmdDvSlowDataTxTransSet,
      CivCommandEnum.CivCmdTxStateTransSet
  };

  // Byte tables for each radio model
  private static final byte[][] defaultCodes = {{0x00, 0x00}};
  /**
   * Each model has its own array even where the contents match another model's, so a row can be
   * edited for one model without affecting the others.
   */
  private static final byte[][] id5100Codes = {{0x00, 0x01}};
  /**
   * Has zero rows, so code that walks ID51PLUS.commandCodes finds nothing to send.
   */
  private static final byte[][] id51PlusCodes = {};
  private static final byte[][] id4100Codes = {{0x00, 0x01}};
  private static final byte[][] id31PlusCodes = {{0x00, 0x02}};
  private static final byte[][] ic9700Codes = {{0x00, 0x01}};

  // Filter mode maps
  private static final Map<CommonEnum.MODE, CommonEnum.FILTER> noFilterModeMap =
      Collections.unmodifiableMap(new HashMap<CommonEnum.MODE, CommonEnum.FILTER>() {{
        put(CommonEnum.MODE.NONE, CommonEnum.FILTER.NONE);
      }});

  /**
   * Built with double-brace initialization, an anonymous HashMap subclass, then wrapped as
   * unmodifiable, so any put on RADIO_INFO.filterModes throws UnsupportedOperationException.
   */
  private static final Map<CommonEnum.MODE, CommonEnum.FILTER> filterModeMap =
      Collections.unmodifiableMap(new HashMap<CommonEnum.MODE, CommonEnum.FILTER>() {{
        put(CommonEnum.MODE.FM, CommonEnum.FILTER.FIL1);
        put(CommonEnum.MODE.FM_N, CommonEnum.FILTER.FIL1);
        put(CommonEnum.MODE.DV, CommonEnum.FILTER.FIL3);
      }});

  // Returns the offset at index (0-3) from the table of the given type; destinations not found in the table use the NONE entry.
  public static int getOffsetValue(REP_DEF_OFFSET_TYPE type, DEST dest, int index) {
    SimpleArrayMap<DEST, List<Integer>> offsetMap;

    // The offset tables are separate nested classes, so each branch repeats the same two steps:
    // fall back to NONE if the destination is not a key, then pick that table. A null type throws
    // NullPointerException here, which is normal for a switch on an enum.
    switch (type) {
      case TYPE_31:
        // Every table has a NONE entry, so after this swap get(dest) below always finds a list.
        // For example, TYPE_9700 with USA_A has no entry in Offset9700Table, so the NONE row is
        // used and index 2 returns 5000000.
        if (!Offset31Table.offsets.containsKey(dest)) {
          dest = DEST.NONE;
        }
        offsetMap = Offset31Table.offsets;
        break;
      case TYPE_51:
        if (!Offset51Table.offsets.containsKey(dest)) {
          dest = DEST.NONE;
        }
        offsetMap = Offset51Table.offsets;
        break;
      case TYPE_9700:
        if (!Offset9700Table.offsets.containsKey(dest)) {
          dest = DEST.NONE;
        }
        offsetMap = Offset9700Table.offsets;
        break;
      case TYPE_5100:
      // TYPE_5100 shares its branch with default, so any type without its own case reads
      // Offset5100Table.
      default:
        if (!Offset5100Table.offsets.containsKey(dest)) {
          dest = DEST.NONE;
        }
        offsetMap = Offset5100Table.offsets;
        break;
    }

    List<Integer> offsets = offsetMap.get(dest);
    // Every list in the tables has exactly four entries, so this bounds check is what keeps get
    // from throwing. An index of 4 or -1 returns 0 instead of an error, and a caller cannot tell
    // this apart from a real 0 entry such as those in the TPE rows.
    return (index >= 0 && index < 4) ? offsets.get(index) : 0;
  }

  public enum RADIO_INFO implements ResultCode {
    /**
     * Arguments follow the constructor's parameter order: index, radioCode, civAddress,
     * addressBytes, commandCodes, gpsSelectable, unprotoAddress, four mode flags, outputLevelType,
     * filterType, filterModes, repDefOffsetType and three more flags.
     */
    NONE(
        0,
        0,
        (byte) 0x00,
        new byte[]{0x00, 0x00},
        defaultCodes,
        GPS_SELECT_SELECTABLE.MAX,
        UNPROTO_ADDRESS.MAX,
        false,
        false,
        false,
        false,
        OUTPUT_LEVEL_TYPE.SLLMH,
        FILTER_TYPE.NARROW,
        noFilterModeMap,
        REP_DEF_OFFSET_TYPE.TYPE_51,
        true,
        true,
        true
    ),
    ID5100(
        1,
        4,
        (byte) 0x8C,
        new byte[]{},
        id5100Codes,
        GPS_SELECT_SELECTABLE.ID5100,
        UNPROTO_ADDRESS.ID5100,
        false,
        true,
        true,
        false,
        OUTPUT_LEVEL_TYPE.LMH,
        FILTER_TYPE.NARROW,
        noFilterModeMap,
        REP_DEF_OFFSET_TYPE.TYPE_5100,
        false,
        true,
        false
    ),
    ID51PLUS(
        2,
        2,
        (byte) 0x86,
        new byte[]{},
        id51PlusCodes,
        GPS_SELECT_SELECTABLE.ID51,
        UNPROTO_ADDRESS.ID51,
        false,
        false,
        true,
        false,
        OUTPUT_LEVEL_TYPE.SLLMH,
        FILTER_TYPE.NARROW,
        noFilterModeMap,
        REP_DEF_OFFSET_TYPE.TYPE_51,
        false,
        true,
        false
    ),
    /**
     * ETC_USB and ETC_BLUETOOTH share NONE's civAddress 0x00, so fromCivAddress can never return
     * them. They differ from NONE only in index, radioCode and, for ETC_BLUETOOTH, hasFm.
     */
    ETC_USB(
        3,
        6,
        (byte) 0x00,
        new byte[]{0x00, 0x00},
        defaultCodes,
        GPS_SELECT_SELECTABLE.MAX,
        UNPROTO_ADDRESS.MAX,
        false,
        false,
        false,
        false,
        OUTPUT_LEVEL_TYPE.SLLMH,
        FILTER_TYPE.NARROW,
        noFilterModeMap,
        REP_DEF_OFFSET_TYPE.TYPE_51,
        true,
        true,
        true
    ),
    ETC_BLUETOOTH(
        4,
        7,
        (byte) 0x00,
        new byte[]{0x00, 0x00},
        defaultCodes,
        GPS_SELECT_SELECTABLE.MAX,
        UNPROTO_ADDRESS.MAX,
        false,
        true,
        false,
        false,
        OUTPUT_LEVEL_TYPE.SLLMH,
        FILTER_TYPE.NARROW,
        noFilterModeMap,
        REP_DEF_OFFSET_TYPE.TYPE_51,
        true,
        true,
        true
    ),
    ID4100(
        5,
        3,
        (byte) 0x9A,
        new byte[]{0x38, 0x66},
        id4100Codes,
        GPS_SELECT_SELECTABLE.ID4100,
        UNPROTO_ADDRESS.ID4100,
        false,
        true,
        true,
        false,
        OUTPUT_LEVEL_TYPE.LMH,
        FILTER_TYPE.NARROW,
        noFilterModeMap,
        REP_DEF_OFFSET_TYPE.TYPE_5100,
        false,
        true,
        false
    ),
    ID31PLUS(
        6,
        1,
        (byte) 0xA0,
        new byte[]{},
        id31PlusCodes,
        GPS_SELECT_SELECTABLE.ID31,
        UNPROTO_ADDRESS.ID31,
        false,
        false,
        true,
        false,
        OUTPUT_LEVEL_TYPE.SLLMH,
        FILTER_TYPE.NARROW,
        noFilterModeMap,
        REP_DEF_OFFSET_TYPE.TYPE_31,
        false,
        false,
        false
    ),
    /**
     * IC9700 is the only constant with FILTER_TYPE.FILTER and filterModeMap, so it is the only one
     * for which supportsMode can return true.
     */
    IC9700(
        7,
        5,
        (byte) 0xA2,
        new byte[]{},
        ic9700Codes,
        GPS_SELECT_SELECTABLE.IC9700,
        UNPROTO_ADDRESS.IC9700,
        true,
        false,
        true,
        true,
        OUTPUT_LEVEL_TYPE.Percent,
        FILTER_TYPE.FILTER,
        filterModeMap,
        REP_DEF_OFFSET_TYPE.TYPE_9700,
        false,
        true,
        true
    );

    /**
     * The ordinal-like key used by getCode and the fromIndex lookups. It runs 0-7 and differs from
     * radioCode, for example ID5100 is index 1 but radioCode 4.
     */
    public final int index;
    public final int radioCode;
    /**
     * A single byte that fromCivAddress matches against a one-element array.
     */
    public final byte civAddress;
    public final byte[] addressBytes;
    public final byte[][] commandCodes;
    public final GPS_SELECT_SELECTABLE gpsSelectable;
    public final UNPROTO_ADDRESS unprotoAddress;
    public final boolean hasDvMode;
    public final boolean hasFm;
    public final boolean hasAm;
    public final boolean hasSsb;
    public final OUTPUT_LEVEL_TYPE outputLevelType;
    public final FILTER_TYPE filterType;
    /**
     * Shares one of the two static unmodifiable maps with other constants, so it cannot be changed
     * per model.
     */
    public final Map<CommonEnum.MODE, CommonEnum.FILTER> filterModes;
    public final REP_DEF_OFFSET_TYPE repDefOffsetType;
    public final boolean hasCivTransmit;
    public final boolean hasVoice;
    /**
     * Not a constructor parameter; it is true for every constant.
     */
    public final boolean hasData;
    public final boolean hasAcknowledge;
    // 全メニュー（D-STAR 機）/ Bluetooth 接続 / USB 接続
    public final boolean primaryMenu;
    public final boolean altMenu;
    public final int usbSupport;
    // 対応バンド: A = 50MHz 以下, B = 144MHz, D = 1200MHz（430MHz は全機種）
    public final boolean hasBandA;
    public final boolean hasBandB;
    public final boolean hasBandD;
    // DV 機: 受信した中継局の周波数とは許容幅の中で比べる
    public final boolean isRepeaterMode;

    /**
     * Built from values() during enum initialization. It sits after the constant declarations, so
     * it is ready before any static lookup method can run.
     */
    private static final EnumLookup<RADIO_INFO> lookup = new EnumLookup<>(values());

    RADIO_INFO(
        int index,
        int radioCode,
        byte civAddress,
        byte[] addressBytes,
        byte[][] commandCodes,
        GPS_SELECT_SELECTABLE gpsSelectable,
        UNPROTO_ADDRESS unprotoAddress,
        boolean hasDvMode,
        boolean hasFm,
        boolean hasAm,
        boolean hasSsb,
        OUTPUT_LEVEL_TYPE outputLevelType,
        FILTER_TYPE filterType,
        Map<CommonEnum.MODE, CommonEnum.FILTER> filterModes,
        REP_DEF_OFFSET_TYPE repDefOffsetType,
        boolean hasCivTransmit,
        boolean hasVoice,
        boolean hasAcknowledge) {
      this.index = index;
      this.radioCode = radioCode;
      this.civAddress = civAddress;
      this.addressBytes = addressBytes;
      this.commandCodes = commandCodes;
      this.gpsSelectable = gpsSelectable;
      this.unprotoAddress = unprotoAddress;
      this.hasDvMode = hasDvMode;
      this.hasFm = hasFm;
      this.hasAm = hasAm;
      this.hasSsb = hasSsb;
      this.outputLevelType = outputLevelType;
      this.filterType = filterType;
      this.filterModes = filterModes;
      this.repDefOffsetType = repDefOffsetType;
      this.hasCivTransmit = hasCivTransmit;
      this.hasVoice = hasVoice;
      // These remaining fields are not passed in. hasData is fixed to true, and the others are
      // copies of or derived from the flags above, so changing one of those flags also changes
      // these.
      this.hasData = true;
      this.hasAcknowledge = hasAcknowledge;
      this.primaryMenu = hasAm;
      this.altMenu = hasFm;
      // The result is 0 when hasFm is true and 1 otherwise. For example, ID5100 gives 0 and
      // ID51PLUS gives 1.
      this.usbSupport = hasFm ? 0 : 1;
      this.hasBandA = hasCivTransmit;
      this.hasBandB = hasVoice;
      this.hasBandD = hasSsb;
      this.isRepeaterMode = hasDvMode;
    }

    @Override
    public final int getCode() {
      // Returns index, so the ResultCode code and the lookup key are the same value.
      return index;
    }

    public static RADIO_INFO fromIndex(int index) {
      return lookup.get(index);
    }

    /**
     * Only forwards to fromIndexOrDefault; the two overloads behave the same.
     */
    public static RADIO_INFO fromIndex(int index, RADIO_INFO defaultInfo) {
      return fromIndexOrDefault(index, defaultInfo);
    }

    public static RADIO_INFO fromIndexOrDefault(int index, RADIO_INFO defaultInfo) {
      final RADIO_INFO info = lookup.get(index);
      // Treats a null lookup result as a miss and returns defaultInfo, which may itself be null.
      return info != null ? info : defaultInfo;
    }

    /** fromIndexOrDefault と同じ（コード値 = getCode() = index）. */
    public static RADIO_INFO fromCode(int code, RADIO_INFO defaultInfo) {
      return fromIndexOrDefault(code, defaultInfo);
    }

    /**
     * Matches only when civAddress is exactly one byte long. A null, empty or longer array never
     * matches and gives NONE.
     */
    public static RADIO_INFO fromCivAddress(byte[] civAddress) {
      RADIO_INFO result = NONE;
      byte[] addressBuffer = new byte[1];

      // Checks constants in declaration order and stops at the first match, so {0x00} returns
      // NONE, not ETC_USB or ETC_BLUETOOTH. {(byte) 0x8C} returns ID5100.
      for (RADIO_INFO info : RadioInformation.RADIO_INFO.values()) {
        addressBuffer[0] = info.civAddress;
        if (Arrays.equals(addressBuffer, civAddress)) {
          result = info;
          break;
        }
      }

      return result;
    }

    /**
     * radioCode values 0-7 are each used once, so any value in that range finds exactly one
     * constant. Any other value returns null, not NONE, so callers must check.
     */
    public static RADIO_INFO fromRadioCode(int radioCode) {
      for (RADIO_INFO info : RadioInformation.RADIO_INFO.values()) {
        if (radioCode == info.radioCode) {
          return info;
        }
      }
      return null;
    }

    public final boolean supportsMode(CommonEnum.MODE mode) {
      // The filterType check comes first, so a NARROW model returns false even for a mode that is
      // a key in its map. For example, NONE with MODE.NONE gives false.
      return filterType == FILTER_TYPE.FILTER && filterModes.containsKey(mode);
    }
  }

  public enum FILTER_TYPE {
    NARROW,
    FILTER
  }

  /**
   * The codes skip 2, so the constants are 0, 1, 3, 4, 5 and 6.
   */
  public enum GPS_SELECT_SELECTABLE implements ResultCode {
    ID31(0, true),
    ID51(1, true),
    ID5100(3, true),
    ID4100(4, true),
    IC9700(5, false),
    MAX(6, true);

    private final int code;
    public final boolean hasMode;
    public final boolean selectable;
    public final boolean visible;

    private static final EnumLookup<GPS_SELECT_SELECTABLE> lookup = new EnumLookup<>(values());

    /**
     * hasMode and visible are not parameters and are true for every constant; only selectable
     * varies, and it is false only for IC9700.
     */
    GPS_SELECT_SELECTABLE(int code, boolean selectable) {
      this.code = code;
      this.hasMode = true;
      this.selectable = selectable;
      this.visible = true;
    }

    @Override
    public final int getCode() {
      return code;
    }
  }

  /**
   * code is the ResultCode and lookup key; addressId is a second numbering with a different order.
   * For example, IC7100 has code 2 but addressId 4, and ID4100 has code 5 but addressId 2.
   */
  public enum UNPROTO_ADDRESS implements ResultCode {
    ID31(0, 0, "", "API31,DSTAR*"),
    ID51(1, 1, "", "API51,DSTAR*"),
    IC7100(2, 4, "", "API710,DSTAR*"),
    IC9700(3, 5, "", "API970,DSTAR*"),
    ID5100(4, 3, "", "API510,DSTAR*"),
    ID4100(5, 2, "", "API410,DSTAR*"),
    /**
     * MAX carries null prefix and pattern, so callers reading these fields for MAX, the value
     * given to NONE and the ETC constants, must handle null.
     */
    MAX(6, 6, null, null);

    public final int code;
    public final int addressId;
    public final String prefix;
    public final String pattern;

    private static final EnumLookup<UNPROTO_ADDRESS> lookup = new EnumLookup<>(values());

    UNPROTO_ADDRESS(int code, int addressId, String prefix, String pattern) {
      this.code = code;
      this.addressId = addressId;
      this.prefix = prefix;
      this.pattern = pattern;
    }

    @Override
    public final int getCode() {
      return code;
    }

    public static UNPROTO_ADDRESS fromCode(int code) {
      return lookup.get(code);
    }

    /**
     * A linear scan over the constants. Values outside 0-6 return null.
     */
    public static UNPROTO_ADDRESS fromAddressId(int addressId) {
      for (UNPROTO_ADDRESS address : values()) {
        if (addressId == address.addressId) {
          return address;
        }
      }
      return null;
    }
  }

  /**
   * Loaded the first time getOffsetValue selects it. It has fewer keys than Offset51Table, so
   * USA_B, AUS and the other missing destinations fall back to the NONE row here.
   */
  static final class Offset5100Table {
    /**
     * Private, but reachable from getOffsetValue because it is nested in the same top-level class.
     * Each value is a fixed-size list from Arrays.asList, so add or remove on it throws.
     */
    private static final SimpleArrayMap<DEST, List<Integer>> offsets = new SimpleArrayMap<>();

    static {
      offsets.put(DEST.USA_A, Arrays.asList(500000, 600000, 5000000, 12000000));
      offsets.put(DEST.EXP, Arrays.asList(500000, 600000, 5000000, 12000000));
      offsets.put(DEST.EUR, Arrays.asList(500000, 600000, 7600000, 28000000));
      offsets.put(DEST.KOR, Arrays.asList(500000, 600000, 5000000, 20000000));
      offsets.put(DEST.TPE, Arrays.asList(0, 0, 0, 0));
      offsets.put(DEST.ITR, Arrays.asList(500000, 600000, 7600000, 28000000));
      offsets.put(DEST.JPN, Arrays.asList(100000, 0, 5000000, 20000000));
      offsets.put(DEST.NONE, Arrays.asList(500000, 600000, 5000000, 12000000));
    }
  }

  static final class Offset51Table {
    private static final SimpleArrayMap<DEST, List<Integer>> offsets = new SimpleArrayMap<>();

    static {
      offsets.put(DEST.USA_A, Arrays.asList(500000, 600000, 5000000, 12000000));
      offsets.put(DEST.USA_B, Arrays.asList(500000, 600000, 5000000, 12000000));
      offsets.put(DEST.AUS, Arrays.asList(500000, 600000, 5000000, 20000000));
      offsets.put(DEST.EXP, Arrays.asList(500000, 600000, 5000000, 12000000));
      offsets.put(DEST.TPE, Arrays.asList(0, 0, 0, 0));
      offsets.put(DEST.KOR, Arrays.asList(500000, 600000, 5000000, 20000000));
      offsets.put(DEST.EUR_SM, Arrays.asList(500000, 600000, 4600000, 28000000));
      offsets.put(DEST.EUR, Arrays.asList(500000, 600000, 7600000, 28000000));
      offsets.put(DEST.RSP, Arrays.asList(500000, 600000, 7600000, 28000000));
      offsets.put(DEST.UK, Arrays.asList(500000, 600000, 1600000, 28000000));
      offsets.put(DEST.EUR_DL, Arrays.asList(500000, 600000, 7600000, 28000000));
      // The second entry is 0 here, so getOffsetValue with index 1 returns 0 for EUR_FG.
      offsets.put(DEST.EUR_FG, Arrays.asList(500000, 0, 1600000, 28000000));
      offsets.put(DEST.SEA_A, Arrays.asList(500000, 600000, 5000000, 0));
      offsets.put(DEST.SEA_B, Arrays.asList(500000, 600000, 5000000, 0));
      offsets.put(DEST.ITR, Arrays.asList(500000, 600000, 7600000, 28000000));
      offsets.put(DEST.JPN, Arrays.asList(100000, 0, 5000000, 20000000));
      offsets.put(DEST.NONE, Arrays.asList(500000, 600000, 5000000, 12000000));
    }
  }

  /**
   * Its keys and rows are identical to those in Offset51Table; only the TYPE_31 branch of
   * getOffsetValue reads it.
   */
  static final class Offset31Table {
    private static final SimpleArrayMap<DEST, List<Integer>> offsets = new SimpleArrayMap<>();

    static {
      offsets.put(DEST.USA_A, Arrays.asList(500000, 600000, 5000000, 12000000));
      offsets.put(DEST.USA_B, Arrays.asList(500000, 600000, 5000000, 12000000));
      offsets.put(DEST.AUS, Arrays.asList(500000, 600000, 5000000, 20000000));
      offsets.put(DEST.EXP, Arrays.asList(500000, 600000, 5000000, 12000000));
      offsets.put(DEST.TPE, Arrays.asList(0, 0, 0, 0));
      offsets.put(DEST.KOR, Arrays.asList(500000, 600000, 5000000, 20000000));
      offsets.put(DEST.EUR_SM, Arrays.asList(500000, 600000, 4600000, 28000000));
      offsets.put(DEST.EUR, Arrays.asList(500000, 600000, 7600000, 28000000));
      offsets.put(DEST.RSP, Arrays.asList(500000, 600000, 7600000, 28000000));
      offsets.put(DEST.UK, Arrays.asList(500000, 600000, 1600000, 28000000));
      offsets.put(DEST.EUR_DL, Arrays.asList(500000, 600000, 7600000, 28000000));
      offsets.put(DEST.EUR_FG, Arrays.asList(500000, 0, 1600000, 28000000));
      offsets.put(DEST.SEA_A, Arrays.asList(500000, 600000, 5000000, 0));
      offsets.put(DEST.SEA_B, Arrays.asList(500000, 600000, 5000000, 0));
      offsets.put(DEST.ITR, Arrays.asList(500000, 600000, 7600000, 28000000));
      offsets.put(DEST.JPN, Arrays.asList(100000, 0, 5000000, 20000000));
      offsets.put(DEST.NONE, Arrays.asList(500000, 600000, 5000000, 12000000));
    }
  }

  /**
   * Uses USA and ESP as keys, which no other table has, and lacks USA_A, USA_B and the regional
   * variants, so those destinations fall back to NONE when TYPE_9700 is requested.
   */
  static final class Offset9700Table {
    private static final SimpleArrayMap<DEST, List<Integer>> offsets = new SimpleArrayMap<>();

    static {
      offsets.put(DEST.JPN, Arrays.asList(100000, 0, 5000000, 20000000));
      offsets.put(DEST.USA, Arrays.asList(500000, 600000, 5000000, 12000000));
      offsets.put(DEST.EUR, Arrays.asList(500000, 600000, 7600000, 28000000));
      offsets.put(DEST.ITR, Arrays.asList(500000, 600000, 7600000, 28000000));
      offsets.put(DEST.ESP, Arrays.asList(500000, 600000, 7600000, 28000000));
      offsets.put(DEST.TPE, Arrays.asList(0, 0, 0, 0));
      offsets.put(DEST.KOR, Arrays.asList(500000, 600000, 5000000, 20000000));
      offsets.put(DEST.EXP, Arrays.asList(500000, 600000, 5000000, 12000000));
      offsets.put(DEST.NONE, Arrays.asList(500000, 600000, 5000000, 12000000));
    }
  }

  public enum REP_DEF_OFFSET_TYPE {
    TYPE_5100,
    TYPE_51,
    TYPE_31,
    TYPE_9700
  }

  /**
   * THA is a key in no offset table, so getOffsetValue always maps it to the NONE row.
   */
  public enum DEST {
    USA,
    USA_A,
    USA_B,
    EXP,
    JPN,
    EUR,
    KOR,
    TPE,
    ITR,
    ESP,
    AUS,
    EUR_SM,
    RSP,
    UK,
    EUR_DL,
    EUR_FG,
    SEA_A,
    SEA_B,
    THA,
    NONE
  }

  public enum OUTPUT_LEVEL_TYPE {
    LMH,
    SLLMH,
    Percent
  }

  /**
   * Each code byte maps to five DEST columns. The fifth column is the only one holding USA and
   * ESP, which are keys only in Offset9700Table.
   */
  public enum DEST_INFO {
    DEST_00((byte) 0x00, DEST.USA_A, DEST.USA_A, DEST.USA_A, DEST.USA_A, DEST.JPN),
    DEST_01((byte) 0x01, DEST.EXP, DEST.EXP, DEST.USA_B, DEST.USA_B, DEST.USA),
    DEST_02((byte) 0x02, DEST.JPN, DEST.JPN, DEST.AUS, DEST.AUS, DEST.EUR),
    DEST_03((byte) 0x03, DEST.JPN, DEST.JPN, DEST.EXP, DEST.EXP, DEST.EUR),
    DEST_04((byte) 0x04, DEST.JPN, DEST.JPN, DEST.TPE, DEST.TPE, DEST.ITR),
    DEST_05((byte) 0x05, DEST.EUR, DEST.EUR, DEST.KOR, DEST.KOR, DEST.ESP),
    /**
     * For code 0x06, the first two columns give JPN, the third and fourth give EUR_SM and the
     * fifth gives TPE.
     */
    DEST_06((byte) 0x06, DEST.JPN, DEST.JPN, DEST.EUR_SM,  DEST.EUR_SM, DEST.TPE),
    DEST_07((byte) 0x07, DEST.JPN, DEST.JPN, DEST.EUR,  DEST.EUR, DEST.KOR),
    DEST_08((byte) 0x08, DEST.JPN, DEST.JPN, DEST.RSP, DEST.RSP, DEST.EXP),
    DEST_09((byte) 0x09, DEST.JPN, DEST.JPN, DEST.UK, DEST.UK, DEST.JPN),
    DEST_0A((byte) 0x0A, DEST.KOR, DEST.KOR, DEST.EUR_DL, DEST.EUR_DL, DEST.JPN),
    DEST_0B((byte) 0x0B, DEST.TPE, DEST.TPE, DEST.EUR_FG, DEST.EUR_FG, DEST.JPN),
    DEST_0C((byte) 0x0C, DEST.JPN, DEST.JPN, DEST.SEA_A, DEST.SEA_A, DEST.JPN),
    DEST_0D((byte) 0x0D, DEST.JPN, DEST.JPN, DEST.SEA_B, DEST.SEA_B, DEST.JPN),
    DEST_0E((byte) 0x0E, DEST.ITR, DEST.ITR, DEST.ITR, DEST.ITR, DEST.JPN),
    DEST_0F((byte) 0x0F, DEST.JPN, DEST.JPN, DEST.JPN, DEST.JPN, DEST.JPN),
    /**
     * Its code 0xFF is not special to the lookup; findByCode returns this constant for any byte
     * that matches no row.
     */
    DEST_NONE((byte) 0xFF, DEST.NONE, DEST.NONE, DEST.NONE, DEST.NONE, DEST.NONE);

    private final byte code;
    private final DEST primaryDest;
    private final DEST secondaryDest;
    private final DEST tertiaryDest;
    private final DEST quaternaryDest;
    private final DEST fallbackDest;

    DEST_INFO(
        byte code,
        DEST primaryDest,
        DEST secondaryDest,
        DEST tertiaryDest,
        DEST quaternaryDest,
        DEST fallbackDest) {
      this.code = code;
      this.primaryDest = primaryDest;
      this.secondaryDest = secondaryDest;
      this.tertiaryDest = tertiaryDest;
      this.quaternaryDest = quaternaryDest;
      this.fallbackDest = fallbackDest;
    }

    public static DEST getPrimaryDest(byte code) {
      return findByCode(code).primaryDest;
    }

    public static DEST getSecondaryDest(byte code) {
      return findByCode(code).secondaryDest;
    }

    public static DEST getTertiaryDest(byte code) {
      return findByCode(code).tertiaryDest;
    }

    public static DEST getQuaternaryDest(byte code) {
      return findByCode(code).quaternaryDest;
    }

    public static DEST getFallbackDest(byte code) {
      return findByCode(code).fallbackDest;
    }

    /**
     * A linear scan that never returns null. For example, (byte) 0x10 gives DEST_NONE, so every
     * getter returns DEST.NONE for it.
     */
    private static DEST_INFO findByCode(byte code) {
      for (DEST_INFO destInfo : values()) {
        if (destInfo.code == code) {
          return destInfo;
        }
      }
      return DEST_NONE;
    }
  }
}
