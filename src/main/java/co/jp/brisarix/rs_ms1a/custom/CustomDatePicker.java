/*
 * A DatePicker that searches each child layout as it is added and makes the first EditText inside
 * every NumberPicker spinner non-focusable, so the user cannot type into the date fields. All the
 * work is done in addView, and only a child with the nesting LinearLayout, then LinearLayout, then
 * NumberPicker is affected.
 */
package co.jp.brisarix.rs_ms1a.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 各 NumberPicker の EditText を編集不可にする DatePicker
 */
public class CustomDatePicker extends DatePicker {


    /**
     * Constructor
     *
     * @param context context
     * @param attrs   attribute set
     */
    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs for each child the framework adds, so the search repeats per child and changes only the
     * focus setting of matching fields.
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
        // The child is attached by the superclass first, and its subtree is searched afterwards.
        super.addView(child, index, params);

        if (child instanceof LinearLayout) {
            // Only the first child of the added LinearLayout is examined; any other nesting passes
            // through unchanged.
            View baseLayout = ((LinearLayout) child).getChildAt(0);
            if (baseLayout instanceof LinearLayout) {
                for (int i = 0; i < ((LinearLayout) baseLayout).getChildCount(); i++) {
                    View numLayout = ((LinearLayout) baseLayout).getChildAt(i);
                    if (numLayout instanceof NumberPicker) {
                        for (int j = 0; j < ((NumberPicker) numLayout).getChildCount(); j++) {
                            View editTextView = ((NumberPicker) numLayout).getChildAt(j);
                            if (editTextView instanceof EditText) {
                                Context context = child.getContext();
                                // The WindowManager is only tested for null, and that test gates
                                // the focus change.
                                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                                if (wm != null) {
                                    editTextView.setFocusable(false);
                                }
                                // Stops at the first EditText in each NumberPicker, so any later
                                // EditText children stay focusable.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

}
