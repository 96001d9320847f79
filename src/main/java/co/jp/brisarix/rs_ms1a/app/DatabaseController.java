/*
 * Manages the app's single SQLite database file as an SQLiteOpenHelper: it creates every table and
 * the three V_ElviVio views on first use, and migrates older schemas by falling through a version
 * switch. getInstance hands out one shared helper, and SQLiteOpenHelper calls onCreate or
 * onUpgrade before onOpen, as the stored version requires. Both record their outcome in state
 * rather than throwing. onOpen then broadcasts that state with the version field under the action
 * "DATABASE_CONTROLLER_EVENT", so listeners learn whether the open, creation or upgrade worked.
 * The view SQL appears in onCreate and is repeated verbatim in several upgrade cases, so any
 * change to it must be made in every copy.
 */
package co.jp.brisarix.rs_ms1a.app;

import app.export.AppDataStore;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.jp.brisarix.library.enums.EnumLookup;
import co.jp.brisarix.library.enums.ResultCode;
import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.data.OfflineMapRepository;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;

/**
 * Constructed only through getInstance, since the constructor is private; the schema version 11
 * passed to super decides whether SQLiteOpenHelper runs onCreate, onUpgrade or neither.
 */
public final class DatabaseController extends SQLiteOpenHelper {
	/**
	 * Static flag set to false when the singleton is built and to true by each onOpen; it is not
	 * reset on close.
	 */
	private static boolean opened;
	/**
	 * Lazily created singleton, guarded by the synchronized getInstance.
	 */
	private static DatabaseController instance = null;
	/**
	 * Starts as NONE and is set by onCreate (CREATE or ERROR), onUpgrade (UPGRADE or ERROR) and
	 * onOpen (OPEN, only from NONE); nothing resets it, so later opens of the same instance
	 * broadcast the earlier result again.
	 */
	private DB_STATE state = DB_STATE.NONE;
	/**
	 * Matches the version given to super, but onUpgrade overwrites it with oldVersion, so after an
	 * upgrade from 7 the broadcast carries 7 rather than 11.
	 */
	private int version = 11;
	/**
	 * Outcome codes sent as the "State" extra of the broadcast; receivers can map the int back
	 * with fromCode.
	 */
	public enum DB_STATE implements ResultCode {
		NONE(0),
		OPEN(1),
		CREATE(2),
		UPGRADE(3),
		ERROR(4);
		
		/**
		 * Built once from all five constants so fromCode can map the int codes 0 to 4 back to
		 * constants.
		 */
		private static final EnumLookup<DB_STATE> lookup = new EnumLookup<>(values());
		/**
		 * Turns a broadcast "State" code back into a constant, e.g. 3 gives UPGRADE.
		 */
		public static DB_STATE fromCode(int code) {
			return lookup.get(code);
		}
		
		/**
		 * Value written into the broadcast intent; it must stay unique across constants for the
		 * lookup to work.
		 */
		public final int code;
		private DB_STATE(int i) {
			this.code = i;
		}
		
		@Override
		public final int getCode() {
			return code;
		}
	}
	
	/**
	 * Fixes the file name "rs_ms1a.db", the default cursor factory (null) and schema version 11;
	 * raising this number is what makes onUpgrade run on existing installs.
	 */
	private DatabaseController(Context context) {
		super(context, "rs_ms1a.db", null, 11);
	}
	
	/**
	 * Synchronized so concurrent first calls cannot build two helpers; only the first caller's
	 * Context is used, and later calls ignore their argument.
	 */
	public  synchronized static DatabaseController getInstance(Context context) {
		if (instance == null) {
			opened = false;
			instance = new DatabaseController(context);
		}
		return instance;
	}

