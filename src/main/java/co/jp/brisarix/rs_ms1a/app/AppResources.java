package co.jp.brisarix.rs_ms1a.app;

/**
 * 通知で使用するリソースを保持する.
 */
public final class AppResources {

	/** 通知アイコン */
	public static int notificationIcon;

	/** 通知の背景 */
	public static int notificationBackground;
}
