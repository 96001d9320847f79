/*
 * Confirm-button listener for the two-picker symbol dialog. It saves the captured symbol index and
 * both picker values, then joins the two picked names to find the matching icon. After that it
 * closes the dialog and calls refreshSymbolIcon. Any failed save shows a single database error
 * dialog and leaves the dialog open.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.graphics.drawable.Drawable;
import android.view.View;

import co.jp.brisarix.library.util.SymbolUtils;
import co.jp.brisarix.rs_ms1a.custom.CustomNumberUneditablePicker;
import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$59 implements View.OnClickListener {
    final int symbolIndex;
    final ApplicationSettingsFragment settingsFragment;

    ApplicationSettingsFragment$59(ApplicationSettingsFragment fragment, int symbolIndex) {
      this.settingsFragment = fragment;
      this.symbolIndex = symbolIndex;
    }

    @Override
    public final void onClick(View view) {
      // Both picker values are read before any save, and each is later used as an index into
      // symbolLeftNames or symbolRightNames, so the pickers' ranges must fit those arrays.
      int leftIndex = ((CustomNumberUneditablePicker)this.settingsFragment.symbolDialog.view.findViewById(R.id.symbol_left_picker)).getValue();
      int rightIndex = ((CustomNumberUneditablePicker)this.settingsFragment.symbolDialog.view.findViewById(R.id.symbol_right_picker)).getValue();
      // The three writes run in order, and each runs only after the one before it succeeds. A
      // later failure leaves the earlier values saved.
      if (this.settingsFragment.settingsManager.setSymbolIndex(this.symbolIndex)) {
        ApplicationSettingsManager manager = this.settingsFragment.settingsManager;
        boolean leftSaved;
        if (manager.settingsDb.update("symbol_direct1", leftIndex)) {
          manager.symbolLeftIndexDirect = leftIndex;
          leftSaved = true;
        } else {
          leftSaved = false;
        }
        if (leftSaved) {
          ApplicationSettingsManager manager1 = this.settingsFragment.settingsManager;
          boolean rightSaved;
          if (manager1.settingsDb.update("symbol_direct2", rightIndex)) {
            manager1.symbolRightIndexDirect = rightIndex;
            rightSaved = true;
          } else {
            rightSaved = false;
          }
          if (rightSaved) {
            // The lookup key is the left name followed directly by the right name; for example,
            // "A" and "B" give "AB".
            String symbol = this.settingsFragment.symbolLeftNames[leftIndex] + this.settingsFragment.symbolRightNames[rightIndex];
            this.settingsFragment.symbolIconResId = SymbolUtils.getSymbolResId(symbol, this.settingsFragment.context);
            // A result of 1 from getSymbolResId clears the icon instead of loading a drawable.
            if (this.settingsFragment.symbolIconResId != 1) {
              Drawable drawable = this.settingsFragment.getResources().getDrawable(this.settingsFragment.symbolIconResId, null);
              drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
              this.settingsFragment.symbolView.setCompoundDrawables(null, null, drawable, null);
            } else {
              this.settingsFragment.symbolView.setCompoundDrawables(null, null, null, null);
            }

            this.settingsFragment.symbolDialog.dismiss();
            ApplicationSettingsFragment.refreshSymbolIcon(this.settingsFragment);
            return;
          }
        }
      }

      // Every failure path ends here, because the success path returns early.
      ApplicationSettingsFragment.showErrorDialog(this.settingsFragment, this.settingsFragment.context.getString(R.string.common_dlg_title_err), this.settingsFragment.context.getString(R.string.application_settings_db_error_message));
    }
  }
