/*
 * Writes single int or boolean application settings by key through a DialogDelegate built on the
 * application context, returning whether the write succeeded.
 */
package co.jp.brisarix.rs_ms1a.data;

import android.content.Context;

import app.dialog.DialogDelegate;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;

/**
 * ApplicationSettings テーブルの1列を書き込む（DialogDelegate の設定書き込みを使う）.
 */
public final class SettingsStore {

    private final DialogDelegate writer;

    public SettingsStore(Context context) {
        // The application object must be an RsMs1aApplication, or the cast throws.
        this.writer = new DialogDelegate(14, (RsMs1aApplication) context.getApplicationContext());
    }

    /** @return 書き込めたらtrue */
    public boolean putInt(String key, int value) {
        // saveIntSetting takes the value before the key, unlike saveBoolSetting.
        return writer.saveIntSetting(value, key);
    }

    /** @return 書き込めたらtrue */
    public boolean putBoolean(String key, boolean value) {
        return writer.saveBoolSetting(key, value);
    }
}
