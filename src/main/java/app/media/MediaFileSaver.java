/*
 * Saves an image into the shared MediaStore images collection as a coroutine body. It picks the
 * images content URI for the running API level, inserts a row of metadata, opens an output stream
 * on the new row, hands the stream to the writer callback, and returns the row's URI. From API 29
 * the row is inserted as pending with a relative path, and it is unmarked once writing ends. Below
 * 29 the target folder is created by hand and an absolute path is stored. invoke and create copy
 * the captured arguments into a fresh instance before invokeSuspend runs.
 */
package app.media;

import app.callbacks.CallbackLambda;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.text.StringsKt;

import kotlin.ResultKt;

import kotlin.Unit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import kotlin.io.CloseableKt;

import java.io.IOException;
import java.io.OutputStream;

public final class MediaFileSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $displayName;
    public final String $folder;
    public final String $mimeType;
    /**
     * File size in bytes, stored in the "_size" column only when it is greater than zero.
     */
    public final int $sizeBytes;
    /**
     * Capture time in milliseconds, divided by 1000 for the added and modified columns and used as
     * is for the date taken.
     */
    public final long $timeMillis;
    /**
     * Receives the open output stream and writes the file's bytes into it.
     */
    public final CallbackLambda $writer;
    public final Context $context;

    /**
     * The 2 passed to the superclass is the lambda's parameter count, matching Function2.
     */
    public MediaFileSaver(String folder,  Context context, String fileName, String mimeType, long timeMillis, int sizeBytes, CallbackLambda writer, Continuation continuation) {
        super(2, continuation);
        this.$folder = folder;
        this.$context = context;
        this.$displayName = fileName;
        this.$mimeType = mimeType;
        this.$timeMillis = timeMillis;
        this.$sizeBytes = sizeBytes;
        this.$writer = writer;
    }

    @Override
    public final Object invoke( Object p1, Object p2) {
        // Builds a new instance bound to the given continuation and runs its body with Unit as the
        // resume value.
        return((MediaFileSaver)create(p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The first argument is ignored; only the completion continuation is new, and the captured
        // values are carried over.
        return(MediaFileSaver)new MediaFileSaver(this.$folder, this.$context, this.$displayName, this.$mimeType, this.$timeMillis, this.$sizeBytes, this.$writer, completion);
    }

    @Override
    public final Object invokeSuspend(Object result)  {
        // Rethrows if the coroutine was resumed with a failure instead of a value.
        ResultKt.throwOnFailure(result);

        // 1. URIの決定
        Uri uri = ((29)<=Build.VERSION.SDK_INT) ? (Uri)MediaStore.Images.Media.getContentUri("external_primary")
                : (Uri)MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // ========================================================
        // Android 9以下で、親フォルダが無くて書き込めないのを防ぎます。
        // ========================================================
        if (29 > Build.VERSION.SDK_INT) {
            // 保存先フォルダのパスを取得
            String targetPath = android.os.Environment
                    .getExternalStorageDirectory().toString() + "/" + $folder;

            // 空文字チェック
            if (targetPath != null && !StringsKt.isBlank(targetPath)) {
                // Any failure creating the folder is swallowed, and the insert below still runs.
                try {
                    java.io.File folder = new java.io.File(targetPath);

                    // フォルダがまだ無ければ作る
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // ========================================================

        // 2. ContentResolverの取得
        Context context = $context;
        ContentResolver resolver = context.getContentResolver();
        // The TITLE below keeps every character of the display name except the last; an empty
        // display name makes the end index -1, so substring throws.
        ContentValues values = new ContentValues();

        // 3. メタデータの設定
        values.put(MediaStore.Images.Media.TITLE, $displayName.substring(0, StringsKt.getLastIndex((CharSequence)$displayName)));
        values.put(MediaStore.Images.Media.DISPLAY_NAME, $displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, $mimeType);
        // These date columns hold seconds, so 1500 ms becomes 1.
        values.put(MediaStore.Images.Media.DATE_ADDED, new Long(($timeMillis / (long)1000)));
        values.put(MediaStore.Images.Media.DATE_MODIFIED, new Long(($timeMillis / (long)1000)));
        if (0 < $sizeBytes) {
            values.put("_size", new Integer(($sizeBytes)));
        }

        // 4. 最後に保存先を指定
        if (29 <= Build.VERSION.SDK_INT) {
            // Android 10以上 (新法)
            // IS_PENDING: 「まだ作成中だから他人から読むなよ」というロック。
            values.put("is_pending", Boolean.TRUE);

            // RELATIVE_PATH: 相対パスで指定。
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, $folder);
            // Unlike the two date columns above, DATE_TAKEN keeps milliseconds.
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, new Long($timeMillis));
        } else {
            // Android 9以下 (旧法)
            // DATA: 絶対パス指定。
            values.put("_data", android.os.Environment.getExternalStorageDirectory().toString() + "/" + $folder + $displayName);
        }

        // 5. URIの作成
        Uri uri1 = resolver.insert(uri, values);
        // A null URI means the resolver created no row, so nothing exists yet to clean up.
        if (uri1 == null) {
            throw new IllegalStateException("保存メディアファイルの作成に失敗");
        }
        try {
            // 6. データの書き込み
            OutputStream output = context.getContentResolver().openOutputStream(uri1);
            CallbackLambda writer = $writer;
            try {
                if (output == null) {
                    throw new IllegalStateException("ストリームの取得に失敗");
                }
                // The writer runs while the stream is open, and the stream is closed afterwards
                // whether the writer returns or throws.
                writer.invoke(output);
            } catch (Throwable writeError) {
                // Rethrows the writer's error after closing the stream; a failure from close is
                // attached to that error rather than replacing it.
                try {
                    throw writeError;
                } finally {
                    CloseableKt.closeFinally(output, writeError);
                }
            }
            // On the normal path the stream is closed once the writer returns, and only then is
            // the row marked finished.
            CloseableKt.closeFinally(output, null);

            // 7. 書き込み完了
            if (29 > Build.VERSION.SDK_INT) return uri1;
            // Clears the pending flag set at insert time so the finished file becomes visible to
            // other apps.
            ContentResolver resolver1 = context.getContentResolver();
            ContentValues values1 = new ContentValues();
            values1.put("is_pending", Boolean.FALSE);
            resolver1.update(uri1, values1, null, null);
            return uri1;
        } catch (IOException error) {
            if (Build.VERSION.SDK_INT < 29) {
                context.getContentResolver().delete(uri1, null, null);
            }

            // invokeSuspend declares no checked exceptions, so the IOException is rethrown
            // unchecked.
            throw sneakyThrow(error);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception is thrown unchanged; the
        // method never returns, and its RuntimeException return type only lets callers write
        // throw.
        throw (T) thrown;
    }
}
