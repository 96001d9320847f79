/*
 * Defines the radio-control constants the app shares, as nested enums that pair a protocol value
 * with one or more of: wire bytes, a display string or drawable resource id, or a numeric
 * parameter. Most of the enums implement ResultCode, so getValue returns the stored integer, and
 * each builds a static EnumLookup from values() that its fromValue consults. Received data is
 * decoded in three ways: through maps keyed by two-digit uppercase hex (DUP, FILTER), through hex
 * strings from RadioDataUtils (MODE), or by scanning with Arrays.equals (DvDataTx). Label lookups
 * resolve strings through the RsMs1aApplication singleton. All lookup maps are filled in static
 * blocks that run after every constant exists, so they are ready before an outside caller reaches
 * a static method. RptlBand works out a band from a frequency when it is called, and
 * MaxTxPowerValue computes its meter thresholds when it is constructed.
 */
package co.jp.brisarix.rs_ms1a;

import android.content.Context;
import android.content.res.Resources;

import app.callbacks.RadioDataUtils;

import co.jp.brisarix.library.enums.EnumLookup;
import co.jp.brisarix.library.enums.ResultCode;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import frame.decode.FrequencyCodec;
import co.jp.brisarix.rs_ms1a.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * アプリケーションの固有の共通列挙型.
 */
public final class CommonEnum implements Serializable {

	/**
	 * Slow Data Send TEXT Trans Type 種別.
	 */
	public enum SlowDataTextTransType implements ResultCode {
		/**
		 * Tx and Rx map to 0 and 1; here the value field is public and final, so callers can read
		 * it directly or through getValue and get the same number.
		 */
		Tx(0x00),
		Rx(0x01);

		/** 16進値. */
		public final int value;

		// ==========================================================

		/** コンストラクタ. */
		SlowDataTextTransType(int value) {
			this.value = value;
		}

		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		@SuppressWarnings("unused")
		private static final EnumLookup<SlowDataTextTransType> valueLookup = new EnumLookup<SlowDataTextTransType>(
				values());

		// ==========================================================

		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return Slow Data Send TEXT Trans Typeの値
		 */
		@Override
		public final int getValue() {
			// Returns the number stored in value, which lets this enum be handled wherever a
			// ResultCode is expected.
			return value;
		}
	}

	/**
	 * GPS Data Dprs Type 種別.
	 */
	public enum GpsDataDprsType implements ResultCode {
		/** byte Type. */
		Position(0, new byte[] { 0x00 }),
		/** byte Type. */
		Object(1, new byte[] { 0x01 }),
		/** byte Type. */
		Item(2, new byte[] { 0x02 }),
		/** byte Type. */
		Weather(3, new byte[] { 0x03 }),
		/** byte Type. */
		MaxValue(0xFF, new byte[] { (byte) 0xFF });

		/** 16進値. */
		private final int value;

		/** 1バイトのバイト配列のコード値. GPS Data Dprs Type 種別毎の値. */
		private byte[] bytes;

		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            1バイトのバイト配列のコード値. GPS Data Dprs Type 種別毎の値.
		 */
		GpsDataDprsType(final int value, final byte[] bytes) {
			// Each constant's single byte equals its value, and MaxValue uses 0xFF for both, so
			// bytes[0] matches value only after the byte is masked with 0xFF (the signed byte -1
			// becomes 255).
			this.value = value;
			// The array is stored as passed; every constant gets its own array literal, so no two
			// constants share one.
			this.bytes = bytes;
		}

		// ==========================================================

		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static GpsDataDprsType fromValue(final int value) {
			// Resolves through the EnumLookup built from values() further down. That field is set
			// during class initialization, so calls from outside the enum find it ready, but a
			// call made from a constant's constructor would run before it is assigned.
			return valueLookup.get(value);
		}

		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<GpsDataDprsType> valueLookup = new EnumLookup<GpsDataDprsType>(
				values());

		// ==========================================================

		@Override
		public final int getValue() {
			// Returns value, the integer that the lookup and switch statements key on; for
			// MaxValue this is 255, not the signed byte -1 held in bytes.
			return value;
		}
	}

	/**
	 * GPS Tx モード 種別.
	 */
	public enum GpsTxMode implements ResultCode {

		/** GPSデータ送信モード（OFF）. */
		Off(0x00, new byte[] { 0x00 }, R.string.common_str_gps_send_mode_off),
		/** GPSデータ送信モード（Dprs）. */
		Dprs(0x01, new byte[] { 0x01 }, R.string.common_str_gps_send_mode_dprs),
		/** GPSデータ送信モード（Nmea）. */
		Nmea(0x02, new byte[] { 0x02 }, R.string.common_str_gps_send_mode_nmea),
		/** GPSデータ送信モード（MaxValue）. */
		MaxValue(0xFF, new byte[] { (byte) 0xFF }, -1);

		/** 16進値. */
		private final int value;

		/** 1バイトのバイト配列のコード値. GPS Tx モード 種別毎の値. */
		public byte[] bytes;

		/**
		 * ドロップダウンリストに表示する文字列リソース
		 */
		public final int labelResId;
		
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            1バイトのバイト配列のコード値. GPS Tx モード 種別毎の値.
		 */
		GpsTxMode(final int value, final byte[] bytes, final int labelResId) {
			// labelResId is -1 for MaxValue, which has no string resource, so code that fills a
			// dropdown from values() has to leave that constant out before handing its id to
			// getString.
			this.value = value;
			this.bytes = bytes;
			this.labelResId = labelResId;
		}

		// ==========================================================

		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static GpsTxMode fromValue(final int value) {
			// Turns a received integer back into a mode: 0, 1 and 2 give Off, Dprs and Nmea, and
			// 0xFF gives MaxValue.
			return valueLookup.get(value);
		}

		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<GpsTxMode> valueLookup = new EnumLookup<GpsTxMode>(
				values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}
	/**
	 * GPS Select種別.
	 */
	public enum GpsSelect implements ResultCode {
		
		/**
		 * For Off and InternalGps, the wire byte equals the value.
		 */
		Off           (0, new byte[] { 0x00 }, R.string.common_str_radio_gps_off),
        InternalGps   (1, new byte[] { 0x01 }, R.string.common_str_radio_gps_internal),  /*内蔵GPS*/
        /**
         * Manual has value 2 but wire byte 0x03, so value and bytes[0] cannot be swapped for this
         * constant; use the field that matches the side of the conversion.
         */
        Manual        (2, new byte[] { 0x03 }, R.string.common_str_radio_gps_manual),
    	/**
    	 * MaxValue carries label id -1, the marker these enums use for a constant with no display
    	 * string.
    	 */
    	MaxValue      (0xFF, new byte[] { (byte)0xFF}, -1);
		
		/** 16進値. */
		private final int value;

		/** 1バイトのバイト配列のコード値. GPS Select 種別毎の値. */
		public byte[] bytes;

		/**
		 * ドロップダウンリストに表示する文字列リソース
		 */
		public final int labelResId;
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            1バイトのバイト配列のコード値. GPS Select 種別毎の値.
		 */
		GpsSelect(final int value, final byte[] bytes, final int labelResId) {
			this.value = value;
			this.bytes = bytes;
			this.labelResId = labelResId;
		}

		// ==========================================================

		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static GpsSelect fromValue(final int value) {
			// Matches on the value field, so for Manual pass 2, not the 0x03 wire byte.
			return valueLookup.get(value);
		}

		/**
		 * 16進値（第１引数）からリソースIDを取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return リソースID (ドロップダウンリストに表示)
		 */
		public static int labelResIdOf(final int value) {
			// Goes through fromValue and reads labelResId from the constant found, so
			// labelResIdOf(1) yields the internal-GPS string id and labelResIdOf(0xFF) yields -1.
			return fromValue(value).labelResId;
		}
		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<GpsSelect> valueLookup = new EnumLookup<GpsSelect>(
				values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}
	
	/** DR機能 種別.
     * DV-Fast Data フラグ 種別.
     */
    public enum DvFastData implements ResultCode {
    	/**
    	 * Off and On carry values 0 and 1, with matching single bytes.
    	 */
    	Off(0, new byte[] { 0x00 }),
    	On(1, new byte[] { 0x01 }),
    	/**
    	 * MaxValue has value 0x02 but byte 0xFF, so looking it up by value needs 2, not the 255
    	 * used by the other MaxValue constants in this class.
    	 */
    	MaxValue(0x02, new byte[] { (byte)0xFF });

		/** 16進値. */
		private final int value;

		/** 1バイトのバイト配列のコード値. DVフラグ 種別毎の値. */
		public byte[] bytes;

		
		/* *****************************************************************************
		 * Constructor
		 */
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            1バイトのバイト配列のコード値. DV-Fast Data 種別毎の値.
		 */
		private DvFastData(final int value, final byte[] bytes) {
			this.value = value;
			this.bytes = bytes;
		}

		
		/* *****************************************************************************
		 * Public method
		 */
		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static DvFastData fromValue(final int value) {
			// Keyed on value, so fromValue(2) gives MaxValue here.
			return valueLookup.get(value);
		}

