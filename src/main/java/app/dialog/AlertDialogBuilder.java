/*
 * Builds AlertDialogs whose title and body text are scaled by a screen factor from
 * RadioDataUtils.getScreenScale. Callers set the public listener and label fields first, then call
 * one create method. Each method recomputes textScale before applyTitle reads it and adds buttons
 * from those fields. It then builds the dialog, routes a cancel to negativeListener through
 * setCancelListener, and attaches a DialogTextSizer made with this builder as the show listener.
 * The fields are read at create time, so reassigning one later does not change a dialog already
 * built.
 */
package app.dialog;

import app.callbacks.RadioDataUtils;
import app.dialogs.DialogClickListener;
import app.dialogs.SelectableEntryAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import co.jp.brisarix.rs_ms1a.R;

public final class AlertDialogBuilder {
   public final Activity activity;
   public final WindowManager windowManager;
   /**
    * Screen-dependent text factor, reset by every create method; body text uses 25 times it in sp,
    * and titles use 28 times it converted to pixels.
    */
   public float textScale;
   /**
    * Row to preselect in createListDialog; the default -1, or any negative value, switches the
    * list to multiple choice instead.
    */
   public int checkedItem = -1;
   public AdapterView.OnItemClickListener itemClickListener;
   // Second name for the row listener of createListDialog, used by the dialogs of the radio screens.
   public AdapterView.OnItemClickListener itemListener;
   /**
    * The button listeners are read when a create method runs, so they must be assigned before it;
    * a null listener still produces the button.
    */
   public DialogInterface.OnClickListener positiveListener;
   public DialogInterface.OnClickListener negativeListener;
   /**
    * When non-null, every create method adds a neutral button labelled neutralText.
    */
   public DialogClickListener neutralListener;
   /**
    * Used only by createItemsDialog, as the click listener for the adapter's items.
    */
   public DialogInterface.OnClickListener dismissListener;
   public String neutralText;
   /**
    * Opaque white, applied only to the message text of createDialog.
    */
   public final int textColor = 0xFFFFFFFF;

   public AlertDialogBuilder(final Activity activityArg) {
      activity = activityArg;
      windowManager = activity.getWindowManager();
   }

   final public AlertDialog createMessageDialog(String title, String message, boolean isConfirmation) {
      // Gives a dialog that cannot be cancelled, always has a positive button, and has a negative
      // button only when isConfirmation is true, both with default labels.
      return createDialog(title, message, false, true, isConfirmation, null, null);
   }

   // The radio screens call the seven-argument form createMessageDialog.
   final public AlertDialog createMessageDialog(String title, String message, boolean cancelable, boolean showPositive, boolean showNegative, String yesString, String noString) {
      return createDialog(title, message, cancelable, showPositive, showNegative, yesString, noString);
   }

   final public AlertDialog createDialog(String title, String message, boolean cancelable, boolean showPositive, boolean showNegative, String yesString, String noString) {
      // Computed first because applyTitle reads textScale.
      textScale = RadioDataUtils.getScreenScale(activity, windowManager);
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      applyTitle(builder, title);
      float density = activity.getResources().getDisplayMetrics().density;
      TextView textView = new TextView(activity);
      textView.setTextColor(textColor);
      textView.setTextSize(25.0F * textScale);
      // Converts 10 dp to pixels with rounding, e.g. density 2.0 gives 20.5, which truncates to
      // 20; the value pads all four sides.
      int horizontalPadding = ((int)(10.0F * density + 0.5F));
      textView.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
      textView.setGravity(Gravity.FILL_HORIZONTAL);
      textView.setText(message);
      ScrollView scrollView = new ScrollView(activity);
      scrollView.addView(textView);
      // content view of the dialog
      builder.setView(scrollView);
      if (showPositive) {
         // A null label falls back to the default OK label instead of custom text.
         if (yesString != null) {
            builder.setPositiveButton(yesString, positiveListener);
         } else {
            builder.setPositiveButton(R.string.ok, positiveListener);
         }
      }
      if (showNegative) {
         if (noString != null) {
            builder.setNegativeButton(noString, negativeListener);
         } else {
            builder.setNegativeButton(R.string.cancel, negativeListener);
         }
      }
      if (neutralListener != null) {
         builder.setNeutralButton(neutralText, neutralListener);
      }
      builder.setCancelable(cancelable);
      AlertDialog dialog = builder.create();
      // Must follow create(), because the cancel listener is set on the built dialog.
      setCancelListener(dialog);
      dialog.setOnShowListener(new DialogTextSizer(this));
      return dialog;
   }

   public final AlertDialog createItemsDialog(final String title, final SelectableEntryAdapter adapter) {
      textScale = RadioDataUtils.getScreenScale(activity, windowManager);
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      applyTitle(builder, title);
      DialogInterface.OnClickListener itemsListener = dismissListener;
      // item adapter and its click listener
      builder.setAdapter(adapter, itemsListener);
      builder.setNegativeButton(R.string.cancel, negativeListener);
      if (neutralListener != null) {
         builder.setNeutralButton(neutralText, neutralListener);
      }
      builder.setCancelable(false);
      AlertDialog dialog = builder.create();
      setCancelListener(dialog);
      dialog.setOnShowListener(new DialogTextSizer(this));
      return dialog;
   }

