/*
 * One ActivityResultCallback shared by several owners, where kind, fixed at construction, decides
 * how the result and owner are cast and handled. Kind 0 turns a permission map into onGranted or
 * onDenied on the requesting fragment's callback, possibly showing a rationale first. Kinds 1 and
 * 2 read a picked text file into bytes, remember its URI, open an ImportDialogFragment and dismiss
 * the picking dialog. Any other kind decodes a cropped image, fits it to 640x480 by scaling and
 * centre cropping, passes it to the fragment's config and closes its dialog.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Size;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.AlertDialogBuilder;
import app.export.ImportDialogFragment;
import app.export.ImportTargetDialogFragment;
import app.export.RepeaterImportDialogFragment;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.MySharedPreferences;
import co.jp.brisarix.rs_ms1a.picturetransfer.SelectImageDialogFragment;

import com.canhub.cropper.CropImageView;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

/**
 * onActivityResultとpermissionLauncherのコールバック共用
 *
 */
public final class ResultHandler implements ActivityResultCallback {

    /**
     * Selects the branch in onActivityResult: 0 permission result, 1 YourCallsign import, 2 repeater list
     * import, any other value a crop result. It must match the type of both owner
     * and the result object.
     */
    public final int kind;

    /**
     * オーナーとなるインスタンス
     */
    public final Object owner;

