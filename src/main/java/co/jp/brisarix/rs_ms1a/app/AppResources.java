/*
 * Both ints stay 0 until they are assigned; the preferences call needs ApplicationUtils to hold an
 * app context first.
 */
package co.jp.brisarix.rs_ms1a.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通知で使用するリソースを保持する.
 */
public final class AppResources {

	/** 通知アイコン */
	public static int notificationIcon;

	/** 通知の背景 */
	public static int notificationBackground;

	/** アプリ既定の SharedPreferences（パッケージ名_preferences） */
	public static SharedPreferences getSharedPreferencesInstance() {
		Context context = co.jp.brisarix.library.utils.ApplicationUtils.getAppContext();
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}
}
