package app.offlinemap;

import android.support.v4.media.session.a_2;

import androidx.fragment.app.FragmentActivity;

import coroutine.context.Continuation;
import coroutinesjvm.SuspendLambda;
import app.db.ElviVioRepository;
import functions.Function1;
import jvminternal.BooleanRef;
import kotlincore.Unit;
import app.radio.MapTile;

import java.io.File;

/**
 * Runs the database delete and, only if it succeeds, removes the backing file; the outcome goes
 * back through the shared BooleanRef.
 */
public final class DeleteMapFileJob extends SuspendLambda implements Function1 {
    public final FragmentActivity $context;
    public final MapTile $mapInfo;
    public final BooleanRef $result;

    public DeleteMapFileJob(BooleanRef booleanRef, FragmentActivity fragmentActivity, MapTile mapTile, Continuation continuation) {
        super(1, continuation);
        this.$result = booleanRef;
        this.$context = fragmentActivity;
        this.$mapInfo = mapTile;
    }

    @Override
    public final Object invoke(Object obj) {
        DeleteMapFileJob deleteMapFileJob = new DeleteMapFileJob(this.$result, this.$context, this.$mapInfo, (Continuation) obj);
        Unit unit = Unit.INSTANCE;
        // Runs synchronously and returns Unit, so callers never see a suspension.
        deleteMapFileJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2.f0(obj);
        ElviVioRepository elviVioRepository = new ElviVioRepository(6);
        MapTile mapTile = this.$mapInfo;
        // The row is keyed by index; the file is untouched when this returns false, so a failed
        // delete leaves both in place.
        this.$result.element = elviVioRepository.deleteOfflineMap(this.$context, mapTile.index);
        if (this.$result.element) {
            String url = mapTile.url;
            // A tile with no url has no file to remove; the name resolves inside the app's private
            // files directory.
            if (url != null) {
                new File(this.$context.getFilesDir(), url).delete();
            }
        }
        return Unit.INSTANCE;
    }
}
