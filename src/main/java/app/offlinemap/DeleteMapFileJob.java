/*
 * Deletes one offline map's database entry and then, only if that succeeds, its folder under the
 * app's files directory. The outcome goes into a BooleanRef that the caller also holds.
 * RegisterMapJob passes the same ref to an ActivityLambda follow-up. invoke builds a fresh copy
 * bound to the given continuation and runs its body straight through before returning Unit.
 */
package app.offlinemap;

import androidx.fragment.app.FragmentActivity;

import app.db.ElviVioRepository;
import app.radio.MapTile;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.io.FilesKt;

import java.io.File;

public final class DeleteMapFileJob extends SuspendLambda implements Function1<Object, Object> {
    public final FragmentActivity $context;
    public final MapTile $mapInfo;
    public final Ref.BooleanRef $result;

    public DeleteMapFileJob(Ref.BooleanRef booleanRef, FragmentActivity fragmentActivity, MapTile mapTile, Continuation continuation) {
        super(1, continuation);
        this.$result = booleanRef;
        this.$context = fragmentActivity;
        this.$mapInfo = mapTile;
    }

    @Override
    public final Object invoke(Object obj) {
        DeleteMapFileJob deleteMapFileJob = new DeleteMapFileJob(this.$result, this.$context, this.$mapInfo, (Continuation) obj);
        Unit unit = Unit.INSTANCE;
        deleteMapFileJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ElviVioRepository elviVioRepository = new ElviVioRepository(6);
        MapTile mapTile = this.$mapInfo;
        // The shared ref is the only way the result reaches the caller, because invokeSuspend
        // itself always returns Unit.
        this.$result.element = elviVioRepository.deleteOfflineMap(this.$context, mapTile.getIndex());
        // Files are removed only after the database delete succeeds, so a failed delete leaves the
        // folder on disk.
        if (this.$result.element) {
            String url = mapTile.getUrl();
            // A null url means there is no folder to remove; otherwise the url is resolved as a
            // path relative to getFilesDir.
            if (url != null) {
                FilesKt.deleteRecursively(new File(this.$context.getFilesDir(), url));
            }
        }
        return Unit.INSTANCE;
    }
}