		/* *****************************************************************************
		 * Converter
		 */
		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<DvFastData> valueLookup = new EnumLookup<DvFastData>(values());

		
		/* *****************************************************************************
		 * Getter/Setter
		 */
		// ==========================================================
		@Override
		public final int getValue() {
			return value;
		}
		
		/**
		 * Only On yields true; Off and MaxValue both yield false, so through this method a caller
		 * cannot tell MaxValue apart from Off.
		 */
		public final boolean isOn() {
			boolean result = false;
			switch (this) {
		    	case Off: {
		    		result = false;
		    		break;
		    	}
		    	
		    	case On: {
		    		result = true;
		    		break;
		    	}
		    	
		    	// MaxValue shares the default branch, which leaves result at its initial false.
		    	case MaxValue:
		    	default: {
		    		break;
		    	}
    		}
			return result;
		}
    }
	
	/**
	 * DR機能 種別.
	 * DV-Data TX フラグ 種別.
	 */
	public enum DvDataTx implements ResultCode {
		

		/**
		 * Ptt and Auto pair value and byte one to one: 0 with 0x00 and 1 with 0x01.
		 */
		Ptt    (0,  new byte[] { 0x00 }, R.string.common_str_dv_send_ptt),
		Auto   (1,  new byte[] { 0x01 }, R.string.common_str_dv_send_auto),
		/**
		 * MaxValue's byte 0xFF is the signed byte -1; fromBytes matches it only against a
		 * one-element array holding that byte.
		 */
		MaxValue      (0xFF, new byte[] { (byte)0xFF}, -1);

		/** 16進値. */
		private final int value;

		/** 1バイトのバイト配列のコード値. DV-Data TX フラグ 種別毎の値. */
		public byte[] bytes;

		/**
		 * ドロップダウンリストに表示する文字列リソース
		 */
		public final int labelResId;
		
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            1バイトのバイト配列のコード値. DV-Data TX フラグ 種別毎の値.
		 */
		private DvDataTx(final int value, final byte[] bytes, final int labelResId) {
			this.value = value;
			this.bytes = bytes;
			this.labelResId = labelResId;
		}

		// ==========================================================

		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static DvDataTx fromValue(final int value) {
			// Converts from the integer value; fromBytes below is the path for raw command bytes.
			return valueLookup.get(value);
		}
		
		/**
		 * コマンドデータ値から対応するEnumを決定する。
		 * 一致しない場合はnullが返却される
		 * @param bytes
		 *            1バイトのバイト配列のコード値
		 * @return Enum値.
		 */
		public static DvDataTx fromBytes(final byte[] bytes) {
			// result starts as null, so an input that matches nothing reaches the final return
			// unchanged.
			DvDataTx result = null;	//見つからないは自動的にnullで返す

			// Walks the constants in declaration order and stops at the first whose bytes equal
			// the input by content. Arrays.equals also requires equal length, so {0x01, 0x00}
			// matches nothing. A null argument compares unequal to every non-null array and yields
			// null.
			for (DvDataTx r: DvDataTx.values()) {
				if (Arrays.equals(bytes, r.bytes)) {
					result = r;
					//見つかったはbreak;
					break;
				}
			}
			
			return result;
		}
		
		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<DvDataTx> valueLookup = new EnumLookup<DvDataTx>(
				values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}

	/**
	 * Drawer 種別.
	 */
	public enum DRAWER_STATE implements ResultCode {
		/** Drawerの状態：CLOSED. */
		DRAWER_STATE_CLOSED(0x00),

		/** Drawerの状態：OPENED. */
		DRAWER_STATE_OPENED(0x01);

		/** 16進値. */
		private int value;

		// ==========================================================

		/** コンストラクタ. */
		DRAWER_STATE(int value) {
			this.value = value;
		}

		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		@SuppressWarnings("unused")
		private static final EnumLookup<DRAWER_STATE> valueLookup = new EnumLookup<DRAWER_STATE>(
				values());

		// ==========================================================

		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return Drawerの状態
		 */
		@Override
		public final int getValue() {
			// CLOSED is 0 and OPENED is 1; these are the numbers a switch on getValue uses.
			return value;
		}
	}

   /** DV 種別.
     * DV-Rx Callsign Header2 種別.
     */
    public enum kDvRxCallsignHeader2 implements ResultCode {
        /**
         * Values 0 through 7 follow declaration order, so each constant's value equals its
         * ordinal.
         */
        Null                    (0),
        NoRelay                 (1),
        NoRes                   (2),
        Ack                     (3),
        ReqRetransmit           (4),
        Reserve                 (5),
        AutoRes                 (6),
        CtrMode                 (7);

		/** 16進値. */
		private int value;

	// ==========================================================

		/** コンストラクタ. */
		kDvRxCallsignHeader2(int value) {
			this.value = value;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kDvRxCallsignHeader2> valueLookup = new EnumLookup<kDvRxCallsignHeader2>(values());

	/**
	 * 16進値（第１引数）からEnum値を取得する.
	 * 
	 * @param value
	 *            16進値
	 * @return Enum値.
	 */
	public static kDvRxCallsignHeader2 fromValue(final int value) {
		// Decodes a received header number into a constant; the eight constants cover 0 to 7 only.
		return valueLookup.get(value);
	}
		
	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return kDvRxCallsignHeader2種別の状態
		 */
		@Override
		public final int getValue() {
			return value;
		}
    }

    
    /** DV 種別.
     * DV-data 種別.
     */
    public enum kDvDataType implements ResultCode {
        /**
         * Voice is 0 and Data is 1.
         */
        Voice               (0),
        Data                (1);

		/** 16進値. */
		private int value;

	// ==========================================================

		/** コンストラクタ. */
		kDvDataType(int value) {
			this.value = value;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kDvDataType> valueLookup = new EnumLookup<kDvDataType>(values());

	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return kDvDataType種別の状態
		 */
		@Override
		public final int getValue() {
			return value;
		}
    }

    
    /** DV 種別.
     * DV-Connect Type 種別.
     */
    public enum kDvConnectType implements ResultCode {
        /**
         * Direct and Relay are written as 0x0000 and 0x0001, but the stored ints are simply 0 and
         * 1.
         */
        Direct              (0x0000),
        Relay               (0x0001);

		/** 16進値. */
		private int value;

	// ==========================================================

		/** コンストラクタ. */
		kDvConnectType(int value) {
			this.value = value;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kDvConnectType> valueLookup = new EnumLookup<kDvConnectType>(values());

	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return kDvConnectType種別の状態
		 */
		@Override
		public final int getValue() {
			return value;
		}
    }


    
    /** DV 種別.
     * DV-モード種別.
     */
    public enum kDvMode implements ResultCode {
        /**
         * Data is 0 and Control is 1.
         */
        Data              (0),
        Control           (1);

		/** 16進値. */
		private int value;

	// ==========================================================

		/** コンストラクタ. */
		kDvMode(int value) {
			this.value = value;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kDvMode> valueLookup = new EnumLookup<kDvMode>(values());

	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return kDvMode種別の状態
		 */
		@Override
		public final int getValue() {
			return value;
		}
    }

    
    /** DV 種別.
     * CALL状態 種別.
     */
    public enum kCallState implements ResultCode {
        /**
         * No is 0 and Receive is 1, a two-state code read through getValue.
         */
        No               (0),
        Receive          (1);

		/** 16進値. */
		private int value;

	// ==========================================================

		/** コンストラクタ. */
		kCallState(int value) {
			this.value = value;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kCallState> valueLookup = new EnumLookup<kCallState>(values());

	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return kCallState種別の状態
		 */
		@Override
		public final int getValue() {
			return value;
		}
    }

   /** DV 種別.
     * ENDRES ON 種別.
     */
    public enum kEndResOn implements ResultCode {
        /**
         * No is 0 and UserCtrl is 1.
         */
        No               (0),
        UserCtrl         (1);

		/** 16進値. */
		private int value;

	// ==========================================================

		/** コンストラクタ. */
		kEndResOn(int value) {
			this.value = value;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kEndResOn> valueLookup = new EnumLookup<kEndResOn>(values());

	// ==========================================================

		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return kEndResOn種別の状態
		 */
		@Override
		public final int getValue() {
			return value;
		}
    }


   /** DV 種別.
     * Rx状態 種別.
     */
    public enum kRxState implements ResultCode {
        /**
         * No is 0 and Yes is 1; kFmDetect and kPacketLoss below use the same pair of numbers.
         */
        No               (0),
        Yes              (1);

		/** 16進値. */
		private int value;

	// ==========================================================

		/** コンストラクタ. */
		kRxState(int value) {
			this.value = value;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kRxState> valueLookup = new EnumLookup<kRxState>(values());

	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return kRxState種別の状態
		 */
		@Override
		public final int getValue() {
			return value;
		}
    }

    
   /** DV 種別.
     * FM検出状態 種別.
     */
    public enum kFmDetect implements ResultCode {
        /**
         * Uses the same 0/1 numbers as kRxState, but as a separate type the compiler rejects one
         * where the other is declared.
         */
        No               (0),
        Yes              (1);

		/** 16進値. */
		private int value;

	// ==========================================================