	/**
	 * Runs only when no database file exists yet, and must produce the full version-11 schema
	 * directly, since onUpgrade is not called for a new file.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Tables are created before the views because the view SQL reads ElviVio, YourCallsign and
		// RepeaterList; any failure stops the remaining statements and is reported only through
		// state.
		try {
			// 写真送信Queue送信済みテーブル
			db.execSQL( "CREATE TABLE "
					+ "PictureQueue ("
					+ "callercallsign TEXT,"				// 發信呼出名称
					+ "destcallsign TEXT,"					// 着信呼出名称
					+ "date TEXT,"							// 時刻
					+ "picture_no INTEGER not null default 0,"	// 写真No.
					+ "binary_data BLOB not null default 0,"	// バイナリデータ
					+ "picture_size INTEGER not null default 0,"	// 写真編集区分
					+ "picture_quality INTEGER not null default 0,"	// 写真画質区分
					+ "sent INTEGER not null default 0,"		// 送信状態
					+ "latitude TEXT not null default '',"			// 緯度
					+ "longitude TEXT not null default '',"			// 経度
					+ "primary key(callercallsign, destcallsign,picture_no))"
					);
			// 写真保存テーブル
			db.execSQL( "CREATE TABLE "
					+ "PictureSave ("
					+ "callercallsign TEXT,"				// 発信呼出名称
					+ "destcallsign TEXT,"					// 着信呼出名称
					+ "picture_no INTEGER not null default 0,"	// 写真No.
					+ "receiveDay TEXT, "					// 受信日時
					+ "size INTEGER not null default 0,"	// 写真編集区分
					+ "quality INTEGER not null default 0,"	// 写真画質区分
					+ "position_x integer not null default 0,"   // 写真編集位置X
					+ "position_y integer not null default 0,"   // 写真編集位置Y
					+ "picture_data BLOB not null default 0,"	// バイナリデータ
					+ "latitude TEXT not null default '',"			// 緯度
					+ "longitude TEXT not null default '',"			// 経度
					+ "primary key(callercallsign, destcallsign, picture_no))"
					);

			// リピータテーブル
			db.execSQL( "CREATE TABLE "
					+ "RepeaterList ("
					+ "_id integer primary key autoincrement not null,"   // 自動採番（PK)
					+ "group_no INTEGER not null default 0,"					  // グループ番号
					+ "group_name TEXT,"					  // グループ名
					+ "repeater_name TEXT,"						  // リピータ名
					+ "repeater_sub_name TEXT,"				  // リピータサブ名
					+ "mode TEXT,"			  				  // モード
					+ "repeater_call_sign TEXT,"			  // リピータコール
					+ "gateway_call_sign TEXT,"				  // GW コール
					+ "frequency TEXT,"						  // 周波数
					+ "duplicate TEXT,"
					+ "tone TEXT,"							  // トーンエンコーダー周波数
					+ "repeater_tone TEXT,"
					+ "offset TEXT,"
					+ "rpt1use INTEGER not null default 0,"					  // RPT1USE
					+ "position INTEGER not null default 0,"
					+ "latitude TEXT,"						  // 緯度
					+ "longitude TEXT,"						  // 経度
					+ "utc_offset TEXT,"					  // UTCoffset
					+ "band TEXT)"							  // バンド
			);

			// あなたのDVトランシーバ コールサイン
			db.execSQL("CREATE TABLE "
					+ "YourCallsign ("
					+ "_id integer primary key autoincrement not null,"	// 自動採番（PK)
					+ "personal_name TEXT,"						// 個人名
					+ "personal_call_sign TEXT,"				// 個人コール
					+ "create_date TEXT"						// 作成日
			+ ")"
			);

			// 受信履歴テーブル
			db.execSQL("CREATE TABLE "
					+ "ElviVio ("
					+ "_id integer primary key autoincrement not null,"	// 受信履歴ID
					+ "caller TEXT,"							// 着信呼出名称
					+ "caller_memo TEXT,"						// 個人メモ
					+ "called TEXT,"							// 着信後方呼出名称
					+ "rxrpt1 TEXT,"							// 中継局モジュール名称
					+ "rxrpt2 TEXT,"							// ゲートウェイ中継局モジュール名称
					+ "frequency TEXT,"							// 受信周波数
					+ "ur_rpt TEXT,"							// 交信応答名称
					+ "linkdirect TEXT,"						// ダイレクトリンク表示
					+ "bk_emr TEXT,"							// バックボーン・緊急マーク
					+ "recvtime TEXT,"							// 受信時間
					+ "message TEXT,"							// メッセージ
					+ "gps_callsign TEXT,"						// GPS対象コールサイン
					+ "latitude TEXT,"							// 緯度
					+ "longitude TEXT,"							// 経度
					+ "gridlocator TEXT,"						// グリットロケータ
					+ "altitude TEXT,"							// 海抜高度
					+ "course TEXT,"							// 進行方向
					+ "speed TEXT,"								// 速度
					+ "dircttime TEXT,"							// 測定日時
					+ "ssid TEXT,"								// SSID
					+ "gps_symbol TEXT,"						// シンボル
					+ "gps_comment TEXT,"						// ステータスコメント
					+ "power TEXT,"
					+ "height TEXT,"
					+ "gain TEXT,"
					+ "dir TEXT,"
					+ "object_name TEXT,"
					+ "item_name TEXT,"
					+ "gps_type TEXT,"							// メッセージの形式区分
					+ "winddir TEXT,"							// 風向
					+ "windspd TEXT,"							// 風速
					+ "instwindspd TEXT,"						// 瞬間風速
					+ "temp TEXT,"								// 温度
					+ "rain1h TEXT,"
					+ "rain24h TEXT,"
					+ "rainmid TEXT,"
					+ "humi TEXT,"								// 湿度
					+ "baro TEXT,"								// 気圧
					+ "gps_format TEXT,"
					+ "pic_flg TEXT,"
					+ "text_flg TEXT)"
			);
			// 受信履歴追跡テーブル
			db.execSQL("CREATE TABLE "
					+ "ElviVioTracking ("
					+ "_id integer primary key autoincrement not null,"	// 受信履歴ID
					+ "caller TEXT,"										// コール
					+ "ssid TEXT,"											// SSID
					+ "gps_symbol TEXT,"									// シンボル
					+ "display_visible INTEGER default 1 "					// 表示在否
					+ ")"
			);

			// テキストメッセージ送信履歴テーブル
			db.execSQL( "CREATE TABLE "
					+ "TextTransferHistory ("
					+ "_id integer primary key autoincrement not null,"		// 自動採番（PK)
					+ "transfer_flg INTEGER not null,"						// 送信結果
					+ "transfer_date TEXT not null,"						// 送信日
					+ "message TEXT,"										// メッセージ内容
					+ "callercallsign TEXT not null,"						// 発信局
					+ "destcallsign TEXT,"									// 着信局
					+ "picture_no INTEGER not null)"						// ピクチャーナンバー(テキストメッセージの場合-1(NOT assign)
			);

			// アプリケーション設定テーブル
			db.execSQL("CREATE TABLE "
					+ "ApplicationSettings ("										// アプリケーション
					+ "_id integer primary key autoincrement not null,"				// Ｐｋ
					+ "display_auto_off_flg INTEGER not null,"						// ディスプレイＯＦＦ設定
					+ "lat_lon_unit TEXT not null,"									// lat/lon単位
					+ "height_distance_unit TEXT not null,"							// 高度単位
					+ "speed_unit TEXT not null,"									// 速度単位
					+ "atm_temp_unit TEXT not null,"								// 外部温度単位
					+ "atm_press_unit TEXT not null,"								// 大気圧単位
					+ "rain_fall_unit TEXT not null,"								// アメダス降雨量単位
					+ "wind_speed_unit TEXT not null,"								// アメダス風速単位
					+ "text_received_message_flg INTEGER not null,"					// テキストメッセージ受信時通知
					+ "picture_received_status_flg INTEGER not null,"				// 画像受信完了時通知
					+ "position_received_status_flg INTEGER not null,"				// GPS受信メッセージ受信時通知
					+ "file_type TEXT not null,"									// 出力ファイルタイプ
					+ "delimiter_type TEXT not null,"								// 区切り文字タイプ
					+ "decimal_point_type TEXT not null,"							// 小数点タイプ 
					+ "day_type TEXT not null,"										// 出力日付タイプ
					+ "civ_receive_address TEXT not null,"							// CI-V受信アドレス
					+ "civ_send_address TEXT not null,"								// CI-V送信アドレス
					+ "home_icon_type TEXT not null,"								// Ｈｏｍｅアイコンタイプ
					+ "radio_type INTEGER not null,"								// 無線機タイプ
					+ "baudrate INTEGER not null,"									// 通信ボーレート
					+ "civ_receive_address_id51 TEXT not null,"						// CI-V受信アドレス(mutable)
					+ "ssid INTEGER not null,"										// 送信用SSID
					+ "civ_unproto_address INTEGER not null,"                        // UNPROTO形式のCI-V送信時アドレス
					+ "civ_unproto_address_direct TEXT not null,"                    // UNPROTO形式のCI-V送信時アドレス
					+ "dv_unproto_address INTEGER not null,"                         // UNPROTO形式のＤＶ送信時アドレス
					+ "dv_unproto_address_direct TEXT not null,"                     // UNPROTO形式のＤＶ送信時アドレス
					+ "symbol INTEGER not null,"                                    // 送信時のＧＰＳ情報シンボル
					+ "symbol_direct1 INTEGER not null,"                            // 送信時のＧＰＳ情報シンボル（ダイレクトコード）
					+ "symbol_direct2 INTEGER not null)"                            // 送信時のＧＰＳ情報シンボル（ダイレクトコード）
			);
			// 送信履歴URLテーブル
			db.execSQL("CREATE TABLE "
					+ "EditUrlHistory ("
					+ "_id INTEGER primary key autoincrement not null,"				// PK
					+ "url_edit_site_name TEXT not null,"							// サイト名
					+ "url_edit_link TEXT not null,"								// 送信先URL
					+ "url_edit_target_kind default 0 not null,"					// 記録対象
					+ "url_edit_datetime TEXT not null)"							// 送信日時
			);

			// 送信メッセージテーブル
			db.execSQL( "CREATE TABLE "
					+ "TXMessageHistory ("
					+ "_id INTEGER primary key autoincrement not null,"				// 自動採番（PK)
					+ "dv_send_message TEXT not null,"								// 送信メッセージ
					+ "make_message_datetime TEXT not null,"						// 作成日時
					+ "select_message INTEGER not null)"							// メッセージ選択状態
			);

			// 受信メッセージビュー
			StringBuilder call = new StringBuilder();
			// 送受信管理用
			call.append("CREATE VIEW V_ElviVio_All as");
			// caller_category is '' for callers found in neither YourCallsign nor RepeaterList,
			// because ifnull replaces the null that the outer join leaves.
			call.append(" select base.*, ur.name as caller_name, ifnull(ur.caller_category,'') as caller_category");
			call.append(", urp.name as called_name, rp.repeater_name as rxrpt_name, rp.frequency as rxrpt_frequency");
			call.append(" from");// テーブル結合
			call.append(" (");
			call.append("(");
			// base adds a computed rxrpt column: rxrpt2 when it is non-empty, else the frequency,
			// so direct (non-repeater) receptions can still be matched to a repeater by frequency.
			call.append(" (select *, case when rxrpt2 <> '' then rxrpt2 else frequency end as rxrpt from ElviVio) ");// 上記を参照用にする
			call.append(" as base");// base用(×N)
			call.append(" left outer join ");
			// Within each callsign group, max(name) picks one name, and min(caller_category)
			// prefers 'RPT' over 'your', since uppercase letters sort before lowercase; a callsign
			// listed both as your own and as a DV repeater is therefore labelled 'RPT'.
			call.append(" ( select callsign, max(name) as name, min(caller_category) as caller_category from ");// 　ｒｕｒ参照用副問い合わせ先
			call.append("( select personal_call_sign as callsign, personal_name as name, 'your' as caller_category from YourCallsign");// 自局
			call.append(" union all");// 連結

			call.append(" select repeater_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList");// RPT局（ダミー値設定）
			call.append(" where repeater_call_sign <> '' and mode='DV'");

			call.append(" union all");// 連結

			call.append(" select gateway_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList");// RPT局(GW)（ダミー値設定）
			call.append(" where gateway_call_sign <> '' and mode='DV'");
			// Grouping by callsign leaves at most one ur row per callsign, so this join cannot
			// multiply base rows.
			call.append(" ) group by callsign");// 　(+)ｒｕｒ参照用副問い合わせ先

			call.append(" ) as ur");// (+)ur用
			// Left join so every ElviVio row survives even when its caller is unknown, with the
			// name and category left null.
			call.append(" on base.caller = ur.callsign)");
			call.append(" left outer join ");

			// rp is not grouped, so if two DV repeaters share the same rxrpt value, the same
			// ElviVio row appears twice in the view.
			call.append(" (select *, case when repeater_call_sign <> '' then repeater_call_sign else frequency end as rxrpt,");
			call.append(" case when gateway_call_sign <> '' then gateway_call_sign else '123456789' end as gw from RepeaterList");// 　rp参照用副問い合わせ先
			call.append(" where mode='DV'");

			call.append(" ) as rp ");// )rp用
			// A reception whose rxrpt2 is a repeater call sign matches that repeater; one with
			// empty rxrpt2 matches only DV repeaters with an empty call sign and the same
			// frequency text.
			call.append(" on (base.rxrpt = rp.rxrpt)");
			call.append(") left outer join ");

			// urp resolves the called station's name from your own call signs and DV repeater call
			// signs only; gateway call signs are not searched here, unlike ur.
			call.append(" ( select callsign, max(name) as name from ");// 　urp参照用副問い合わせ先
			call.append("( select personal_call_sign as callsign, personal_name as name from YourCallsign");// 着信後方局(自局用)
			call.append(" union all");// 連結

			call.append(" select repeater_call_sign as callsign, repeater_name as name from RepeaterList");// 着信後方局(RPT局用)
			call.append(" where repeater_call_sign <> '' and mode='DV'");
			call.append(" ) group by callsign");// 　(+)urp参照用副問い合わせ
			call.append(" ) as urp");// (+)urp用

			call.append(" on base.called = urp.callsign");
			// Must run before the other two views are created, since both select from
			// V_ElviVio_All.
			db.execSQL(call.toString());

			// 受信履歴テーブルリスト表示用
			call = new StringBuilder();// 書き換え
			// Keeps one row per caller/called/rxrpt1/rxrpt2 combination, namely the latest
			// reception, for the history list screen.
			call.append("CREATE VIEW V_ElviVio_List as");
			call.append(" select base.* from");
			call.append(" V_ElviVio_All as base");
			call.append(" where _id in (");
			call.append(" select max(tmpbase._id) from");
			// recvtime is TEXT, so max compares strings and gives the latest time only if stored
			// times sort correctly as text.
			call.append(" V_ElviVio_All as tmpbase, ( select  caller, called, rxrpt1, rxrpt2, max(recvtime) as max_recvtime from ElviVio");// 　最終受信時間参照用相関副問い合わせ
			call.append(" group by  caller, called, rxrpt1, rxrpt2 ) as max");// (+)最終受信時間参照用相関副問い合わせ
			call.append(" where tmpbase.caller = max.caller");
			call.append(" and tmpbase.called = max.called");
			call.append(" and tmpbase.rxrpt1 = max.rxrpt1");
			call.append(" and tmpbase.rxrpt2 = max.rxrpt2");
			// Plain equality is used, so any group with a null caller, called, rxrpt1 or rxrpt2
			// never matches and drops out of the list.
			call.append(" and tmpbase.recvtime = max.max_recvtime");
			// When several rows share the latest recvtime, max(_id) breaks the tie; e.g. ids 3 and
			// 7 with equal times leave only 7.
			call.append(" group by  tmpbase.caller, tmpbase.called, tmpbase.rxrpt1, tmpbase.rxrpt2)");
			db.execSQL(call.toString());
			// 受信履歴テーブル地図用
			call = new StringBuilder();// 書き換え
			// For the map, keeps the latest reception per caller/gps_symbol/ssid, skipping
			// stations classified as repeaters.
			call.append("CREATE VIEW V_ElviVio_Map as");
			call.append(" select base.* from");
			call.append(" V_ElviVio_All as base, ( select  caller, gps_symbol, ssid, max(recvtime) as max_recvtime from ElviVio");// 　最終受信時間参照用相関副問い合わせ
			call.append(" group by  caller, gps_symbol, ssid ) as max");// (+)最終受信時間参照用相関副問い合わせ
			// Rows whose category is '' (unknown callers) stay in, because '' <> 'RPT' is true;
			// rows with a null gps_symbol or ssid fail the equality tests and drop out.
			call.append(" where base.caller_category <> 'RPT' and base.caller = max.caller");
			call.append(" and base.gps_symbol = max.gps_symbol");
			call.append(" and base.ssid = max.ssid");
			call.append(" and base.recvtime = max.max_recvtime");
			db.execSQL(call.toString());
			
			// オフライン地図管理テーブル
			db.execSQL(OfflineMapRepository.CREATE_TABLE_SQL);
			
			// リピーターリストURLテーブル
			db.execSQL( "CREATE TABLE "
					+ "RepeaterListUrl ("
					+ "_id INTEGER primary key autoincrement not null,"			// 自動採番（PK)
					+ "url_site_name TEXT not null,"							// サイト名
					+ "url_link TEXT not null,"									// 送信先URL
					+ "url_datetime TEXT not null)"								// 送信日時
			);
			
			// Reached only if every statement above succeeded, and onOpen then broadcasts CREATE
			// instead of OPEN.
			state = DB_STATE.CREATE;
		} catch (Exception e) {
			String exString = e.getMessage();
			// The exception is not rethrown, so SQLiteOpenHelper goes on to onOpen, and the
			// failure is visible only as the ERROR code in the broadcast.
			state = DB_STATE.ERROR;
		}
	}

	/**
	 * Called by SQLiteOpenHelper on every open, after onCreate or onUpgrade when one of those ran,
	 * so state already holds their result here.
	 */
	@Override
	public final void onOpen(SQLiteDatabase db) {
		opened = true;
		// Only a plain open with no create or upgrade becomes OPEN; CREATE, UPGRADE and ERROR are
		// kept so the broadcast can report them.
		if (state == DB_STATE.NONE) {
			state = DB_STATE.OPEN;
		}
		String exString = new StringBuilder().append("DB State : ").append(state.toString()).append(", ver : ").append(version).toString();
		// Broadcast uses the application context from ApplicationUtils, which must be set before the
		// first open.
		Intent it = new Intent("DATABASE_CONTROLLER_EVENT");
		// Receivers get the int code, not the enum, and must map it back with DB_STATE.fromCode.
		it.putExtra("State", state.code);
		it.putExtra("Version", version);
		ApplicationUtils.getAppContext().sendBroadcast(it);
	}
	/**
	 * The switch has no break statements, so it enters at oldVersion and runs every later case in
	 * order; e.g. oldVersion 7 runs cases 7, 8 and 9, and oldVersion 3 runs every step from the
	 * first group on.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Records where the upgrade started; the onOpen broadcast reports this value, not
		// newVersion.
		version = oldVersion;
		try {
			// An oldVersion of 10 or more matches no case, so nothing runs and state just becomes
			// UPGRADE; newVersion is not read.
			switch (oldVersion) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				// Views are dropped before tables change because a view selecting base.* from
				// ElviVio must be recreated to pick up columns added later.
				db.execSQL("DROP View IF EXISTS V_ElviVio_All");
				// 　受信メッセージビュー再生成
				StringBuilder call = new StringBuilder();
				// call is declared in this first group, but all cases share one switch block, so
				// later cases reuse the variable; each assigns a new builder before use, so
				// entering directly at case 6 or later still works.
				call.append("CREATE VIEW V_ElviVio_All as");
				call.append(" select base.*, ur.name as caller_name, ifnull(ur.caller_category,'') as caller_category");
				call.append(", urp.name as called_name, rp.repeater_name as rxrpt_name, rp.frequency as rxrpt_frequency");
				call.append(" from");// テーブル結合
				call.append(" (");
				call.append("(");
				call.append(" (select *, case when rxrpt2 <> '' then rxrpt2 else frequency end as rxrpt from ElviVio) ");// 上記を参照用にする
				call.append(" as base");// base用(×N)
				call.append(" left outer join ");
				call.append(" ( select callsign, max(name) as name, min(caller_category) as caller_category from ");// 　ｒｕｒ参照用副問い合わせ先
				call.append("( select personal_call_sign as callsign, personal_name as name, 'your' as caller_category from YourCallsign");// 自局
				call.append(" union all");// 連結

				call.append(" select repeater_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList");// RPT局（ダミー値設定）
				call.append(" where repeater_call_sign <> '' and mode='DV'");

				call.append(" union all");// 連結

				call.append(" select gateway_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList");// RPT局(GW)（ダミー値設定）
				call.append(" where gateway_call_sign <> '' and mode='DV'");
				call.append(" ) group by callsign");// 　(+)ｒｕｒ参照用副問い合わせ先

				call.append(" ) as ur");// (+)ur用
				call.append(" on base.caller = ur.callsign)");
				call.append(" left outer join ");

				call.append(" (select *, case when repeater_call_sign <> '' then repeater_call_sign else frequency end as rxrpt,");
				call.append(" case when gateway_call_sign <> '' then gateway_call_sign else '123456789' end as gw from RepeaterList");// 　rp参照用副問い合わせ先
				call.append(" where mode='DV'");

				call.append(" ) as rp ");// )rp用
				call.append(" on (base.rxrpt = rp.rxrpt)");
				call.append(") left outer join ");

				call.append(" ( select callsign, max(name) as name from ");// 　urp参照用副問い合わせ先
				call.append("( select personal_call_sign as callsign, personal_name as name from YourCallsign");// 着信後方局(自局用)
				call.append(" union all");// 連結

				call.append(" select repeater_call_sign as callsign, repeater_name as name from RepeaterList");// 着信後方局(RPT局用)
				call.append(" where repeater_call_sign <> '' and mode='DV'");
				call.append(" ) group by callsign");// 　(+)urp参照用副問い合わせ
				call.append(" ) as urp");// (+)urp用

				call.append(" on base.called = urp.callsign");
				db.execSQL(call.toString());
				// 　編集メッセージURLヒストリーテーブルの追加
				AppDataStore.migrateEditUrlHistory(db);
				// 　アプリケーション設定テーブル修正追加（ホームアイコンタイプ）
				db.execSQL("ALTER TABLE ApplicationSettings ADD home_icon_type TEXT not null default 0");
			// Versions 1 to 5 arrive here after their own steps; a database already at version 6
			// starts here.
			case 6:
				// 　アプリケーション設定テーブル修正追加（無線機タイプ・通信ボーレート・無線機アドレス(other))
				db.execSQL("ALTER TABLE ApplicationSettings ADD radio_type INTEGER not null default 0");
				// SQLite lets ALTER TABLE ADD add a NOT NULL column only with a non-null default,
				// which existing settings rows then take.
				db.execSQL("ALTER TABLE ApplicationSettings ADD baudrate INTEGER not null default 1");
				// Existing settings rows get the stored default for this CI-V receive address
				// column.
				db.execSQL("ALTER TABLE ApplicationSettings ADD civ_receive_address_id51 TEXT not null default 86");

				// V_ElviVio_List reads V_ElviVio_All, so it is rebuilt first and
				// V_ElviVio_All is dropped and recreated right after; a view may reference a
				// view that is momentarily missing in SQLite until it is queried.
				db.execSQL("DROP View IF EXISTS V_ElviVio_List");
				// 　受信メッセージビュー再生成
				call = new StringBuilder();
				// Same definition as in onCreate, apart from where the string is split across
				// appends.
				call.append("CREATE VIEW V_ElviVio_List as");
				call.append(" select base.* from");
				call.append(" V_ElviVio_All as base");
				call.append(" where _id in (");
				call.append(" select max(tmpbase._id) from");
				call.append(" V_ElviVio_All as tmpbase, ( select  caller, called, rxrpt1, rxrpt2, max(recvtime)");
				call.append(" as max_recvtime from ElviVio");// 　最終受信時間参照用相関副問い合わせ
				call.append(" group by  caller, called, rxrpt1, rxrpt2 ) as max");// (+)最終受信時間参照用相関副問い合わせ
				call.append(" where tmpbase.caller = max.caller");
				call.append(" and tmpbase.called = max.called");
				call.append(" and tmpbase.rxrpt1 = max.rxrpt1");
				call.append(" and tmpbase.rxrpt2 = max.rxrpt2");
				call.append(" and tmpbase.recvtime = max.max_recvtime");
				call.append(" group by  tmpbase.caller, tmpbase.called, tmpbase.rxrpt1, tmpbase.rxrpt2");
				call.append(")");
				db.execSQL(call.toString());
				// V_ElviVio_All is dropped only after V_ElviVio_List has been recreated against
				// the current definition.
				db.execSQL("DROP View IF EXISTS V_ElviVio_All");

				// 　受信メッセージビュー再生成
				call = new StringBuilder();
				call.append("CREATE VIEW V_ElviVio_All as");
				call.append(" select base.*, ur.name as caller_name, ifnull(ur.caller_category,'') as caller_category");
				call.append(", urp.name as called_name, rp.repeater_name as rxrpt_name, rp.frequency as rxrpt_frequency");
				call.append(" from");// テーブル結合
				call.append(" (");
				call.append("(");
				call.append(" (select *, case when rxrpt2 <> '' then rxrpt2 else frequency end as rxrpt from ElviVio) ");// 上記を参照用にする
				call.append(" as base");// base用(×N)
				call.append(" left outer join ");
				call.append(" ( select callsign, max(name) as name, min(caller_category) as caller_category from ");// 　ｒｕｒ参照用副問い合わせ先
				call.append("( select personal_call_sign as callsign, personal_name as name, 'your' as caller_category from YourCallsign");// 自局
				call.append(" union all");// 連結

				call.append(" select repeater_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList");// RPT局（ダミー値設定）
				call.append(" where repeater_call_sign <> '' and mode='DV'");

				call.append(" union all");// 連結

				call.append(" select gateway_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList");// RPT局(GW)（ダミー値設定）
				call.append(" where gateway_call_sign <> '' and mode='DV'");
				call.append(" ) group by callsign");// 　(+)ｒｕｒ参照用副問い合わせ先

				call.append(" ) as ur");// (+)ur用
				call.append(" on base.caller = ur.callsign)");
				call.append(" left outer join ");

				call.append(" (select *, case when repeater_call_sign <> '' then repeater_call_sign else frequency end as rxrpt,");
				call.append(" case when gateway_call_sign <> '' then gateway_call_sign else '123456789' end as gw from RepeaterList");// 　rp参照用副問い合わせ先
				call.append(" where mode='DV'");

				call.append(" ) as rp ");// )rp用
				call.append(" on (base.rxrpt = rp.rxrpt)");
				call.append(") left outer join ");

				call.append(" ( select callsign, max(name) as name from ");// 　urp参照用副問い合わせ先
				call.append("( select personal_call_sign as callsign, personal_name as name from YourCallsign");// 着信後方局(自局用)
				call.append(" union all");// 連結

				call.append(" select repeater_call_sign as callsign, repeater_name as name from RepeaterList");// 着信後方局(RPT局用)
				call.append(" where repeater_call_sign <> '' and mode='DV'");
				call.append(" ) group by callsign");// 　(+)urp参照用副問い合わせ
				call.append(" ) as urp");// (+)urp用

				call.append(" on base.called = urp.callsign");
				db.execSQL(call.toString());
			// Adds the columns present in onCreate's version-11 tables, with defaults so existing
			// rows satisfy NOT NULL.
			case 7:
				// Default -1 fills picture_no for earlier history rows, matching onCreate's note
				// that text-only messages carry -1.
				db.execSQL("ALTER TABLE TextTransferHistory ADD picture_no INTEGER not null default -1");
				// Same statement onCreate uses, so upgraded and new databases get the same offline
				// map table.
				db.execSQL(OfflineMapRepository.CREATE_TABLE_SQL);
				// 　アプリケーション設定テーブル修正追加（ＳＳＩＤ）
				db.execSQL("ALTER TABLE ApplicationSettings ADD ssid INTEGER not null default 16");
				// The UNPROTO address defaults below set the starting values for existing users.
				db.execSQL("ALTER TABLE ApplicationSettings ADD civ_unproto_address INTEGER not null default 0");
				db.execSQL("ALTER TABLE ApplicationSettings ADD civ_unproto_address_direct TEXT not null default 'API31,DSTAR*'");
				db.execSQL("ALTER TABLE ApplicationSettings ADD dv_unproto_address INTEGER not null default 0");
				db.execSQL("ALTER TABLE ApplicationSettings ADD dv_unproto_address_direct TEXT not null default 'API31,DSTAR*'");
				db.execSQL("ALTER TABLE ApplicationSettings ADD symbol INTEGER not null default 0");
				db.execSQL("ALTER TABLE ApplicationSettings ADD symbol_direct1 INTEGER not null default 0");
				db.execSQL("ALTER TABLE ApplicationSettings ADD symbol_direct2 INTEGER not null default 0");
				// Location columns for pictures; existing rows get empty strings rather than null.
				db.execSQL("ALTER TABLE PictureQueue ADD latitude TEXT not null default ''");
				db.execSQL("ALTER TABLE PictureQueue ADD longitude TEXT not null default ''");
				db.execSQL("ALTER TABLE PictureSave ADD latitude TEXT not null default ''");
				db.execSQL("ALTER TABLE PictureSave ADD longitude TEXT not null default ''");
				// Rebuilt here even though case 9 rebuilds it again, so the view is defined after
				// this case's schema changes.
				db.execSQL("DROP View IF EXISTS V_ElviVio_All");
				// 　受信メッセージビュー再生成
				call = new StringBuilder();
				call.append("CREATE VIEW V_ElviVio_All as");
				call.append(" select base.*, ur.name as caller_name, ifnull(ur.caller_category,'') as caller_category");
				call.append(", urp.name as called_name, rp.repeater_name as rxrpt_name, rp.frequency as rxrpt_frequency");
				call.append(" from");// テーブル結合
				call.append(" (");
				call.append("(");
				call.append(" (select *, case when rxrpt2 <> '' then rxrpt2 else frequency end as rxrpt from ElviVio) ");// 上記を参照用にする
				call.append(" as base");// base用(×N)
				call.append(" left outer join ");
				call.append(" ( select callsign, max(name) as name, min(caller_category) as caller_category from ");// 　ｒｕｒ参照用副問い合わせ先
				call.append("( select personal_call_sign as callsign, personal_name as name, 'your' as caller_category from YourCallsign");// 自局
				call.append(" union all");// 連結
				
				call.append(" select repeater_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList");// RPT局（ダミー値設定）
				call.append(" where repeater_call_sign <> '' and mode='DV'");
				
				call.append(" union all");// 連結
				
				call.append(" select gateway_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList");// RPT局(GW)（ダミー値設定）
				call.append(" where gateway_call_sign <> '' and mode='DV'");
				call.append(" ) group by callsign");// 　(+)ｒｕｒ参照用副問い合わせ先
				
				call.append(" ) as ur");// (+)ur用
				call.append(" on base.caller = ur.callsign)");
				call.append(" left outer join ");
				
				call.append(" (select *, case when repeater_call_sign <> '' then repeater_call_sign else frequency end as rxrpt,");
				call.append(" case when gateway_call_sign <> '' then gateway_call_sign else '123456789' end as gw from RepeaterList");// 　rp参照用副問い合わせ先
				call.append(" where mode='DV'");
				
				call.append(" ) as rp ");// )rp用
				call.append(" on (base.rxrpt = rp.rxrpt)");
				call.append(") left outer join ");
				
				call.append(" ( select callsign, max(name) as name from ");// 　urp参照用副問い合わせ先
				call.append("( select personal_call_sign as callsign, personal_name as name from YourCallsign");// 着信後方局(自局用)
				call.append(" union all");// 連結
				
				call.append(" select repeater_call_sign as callsign, repeater_name as name from RepeaterList");// 着信後方局(RPT局用)
				call.append(" where repeater_call_sign <> '' and mode='DV'");
				call.append(" ) group by callsign");// 　(+)urp参照用副問い合わせ
				call.append(" ) as urp");// (+)urp用
				
				call.append(" on base.called = urp.callsign");
				// RepeaterListUrl is created here for databases from version 7 or earlier,
				// matching the table onCreate makes for new files.
				db.execSQL(call.toString());
				// 　リピーターリストURLテーブルの追加
				db.execSQL( "CREATE TABLE "
						+ "RepeaterListUrl ("
						+ "_id INTEGER primary key autoincrement not null,"			// 自動採番（PK)
						+ "url_site_name TEXT not null,"							// サイト名
						+ "url_link TEXT not null,"									// 送信先URL
						+ "url_datetime TEXT not null)"								// 送信日時
				);
			// Reached by every oldVersion from 1 to 8; it only rewrites existing RepeaterList data
			// and changes no schema.
			case 8:
				// The instance is created and discarded; only the static normalizeUtcOffsets call acts
				// on db.
				new RepeaterListTblCtl();
				// normalizeUtcOffsets receives the upgrade's own db handle, so its changes happen
				// inside the same upgrade.
				RepeaterListTblCtl.normalizeUtcOffsets(db);
			// The view is rebuilt once more at the end so it reflects every column added by
			// earlier cases; any later case that alters ElviVio, YourCallsign or RepeaterList
			// needs the same rebuild.
			case 9:
				// Reached by every oldVersion from 1 to 9, so every upgraded database ends with
				// this definition of V_ElviVio_All.
				db.execSQL("DROP View IF EXISTS V_ElviVio_All");
				// 　受信メッセージビュー再生成
				call = new StringBuilder();
				call.append("CREATE VIEW V_ElviVio_All as");
				call.append(" select base.*, ur.name as caller_name, ifnull(ur.caller_category,'') as caller_category");
				call.append(", urp.name as called_name, rp.repeater_name as rxrpt_name, rp.frequency as rxrpt_frequency");
				call.append(" from");// テーブル結合
				call.append(" (");
				call.append("(");
				call.append(" (select *, case when rxrpt2 <> '' then rxrpt2 else frequency end as rxrpt from ElviVio) ");// 上記を参照用にする
				call.append(" as base");// base用(×N)
				call.append(" left outer join ");
				call.append(" ( select callsign, max(name) as name, min(caller_category) as caller_category from ");// 　ｒｕｒ参照用副問い合わせ先
				call.append("( select personal_call_sign as callsign, personal_name as name, 'your' as caller_category from YourCallsign");// 自局
				call.append(" union all");// 連結
				
				call.append(" select repeater_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList");// RPT局（ダミー値設定）
				call.append(" where repeater_call_sign <> '' and mode='DV'");
				
				call.append(" union all");// 連結
				
				call.append(" select gateway_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList");// RPT局(GW)（ダミー値設定）
				call.append(" where gateway_call_sign <> '' and mode='DV'");
				call.append(" ) group by callsign");// 　(+)ｒｕｒ参照用副問い合わせ先
				
				call.append(" ) as ur");// (+)ur用
				call.append(" on base.caller = ur.callsign)");
				call.append(" left outer join ");
				
				call.append(" (select *, case when repeater_call_sign <> '' then repeater_call_sign else frequency end as rxrpt,");
				call.append(" case when gateway_call_sign <> '' then gateway_call_sign else '123456789' end as gw from RepeaterList");// 　rp参照用副問い合わせ先
				call.append(" where mode='DV'");
				
				call.append(" ) as rp ");// )rp用
				call.append(" on (base.rxrpt = rp.rxrpt)");
				call.append(") left outer join ");
				
				call.append(" ( select callsign, max(name) as name from ");// 　urp参照用副問い合わせ先
				call.append("( select personal_call_sign as callsign, personal_name as name from YourCallsign");// 着信後方局(自局用)
				call.append(" union all");// 連結
				
				call.append(" select repeater_call_sign as callsign, repeater_name as name from RepeaterList");// 着信後方局(RPT局用)
				call.append(" where repeater_call_sign <> '' and mode='DV'");
				call.append(" ) group by callsign");// 　(+)urp参照用副問い合わせ
				call.append(" ) as urp");// (+)urp用
				
				call.append(" on base.called = urp.callsign");
				db.execSQL(call.toString());
			}
			// Set only when all cases that ran have finished; onOpen then broadcasts UPGRADE with
			// the old version.
			state = DB_STATE.UPGRADE;
		} catch (Exception e) {
			String exString = e.getMessage();
			// Any failed statement skips the rest of the cases; the exception is swallowed and the
			// broadcast carries ERROR.
			state = DB_STATE.ERROR;
		}
	}
}
