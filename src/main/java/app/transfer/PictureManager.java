/*
 * Prepares pictures for radio transfer by cutting a source bitmap into 16×16 tiles,
 * JPEG-compressing each tile and keeping only the part between a fixed 623-byte header and the end
 * marker. Tiles and a position report are wrapped into framed "Pic," packets. Each packet has a
 * header checksum and an escaped body with its own checksum. prependResourceHeader rebuilds a full
 * JPEG from the stored header for the same quality, and createPictureData packs a whole picture as
 * PNG into a record. Received buffers go through analyze to one background thread, and
 * cancelAnalyze flags the slow-data sending thread and its transport; yuvMode carries state
 * between compressBitmap calls.
 */
package app.transfer;

import app.callbacks.NamedThreadFactory;
import app.callbacks.RadioDataUtils;

import app.approot.tasks.ImageSendCallback;

import co.jp.brisarix.library.command.data.PictureCallback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;

import co.jp.brisarix.library.command.data.PictureManager.PICTURE_QUALITY;
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_SIZE;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.texttransfer.TransferTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import app.comm.ServiceTransport;

import app.radio.FrameBuilder;
import app.radio.PacketRecord;

public final class PictureManager {
    /**
     * Bytes FF D9, the JPEG end-of-image marker; compressBitmap cuts these two bytes off every
     * tile and prependResourceHeader puts them back.
     */
    public static final byte[] JPEG_END_MARKER = {(byte) 255, (byte) 217};
    public Context context;
    public ImageSendCallback sendCallback;
    public SendPictureSlowDataThread analyzeThread;
    public PictureCallback pictureCallback;
    /**
     * Created on first use by analyze and replaced there once it has been shut down.
     */
    public ExecutorService analyzeExecutor;
    public Bitmap bitmap;
    public FrameBuilder callback;
    public ExtraInfo locationInfo;
    /**
     * Latch for compressBitmap: once set, later calls on this manager skip Bitmap.compress and go
     * straight to encodeYuvJpeg; nothing here clears it.
     */
    public boolean yuvMode;

