/*
 * Acts on the entry chosen from a marker's item menu and then closes the fragment's menu dialog.
 * The clicked position is matched against each SelectItem's value, and the matched constant's
 * ordinal picks the action. Ordinal 0 selects the repeater at the fragment's current index, and 1
 * applies a stored repeater's settings through the main activity. Ordinal 2 opens a repeater info
 * dialog, and 3 passes the clicked item's title to the fragment. Failed lookups show an error
 * alert instead, and ordinals 0 and 1 act only when the host is a MainActivity.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import android.content.DialogInterface;
import android.content.res.Resources;

import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;

import app.dialogs.LabeledItem;
import app.dialogs.RepeaterInfoDialog;
import app.dialog.AlertDialogBuilder;
import app.radio.ChannelSettings;
import app.radio.RadioConfig;
import app.radio.RepeaterEntry;

import java.util.ArrayList;

public final class SelectItemClickListener implements DialogInterface.OnClickListener {
   public final MapMainFragment fragment;
   public final int repeaterId;
   /**
    * Menu entries in display order; only ordinal 3 reads from this list, using the clicked
    * position as the index.
    */
   public final ArrayList items;

   public SelectItemClickListener(MapMainFragment fragment, int repeaterId, ArrayList items) {
      this.fragment = fragment;
      this.repeaterId = repeaterId;
      this.items = items;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      MapMainFragment fragment = this.fragment;
      ArrayList items = this.items;
      // Finds the menu entry whose value matches the clicked position
      MapMainFragment.SelectItem[] values = MapMainFragment.SelectItem.values();
      int length = values.length;
      int position = 0;
      MainActivity activity;
      MapMainFragment.SelectItem selectItem;
      while(true) {
         activity = null;
         // Checks every constant; reaching the end with no match leaves selectItem null.
         if(position >= length) {
            selectItem = null;
            break;
         }

         selectItem = values[position];
         if(selectItem.value == which) {
            break;
         }

         position++;
      }

      if(selectItem == null) {
         // A position with no SelectItem value is thrown rather than ignored, and the menu dialog
         // is then not dismissed.
         throw new Resources.NotFoundException("No Value");
      }

      // Branches on the ordinal, not the value, so the action follows declaration order; for
      // example, whichever constant is declared third opens the info dialog, whatever value it
      // maps to.
      int ordinal = selectItem.ordinal();
      if(ordinal != 0) {
         int repeaterId = this.repeaterId;
         if(ordinal != 1) {
            if(ordinal != 2) {
               if(ordinal == 3) {
                  // Uses which as the list index, so the items list must be in the same order as
                  // the menu positions.
                  fragment.onHistoryItemSelected(((LabeledItem)items.get(which)).title);
               }
            } else {
               androidx.fragment.app.FragmentActivity host = fragment.requireActivity();
               RadioConfig radioConfig = AppSupport.getApplicationInstance().getAppSettingsMgr();
               RepeaterInfoDialog infoDialog = new RepeaterInfoDialog(host, repeaterId, radioConfig);
               // Shows the info dialog only when emptyMessageId is -1; any other value shows an
               // error alert instead.
               if(infoDialog.emptyMessageId == -1) {
                  infoDialog.show();
               } else {
                  androidx.fragment.app.FragmentActivity errorHost = fragment.requireActivity();
                  AlertDialogBuilder builder = new AlertDialogBuilder(errorHost);
                  // R.string.common_dlg_title_err
                  String title = fragment.getResources().getString(2131886331);
                  // R.string.rpinf_dlg_err_nodata
                  String message = fragment.getResources().getString(2131886853);
                  builder.createDialog(title, message, false, true, false, null, null).show();
               }
            }
         } else {
            // Looks up the stored repeater row by id; a missing row, or one whose rpt1use is not
            // 1, gets an error alert instead of being applied.
            RepeaterEntry entry = new RepeaterListTblCtl(0).getRepeaterById(fragment.requireActivity(), repeaterId);
            if(entry == null) {
               androidx.fragment.app.FragmentActivity host = fragment.requireActivity();
               AlertDialogBuilder builder = new AlertDialogBuilder(host);
               // R.string.common_dlg_title_err
               String title = fragment.getResources().getString(2131886331);
               // R.string.from_settings_msg_err
               String message = fragment.getResources().getString(2131886462);
               builder.createDialog(title, message, false, true, false, null, null).show();
            } else if(entry.rpt1use != 1) {
               androidx.fragment.app.FragmentActivity host = fragment.requireActivity();
               AlertDialogBuilder builder = new AlertDialogBuilder(host);
               // R.string.common_dlg_title_err
               String title = fragment.getResources().getString(2131886331);
               // R.string.from_settings_msg_rpt1use_err
               String message = fragment.getResources().getString(2131886464);
               builder.createDialog(title, message, false, true, false, null, null).show();
            } else {
               ChannelSettings settings = ChannelSettings.getInstance();
               androidx.fragment.app.FragmentActivity host = fragment.requireActivity();
               MainActivity mainActivity;
               // With any other host nothing is applied, and no message is shown.
               if(host instanceof MainActivity) {
                  mainActivity = (MainActivity)host;
               } else {
                  mainActivity = null;
               }

               if(mainActivity != null) {
                  // Combines the channel's display name and own call sign with the row's name,
                  // call signs, frequency, offset, mode, duplicate and both tone fields, and
                  // passes the fragment along.
                  mainActivity.setFromRepeater(settings.displayName, entry.repeaterName, entry.repeaterCallSign, entry.gatewayCallSign, settings.callsign, entry.frequency, entry.offset, entry.mode, entry.duplicate, entry.tone, entry.repeaterTone, fragment);
               }
            }
         }
      } else {
         String[] repeaterNames = fragment.repeaterNameArray;
         int index = fragment.selectedRepeaterIndex;
         // Reads the name and call sign at the same index from two parallel arrays, so both must
         // hold at least index plus one entries.
         String repeaterName = repeaterNames[index];
         String[] callSigns = fragment.callSignArray;
         String callSign = callSigns[index];
         androidx.fragment.app.FragmentActivity host = fragment.requireActivity();
         if(host instanceof MainActivity) {
            activity = (MainActivity)host;
         }

         if(activity != null) {
            activity.selectRepeater(repeaterName, callSign, true, fragment);
         }
      }

      // Runs after every ordinal that did not throw, so the menu closes even when an error alert
      // was shown.
      androidx.appcompat.app.AlertDialog selectItemsDialog = fragment.selectItemsDialog;
      if(selectItemsDialog != null) {
         selectItemsDialog.dismiss();
      }
   }
}
