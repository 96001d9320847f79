package co.jp.brisarix.rs_ms1a.approot;

import androidx.appcompat.app.AppCompatActivity;

/**
 * メイン画面. ドロワーの各メニュー (MyMenu) の画面を切り替えて表示する.
 */
public class MainActivity extends AppCompatActivity {
}