		/** コンストラクタ. */
		kFmDetect(int value) {
			this.value = value;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kFmDetect> valueLookup = new EnumLookup<kFmDetect>(values());

	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return kFmDetect種別の状態
		 */
		@Override
		public final int getValue() {
			return value;
		}
    }

   /** DV 種別.
     * Packet Loss 種別.
     */
    public enum kPacketLoss implements ResultCode {
        /**
         * Another 0/1 pair: No is 0 and Yes is 1.
         */
        No               (0),
        Yes              (1);

		/** 16進値. */
		private int value;

	// ==========================================================

		/** コンストラクタ. */
		kPacketLoss(int value) {
			this.value = value;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kPacketLoss> valueLookup = new EnumLookup<kPacketLoss>(values());

	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return kPacketLoss種別の状態
		 */
		@Override
		public final int getValue() {
			return value;
		}
    }

   /** DV 種別.
     * BK出力 種別.
     */
    public enum kBk implements ResultCode {
        /**
         * Off is 0, and the on state, named Yes, is 1.
         */
        Off               (0),
        Yes               (1);

		/** 16進値. */
		private int value;

	// ==========================================================

		/** コンストラクタ. */
		kBk(int value) {
			this.value = value;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kBk> valueLookup = new EnumLookup<kBk>(values());

	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return kBk種別の状態
		 */
		@Override
		public final int getValue() {
			return value;
		}
    }

	
   /** DV 種別.
     * 非常(EMR)受信状態 種別.
     */
    public enum kEmr implements ResultCode {
        /**
         * None is 0 and Receive is 1.
         */
        None              (0),
        Receive           (1);

		/** 16進値. */
		private int value;

	// ==========================================================

		/** コンストラクタ. */
		kEmr(int value) {
			this.value = value;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kEmr> valueLookup = new EnumLookup<kEmr>(values());

	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return kEmr種別の状態
		 */
		@Override
		public final int getValue() {
			return value;
		}
    }

   /** DV 種別.
     * 送信許可/禁止設定 種別.
     */
    public enum kTransSet implements ResultCode {
        /**
         * This enum's value field is public and non-final, and getValue returns whatever the field
         * holds at call time, so a write to it would change the result for every user of that
         * constant.
         */
        kTransSet_Off     (0x00),
        kTransSet_On      (0x01);

		/** 16進値. */
		public int value;

	// ==========================================================

		/** コンストラクタ. */
		kTransSet(int value) {
			this.value = value;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kTransSet> valueLookup = new EnumLookup<kTransSet>(values());

	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return kTransSet種別の状態
		 */
		@Override
		public final int getValue() {
			return value;
		}
    }


	/**
	 * VOX 種別.
	 */
	public enum Vox implements ResultCode {
		
		/**
		 * The wire byte is the reverse of the value: None has value 0 and byte 0x01, while Vox has
		 * value 1 and byte 0x00. Convert through bytes, never by casting value.
		 */
		None           (0x00, new byte[] { 0x01 }, R.string.common_str_vox_none),
		Vox            (0x01, new byte[] { 0x00 }, R.string.common_str_vox_att),
        MaxValue       (0xFF,  new byte[] { (byte)0xFF}, -1);

		/** 16進値. */
		private final int value;

		/** 1バイトのバイト配列のコード値. Vox 種別毎の値. */
		public byte[] bytes;

		/**
		 * ドロップダウンリストに表示する文字列リソース
		 */
		public final int labelResId;
		
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            1バイトのバイト配列のコード値. Vox 種別毎の値.
		 */
		private Vox(final int value, final byte[] bytes, final int labelResId) {
			this.value = value;
			this.bytes = bytes;
			this.labelResId = labelResId;
		}

		// ==========================================================

		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static Vox fromValue(final int value) {
			// Takes the value, not the wire byte, so fromValue(0) gives None even though None is
			// sent as 0x01.
			return valueLookup.get(value);
		}

		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<Vox> valueLookup = new EnumLookup<Vox>(
				values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}


   /** 通信/ゲイン 種別.
     * Squelch Data 種別.
     */
    public enum SQL_DATA implements ResultCode {
        /**
         * value is the step index 0 to 10, and param is the paired number, which rises by 23 or 24
         * per step from 11 at step 0 to 244 at SQL_DATA_MAX.
         */
        SQL_DATA_00          (0,11),
        SQL_DATA_01          (1,34),
        SQL_DATA_02          (2,58),
        SQL_DATA_03          (3,81),
        SQL_DATA_04          (4,104),
        SQL_DATA_05          (5,128),
        SQL_DATA_06          (6,151),
        SQL_DATA_07          (7,174),
        SQL_DATA_08          (8,197),
        SQL_DATA_09          (9,221),
        SQL_DATA_MAX         (10,244);

		/** 16進値. */
		private int value;

		/** SQL_DATA 種別毎のパラメータ値. */
		private int param;

	// ==========================================================

		/** コンストラクタ. */
		SQL_DATA(int value, int param) {
			this.value = value;
			this.param = param;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<SQL_DATA> valueLookup = new EnumLookup<SQL_DATA>(values());

	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return SQL_DATA種別の値
		 */
		@Override
		public final int getValue() {
			// Returns the step index, not param: SQL_DATA_05 gives 5, while its paired number is
			// 128.
			return value;
		}
    }


   /** 通信 種別.
     * Volume Data 種別.
     */
    public enum VOL_DATA implements ResultCode {
        /**
         * value is the step index 0 to 39, and param rises by 6 or 7 per step, from 3 at
         * VOL_DATA_00 to 252 at VOL_DATA_MAX.
         */
        VOL_DATA_00    (0, 3),
        VOL_DATA_01    (1, 9),
        VOL_DATA_02    (2, 16),
        VOL_DATA_03    (3, 22),
        VOL_DATA_04    (4, 28),
        VOL_DATA_05    (5, 35),
        VOL_DATA_06    (6, 41),
        VOL_DATA_07    (7, 48),
        VOL_DATA_08    (8, 54),
        VOL_DATA_09    (9, 60),
        VOL_DATA_10    (10, 67),
        VOL_DATA_11    (11, 73),
        VOL_DATA_12    (12, 80),
        VOL_DATA_13    (13, 86),
        VOL_DATA_14    (14, 92),
        VOL_DATA_15    (15, 99),
        VOL_DATA_16    (16, 105),
        VOL_DATA_17    (17, 112),
        VOL_DATA_18    (18, 118),
        VOL_DATA_19    (19, 124),
        VOL_DATA_20    (20, 131),
        VOL_DATA_21    (21, 137),
        VOL_DATA_22    (22, 144),
        VOL_DATA_23    (23, 150),
        VOL_DATA_24    (24, 156),
        VOL_DATA_25    (25, 163),
        VOL_DATA_26    (26, 169),
        VOL_DATA_27    (27, 176),
        VOL_DATA_28    (28, 182),
        VOL_DATA_29    (29, 188),
        VOL_DATA_30    (30, 195),
        VOL_DATA_31    (31, 201),
        VOL_DATA_32    (32, 208),
        VOL_DATA_33    (33, 214),
        VOL_DATA_34    (34, 220),
        VOL_DATA_35    (35, 227),
        VOL_DATA_36    (36, 233),
        VOL_DATA_37    (37, 240),
        VOL_DATA_38    (38, 246),
        VOL_DATA_MAX   (39, 252);

		/** 16進値. */
		private int value;

		/** VOL_DATA 種別毎のパラメータ値. */
		private int param;

	// ==========================================================

		/** コンストラクタ. */
		VOL_DATA(int value, int param){
			this.value = value;
			this.param = param;
		}

	// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<VOL_DATA> valueLookup = new EnumLookup<VOL_DATA>(values());

	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return VOL_DATA種別の値
		 */
		@Override
		public final int getValue() {
			// Yields the step index: VOL_DATA_20 returns 20, while its param is 131.
			return value;
		}
    }


    
	/**
	 * DV Sql 種別.
	 */
	public enum DvSql implements ResultCode {
		
		/**
		 * Off, DSQL and CSQL use 0, 1 and 2 for both value and byte. Off shares its label resource
		 * with the Off constants of Dtcs, Tsql and Tone.
		 */
		DvSqlOff           (0x00, new byte[] { 0x00 }, R.string.common_str_tone_none),
		DvSqlDsql          (0x01, new byte[] { 0x01 }, R.string.common_str_tone_dsql),
		DvSqlCsql          (0x02, new byte[] { 0x02 }, R.string.common_str_tone_csql),
        /**
         * MaxValue has label -1 and no display string.
         */
        MaxValue      (0xFF,  new byte[] { (byte)0xFF}, -1);

		/** 16進値. */
		private final int value;

		/** 1バイトのバイト配列のコード値. DvSql 種別毎の値. */
		public byte[] bytes;

		/**
		 * ドロップダウンリストに表示する文字列リソース
		 */
		public final int labelResId;
				
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            1バイトのバイト配列のコード値. DvSql 種別毎の値.
		 */
		private DvSql(final int value, final byte[] bytes, final int labelResId) {
			this.value = value;
			this.bytes = bytes;
			this.labelResId = labelResId;
		}

