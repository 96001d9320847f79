/*
 * A DialogFragment that works in one of two modes, set by which constructor is used. With a
 * MapTile (dialogType 0), it builds a form for adding or editing an offline map entry: fillInputs
 * copies the tile into the views, readInput copies the trimmed view text back into a tile, and
 * validateInput checks that tile and returns the first error message, or an empty string. With a
 * search-result list (dialogType 1), it shows the results as a list through a MarkerItemAdapter.
 * The three Object fields change meaning with the mode: in mode 0 they hold two result launchers
 * and the DialogBinding, and in mode 1 they hold the activity, the adapter and the listener. The
 * static splitBitmapIntoTiles cuts a bitmap into 300-pixel regions and hands them to a coroutine
 * on the IO dispatcher.
 */
package app.offlinemap;

import app.callbacks.ConfirmClickListener;
import app.callbacks.RadioDataUtils;
import app.callbacks.SwitchLambda;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.dialog.AlertDialogBuilder;
import app.export.ListItemClickHandler;
import app.radio.MapTile;

import commands.DialogBinding;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBindings;

import co.jp.brisarix.rs_ms1a.approot.dialog.map.OfflineMapRegistrationDialog$EditMode;
import co.jp.brisarix.rs_ms1a.map.online.MarkerItemAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * オフライン地図登録用ダイアログ（地図検索結果の表示にも使用する）
 */
public final class MapDialogFragment extends DialogFragment {
    /** 0: 地図登録・編集、1: 地図検索結果表示 */
    public final int dialogType;
    /** 編集対象の地図データ、または地図検索結果一覧 */
    public final Object data;
    /** 結果ランチャー（地図検索結果表示時はアクティビティ） */
    public Object mapLauncher;
    /** 結果ランチャー（地図検索結果表示時はアダプター） */
    public Object mapResultLauncher;
    /** ビューバインディング（地図検索結果表示時はリスナー） */
    public Object binding;

    /**
     * 地図検索結果表示用コンストラクタ
     *
     * @param searchResult 地図検索結果一覧
     * @param listener 結果選択時のリスナー
     */
    public MapDialogFragment(List searchResult, SwitchLambda listener) {
        // No result launchers are registered here, so mapLauncher and mapResultLauncher stay null
        // until the list branch of onCreateDialog fills them with the activity and the adapter.
        super();
        this.dialogType = 1;
        this.data = searchResult;
        this.binding = listener;
    }

