package app.dialog;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function2;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The dialog content comes entirely from callbackHolder.
 */
public final class ErrorDialog extends DialogFragment {
   public final String title;
   public final Function2 callbackHolder;
   public ErrorDialog(String titleArg, Function2 callback) {
      super();
      title = titleArg;
      callbackHolder = callback;
   }

   @Override
   public final Dialog onCreateDialog(Bundle args) {
      super.onCreateDialog(args);
      FragmentActivity host = this.requireActivity();
      AlertDialogBuilder builder = new AlertDialogBuilder(host);
      // invoke receives the host activity and a fresh builder, and its result must be a Dialog or the
      // cast fails.
      return (Dialog)callbackHolder.invoke(host, builder);
   }
}