		// ==========================================================

		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static DvSql fromValue(final int value) {
			// Decodes the integer value; 0xFF gives MaxValue.
			return valueLookup.get(value);
		}

		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<DvSql> valueLookup = new EnumLookup<DvSql>(values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}


	/**
	 * トーン スケルチ 種別.
	 */
	public enum Dtcs implements ResultCode {
		
		/**
		 * Byte and value agree for every constant here; MaxValue again pairs 255 with the signed
		 * byte -1.
		 */
		DtcsOff           (0x00, new byte[] { 0x00 }, R.string.common_str_tone_none),
		DtcsDtcs          (0x01, new byte[] { 0x01 }, R.string.common_str_tone_dtcs),
		DtcsDtcsR         (0x02, new byte[] { 0x02 }, R.string.common_str_tone_dtcs_r),
        MaxValue      (0xFF,  new byte[] { (byte)0xFF}, -1);

		/** 16進値. */
		private final int value;

		/** 1バイトのバイト配列のコード値. Dtcs 種別毎の値. */
		public byte[] bytes;
		
		/**
		 * ドロップダウンリストに表示する文字列リソース
		 */
		public final int labelResId;

		
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            1バイトのバイト配列のコード値. Dtcs 種別毎の値.
		 */
		private Dtcs(final int value, final byte[] bytes, final int labelResId) {
			this.value = value;
			this.bytes = bytes;
			this.labelResId = labelResId;
		}

		// ==========================================================

		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static Dtcs fromValue(final int value) {
			// Looks up by value, so fromValue(2) gives DtcsDtcsR.
			return valueLookup.get(value);
		}

		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<Dtcs> valueLookup = new EnumLookup<Dtcs>(values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}


   
   
	/**
	 * ToneSql 種別.
	 */
	public enum Tsql implements ResultCode {
		
		/**
		 * Same layout as Dtcs: 0 for off, 1 for normal, 2 for reverse, each with a matching single
		 * byte.
		 */
		TsqlOff           (0x00, new byte[] { 0x00 }, R.string.common_str_tone_none),
		TsqlTsql          (0x01, new byte[] { 0x01 }, R.string.common_str_tone_tsql),
		TsqlTsqlR         (0x02, new byte[] { 0x02 }, R.string.common_str_tone_tsql_r),
        MaxValue      (0xFF,  new byte[] { (byte)0xFF}, -1);

		/** 16進値. */
		private final int value;

		/** 1バイトのバイト配列のコード値. Tsql 種別毎の値. */
		public byte[] bytes;

		/**
		 * ドロップダウンリストに表示する文字列リソース
		 */
		public final int labelResId;
		
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            1バイトのバイト配列のコード値. Tsql 種別毎の値.
		 */
		private Tsql(final int value, final byte[] bytes, final int labelResId) {
			this.value = value;
			this.bytes = bytes;
			this.labelResId = labelResId;
		}

		// ==========================================================

		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static Tsql fromValue(final int value) {
			// Looks up by value, so fromValue(1) gives TsqlTsql.
			return valueLookup.get(value);
		}

		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<Tsql> valueLookup = new EnumLookup<Tsql>(values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}


	/** Tone 種別.
	 * 
	 */
	public enum Tone implements ResultCode {
		
		/**
		 * Two real states plus MaxValue, each with a byte equal to its value.
		 */
		ToneOff           (0x00, new byte[] { 0x00 }, R.string.common_str_tone_none),
		ToneTone          (0x01, new byte[] { 0x01 }, R.string.common_str_tone_tone),
        MaxValue        (0xFF,  new byte[] { (byte)0xFF}, -1);

		/** 16進値. */
		private final int value;

		/** 1バイトのバイト配列のコード値. Tone 種別毎の値. */
		public byte[] bytes;

		/**
		 * ドロップダウンリストに表示する文字列リソース
		 */
		public final int labelResId;
		
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            1バイトのバイト配列のコード値. Tone 種別毎の値.
		 */
		private Tone(final int value, final byte[] bytes, final int labelResId) {
			this.value = value;
			this.bytes = bytes;
			this.labelResId = labelResId;
		}

		// ==========================================================

		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static Tone fromValue(final int value) {
			// fromValue(0) gives ToneOff and fromValue(0xFF) gives MaxValue.
			return valueLookup.get(value);
		}

		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<Tone> valueLookup = new EnumLookup<Tone>(values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}

	/** 通信/ゲイン 種別.
	 * Pometer Level 種別.
	 */
	public enum Pometer implements ResultCode {
		
		/**
		 * param equals (value + 1) * 0x11 for every constant: Pometer00 pairs 0 with 0x11 (17),
		 * Pometer10 pairs 0x0A with 0xBB (187), and Pometer14 ends at 0xFF.
		 */
		Pometer00           (0x00, 0x11),
		Pometer01           (0x01, 0x22),
		Pometer02           (0x02, 0x33),
		Pometer03           (0x03, 0x44),
		Pometer04           (0x04, 0x55),
		Pometer05           (0x05, 0x66),
		Pometer06           (0x06, 0x77),
		Pometer07           (0x07, 0x88),
		Pometer08           (0x08, 0x99),
		Pometer09           (0x09, 0xAA),
		Pometer10           (0x0A, 0xBB),
		Pometer11           (0x0B, 0xCC),
		Pometer12           (0x0C, 0xDD),
		Pometer13           (0x0D, 0xEE),
        Pometer14         (0x0E, 0xFF);

		/** 16進値. */
		private int value;
		/** Pometer Level 種別毎のパラメータ値. */
		private int param;
		
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param param
		 *            Pometer 種別毎のパラメータ値.
		 */
		private Pometer(final int value, final int param) {
			this.value = value;
			this.param  = param;
		}

		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<Pometer> valueLookup = new EnumLookup<Pometer>(values());

		// ==========================================================

		@Override
		public final int getValue() {
			// Returns the level index 0x00 to 0x0E rather than param.
			return value;
		}
	}
	
	/** 通信/ゲイン 種別.
	 * Smeter Level 種別.
	 */
	public enum Smeter implements ResultCode {
		
		/**
		 * Uses the same numbers as Pometer, with level equal to (value + 1) * 0x11, so Smeter05
		 * pairs 5 with 0x66 (102).
		 */
		Smeter00           (0x00, 0x11),
		Smeter01           (0x01, 0x22),
		Smeter02           (0x02, 0x33),
		Smeter03           (0x03, 0x44),
		Smeter04           (0x04, 0x55),
		Smeter05           (0x05, 0x66),
		Smeter06           (0x06, 0x77),
		Smeter07           (0x07, 0x88),
		Smeter08           (0x08, 0x99),
		Smeter09           (0x09, 0xAA),
		Smeter10           (0x0A, 0xBB),
		Smeter11           (0x0B, 0xCC),
		Smeter12           (0x0C, 0xDD),
		Smeter13           (0x0D, 0xEE),
        Smeter14         (0x0E, 0xFF);

		/** 16進値. */
		private int value;
		/** Smeter Level 種別毎のレベル値. */
		public int level;
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param level
		 *            Smeter 種別毎のレベル値.
		 */
		private Smeter(final int value, final int level) {
			this.value = value;
			// Unlike Pometer's param, level is a public field, so callers read the paired number
			// straight from the constant.
			this.level  = level;
		}

		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<Smeter> valueLookup = new EnumLookup<Smeter>(values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}
	
	
	/** DR機能 種別.
     * Sql Data 種別.
     */
    public enum kSql implements ResultCode {
        /**
         * Close is 0 and Open is 1, in both value and byte.
         */
        kSql_Close   (0x00, new byte[] { 0x00 }),
        kSql_Open    (0x01, new byte[] { 0x01 });

		/** 16進値. */
		private int value;

		/** 1バイトのバイト配列のコード値. Sql Data 種別毎の値. */
		public byte[] bytes;

		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            1バイトのバイト配列のコード値. Sql Data 種別毎の値.
		 */
		private kSql(final int value, final byte[] bytes) {
			this.value = value;
			this.bytes = bytes;
		}

		// ==========================================================

		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return kSql種別の状態
		 */
		@Override
		public final int getValue() {
			return value;
		}

		// ==========================================================

		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kSql> valueLookup = new EnumLookup<kSql>(values());
    }


	/** Tx Power 種別.
	 * Max, Min
	 * モード共通.
	 */
	public enum TxPower3 implements ResultCode {
		
		/**
		 * Each constant carries a two-byte code instead of the single byte used elsewhere;
		 * MaxValue fills both bytes with 0xFF.
		 */
		Min           (0x00, new byte[] { 0x00, 0x00 }),
		Max           (0x01, new byte[] { 0x02, 0x55 }),
        MaxValue        (0xFF,  new byte[] { (byte)0xFF,(byte)0xFF});

		/** 16進値. */
		private final int value;

		/** 2バイトのバイト配列のコード値. Tx Power Min()/Max()種別毎の値. */
		public byte[] bytes;

		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            2バイトのバイト配列のコード値. Tx Power Min()/Max()種別毎の値.
		 */
		private TxPower3(final int value, final byte[] bytes) {
			this.value = value;
			this.bytes = bytes;
		}

		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<TxPower3> valueLookup = new EnumLookup<TxPower3>(values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}

