/*
 * Deletes, on an AsyncTask worker thread, the data of the tables the user ticked in the owning
 * settings fragment, then reports which ones failed. onPreExecute shows a spinner. doInBackground
 * walks owner.selectedFlags, deletes each ticked table through its table controller, broadcasts
 * within the app after each success, and returns the display names of the failures. onPostExecute
 * and onCancelled both hand that list to showDeleteResult, which clears every flag, closes the
 * spinner and lists the failures in a dialog. selectedFlags, RadioConfig.tblClassNames and a
 * string-array resource are read in parallel by the same index.
 */
package app.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.PictureSaveTblCtl;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl;
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl;

import app.dialog.AlertDialogBuilder;
import app.radio.RadioConfig;

import java.util.ArrayList;

public final class DeleteDataTask extends AsyncTask<String, Integer, ArrayList<String>> implements DialogInterface.OnCancelListener {
    /**
     * Set in onPreExecute on the UI thread; showDeleteResult checks it for null before dismissing.
     */
    public ProgressDialog progressDialog;
    public final ApplicationSettingsFragment owner;

    public DeleteDataTask(ApplicationSettingsFragment fragment) {
        this.owner = fragment;
    }

    public final void showDeleteResult(ArrayList<String> list) {
        int i = 0;
        while (true) {
            ApplicationSettingsFragment settingsFragment = this.owner;
            boolean[] flags = settingsFragment.selectedFlags;
            if (i >= flags.length) {
                break;
            }
            // Every selection flag is reset whether or not its table was deleted, so the next run
            // starts with nothing ticked.
            flags[i] = false;
            i++;
        }
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // A null or empty list means nothing failed, and no dialog is shown.
        if (list != null && list.size() != 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String str : list) {
                stringBuffer.append(str);
                stringBuffer.append(",");
            }
            // Drops the trailing separator: ["A", "B"] builds "A,B," and becomes "A,B".
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            String string = this.owner.getString(2131886143, stringBuffer.toString());
            String string2 = this.owner.getString(2131886331);
            new AlertDialogBuilder(this.owner.getActivity()).createMessageDialog(string2, string, false).show();
        }
    }

    @Override // android.os.AsyncTask
    public final ArrayList<String> doInBackground(String... strArr) {
        String[] stringArray = this.owner.hostActivity.getResources().getStringArray(2130903043);
        ArrayList<String> failedList = new ArrayList<>();
        ArrayList<String> deletedList = new ArrayList<>();
        // isCancelled is checked before each table, so cancellation stops the loop between tables
        // rather than inside one.
        for (int i = 0; i < this.owner.selectedFlags.length && !isCancelled(); i++) {
            // i also indexes tblClassNames and the string array, so both must have at least as
            // many entries as selectedFlags.
            if (this.owner.selectedFlags[i]) {
                String className = RadioConfig.tblClassNames[i];
                boolean delAllData;
                try {
                    // The class name picks the controller. A name matching none of the four leaves
                    // delAllData false, and the table is reported as failed.
                    if (className.equals(RepeaterListTblCtl.class.getName())) {
                        delAllData = new RepeaterListTblCtl(0).delAllData(this.owner.getContext());
                        if (delAllData) {
                            Intent intent = new Intent();
                            RsMs1aApplication application = RsMs1aApplication.instance;
                            // setPackage limits the broadcast to receivers in this application's
                            // own package.
                            intent.setPackage(AppSupport.getApplicationInstance().getPackageName());
                            intent.setAction("co.jp.brisarix.rs_ms1a.approot.delete.complete.repeater");
                            Context context = this.owner.getContext();
                            if (context != null) {
                                context.sendBroadcast(intent);
                            }
                        }
                    } else if (className.equals(YourCallsignTblCtl.class.getName())) {
                        delAllData = new YourCallsignTblCtl(0).delAllData(this.owner.getContext());
                    } else if (className.equals(PictureSaveTblCtl.class.getName())) {
                        delAllData = new PictureSaveTblCtl().delAllData(this.owner.getContext());
                        // Picture deletion counts as success only if all three steps succeed:
                        // deleting the rows, dropping and recreating the PictureQueue table, and
                        // clearing picture numbers in the text transfer history. Only then is the
                        // broadcast sent.
                        if (delAllData) {
                            Context context2 = this.owner.getContext();
                            if (context2 != null) {
                                // recreate the empty picture queue table
                                try {
                                    SQLiteDatabase writableDatabase = AppDatabaseHelper.getInstance(context2).getWritableDatabase();
                                    writableDatabase.execSQL("DROP TABLE PictureQueue");
                                    writableDatabase.execSQL("CREATE TABLE PictureQueue (callercallsign TEXT,destcallsign TEXT,date TEXT,picture_no INTEGER not null default 0,binary_data BLOB not null default 0,picture_size INTEGER not null default 0,picture_quality INTEGER not null default 0,sent INTEGER not null default 0,latitude TEXT not null default '',longitude TEXT not null default '',primary key(callercallsign, destcallsign,picture_no))");
                                    delAllData = true;
                                } catch (Exception e) {
                                    delAllData = false;
                                } catch (Throwable th) {
                                    throw th;
                                }
                            } else {
                                // Without a context the table cannot be recreated, so the deletion
                                // is reported as failed.
                                delAllData = false;
                            }
                            if (delAllData) {
                                delAllData = new TextTransferHistoryTblCtl().clearPictureNumbers(this.owner.getContext());
                                if (delAllData) {
                                    Intent intent2 = new Intent();
                                    RsMs1aApplication application = RsMs1aApplication.instance;
                                    intent2.setPackage(AppSupport.getApplicationInstance().getPackageName());
                                    intent2.setAction("co.jp.brisarix.rs_ms1a.applicationsettings.delete.allimg");
                                    Context context3 = this.owner.getContext();
                                    if (context3 != null) {
                                        context3.sendBroadcast(intent2);
                                    }
                                }
                            }
                        }
                    } else if (className.equals(TextTransferHistoryTblCtl.class.getName())) {
                        delAllData = new TextTransferHistoryTblCtl().delAllData(this.owner.getContext());
                        if (delAllData) {
                            Intent intent3 = new Intent();
                            RsMs1aApplication application = RsMs1aApplication.instance;
                            intent3.setPackage(AppSupport.getApplicationInstance().getPackageName());
                            intent3.setAction("co.jp.brisarix.rs_ms1a.applicationsettings.delete.alltxt");
                            Context context4 = this.owner.getContext();
                            if (context4 != null) {
                                context4.sendBroadcast(intent3);
                            }
                        }
                    } else {
                        delAllData = false;
                    }
                } catch (Exception unused) {
                    // An exception from one table marks only that table as failed; the loop goes
                    // on with the next one.
                    delAllData = false;
                }
                // For example, flags {true, false, true} with the first delete failing return just
                // the first name from the string array.
                if (!delAllData) {
                    failedList.add(stringArray[i]);
                } else {
                    deletedList.add(stringArray[i]);
                }
            }
        }
        // Only failures are returned, so the list is empty when every ticked table was deleted.
        return failedList;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        // cancel(true) may interrupt the worker; once doInBackground returns, AsyncTask delivers
        // its failure list to onCancelled instead of onPostExecute.
        cancel(true);
    }

    @Override // android.os.AsyncTask
    public final void onCancelled(ArrayList<String> arrayList) {
        showDeleteResult(arrayList);
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(ArrayList<String> arrayList) {
        showDeleteResult(arrayList);
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        ProgressDialog progressDialog = new ProgressDialog(this.owner.getActivity());
        this.progressDialog = progressDialog;
        progressDialog.setMessage(this.owner.getString(2131886145));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the back key cannot close the spinner while tables are being deleted.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }
}
