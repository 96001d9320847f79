/*
 * Saves every tile region in parallel. One async RegionSaveCoroutine is started per RectParam in
 * the given scope, sharing the decoder and result holder, and all results are awaited together.
 */
package app.offlinemap

import android.content.Context
import android.graphics.BitmapRegionDecoder
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async

suspend fun regionTilesCoroutine(
    taskGroup: CoroutineScope,
    tiles: ArrayList<RectParam>,
    result: ObjectRef<Int?>,
    regionDecoder: BitmapRegionDecoder,
    context: Context,
    baseDir: String
): List<Any?> {
    val tasks = tiles.toList().map { tile ->
        taskGroup.async(block = RegionSaveCoroutine(result, tile, regionDecoder, context, baseDir, null) as suspend CoroutineScope.() -> Any?)
    }
    // awaitAll fails as soon as any tile task fails.
    return tasks.awaitAll()
}
