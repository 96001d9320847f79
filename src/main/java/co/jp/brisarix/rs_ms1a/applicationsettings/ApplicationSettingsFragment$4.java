/*
 * Click handler that lets the user pick an image from another app: it prepares the fragment
 * through prepareImageSelect, then launches an ACTION_GET_CONTENT request for any image type and
 * waits for the result.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import co.jp.brisarix.library.notification.dialog.DialogBuilder;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$4
implements View.OnClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$4(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        ApplicationSettingsFragment.prepareImageSelect(this.fragment);
        String tag = ApplicationSettingsFragment.TAG;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        try {
            // The picked result comes back to the fragment's onActivityResult with request code 0.
            this.fragment.startActivityForResult(intent, 0);
            return;
        }
        catch (ActivityNotFoundException activityNotFoundException) {
            String errorTag = ApplicationSettingsFragment.TAG;
            activityNotFoundException.getMessage();
            new DialogBuilder(this.fragment.getActivity(), (WindowManager)this.fragment.getActivity().getSystemService("window")).create(this.fragment.getString(R.string.common_dlg_title_err), this.fragment.getString(R.string.common_dlg_msg_intent_error), false, false).show();
            return;
        }
    }
}
