/*
 * Saves one rectangle of a large image as a PNG file under the app's files directory, in the given
 * folder with the RectParam's name. Every instance that shares a resultRef also shares its failure
 * state. The first failure stores an error string id there, and later instances then do nothing,
 * so at most one error is recorded. A null resultRef after all regions have run means every file
 * was written.
 */
package app.offlinemap;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class RegionSaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.ObjectRef resultRef;
    public final RectParam param;
    public final BitmapRegionDecoder decoder;
    public final Context context;
    public final String folder;

    public RegionSaveCoroutine(Ref.ObjectRef resultRef, RectParam param, BitmapRegionDecoder decoder, Context context, String folder, Continuation continuation) {
        super(2, continuation);
        this.resultRef = resultRef;
        this.param = param;
        this.decoder = decoder;
        this.context = context;
        this.folder = folder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RegionSaveCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RegionSaveCoroutine(this.resultRef, this.param, this.decoder, this.context, this.folder, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Ref.ObjectRef resultRef = this.resultRef;
        // Skip once an earlier region has failed
        if (resultRef.element == null) {
            OutputStream stream;
            try {
                // Only the pixels inside param.rect are decoded, so the whole source image never
                // has to fit in memory at once.
                Bitmap bitmap = decoder.decodeRegion(this.param.rect, null);
                // The folder is not created here, so a missing folder makes FileOutputStream throw
                // and records the error.
                File file = new File(context.getFilesDir(), new StringBuilder().append(this.folder).append("/").append(this.param.name).toString());
                stream = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                } catch (Throwable t) {
                    // Closes the stream and rethrows, so the write error reaches the catch below
                    // and is stored as the shared failure.
                    CloseableKt.closeFinally(stream, t);
                    throw t;
                }
                CloseableKt.closeFinally(stream, null);
            } catch (Exception e) {
                // Stores a string resource id rather than the exception, so the waiting code can
                // show it as a message.
                resultRef.element = new Integer(2131886208);
            }
        }
        return Unit.INSTANCE;
    }
}
