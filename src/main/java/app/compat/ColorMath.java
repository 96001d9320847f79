/*
 * Color arithmetic on packed ARGB ints: converting XYZ to sRGB, compositing with alpha, and
 * replacing alpha. compositeColors works out the result alpha once and passes it to blendChannel
 * for each of red, green and blue, so all three channels share one denominator.
 */
package app.compat;

import android.graphics.Color;

public abstract class ColorMath {
   public static final ThreadLocal threadLocalBuffer = new ThreadLocal();

   /**
    * Applies a linear XYZ-to-RGB matrix to inputs scaled so that white has Y near 100, then the
    * piecewise sRGB gamma curve, then clamps each channel to 0..255. For example, (95.047, 100,
    * 108.883) gives linear values of about 1.0 each and so near-white 255s, while (0, 0, 0) gives
    * black.
    */
   public static int xyzToColor(double x, final double y, double z) {
      double red1 = (3.2406 * x + -1.5372 * y + -0.4986 * z) / 100.0;
      double green1 = (-0.9689 * x + 1.8758 * y + 0.0415 * z) / 100.0;
      double blue1 = (0.0557 * x + -0.204 * y + 1.057 * z) / 100.0;
      double green = green1 > 0.0031308 ? 1.055 * Math.pow(green1, 1.0 / 2.4) - 0.055 : 12.92 * green1;
      double red = red1 > 0.0031308 ? 1.055 * Math.pow(red1, 1.0 / 2.4) - 0.055 : red1 * 12.92;
      double blue = blue1 > 0.0031308 ? 1.055 * Math.pow(blue1, 1.0 / 2.4) - 0.055 : blue1 * 12.92;
      int redInt = (int)Math.round(red * 255.0);
      if (redInt < 0) {
         redInt = 0;
      } else {
         redInt  = Math.min(redInt, 255);
      }
      int greenInt = (int)Math.round(green * 255.0);
      if (greenInt < 0) {
         greenInt = 0;
      } else {
         greenInt  = Math.min(greenInt, 255);
      }
      int blueInt = (int)Math.round(blue * 255.0);
      if (blueInt < 0) {
         blueInt = 0;
      } else {
         blueInt  = Math.min(blueInt, 255);
      }
      return Color.rgb(redInt, greenInt, blueInt);
   }

   /**
    * Composites the first color over the second.
    */
   public static int compositeColors(int backgroundColor, int foregroundColor) {
      int opaque = 255;
      int foregroundAlpha = Color.alpha(foregroundColor);
      int backgroundAlpha = Color.alpha(backgroundColor);
      // If the first color has alpha 255, the result is 255 whatever the second alpha is; if the
      // first has alpha 0, the result alpha equals the second color's alpha.
      int compositeAlpha = opaque - (opaque - backgroundAlpha) * (opaque - foregroundAlpha) / opaque;
      int r = blendChannel(Color.red(backgroundColor), backgroundAlpha, Color.red(foregroundColor), foregroundAlpha, compositeAlpha);
      int g = blendChannel(Color.green(backgroundColor), backgroundAlpha, Color.green(foregroundColor), foregroundAlpha, compositeAlpha);
      int b = blendChannel(Color.blue(backgroundColor), backgroundAlpha, Color.blue(foregroundColor), foregroundAlpha, compositeAlpha);
      return Color.argb(compositeAlpha, r, g, b);
   }

   /**
    * The "background" channel is weighted fully, so it is the one drawn on top: with background
    * alpha 255 the result is (255*255*c)/(255*255) = c. Integer division truncates, and a zero
    * composite alpha returns 0 early rather than dividing by zero.
    */
   public static int blendChannel(int backgroundChannel, int backgroundAlpha, int foregroundChannel, int foregroundAlpha, int compositeAlpha) {
      int opaque = 255;
      if (compositeAlpha == 0) {
         return 0;
      } else {
         // Composite using pre-multiplied alpha
         int weightedFgChannel = foregroundChannel * foregroundAlpha;
         int weightedBgChannel = opaque * backgroundChannel * backgroundAlpha;
         int invAlpha = opaque - backgroundAlpha;
         return (weightedBgChannel + invAlpha * weightedFgChannel) / (opaque * compositeAlpha);
      }
   }

   public static int setAlpha(int color, int alpha) {
      if (alpha >= 0 && alpha <= 255) {
         // Keeps the low 24 RGB bits and replaces the top byte, so setAlpha(0x12345678, 0x80)
         // gives 0x80345678; any alpha of 128 or more makes the int negative.
         return alpha << 24 | color & 16777215;
      } else {
         throw new IllegalArgumentException("alpha must be between 0 and 255.");
      }
   }
}