	/** Tx Power 種別.
	 * High, Mid, Low2, Low1, Slow
	 * モード別.
	 */
	public enum TxPower2 implements ResultCode {
		
		/**
		 * Five output levels run from High at value 0 down to Slow at 4. Read high byte first,
		 * each two-byte code is smaller than the one above it: 0x0230, 0x0179, 0x0128, 0x0076,
		 * 0x0025.
		 */
		High           (0x00, new byte[] { 0x02, 0x30 }, R.string.common_str_output_high),
		Mid           (0x01, new byte[] { 0x01, 0x79 }, R.string.common_str_output_mid),
		Low2           (0x02, new byte[] { 0x01, 0x28 }, R.string.common_str_output_low2),
        Low1           (0x03, new byte[] { 0x00, 0x76 }, R.string.common_str_output_low1),
        Slow           (0x04, new byte[] { 0x00, 0x25 }, R.string.common_str_output_slow),
        MaxValue        (0xFF,  new byte[] { (byte)0xFF,(byte)0xFF}, -1);

		/** 16進値. */
		private final int value;

		/** 2バイトのバイト配列のコード値. Tx Power 種別毎の値. */
		public byte[] bytes;

		/**
		 * ドロップダウンリストに表示する文字列リソース
		 */
		public final int labelResId;
		
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            2バイトのバイト配列のコード値. Tx Power 種別毎の値.
		 */
		private TxPower2(final int value, final byte[] bytes, final int labelResId) {
			this.value = value;
			this.bytes = bytes;
			this.labelResId = labelResId;
		}

		// ==========================================================
        // ===== byte Type =====
        /**
         * 16進値（第１引数）からEnum値を取得する.
         * 
         * @param value
         *            16進値
         * @return Enum値.
         */
        public static TxPower2 fromValue(final int value) {
            // Value 0 is High here, so fromValue(4) gives Slow, the lowest setting.
            return valueLookup.get(value);
        }

		// ==========================================================

		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<TxPower2> valueLookup = new EnumLookup<TxPower2>(values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}


	/** Tx Power 種別.
	 * High, Mid, Low
	 * モード別.
	 */
	public enum TxPower implements ResultCode {
		
		/**
		 * A three-level variant: High is 0, Mid is 1, Low is 2. Mid's bytes equal those of
		 * TxPower2.Low2, so the same two bytes mean different constants depending on which enum
		 * reads them.
		 */
		High           (0x00, new byte[] { 0x02, 0x13 }, R.string.common_str_output_high),
		Mid           (0x01, new byte[] { 0x01, 0x28 }, R.string.common_str_output_mid),
		Low           (0x02, new byte[] { 0x00, 0x42 }, R.string.common_str_output_low),
        MaxValue        (0xFF,  new byte[] { (byte)0xFF,(byte)0xFF}, -1);

		/** 16進値. */
		private final int value;

		/** 2バイトのバイト配列のコード値. Tx Power 種別毎の値. */
		public byte[] bytes;

		/**
		 * ドロップダウンリストに表示する文字列リソース
		 */
		public final int labelResId;
		
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            2バイトのバイト配列のコード値. Tx Power 種別毎の値.
		 */
		private TxPower(final int value, final byte[] bytes, final int labelResId) {
			this.value = value;
			this.bytes = bytes;
			this.labelResId = labelResId;
		}

		// ==========================================================

		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static TxPower fromValue(final int value) {
			// Decodes by value, so fromValue(2) gives Low.
			return valueLookup.get(value);
		}

		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<TxPower> valueLookup = new EnumLookup<TxPower>(values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}

	/**
	 * DUP Mode 種別.
	 */
	public enum DUP implements ResultCode {
		
		/**
		 * DUP holds a single byteCode instead of an array: OFF and SPLIT use 0x00 and 0x01, and
		 * SIMPLEX through RPS use 0x10 to 0x13, while value simply counts 0 to 5.
		 */
		OFF           (0x00, (byte)(0x00), R.string.common_str_dup_split_off),
		SPLIT         (0x01, (byte)(0x01), R.string.common_str_dup_split),
	    SIMPLEX       (0x02, (byte)(0x10), R.string.common_str_dup_none),
		DUP_MINUS     (0x03, (byte)(0x11), R.string.common_str_dup_minus),
        DUP_PLUS      (0x04, (byte)(0x12), R.string.common_str_dup_plus),
        RPS           (0x05, (byte)(0x13), R.string.common_str_dup_rps);


		/** 16進値. */
		private int value;

		/** 1バイトのコード値. DUP Mode 種別毎の値. */
		public byte byteCode;
		
		/**
		 * ドロップダウンリストに表示する文字列リソース
		 */
		public int labelResId;
				
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param byteCode
		 *            1バイトのコード値. DUP Mode 種別毎の値.
		 */
		private DUP(final int value, final byte byteCode, final int labelResId) {
			this.value = value;
			this.byteCode = byteCode;
			this.labelResId = labelResId;
		}

		// ==========================================================

		// ===== byte Type =====
		/**
		 * byteCodeからEnum値を取得する.
		 * 
		 * @param byteCode
		 *            byteコード
		 * @return Enum値.
		 */
		public static DUP fromByteCode(final byte byteCode) {
			DUP result = null;	//見つからないはnullで返す -> OFFの場合もSimplexとする
			// Formats the received byte into the same two-digit uppercase hex key the static block
			// used. For example, byte 0x11 becomes "11" and selects DUP_MINUS, while byte 0x20
			// finds no key and leaves result null.
			String key = String.format(Locale.US, "%02X", byteCode );
			if (byteCodeLookup.containsKey(key)) {
				result = byteCodeLookup.get(key);
			}
			
			// A received 0x00 first decodes to OFF and is then replaced by SIMPLEX, so this method
			// never returns OFF.
			if (result == DUP.OFF) {
				result = SIMPLEX;
			}
			return result;
		}
		
		/**
		 * 表記文字列(ドロップダウンリストに表記)からEnum値を取得する.
		 * 
		 * @param label
		 *            表記文字列
		 * @return Enum値.
		 */
		public static DUP fromLabel(final String label) {
			// A null label returns null before any resource is read.
			if (label == null) {
				return null;
			}
			
			// "なし" → "シンプレックス" に補正
			{
				// SIMPLEX's string is compared before the loop, so if another constant resolves to
				// the same text, SIMPLEX is returned instead.
				String s3 = RsMs1aApplication.getInstance().getString(DUP.SIMPLEX.labelResId);
				if (label.equals(s3)) {
					return DUP.SIMPLEX;
				}
			}
			
			// The rest of the constants are tried in declaration order, and the first whose
			// resolved string equals the label is returned.
			for (DUP e: DUP.values()) {
				try {
					// Each lookup sits inside its own try, so a missing resource for one constant
					// skips only that constant.
					String s2 = RsMs1aApplication.getInstance().getString(e.labelResId);
					if (label.equals(s2)) {
						return e;
					}
				} catch (Resources.NotFoundException e1) {
					// 見つからない場合は、無視してループを継続
					e1.getMessage();	//Dummy
				}
			}
			return null;	//見つからないものはnullで返す
		}
		
		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<DUP> valueLookup = new EnumLookup<DUP>(values());
	
		/** byteコードとEnumの変換オブジェクト. */
		private static Map<String, DUP> byteCodeLookup = new HashMap<String, DUP>();
		static {
			// Fills byteCodeLookup once, keyed by the two-digit uppercase hex of each byteCode;
			// SIMPLEX's 0x10 becomes "10". The six codes are distinct, so no entry replaces
			// another.
			for (DUP p : DUP.values()) {
				byteCodeLookup.put(String.format(Locale.US, "%02X", p.byteCode ), p);
			}
		}
		/**
		 * Keyed by label resource id; a later constant would replace an earlier one that has the
		 * same id.
		 */
		private static Map<Integer, DUP> labelResIdLookup = new HashMap<Integer, DUP>();
		static {
			for (DUP p : DUP.values()) {
				labelResIdLookup.put(p.labelResId, p);
			}
		}
		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
		/**
		 * Counts OFF together with SIMPLEX and SPLIT, in line with fromByteCode folding OFF into
		 * SIMPLEX.
		 */
		public final boolean isSimplexOrSplit() {
			return ((this == SIMPLEX) ||
					(this == SPLIT) ||
					(this == OFF));
		}
		/**
		 * True only for DUP_MINUS and DUP_PLUS; RPS gives false here and in isSimplexOrSplit.
		 */
		public final boolean isPlusOrMinus() {
			return ((this == DUP_PLUS) ||
					(this == DUP_MINUS));
		}
	}


	/** Rptl Band 種別.
	 */
	public enum RptlBand implements ResultCode {
		
		/**
		 * value equals ordinal for all six bands. Only the first four have an entry in bandRanges,
		 * so bandRanges[i] lines up with the constant whose value is i.
		 */
		B_HF_50M (0x00),
		B_144M   (0x01),
		B_430M   (0x02),
		B_1200M  (0x03),
		B_HF_Lim (0x04),
		B_NG     (0x05);

