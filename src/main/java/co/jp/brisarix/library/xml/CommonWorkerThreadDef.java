package co.jp.brisarix.library.xml;

/**
 * ワーカースレッド クラス 定義.
 */
public final class CommonWorkerThreadDef {

    /**
     * Thread Finish Cause
     *
     * ワーカースレッドが、終了した原因を通知
     */
    public enum ThreadFinishCause {
        /**
         * Order is not read by the shown code; values are plain enum constants, so any use of
         * ordinal() would shift if entries were inserted or reordered.
         */
        kThreadFinishUnknown,                     // 不明な原因
        kThreadFinishSuccess,                     // 正常に終了
        kThreadFinishFailed,
        kThreadFinishFailedReadXml,
        kThreadFinishFailedReadXmlEmpty,          // Readed Xml String is Empty.
        kThreadFinishFailedReadNotEnoughEmpty,    // Readed Xml String is not full.
        kThreadFinishFailedUnexpectedFormat,      // Unexpected string
        kThreadFinishFailedParseXml,
        kThreadFinishFailedParseEmpty,
        kThreadFinishFailedTooManyElements,
        kThreadFinishFailedConvertXml,
        kThreadFinishCanceled
    };



}
