/*
 * A NumberPicker that styles its input field and locks it against typing as it is added. For an
 * EditText child, addView sets the text size to 30 times the RadioDataUtils.getScreenScale factor,
 * makes the text white and turns off focus. All three changes are skipped when no WindowManager is
 * returned.
 */
package co.jp.brisarix.rs_ms1a.custom;

import app.callbacks.RadioDataUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * 入力欄の文字サイズと色を設定し、編集不可にする NumberPicker
 */
public class CustomNumberUneditablePicker extends NumberPicker {

    /**
     * Constructor
     *
     * @param context context
     * @param attrs   attribute set
     */
    public CustomNumberUneditablePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called for every child the picker adds; only an EditText child is changed, and only after
     * the superclass has attached it.
     */
    @Override
    /**
     * View 追加
     *
     * @param child View
     * @param index Index
     * @param params  ViewGroup.LayoutParams
     */
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        if (child instanceof EditText) {
            Context context = child.getContext();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            if (wm != null) {
                // The scale depends on the screen; for example, a factor of 2 gives a text size of
                // 60sp.
                float scale = RadioDataUtils.getScreenScale(context, wm);

                EditText text = (EditText) child;
                text.setTextSize(30.0f * scale);
                text.setTextColor(Color.WHITE);
                // With focus off, the field cannot be typed into, so the value changes only
                // through the picker's own scrolling.
                text.setFocusable(false);
            }
        }
    }
}