		/** 16進値. */
		private int value;
		
		/** バンドごとの周波数範囲 {下限, 上限}. */
		public static int[][] bandRanges = new int[][]{new int[]{30000, 100000000}, new int[]{100000000, 200000000}, new int[]{400000000, 500000000}, new int[]{1200000000, 1400000000}};
	
		// ==========================================================
		/** コンストラクタ. */
		RptlBand(int value) {
			this.value = value;
		}

		// ==========================================================
		
		public static int indexOf(int freq) {
			// Starts at B_NG's ordinal, 5, and overwrites it with the index of the range that
			// holds freq. Ranges are half-open, [lower, upper), so 100000000 falls in slot 1
			// (144M), not slot 0. A frequency between ranges, such as 300000000, keeps 5.
			int result = B_NG.ordinal();	//見つからない場合はNG
			// Checks every range without breaking. The four ranges do not overlap, so at most one
			// matches, and the result is the same as stopping at the first hit.
			for (int i = 0; i < RptlBand.bandRanges.length; i++) {
				if ((RptlBand.bandRanges[i][0] <= freq) && (freq < RptlBand.bandRanges[i][1])) {
					result = i;
				}
			}
			return result;
		}
		/**
		 * mem is dereferenced at once, and its toHz result is read a single time and reused across
		 * the loop.
		 */
		public static RptlBand fromFrequency(FrequencyCodec mem) {
			RptlBand result = B_NG;	//見つからない場合はNG
			// Compares in hertz, the unit toHz returns: 145000000 lies in [100000000, 200000000)
			// and gives B_144M.
			final int freq = mem.toHz();
			for (int i = 0; i < RptlBand.bandRanges.length; i++) {
				if ((RptlBand.bandRanges[i][0] <= freq) && (freq < RptlBand.bandRanges[i][1])) {
					// The range index i is also the lookup key; this works because the first four
					// bands have value and ordinal equal to their index.
					result = valueLookup.get(i);
				}
			}
			return result;
		}
		/** fromFrequency と同じ. */
		public static RptlBand from(FrequencyCodec freq) {
			return fromFrequency(freq);
		}
		
		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<RptlBand> valueLookup = new EnumLookup<RptlBand>(values());
	
	// ==========================================================
		
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return RPTL BAND種別
		 */
		@Override
		public final int getValue() {
			return value;
		}
	}

	/** Filter 種別.
	 * NONE, FIL1, FIL2, FIL3
	 * モード別.
	 */
	public enum FILTER implements ResultCode {
		
		/**
		 * NONE sends byte 0xFF while FIL1 to FIL3 send 0x01 to 0x03, so value and byteCode agree
		 * for the three filters but not for NONE, whose value is 0.
		 */
		NONE           (0x00, (byte)(0xFF), R.string.common_str_filter_none),
		FIL1           (0x01, (byte)(0x01), R.string.common_str_filter_fil1),
		FIL2           (0x02, (byte)(0x02), R.string.common_str_filter_fil2),
		FIL3           (0x03, (byte)(0x03), R.string.common_str_filter_fil3);

		/** 16進値. */
		private final int value;

		/** 1バイトのコード値. Filter 種別毎の値. */
		private final byte byteCode;
		
		/**
		 * ドロップダウンリストに表示する文字列リソース
		 */
		private final int labelResId;
		
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param byteCode
		 *            1バイトのコード値. Filter 種別毎の値.
		 */
		private FILTER(final int value, final byte byteCode, final int labelResId) {
			this.value = value;
			this.byteCode = byteCode;
			this.labelResId = labelResId;
		}

		// ==========================================================

		// ===== byte Type =====
        public static FILTER fromBytes(final byte[] bytes) {
            FILTER result = null;	//見つからないはnullで返す
			// Reads only bytes[0], so the array needs at least one element and later bytes are
			// ignored. 0xFF formats as "FF" and selects NONE; 0x02 formats as "02" and selects
			// FIL2.
			String key = String.format(Locale.US, "%02X", bytes[0] );
            if (byteCodeLookup.containsKey(key)) {
                result = byteCodeLookup.get(key);
            }
            
            return result;
        }
		
		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<FILTER> valueLookup = new EnumLookup<FILTER>(values());
		
		/** byteコードとEnumの変換オブジェクト. */
        private static final Map<String, FILTER> byteCodeLookup = new HashMap<String, FILTER>();
		static {
			// Builds byteCodeLookup with the same %02X format that fromBytes uses, so the keys on
			// both sides agree; the four byte codes are distinct.
			for (FILTER p : FILTER.values()) {
				byteCodeLookup.put(String.format(Locale.US, "%02X", p.byteCode ), p);
			}
		}
		/**
		 * Each constant is keyed by its label resource id.
		 */
		private static final Map<Integer, FILTER> labelResIdLookup = new HashMap<Integer, FILTER>();
		static {
			for (FILTER p : FILTER.values()) {
				labelResIdLookup.put(p.labelResId, p);
			}
		}
	
	// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
		/**
		 * Builds a new one-element array holding byteCode on each call, so a caller may change the
		 * result without touching the constant. FIL1.toBytes() gives {0x01}, and fromBytes of that
		 * gives FIL1 back.
		 */
		public final byte[] toBytes() {
			return new byte[] {byteCode};
		}
	}


	/** mode 種別.
	 * LSB, USB, AM,...
	 * モード別.
	 */
	public enum MODE {
		
		/**
		 * Columns are code bytes, digital flag, short-code flag and label. AM and AM_N share first
		 * byte 0x02 and differ in the second byte, as FM and FM_N do with 0x05.
		 */
		LSB           (new byte[] { 0x00, 0x01 }, false,  true, R.string.common_str_mode_lsb),
		USB           (new byte[] { 0x01, 0x01 }, false,  true, R.string.common_str_mode_usb),
		AM            (new byte[] { 0x02, 0x01 }, false,  true, R.string.common_str_mode_am),
		/**
		 * AM_N has hasShortCode false, so fromShortCode with first byte 0x02 reaches only AM; FM_N
		 * is handled the same way.
		 */
		AM_N          (new byte[] { 0x02, 0x02 }, false, false, R.string.common_str_mode_am_n),
		CW            (new byte[] { 0x03, 0x01 }, false,  true, R.string.common_str_mode_cw),
		RTTY          (new byte[] { 0x04, 0x01 }, false,  true, R.string.common_str_mode_rtty),
		FM            (new byte[] { 0x05, 0x01 }, false,  true, R.string.common_str_mode_fm),
		FM_N          (new byte[] { 0x05, 0x02 }, false, false, R.string.common_str_mode_fm_n),
		WFM           (new byte[] { 0x06, 0x01 }, false,  true, R.string.common_str_mode_wfm),
		CW_R          (new byte[] { 0x07, 0x01 }, false,  true, R.string.common_str_mode_cw_r),
		RTTY_R        (new byte[] { 0x08, 0x01 }, false,  true, R.string.common_str_mode_rtty_r),
		/**
		 * Constants with an empty code, starting with RZ_LSB, stay out of the short-code map and
		 * all share the none label.
		 */
		RZ_LSB        (new byte[] {}            , false,  true, R.string.common_str_mode_none),
		RZ_USB        (new byte[] {}            , false,  true, R.string.common_str_mode_none),
		S_AM_DSB      (new byte[] {}            , false,  true, R.string.common_str_mode_none),
		PSK           (new byte[] { 0x12, 0x01 }, false,  true, R.string.common_str_mode_psk),
		PSK_R         (new byte[] { 0x13, 0x01 }, false,  true, R.string.common_str_mode_psk_r),
		S_AM_LSB      (new byte[] {}            , false,  true, R.string.common_str_mode_none),
		S_AM_USB      (new byte[] {}            , false,  true, R.string.common_str_mode_none),
		/**
		 * P25, DPMR, NXDN_VN, NXDN_N and DCR are flagged digital and have hasShortCode true, yet
		 * with empty codes they never enter the short-code map.
		 */
		P25           (new byte[] {}            ,  true,  true, R.string.common_str_mode_none),
		DV            (new byte[] { 0x17, 0x01 },  true,  true, R.string.common_str_mode_dv),
		DPMR          (new byte[] {}            ,  true,  true, R.string.common_str_mode_none),
		NXDN_VN       (new byte[] {}            ,  true,  true, R.string.common_str_mode_none),
		NXDN_N        (new byte[] {}            ,  true,  true, R.string.common_str_mode_none),
		DCR           (new byte[] {}            ,  true,  true, R.string.common_str_mode_none),
		DD            (new byte[] { 0x22, 0x01 },  true,  true, R.string.common_str_mode_dd),
		/**
		 * DV_G, DV_A and NONE share the code 0xFF 0xFF; when equal arrays give equal hex keys,
		 * codeLookup keeps the last of them, so fromCode with those bytes yields NONE.
		 */
		DV_G          (new byte[] {(byte)0xFF, (byte)0xFF} ,  true, false, R.string.common_str_mode_dv_g),
		DV_A          (new byte[] {(byte)0xFF, (byte)0xFF} ,  true, false, R.string.common_str_mode_dv_a),
		NONE          (new byte[] {(byte)0xFF, (byte)0xFF} , false, false, R.string.common_str_mode_none);