    /**
     * コンストラクタ
     *
     * @param tile ローカル地図更新時の対象データ
     */
    public MapDialogFragment(MapTile tile) {
        // Mode 0 constructor; the tile may be null, which the rest of the class treats as adding a
        // new entry.
        super();
        this.dialogType = 0;
        this.data = tile;
        // AndroidX requires registerForActivityResult to be called before the fragment reaches the
        // CREATED state, and the constructor meets that rule; the two handlers differ only in
        // their int argument, 0 or 1.
        ActivityResultLauncher result1 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 0));
        // Throws a NullPointerException with this text if the registration returned null; the text
        // only labels the failed expression.
        Intrinsics.checkNotNullExpressionValue(result1, "registerForActivityResul\u2026        }\n        }\n    }");
        this.mapLauncher = result1;
        ActivityResultLauncher result2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 1));
        Intrinsics.checkNotNullExpressionValue(result2, "registerForActivityResul\u2026        }\n        }\n    }");
        this.mapResultLauncher = result2;
    }

    /**
     * ビットマップを300px四方の領域に分割し、領域ごとに処理する
     */
    public static final Object splitBitmapIntoTiles(MapDialogFragment fragment, Context context, Bitmap bitmap, String tileDir) {
        // The fragment parameter is not read in this body; the work runs on the bitmap, the
        // context and tileDir.
        try {
            // This holder is shared with the launched coroutine, and its element is what this
            // method returns.
            Ref.ObjectRef result1 = new Ref.ObjectRef();
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Re-encodes the bitmap as a PNG into memory so that BitmapRegionDecoder can read it
            // back from a stream; PNG is lossless, so the quality value of 100 has no effect on
            // the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            ByteArrayInputStream stream = new ByteArrayInputStream(output.toByteArray());
            // On API level 31 (S) and later the one-argument factory is used; earlier levels need
            // the two-argument form, here with isShareable set to false.
            BitmapRegionDecoder decoder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? BitmapRegionDecoder.newInstance(stream) : BitmapRegionDecoder.newInstance(stream, false);
            // When no decoder could be created, no tiles are built and the holder's element is
            // returned untouched.
            if (decoder != null) {
                ArrayList tiles = new ArrayList();
                int row = 0;
                int tileIndex = 0;
                // Tiles are listed row by row, left to right. For example, a 700x500 image gives
                // rows starting at top 0 and 300, and columns starting at left 0, 300 and 600, so
                // there are six tiles with indices 0 to 5.
                for (int top = 0; top < imageHeight; top += 300) {
                    // Clamps the last row to the image edge; with a height of 500, the row at top
                    // 300 ends at 500, not 600.
                    int bottom = (top + 300 > imageHeight) ? imageHeight : top + 300;
                    int column = 0;
                    for (int left = 0; left < imageWidth; left += 300) {
                        // Clamps the last column the same way, so in the 700-pixel example the
                        // third column is Rect(600, top, 700, bottom) and only 100 pixels wide.
                        int right = (left + 300 > imageWidth) ? imageWidth : left + 300;
                        Rect regionOfBitmap = new Rect(left, top, right, bottom);
                        // Each name is the column, a U+2015 character, then the row, so the
                        // bottom-right tile of the 700x500 example is named "2―1".
                        String fileName = column + "\u2015" + row;
                        tiles.add(new RectParam(tileIndex, regionOfBitmap, fileName));
                        column++;
                        tileIndex++;
                    }
                    row++;
                }
                // Starts the work in a new scope on Dispatchers.IO that is not kept anywhere, so
                // nothing here can cancel it. The coroutine gets the tile list, the result holder,
                // the decoder, the context and tileDir.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> RegionTilesCoroutineKt.regionTilesCoroutine(scope, tiles, result1, decoder, context, tileDir, (kotlin.coroutines.Continuation) continuation));
            }
            // Returns the holder's element as it stands when launch returns, without waiting for
            // the coroutine to finish.
            return result1.element;
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged and unwrapped, checked exceptions included.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 入力内容を検証する
     *
     * @return エラーメッセージ（問題がなければ空文字）
     */
    public String validateInput(OfflineMapRegistrationDialog$EditMode mode, MapTile tile) {
        // Runs the checks in a fixed order and returns the message of the first one that fails:
        // empty path, path length, the four coordinate strings, equal latitudes, equal longitudes,
        // corner order, then a missing label in ADD mode.
        String retMsg;
        // An empty path fails first, so a path of only spaces also fails here once readInput has
        // trimmed it.
        if (tile.getPath().length() == 0) {
            retMsg = getString(2131886204, getString(2131886182));
        } else {
            byte[] byteArray;
            try {
                // 文字コード変換エラー時の処理を残すための分岐
                if (false) {
                    throw new UnsupportedEncodingException();
                }
                String str = tile.getPath();
                Charset shiftJIS = Charset.forName("Shift_JIS");
                Intrinsics.checkNotNullExpressionValue(shiftJIS, "forName(...)");
                // The length limit below counts Shift_JIS bytes, not characters. Full-width
                // characters take two bytes in that encoding, so 15 full-width characters (30
                // bytes) pass and 16 fail, while up to 30 ASCII characters pass.
                byteArray = str.getBytes(shiftJIS);
                Intrinsics.checkNotNullExpressionValue(byteArray, "getBytes(...)");
            } catch (UnsupportedEncodingException e) {
                retMsg = getString(2131886731);
                Intrinsics.checkNotNullExpressionValue(retMsg, "retMsg");
                return retMsg;
            }
            if (byteArray.length > 30) {
                retMsg = getString(2131886213);
            } else {
                // The RadioDataUtils validators return an empty string when a value passes; a
                // non-empty result becomes this method's return value. The fields are checked in
                // this order: fileName as a latitude, version as a longitude, hash as a latitude,
                // then date as a longitude.
                String it = RadioDataUtils.validateLatitude(getActivity(), tile.getFileName());
                Intrinsics.checkNotNullExpressionValue(it, "it");
                retMsg = it;
                if (it.length() <= 0) {
                    String it2 = RadioDataUtils.validateLongitude(getActivity(), tile.getVersion());
                    Intrinsics.checkNotNullExpressionValue(it2, "it");
                    retMsg = it2;
                    if (it2.length() <= 0) {
                        String it3 = RadioDataUtils.validateLatitude(getActivity(), tile.getHash());
                        Intrinsics.checkNotNullExpressionValue(it3, "it");
                        retMsg = it3;
                        if (it3.length() <= 0) {
                            String it4 = RadioDataUtils.validateLongitude(getActivity(), tile.getDate());
                            Intrinsics.checkNotNullExpressionValue(it4, "it");
                            retMsg = it4;
                            if (it4.length() <= 0) {
                                // Parsing happens only after all four validators have returned
                                // empty messages; a null field counts as 0.0.
                                double startLat = tile.getFileName() != null ? Double.parseDouble(tile.getFileName()) : 0.0D;
                                double startLng = tile.getVersion() != null ? Double.parseDouble(tile.getVersion()) : 0.0D;
                                double endLat = tile.getHash() != null ? Double.parseDouble(tile.getHash()) : 0.0D;
                                double endLng = tile.getDate() != null ? Double.parseDouble(tile.getDate()) : 0.0D;
                                // Values are compared after parsing, so "35" and "35.0" count as
                                // equal and get the equal-latitude message.
                                if (startLat == endLat) {
                                    retMsg = getString(2131886218);
                                } else if (startLng == endLng) {
                                    retMsg = getString(2131886222);
                                } else {
                                    // Adding the same offset to both values of a pair does not
                                    // change which one is larger, so the test below gives the same
                                    // result as comparing the raw latitudes and longitudes.
                                    double startLat2 = startLat + 90;
                                    double endLat2 = endLat + 90;
                                    double startLng2 = startLng + 180;
                                    double endLng2 = endLng + 180;
                                    // Since equal values were rejected above, a pair passes only
                                    // when one latitude is larger and the other point has the
                                    // larger longitude. Example: start (35.7, 139.6) and end
                                    // (35.6, 139.8) pass, because startLat > endLat and startLng <
                                    // endLng. Start (35.7, 139.8) and end (35.6, 139.6) fail,
                                    // because both start values are larger.
                                    boolean invalidRange = startLat2 < endLat2 ? !(startLng2 > endLng2) : startLng2 > endLng2;
                                    if (invalidRange) {
                                        retMsg = getString(2131886216);
                                    } else if (mode == OfflineMapRegistrationDialog$EditMode.ADD && tile.getLabel() == null) {
                                        retMsg = getString(2131886205);
                                    } else {
                                        retMsg = "";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every branch above assigns retMsg, and an empty string means the input passed.
        Intrinsics.checkNotNullExpressionValue(retMsg, "retMsg");
        return retMsg;
    }

    /**
     * Any dialogType other than 0 falls to the default branch, which builds the search-result list
     * dialog; mode 0 builds the registration form from an inflated layout wrapped in a
     * DialogBinding.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        switch (this.dialogType) {
            case 0: {
                // The base dialog is created but not used; the dialog built below is returned
                // instead.
                super.onCreateDialog(savedInstanceState);
                FragmentActivity activity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                WindowManager windowManager = activity.getWindowManager();
                Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");
                // The scale from getScreenScale is multiplied by 25 below to get the text size for
                // every form view.
                float scale = RadioDataUtils.getScreenScale(activity, windowManager);
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                // The layout is inflated without a parent and is attached later through
                // createLayoutDialog.
                View view = activity.getLayoutInflater().inflate(2131492897, null, false);
                int missingId;
                // 必須ビューが見つからなければブロックを抜けて例外を送出する
                bindViews:
                {
                    // missingId is updated before each lookup, so the error after the block names
                    // the view whose lookup returned null.
                    missingId = 2131296285;
                    // The ScrollView is only checked for presence and is not passed to the
                    // binding.
                    if ((ScrollView) ViewBindings.findChildViewById(view, 2131296285) == null) {
                        break bindViews;
                    }
                    missingId = 2131296463;
                    Button selectFileButton = (Button) ViewBindings.findChildViewById(view, 2131296463);
                    if (selectFileButton == null) {
                        break bindViews;
                    }
                    missingId = 2131296464;
                    Button actionButton = (Button) ViewBindings.findChildViewById(view, 2131296464);
                    if (actionButton == null) {
                        break bindViews;
                    }
                    missingId = 2131296622;
                    TextView filePathLabel = (TextView) ViewBindings.findChildViewById(view, 2131296622);
                    if (filePathLabel == null) {
                        break bindViews;
                    }
                    missingId = 2131296623;
                    LinearLayout filePathLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131296623);
                    if (filePathLayout == null) {
                        break bindViews;
                    }
                    missingId = 2131296624;
                    TextView filePathText = (TextView) ViewBindings.findChildViewById(view, 2131296624);
                    if (filePathText == null) {
                        break bindViews;
                    }
                    missingId = 2131296739;
                    TextView captionText = (TextView) ViewBindings.findChildViewById(view, 2131296739);
                    if (captionText == null) {
                        break bindViews;
                    }
                    missingId = 2131296766;
                    EditText latitude1Edit = (EditText) ViewBindings.findChildViewById(view, 2131296766);
                    if (latitude1Edit == null) {
                        break bindViews;
                    }
                    missingId = 2131296767;
                    TextView latitude1Label = (TextView) ViewBindings.findChildViewById(view, 2131296767);
                    if (latitude1Label == null) {
                        break bindViews;
                    }
                    missingId = 2131296768;
                    EditText longitude1Edit = (EditText) ViewBindings.findChildViewById(view, 2131296768);
                    if (longitude1Edit == null) {
                        break bindViews;
                    }
                    missingId = 2131296769;
                    TextView longitude1Label = (TextView) ViewBindings.findChildViewById(view, 2131296769);
                    if (longitude1Label == null) {
                        break bindViews;
                    }
                    missingId = 2131296776;
                    EditText saveNameEdit = (EditText) ViewBindings.findChildViewById(view, 2131296776);
                    if (saveNameEdit == null) {
                        break bindViews;
                    }
                    missingId = 2131296777;
                    TextView saveNameLabel = (TextView) ViewBindings.findChildViewById(view, 2131296777);
                    if (saveNameLabel == null) {
                        break bindViews;
                    }
                    missingId = 2131296974;
                    EditText latitude2Edit = (EditText) ViewBindings.findChildViewById(view, 2131296974);
                    if (latitude2Edit == null) {
                        break bindViews;
                    }
                    missingId = 2131296975;
                    TextView latitude2Label = (TextView) ViewBindings.findChildViewById(view, 2131296975);
                    if (latitude2Label == null) {
                        break bindViews;
                    }
                    missingId = 2131296976;
                    EditText longitude2Edit = (EditText) ViewBindings.findChildViewById(view, 2131296976);
                    if (longitude2Edit == null) {
                        break bindViews;
                    }
                    missingId = 2131296977;
                    TextView longitude2Label = (TextView) ViewBindings.findChildViewById(view, 2131296977);
                    if (longitude2Label == null) {
                        break bindViews;
                    }
                    missingId = 2131297012;
                    TextView noteText = (TextView) ViewBindings.findChildViewById(view, 2131297012);
                    if (noteText == null) {
                        break bindViews;
                    }
                    // The inflated root must be a LinearLayout, or this cast throws a
                    // ClassCastException.
                    LinearLayout root = (LinearLayout) view;
                    // From here on the views are reached only through DialogBinding fields, so
                    // which view each field holds depends on the argument order here. Storing the
                    // binding in the field is what lets fillInputs and readInput work later.
                    this.binding = new DialogBinding(root, selectFileButton, actionButton, filePathLabel,
                            filePathLayout, filePathText, captionText, latitude1Edit, latitude1Label,
                            longitude1Edit, longitude1Label, saveNameEdit, saveNameLabel, latitude2Edit,
                            latitude2Label, longitude2Edit, longitude2Label, noteText);
                    // setTextSize(float) takes scaled pixels, so a scale of 1.2 gives 30 sp on
                    // each view below.
                    float f = 25 * scale;
                    saveNameLabel.setTextSize(f);
                    DialogBinding dialogBinding = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding);
                    ((TextView) dialogBinding.filter).setTextSize(f);
                    DialogBinding dialogBinding1 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding1);
                    ((TextView) dialogBinding1.callSign).setTextSize(f);
                    DialogBinding dialogBinding2 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding2);
                    ((Button) dialogBinding2.txState).setTextSize(f);
                    DialogBinding dialogBinding3 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding3);
                    ((Button) dialogBinding3.frequency).setTextSize(f);
                    DialogBinding dialogBinding4 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding4);
                    ((EditText) dialogBinding4.toneFreq).setTextSize(f);
                    DialogBinding dialogBinding5 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding5);
                    ((TextView) dialogBinding5.tsql).setTextSize(f);
                    DialogBinding dialogBinding6 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding6);
                    ((TextView) dialogBinding6.dvSql).setTextSize(f);
                    DialogBinding dialogBinding7 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding7);
                    ((TextView) dialogBinding7.dvStatus).setTextSize(f);
                    DialogBinding dialogBinding8 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding8);
                    ((TextView) dialogBinding8.dvFastData).setTextSize(f);
                    DialogBinding dialogBinding9 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding9);
                    ((EditText) dialogBinding9.tone).setTextSize(f);
                    DialogBinding dialogBinding10 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding10);
                    ((EditText) dialogBinding10.dtcs).setTextSize(f);
                    DialogBinding dialogBinding11 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding11);
                    ((EditText) dialogBinding11.vox).setTextSize(f);
                    DialogBinding dialogBinding12 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding12);
                    ((EditText) dialogBinding12.dvDataTx).setTextSize(f);
                    DialogBinding dialogBinding13 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding13);
                    ((TextView) dialogBinding13.dup).setTextSize(f);
                    DialogBinding dialogBinding14 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding14);
                    ((TextView) dialogBinding14.mode).setTextSize(f);
                    // The tile may be null; fillInputs then leaves the views empty and the add
                    // branch below is taken.
                    MapTile registrationMapData = (MapTile) this.data;
                    fillInputs(registrationMapData);
                    String dialogTitleStr;
                    String positiveButtonStr;
                    // An existing tile whose index is not -1 opens in edit mode. Otherwise the
                    // dialog opens in add mode, with two file-pick buttons wired (listeners 0 and
                    // 1) and the confirm listener as the positive action.
                    if (registrationMapData != null && registrationMapData.getIndex() != -1) {
                        DialogBinding dialogBinding15 = (DialogBinding) this.binding;
                        Intrinsics.checkNotNull(dialogBinding15);
                        ((Button) dialogBinding15.frequency).setOnClickListener(new FilePickClickListener(this, 2));
                        dialogTitleStr = getString(2131886203);
                        Intrinsics.checkNotNullExpressionValue(dialogTitleStr, "getString(R.string.appli\u2026tings_reg_map_edit_title)");
                        positiveButtonStr = getString(android.R.string.ok);
                        Intrinsics.checkNotNullExpressionValue(positiveButtonStr, "getString(android.R.string.ok)");
                        DialogBinding dialogBinding16 = (DialogBinding) this.binding;
                        Intrinsics.checkNotNull(dialogBinding16);
                        ((LinearLayout) dialogBinding16.offset).setVisibility(View.GONE);
                        DialogBinding dialogBinding17 = (DialogBinding) this.binding;
                        Intrinsics.checkNotNull(dialogBinding17);
                        ((Button) dialogBinding17.txState).setVisibility(View.GONE);
                        // Edit mode uses listener variants 1 and 2 for cancel and OK; add mode
                        // uses variant 0 for cancel and ConfirmClickListener for OK.
                        builder.negativeListener = new MapDialogButtonListener(activity, this, 1);
                        builder.positiveListener = new MapDialogButtonListener(activity, this, 2);
                    } else {
                        DialogBinding dialogBinding15 = (DialogBinding) this.binding;
                        Intrinsics.checkNotNull(dialogBinding15);
                        ((Button) dialogBinding15.txState).setOnClickListener(new FilePickClickListener(this, 0));
                        DialogBinding dialogBinding16 = (DialogBinding) this.binding;
                        Intrinsics.checkNotNull(dialogBinding16);
                        ((Button) dialogBinding16.frequency).setOnClickListener(new FilePickClickListener(this, 1));
                        dialogTitleStr = getString(2131886200);
                        Intrinsics.checkNotNullExpressionValue(dialogTitleStr, "getString(R.string.appli\u2026ttings_reg_map_add_title)");
                        positiveButtonStr = getString(2131886121);
                        Intrinsics.checkNotNullExpressionValue(positiveButtonStr, "getString(R.string.appli\u2026gs_btn_reg_map_dialog_ok)");
                        builder.negativeListener = new MapDialogButtonListener(activity, this, 0);
                        builder.positiveListener = new ConfirmClickListener(3, this);
                    }
                    DialogBinding dialogBinding18 = (DialogBinding) this.binding;
                    Intrinsics.checkNotNull(dialogBinding18);
                    LinearLayout rootLayout = (LinearLayout) dialogBinding18.context;
                    Intrinsics.checkNotNullExpressionValue(rootLayout, "binding.root");
                    // The binding root becomes the dialog content, with the title and
                    // positive-button text chosen by the branch above and the platform cancel
                    // string for the negative button.
                    Dialog dialog = builder.createLayoutDialog(dialogTitleStr, rootLayout, true, positiveButtonStr,
                            getString(android.R.string.cancel));
                    Window window = dialog.getWindow();
                    // The window is checked for null before its soft input mode is set to 4.
                    if (window != null) {
                        window.setSoftInputMode(4);
                    }
                    return dialog;
                }
                // Reached only through a break from the block above; getResourceName turns the
                // numeric ID into its "package:type/name" form for the message.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
            }
            default: {
                super.onCreateDialog(savedInstanceState);
                // requireContext throws IllegalStateException if the fragment is not attached, so
                // this line fails early when there is no context.
                Intrinsics.checkNotNullExpressionValue(requireContext(), "requireContext()");
                FragmentActivity activity0 = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity0, "requireActivity()");
                // In this mode mapLauncher holds the activity and mapResultLauncher holds the
                // adapter, replacing the null values left by the list constructor.
                this.mapLauncher = activity0;
                AlertDialogBuilder alertDialogBuilder1 = new AlertDialogBuilder(activity0);
                // Taps on list items go to ListItemClickHandler with variant 5.
                alertDialogBuilder1.itemClickListener = new ListItemClickHandler(this, 5);
                Activity activity1 = (FragmentActivity) this.mapLauncher;
                if (activity1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                WindowManager windowManager2 = activity1.getWindowManager();
                Intrinsics.checkNotNullExpressionValue(windowManager2, "activity.windowManager");
                List searchResult = (List) this.data;
                // The adapter is built over the same list that was passed to the constructor.
                this.mapResultLauncher = new MarkerItemAdapter(activity1, windowManager2, searchResult);
                String title = getString(2131886582);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.map_dlg_title_search_result)");
                MarkerItemAdapter adapter = (MarkerItemAdapter) this.mapResultLauncher;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // The list dialog uses this title and adapter, passes false, and gives null for
                // both button arguments.
                return alertDialogBuilder1.createListDialog(title, adapter, false, null, null);
            }
        }
    }

    /**
     * 入力情報を取得する
     */
    public MapTile readInput() {
        // Edits the tile given to the constructor in place when there is one, so that object
        // itself changes; otherwise a new MapTile is filled. The label is not read back from the
        // form.
        MapTile mapTile = (MapTile) this.data;
        if (mapTile == null) {
            mapTile = new MapTile();
        }
        // Needs the DialogBinding made by onCreateDialog in mode 0; before that, checkNotNull
        // throws, and in mode 1 the cast fails.
        DialogBinding dialogBinding = (DialogBinding) this.binding;
        Intrinsics.checkNotNull(dialogBinding);
        // Each value is trimmed of surrounding whitespace, so " 35.6 " is stored as "35.6" and
        // input of only spaces becomes an empty string.
        mapTile.setPath(StringsKt.trim((CharSequence) ((EditText) dialogBinding.toneFreq).getText().toString()).toString());
        DialogBinding dialogBinding1 = (DialogBinding) this.binding;
        Intrinsics.checkNotNull(dialogBinding1);
        mapTile.setFileName(StringsKt.trim((CharSequence) ((EditText) dialogBinding1.tone).getText().toString()).toString());
        DialogBinding dialogBinding2 = (DialogBinding) this.binding;
        Intrinsics.checkNotNull(dialogBinding2);
        mapTile.setVersion(StringsKt.trim((CharSequence) ((EditText) dialogBinding2.dtcs).getText().toString()).toString());
        DialogBinding dialogBinding3 = (DialogBinding) this.binding;
        Intrinsics.checkNotNull(dialogBinding3);
        mapTile.setHash(StringsKt.trim((CharSequence) ((EditText) dialogBinding3.vox).getText().toString()).toString());
        DialogBinding dialogBinding4 = (DialogBinding) this.binding;
        Intrinsics.checkNotNull(dialogBinding4);
        mapTile.setDate(StringsKt.trim((CharSequence) ((EditText) dialogBinding4.dvDataTx).getText().toString()).toString());
        return mapTile;
    }

    /**
     * 入力情報を反映する
     *
     * @param tile 変更対象データ
     */
    public void fillInputs(MapTile tile) {
        // A null tile leaves every view as inflated.
        if (tile != null) {
            DialogBinding dialogBinding = (DialogBinding) this.binding;
            Intrinsics.checkNotNull(dialogBinding);
            ((EditText) dialogBinding.toneFreq).setText(tile.getPath());
            DialogBinding dialogBinding1 = (DialogBinding) this.binding;
            Intrinsics.checkNotNull(dialogBinding1);
            ((EditText) dialogBinding1.tone).setText(tile.getFileName() != null ? tile.getFileName() : "");
            DialogBinding dialogBinding2 = (DialogBinding) this.binding;
            Intrinsics.checkNotNull(dialogBinding2);
            ((EditText) dialogBinding2.dtcs).setText(tile.getVersion() != null ? tile.getVersion() : "");
            DialogBinding dialogBinding3 = (DialogBinding) this.binding;
            Intrinsics.checkNotNull(dialogBinding3);
            ((EditText) dialogBinding3.vox).setText(tile.getHash() != null ? tile.getHash() : "");
            DialogBinding dialogBinding4 = (DialogBinding) this.binding;
            Intrinsics.checkNotNull(dialogBinding4);
            ((EditText) dialogBinding4.dvDataTx).setText(tile.getDate() != null ? tile.getDate() : "");
            DialogBinding dialogBinding6 = (DialogBinding) this.binding;
            Intrinsics.checkNotNull(dialogBinding6);
            ((TextView) dialogBinding6.mode).setText(tile.getLabel() != null ? tile.getLabel() : "");
            DialogBinding dialogBinding5 = (DialogBinding) this.binding;
            Intrinsics.checkNotNull(dialogBinding5);
            // A default save name is filled in only when the path field is still empty after the
            // copy above, so an existing path is never overwritten.
            if (((EditText) dialogBinding5.toneFreq).getText().toString().length() == 0) {
                DialogBinding dialogBinding7 = (DialogBinding) this.binding;
                Intrinsics.checkNotNull(dialogBinding7);
                String fileName;
                if (tile.getLabel() != null) {
                    // getName keeps only the last path segment, so any directory part of the label
                    // is dropped.
                    File absoluteFile = new File(tile.getLabel()).getAbsoluteFile();
                    Intrinsics.checkNotNullExpressionValue(absoluteFile, "File(name).absoluteFile");
                    fileName = absoluteFile.getName();
                    Intrinsics.checkNotNullExpressionValue(fileName, "getName(...)");
                    // 拡張子を除いたファイル名を保存名の初期値にする
                    int dotIndex = fileName.lastIndexOf(".");
                    // The name is cut at the last dot: "tokyo.v2.png" becomes "tokyo.v2", a name
                    // without a dot stays whole, and ".png" becomes an empty string.
                    if (dotIndex != -1) {
                        fileName = fileName.substring(0, dotIndex);
                        Intrinsics.checkNotNullExpressionValue(fileName, "substring(...)");
                    }
                } else {
                    fileName = null;
                }
                ((EditText) dialogBinding7.toneFreq).setText(fileName != null ? fileName : "");
            }
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so any Throwable,
     * checked or not, leaves unchanged without being declared. The method never returns, and
     * callers write "throw sneakyThrow(...)" only so that control flow ends there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
