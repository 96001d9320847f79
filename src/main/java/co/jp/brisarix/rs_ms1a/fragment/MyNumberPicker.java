/*
 * Restyles the text field that NumberPicker adds as a child. Whenever an EditText is added, its
 * text is scaled to the screen, coloured white and made unfocusable. Everything else about the
 * picker is left to the base class.
 */
package co.jp.brisarix.rs_ms1a.fragment;

import app.callbacks.RadioDataUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;

public class MyNumberPicker extends NumberPicker {

    public Context context;

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    final public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText) {
            // addView can run from the superclass constructor, before this.context is assigned, so
            // the child's own context is used in that case.
            if( context == null ){
                context = child.getContext();
            }
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if( context != null && wm != null ) {
                float scale = RadioDataUtils.getScreenScale(context, wm);
                ((EditText) child).setTextSize(30f * scale);
                ((EditText) child).setTextColor(Color.WHITE);
                child.setFocusable(false);
            }
        }
    }

}