		/** モードコード. 種別毎の値. */
		public final byte[] code;
		
		/** デジタルモード.  */
		private final boolean digital;

		/** 短縮コードの有無.  */
		private final boolean hasShortCode;

		/**
		 * ドロップダウンリストに表示する文字列リソース
		 */
		public final int labelResId;
		
		/**
		 * コンストラクタ.
		 */
		private MODE(final byte[] code, final boolean digital, final boolean hasShortCode, final int labelResId) {
			this.code = code;
			this.digital = digital;
			this.hasShortCode = hasShortCode;
			this.labelResId = labelResId;
		}

		// ==========================================================

		/** 表記文字列(ドロップダウンリストに表記)からEnum値を取得する.
		 * 
		 * @param label
		 *            表記文字列
		 * @return Enum値.
		 */
		public static MODE fromLabel(final String label) {
			// A null label returns null without touching resources.
			if (label == null) {
				return null;
			}
			
			// Walks the constants in declaration order and returns the first whose string matches.
			// RZ_LSB is the first constant using the none label, so that label decodes to RZ_LSB
			// rather than NONE.
			for (MODE e: MODE.values()) {
				String s2 = null;
				try {
					// A NotFoundException leaves s2 null, and label.equals(null) is false, so a
					// missing resource only skips that constant.
					s2 = RsMs1aApplication.getInstance().getString(e.labelResId);
				} catch (Resources.NotFoundException e1) {
					e1.getMessage();
				}
				if (label.equals(s2)) {
					return e;
				}
			}
			//見つからないはnull
			return null;
		}
		
		/** バイト配列のコード値からMODE値を取得する.
		 * @param code バイト配列.
		 * @return MODE Enum値.
		 */
		public static MODE fromCode(final byte[] code) {
			// Converts the whole array into the same kind of key the static block stored, so both
			// bytes take part: {0x05, 0x02} gives FM_N and {0x05, 0x01} gives FM.
			String s2 = RadioDataUtils.INSTANCE.bytesToHex(code);
			MODE result = null;	//見つからないはnullで返す
            if (codeLookup.containsKey(s2)) {
                result = codeLookup.get(s2);
            }
            
            return result;
		}
		
		/** 短縮コード(コード値の先頭1バイト)のバイト配列からMODE値を取得する.
		 * @param code 短縮コードのバイト配列.
		 * @return MODE Enum値.
		 */
		public static MODE fromShortCode(final byte[] code) {
			// Entries were built from one-byte arrays holding the first code byte, so pass just
			// that byte, for example {0x03} for CW.
			String s2 = RadioDataUtils.INSTANCE.bytesToHex(code);
			MODE result = null;	//見つからないはnullで返す
            if (shortCodeLookup.containsKey(s2)) {
                result = shortCodeLookup.get(s2);
            }
            
            return result;
		}

		
		/**
		 * このモードが DV モードか確認.
		 */
		public final boolean isDv() {
			// DV and its two variants count as DV; DD does not, although it is digital.
			return ((this == DV) ||
					(this == DV_A) ||
					(this == DV_G));
		}

		/** isDv と同じ. */
		public final boolean isDvMode() {
			return isDv();
		}

		/** 短縮コード(先頭1バイト)だけで指定できる (フィルタを送らない) モードか. */
		public final boolean hasNoFilter() {
			// Returns hasShortCode. It is false for AM_N, FM_N, DV_G, DV_A and NONE, and true for
			// every other constant, including the empty-coded ones.
			return hasShortCode;
		}

		/**
		 * このモードがデジタルモードか確認.
		 */
		public final boolean isDigital() {
			// P25 through DV_A are digital; the analog modes above them and NONE are not.
			return digital;
		}


		// ==========================================================


		/** EnumとByteコードバイト配列の変換オブジェクト. */
		private static final Map<String, MODE> codeLookup = new HashMap<String, MODE>();
		static {
			// Keys every constant by the hex of its full code. Constants with identical arrays,
			// the empty-coded group and the 0xFF 0xFF group, collapse to the last one declared:
			// DCR and NONE respectively.
			for (MODE p : MODE.values()) {
				codeLookup.put(RadioDataUtils.INSTANCE.bytesToHex(p.code), p);
			}
		}
		
		/** EnumとShortByteコードバイト配列の変換オブジェクト. */
		private static final Map<String, MODE> shortCodeLookup = new HashMap<String, MODE>();
		static {
			// Builds keys from a one-byte copy of the first code byte. With AM_N and FM_N left out
			// by hasShortCode, each remaining first byte belongs to one constant, such as 0x17 to
			// DV and 0x22 to DD.
			for (MODE p : MODE.values()) {
				// a mode without a code has no short code; it would stand in for LSB's 0x00
				if (p.hasShortCode && p.code.length > 0) {
					shortCodeLookup.put(RadioDataUtils.INSTANCE.bytesToHex(Arrays.copyOfRange(p.code, 0, 1)), p);
				}
			}
		}
		/** MODE種別のバイト配列List. */
		private static final List<byte[]> codeList = new ArrayList<byte[]>();
		static {
            // Adds each constant's own code array in declaration order, not a copy, so the list
            // and the constants hold the same array objects.
            for (MODE p : MODE.values()) {
                codeList.add(p.code);
            }
        }
		
		
		/** Enumと文字列リソースIDの変換オブジェクト. */
		private static final Map<Integer, MODE> labelResIdLookup = new HashMap<Integer, MODE>();
		static {
            // Label ids shared by several constants, mainly the none label, end up mapped to the
            // last one declared, NONE.
            for (MODE p : MODE.values()) {
                labelResIdLookup.put(p.labelResId, p);
            }
        }
	}
	
	/** Tx State 種別.
	 * TxOFf状態
	 * TxON状態.
	 */
	public enum TxState implements ResultCode {
		
		/**
		 * labelResId holds drawable ids for the off and on images here; TxOff and TxOn pair value
		 * and byte as 0 and 1.
		 */
		TxOff           (0x00, new byte[] { 0x00 }, R.drawable.a_06_01_01_02),
		TxOn           (0x01, new byte[] { 0x01 }, R.drawable.a_06_01_01_01),
        MaxValue        (0xFF,  new byte[] { (byte)0xFF}, -1);

		/** 16進値. */
		private final int value;

		/** 1バイトのバイト配列のコード値. Tx State 種別毎の値. */
		public byte[] bytes;

		/**
		 * ImageViewに表示する画像リソース
		 */
		public final int labelResId;
		
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 * @param bytes
		 *            1バイトのバイト配列のコード値. Tx State 種別毎の値.
		 */
		private TxState(final int value, final byte[] bytes, final int labelResId) {
			this.value = value;
			this.bytes = bytes;
			this.labelResId = labelResId;
		}

		// ==========================================================

		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static TxState fromValue(final int value) {
			// Decodes 0 to TxOff, 1 to TxOn and 0xFF to MaxValue.
			return valueLookup.get(value);
		}
		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<TxState> valueLookup = new EnumLookup<TxState>(values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}
	
	/** dtdⅡ Side 種別.
	 * Side M
	 * Side S
	 * Side MS
	 * Side Nil.
	 */
	public enum kSide implements ResultCode {
		
		/**
		 * Four sides numbered 0 to 3 in declaration order, so value equals ordinal.
		 */
		kSideM           (0x0000),
		kSideS           (0x0001),
		kSideMS          (0x0002),
		kSideNil         (0x0003);

		/** 16進値. */
		public int value;

		/**
		 * コンストラクタ.
		 */
		private kSide(final int value) {
			this.value = value;
		}

		// ==========================================================

		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static kSide fromValue(final int value) {
			// Looks up by value, so fromValue(2) gives kSideMS.
			return valueLookup.get(value);
		}
		// ==========================================================
		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<kSide> valueLookup = new EnumLookup<kSide>(values());

		// ==========================================================

		@Override
		public final int getValue() {
			return value;
		}
	}


	/** FLM Import 結果 種別.
	 * Correct
	 * Skip
	 * SkipAndCorrect
	 * NotCorrect
	 * NotData
	 * NoFile
	 * ReadAssets.
	 */
	public enum RptListFileImportState implements ResultCode {
		
		/**
		 * Result codes start at 1, not 0, so value is ordinal plus one: Correct is 1 and
		 * ReadAssets is 7.
		 */
		Correct           (1),
		Skip              (2),
		SkipAndCorrect    (3),
		NotCorrect         (4),
        NotData             (5),
        NoFile             (6),
        ReadAssets         (7);

		/** 結果値値. */
		public final int value;

		// ==========================================================

		/** コンストラクタ. */
		RptListFileImportState(int value) {
			this.value = value;
		}

		// ==========================================================

		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<RptListFileImportState> valueLookup = new EnumLookup<RptListFileImportState>(values());
		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return 結果値
		 */
		@Override
		public final int getValue() {
			return value;
		}
		/**
		 * Decodes a result code, so fromValue(3) gives SkipAndCorrect.
		 */
		public static RptListFileImportState fromValue(final int value) {
			return RptListFileImportState.valueLookup.get(value);
		}

	}
	
