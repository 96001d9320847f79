/*
 * Lists the three choices Camera, Gallery and Clear, each with a fixed int value from 0 to 2.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

/**
 * 画像送信ダイアログの項目
 */
enum SelectImageDialog$Companion$SendPicDlgItem {
    /**
     * カメラで撮影
     */
    Camera(0),
    /**
     * ギャラリー
     */
    Gallery(1),
    /**
     * クリア
     */
    Clear(2);

    /**
     * 値
     */
    public final int value;

    /**
     * コンストラクタ
     */
    SelectImageDialog$Companion$SendPicDlgItem(int value) {
        this.value = value;
    }

}
