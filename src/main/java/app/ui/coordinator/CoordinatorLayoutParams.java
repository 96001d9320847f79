/*
 * Layout parameters for children of a CoordinatorLayout. They hold gravity, anchor, keyline,
 * inset-edge and behavior settings, plus scratch fields and the flags behind
 * isBlockingInteraction. The attribute-set constructor reads these from XML. When a
 * layout_behavior name is present, it resolves it to a full class name, fetches a constructor
 * taking the context and attribute set through a per-thread cache, creates the Behavior, and tells
 * it it was attached to these params. The copy constructors only pass the source to the ViewGroup
 * base, so none of the coordinator fields are copied.
 */
package app.ui.coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import styles.Attrs;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
   public int offsetX;
   public int offsetY;
   public Behavior behavior;
   public View anchorView;
   public int anchorGravity = 0;
   /**
    * -1 means no anchor id was given, matching the attribute default read below.
    */
   public int anchorId = -1;
   public int dodgeInsetEdges = 0;
   public View dependentView;
   public boolean didBlockInteraction;
   public boolean didBlockNested;
   public boolean dirty;
   public int gravity = 0;
   public boolean hasBehavior = false;
   public int insetEdge = 0;
   public final Rect insetRect = new Rect();
   /**
    * -1 means no keyline is set.
    */
   public int keyline = -1;

   public CoordinatorLayoutParams() {
      // -2 is WRAP_CONTENT for both width and height.
      super(-2, -2);
   }

   public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);
      TypedArray array = context.obtainStyledAttributes(attrs, Attrs.CoordinatorLayout_Layout);
      this.gravity = array.getInteger(Attrs.CoordinatorLayout_Layout_android_layout_gravity, 0);
      this.anchorId = array.getResourceId(Attrs.CoordinatorLayout_Layout_layout_anchor, -1);
      this.anchorGravity = array.getInteger(Attrs.CoordinatorLayout_Layout_layout_anchorGravity, 0);
      this.keyline = array.getInteger(Attrs.CoordinatorLayout_Layout_layout_keyline, -1);
      this.insetEdge = array.getInt(Attrs.CoordinatorLayout_Layout_layout_insetEdge, 0);
      this.dodgeInsetEdges = array.getInt(Attrs.CoordinatorLayout_Layout_layout_dodgeInsetEdges, 0);
      int behaviorAttr = Attrs.CoordinatorLayout_Layout_layout_behavior;
      // hasBehavior records that the attribute was present even when its value is empty and
      // behavior stays null.
      this.hasBehavior = array.hasValue(behaviorAttr);
      if (this.hasBehavior) {
         String className = array.getString(behaviorAttr);
         String widgetPackage = CoordinatorLayout.WIDGET_PACKAGE_NAME;
         Behavior parsed;
         if (TextUtils.isEmpty(className)) {
            parsed = null;
         } else {
            // relative names resolve against the app package, bare names against the widget package
            if (className.startsWith(".")) {
               className = context.getPackageName() + className;
            } else if (className.indexOf(46) < 0) {
               String packageName = CoordinatorLayout.WIDGET_PACKAGE_NAME;
               if (!TextUtils.isEmpty(packageName)) {
                  className = packageName + "." + className;
               }
            }

            try {
               // Constructors are cached per thread by full class name, so each thread looks up a
               // given class's constructor only once.
               ThreadLocal constructorCache = CoordinatorLayout.sConstructors;
               Map constructors = (Map)constructorCache.get();
               if (constructors == null) {
                  constructors = new HashMap<>();
                  constructorCache.set(constructors);
               }

               Constructor constructor = (Constructor)constructors.get(className);
               if (constructor == null) {
                  // The class is loaded through the context's class loader without being
                  // initialized.
                  constructor = Class.forName(className, false, context.getClassLoader())
                        .getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                  constructor.setAccessible(true);
                  constructors.put(className, constructor);
               }

               parsed = (Behavior)constructor.newInstance(context, attrs);
            } catch (Exception e) {
               // Any failure, from an unknown class to a constructor that throws, surfaces as a
               // RuntimeException naming the resolved class.
               throw new RuntimeException("Could not inflate Behavior subclass " + className, e);
            }
         }

         this.behavior = parsed;
      }

      // The TypedArray is recycled only after every attribute has been read, since it must not be
      // used afterwards.
      array.recycle();
      Behavior behavior = this.behavior;
      if (behavior != null) {
         behavior.onAttachedToLayoutParams(this);
      }

   }

   public CoordinatorLayoutParams(ViewGroup.LayoutParams source) {
      super(source);
   }

   public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams source) {
      super(source);
   }

   public CoordinatorLayoutParams(CoordinatorLayoutParams source) {
      super(source);
   }

   /**
    * Type 0 reports didBlockInteraction, type 1 reports didBlockNested, and any other type reports
    * false.
    */
   public final boolean isBlockingInteraction(int type) {
      if (type != 0) {
         return type != 1 ? false : this.didBlockNested;
      } else {
         return this.didBlockInteraction;
      }
   }
}
