/*
 * On each process start, onCreate stores this object in the static instance, resets the static
 * state, clears one notification, installs a crash handler that knows both communication service
 * classes, creates the notification channels, and builds the RadioConfig held in appSettingsMgr.
 * Most static helpers go through instance or getAppContext, so they work only after onCreate has
 * run. loadAppSettings reads the ApplicationSettings table, or writes a default row when the table
 * has none, and then copies each value into appSettingsMgr. It calls getAppSettingsMgr, which
 * throws until onCreate has assigned that field. initRadioDefaults resets the shared
 * ChannelSettings object, choosing the transmit power bytes from the model's output level type.
 */
package co.jp.brisarix.rs_ms1a.app;

import app.crash.CrashHandler;
import app.dialog.DialogDelegate;
import app.radio.AppSettings;
import app.radio.ChannelSettings;
import app.radio.RadioConfig;
import app.comm.ServiceTransport;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import co.jp.brisarix.library.communication.BluetoothComService;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.communication.UsbComService;
import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * RS-MS1Aアプリケーション
 */
public final class RsMs1aApplication extends Application {
	/**
	 * シングルトンのインスタンス
	 */
	public static RsMs1aApplication instance;

	/**
	 * @return シングルトンのインスタンス
	 */
	public static RsMs1aApplication getInstance() {
		// Null until onCreate runs, so every caller before then gets null.
		return instance;
	}

	/**
	 * アプリ終了処理中フラグ
	 */
	public static boolean stopping = false;

	/**
	 * @return アプリ終了処理中ならtrue
	 */
	public static boolean isStopping() {
		return stopping;
	}

	/**
	 * 通信サービスの通知設定
	 */
	private static final Setting setting = new Setting();

	/**
	 * @return 通信サービスの通知設定
	 */
	public static Setting getSetting() {
		// One static Setting object is shared by all callers, so a change to cancelOnDestroy is
		// seen everywhere; it starts as true.
		return setting;
	}

	/**
	 * 通信サービスの通知設定
	 */
	public static final class Setting {
		/**
		 * 通信サービス終了時に通知を消すか（更新した通知を常駐させる）
		 */
		public boolean cancelOnDestroy = true;

		public boolean isCancelOnDestroy() {
			return cancelOnDestroy;
		}
	}

	/**
	 * 通信状態の文字列（通知に表示中のもの）
	 */
	public String connectionStatusText;

	/**
	 * @return アプリケーションのコンテキスト
	 */
	public static Context getAppContext() {
		// Dereferences instance directly, so a call before onCreate throws NullPointerException.
		return instance.getApplicationContext();
	}

	/**
	 * @return 無線機の設定（getAppSettingsMgr と同じ）
	 */
	public final RadioConfig getRadioCommander() {
		// Returns the same object as getAppSettingsMgr, so it throws in the same way before
		// onCreate.
		return getAppSettingsMgr();
	}

	/**
	 * @return 無線機の設定（接続方式の判定に使う）
	 */
	public final RadioConfig getSettingsManager() {
		return getAppSettingsMgr();
	}

	/**
	 * @return アプリがフォアグラウンドならtrue
	 */
	public static boolean isForeground() {
		// The static field is copied into a local first so the null check and the call use the
		// same reference; before onCreate the result is false.
		RsMs1aApplication application = instance;
		return application != null && application.isInForeground(application);
	}

	/**
	 * @param context コンテキスト
	 * @return このプロセスがフォアグラウンドならtrue
	 */
	public final boolean isInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// There is no foreground state to check without the service or its process list, so the
		// answer is false.
		if (activityManager == null || activityManager.getRunningAppProcesses() == null) {
			return false;
		}
		// Looks for this process by pid and is true only when its importance is exactly
		// IMPORTANCE_FOREGROUND; if the pid is not listed, the loop ends and the result is false.
		for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
			if (info.pid == Process.myPid()) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * @return 通信サービス（Bluetooth / USB）が動いていればtrue
	 */
	public static boolean isServiceActive() {
		Context context = getAppContext();
		// The check short-circuits, so the USB service is looked up only when the Bluetooth
		// service is not running.
		return ServiceTransport.isServiceRunning(context, new ComponentName(context, BluetoothComService.class))
				|| ServiceTransport.isServiceRunning(context, new ComponentName(context, UsbComService.class));
	}

