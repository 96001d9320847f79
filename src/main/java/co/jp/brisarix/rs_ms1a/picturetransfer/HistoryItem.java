package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.graphics.Bitmap;

/**
 * 履歴アイテム
 */
public final class HistoryItem {
    /**
     * コールサイン
     */
    public String callsign;
    /**
     * 日時
     */
    public String dateTime;
    /**
     * 宛先コールサイン
     */
    public String destCallsign;
    /**
     * メッセージ
     */
    public String message;
    /**
     * シーケンス
     */
    public int sequence;
    /**
     * パス
     */
    public String path;
    /**
     * サムネイルパス
     */
    public String thumbnailPath;
    /**
     * サムネイルイメージ
     */
    public Bitmap thumbnail;
}
