/*
 * Number picker that restyles its text field as the base class adds it: the size is scaled to the
 * display, the text is white and the field takes no focus.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import app.callbacks.RadioDataUtils;

public class MyNumberPicker
  extends NumberPicker
{
  private Context context;
  private float textScale;
  
  public MyNumberPicker(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
  }
  
  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params)
  {
    super.addView(child, index, params);
    if ((child instanceof EditText))
    {
      // Any addView call made from inside super(...) runs before the constructor body sets this
      // field, so the child's own context is used then.
      if (this.context == null) {
        this.context = child.getContext();
      }
      WindowManager windowManager = (WindowManager)this.context.getSystemService("window");
      if ((this.context == null) || (windowManager == null)) {
        return;
      }
      // scale the picker text according to the display
      this.textScale = RadioDataUtils.INSTANCE.getScreenScale(this.context, windowManager);
      ((EditText)child).setTextSize(30.0F * this.textScale);
      ((EditText)child).setTextColor(-1);
      ((EditText)child).setFocusable(false);
    }
  }
}