	/**
	 * @return 無線機が送信中ならtrue
	 */
	public static boolean isCallActive() {
		// Arrays.equals compares contents, so any array holding the same bytes as TxOn counts, not
		// just that same array object.
		return Arrays.equals(ChannelSettings.getInstance().txStateBytes, CommonEnum.TxState.TxOn.bytes);
	}

	/**
	 * @return USBで無線機に接続中ならtrue
	 */
	public final boolean isUsbConnected() {
		ServiceTransport transport = AppSupport.getRadioCommander();
		// Both must hold: the transport's connect type is USB and its service is connected; a
		// Bluetooth connection gives false.
		return transport.connectType == TransportManager.CONNECT_TYPE.USB && transport.isServiceConnected();
	}

	/**
	 * USBの接続を切る
	 */
	public final void disconnectUsb() {
		// Does nothing unless isUsbConnected is true, so a Bluetooth connection is never stopped
		// here.
		if (isUsbConnected()) {
			AppSupport.getRadioCommander().stopService();
		}
	}

	/**
	 * Set back to NORMAL at each onCreate.
	 */
	public static UpdateState updateState = UpdateState.NORMAL;

	/**
	 * オフライン地図データ
	 */
	public static co.jp.brisarix.rs_ms1a.map.offline.OfflineMap offlineMap = null;

	/**
	 * アプリ設定管理クラスのインスタンス
	 */
	public RadioConfig appSettingsMgr;

	/**
	 * @return アプリ設定管理クラスのインスタンス
	 */
	public final RadioConfig getAppSettingsMgr() {
		// A null field means onCreate has not yet built the RadioConfig.
		// throwUninitializedPropertyAccessException throws, so the throw null below is never
		// reached; it only ends the branch for Java's flow rules.
		RadioConfig appSettingsMgr = this.appSettingsMgr;
		if (appSettingsMgr == null) {
			Intrinsics.throwUninitializedPropertyAccessException("appSettingsMgr");
			throw null;
		}
		return appSettingsMgr;
	}

	/**
	 * アプリ起動処理完了フラグ
	 */
	public static boolean initialized = false;

	public String label;

