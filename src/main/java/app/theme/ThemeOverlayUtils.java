package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import j.d_2;

public abstract class ThemeOverlayUtils {
   // Note: themeAttributes should be listed in the order of order of precedence. Attrs with higher
   // priority should have lower indices
   public static final int[] themeAttrs = {
      android.R.attr.theme,
      e1.a_2.theme
   };

   public static final int[] overlayAttrs = {
      e1.a_2.materialThemeOverlay
   };

   /**
    * Wraps the context with materialThemeOverlay only when one is set and not already applied.
    */
   public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      int themeEnforcementAttrIndex =  0;
      TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
      int themeOverlayRes = a.getResourceId(themeEnforcementAttrIndex, 0);
      a.recycle();

      // This check prevents wrapping the same overlay twice when the context already carries it in
      // field a.
      boolean ctxWrapped = context instanceof d_2 && ((d_2)context).a == themeOverlayRes;
      if (themeOverlayRes == 0 || ctxWrapped) {
         // Do not wrap the theme if there is no theme overlay to apply or the
         // context is already wrapped
         return context;
      }

      d_2 wrappedContext = new d_2(context, themeOverlayRes);

      // obtain the original themes used to create the context
      int originalThemeId = 0;
      TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);

      int length = themeAttrs.length;
      // The first non-zero id wins, so android:theme takes precedence over the app theme
      // attribute.
      for (int i = 0; i < length; i++) {
         int value = ta.getResourceId(i, 0);
         if (value != 0) {
            originalThemeId = value;
            break;
         }
      }
      ta.recycle();

      // apply original themes, with a higher priority than themeOverlayRes
      if (originalThemeId != 0) {
         // The force flag is true, so the view's own theme overrides the overlay's values.
         wrappedContext.getTheme().applyStyle(originalThemeId, true);
      }

      return wrappedContext;
   }
}
