/*
 * Each constant names one key in the SharedPreferences store returned by
 * AppResources.getSharedPreferencesInstance(), and reads or writes a string under that key. Reads
 * fall back to an empty string when the key is absent, and writes go through an editor finished
 * with apply().
 */
package co.jp.brisarix.rs_ms1a.app;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;

/**
 * アプリ情報のSharedPreferences値の管理
 */
public enum MySharedPreferences {
	/**
	 * 画像の最新保存場所表示のURI
	 */
	ImageLastSaveUri("pref_key_image_last_save"),
	/**
	 * 地図の最新保存場所のURI
	 */
	MapLastSaveUri("pref_key_map_last_save"),
	/**
	 * 最新保存場所のURI
	 */
	LastSaveUri("pref_key_last_save"),
	/**
	 * RXログ記録用 URI
	 */
	ElviVioLogUri("rx_history_log_uri"),
	/**
	 * RXログ記録用 日時
	 */
	ElviVioLogDate("rx_history_log_date"),
	/**
	 * RXログ記録用 保存先
	 */
	ElviVioLogPath("rx_history_log_path");

	/**
	 * コンストラクタ
	 *
	 * @param key Key
	 */
	MySharedPreferences(String key) {
		this.key = key;
	}

	/**
	 * Key
	 */
	public final String key;

	/**
	 * 値がnullの場合、IllegalStateException を発生させるgetter
	 */
	public final Object getRequiredValue() {
		Object value = getValue();
		if (value == null) {
			throw new IllegalStateException("Required value was null.");
		}
		return value;
	}

	/**
	 * SharedPreferencesの値を取得する
	 *
	 * @return 値 存在しない場合は空文字
	 */
	public final Object getValue() {
		// An absent key yields "" rather than null, so getRequiredValue throws only when getString
		// itself returns null.
		return AppResources.getSharedPreferencesInstance().getString(this.key, "");
	}

	/**
	 * SharedPreferencesの値を設定する
	 */
	public final void setValue(String value) {
		Intrinsics.checkNotNullParameter(value, "value");

		SharedPreferences.Editor edit = AppResources.getSharedPreferencesInstance().edit();
		Intrinsics.checkNotNullExpressionValue(edit, "getSharedPreferencesInstance().edit()");
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// getValue right after sees the new string.
		edit.putString(this.key, value).apply();
	}

	/**
	 * 値の型
	 */
	public enum Type {
		/**
		 * Boolean型
		 */
		BOOLEAN,
		/**
		 * Int型
		 */
		INT,
		/**
		 * Long型
		 */
		LONG,
		/**
		 * String型
		 */
		STRING;
	}
}
