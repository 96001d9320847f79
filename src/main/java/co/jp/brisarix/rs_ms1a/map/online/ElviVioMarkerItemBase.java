package co.jp.brisarix.rs_ms1a.map.online;

import app.dialogs.LabeledItem;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

/**
 * 受信履歴マーカ情報の構造体情報
 */
public final class ElviVioMarkerItemBase extends LabeledItem implements
		Cloneable {

	/**
	 * 種別
	 */
	public MENU_ITEM_KIND kind;

	/** 削除モード用メニュー種別 */
	public MENU_PAST_ITEM_KIND pastKind;
	/** GoogleMap上のマーカ */
	Marker marker;
	/** 表示/非表示の設定 */
	boolean visible;
	/** 選択可能か否かの設定 true:selectable false:select error */
	boolean enabled = true;

	/** マーカ表示インデックス */
	int index;

	/** 見出し文字列 */
	String title;

	/** 遷移先のURL */
	String url;

	/** 呼出符号 */
	String callsign;

	/** 緯度 */
	String latitudeText;

	/** 経度 */
	String longitudeText;

	/** 表示テキスト */
	String label;

	/** 遷移用パラメータ */
	String locator;

	/** 軌跡 */
	Polyline trail;

	/** 接続線 */
	Polyline route;

	/**
	 * メニュー種別
	 *
	 */
	public enum MENU_ITEM_KIND {
		/**
		 * TO設定メニュー項目
		 */
		TO,

		/**
		 * 受信履歴メニュー項目
		 */
		RX_HISTORY,

		/**
		 * 受信履歴削除メニュー項目
		 */
		DEL_RX_HISTORY,

		/**
		 * ユアーコールメニュー項目
		 */
		YOUR_CALLSIGN,

		/**
		 * 追尾メニュー項目
		 */
		TRACKING,

		/**
		 * ブラウザ呼出しメニュー項目
		 */
		BROWSER,

		/**
		 * ナビ呼出しメニュー項目
		 */
		NAVI;
	}

	/**
	 * 削除モード用メニュー種別
	 *
	 */
	public enum MENU_PAST_ITEM_KIND {
		DELETE, EXIT_FROM_DEL_MODE;
	}

	/**
	 * 複製を生成
	 */
	public final ElviVioMarkerItemBase copy() {
		try {
			// The copy is shallow: the Marker, Polyline and String fields are shared with the
			// original, not duplicated.
			return (ElviVioMarkerItemBase) super.clone();
		} catch (CloneNotSupportedException e) {
			// Not expected to happen because the class implements Cloneable; it is turned into an
			// unchecked error so callers need no try block.
			throw new InternalError(e.toString());
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Object#clone()
	 */
	@Override
	public final Object clone() {
		// Routes through copy() so both entry points give the same shallow copy with the class
		// type.
		return copy();
	}

}
