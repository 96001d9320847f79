/*
 * OK-button listener for the add-map dialog. It validates the input and then copies, imports and
 * registers the map file on a worker thread, behind a progress dialog that cannot be cancelled.
 * The worker reports back through a Handler with an error text that is empty on success. On
 * success the handler closes the dialog the way the cancel listener does. On error it shows the
 * text in a dialog whose button calls onErrorDialogDismissed.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import co.jp.brisarix.library.notification.dialog.DialogBuilder;
import co.jp.brisarix.library.util.DateUtils;
import co.jp.brisarix.library.util.FileUtils;
import co.jp.brisarix.rs_ms1a.data.OfflineMapRepository;
import co.jp.brisarix.rs_ms1a.R;

import java.io.File;
import java.util.Date;

final class ApplicationSettingsFragment$6
  implements DialogInterface.OnClickListener
{
  final ApplicationSettingsFragment settingsFragment;

  ApplicationSettingsFragment$6(ApplicationSettingsFragment fragment) {
    this.settingsFragment = fragment;
  }
  
  @Override
  public final void onClick(final DialogInterface dialog, int which) {
    // prepareMapRegistration runs before validation, so validateMapInput sees whatever it sets up.
    ApplicationSettingsFragment.prepareMapRegistration(this.settingsFragment);
    String message = ApplicationSettingsFragment.validateMapInput(this.settingsFragment, ApplicationSettingsFragment.EDIT_MODE.ADD);
    // Any non-empty message counts as a validation failure, and the method stops here before any
    // copying starts.
    if (message.length() != 0)
    {
      DialogBuilder dialogBuilder = new DialogBuilder(this.settingsFragment.getActivity(), this.settingsFragment.getActivity().getWindowManager());
      dialogBuilder.clickListener = new DialogInterface.OnClickListener()
      {
        @Override
        public final void onClick(DialogInterface errorDialog, int button)
        {
          ApplicationSettingsFragment.onErrorDialogDismissed(ApplicationSettingsFragment$6.this.settingsFragment);
        }
      };
      dialogBuilder.create(this.settingsFragment.getString(R.string.common_dlg_title_err), message, false, false).show();
      return;
    }
    this.settingsFragment.progressDialog = new ProgressDialog(this.settingsFragment.getActivity());
    this.settingsFragment.progressDialog.setMessage(this.settingsFragment.getString(R.string.application_settings_reg_map_input_file_prg_msg));
    // Style 0 is ProgressDialog.STYLE_SPINNER. Because the dialog cannot be cancelled, the user
    // waits until the worker reports back.
    this.settingsFragment.progressDialog.setProgressStyle(0);
    this.settingsFragment.progressDialog.setCancelable(false);
    this.settingsFragment.progressDialog.show();
    
    // A Handler built this way binds to the looper of the thread running onClick, so handleMessage
    // runs there and can work with the dialogs and views.
    final Handler handler = new Handler()
    {
      @Override
      public final void handleMessage(Message msg) {
        ApplicationSettingsFragment$6.this.settingsFragment.progressDialog.dismiss();
        ApplicationSettingsFragment$6.this.settingsFragment.progressDialog = null;
        // Only msg.obj is read, and an empty string means the copy, import and register steps all
        // succeeded.
        String result = msg.obj.toString();
        if (result.length() == 0)
        {
          InputMethodManager imm = (InputMethodManager)ApplicationSettingsFragment$6.this.settingsFragment.getActivity().getSystemService("input_method");
          imm.hideSoftInputFromWindow(ApplicationSettingsFragment$6.this.settingsFragment.inputView.getWindowToken(), 0);
          dialog.cancel();
          ApplicationSettingsFragment.onAddCancelled(ApplicationSettingsFragment$6.this.settingsFragment);
          return;
        }
        DialogBuilder dialogBuilder = new DialogBuilder(ApplicationSettingsFragment$6.this.settingsFragment.context, ((Activity)ApplicationSettingsFragment$6.this.settingsFragment.context).getWindowManager());
        dialogBuilder.clickListener = new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface errorDialog, int button)
          {
            ApplicationSettingsFragment.onErrorDialogDismissed(ApplicationSettingsFragment$6.this.settingsFragment);
          }
        };
        dialogBuilder.create(ApplicationSettingsFragment$6.this.settingsFragment.getString(R.string.common_dlg_title_err), result, false, false).show();
      }
    };
    String threadName = ApplicationSettingsFragment.THREAD_NAME_PREFIX + "(OfflineMap - FileCopy)";
    new Thread(new Runnable()
    {
      // 地図ファイルをコピーして登録し、失敗時はコピー先を削除する
      @Override
      public final void run() {
        ApplicationSettingsFragment fragment = ApplicationSettingsFragment$6.this.settingsFragment;
        Date date = new Date();
        // The destination folder is named from the current time by DateUtils.formatFolderName, and
        // the same Date supplies dateString, so both describe one moment.
        fragment.mapData.destinationPath = (FileUtils.INSTANCE.getStorageRoot() + "/icom/Rs_Ms1a/Map/" + DateUtils.formatFolderName(date));
        fragment.mapData.dateString = DateUtils.formatDate(date);
        
        // Each step runs only if the step before it returned an empty error string, so the first
        // non-empty text is the one reported.
        String error = ApplicationSettingsFragment.copyMapFile(fragment, fragment.mapData.sourcePath, fragment.mapData.destinationPath);
        if (error.length() == 0) {
          error = ApplicationSettingsFragment.importMapFile(fragment, fragment.mapData.sourcePath);
          if (error.length() == 0) {
            // The repository is created on first use, on this worker thread.
            if (fragment.offlineMapRepository == null) {
              fragment.offlineMapRepository = new OfflineMapRepository();
            }
            if (!fragment.offlineMapRepository.register(fragment.context, fragment.mapData)) {
              error = fragment.getString(R.string.application_settings_reg_map_add_err);
            }
          }
        }
        // On any failure the destination path is deleted, including when the copy itself is what
        // failed.
        if (error.length() != 0)
        {
          File file = new File(fragment.mapData.destinationPath);
          FileUtils.INSTANCE.deleteFile(file);
        }
        
        Message msg = new Message();
        msg.what = error.length();
        msg.obj = error;
        handler.sendMessage(msg);
      }
      
    }, threadName).start();
  }
}