	@Override
	public final void onCreate() {
		// instance is set before anything else so that helpers such as getAppContext work during
		// the rest of this method.
		super.onCreate();
		//インスタンス設定
		RsMs1aApplication.instance = this;

		// Static update state, init flag and offline map start from their reset values on every
		// start.
		RsMs1aApplication.updateState = UpdateState.NORMAL;
		initialized = false;
		RsMs1aApplication.offlineMap = null;

		// 通知ID 3560 の通知を消しておく
		Context applicationContext = RsMs1aApplication.this.getApplicationContext();
		Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");

		NotificationManager notificationManager = null;
		// The instanceof test covers both a null service and an unexpected type; in either case
		// the cancel is skipped.
		Object systemService = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (systemService instanceof NotificationManager)
			notificationManager = (NotificationManager) systemService;
		if (notificationManager != null)
			notificationManager.cancel(3560);

		//Applicationの参照を保持する
		ApplicationUtils.applicationRef = new WeakReference<>(this);

		//通知で使用するリソースをセットする
		AppResources.notificationIcon = R.drawable.ic_stat_notify;
		AppResources.notificationBackground = R.drawable.bg_notification;

		// ハンドラーの設定
		Context context = RsMs1aApplication.this.getApplicationContext();
		Intrinsics.checkNotNullExpressionValue(context, "context");
		// The crash handler is given its service classes before it is installed, so the default
		// handler knows both of them from the start.
		CrashHandler crashHandler = new CrashHandler(context);

		// Each of the two blocks creates the list if it is null and then adds one class. After the
		// first block the list exists, so the second block only appends, leaving the list as
		// [BluetoothComService, UsbComService].
		ArrayList serviceClasses = crashHandler.serviceClasses;
		if (serviceClasses == null) {
			//noinspection rawtypes
			serviceClasses = new ArrayList();
			crashHandler.serviceClasses = serviceClasses;
		}
		if (serviceClasses != null) {
			serviceClasses.add(BluetoothComService.class);
		}

		serviceClasses = crashHandler.serviceClasses;
		if (serviceClasses == null) {
			//noinspection rawtypes
			serviceClasses = new ArrayList();
			crashHandler.serviceClasses = serviceClasses;
		}
		if (serviceClasses != null) {
			serviceClasses.add(UsbComService.class);
		}

		// From here on, any uncaught exception on any thread goes to this crash handler.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		//カーソルのウインドウサイズを変更
		ApplicationUtils.changeCursorWindowSize(8 * 1024);

		//通知の設定
		MyNotificationBar.initIcons();
		MyNotificationBar.createChannel(RsMs1aApplication.this, MyNotificationBar.Type.ComService);
		MyNotificationBar.createChannel(RsMs1aApplication.this, MyNotificationBar.Type.PictureReceived);
		MyNotificationBar.createChannel(RsMs1aApplication.this, MyNotificationBar.Type.TextReceived);
		MyNotificationBar.createChannel(RsMs1aApplication.this, MyNotificationBar.Type.DvReceived);

		// appSettingsMgr is assigned only here, so getAppSettingsMgr and loadAppSettings work only
		// after this line has run.
		RadioConfig appSettingsMgr = new RadioConfig();
		appSettingsMgr.appSettingStore = new DialogDelegate(14, AppSupport.getApplicationInstance());
		this.appSettingsMgr = appSettingsMgr;

		// Lifecycle callbacks are registered last, after the settings object exists.
		registerActivityLifecycleCallbacks(new MyLifecycleHandler());
	}

	public enum UpdateState {
		NORMAL,
		UPDATE_A,
		UPDATE_B,
		UPDATE_C
	}

	/**
	 * 初期設定内容に編集を行う
	 * @param type 機種情報
	 */
	public static void initRadioDefaults(RadioInformation.RADIO_INFO type) {
		// Overwrites the shared ChannelSettings fields in place, so every holder of that instance
		// sees the reset values.
		Intrinsics.checkNotNullParameter(type, "type");
		ChannelSettings instance = ChannelSettings.getInstance();

		byte[] txOff = CommonEnum.TxState.TxOff.bytes;
		// TxOff is applied only when findTxState finds it (a result other than -1); otherwise the
		// previous txStateBytes stays.
		if (ChannelSettings.findTxState(txOff) != -1) {
			instance.txStateBytes = txOff;
		}
		instance.mode = CommonEnum.MODE.DV;
		instance.filter = CommonEnum.FILTER.NONE;
		instance.duplex = CommonEnum.DUP.DUP_MINUS;
		instance.toneBytes = CommonEnum.Tone.ToneOff.bytes;
		instance.tsqlBytes = CommonEnum.Tsql.TsqlOff.bytes;
		instance.dtcsBytes = CommonEnum.Dtcs.DtcsOff.bytes;
		instance.dvSquelchBytes = CommonEnum.DvSql.DvSqlOff.bytes;
		instance.dvFlagBytes = CommonEnum.Vox.None.bytes;

		RadioInformation.OUTPUT_LEVEL_TYPE outputLevelType = type.outputLevelType;
		// An output level type without a case falls back to the TxPower High value, the same as LMH.
		switch (outputLevelType) {
			case LMH:
				instance.dataBytes = CommonEnum.TxPower.High.bytes;
				break;
			case SLLMH:
				instance.dataBytes = CommonEnum.TxPower2.High.bytes;
				break;
			case Percent:
				instance.dataBytes = CommonEnum.TxPower3.Max.bytes;
				break;
			default:
				instance.dataBytes = CommonEnum.TxPower.High.bytes;
				break;
		}

		instance.callsign = "";
		instance.isCrossband = true;
		instance.dvCallsign = "";
		instance.callsignSuffix = "";
		// Frequency and offset go through setters as the strings "0.000" and "0.00", not as
		// numbers.
		instance.setFrequency("0.000");
		instance.setOffset("0.00");
		instance.displayName = "";
		instance.repeaterName = "";
		instance.dvDataTx = CommonEnum.DvDataTx.Auto;
		instance.rawSettings = CommonEnum.GpsSelect.Off.bytes;
		instance.rawMemory = CommonEnum.GpsTxMode.Off.bytes;
		instance.callsignBuffer = "";
		instance.isSetup = false;
		instance.destination = RadioInformation.DEST.NONE;
		instance.memoryName = "";
		instance.locationName = "";
		instance.analogCallsign = "";
		instance.sourceCallsign = "";
	}

