/*
 * Runs one of several small UI actions, chosen by an integer code paired with a target object
 * whose type depends on that code. Code 0 builds and shows a single-choice list dialog with an
 * extra checkbox; code 5 focuses a text field and posts code 6 to open the soft keyboard for it;
 * other codes do nothing.
 */
package app.approot.tasks;

import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import app.callbacks.RadioDataUtils;
import app.callbacks.WrapContentListView;
import app.dialog.AlertDialogBuilder;
import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;
import app.ui.handlers.DialogDismisser;
import app.ui.handlers.ToggleClickListener;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Runnable that performs one of several small UI and loader tasks, selected by {@code kind}.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    /**
     * Cast per kind in run: a DialogDismisser for 0, an EditText for 5, any View for 6; a
     * mismatched type fails with ClassCastException.
     */
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DialogDismisser dialogDismisser = (DialogDismisser) this.target;
                ExecutorService executorService = MainActivity.initExecutor;
                MainActivity activity = (MainActivity) dialogDismisser.activity;
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                LinearLayout linearLayout = new LinearLayout(activity);
                // Vertical orientation, matching the parent width and wrapping content height, so
                // the list sits above the checkbox.
                linearLayout.setOrientation(1);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                MainDialogClickListener exportProgressCallback = (MainDialogClickListener) dialogDismisser.callback;
                // The dismisser's callback becomes the positive-button handler; it must be a
                // MainDialogClickListener or the cast fails.
                alertDialogBuilder.positiveListener = exportProgressCallback;
                String[] stringArray = activity.getResources().getStringArray(2130903067);
                ArrayList arrayList = new ArrayList();
                // One LabeledItem per string in the resource array, keeping array order; an empty
                // array gives an empty list.
                for (int i = 0; i < stringArray.length; i++) {
                    LabeledItem labeledItem = new LabeledItem();
                    labeledItem.setTitle2(stringArray[i]);
                    arrayList.add(labeledItem);
                }
                SelectableEntryAdapter selectableEntryAdapter = new SelectableEntryAdapter(activity, (WindowManager) dialogDismisser.windowManager, arrayList, 2131493024);
                WrapContentListView wrapContentListView = new WrapContentListView(activity);
                wrapContentListView.setAdapter(selectableEntryAdapter);
                wrapContentListView.setScrollingCacheEnabled(false);
                wrapContentListView.setOnItemClickListener(new ItemClickListener(1, dialogDismisser));
                // Single-choice mode with row 0 preselected, so one entry is checked before any
                // tap.
                wrapContentListView.setChoiceMode(1);
                wrapContentListView.setItemChecked(0, true);
                float screenScale = RadioDataUtils.getScreenScale(activity, (WindowManager) dialogDismisser.windowManager);
                // in the dialog, which is dark (AppTheme's alertDialogTheme)
                CheckBox checkBox = new CheckBox(new android.view.ContextThemeWrapper(activity, androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark));
                checkBox.setText(2131886798);
                // Text size scales with the screen factor; for example a factor of 1.5 gives 30.
                checkBox.setTextSize(20.0f * screenScale);
                checkBox.setChecked(false);
                checkBox.setOnClickListener(new ToggleClickListener(0, dialogDismisser));
                linearLayout.addView(wrapContentListView);
                linearLayout.addView(checkBox);
                // Wrapping in a ScrollView keeps the list and checkbox reachable when they exceed
                // the dialog height.
                ScrollView scrollView = new ScrollView(activity);
                scrollView.addView(linearLayout);
                alertDialogBuilder.createViewDialog(activity.getString(2131886799), scrollView, true, false, null).show();
                return;
            case 5:
                EditText editText = (EditText) this.target;
                editText.requestFocus();
                // Showing the keyboard is posted to the field's queue rather than done here, so it
                // runs after the focus request has been handled.
                editText.post(new TaskRunnable(6, editText));
                return;
            case 6:
                View view = (View) this.target;
                // Flag 1 is SHOW_IMPLICIT, an implicit request the system may decline.
                ContextCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
                return;
            default:
                return;
        }
    }
}
