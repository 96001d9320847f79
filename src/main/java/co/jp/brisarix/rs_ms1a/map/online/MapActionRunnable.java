package co.jp.brisarix.rs_ms1a.map.online;

import android.app.AlertDialog;
import android.app.Dialog;

import co.jp.brisarix.rs_ms1a.app.AppSupport;

import dialogs.ProgressDialogHelper;
import state.MapStates;
import widget.MarkerProgressDialog;

/**
 * One runnable for several map actions chosen by kind; any kind above 3 runs the update.
 */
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
         ProgressDialogHelper progressDialog = fragment.progressDialog;
         if(progressDialog != null) {
            progressDialog.show(fragment.s());
         }

         return;
      }
      case 1: {
         ProgressDialogHelper progressDialog = fragment.progressDialog;
         if(progressDialog != null) {
            Dialog shown = (Dialog)progressDialog.dialog;
            if(shown != null && shown.isShowing()) {
               ((Dialog)progressDialog.dialog).dismiss();
            }
         }

         return;
      }
      case 2: {
         // The options task starts only while connected; otherwise the request is dropped.
         if(AppSupport.getConnection().isConnected()) {
            androidx.lifecycle.o_2 scope = androidx.lifecycle.O_2.e(fragment);
            e2.d_2 dispatcher = Y1.I_2.a;
            Y1.y_2 coroutineName = new Y1.y_2("MapMainFragment(onOptionsItemSelected)");
            Y1.A_2.k(scope, android.support.v4.media.session.a_2.N(dispatcher, coroutineName), new OptionsItemSelectedTask(fragment, null), 2);
         }

         return;
      }
      case 3: {
         MarkerProgressDialog dlgMarkerProgress = fragment.dlgMarkerProgress;
         Dialog shown = (AlertDialog)dlgMarkerProgress.dialog;
         if(shown != null) {
            shown.dismiss();
         }

         // Cleared so a later check sees no dialog open.
         dlgMarkerProgress.dialog = null;
         // Clears the pending update state once the marker progress dialog is gone
         fragment.updateState = MapStates.IDLE;
         fragment.needsUpdate = false;
         fragment.needsRedraw = false;
         // All pending flags are reset, so the camera idle listener will not start another update.
         fragment.needsReload = false;
         return;
      }
      default:
         fragment.performUpdate();
      }
   }
}