	/**
	 * アプリの初期設定情報を取得する。
	 */
	public final void loadAppSettings() {
		// The first query only checks whether any row exists, and its cursor is closed in finally.
		// If that query throws, the exception is swallowed and isSettings stays false, so the
		// default branch runs and inserts a row.
		AppSettings result = null;
		boolean isSettings = false;

		RsMs1aApplication application = AppSupport.getApplicationInstance();
		DialogDelegate connect = new DialogDelegate(14, application);

		/*SQLite*/
		Cursor cursor = null;
		try {
			SQLiteDatabase readableDatabase = AppDatabaseHelper.getInstance(application).getReadableDatabase();
			cursor = readableDatabase.query("ApplicationSettings",
					null,
					null,
					null,
					null,
					null,
					null);
			// moveToFirst returns false on an empty table, so an empty result leaves isSettings
			// false.
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
				isSettings = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}

		if (isSettings) {
			try {
				AppSettings settings = new AppSettings();
				SQLiteDatabase readableDatabase = AppDatabaseHelper.getInstance((RsMs1aApplication) connect.target).getReadableDatabase();
				Cursor c = readableDatabase.query("ApplicationSettings",
						null,
						null,
						null,
						null,
						null,
						null);
				if (c != null) {
					// Each pass overwrites the same settings object, so with several rows the last
					// row's values win; for example, with two rows only the second row's values
					// remain.
					c.moveToFirst();

					/*DBのレコード数分をループする*/
					for (int i = 0; i < c.getCount(); ++i) {
						/*値を取得する*/
						settings.displayAutoOffFlg = c.getInt(c.getColumnIndex("display_auto_off_flg")) == 1;
						settings.latLonUnit = c.getString(c.getColumnIndex("lat_lon_unit"));
						settings.heightDistanceUnit = c.getString(c.getColumnIndex("height_distance_unit"));
						settings.speedUnit = c.getString(c.getColumnIndex("speed_unit"));
						settings.atmTempUnit = c.getString(c.getColumnIndex("atm_temp_unit"));
						settings.atmPressUnit = c.getString(c.getColumnIndex("atm_press_unit"));
						settings.rainFallUnit = c.getString(c.getColumnIndex("rain_fall_unit"));
						settings.windSpeedUnit = c.getString(c.getColumnIndex("wind_speed_unit"));
						settings.textReceivedMessageFlg = c.getInt(c.getColumnIndex("text_received_message_flg")) == 1;
						settings.pictureReceivedStatusFlg = c.getInt(c.getColumnIndex("picture_received_status_flg")) == 1;
						settings.positionReceivedStatusFlg = c.getInt(c.getColumnIndex("position_received_status_flg")) == 1;
						settings.fileType = c.getString(c.getColumnIndex("file_type"));
						settings.delimiterType = c.getString(c.getColumnIndex("delimiter_type"));
						settings.decimalPointType = c.getString(c.getColumnIndex("decimal_point_type"));
						settings.dayType = c.getString(c.getColumnIndex("day_type"));
						settings.civSendAddress = c.getString(c.getColumnIndex("civ_send_address"));
						settings.homeIconType = c.getString(c.getColumnIndex("home_icon_type"));
						settings.radioType = c.getInt(c.getColumnIndex("radio_type"));
						settings.baudrate = c.getInt(c.getColumnIndex("baudrate"));
						settings.ssid = c.getInt(c.getColumnIndex("ssid"));
						settings.civUnprotoAddress = c.getInt(c.getColumnIndex("civ_unproto_address"));
						settings.civUnprotoAddressDirect = c.getString(c.getColumnIndex("civ_unproto_address_direct"));
						settings.dvUnprotoAddress = c.getInt(c.getColumnIndex("dv_unproto_address"));
						settings.dvUnprotoAddressDirect = c.getString(c.getColumnIndex("dv_unproto_address_direct"));
						settings.symbol = c.getInt(c.getColumnIndex("symbol"));
						settings.symbolDirect1 = c.getInt(c.getColumnIndex("symbol_direct1"));
						settings.symbolDirect2 = c.getInt(c.getColumnIndex("symbol_direct2"));

						c.moveToNext();
					}
					c.close();
				}
				result = settings;
			} catch (Exception e) {
				// The exception is rethrown with its cause, so a failed read is not silently
				// replaced by defaults.
				result = null;
				throw new RuntimeException(e);
			}
		} else {
			/*データが無い場合は、デフォルト値をセット*/
			Context applicationContext = RsMs1aApplication.this.getApplicationContext();
			Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
			result = AppSupport.createDefaultSettings(applicationContext);
			/*データベースに書き込む*/
			SQLiteDatabase dbWrite = null;
			// The insert runs in a transaction that is marked successful only after insert
			// returns. If anything throws, endTransaction rolls it back, and result still holds
			// the defaults, so the app goes on with defaults but no stored row. If
			// getWritableDatabase throws, dbWrite stays null and endTransaction is skipped.
			try {
				dbWrite = AppDatabaseHelper.getInstance((RsMs1aApplication) connect.target).getWritableDatabase();
				dbWrite.beginTransaction();
				ContentValues contentValues = new ContentValues();
				if (result.displayAutoOffFlg) {
					contentValues.put("display_auto_off_flg", 1);
				} else {
					contentValues.put("display_auto_off_flg", 0);
				}
				contentValues.put("lat_lon_unit", result.latLonUnit);
				contentValues.put("height_distance_unit", result.heightDistanceUnit);
				contentValues.put("speed_unit", result.speedUnit);
				contentValues.put("atm_temp_unit", result.atmTempUnit);
				contentValues.put("atm_press_unit", result.atmPressUnit);
				contentValues.put("rain_fall_unit", result.rainFallUnit);
				contentValues.put("wind_speed_unit", result.windSpeedUnit);
				if (result.textReceivedMessageFlg) {
					contentValues.put("text_received_message_flg", 1);
				} else {
					contentValues.put("text_received_message_flg", 0);
				}
				if (result.pictureReceivedStatusFlg) {
					contentValues.put("picture_received_status_flg", 1);
				} else {
					contentValues.put("picture_received_status_flg", 0);
				}
				if (result.positionReceivedStatusFlg) {
					contentValues.put("position_received_status_flg", 1);
				} else {
					contentValues.put("position_received_status_flg", 0);
				}
				contentValues.put("file_type", result.fileType);
				contentValues.put("delimiter_type", result.delimiterType);
				contentValues.put("decimal_point_type", result.decimalPointType);
				contentValues.put("day_type", result.dayType);
				contentValues.put("civ_send_address", result.civSendAddress);
				contentValues.put("home_icon_type", result.homeIconType);
				contentValues.put("radio_type", result.radioType);
				contentValues.put("baudrate", result.baudrate);
				contentValues.put("ssid", result.ssid);
				contentValues.put("civ_unproto_address", result.civUnprotoAddress);
				contentValues.put("civ_unproto_address_direct", result.civUnprotoAddressDirect);
				contentValues.put("dv_unproto_address", result.dvUnprotoAddress);
				contentValues.put("dv_unproto_address_direct", result.dvUnprotoAddressDirect);
				contentValues.put("symbol", result.symbol);
				contentValues.put("symbol_direct1", result.symbolDirect1);
				contentValues.put("symbol_direct2", result.symbolDirect2);
				// These two columns are written as 0 but are not read back by the loop above.
				contentValues.put("civ_receive_address", 0);
				contentValues.put("civ_receive_address_id51", 0);

				/*書き込み*/
				dbWrite.insert("ApplicationSettings", null, contentValues);
				contentValues.clear();

				dbWrite.setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				if (dbWrite != null)
					dbWrite.endTransaction();
			}
		}

		// Throws if onCreate has not yet set appSettingsMgr. Here result comes from one of the two
		// branches above, because a failed read rethrows instead of falling through.
		RadioConfig appSettingsMgr = this.getAppSettingsMgr();

		// Some RadioConfig fields are named differently from their settings columns, for example
		// hasOutput takes displayAutoOffFlg.
		appSettingsMgr.hasOutput = result.displayAutoOffFlg;
		appSettingsMgr.speedUnit = result.speedUnit;
		appSettingsMgr.heightDistanceUnit = result.heightDistanceUnit;
		appSettingsMgr.latLonUnit = result.latLonUnit;
		appSettingsMgr.temperatureUnit = result.atmTempUnit;
		appSettingsMgr.pressureUnit = result.atmPressUnit;
		appSettingsMgr.rainfallUnit = result.rainFallUnit;
		appSettingsMgr.windSpeedUnit = result.windSpeedUnit;
		appSettingsMgr.textReceivedMessageFlg = result.textReceivedMessageFlg;
		appSettingsMgr.pictureReceivedStatusFlg = result.pictureReceivedStatusFlg;
		appSettingsMgr.positionReceivedStatusFlg = result.positionReceivedStatusFlg;
		appSettingsMgr.delimiterType = result.delimiterType;
		appSettingsMgr.decimalPointType = result.decimalPointType;
		appSettingsMgr.dayType = result.dayType;
		appSettingsMgr.civSendAddress = result.civSendAddress;
		appSettingsMgr.homeIconType = result.homeIconType;
		// The radio_type column goes to radioTypeCode, not radioType; radioType is filled from
		// symbolDirect1 further down.
		appSettingsMgr.radioTypeCode = result.radioType;

		// The stored integer is converted through the BaudRate lookup; what it returns
		// for an unknown value depends on fromValue.
		appSettingsMgr.baudRate = (CommonEnum.BaudRate) CommonEnum.BaudRate.fromValue(result.baudrate);
		appSettingsMgr.ssid = result.ssid;
		// The unproto address columns map as follows: civUnprotoAddress to addressMode,
		// civUnprotoAddressDirect to customText, dvUnprotoAddress to addressIndex, and
		// dvUnprotoAddressDirect to fallbackText.
		appSettingsMgr.addressMode = result.civUnprotoAddress;
		appSettingsMgr.customText = result.civUnprotoAddressDirect;
		appSettingsMgr.addressIndex = result.dvUnprotoAddress;
		appSettingsMgr.fallbackText = result.dvUnprotoAddressDirect;
		appSettingsMgr.symbol = result.symbol;
		// symbolDirect1 and symbolDirect2 go to radioType and radioSlot.
		appSettingsMgr.radioType = result.symbolDirect1;
		appSettingsMgr.radioSlot = result.symbolDirect2;
	}
}
