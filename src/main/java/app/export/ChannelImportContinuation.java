/*
 * Holds the local variables and the resume point of a suspended CsvExporter.export call, so that
 * export can pick up where it stopped; invokeSuspend stores the resumed value and calls export
 * again with this object as its continuation.
 */
package app.export;

import app.radio.TextFieldsB;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.OutputStreamWriter;
import java.io.Serializable;

// Suspended state of CsvExporter.export
public final class ChannelImportContinuation extends ContinuationImpl {
    public CsvExporter L$0;
    public Object L$1;
    public Serializable L$2;
    public Object L$3;
    public Object L$4;
    public OutputStreamWriter L$5;
    public TextFieldsB[] L$6;
    public int I$0;
    public int I$1;
    public int I$2;
    public Object result;
    public int label;
    public final CsvExporter this$0;

    public ChannelImportContinuation(CsvExporter csvExporter, Continuation continuation) {
        super(continuation);
        this.this$0 = csvExporter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label tells export that it is being resumed with this saved
        // state rather than called fresh, so the null arguments below are not used.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.export(null, null, null, this);
    }
}
