/*
 * Produces JPEG bytes for a YuvImage in host tests. compressToJpeg converts the image's bytes to
 * RGB and encodes them with the JDK's ImageIO JPEG writer, using the quantisation tables parsed
 * from the header resource for the requested quality. It then keeps only the entropy-coded part of
 * that output and writes it after the resource header. header and tables are static helpers, and
 * compressToJpeg reads the header once and uses it for both, so the header written out always
 * matches the tables the scan was coded with.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.plugins.jpeg.JPEGQTable;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Host stand-in for Android's YuvImage.compressToJpeg, which writes nothing under Robolectric. Like the device's
 * libjpeg it writes the standard 623-byte baseline header (SOI, JFIF, two DQT, SOF0 4:2:0, the four standard DHT, SOS)
 * for the quality, here the app's own header_NN resource, then the entropy-coded scan, made by the JDK's JPEG encoder
 * with the quantisation tables of that header and the standard Huffman tables, and the end marker.
 */
@Implements(YuvImage.class)
public class ShadowYuvJpeg {
    /**
     * Position k of a table as the header stores it goes to natural index ZIGZAG[k]; for example
     * the third stored value (k = 2) lands at index 8, which is row 1, column 0.
     */
    private static final int[] ZIGZAG = {
            0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5, 12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14,
            21, 28, 35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51, 58, 59, 52, 45, 38, 31, 39, 46, 53,
            60, 61, 54, 47, 55, 62, 63};

    @RealObject private YuvImage real;

    /**
     * Reads the running application's raw resource header_<quality> in full. For a quality with no
     * such resource, getIdentifier gives 0 and openRawResource throws, which compressToJpeg
     * rethrows as an IllegalStateException.
     */
    static byte[] header(int quality) throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier("header_" + quality, "raw", context.getPackageName());
        try (InputStream in = context.getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    /** The two quantisation tables of a header, in natural order. */
    static JPEGQTable[] tables(byte[] header) {
        JPEGQTable[] tables = new JPEGQTable[2];
        // Walks marker segments, starting after the two SOI bytes. i always points at a segment's
        // 0xFF byte, and the big-endian length at i+2 counts itself but not the marker, so the
        // next segment starts at i + 2 + length. The loop stops once fewer than five bytes remain
        // after i.
        for (int i = 2; i + 4 < header.length; ) {
            int marker = header[i + 1] & 255;
            int length = ((header[i + 2] & 255) << 8) | (header[i + 3] & 255);
            if (marker == 0xDB) {
                // Each table in a DQT segment is one precision/id byte plus 64 one-byte values,
                // hence the step of 65; a segment of length 132 holds two tables, at i+4 and i+69.
                for (int at = i + 4; at < i + 2 + length; at += 65) {
                    int[] natural = new int[64];
                    for (int k = 0; k < 64; k++) {
                        natural[ZIGZAG[k]] = header[at + 1 + k] & 255;
                    }
                    // The low four bits of the first byte are the table id and pick the slot, so
                    // the header is expected to carry ids 0 and 1; a slot no DQT filled stays
                    // null.
                    tables[header[at] & 15] = new JPEGQTable(natural);
                }
            }
            i += 2 + length;
        }
        return tables;
    }

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        try {
            int width = real.getWidth();
            int height = real.getHeight();
            byte[] yuv = real.getYuvData();
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The luma plane is the first width*height bytes, and luma is offset by 16 and
                    // chroma by 128 for the conversion below.
                    int luma = (yuv[y * width + x] & 255) - 16;
                    // The chroma plane follows the luma plane and holds a V byte then a U byte for
                    // each 2x2 block. For width 4 and pixel (3, 1), at = 8 + 0*4 + 1*2 = 10, so V
                    // is byte 10 and U is byte 11.
                    int at = width * height + (y / 2) * width + (x / 2) * 2;
                    int v = (yuv[at] & 255) - 128;
                    int u = (yuv[at + 1] & 255) - 128;
                    // These products can fall outside 0..255, which clamp corrects before the
                    // channels are packed into one RGB int.
                    int r = (int) (1.164 * luma + 1.596 * v);
                    int g = (int) (1.164 * luma - 0.813 * v - 0.391 * u);
                    int b = (int) (1.164 * luma + 2.018 * u);
                    image.setRGB(x, y, (clamp(r) << 16) | (clamp(g) << 8) | clamp(b));
                }
            }
            byte[] header = header(quality);
            JPEGImageWriteParam param = new JPEGImageWriteParam(null);
            // Table arrays are indexed by table id: quantisation tables 0 and 1 come from the
            // header, and the Huffman DC and AC tables are given as luminance, then chrominance.
            param.setEncodeTables(tables(header),
                    new JPEGHuffmanTable[]{JPEGHuffmanTable.StdDCLuminance, JPEGHuffmanTable.StdDCChrominance},
                    new JPEGHuffmanTable[]{JPEGHuffmanTable.StdACLuminance, JPEGHuffmanTable.StdACChrominance});
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
            ByteArrayOutputStream encoded = new ByteArrayOutputStream();
            // Closing the image stream flushes its cache into encoded, so encoded is read only
            // after this block.
            try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(encoded)) {
                writer.setOutput(out);
                writer.write(null, new IIOImage(image, null, null), param);
            }
            writer.dispose();
            byte[] jpeg = encoded.toByteArray();
            // Skips the JDK writer's own header: from after SOI it moves segment by segment up to
            // the SOS marker, then past the SOS segment itself, so scan ends on the first
            // entropy-coded byte. A segment whose length field reads 67 advances scan by 69.
            int scan = 2;
            while ((jpeg[scan + 1] & 255) != 0xDA) {
                scan += 2 + (((jpeg[scan + 2] & 255) << 8) | (jpeg[scan + 3] & 255));
            }
            scan += 2 + (((jpeg[scan + 2] & 255) << 8) | (jpeg[scan + 3] & 255));
            // The resource header replaces the skipped one, and the copied tail carries the scan
            // and the writer's closing EOI marker.
            stream.write(header);
            stream.write(Arrays.copyOfRange(jpeg, scan, jpeg.length));
            return true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Limits a channel to 0..255; -20 becomes 0 and 300 becomes 255.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
