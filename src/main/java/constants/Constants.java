/*
 * Shared constants: the newline and "|" separators, the one-byte FF marker for no position,
 * default tone, offset and frequency values, a single 0.001 MHz tolerance under three names, meter
 * thresholds for output levels, and empty call-sign and URL-rewrite tables. The aliases NEWLINE,
 * emptyMarker, tolerance, distanceTolerance and knownCallsigns point at the same object as their
 * source. The thresholds are 17 apart and end at 256, above the largest level 255, so under the
 * stated rule 40 falls at stage 2 and 255 at stage 14.
 */
package constants;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

/**
 * アプリ共通の定数.
 */
public final class Constants {

	/** 改行. */
	public static final String NEW_LINE = "\n";

	/** 改行（NEW_LINE と同じ）. */
	public static final String NEWLINE = NEW_LINE;

	/** 地図のレピータ詳細文字列の区切り（名前|サブ名|…）. */
	public static final String separator = "|";

	/** 位置情報なしの応答データ（CI-V の FF）. */
	public static final byte[] NO_POSITION = { (byte) 0xFF };

	/** 緯度・経度データの先頭がこの値なら位置情報なし. */
	public static final byte[] emptyMarker = NO_POSITION;

	/** トーン周波数の既定値（Hz）. */
	public static final String DEFAULT_TONE_FREQUENCY = "88.5";

	/** オフセット周波数の既定値（MHz）. */
	public static final BigDecimal DEFAULT_OFFSET = BigDecimal.ZERO;

	/** 周波数の既定値（MHz）. */
	public static final BigDecimal DEFAULT_FREQUENCY = BigDecimal.ZERO;

	/** オフセット周波数の既定値（3バイトBCD, 0.0000MHz）. */
	public static final byte[] defaultOffset = new byte[3];

	/** 周波数のズレの許容幅（MHz）. */
	public static final BigDecimal frequencyTolerance = new BigDecimal("0.001");

	/** 受信周波数とレピータ周波数の比較の許容幅（MHz）. */
	public static final BigDecimal tolerance = frequencyTolerance;

	/** 受信履歴の周波数と受信レピータの周波数の比較の許容幅（MHz）. */
	public static final BigDecimal distanceTolerance = frequencyTolerance;

	/**
	 * 出力レベル（0～255）からメーター表示の段階（0～14）を求める閾値.
	 * 値が閾値 i に届かなければ段階は i.
	 */
	public static final int[] txPowerThresholds = { 17, 34, 51, 68, 85, 102, 119, 136, 153, 170, 187, 204, 221, 238, 256 };

	/**
	 * 特別なコールサイン（表示名は配列リソース reserved_callsign_names の同じ位置）.
	 * 位置 1 は前方・後方一致で判定するので値を持たない.
	 * メーカーの一覧はソースに無いので空.
	 */
	public static final String[] reservedCallsigns = {};

	/** reservedCallsigns と同じもの. */
	public static final String[] knownCallsigns = reservedCallsigns;

	/**
	 * URL履歴の書き換え（旧リンク, 新リンク）.
	 * メーカーの URL はソースに無いので空.
	 */
	public static final List<Pair<String, String>> urlLinks = Collections.emptyList();

	/**
	 * Private, so the class is never instantiated.
	 */
	private Constants() {
	}
}
