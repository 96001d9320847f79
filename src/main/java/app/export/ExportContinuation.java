/*
 * Continuation object for the suspendable ElviVioExporter.writeToUri call: when resumed it records
 * the resume value and re-enters writeToUri, passing null for the other arguments and itself as
 * the continuation.
 */
package app.export;

import java.io.OutputStreamWriter;
import java.io.Serializable;

import app.radio.HistoryEntry;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExportContinuation extends ContinuationImpl {
    public int bits;

    public ElviVioExporter pendingExporter;

    public Object result;

    public Object extra;
    public Serializable data;
    public HistoryEntry[] records;

    public OutputStreamWriter writer;
    public Object owner;
    public int index;
    public int count;
    public int flags;
    public Object spilled;

    public final ElviVioExporter coroutine;

    public ExportContinuation(ElviVioExporter exporter, Continuation completion) {
        super(completion);
        this.coroutine = exporter;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Sets the top bit of bits before re-entering; the remaining public fields are neither
        // read nor written anywhere in this class.
        this.bits |= 0x80000000;
        return this.coroutine.writeToUri(null, null, null, this);
    }
}