    @SuppressWarnings("unchecked")
    @Override public void onActivityResult(Object it)   {
        switch (kind) {
            case 0:
                /** PermissionRequestFragmentからの onResult()呼び出し処理
                 *
                 * @param isGranted 許可状態のMap<Permission名、許可・不許可>
                 */
                Map<String, Boolean> isGranted = (Map<String, Boolean>) it;
                // The kind 0 owner is the fragment whose constructor registered this handler; its
                // callback field was set by requestPermissions.
                PermissionRequestFragment requester = (PermissionRequestFragment) owner;
                // If the fragment has lost its activity, neither onGranted nor onDenied is called.
                FragmentActivity activity;
                //許可状態(true:許可、false:不許可)をもとにコールバックを呼び出し
                if ((activity = requester.getActivity()) != null) {
                    // Any FALSE value means a refusal; an empty map contains none and is reported
                    // as granted.
                    if (isGranted.containsValue(Boolean.FALSE)) {
                        //不許可があった場合

                        //不許可のうち、rationaleが表示されないものをチェック
                        for (Map.Entry<String, Boolean> entry : isGranted.entrySet()) {
                            if (entry.getValue())   continue;   //許可OK

                            // The first refused permission with no rationale to show triggers
                            // showPermissionRationale with the whole map, and break keeps that to
                            // one call.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, entry.getKey())) {   //許可NG
                                ConfigState.showPermissionRationale(activity, isGranted);
                                break;
                            }

                        }
                        // onDenied follows whether or not the rationale was shown.
                        RxSearchFilter cb = requester.callback;
                        if (cb != null) cb.onDenied();

                    } else {
                        //不許可がなければ許可
                        RxSearchFilter cb = requester.callback;
                        if (cb != null) cb.onGranted();
                    }
                }
                break;
            case 1:
                /** YourCallsignインポート用
                 * ファイル選択ダイアログ終了コールバック
                 *
                 * @param result パラメータ
                 */
                ActivityResult result = (ActivityResult) it;
                // The kind 1 owner is a RepeaterImportDialogFragment; its context serves the
                // content resolver and the toasts.
                RepeaterImportDialogFragment dialog = (RepeaterImportDialogFragment) owner;
                Context context = dialog.requireContext();
                int resultCode = result.getResultCode();
                byte[] data = null;
                // The do-while(false) acts as a breakable block: each failed check breaks out with
                // data still null. The code after the block turns that into an error toast or
                // silence.
                do {
                    // Any code other than RESULT_OK skips the read; for RESULT_CANCELED no toast
                    // follows.
                    if (resultCode != Activity.RESULT_OK)
                        break;
                    Intent intent = result.getData();
                    if (intent == null)
                        break;
                    Uri uri = null;
                    try {
                        uri = intent.getData();
                        if (uri == null)
                            break;
                        String mimeType = context.getContentResolver().getType(uri);
                        // Only MIME types beginning with text/ pass, compared case-sensitively.
                        // For example, application/pdf shows the file-type toast, then the
                        // read-error toast as well, since data stays null and the code is
                        // RESULT_OK.
                        if (mimeType == null || StringsKt.startsWith(mimeType, "text/", false) != true) {
                            Toast.makeText(context, dialog.getString(R.string.common_err_file_type), Toast.LENGTH_LONG).show();
                            break;
                        }
                        // A null descriptor leaves data null; closeFinally below accepts null.
                        ParcelFileDescriptor scdFd = context.getContentResolver().openFileDescriptor(uri, "r");

                        try {
                            FileDescriptor wk_fd = (scdFd == null) ? null : scdFd.getFileDescriptor();

                            if (wk_fd != null) {
                                // The whole file is read into one array, so its full content goes
                                // to the import dialog.
                                data = ByteStreamsKt.readBytes(new FileInputStream(wk_fd));

                                //読み込み結果を保存
                                MySharedPreferences.LastSaveUri.setValue(uri.toString());
                            }
                        } catch (Throwable e) {
                            // Closes the descriptor, attaching any close failure to e, then
                            // rethrows. An IOException is caught just below; any other Throwable
                            // leaves onActivityResult.
                            CloseableKt.closeFinally(scdFd, e);
                            throw e;
                        }

                        CloseableKt.closeFinally(scdFd, null);
                    }
                    catch (IOException e) {
                        //読込失敗時は下でエラーを表示
                    }

                } while (false);
                // Any non-null array, even an empty one from an empty file, opens the import
                // dialog.
                if (data != null) {
                    //インポートファイルから読み込んだ場合
                    ImportDialogFragment fragment = new ImportDialogFragment(data, 1);
                    // The import dialog goes on the parent manager because this picker dialog is
                    // dismissed right after.
                    FragmentManager manager = dialog.getParentFragmentManager();
                    //インポートダイアログを開く
                    fragment.show(manager, "YourCallsignImportDialog");
                } else {
                    //ファイルが読み込めなかった場合
                    if (resultCode != Activity.RESULT_CANCELED) {
                        //キャンセルでない場合にエラーメッセージを表示
                        Toast.makeText(context, dialog.getString(R.string.common_err_file_read), Toast.LENGTH_LONG).show();
                    }
                }
                // Reached on every path that throws nothing, so the picker closes whether the file
                // was read, refused or cancelled.
                dialog.dismiss();
                break;
            case 2:
                /** レピータリストインポート用
                 * ファイル選択ダイアログ終了コールバック
                 *
                 * @param result パラメータ
                 */
                ActivityResult result2 = (ActivityResult) it;
                // Kind 2 repeats the kind 1 flow for an ImportTargetDialogFragment. It differs
                // only in the import dialog's second argument, 0 instead of 1, and in its tag.
                ImportTargetDialogFragment targetDialog = (ImportTargetDialogFragment) owner;
                Context context2 = targetDialog.requireContext();
                int resultCode2 = result2.getResultCode();
                byte[] data2 = null;
                // Two nested breakable blocks: every inner break falls onto the outer break, so
                // both end at the same point as in kind 1.
                do {
                    do {
                        if (resultCode2 != Activity.RESULT_OK)
                            break ;
                        Intent intent = result2.getData();
                        if (intent == null)
                            break;
                        Uri uri = null;
                        try {
                            uri = intent.getData();
                            if (uri == null)
                                break ;
                            String mimeType = context2.getContentResolver().getType(uri);
                            if (mimeType == null || StringsKt.startsWith(mimeType, "text/", false) != true) {
                                Toast.makeText(context2, targetDialog.getString(R.string.common_err_file_type), Toast.LENGTH_LONG).show();
                                break ;
                            }
                            ParcelFileDescriptor scdFd = context2.getContentResolver().openFileDescriptor(uri, "r");

                            try {
                                FileDescriptor wk_fd = (scdFd == null) ? null : scdFd.getFileDescriptor();

                                if (wk_fd != null) {
                                    data2 = ByteStreamsKt.readBytes(new FileInputStream(wk_fd));

                                    //読み込み結果を保存
                                    MySharedPreferences.LastSaveUri.setValue(uri.toString());
                                }
                            } catch (Throwable e) {
                                CloseableKt.closeFinally(scdFd, e);
                                throw e;
                            }

                            CloseableKt.closeFinally(scdFd, null);
                        }
                        catch (IOException e) {
                            //読込失敗時は下でエラーを表示
                        }
                    } while (false);
                    break;
                } while (false);
                if (data2 != null) {
                    //インポートファイルから読み込んだ場合
                    ImportDialogFragment fragment = new ImportDialogFragment(data2, 0);
                    FragmentManager manager = targetDialog.getParentFragmentManager();
                    //インポートダイアログを開く
                    fragment.show(manager, "RepeaterListImportDialog");
                } else {
                    //ファイルが読み込めなかった場合
                    if (resultCode2 != Activity.RESULT_CANCELED) {
                        //キャンセルでない場合にエラーメッセージを表示
                        Toast.makeText(context2, targetDialog.getString(R.string.common_err_file_read), Toast.LENGTH_LONG).show();
                    }
                }
                // Dismissed on the read, refused and cancelled paths alike.
                targetDialog.dismiss();
                break;
            default:
                /**
                 * 画像切出結果コールバック処理
                 */
                CropImageView.CropResult cropResult = (CropImageView.CropResult) it;
                // Every kind other than 0, 1 and 2 lands here, so owner must be a
                // SelectImageDialogFragment and the result a CropResult, or the casts throw
                // ClassCastException.
                SelectImageDialogFragment pictureFragment = (SelectImageDialogFragment) owner;

                //画像読込
                Bitmap _bitmap = null;
                do {
                    // On a crop error nothing is loaded. The error check below then skips both the
                    // bitmap and the error alert, and only the final cancel runs.
                    if (cropResult.getError() != null)
                        break;
                    // A null content URI leaves the bitmap null, which leads to the error alert.
                    Uri uri = cropResult.getUriContent();
                    if (uri == null)
                        break;

                    ParcelFileDescriptor scdFd = null;
                    // An IOException from opening is swallowed, leaving the bitmap null and
                    // leading to the error alert.
                    try {
                        scdFd = pictureFragment.requireContext().getContentResolver().openFileDescriptor(uri, "r");

                        try {
                            FileDescriptor wk_fd = (scdFd == null) ? null : scdFd.getFileDescriptor();

                            if (wk_fd != null) {
                                // decodeFileDescriptor returns null for data it cannot decode,
                                // which also leads to the error alert. The URI is stored even
                                // then.
                                _bitmap = BitmapFactory.decodeFileDescriptor(wk_fd);

                                //読み込み結果を保存
                                MySharedPreferences.ImageLastSaveUri.setValue(uri.toString());
                            }
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(scdFd, e);
                            throw e;
                        }
                        CloseableKt.closeFinally(scdFd, null);
                    } catch (IOException e2) {
                    }
                } while (false);

                //画像設定・ダイアログを閉じる
                if (cropResult.getError() == null) {
                    if (_bitmap != null) {
                        // The output size is fixed at 640x480, an aspect ratio of 4:3, about
                        // 1.333.
                        Size imageReturnBinderSize = new Size(640, 480);

                        // An image already 640x480 is handed on untouched.
                        if (_bitmap.getWidth() !=  imageReturnBinderSize.getWidth() ||
                                _bitmap.getHeight() !=  imageReturnBinderSize.getHeight()) {
                            //定位置解像度と異なるときリサイズ
                            double wh = ((double)_bitmap.getWidth()) / ((double)_bitmap.getHeight());
                            // Comparing aspect ratios picks which side is matched. The narrower
                            // case fills the width and the wider case the height, so the other
                            // side overflows and is cropped.
                            double wh2 =  ((double)imageReturnBinderSize.getWidth()) / ((double)imageReturnBinderSize.getHeight());
                            // Narrower than 4:3, e.g. 1000x1000 with wh 1.0: scaled to 640x640.
                            // The centre crop then starts at y = (640-480)/2 = 80 and keeps rows
                            // 80 to 559.
                            if (wh < wh2) {
                                //  比較画像の方が縦に長い   => 横幅合わせ
                                int nx = imageReturnBinderSize.getWidth();
                                // The int cast truncates the scaled height toward zero.
                                int ny = (int)((double) imageReturnBinderSize.getWidth() / _bitmap.getWidth() * _bitmap.getHeight());
                                _bitmap = Bitmap.createScaledBitmap(_bitmap, nx, ny, true);

                                //中心位置で切出
                                int cropWidth = imageReturnBinderSize.getWidth();
                                int cropHeight = imageReturnBinderSize.getHeight();
                                if (cropHeight > 0 && cropWidth > 0) {
                                    _bitmap = Bitmap.createBitmap(_bitmap, (_bitmap.getWidth() - cropWidth) / 2,
                                            (_bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight, null, true);
                                }
                            } else if (wh > wh2) {
                                //  比較画像の方が横に長い   => 縦幅合わせ
                                int nx = (int)((double) imageReturnBinderSize.getHeight() / _bitmap.getHeight() * _bitmap.getWidth());
                                int ny = imageReturnBinderSize.getHeight();
                                // Wider than 4:3, e.g. 1920x1080 with wh about 1.778: nx =
                                // (int)(480.0/1080*1920) = 853. The crop then starts at x =
                                // (853-640)/2 = 106 and keeps columns 106 to 745.
                                _bitmap = Bitmap.createScaledBitmap(_bitmap, nx, ny, true);

                                //中心位置で切出
                                int cropWidth = imageReturnBinderSize.getWidth();
                                int cropHeight = imageReturnBinderSize.getHeight();
                                if (cropHeight > 0 && cropWidth > 0) {
                                    _bitmap = Bitmap.createBitmap(_bitmap, (_bitmap.getWidth() - cropWidth) / 2,
                                            (_bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight, null, true);
                                }
                            } else {
                                // Exactly 4:3 but another size, e.g. 1280x960: scaled straight to
                                // 640x480 with no crop.
                                int nx = (int)(imageReturnBinderSize.getWidth());
                                int ny = imageReturnBinderSize.getHeight();
                                _bitmap = Bitmap.createScaledBitmap(_bitmap, nx, ny, true);
                            }
                        }

                        // config receives the fitted bitmap before the dialog is cancelled.
                        pictureFragment.config.invoke(_bitmap);
                        pictureFragment.alertDialog.cancel();

                    } else {
                        // The crop succeeded but no bitmap was decoded, so an error alert built
                        // from string resources is shown in the hosting activity.
                        FragmentActivity requireActivity = pictureFragment.requireActivity();
                        String string = pictureFragment.getString(R.string.common_dlg_title_err);
                        String string2 = pictureFragment.getString(R.string.pict_settings_dlg_title_get_error);
                        AlertDialogBuilder builder = new AlertDialogBuilder(requireActivity);
                        builder.createDialog(string, string2, false, true, false, null, null).show();
                    }
                }
                // Runs after every outcome of this branch that throws nothing, including crop
                // errors, so the picture dialog closes in each case.
                Dialog _alertDialog = pictureFragment.alertDialog;
                _alertDialog.cancel();

                break;
        }
    }

    /**
     * kind and owner must be chosen as a pair; PermissionRequestFragment passes kind 0 and itself.
     */
    public ResultHandler(int _kind, Object _owner) {
        kind = _kind;
        owner = _owner;
    }

}
