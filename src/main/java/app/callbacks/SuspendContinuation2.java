/*
 * Continuation for a suspending ImageSaver.saveImageToGallery call; it stores the value it is
 * resumed with and re-enters that method with itself.
 */
package app.callbacks;

import continuation.ContinuationImpl;
import runtime.BooleanRef;

/**
 * ImageSaver#saveImageToGallery の継続
 */
public final class SuspendContinuation2 extends ContinuationImpl {

    public BooleanRef ref;

    /**
     * 再開時の結果
     */
    public Object result;

    /**
     * 状態
     */
    public int label;

    /**
     * 保存処理を行うインスタンス
     */
    public final ImageSaver coroutine;

    /**
     * コンストラクタ
     *
     * @param coroutine ImageSaver
     * @param completion 呼び出し元の継続
      */
    public SuspendContinuation2(ImageSaver coroutine, ContinuationImpl completion) {
        super(completion);
        this.coroutine = coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit of label, the Kotlin state-machine marker for a resumed call, before
        // re-entering with null and zero arguments.
        label |= Integer.MIN_VALUE;
        return coroutine.saveImageToGallery(null, null, null, null, 0L, this);
    }
}
