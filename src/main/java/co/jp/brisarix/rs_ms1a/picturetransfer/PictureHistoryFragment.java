/*
 * Shows the picture send and receive history in a list and lets the user inspect, delete, sort and
 * resend entries. onCreateView inflates the layout and calls loadData. loadData shows a spinner
 * that can't be dismissed, points handler at a ResultHandler and starts a SentPictureLoader on a
 * worker thread with the sort column and direction. Tapping an entry builds a details dialog from
 * the stored picture and its matching text record, and keeps both in clickedItem and
 * historyRecord, the state openSendPictureTab reads to pack them into shared preferences before
 * switching to the send tab. A long press opens a delete confirmation, and the options menu
 * handles send status and sorting.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl;

import app.approot.tasks.ItemClickListener;
import app.callbacks.ConfirmClickListener;
import app.callbacks.RadioDataUtils;
import app.db.ElviVioRepository;
import app.dialog.AlertDialogBuilder;
import app.dialogs.DialogClickListener;
import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;
import app.picture.SentPictureLoader;
import app.radio.PacketRecord;
import app.radio.SlowDataText;
import app.settings.ClickHandler;
import app.settings.TaskRunnable;
import app.ui.handlers.ResultHandler;

import java.util.ArrayList;

/**
 * 画像送受信情報一覧フラグメント
 */