    /**
     * Cuts the request's source into a rows × columns grid of tiles in row-major order, so the
     * source must be at least columns*16 by rows*16 pixels or createBitmap throws. Any exception
     * discards every tile and returns null. A compressBitmap failure does not throw and only
     * leaves that tile's data null.
     */
    public static PictureTile[] splitIntoTiles(PictureManager manager, PictureRequest request) {
        PICTURE_SIZE size = (PICTURE_SIZE) request.size;
        int width = size.columns;
        int height = size.rows;
        Bitmap[][] rightImages = (Bitmap[][]) Array.newInstance(Bitmap.class, height, width);
        PictureTile[] tiles = new PictureTile[height * width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: with 4 columns, tile x=1, y=2 lands at 4*2+1 = 9.
                int index = (width * y) + x;
                try {
                    PictureTile tile = new PictureTile();
                    tiles[index] = tile;
                    copyPictureInfo(tile, request);
                    tiles[index].tileX = x;
                    tiles[index].tileY = y;
                    // The pixel offset is the tile coordinate times 16, so tile (2,1) covers x
                    // 32–47 and y 16–31.
                    rightImages[y][x] = Bitmap.createBitmap(request.source, x * 16, y * 16, 16, 16);
                    tiles[index].data = manager.compressBitmap((PICTURE_QUALITY) request.quality, rightImages[y][x]);
                    tiles[index].sequence = 0;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return tiles;
    }

    /**
     * Builds the position packet. It is a header (PREFIX, "Pic,", callsign, address, message id,
     * header checksum) followed by an escaped body and TERMINATOR. The body holds the 0x60 type
     * byte, packed latitude, packed longitude and a modular checksum. Returns null if the header
     * cannot be built or if either coordinate is empty or not numeric.
     */
    public static byte[] encodePictureInfo(PictureManager manager, ExtraInfo decodeputData) {
        String callsign = (String) decodeputData.callsign;
        String address = (String) decodeputData.address;
        int messageId = decodeputData.messageId;
        byte[] tmphead = null;
        try {
            byte[] callsigndata = callsign.getBytes();
            byte[] addresdata = (address == null ? "" : address).getBytes();
            // The message id is sent as hex padded to at least two digits: 5 gives "05", 26 gives
            // "1a", 300 gives "12c".
            String hexTmp = Integer.toHexString(messageId);
            if (hexTmp.length() == 1) {
                hexTmp = "0" + hexTmp;
            }
            byte[] msgidbytes = hexTmp.getBytes();
            List collist = new ArrayList();
            collist.add(callsigndata);
            collist.add(new byte[]{44});
            collist.add(addresdata);
            collist.add(new byte[]{44});
            collist.add(msgidbytes);
            // The header checksum covers callsign through message id, but not PREFIX or "Pic,".
            byte[] latlonchksum = RadioDataUtils.checksumBcd((ArrayList) collist);
            // The size assumes a 2-byte PREFIX and a 2-byte checksum; if either is longer, put
            // overflows, the catch below swallows it and the method returns null.
            int b = "Pic,".getBytes().length + 2 + callsigndata.length + 1 + addresdata.length + 1 + msgidbytes.length + 2;

            ByteBuffer head = ByteBuffer.allocate(b);
            head.put(ServiceTransport.PREFIX);
            head.put("Pic,".getBytes());
            head.put(callsigndata);
            head.put((byte) 44);
            head.put(addresdata);
            head.put((byte) 44);
            head.put(msgidbytes);
            head.put(latlonchksum);
            tmphead = head.array();
        } catch (Exception e) {
        }
        if (tmphead != null) {
            // Type byte 0x60 that leads the body; it is included in the body checksum.
            byte[] accused = {(byte) 96};

            // degrees, then minutes (fraction * 60) as digit pairs, then the sign flag (1 = positive)
            String begfix = decodeputData.latitudeText;
            byte[] latbytes2 = null;
            if (!(RadioDataUtils.isNullOrEmpty(begfix))) {
                // The sign flag defaults to 1, so an unsigned value counts as positive; only a
                // leading '-' sets 0.
                byte[] latbytes = {(byte) 1};
                String latstr = begfix;
                if (begfix.charAt(0) == '+') {
                    latstr = begfix.substring(1);
                }
                if (begfix.charAt(0) == '-') {
                    latbytes[0] = (byte) 0;
                    latstr = begfix.substring(1);
                }
                boolean latValid = true;
                try {
                    Double.parseDouble(latstr);
                } catch (NumberFormatException e) {
                    latValid = false;
                }
                if (latValid) {
                    String tmpstrlat = String.format("%02d", Integer.parseInt(latstr.split("\\.")[0]));
                    double minutes = latstr.split("\\.").length == 2 ? Double.parseDouble("0." + latstr.split("\\.")[1]) * 60.0d : 0.0d;
                    // Minutes are truncated, not rounded, to two places and then printed with
                    // four, so the last pair is always "00". For example 35.6812 gives 0.6812 × 60
                    // = 40.872, truncated to 40.87, printed "40.8700", pairs "40", "87", "00".
                    // substring(3,5) skips the separator at index 2.
                    String decformat = new DecimalFormat("00.0000").format(new BigDecimal(String.valueOf(minutes)).setScale(2, RoundingMode.DOWN));
                    // Five bytes: one per degree and minute pair plus the sign.
                    ByteBuffer buf = ByteBuffer.allocate(5);
                    buf.put(RadioDataUtils.hexToByte(tmpstrlat));
                    buf.put(RadioDataUtils.hexToByte(decformat.substring(0, 2)));
                    buf.put(RadioDataUtils.hexToByte(decformat.substring(3, 5)));
                    buf.put(RadioDataUtils.hexToByte(decformat.substring(5, 7)));
                    buf.put(latbytes);
                    latbytes2 = buf.array();
                }
            }
            String endfix = decodeputData.longitudeText;
            byte[] data = null;
            if (!(RadioDataUtils.isNullOrEmpty(endfix))) {
                byte[] lonbytes = {(byte) 1};
                String lonstr = endfix;
                if (endfix.charAt(0) == '+') {
                    lonstr = endfix.substring(1);
                }
                if (endfix.charAt(0) == '-') {
                    lonbytes[0] = (byte) 0;
                    lonstr = endfix.substring(1);
                }
                boolean lonValid = true;
                try {
                    Double.parseDouble(lonstr);
                } catch (NumberFormatException e) {
                    lonValid = false;
                }
                if (lonValid) {
                    // Longitude degrees are padded to four digits and split into two pairs, giving
                    // six bytes in all. For example 139.7671 gives "0139" → "01", "39", and
                    // minutes 0.7671 × 60 = 46.026 → "46.0200" → "46", "02", "00", then the sign
                    // byte.
                    String tmpstrlon = String.format("%04d", Integer.parseInt(lonstr.split("\\.")[0]));
                    double minutes = lonstr.split("\\.").length == 2 ? Double.parseDouble("0." + lonstr.split("\\.")[1]) * 60.0d : 0.0d;
                    String decformat = new DecimalFormat("00.0000").format(new BigDecimal(String.valueOf(minutes)).setScale(2, RoundingMode.DOWN));
                    ByteBuffer buf = ByteBuffer.allocate(6);
                    buf.put(RadioDataUtils.hexToByte(tmpstrlon.substring(0, 2)));
                    buf.put(RadioDataUtils.hexToByte(tmpstrlon.substring(2, 4)));
                    buf.put(RadioDataUtils.hexToByte(decformat.substring(0, 2)));
                    buf.put(RadioDataUtils.hexToByte(decformat.substring(3, 5)));
                    buf.put(RadioDataUtils.hexToByte(decformat.substring(5, 7)));
                    buf.put(lonbytes);
                    data = buf.array();
                }
            }
            // Both coordinates must be valid; one bad value drops the whole packet.
            if (latbytes2 != null && data != null) {
                List list = new ArrayList();
                list.add(accused);
                list.add(latbytes2);
                list.add(data);
                byte[] accdata = RadioDataUtils.checksumModular((ArrayList) list);

                ByteBuffer byteBuffer = ByteBuffer.allocate(latbytes2.length + 1 + data.length + accdata.length);
                byteBuffer.put(accused);
                byteBuffer.put(latbytes2);
                byteBuffer.put(data);
                byteBuffer.put(accdata);
                // Only the body is escaped; the header built above goes out unchanged.
                byte[] afterData = RadioDataUtils.escapeBytes(byteBuffer.array());
                if (afterData != null) {
                    byte[] accend = ServiceTransport.TERMINATOR;
                    // The +1 assumes a single-byte TERMINATOR.
                    byteBuffer = ByteBuffer.allocate(tmphead.length + afterData.length + 1);
                    byteBuffer.put(tmphead);
                    byteBuffer.put(afterData);
                    byteBuffer.put(accend);
                    return byteBuffer.array();
                }
            }
        }
        return null;
    }

    /**
     * Builds one tile packet with the same header as encodePictureInfo and ends it with
     * TERMINATOR. The escaped body holds the type byte, tile x, tile y, the compressed data and a
     * modular checksum. Any exception, such as null tile data from a failed compression, yields
     * null. A null address on the tile is replaced by "" in place.
     */
    public static byte[] encodeTilePacket(PictureManager manager, PictureTile tile) {
        byte[] packet = null;
        try {
            byte[] callsigndata = ((String) tile.callsign).getBytes();
            if (tile.address == null) {
                tile.address = "";
            }
            byte[] addresdata = ((String) tile.address).getBytes();
            String hexTmp = Integer.toHexString(tile.messageId);
            if (hexTmp.length() == 1) {
                hexTmp = "0" + hexTmp;
            }
            byte[] msgidbytes = hexTmp.getBytes();
            List collist = new ArrayList();
            collist.add(callsigndata);
            collist.add(new byte[]{44});
            collist.add(addresdata);
            collist.add(new byte[]{44});
            collist.add(msgidbytes);
            byte[] latlonchksum = RadioDataUtils.checksumBcd((ArrayList) collist);

            byte box = (byte) 0;
            // The type byte packs size above the low bits and quality into the low two bits by
            // enum ordinal: size ordinal 2 with quality ordinal 1 gives 16 | 1 = 17. Ordinal 0
            // adds nothing, so reordering either enum changes the value sent.
            switch (((PICTURE_SIZE) tile.size).ordinal()) {
                case 1:
                    box = (byte) 8;
                    break;
                case 2:
                    box = (byte) 16;
                    break;
            }

            switch (((PICTURE_QUALITY) tile.quality).ordinal()) {
                case 1:
                    box = (byte) (box | 1);
                    break;
                case 2:
                    box = (byte) (box | 2);
                    break;
            }
            byte[] typebytes = new byte[]{box};

            // byteValue keeps only the low 8 bits of each tile coordinate.
            byte[] xbytes = new byte[]{Integer.valueOf(tile.tileX).byteValue()};
            byte[] ybytes = new byte[]{Integer.valueOf(tile.tileY).byteValue()};
            byte[] compressed = tile.data;
            List list = new ArrayList();
            list.add(typebytes);
            list.add(xbytes);
            list.add(ybytes);
            list.add(compressed);
            byte[] accdata = RadioDataUtils.checksumModular((ArrayList) list);

            ByteBuffer byteBuffer = ByteBuffer.allocate(compressed.length + 3 + accdata.length);
            byteBuffer.put(typebytes);
            byteBuffer.put(xbytes);
            byteBuffer.put(ybytes);
            byteBuffer.put(compressed);
            byteBuffer.put(accdata);
            byte[] afterData = RadioDataUtils.escapeBytes(byteBuffer.array());

            if (afterData != null) {
                byte[] tmpData = ServiceTransport.PREFIX;
                // The fixed parts add up to 11 bytes: PREFIX (2), "Pic," (4), two commas, checksum
                // (2) and TERMINATOR (1), the same sizes encodePictureInfo assumes.
                int tmpLen = callsigndata.length + 7 + addresdata.length + 1 + msgidbytes.length + 3 + afterData.length;

                byte[] accHeader = ServiceTransport.TERMINATOR;
                byteBuffer = ByteBuffer.allocate(tmpLen);
                byteBuffer.put(tmpData);
                byteBuffer.put("Pic,".getBytes());
                byteBuffer.put(callsigndata);
                byteBuffer.put((byte) 44);
                byteBuffer.put(addresdata);
                byteBuffer.put((byte) 44);
                byteBuffer.put(msgidbytes);
                byteBuffer.put(latlonchksum);
                byteBuffer.put(afterData);
                byteBuffer.put(accHeader);
                packet = byteBuffer.array();
            }
        } catch (Exception e) {
        }
        return packet;
    }

    /**
     * Builds a record for the whole picture from the PNG bytes of the bitmap, the tile's header
     * fields and the current date as text. PNG is lossless, so the 100 quality has no effect. The
     * size and quality values go into start and length. A non-numeric coordinate makes BigDecimal
     * throw, and the whole call then returns null.
     */
    public static PacketRecord createPictureData(PictureTile pictureTile, Bitmap angBmp, String latitude, String longitude) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        PacketRecord pktrec = new PacketRecord();
        try {
            angBmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            pktrec.data = byteArrayOutputStream.toByteArray();
            pktrec.type = pictureTile.messageId;
            pktrec.label = (String) pictureTile.callsign;
            pktrec.address = (String) pictureTile.address;
            pktrec.start = ((PICTURE_SIZE) pictureTile.size).value;
            pktrec.length = ((PICTURE_QUALITY) pictureTile.quality).value;
            pktrec.index = 1;
            pktrec.text = RadioDataUtils.formatJapaneseDate(new Date());
            if (RadioDataUtils.isNullOrEmpty(latitude)) {
                pktrec.description = "";
            } else {
                // Rounds to six places and drops trailing zeros: "35.68123456" gives "35.681235",
                // "35.500000" gives "35.5", and "120" becomes 1.2E+2, which toPlainString prints
                // as "120".
                BigDecimal bigDecimal = new BigDecimal(latitude).setScale(6, RoundingMode.HALF_UP);
                // A value that rounds to zero, such as "0.0000001", is replaced by unscaled 0 so
                // the text is "0" and not "0.000000".
                if (bigDecimal.signum() == 0) {
                    bigDecimal = new BigDecimal(BigInteger.ZERO, 0);
                } else {
                    bigDecimal = bigDecimal.stripTrailingZeros();
                }

                pktrec.description = bigDecimal.toPlainString();
            }
            if (RadioDataUtils.isNullOrEmpty(longitude)) {
                pktrec.name = "";
            } else {
                BigDecimal bgdec = new BigDecimal(longitude).setScale(6, RoundingMode.HALF_UP);
                if (bgdec.signum() == 0) {
                    bgdec = new BigDecimal(BigInteger.ZERO, 0);
                } else {
                    bgdec = bgdec.stripTrailingZeros();
                }
                pktrec.name = bgdec.toPlainString();
            }
            return pktrec;
        } catch (Exception e) {
            return null;
        }
    }

    // Converts the bitmap to NV21 (YUV 4:2:0, interleaved V/U) and writes it as JPEG
    public static void encodeYuvJpeg(Bitmap src, int quality, ByteArrayOutputStream dst) {
        // Uses the integer BT.601 formulas and ignores alpha. The output holds width*height*3/2
        // bytes: a 16×16 tile gives 256 luma bytes followed by 128 bytes of interleaved chroma.
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixelarr = new int[(width * height)];
        src.getPixels(pixelarr, 0, width, 0, 0, width, height);
        byte[] rasterOut = new byte[((width * height * 3) / 2)];
        int aY = 0;
        int aRGB = 0;
        // The chroma plane starts right after the full luma plane.
        int indexaCbCrRow = width * height;
        for (int j = 0; j < height; j++) {
            int i = 0;
            while (i < width) {
                int R = (pixelarr[aRGB] & 16711680) >> 16;
                int G = (pixelarr[aRGB] & 65280) >> 8;
                int B = pixelarr[aRGB] & 255;
                int aY3 = ((((R * 66) + (G * 129)) + (B * 25) + 128) >> 8) + 16;
                int aCb2 = ((((R * -38) - (G * 74)) + (B * 112) + 128) >> 8) + 128;
                int aCr2 = ((((R * 112) - (G * 94)) - (B * 18) + 128) >> 8) + 128;
                if (aY3 < 0) {
                    aY3 = 0;
                } else if (aY3 > 255) {
                    aY3 = 255;
                }
                rasterOut[aY] = (byte) aY3;
                // Chroma is sampled on even rows at even flat pixel indexes. With an even width
                // this is every even column, giving one V,U pair per 2×2 block, V first as NV21
                // orders them.
                if (j % 2 == 0 && aRGB % 2 == 0) {
                    int indexaCbCrRow2 = indexaCbCrRow + 1;
                    if (aCr2 < 0) {
                        aCr2 = 0;
                    } else if (aCr2 > 255) {
                        aCr2 = 255;
                    }
                    rasterOut[indexaCbCrRow] = (byte) aCr2;
                    indexaCbCrRow += 2;
                    if (aCb2 < 0) {
                        aCb2 = 0;
                    } else if (aCb2 > 255) {
                        aCb2 = 255;
                    }
                    rasterOut[indexaCbCrRow2] = (byte) aCb2;
                }
                i++;
                aY++;
                aRGB++;
            }
        }
        try {
            // Format 17 is ImageFormat.NV21. A compression failure is swallowed and leaves dst
            // with whatever was written, which compressBitmap then sees as short output.
            new YuvImage(rasterOut, 17, width, height, null).compressToJpeg(new Rect(0, 0, width, height), quality, dst);
        } catch (Exception e) {
        }
    }

    /**
     * Copies only the shared header fields, not tile position or data; returns false and changes
     * nothing when source is null.
     */
    public static boolean copyPictureInfo(PictureInfo dest, PictureInfo source) {
        if (source == null) {
            return false;
        }
        dest.callsign = (String) source.callsign;
        dest.address = (String) source.address;
        dest.timestamp = (Date) source.timestamp;
        dest.messageId = source.messageId;
        dest.size = (PICTURE_SIZE) source.size;
        dest.quality = (PICTURE_QUALITY) source.quality;
        return true;
    }

    // Puts the 623-byte JPEG header for the quality in front of the data and the end marker after it
    public static byte[] prependResourceHeader(PICTURE_QUALITY type, byte[] data) {
        // Undoes compressBitmap's trimming by picking the stored header for LOW, MID or HIGH.
        // Returns null for any other quality, or if a single read call yields fewer than 623
        // bytes, and closes the stream on each path. For example, 500 data bytes give a 1125-byte
        // result.
        try {
            RsMs1aApplication app = RsMs1aApplication.instance;
            Resources res = AppSupport.getApplicationInstance().getResources();
            InputStream stream2 = null;
            if (type == PICTURE_QUALITY.LOW) {
                stream2 = res.openRawResource(R.raw.tmp_low);
            } else if (type == PICTURE_QUALITY.MID) {
                stream2 = res.openRawResource(R.raw.tmp_mid);
            } else if (type == PICTURE_QUALITY.HIGH) {
                stream2 = res.openRawResource(R.raw.tmp_high);
            }
            if (stream2 == null) {
                return null;
            }
            byte[] bytes = new byte[623];
            try {
                if (stream2.read(bytes, 0, bytes.length) != bytes.length) {
                    throw new IOException();
                }
            } catch (IOException e2) {
                try {
                    stream2.close();
                } catch (IOException e3) {
                }
                return null;
            } catch (Throwable th) {
                try {
                    stream2.close();
                } catch (IOException e4) {
                    return null;
                }
                throw th;
            }
            try {
                stream2.close();
            } catch (IOException e5) {
                return null;
            }
            // 625 is the 623 header bytes plus the 2-byte end marker.
            ByteBuffer byteBuffer = ByteBuffer.allocate(data.length + 625);
            byteBuffer.put(bytes);
            byteBuffer.put(data);
            byteBuffer.put(JPEG_END_MARKER);
            byte[] result = byteBuffer.array();
            byteBuffer.clear();
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Id 1 maps to item3 and id 2 to item2, so resource numbering does not follow id order;
     * unknown ids give "".
     */
    public static String getQualityLabel(Context context, int qualityId) {
        if (qualityId == 0) {
            return context.getString(R.string.setting_graphics_picture_image_quality_item1);
        }
        if (qualityId == 1) {
            return context.getString(R.string.setting_graphics_picture_image_quality_item3);
        }
        if (qualityId == 2) {
            return context.getString(R.string.setting_graphics_picture_image_quality_item2);
        }
        return "";
    }

    /**
     * Ids 0–2 map to item1–item3 in order; any other id gives "".
     */
    public static String getSizeLabel(Context context, int sizeId) {
        if (sizeId == 0) {
            return context.getString(R.string.setting_graphics_picture_image_size_item1);
        }
        if (sizeId == 1) {
            return context.getString(R.string.setting_graphics_picture_image_size_item2);
        }
        if (sizeId == 2) {
            return context.getString(R.string.setting_graphics_picture_image_size_item3);
        }
        return "";
    }

    /**
     * Runs each received buffer as a TransferTask with code 3 on one background thread, so buffers
     * are handled one at a time in submit order. A rejected submit is swallowed and the data is
     * dropped.
     */
    public final void analyze(byte[] data) {
        ExecutorService executorService = this.analyzeExecutor;
        if (executorService == null) {
            this.analyzeExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("PictureManagerAnalyzeThread"));
        } else if (executorService.isTerminated() || this.analyzeExecutor.isShutdown()) {
            this.analyzeExecutor = null;
            this.analyzeExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("PictureManagerAnalyzeThread"));
        }
        try {
            this.analyzeExecutor.submit(new TransferTask(this, 3, data));
        } catch (RejectedExecutionException | NullPointerException e) {
        }
    }

    /**
     * Returns only the middle of the JPEG. The first 623 bytes are cut off, and
     * prependResourceHeader later restores them from the stored header for the same quality. The
     * last 2 bytes, the end marker, are cut off too. Output shorter than 625 bytes makes
     * copyOfRange throw, so the result is null; exactly 625 bytes gives an empty array.
     */
    public final byte[] compressBitmap(PICTURE_QUALITY quality, Bitmap bit) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Above API 28 the YUV encoder is always used and yuvMode is latched.
            if (Build.VERSION.SDK_INT > 28) {
                this.yuvMode = true;
                encodeYuvJpeg(bit, quality.jpegQuality, os);
            } else {
                if (!this.yuvMode) {
                    bit.compress(Bitmap.CompressFormat.JPEG, quality.jpegQuality, os);
                }
                // Falls back to the YUV encoder when Bitmap.compress gave 623 bytes or fewer, or
                // nothing at all because yuvMode skipped it. A YUV result over 623 bytes sets
                // yuvMode so later calls skip the first attempt.
                if (os.size() <= 623) {
                    os.reset();
                    encodeYuvJpeg(bit, quality.jpegQuality, os);
                    if (os.size() > 623) {
                        this.yuvMode = true;
                    }
                }
            }
            // drop the 623-byte header and the 2-byte end marker
            byte[] data = Arrays.copyOfRange(os.toByteArray(), 623, os.toByteArray().length - 2);
            os.reset();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stops only the slow-data sending thread, not tasks queued by analyze, and only while that
     * thread is alive. It sets the thread's cancelled flag and the transport's aborted flag while
     * holding the thread's lock, with the transport's monitor taken inside it.
     */
    public final void cancelAnalyze() {
        SendPictureSlowDataThread pictureAnalyzeThread = this.analyzeThread;
        if (pictureAnalyzeThread != null && pictureAnalyzeThread.isAlive()) {
            SendPictureSlowDataThread pictureAnalyzeThread2 = this.analyzeThread;
            synchronized (pictureAnalyzeThread2.lock) {
                pictureAnalyzeThread2.cancelled = true;
                ServiceTransport serviceTransport = pictureAnalyzeThread2.transport;
                synchronized (serviceTransport) {
                    serviceTransport.aborted = true;
                }
            }
        }
    }
}
