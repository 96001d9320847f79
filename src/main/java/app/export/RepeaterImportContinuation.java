/*
 * Holds the local variables and the resume point of a suspended
 * RepeaterListExportWriter.writeToUri call, so the write can continue later; invokeSuspend records
 * the resumed value and calls writeToUri again with this object as its continuation.
 */
package app.export;

import app.radio.RepeaterEntry;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.OutputStreamWriter;
import java.io.Serializable;

// Suspended state of RepeaterListExportWriter.writeToUri
public final class RepeaterImportContinuation extends ContinuationImpl {
    public RepeaterListExportWriter L$0;
    public Object L$1;
    public Serializable L$2;
    public Object L$3;
    public Object L$4;
    public OutputStreamWriter L$5;
    public RepeaterEntry[] L$6;
    public int I$0;
    public int I$1;
    public int I$2;
    public Object result;
    public int label;
    public final RepeaterListExportWriter this$0;

    public RepeaterImportContinuation(RepeaterListExportWriter repeaterListExportWriter, Continuation continuation) {
        super(continuation);
        this.this$0 = repeaterListExportWriter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label tells writeToUri to resume from the saved state in this
        // object instead of starting over, so its null arguments do not matter.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.writeToUri(null, null, null, this);
    }
}
