package co.jp.brisarix.rs_ms1a.data;

/**
 * オフライン地図管理テーブル.
 */
public final class OfflineMapRepository {
	/** OfflineMap テーブル作成SQL (AppDatabaseHelper と同じ定義). */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE OfflineMap(_id INTEGER primary key autoincrement not null, name TEXT not null default '',filepath TEXT not null default '',left_top_latitude TEXT not null default '',left_top_longitude TEXT not null default '',right_bottom_latitude TEXT not null default '',right_bottom_longitude TEXT not null default '',create_date TEXT not null default '')";
}