	/** Your Callsign　>> Impot 結果 種別
	 */
	public enum YourCallsignFileImportState implements ResultCode{
	    
		/**
		 * Codes run from 1 to 10. The first seven cover every non-empty combination of Skip,
		 * Correct and Over, each with its own number.
		 */
		SkipAndCorrectAndOver        (1),
	    SkipAndCorrect               (2),
	    CorrectAndOver               (3),
	    Correct                      (4),
	    SkipAndOver                  (5),
	    Skip                         (6),
	    Over                         (7),
	    Success                      (8),
	    NotData                      (9),
	    NoFile                       (10);
	    
	    
	    /** 結果値. */
	    public final int value;
	    
	    //コンストラクタ.
	    YourCallsignFileImportState(int value){
	        this.value = value;
	    }
	    
	    /**EnumとIntVauleの変換オブジェクト. */
	    private static final EnumLookup<YourCallsignFileImportState> valueLookup = new EnumLookup<YourCallsignFileImportState>(values());
	    
	    /**
	     *参照用の値を取得する. Switch文の 値 として使う場合、この値を使う.
	     * @return 結果値
	     */
	    @Override
	    public final int getValue(){
	        return value;
	    }
	    
	    /**
	     * fromValue(8) gives Success; numbers outside 1 to 10 have no constant.
	     */
	    public static YourCallsignFileImportState fromValue(final int value){
	        return YourCallsignFileImportState.valueLookup.get(value);
	    }
	}
	
	/**
	 * FLM Export/Import 状態 種別.
	 * 0 - RptList
	 * 1 - YourCs
	 * 2 - !Data
	 * 3 - Update ProgressBar
	 * 4 - RX.log
	 * 5 - import Format Error
	 */
	public enum FileInOutState implements ResultCode {
		
		/**
		 * States 0x00 to 0x08 follow declaration order, so value equals ordinal; the two import
		 * successes come after the progress and error states.
		 */
		RptListExportSuccess           (0x00),
		YourCallsignExportSuccess      (0x01),
		NotExportData                   (0x02),
        UpdateProgressBar              (0x03),
        ElviVioExportSuccess         (0x04),
        ImportFormatError              (0x05),
        RptListImportSuccess           (0x06),
        YourCallsignImportSuccess      (0x07),
        // エクスポートエラー
        ExportError                      (0x08);

		/** 結果値. */
		public final int value;

		// ==========================================================

		/** コンストラクタ. */
		FileInOutState(int value) {
			this.value = value;
		}

		// ==========================================================

		/** EnumとIntVauleの変換オブジェクト. */
		private static final EnumLookup<FileInOutState> valueLookup = new EnumLookup<FileInOutState>(values());

		/**
		 * 参照用の値を取得する. Switch文の 値として使う場合、この値を使う.
		 * 
		 * @return 状態値
		 */
		@Override
		public final int getValue() {
			return value;
		}
		/**
		 * fromValue(0x03) gives UpdateProgressBar.
		 */
		public static FileInOutState fromValue(final int value) {
			return valueLookup.get(value);
		}
	}
	
	/** GPS BaudRate 種別.
	 * 
	 */
	public enum BaudRate implements ResultCode {
    	/**
    	 * value is the selection index 0 to 3 and baudRate the rate itself; for example, b19200 is
    	 * index 2 with rate 19200.
    	 */
    	b4800(0x00, 4800),
    	b9600(0x01, 9600),
    	b19200(0x02, 19200),
    	b38400(0x03, 38400);

		/** 16進値. */
		public int value;

		public int baudRate;
		
		/*******************************************************************************
		 * Constructor
		 */
		/**
		 * コンストラクタ.
		 * 
		 * @param value
		 *            16進値
		 */
		private BaudRate(final int value, final int baudRate) {
			this.value = value;
			this.baudRate = baudRate;
		}

		
		/*******************************************************************************
		 * Public method
		 */
		// ===== byte Type =====
		/**
		 * 16進値（第１引数）からEnum値を取得する.
		 * 
		 * @param value
		 *            16進値
		 * @return Enum値.
		 */
		public static BaudRate fromValue(final int value) {
			// Turns a stored index back into a constant, so fromValue(3) gives b38400.
			return valueLookup.get(value);
		}

		
		/* *****************************************************************************
		 * ResultCode implements
		 */
		// ==========================================================
		@Override
		public final int getValue() {
			return this.value;
		}
		
		
		/* *****************************************************************************
		 * Converts
		 */
		// ==========================================================
		/** EnumとIntValueの変換オブジェクト. */
		private static final EnumLookup<BaudRate> valueLookup = new EnumLookup<BaudRate>(values());


		/* *****************************************************************************
		 * Configration Panel display label
		 */
		/**
		 * ボーレート名称を取得する.
		 * 
		 * @param c
		 * @return 名称
		 */
		public final String getLabel(Context c) {
    		// The Context is used only to reach its Resources.
    		Resources r = c.getResources();
    		String[] s = r.getStringArray(R.array.application_settings_baudrate_dlg_list_arr);
    		// Indexes the string array by value, so the array needs at least four entries in the
    		// same order as the constants; b9600 reads element 1.
    		return s[this.value];
		}
		
	}

	/**
	 * Off/On 種別（CI-V の 00/01）.
	 */
	public enum OffOn implements ResultCode {
		/**
		 * Off is 0 and On is 1.
		 */
		Off(0x00),
		On(0x01);

		/** 16進値. */
		public final int value;

		OffOn(final int value) {
			this.value = value;
		}

		/** 16進値からEnum値を取得する. 無ければ null. */
		public static OffOn fromValue(final int value) {
			return valueLookup.get(value);
		}

		/**
		 * Built from values() as the enum's last static initializer, after both constants exist.
		 */
		private static final EnumLookup<OffOn> valueLookup = new EnumLookup<OffOn>(values());

		@Override
		public final int getValue() {
			return value;
		}
	}

	/**
	 * 最大送信出力の電源種別（IC-705: DC IN / バッテリーパック）.
	 */
	public enum MaxTxPowerType implements ResultCode {
		/**
		 * DcIn is 0 and BatteryPack is 1.
		 */
		DcIn(0x00),
		BatteryPack(0x01);

		/** 16進値. */
		public final int value;

		MaxTxPowerType(final int value) {
			this.value = value;
		}

		/** 16進値からEnum値を取得する. 無ければ null. */
		public static MaxTxPowerType fromValue(final int value) {
			return valueLookup.get(value);
		}

		private static final EnumLookup<MaxTxPowerType> valueLookup = new EnumLookup<MaxTxPowerType>(values());

		@Override
		public final int getValue() {
			return value;
		}
	}

	/**
	 * 最大送信出力（IC-705）.
	 * level は 10W を 255 とした出力値, thresholds はその最大出力でのメーター段階の閾値.
	 */
	public enum MaxTxPowerValue implements ResultCode {
		/**
		 * level is the rounded output on a 0-255 scale: 5W gives 127.5, stored as 128, and 0.5W
		 * gives 12.75, stored as 13.
		 */
		Value0_5W(0x00, 13),
		Value1W(0x01, 26),
		Value2W(0x02, 51),
		Value3W(0x03, 77),
		Value5W(0x04, 128),
		Value10W(0x05, 255);

		/** 16進値. */
		public final int value;

		/** 出力値（0～255）. */
		public final int level;

		/** 出力設定値（0～255）からメーター段階を求める閾値. */
		public final int[] thresholds;

		/**
		 * Each constant computes its own thresholds array while the enum initializes, with one
		 * entry for each element of constants.Constants.txPowerThresholds.
		 */
		MaxTxPowerValue(final int value, final int level) {
			this.value = value;
			this.level = level;
			// 最大出力が小さいほど同じ段階に必要な設定値は大きい
			this.thresholds = new int[constants.Constants.txPowerThresholds.length];
			for (int i = 0; i < this.thresholds.length; i++) {
				// Scales each base threshold by 255 / level and rounds up; 255.0 makes the
				// arithmetic floating point, so ceil sees the fraction. For Value5W (level 128), a
				// base of 64 becomes ceil(127.5) = 128; for Value10W the factor is 1.
				this.thresholds[i] = (int) Math.ceil(constants.Constants.txPowerThresholds[i] * 255.0 / level);
			}
		}

		/** 16進値からEnum値を取得する. 無ければ null. */
		public static MaxTxPowerValue fromValue(final int value) {
			return valueLookup.get(value);
		}

		private static final EnumLookup<MaxTxPowerValue> valueLookup = new EnumLookup<MaxTxPowerValue>(values());

		@Override
		public final int getValue() {
			return value;
		}
	}

	/**
	 * 送信出力制限のバンド（IC-9700 の 144/430/1200MHz 帯）.
	 */
	public enum Band {
		/**
		 * No numbers are stored; code that needs one has to use ordinal, which runs from 0 for
		 * B_Error to 5 for B_1200M in declaration order.
		 */
		B_Error,
		B_HF,
		B_50M,
		B_144M,
		B_430M,
		B_1200M
	}
}
