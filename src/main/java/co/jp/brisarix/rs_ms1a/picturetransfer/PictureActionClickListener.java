/*
 * A single click handler whose integer action chooses among several SendPictureFragment
 * operations. Action 0 builds and shows a send-position dialog with column and row inputs, a seek
 * bar and a position counter. Action 1 applies the typed column and row to that dialog. Action 2
 * opens a callsign dialog, action 3 starts or cancels sending according to the start button's
 * label, and any other value opens the location dialog and flips the location checkbox. Action 0
 * stores its inputs, seek bar and counter views in fields of the fragment, and action 1 reads them
 * back, so action 1 expects action 0 to have built them first.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.view.Gravity;
import android.content.Context;
import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;
import co.jp.brisarix.library.command.data.PictureManager;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import app.dialog.AlertDialogBuilder;
import app.dialogs.CallsignDialogHolder;
import app.dialogs.DialogClickListener;

public final class PictureActionClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick: 0, 1, 2 and 3 have their own cases, and every other value
     * takes the default case.
     */
    public final int action;
    /**
     * Every branch reads and writes state on this fragment rather than on the clicked view.
     */
    public final SendPictureFragment fragment;

    /**
     * The same class is reused with different action codes. For example, the apply button built in
     * case 0 gets a new instance with action 1.
     */
    public PictureActionClickListener(SendPictureFragment sendPictureFragment, int i) {
        this.action = i;
        this.fragment = sendPictureFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        View view2;
        Editable editable = null;
        SendPictureFragment sendPictureFragment = this.fragment;
        switch (this.action) {
            case 0:
                PictureManager.PICTURE_QUALITY defaultQuality = SendPictureFragment.DEFAULT_QUALITY;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sendPictureFragment, "this$0");
                // The dialog is not shown when no source bitmap is selected or while a send is in
                // progress, so the send position cannot be edited during a transfer.
                if (sendPictureFragment.getSelSendImgInfo().sourceBitmap == null || sendPictureFragment.isSendingInProgress()) {
                    return;
                }
                int widthPixels = sendPictureFragment.getResources().getDisplayMetrics().widthPixels;
                Context context = sendPictureFragment.activity;
                // activity is a late-initialised field. A null here raises
                // UninitializedPropertyAccessException rather than a plain NullPointerException,
                // and the same check is repeated before each later use of activity in this method.
                if (context == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Screen width converted from pixels to density-independent units. For example,
                // 1080 px at density 3.0 gives 360, and that number is then used directly as the
                // root layout's width in pixels.
                int dimensionPixelSize = (int) (widthPixels / context.getResources().getDisplayMetrics().density);
                FragmentActivity fragmentActivity = sendPictureFragment.activity;
                if (fragmentActivity == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                LinearLayout linearLayout = new LinearLayout(fragmentActivity);
                // Orientation 1 is vertical. The root later stacks four children in this order:
                // the input row, the seek-bar block, the counter row and an empty row.
                linearLayout.setOrientation(1);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimensionPixelSize, -2);
                linearLayout.setLayoutParams(layoutParams);
                FragmentActivity fragmentActivity2 = sendPictureFragment.activity;
                if (fragmentActivity2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Top row, laid out horizontally with 70 px of top padding. It holds the two
                // labelled inputs on the left and the apply button on the right.
                LinearLayout linearLayout2 = new LinearLayout(fragmentActivity2);
                linearLayout2.setOrientation(0);
                linearLayout2.setPadding(0, 70, 0, 0);
                // Applied to the top row when it is added to the root.
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams2.weight = 1.0f;
                FragmentActivity fragmentActivity3 = sendPictureFragment.activity;
                if (fragmentActivity3 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                WindowManager windowManager = fragmentActivity3.getWindowManager();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");
                // Scale factor applied to every text size set below, except the counter digits and
                // slash, which use a fixed 28.
                float screenScale = RadioDataUtils.getScreenScale(fragmentActivity3, windowManager);
                // Labels start at 80 px and take one share of leftover width. Inputs start at 0 px
                // and take two shares, so inputs get twice the extra space that labels get.
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(80, -2);
                layoutParams3.weight = 1.0f;
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, -2);
                layoutParams4.weight = 2.0f;
                // Full-width parameters with weight 1, used for the apply button.
                LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams5.weight = 1.0f;
                FragmentActivity fragmentActivity4 = sendPictureFragment.activity;
                if (fragmentActivity4 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                TextView textView = new TextView(fragmentActivity4);
                textView.setLayoutParams(layoutParams3);
                // Label for the column input. The text comes from a string resource.
                textView.setText(2131886783);
                textView.setTextSize(25 * screenScale);
                textView.setTextColor(-1);
                textView.setGravity(Gravity.CENTER);
                FragmentActivity fragmentActivity5 = sendPictureFragment.activity;
                if (fragmentActivity5 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // The column input is stored on the fragment so that action 1 can read it. Input
                // type 2 is the numeric class, and the length filter caps entry at two characters.
                // Text colour -16777216 is opaque black.
                sendPictureFragment.columnEditText = new EditText(fragmentActivity5);
                EditText editText = sendPictureFragment.columnEditText;
                if (editText != null) {
                    editText.setLayoutParams(layoutParams4);
                }
                EditText editText2 = sendPictureFragment.columnEditText;
                if (editText2 != null) {
                    editText2.setBackgroundResource(2131232032);
                }
                EditText editText3 = sendPictureFragment.columnEditText;
                if (editText3 != null) {
                    editText3.setInputType(2);
                }
                EditText editText4 = sendPictureFragment.columnEditText;
                if (editText4 != null) {
                    editText4.setTextColor(-16777216);
                }
                EditText editText5 = sendPictureFragment.columnEditText;
                if (editText5 != null) {
                    editText5.setTextSize(23 * screenScale);
                }
                EditText editText6 = sendPictureFragment.columnEditText;
                if (editText6 != null) {
                    editText6.setSingleLine(true);
                }
                EditText editText7 = sendPictureFragment.columnEditText;
                if (editText7 != null) {
                    editText7.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                }
                FragmentActivity fragmentActivity6 = sendPictureFragment.activity;
                if (fragmentActivity6 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Row pairing the column label with the column input.
                LinearLayout linearLayout3 = new LinearLayout(fragmentActivity6);
                linearLayout3.setOrientation(0);
                linearLayout3.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams6.weight = 1.0f;
                linearLayout3.addView(textView);
                // The same EditText object held in columnEditText is placed here, so text typed in
                // the dialog is what action 1 parses.
                linearLayout3.addView(sendPictureFragment.columnEditText);
                FragmentActivity fragmentActivity7 = sendPictureFragment.activity;
                if (fragmentActivity7 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Label for the row input, sized and coloured like the column label.
                TextView textView2 = new TextView(fragmentActivity7);
                textView2.setLayoutParams(layoutParams3);
                textView2.setText(2131886784);
                textView2.setTextSize(25 * screenScale);
                textView2.setTextColor(-1);
                textView2.setGravity(Gravity.CENTER);
                FragmentActivity fragmentActivity8 = sendPictureFragment.activity;
                if (fragmentActivity8 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // The row input is configured exactly like the column input: numeric, at most two
                // characters, black text, single line. It is stored in messageEditText for action
                // 1.
                sendPictureFragment.messageEditText = new EditText(fragmentActivity8);
                EditText editText8 = sendPictureFragment.messageEditText;
                if (editText8 != null) {
                    editText8.setLayoutParams(layoutParams4);
                }
                EditText editText9 = sendPictureFragment.messageEditText;
                if (editText9 != null) {
                    editText9.setBackgroundResource(2131232032);
                }
                EditText editText10 = sendPictureFragment.messageEditText;
                if (editText10 != null) {
                    editText10.setInputType(2);
                }
                EditText editText11 = sendPictureFragment.messageEditText;
                if (editText11 != null) {
                    editText11.setTextColor(-16777216);
                }
                EditText editText12 = sendPictureFragment.messageEditText;
                if (editText12 != null) {
                    editText12.setTextSize(23 * screenScale);
                }
                EditText editText13 = sendPictureFragment.messageEditText;
                if (editText13 != null) {
                    editText13.setSingleLine(true);
                }
                EditText editText14 = sendPictureFragment.messageEditText;
                if (editText14 != null) {
                    editText14.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                }
                FragmentActivity fragmentActivity9 = sendPictureFragment.activity;
                if (fragmentActivity9 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Row pairing the row label with the row input.
                LinearLayout linearLayout4 = new LinearLayout(fragmentActivity9);
                linearLayout4.setOrientation(0);
                linearLayout4.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams7.weight = 1.0f;
                linearLayout4.addView(textView2);
                linearLayout4.addView(sendPictureFragment.messageEditText);
                FragmentActivity fragmentActivity10 = sendPictureFragment.activity;
                if (fragmentActivity10 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Vertical column holding the column row above the row row. It takes weight 1 in
                // the top row, against the button column's weight 2.
                LinearLayout linearLayout5 = new LinearLayout(fragmentActivity10);
                linearLayout5.setOrientation(1);
                linearLayout5.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams8.weight = 1.0f;
                linearLayout5.addView(linearLayout3, layoutParams6);
                linearLayout5.addView(linearLayout4, layoutParams7);
                FragmentActivity fragmentActivity11 = sendPictureFragment.activity;
                if (fragmentActivity11 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Apply button. The click is handled by this class with action 1, which validates
                // both inputs and moves the seek bar to the computed position.
                Button button = new Button(fragmentActivity11);
                button.setLayoutParams(layoutParams5);
                button.setBackgroundResource(2131232188);
                button.setTextColor(-16777216);
                button.setText(2131886283);
                button.setTextSize(25 * screenScale);
                button.setOnClickListener(new PictureActionClickListener(sendPictureFragment, 1));
                FragmentActivity fragmentActivity12 = sendPictureFragment.activity;
                if (fragmentActivity12 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                LinearLayout linearLayout6 = new LinearLayout(fragmentActivity12);
                linearLayout6.setOrientation(1);
                linearLayout6.setPadding(0, 0, 0, 0);
                // Button column: weight 2, a 30 px left margin from the input column, and gravity
                // 16, which is center_vertical.
                LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams9.weight = 2.0f;
                layoutParams9.setMargins(30, 0, 0, 0);
                layoutParams9.gravity = 16;
                linearLayout6.addView(button);
                linearLayout2.addView(linearLayout5, layoutParams8);
                linearLayout2.addView(linearLayout6, layoutParams9);
                // The fragment's message field loses focus before the dialog is built.
                view2 = sendPictureFragment.sendMessageEditText;
                if (view2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSendMessageEditText");
                    throw null;
                }
                view2.clearFocus();
                FragmentActivity fragmentActivity13 = sendPictureFragment.activity;
                if (fragmentActivity13 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Seek-bar block: vertical, 50 px top and 40 px bottom padding, weight 6 in the
                // root.
                LinearLayout linearLayout7 = new LinearLayout(fragmentActivity13);
                linearLayout7.setOrientation(1);
                linearLayout7.setPadding(0, 50, 0, 40);
                LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams10.weight = 6.0f;
                FragmentActivity fragmentActivity14 = sendPictureFragment.activity;
                if (fragmentActivity14 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // The seek bar is stored on the fragment, so action 1 and SendPositionSeekListener
                // work on the same instance.
                sendPictureFragment.seekBar = new SeekBar(fragmentActivity14);
                // gridMode sets the seek bar maximum: 0 gives 79, 1 gives 299, 2 gives 1199. These
                // are zero-based maxima for 80, 300 or 1200 positions. Any other mode leaves
                // unusedCount at whatever value it already held.
                int sizeIndex = sendPictureFragment.getSelSendImgInfo().gridMode;
                if (sizeIndex != 0) {
                    if (sizeIndex != 1) {
                        if (sizeIndex == 2) {
                            sendPictureFragment.unusedCount = 1199;
                        }
                    } else {
                        sendPictureFragment.unusedCount = 299;
                    }
                } else {
                    sendPictureFragment.unusedCount = 79;
                }
                SeekBar seekBar = sendPictureFragment.seekBar;
                if (seekBar != null) {
                    seekBar.setMax(sendPictureFragment.unusedCount);
                }
                SeekBar seekBar2 = sendPictureFragment.seekBar;
                if (seekBar2 != null) {
                    // Progress starts at the current zero-based sendPosition. Later drags are
                    // handled by SendPositionSeekListener.
                    seekBar2.setProgress(sendPictureFragment.getSelSendImgInfo().sendPosition);
                }
                SeekBar seekBar3 = sendPictureFragment.seekBar;
                if (seekBar3 != null) {
                    seekBar3.setOnSeekBarChangeListener(new SendPositionSeekListener(sendPictureFragment));
                }
                linearLayout7.addView(sendPictureFragment.seekBar);
                FragmentActivity fragmentActivity15 = sendPictureFragment.activity;
                if (fragmentActivity15 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Cell for the current position: weight 5, layout gravity 5 (right).
                LinearLayout linearLayout8 = new LinearLayout(fragmentActivity15);
                LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(0, -2);
                layoutParams11.weight = 5.0f;
                layoutParams11.gravity = 5;
                FragmentActivity fragmentActivity16 = sendPictureFragment.activity;
                if (fragmentActivity16 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // statusText shows the one-based position. For example, sendPosition 0 is
                // displayed as "1". Colour -65536 is opaque red.
                sendPictureFragment.statusText = new TextView(fragmentActivity16);
                TextView textView3 = sendPictureFragment.statusText;
                if (textView3 != null) {
                    textView3.setText(String.valueOf(sendPictureFragment.getSelSendImgInfo().sendPosition + 1));
                }
                TextView textView4 = sendPictureFragment.statusText;
                if (textView4 != null) {
                    textView4.setTextSize(28.0f);
                }
                TextView textView5 = sendPictureFragment.statusText;
                if (textView5 != null) {
                    textView5.setTextColor(-65536);
                }
                TextView textView6 = sendPictureFragment.statusText;
                if (textView6 != null) {
                    // Gravity 21 combines right and center_vertical.
                    textView6.setGravity(21);
                }
                linearLayout8.addView(sendPictureFragment.statusText);
                linearLayout8.setGravity(Gravity.CENTER);
                FragmentActivity fragmentActivity17 = sendPictureFragment.activity;
                if (fragmentActivity17 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Middle cell: weight 1, holding the "/" separator between current and total.
                LinearLayout linearLayout9 = new LinearLayout(fragmentActivity17);
                LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(0, -2);
                layoutParams12.weight = 1.0f;
                FragmentActivity fragmentActivity18 = sendPictureFragment.activity;
                if (fragmentActivity18 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                TextView textView7 = new TextView(fragmentActivity18);
                textView7.setText("/");
                textView7.setTextSize(28.0f);
                textView7.setTextColor(-1);
                textView7.setGravity(21);
                linearLayout9.addView(textView7);
                linearLayout9.setGravity(Gravity.CENTER);
                FragmentActivity fragmentActivity19 = sendPictureFragment.activity;
                if (fragmentActivity19 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                LinearLayout linearLayout10 = new LinearLayout(fragmentActivity19);
                LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(0, -2);
                layoutParams13.weight = 5.0f;
                layoutParams13.gravity = 5;
                FragmentActivity fragmentActivity20 = sendPictureFragment.activity;
                if (fragmentActivity20 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // infoText shows the total number of positions, unusedCount + 1. For gridMode 1
                // that is 299 + 1 = 300, so the counter reads like "1 / 300".
                sendPictureFragment.infoText = new TextView(fragmentActivity20);
                TextView textView8 = sendPictureFragment.infoText;
                if (textView8 != null) {
                    textView8.setText(String.valueOf(sendPictureFragment.unusedCount + 1));
                }
                TextView textView9 = sendPictureFragment.infoText;
                if (textView9 != null) {
                    textView9.setTextSize(28.0f);
                }
                TextView textView10 = sendPictureFragment.infoText;
                if (textView10 != null) {
                    textView10.setTextColor(-1);
                }
                TextView textView11 = sendPictureFragment.infoText;
                if (textView11 != null) {
                    textView11.setGravity(21);
                }
                linearLayout10.addView(sendPictureFragment.infoText);
                linearLayout10.setGravity(Gravity.CENTER);
                FragmentActivity fragmentActivity21 = sendPictureFragment.activity;
                if (fragmentActivity21 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Counter row splits its width 5:1:5 between the current position, the slash and
                // the total. Gravity 1 centres the cells horizontally.
                LinearLayout counterLayout = new LinearLayout(fragmentActivity21);
                counterLayout.setOrientation(0);
                LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams14.weight = 2.0f;
                counterLayout.setGravity(1);
                counterLayout.addView(linearLayout8, layoutParams11);
                counterLayout.addView(linearLayout9, layoutParams12);
                counterLayout.addView(linearLayout10, layoutParams13);
                FragmentActivity fragmentActivity22 = sendPictureFragment.activity;
                if (fragmentActivity22 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                LinearLayout linearLayout11 = new LinearLayout(fragmentActivity22);
                linearLayout11.setOrientation(0);
                // Children are added in top-to-bottom order. The last row, linearLayout11, is
                // added without children.
                linearLayout.addView(linearLayout2, layoutParams2);
                linearLayout.addView(linearLayout7, layoutParams10);
                linearLayout.addView(counterLayout, layoutParams14);
                linearLayout.addView(linearLayout11);
                FragmentActivity fragmentActivity23 = sendPictureFragment.activity;
                if (fragmentActivity23 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // The positive button goes to DialogClickListener with code 7 and the negative
                // button to DialogButtonListener with code 4. Both are built with this same
                // fragment.
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(fragmentActivity23);
                alertDialogBuilder.positiveListener = new DialogClickListener(7, sendPictureFragment);
                alertDialogBuilder.negativeListener = new DialogButtonListener(sendPictureFragment, 4);
                String string = sendPictureFragment.getString(2131886788);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.pictu\u2026_send_position_dlg_title)");
                // The assembled root layout becomes the dialog's content, with the title taken
                // from a string resource.
                Dialog dialog = alertDialogBuilder.createViewDialog(string, linearLayout, true, true, null);
                Window window = dialog.getWindow();
                if (window != null) {
                    // Soft input mode 4 is SOFT_INPUT_STATE_VISIBLE. It requests the keyboard when
                    // the dialog window gets focus, ready for the numeric inputs.
                    window.setSoftInputMode(4);
                }
                dialog.show();
                return;
            case 1:
                PictureManager.PICTURE_QUALITY defaultQuality2 = SendPictureFragment.DEFAULT_QUALITY;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sendPictureFragment, "this$0");
                EditText editText15 = sendPictureFragment.columnEditText;
                // String.valueOf turns a null Editable into the text "null", so a missing field
                // does not fail this length test. Both fields must contain text to go on.
                if (String.valueOf(editText15 != null ? editText15.getText() : null).length() > 0) {
                    EditText editText16 = sendPictureFragment.messageEditText;
                    if (String.valueOf(editText16 != null ? editText16.getText() : null).length() > 0) {
                        EditText editText17 = sendPictureFragment.columnEditText;
                        // Integer.parseInt relies on the numeric input type and the two-character
                        // filter to keep the text to digits.
                        int column = Integer.parseInt(String.valueOf(editText17 != null ? editText17.getText() : null));
                        EditText editText18 = sendPictureFragment.messageEditText;
                        int row = Integer.parseInt(String.valueOf(editText18 != null ? editText18.getText() : editable));
                        // The fragment's gridMode is resolved to a PICTURE_SIZE to get its tile
                        // counts. If the code matches no size, the click does nothing.
                        PictureManager.PICTURE_SIZE size = PictureManager.PICTURE_SIZE.fromCode(sendPictureFragment.getSelSendImgInfo().gridMode);
                        if (size != null) {
                            int columnCount = size.tilesX;
                            // Both values must lie between 1 and the tile count for their axis.
                            // Values outside that range are ignored without any message.
                            if (column <= columnCount && column >= 1 && row <= size.tilesY && row >= 1) {
                                // Row-major, one-based position. With tilesX of 10, column 3 and
                                // row 2 give (2-1)*10+3 = 13. The counter shows 13, while
                                // sendCount and the seek bar take the zero-based 12.
                                int position = ((row - 1) * columnCount) + column;
                                TextView textView12 = sendPictureFragment.statusText;
                                if (textView12 != null) {
                                    textView12.setText(String.valueOf(position));
                                }
                                int progress = position - 1;
                                sendPictureFragment.sendCount = progress;
                                ProgressBar progressBar = sendPictureFragment.seekBar;
                                if (progressBar != null) {
                                    progressBar.setProgress(progress);
                                }
                            }
                        }
                    }
                }
                return;
            case 2:
                PictureManager.PICTURE_QUALITY defaultQuality3 = SendPictureFragment.DEFAULT_QUALITY;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sendPictureFragment, "this$0");
                Activity context2 = sendPictureFragment.activity;
                if (context2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Unlike case 0, the window manager is passed on without a null check.
                WindowManager windowManager2 = context2.getWindowManager();
                Button button2 = sendPictureFragment.buttonSelect;
                if (button2 != null) {
                    // The callsign dialog is built from the activity, its window manager and the
                    // select button, and is shown at once. The method returns straight after.
                    new CallsignDialogHolder(context2, windowManager2, button2).createDialog().show();
                    return;
                } else {
                    // A null buttonSelect raises UninitializedPropertyAccessException, like the
                    // activity checks.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mButtonSelect");
                    throw null;
                }
            case 3:
                PictureManager.PICTURE_QUALITY defaultQuality4 = SendPictureFragment.DEFAULT_QUALITY;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sendPictureFragment, "this$0");
                TextView textView13 = sendPictureFragment.buttonStart;
                if (textView13 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mButtonStart");
                    throw null;
                }
                // The start button's current text decides the action, so it must match one of four
                // string resources exactly. Any other text falls through and nothing happens.
                String charSequence = textView13.getText().toString();
                if (kotlin.jvm.internal.Intrinsics.areEqual(charSequence, sendPictureFragment.getString(2131886520))) {
                    // The first label starts sending with false and the second with true. Both
                    // return immediately, so the cancel branch is never reached for them.
                    sendPictureFragment.startSend(false);
                    return;
                }
                if (kotlin.jvm.internal.Intrinsics.areEqual(charSequence, sendPictureFragment.getString(2131886518))) {
                    sendPictureFragment.startSend(true);
                    return;
                }
                if (kotlin.jvm.internal.Intrinsics.areEqual(charSequence, sendPictureFragment.getString(2131886521)) || kotlin.jvm.internal.Intrinsics.areEqual(charSequence, sendPictureFragment.getString(2131886519))) {
                    // Either of the other two labels cancels. The buttons are reset through
                    // updateButtons(true), any pending job on the radio commander has its analysis
                    // cancelled, imageState becomes 4, and the message field is emptied.
                    sendPictureFragment.updateButtons(true);
                    RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
                    app.transfer.PictureManager pictureTransferManager = AppSupport.getRadioCommander().pendingJob;
                    // When no job is pending, the cancel call is skipped and the rest of the reset
                    // still runs.
                    if (pictureTransferManager != null) {
                        pictureTransferManager.cancelAnalyze();
                    }
                    sendPictureFragment.imageState = 4;
                    TextView textView14 = sendPictureFragment.sendMessageEditText;
                    if (textView14 != null) {
                        textView14.setText("");
                        return;
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSendMessageEditText");
                        throw null;
                    }
                }
                return;
            default:
                PictureManager.PICTURE_QUALITY defaultQuality5 = SendPictureFragment.DEFAULT_QUALITY;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sendPictureFragment, "this$0");
                // The location dialog is shown first. The checkbox is then set to the opposite of
                // its state at that moment.
                sendPictureFragment.showLocationDialog();
                sendPictureFragment.getLocationCheckBox().setChecked(!sendPictureFragment.getLocationCheckBox().isChecked());
                return;
        }
    }
}
