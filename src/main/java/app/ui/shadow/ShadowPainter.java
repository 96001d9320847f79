/*
 * Sets up the paints and colors used to draw shadows. These are three shades of black at alpha 68,
 * 20 and 0, a fully transparent paint, a paint in the medium shade, and dithered fill paints for
 * corners and edges. The shared static color arrays start zero-filled, and the position arrays
 * give gradient stop offsets.
 */
package app.ui.shadow;

import android.graphics.Paint;
import android.graphics.Path;

import app.compat.ColorMath;

public final class ShadowPainter {
   public static final int[] fourStopColors = new int[4];
   /**
    * Two leading zeros put the first two of the four colors at the same offset.
    */
   public static final float[] fourStopPositions = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
   public static final int[] threeStopColors = new int[3];
   public static final float[] threeStopPositions = new float[]{0.0F, 0.5F, 1.0F};
   public final Paint cornerShadowPaint;
   public final Paint edgeShadowPaint;
   public final int lightShadowColor;
   public final int mediumShadowColor;
   public final Paint shadowPaint;
   public final Path shadowPath = new Path();
   public final int shadowStartColor;
   public final Paint transparentPaint = new Paint();

   public ShadowPainter() {
      this.shadowPaint = new Paint();
      // -16777216 is opaque black. Alpha 68 of 255 gives the medium shade, 20 the light one, and 0
      // the transparent start color.
      this.mediumShadowColor = ColorMath.setAlpha(-16777216, 68);
      this.lightShadowColor = ColorMath.setAlpha(-16777216, 20);
      this.shadowStartColor = ColorMath.setAlpha(-16777216, 0);
      this.shadowPaint.setColor(this.mediumShadowColor);
      this.transparentPaint.setColor(0);
      // Flag 4 is Paint's dither flag.
      Paint cornerPaint = new Paint(4);
      this.cornerShadowPaint = cornerPaint;
      this.cornerShadowPaint.setStyle(Paint.Style.FILL);
      // The edge paint copies the corner paint's flags and fill style at this moment; later
      // changes to either paint do not carry over to the other.
      this.edgeShadowPaint = new Paint(this.cornerShadowPaint);
   }
}
