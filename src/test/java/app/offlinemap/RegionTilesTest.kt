/*
 * Tests that regionTilesCoroutine cuts a decoded source image into the listed rectangles and
 * writes each one as a PNG under a folder in the app's files directory. On success its result
 * reference stays null. The second case checks that a missing target folder puts a value into that
 * reference and leaves no tile file behind. Both tests use the same red and blue source from
 * decoder() and the same two-region list from tiles().
 */
package app.offlinemap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Color
import android.graphics.Rect
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Offline-map registration stores the map image as tiles: each region of the source is saved as its own PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RegionTilesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * The source is compressed to PNG bytes in memory and a region decoder is opened over them, so
     * the code under test crops from a real encoded image.
     */
    private fun decoder(): BitmapRegionDecoder {
        // 600 x 300 source: left half red, right half blue
        val source = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 600) for (y in 0 until 300) source.setPixel(x, y, if (x < 300) Color.RED else Color.BLUE)
        val png = ByteArrayOutputStream().also { source.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        return BitmapRegionDecoder.newInstance(png, 0, png.size, false)!!
    }

    /**
     * The two 300 by 300 rectangles split the source exactly at its colour boundary, and each is
     * paired with the file name its tile is written under.
     */
    private fun tiles() = arrayListOf(
        RectParam(0, Rect(0, 0, 300, 300), "0_0.png"),
        RectParam(1, Rect(300, 0, 600, 300), "1_0.png"),
    )

    @Test
    fun eachRegionIsSavedAsItsOwnTile() {
        // The folder has to exist before the call, because the failing test relies on its absence
        // to make the write fail.
        File(context.filesDir, "map/1").mkdirs()
        val result = Ref.ObjectRef<Int?>()
        // coroutineScope does not return until every child launched in its scope has finished, so
        // the tiles are complete before the asserts run.
        runBlocking { coroutineScope { regionTilesCoroutine(this, tiles(), result, decoder(), context, "map/1") } }

        assertNull(result.element)
        val left = BitmapFactory.decodeFile(File(context.filesDir, "map/1/0_0.png").path)
        val right = BitmapFactory.decodeFile(File(context.filesDir, "map/1/1_0.png").path)
        assertEquals(300, left.width)
        // Pixel (150,150) is the centre of each tile. In the left tile it maps to source x=150,
        // which is red, and in the right tile to source x=450, which is blue.
        assertEquals(Color.RED, left.getPixel(150, 150))
        assertEquals(Color.BLUE, right.getPixel(150, 150))
    }

    @Test
    fun aTileThatCannotBeWrittenRecordsTheError() {
        val result = Ref.ObjectRef<Int?>()
        // the folder was never made, so opening the tile file fails
        runBlocking { coroutineScope { regionTilesCoroutine(this, tiles(), result, decoder(), context, "missing/2") } }

        // The expected value is compared as it stands, and the first tile must not have been
        // created.
        assertEquals(0x7f120080, result.element)
        assertEquals(false, File(context.filesDir, "missing/2/0_0.png").exists())
    }
}
