/*
 * Packs several fragment actions into one Runnable, chosen by kind, so that each can be posted and
 * run later. Kinds 0 and 1 show and hide the loading dialog. Kind 2 starts a background load of
 * the last position, but only when the radio is connected. Kind 3 closes the marker progress
 * dialog and clears every pending update flag, and any other kind runs performUpdate.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import android.app.Dialog;

import co.jp.brisarix.rs_ms1a.app.AppSupport;

import app.dialog.DialogDelegate;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.LifecycleOwnerKt;

public final class MapActionRunnable implements Runnable {
   public final int kind;
   public final MapMainFragment fragment;

   public MapActionRunnable(MapMainFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      MapMainFragment fragment = this.fragment;
      switch(this.kind) {
      case 0: {
         DialogDelegate loadingDialog = fragment.loadingDialog;
         if(loadingDialog != null) {
            loadingDialog.showDialog(fragment.requireActivity());
         }

         return;
      }
      case 1: {
         DialogDelegate loadingDialog = fragment.loadingDialog;
         if(loadingDialog != null) {
            Dialog shown = (Dialog)loadingDialog.target;
            // Dismisses only a dialog that is currently showing; the delegate keeps its target.
            if(shown != null && shown.isShowing()) {
               ((Dialog)loadingDialog.target).dismiss();
            }
         }

         return;
      }
      case 2: {
         if(AppSupport.getRadioCommander().isConnected()) {
            // Launched in the fragment's lifecycle scope, so it is cancelled when that lifecycle
            // ends; it runs on the default background dispatcher under a name that helps in
            // debugging.
            CoroutineName coroutineName = new CoroutineName("MapMainFragment(onOptionsItemSelected)");
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getDefault().plus(coroutineName), CoroutineStart.DEFAULT, new LoadLastPositionCoroutine(fragment, null));
         }

         return;
      }
      case 3: {
         DialogDelegate dlgMarkerProgress = fragment.dlgMarkerProgress;
         Dialog shown = (Dialog)dlgMarkerProgress.target;
         if(shown != null) {
            shown.dismiss();
         }

         // Forgets the dismissed dialog along with resetting the flags below.
         dlgMarkerProgress.target = null;
         // Clears the pending update state once the marker progress dialog is gone
         fragment.updateState = MapStates.IDLE;
         fragment.needsUpdate = false;
         fragment.needsRedraw = false;
         fragment.needsReload = false;
         return;
      }
      default:
         fragment.performUpdate();
      }
   }
}