   public final AlertDialog createListDialog(String title, ListAdapter listAdapter, boolean yes, String positiveText, String negativeText) {
      textScale = RadioDataUtils.getScreenScale(activity, windowManager);
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      applyTitle(builder, title);
      ListView listView = new ListView(activity);
      listView.setAdapter(listAdapter);
      listView.setScrollingCacheEnabled(false);
      // itemClickListener takes precedence when both are set; if both are null, rows get no click
      // handling.
      listView.setOnItemClickListener(itemClickListener != null ? itemClickListener : itemListener);
      // For example, checkedItem 3 checks and scrolls to row 3 in single-choice mode, while -1
      // checks nothing and lets several rows be checked.
      if (checkedItem >= 0) {
         listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
         listView.setItemChecked(checkedItem, true);
         listView.setSelection(checkedItem);
      } else {
         listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      }
      builder.setView(listView);
      if (yes) {
         if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
         } else {
            builder.setPositiveButton(R.string.ok, positiveListener);
         }
      }
      // Unlike the positive button, the negative button is always added here, with the Cancel
      // label when negativeText is null.
      if (negativeText != null) {
         builder.setNegativeButton(negativeText, negativeListener);
      } else {
         builder.setNegativeButton(R.string.cancel, negativeListener);
      }
      if (neutralListener != null) {
         builder.setNeutralButton(neutralText, neutralListener);
      }
      builder.setCancelable(false);
      AlertDialog dialog = builder.create();
      setCancelListener(dialog);
      dialog.setOnShowListener(new DialogTextSizer(this));
      return dialog;
   }

   public final AlertDialog createViewDialog(String title, View dialogView, boolean yes, boolean no, String negativeText) {
      textScale = RadioDataUtils.getScreenScale(activity, windowManager);
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      applyTitle(builder, title);
      builder.setView(dialogView);
      if (yes) {
         // Always uses the default OK label, since this form takes no positive text.
         builder.setPositiveButton(R.string.ok, positiveListener);
      }
      if (no) {
         if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
         } else {
            builder.setNegativeButton(R.string.cancel, negativeListener);
         }
      }
      if (neutralListener != null) {
         builder.setNeutralButton(neutralText, neutralListener);
      }
      builder.setCancelable(false);
      AlertDialog dialog = builder.create();
      setCancelListener(dialog);
      dialog.setOnShowListener(new DialogTextSizer(this));
      return dialog;
   }

   /** The radio screens' name for createLayoutDialog (a layout with OK and Cancel buttons). */
   public final AlertDialog createViewDialog(String title, ViewGroup layoutView, boolean yes, String yesText, String noText) {
      return createLayoutDialog(title, layoutView, yes, yesText, noText);
   }

   public final AlertDialog createLayoutDialog(String title, ViewGroup layoutView, boolean yes, String yesText, String noText) {
      textScale = RadioDataUtils.getScreenScale(activity, windowManager);
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      // applyTitle reads title.length(), so it needs a non-null title; null is replaced by an
      // empty string here, while the other create methods pass the title unchecked.
      if (title == null) {
         applyTitle(builder, "");
      } else {
         applyTitle(builder, title);
      }
      ViewGroup layout = layoutView;
      builder.setView(layout);
      int childCount = layout.getChildCount();
      // Only direct children are resized, so TextViews inside nested groups keep their size;
      // TextView subclasses such as buttons also pass the check.
      for (int i = 0; i < childCount; ++i) {
         View child = layout.getChildAt(i);
         if (child instanceof TextView) {
            ((TextView)child).setTextSize(25.0F * textScale);
         }
      }
      if (yes) {
         if (yesText != null) {
            builder.setPositiveButton(yesText, positiveListener);
         } else {
            builder.setPositiveButton(R.string.ok, positiveListener);
         }
      }
      if (noText != null) {
         builder.setNegativeButton(noText, negativeListener);
      } else {
         builder.setNegativeButton(R.string.cancel, negativeListener);
      }
      if (neutralListener != null) {
         builder.setNeutralButton(neutralText, neutralListener);
      }
      builder.setCancelable(false);
      AlertDialog dialog = builder.create();
      setCancelListener(dialog);
      dialog.setOnShowListener(new DialogTextSizer(this));
      return dialog;
   }

   /**
    * Without a negative listener, a cancel gets no handler from this method.
    */
   public final void setCancelListener(AlertDialog dialog) {
      if (negativeListener != null) {
         // CancelListener receives both the listener and the dialog it belongs to.
         dialog.setOnCancelListener(new CancelListener(negativeListener, dialog));
      }
   }

   public final void applyTitle(final AlertDialog.Builder builder, final String title) {
      float scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
      SpannableStringBuilder spannableTitle = new SpannableStringBuilder(title);
      // The span covers the whole title at 28 × textScale × scaledDensity pixels, e.g. 28 × 1.0 ×
      // 3.0 = 84.
      spannableTitle.setSpan(new AbsoluteSizeSpan((int)(28.0F * textScale * scaledDensity)), 0, title.length(), 18);
      builder.setTitle(spannableTitle);
   }
}
