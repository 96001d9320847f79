package co.jp.brisarix.rs_ms1a.data;

/**
 * 接続中の無線機の情報.
 */
public final class AppData {

    /** 無線機の CI-V アドレス（未接続なら null） */
    public byte[] civAddress;
}
