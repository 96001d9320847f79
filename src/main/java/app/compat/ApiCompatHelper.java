/*
 * Thin static forwarders to platform calls. They cover five setters on a WindowInsets.Builder, two
 * builder factories, saving RecyclerView styleable attributes and binding a service with an
 * executor. Each method makes only the one call it wraps and keeps no state. Insets can be built
 * by creating a builder with either factory and then applying the setters in any order.
 */
package app.compat;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.Executor;

public abstract class ApiCompatHelper {
   public static void setMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setMandatorySystemGestureInsets(insets);
   }

   public static void setTappableInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setTappableElementInsets(insets);
   }

   public static WindowInsets.Builder newInsetsBuilder() {
      return new android.view.WindowInsets.Builder();
   }

   public static WindowInsets.Builder newInsetsBuilderFrom(WindowInsets insets) {
      return new android.view.WindowInsets.Builder(insets);
   }

   public static void setSystemInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setSystemWindowInsets(insets);
   }

   /**
    * Passes 0 as the final default-style-resource argument, so only defStyleAttr feeds the saved
    * attribute data.
    */
   public static void saveStyleableAttributes(RecyclerView recyclerView, Context context, int[] attrs, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr) {
      recyclerView.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, defStyleAttr, 0);
   }

   /**
    * The platform call takes flags and the executor before the connection, so the arguments are
    * reordered here; its bind result is returned unchanged.
    */
   public static boolean bindServiceCompat(Context context, Intent serviceIntent, ServiceConnection conn, int flags, Executor executor) {
      return context.bindService(serviceIntent, flags, executor, conn);
   }

   public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setStableInsets(insets);
   }

   public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setSystemGestureInsets(insets);
   }
}
