/*
 * Bundles three one-argument callbacks in one Function1. The kind set by the constructor chooses
 * which branch invoke runs and how target and payload are cast. Kind 0 writes a Bitmap as JPEG
 * into the OutputStream argument, then raises a BooleanRef flag. Kind 1 raises the flag and
 * cancels a Job kept in an ObjectRef. Kind 2 clears a DialogDelegate's target and resumes a
 * continuation with the CommandResult argument.
 */
package app.callbacks;

import android.graphics.Bitmap;

import java.io.OutputStream;

import app.dialog.DialogDelegate;
import command.CommandResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Job;

public final class CallbackLambda extends Lambda implements Function1 {

    /**
     * Values 0, 1 and 2 each select a callback; any other value makes invoke do nothing but return
     * Unit.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    @Override
    public final Object invoke(Object arg) {
        switch(kind) {
            case 0:
                /** Bitmap 保存処理ラムダ式
                 *
                 * @param output 出力先のOutputStream
                 * @return 常にUnit
                 */
                OutputStream outputStream = (OutputStream) arg;
                //ビットマップをjpegで保存
                ((Bitmap) payload).compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                ((BooleanRef)target).element = true;
                return Unit.INSTANCE;
            case 1:
                /** ダイアログ終了時のラムダ式
                 *
                 * @param it ダイアログ
                 * @return 常にUnit
                 */
                //ダイアログ停止フラグを立てる
                ((BooleanRef)target).element = true;
                //ジョブをキャンセル
                Job job = (Job) ((ObjectRef)payload).element;
                // The ObjectRef can still hold null, in which case only the flag is set.
                if (job != null) {
                    job.cancel(null);
                }
                return Unit.INSTANCE;
            case 2:
                /** 結果を継続へ渡すラムダ式
                 *
                 * @param it CommandResult
                 * @return 常にUnit
                 */
                CommandResult it2 = (CommandResult) arg;
                ((DialogDelegate) payload).target = null;
                ((CancellableContinuation) target).resumeWith(it2);
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }

    /**
     * Kind 0: payload holds the Bitmap to save, and target holds the flag that is set once
     * compress returns.
     */
    public CallbackLambda(Bitmap image, BooleanRef a, ObjectRef downloadResult) {
        super(1);
        this.kind = 0;
        this.payload = image;
        this.target = a;
    }

    /**
     * Kind 1: target is the stop flag, and payload is the ObjectRef whose element is the Job to
     * cancel.
     */
    public CallbackLambda(BooleanRef a, ObjectRef downloadResult) {
        super(1);
        this.kind = 1;
        this.target = a;
        this.payload = downloadResult;
    }

    /**
     * Constructor for kind 2. target must be a CancellableContinuation, otherwise invoke throws
     * ClassCastException.
     */
    public CallbackLambda(Object payload, Runnable target, int kind) {
        super(1);
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }
}