public class PictureHistoryFragment extends Fragment
        implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener{

    /**
     * The value 0 is the item id that handleMenuItem treats as the send status entry.
     */
    public static final int DEFAULT_MENU_ID = 0;

    /**
     * 親フラグメント
     */
    public TabMainFragment tabFragment = null;
    /**
     * 本フラグメントのビュー
     */
    public View rootView;
    /**
     * 一覧
     */
    public ListView listView;
    /**
     * アダプター
     */
    public PictureListAdapter adapter;
    /**
     * 履歴情報
     */
    public PacketRecord[] entries;

    /**
     * 画面の解像度
     */
    public float density;

    /**
     * ウインドウマネージャ
     */
    public WindowManager windowManager;

    /**
     * カレントのダイアログ
     */
    public androidx.appcompat.app.AlertDialog dialog;

    /**
     * 進捗プログレスダイアログ
     */
    public ProgressDialog progressDialog = null;

    /**
     * 選択した履歴のデータ
     */
    public HistoryItem selectedItem = null;

    /**
     * Set together with selectedItem on a long press; its dateTime and message fill the text of
     * the delete confirmation.
     */
    public HistoryItem longPressedItem = null;

    /**
     * 画像送信時のメッセージ用
     */
    public HistoryItem clickedItem = null;

    /**
     * 画像送信時のメッセージ用
     */
    public SlowDataText historyRecord = null;

    /**
     * 実行ハンドラ
     */
    public Handler handler = null;

    /**
     * 履歴一覧リスト
     */
    public ArrayList items = null;

    /**
     * ソート順
     */
    public String sortOrder = " desc";


    /**
     * setHasOptionsMenu(true) makes the host call this fragment's options menu methods.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);
    }

    /**
     * rootView, windowManager and density are set only when an activity is attached. loadData then
     * looks up the list inside rootView, so it must run after the inflation. The first load sorts
     * by the "date" column with " desc".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        if(activity != null){
            rootView = inflater.inflate(R.layout.fragment_pictureinfo, container, false);

            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            density = RadioDataUtils.getScreenScale(activity, activity.getWindowManager());
        }

        loadData("date", " desc");

        return rootView;
    }

    /**
     * 表示情報取得
     * @param order ソート項目
     * @param order2 ソート順
     */
    public final void loadData(String order, String order2) {
        // sortOrder records the direction of the latest request, such as " desc", with its leading
        // space kept as given.
        sortOrder = order2;
        System.gc();
        handler = new Handler();    // メインスレッドで実行する
        // Back can't dismiss this spinner; it stays up until something calls dismiss on
        // progressDialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);    // 戻る禁止
        progressDialog.show();

        // Every call starts with a fresh list and registers both listeners again, so a reload with
        // a new sort order repeats the whole setup.
        items = new ArrayList();
        listView = (ListView)rootView.findViewById(R.id.pictureinfo_listview);
        listView.setClickable(true);

        // リスナ設定
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);

        // This overwrites the plain Handler assigned a few lines above, so handler refers to this
        // ResultHandler while the loader runs.
        handler = new ResultHandler(8, this);

        // The loader receives this fragment and both sort values and runs on its own thread, which
        // keeps the loading work off the main thread.
        Runnable runnable = new SentPictureLoader(this, order, order2);
        Thread thread = new Thread(runnable, "co.jp.brisarix.rs_ms1a.picturetransfer.O".concat("(loadData)"));
        thread.start();
        System.gc();
    }
    /**
     * When the fragment's view is torn down, rootView is taken out of any parent that still holds
     * it; if it has no parent, nothing is removed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (null != vg){
            vg.removeView(rootView);
        }
    }

    /**
     * タブ取得
     */
    public final TabMainFragment getTabFragment() {
        // Resolved on first use and then cached. It stays null while the parent is not a
        // TabMainFragment, so callers check the result, as openSendPictureTab does.
        if (tabFragment == null) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof TabMainFragment) {
                tabFragment = (TabMainFragment) fragment;
            }
        }
        return tabFragment;
    }

    /**
     * 履歴項目をタップ時の処理
     *
     * @param adapter アダプター
     * @param view ビュー
     * @param position ポジション
     * @param id ID
     */
    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        ListView listView = (ListView) adapter;
        // The cast relies on every entry of the list being a HistoryItem.
        HistoryItem item = (HistoryItem) listView.getItemAtPosition(position);

        // ダイアログ生成
        DisplayMetrics display = getResources().getDisplayMetrics();
        // The screen width in pixels sets the height of the picture row further down.
        int width = display.widthPixels;
        float density = RadioDataUtils.getScreenScale(getActivity(), getActivity().getWindowManager());

        // クリックしたアイテムの情報を保持
        clickedItem = item;

        // ダイアログのメッセージ部
        LinearLayout parentLayout = new LinearLayout(getActivity());
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 画像部
        LinearLayout imageParent = new LinearLayout(getActivity());
        imageParent.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(getActivity());
        // The image box is as wide as its parent and 70% of the screen width tall; a screen 1080
        // pixels wide gives a box 756 pixels tall.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(width * 0.7F));

        // 画像取得
        TextTransferHistoryTblCtl textTransferHistoryTblCtl = new TextTransferHistoryTblCtl();
        // The text record is found by sender callsign, destination callsign and sequence. It is
        // checked for null below: a null record hides the link and leaves the message value empty.
        SlowDataText record = textTransferHistoryTblCtl.findHistory(item.callsign, item.destCallsign, item.sequence, 0);
        historyRecord = record;

        // The picture bytes are fetched with the same three keys and decoded into a Bitmap for the
        // dialog.
        ElviVioRepository elviVioRepository = new ElviVioRepository(7);
        byte[] imageData = elviVioRepository.getPictureQueueEntry(getActivity(), item.callsign, item.destCallsign, item.sequence).data;
        Bitmap imgData = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

        // A bitmap exactly 160 pixels wide keeps only its top-left 160 by 120 region, rows 0 to
        // 119. Any other width is shown whole.
        if (imgData.getWidth() == 160) {
            image.setImageBitmap(Bitmap.createBitmap(imgData, 0, 0, imgData.getWidth(), 120, null, false));
        } else {
            image.setImageBitmap(Bitmap.createBitmap(imgData, 0, 0, imgData.getWidth(), imgData.getHeight(), null, false));
        }
        image.setLayoutParams(layout);
        // FIT_XY stretches the bitmap to fill that box and does not keep its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setAdjustViewBounds(true);
        imageParent.addView(image);

        ScrollView scroll = new ScrollView(getActivity());
        // the texts stand in the dialog, which is dark (AppTheme's alertDialogTheme)
        Context dialogContext = new android.view.ContextThemeWrapper(getActivity(), androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark);

        // 情報部
        LinearLayout infoLayout = new LinearLayout(getActivity());
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        // SSID
        LinearLayout layoutSSID = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutSSIDlayout1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutSSIDlayout2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the TextViews get the themed context; the LinearLayouts only arrange their
        // children.
        TextView txtSSID = new TextView(dialogContext);
        TextView txtSSIDValue = new TextView(dialogContext);
        txtSSID.setText(" " + getActivity().getString(R.string.pictureHistoryFragment_text_ssid));
        txtSSID.setTextSize(25 * density);
        // Both children are MATCH_PARENT, so each first asks for the full row width W and together
        // they overshoot by W. That surplus is taken back in proportion to the weights, which
        // gives the weight-2 label one third of the row and the weight-1 value two thirds. In a
        // 450 pixel row the label gets 450 - 450*2/3 = 150 pixels and the value gets 300.
        layoutSSIDlayout1.weight = (float) 2.0;
        layoutSSID.addView(txtSSID, layoutSSIDlayout1);
        // The row labelled SSID shows the entry's sequence number.
        txtSSIDValue.setText(": " + item.sequence);
        txtSSIDValue.setTextSize(25 * density);
        layoutSSIDlayout2.weight = 1;
        layoutSSID.addView(txtSSIDValue, layoutSSIDlayout2);
        // コールサイン
        LinearLayout layoutCallwign = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutCallwignlayout1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutCallwignlayout2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txtCallwign = new TextView(dialogContext);
        TextView txtCallwignValue = new TextView(dialogContext);
        txtCallwign.setText(" " + getActivity().getString(R.string.pictureHistoryFragment_text_callwign));
        txtCallwign.setTextSize(25 * density);
        layoutCallwignlayout1.weight = 2;
        layoutCallwign.addView(txtCallwign, layoutCallwignlayout1);
        txtCallwignValue.setText(": " + item.callsign);
        txtCallwignValue.setTextSize(25 * density);
        layoutCallwignlayout2.weight = 1;
        layoutCallwign.addView(txtCallwignValue, layoutCallwignlayout2);

        // 宛先コールサイン
        LinearLayout layoutdestCallsign = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutdestCallsignlayout1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutdestCallsignlayout2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txtdestCallsign = new TextView(dialogContext);
        TextView txtdestCallsignValue = new TextView(dialogContext);
        txtdestCallsign.setText(" " + getActivity().getString(R.string.pictureHistoryFragment_text_recivedestCallsign));
        txtdestCallsign.setTextSize(25 * density);
        layoutdestCallsignlayout1.weight = 2;
        layoutdestCallsign.addView(txtdestCallsign, layoutdestCallsignlayout1);
        // An empty destination callsign is shown as ----.
        txtdestCallsignValue.setText(": " + (item.destCallsign.equals("") ? "----" : item.destCallsign));
        txtdestCallsignValue.setTextSize(25 * density);
        layoutdestCallsignlayout2.weight = 1;
        layoutdestCallsign.addView(txtdestCallsignValue, layoutdestCallsignlayout2);

        // 日付
        LinearLayout layoutDate = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutDatelayout1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutDatelayout2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txtDate = new TextView(dialogContext);
        TextView txtDateValue = new TextView(dialogContext);
        txtDate.setText(" " + getActivity().getString(R.string.pictureHistoryFragment_text_datetime));
        txtDate.setTextSize(25 * density);
        layoutDatelayout1.weight = (float) 2.0;
        layoutDate.addView(txtDate, layoutDatelayout1);
        // The date must sit in characters 0 to 9 of dateTime and the time in characters 11 to 18.
        // A value shorter than 19 characters makes substring throw, as does any exception from
        // formatDateTime, and the empty catch then keeps ": ----".
        String dateTime = ": ----";
        try {
            dateTime = ": " + RadioDataUtils.formatDateTime(getActivity(), item.dateTime.substring(0, 10), item.dateTime.substring(11, 19));
        } catch (Exception ex) {
        }
        txtDateValue.setText(dateTime);
        txtDateValue.setTextSize(25 * density);
        layoutDatelayout2.weight = 1;
        layoutDate.addView(txtDateValue, layoutDatelayout2);
        // 内容
        LinearLayout layoutTitleMessage = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutTitleMessagelayout1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutTitleMessageayout2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txtTitleMessage = new TextView(dialogContext);
        TextView txtTitleMessageValue = new TextView(dialogContext);
        txtTitleMessage.setText(" " + getActivity().getString(R.string.sendpicture_message));
        txtTitleMessage.setTextSize(25 * density);
        layoutTitleMessagelayout1.weight = (float) 2;
        layoutTitleMessage.addView(txtTitleMessage, layoutTitleMessagelayout1);
        txtTitleMessageValue.setText(": " + item.message);
        txtTitleMessageValue.setTextSize(25 * density);
        layoutTitleMessageayout2.weight = 1;
        layoutTitleMessage.addView(txtTitleMessageValue, layoutTitleMessageayout2);

        // 受信メッセージ
        LinearLayout layoutMessage = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutMessagelayout1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams getMessagelayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams GetMessagelayout2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams GetMessagelayout3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        TextView txtMessage = new TextView(dialogContext);
        TextView linkMessage = new TextView(dialogContext);
        LinearLayout getMessage = new LinearLayout(getActivity());
        TextView txtMessageValue = new TextView(dialogContext);
        txtMessage.setText(" " + getActivity().getString(R.string.pictureHistoryFragment_text_recivemessage));
        txtMessage.setTextSize(25 * density);
        layoutMessagelayout1.weight = (float) 2;
        layoutMessage.addView(txtMessage, layoutMessagelayout1);
        // 受信メッセージリンク
        String strLnk = getActivity().getString(R.string.pictureHistoryFragment_text_messagelnk);

        // The whole link text is underlined through a span so that it reads as something to tap.
        // getSpanFlags on a span that isn't attached yet returns 0, so the span is set with flags
        // 0.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(strLnk);
        UnderlineSpan us = new UnderlineSpan();
        spannable.setSpan(us, 0, strLnk.length(), spannable.getSpanFlags(us));
        linkMessage.setText(spannable, TextView.BufferType.SPANNABLE);

        linkMessage.setTextSize(25 * density);
        // The link is shown only when a text record exists and its textPart is not empty.
        if (historyRecord != null) {

            if (historyRecord.textPart.length() > 0) {
                linkMessage.setVisibility(View.VISIBLE);
            } else {
                linkMessage.setVisibility(View.GONE);
            }

        } else {
            linkMessage.setVisibility(View.GONE);
        }

        // The listener is attached even when the link is hidden; a GONE view receives no taps, so
        // it only acts when the link is visible.
        linkMessage.setOnClickListener(new ClickHandler(this, 3, record));

        // Without a record the value is just ": ". Long text is cut at three lines with an
        // ellipsis at the end.
        txtMessageValue.setText((record != null) ? (": " + record.textPart) : ": ");
        txtMessageValue.setTextSize(25 * density);
        // 3行で省略
        txtMessageValue.setEllipsize(TextUtils.TruncateAt.END);
        txtMessageValue.setMaxLines(3);

        getMessage.setOrientation(getMessage.VERTICAL);
        GetMessagelayout2.weight = 1;
        // The message value and its link are stacked vertically in getMessage, which fills the
        // weight-1 column beside the weight-2 label, using the same split as the other rows.
        getMessage.addView(txtMessageValue, GetMessagelayout3);
        getMessage.addView(linkMessage, getMessagelayout);
        layoutMessage.addView(getMessage, GetMessagelayout2);

        // The rows are added in display order: sequence, callsign, destination, date, title
        // message and received message. Only this info part scrolls; the image above it stays
        // fixed.
        infoLayout.addView(layoutSSID);
        infoLayout.addView(layoutCallwign);
        infoLayout.addView(layoutdestCallsign);
        infoLayout.addView(layoutDate);
        infoLayout.addView(layoutTitleMessage);
        infoLayout.addView(layoutMessage);
        scroll.addView(infoLayout);

        // ボタン部
        LinearLayout btnLayout = new LinearLayout(getActivity());
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        parentLayout.addView(imageParent);
        parentLayout.addView(scroll);
        // btnLayout is added empty; the actions come from the dialog's own positive and negative
        // buttons.
        parentLayout.addView(btnLayout);

        int positiveButtonTitleId = R.string.send_picture;
        int negativeButtonTitleId = R.string.clear_buttonname;
        String title = getString(R.string.pictureHistoryFragment_text_details);

        // ダイアログ生成
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        // Both buttons share one listener built with this fragment, through which it can read the
        // public fields clickedItem and historyRecord set above.
        builder.positiveListener = builder.negativeListener = new DialogClickListener(9, this);
        builder.createLayoutDialog(title, parentLayout, true, getString(positiveButtonTitleId), getString(negativeButtonTitleId)).show();
    }

    /**
     * アイテム長押し処理
     */
    @Override
    public boolean onItemLongClick(AdapterView adapter, View view, int position, long id) {
        Activity activity = getActivity();

        ListView listView =  (ListView)adapter;
        final HistoryItem item = (HistoryItem) listView.getItemAtPosition(position);
        // Both fields keep the pressed entry after this method returns, and the confirm listener
        // created below with this fragment can read them there.
        selectedItem = item;
        longPressedItem = item;

        // The message joins fixed strings, the entry's formatted date and its message text; a
        // malformed dateTime shows as ----.
        String mes = activity.getString(R.string.dialog_message_id)+activity.getString(R.string.dialog_message_id_count);

        // 送信日時
        try{
            mes += RadioDataUtils.formatDateTime(getActivity(), longPressedItem.dateTime.substring(0, 10), longPressedItem.dateTime.substring(11, 19));
        } catch (Exception ex) {
            mes += "----";
        }
        mes += activity.getString(R.string.dialog_message_message);
        mes += longPressedItem.message;

        // 削除ダイアログを生成して表示
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.positiveListener = new ConfirmClickListener(6, this);
        builder.createMessageDialog(activity.getString(R.string.delete_message), mes, true).show();

        // Returning true consumes the long press, so the list does not also call onItemClick for
        // the same touch.
        return true;
    }

    /**
     * 送信状態の表示
     */
    private void showRadioInfomationDialog() {
        // 進捗プログレスダイアログを表示
        Handler handler = new Handler();    // メインスレッドで実行する
        // This overwrites progressDialog, the same field loadData uses, so only the latest spinner
        // can be reached through it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.connecting));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);    // 戻る禁止
        progressDialog.show();

        // The task gets the local handler, not the handler field, so its posts run on the thread
        // that called this method and leave the ResultHandler from loadData alone.
        Runnable runnable = new TaskRunnable(this, 24, handler);
        Thread thread = new Thread(runnable, "co.jp.brisarix.rs_ms1a.picturetransfer.O".concat("(showRadioInfomationDialog)"));
        thread.start();
    }


    /** Called by TabMainFragment for the items of this tab. */
    public final boolean onMenuItemSelected(MenuItem item) {
        return handleMenuItem(item);
    }

    /**
     * Ids 0 and 1 are matched directly: 0 shows the send status and 1 offers the sort columns. Any
     * other id goes to the Fragment default, which returns false.
     */
    public final boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            // 送信状態
            case 0: {
                showRadioInfomationDialog();
                return true;
            }
            // ソート
            case 1: {
                ArrayList<LabeledItem> nameList = new ArrayList<>();

                // subtitle holds the column key, "date" or "destcallsign", the same kind of value
                // loadData takes as its order argument.
                LabeledItem item1 = new LabeledItem();
                item1.setTitle2(getString(R.string.pictureHistoryFragment_text_datetime));
                item1.subtitle = "date";
                nameList.add(item1);

                LabeledItem item5 = new LabeledItem();
                item5.setTitle2(getString(R.string.pictureHistoryFragment_text_recivedestCallsign));
                item5.subtitle = "destcallsign";
                nameList.add(item5);

                SelectableEntryAdapter adapter = new SelectableEntryAdapter(getActivity(),getActivity().getWindowManager(), nameList, R.layout.customdialog);

                String title = getString(R.string.pictureInfoCntActivity_menu_sort);
                // 履歴一覧ダイアログを生成して表示

                AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
                builder.itemClickListener = new ItemClickListener(6, this);
                // The dialog is stored in the public field before it is shown, so other code
                // holding this fragment can reach it.
                this.dialog = builder.createListDialog(title, adapter, false, null, null);
                dialog.show();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Packs the clicked entry into one comma-joined string under the key Msg in the mysp
     * preferences, in this order: callsign, destination, sequence, message, record text, path,
     * thumbnail path. For callsign A, an empty destination, sequence 3, message hi and no record,
     * the result is A,,3,hi,, followed by the path and the thumbnail path. It then switches to the
     * send tab if the parent fragment is found.
     */
    public static void openSendPictureTab(PictureHistoryFragment pictureHistoryFragment) {
        SharedPreferences mysp = pictureHistoryFragment.getActivity().getSharedPreferences("mysp", 0);
        SharedPreferences.Editor ed = mysp.edit();
        String text = pictureHistoryFragment.clickedItem.callsign + "," + pictureHistoryFragment.clickedItem.destCallsign + "," + pictureHistoryFragment.clickedItem.sequence + "," +
                pictureHistoryFragment.clickedItem.message + "," + ((pictureHistoryFragment.historyRecord != null) ? pictureHistoryFragment.historyRecord.textPart : "") + "," +
                pictureHistoryFragment.clickedItem.path + "," + pictureHistoryFragment.clickedItem.thumbnailPath;
        // apply writes to disk in the background, but readers of the same preferences see the new
        // value in memory at once, so it is available right after the tab switch.
        ed.putString("Msg", text);
        ed.apply();

        // 画像送信タブに切り替え
        if (pictureHistoryFragment.getTabFragment() != null) {
            TabMainFragment tabFragment = pictureHistoryFragment.getTabFragment();
            // SEND_PICTURE is the name of a TAB_ID constant, so TabChangeListener's valueOf
            // parsing accepts this tag.
            tabFragment.tabHost.setCurrentTabByTag("SEND_PICTURE");
            tabFragment.tabHost.onTabChanged("SEND_PICTURE");
        }
    }
}
