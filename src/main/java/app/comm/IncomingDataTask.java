/*
 * Processes one received chunk against a ServiceTransport's reassembly state. It optionally undoes
 * an escape encoding, then appends the bytes to the connection's 10240-byte readBuffer at
 * retryCount. It scans the buffer for frames that start with the two PREFIX bytes and end at a
 * TERMINATOR byte, and sends bodies headed "Pic," or "Msg," to the connection's picture or text
 * manager. Bytes after the last unfinished prefix are moved to the front of a new buffer for the
 * next chunk. readBuffer and retryCount are changed without any lock, so the code relies on tasks
 * for one connection running one at a time.
 */
package app.comm;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

import app.transfer.PictureManager;
import app.transfer.TextManager;
import co.jp.brisarix.library.constant.CivConstants;

public final class IncomingDataTask implements Runnable {

    public final boolean unescape;
    public final byte[] data;
    public final ServiceTransport connection;

    public IncomingDataTask(boolean unescape, byte[] data, ServiceTransport connection) {
        this.unescape = unescape;
        this.data = data;
        this.connection = connection;
    }

    @Override
    public final void run() {

        byte[] data = this.data;
        if (this.unescape) {
            // エスケープコードに続く 0x0A〜0x0F を 0xFA〜0xFF に復元
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                for (int index = 0; index < data.length; index++) {
                    byte current = data[index];
                    if (current == CivConstants.ESCAPE_CODE[0]) {
                        // An escape byte at the very end of the chunk has no partner and is kept
                        // as is.
                        if (index == data.length - 1) {
                            stream.write(current);
                        } else {
                            byte next = data[index + 1];
                            // The escape pair is decoded only when the next byte is 0x0A to 0x0F;
                            // any other next byte leaves the escape byte in place and is handled
                            // on the following pass.
                            if ((next & ~0xf) != 0) {
                                stream.write(current);
                            } else if (next < 10) {
                                stream.write(current);
                            } else {
                                // write keeps only the low eight bits, so escape followed by 0x0D
                                // outputs 0xFD; the escape byte is dropped and index++ consumes
                                // the second byte.
                                stream.write(next | 0xfffffff0);
                                index++;
                            }
                        }
                    } else {
                        stream.write(current);
                    }
                }
                data = stream.toByteArray();
                stream.flush();
                stream.reset();
            } catch (Exception e) {
                data = null;
            }
        }
        if (data == null) {
            // エスケープ解析してエラーだった場合はすぐ終了
            return;
        }

        Integer length = (data != null) ? data.length : null;
        byte[] retryBuffer;
        if ((data != null)
                && length != null
                && (length != 0)) {

            if (connection.pendingJob != null) {
                PictureManager pendingJob = connection.pendingJob;
                // Any non-empty chunk deactivates the send callback of a pending picture job,
                // whatever the chunk holds.
                if (pendingJob != null) pendingJob.sendCallback.active = false;
            }

            // Example: with retryCount 10000, a 300-byte chunk gives 10300 > 10240, so the
            // buffered partial data is discarded and the chunk starts a fresh buffer.
            if ((length + connection.retryCount) > 10240) {
                connection.retryCount = 0;
                connection.readBuffer = new byte[10240];
            }
            if (length > connection.readBuffer.length) {
                // バッファに収まらない受信パケットは破棄
                return;
            }

            // 今回受信パケットとリトライバッファの合成 リトライバッファのサイズアップ
            System.arraycopy(data, 0, connection.readBuffer, connection.retryCount, length);
            connection.retryCount += length;
            // 10240 is used as the marker for "no open prefix", since it can never be a valid
            // index.
            int offset = 10240;

            int s = connection.retryCount;
            for (int i = 0; i < s; i++) {
                byte curr = connection.readBuffer[i];

                // A later prefix replaces an earlier one that has no terminator yet, so only the
                // last frame start before a terminator is used.
                if (curr == ServiceTransport.PREFIX[0] && i + 1 < connection.readBuffer.length
                        && connection.readBuffer[i + 1] == ServiceTransport.PREFIX[1]) {
                    // 今回取得プレフィックス index セット
                    offset = i;
                } else if (curr == ServiceTransport.TERMINATOR[0]) {
                    if (offset < 10240) {
                        // 抜き出したデータをテキストマッピング
                        byte[] slice = Arrays.copyOfRange(connection.readBuffer, offset + 2, i);
                        try {

                            // copyOfRange pads with zero bytes when the body is shorter than four,
                            // so a short body simply matches neither header.
                            byte[] bytes = Arrays.copyOfRange(slice, 0, 4);
                            Charset charset = Charset.forName("UTF-8");
                            String header = new String(bytes, charset);

                            // Text bodies are routed only while sessionJob is set, and picture
                            // bodies only while pendingJob is set.
                            boolean textMode = connection.sessionJob != null;
                            if ((connection.pendingJob != null) && header.equals("Pic,")) {
                                // 画像
                                PictureManager manager = connection.pendingJob;
                                if (manager != null) {
                                    manager.analyze(slice.clone());
                                }
                            } else if (textMode && header.equals("Msg,")) {
                                // テキスト
                                TextManager manager = connection.sessionJob;
                                if (manager != null) {
                                    manager.analyze(slice.clone());
                                }
                            } else {
                                // その他のテキストデータ
                                new String(slice, ServiceTransport.SHIFT_JIS);
                            }
                        } catch (Exception e) {
                            // ここでデコード失敗することもあり (プレフィックス位置は保持)
                            continue;
                        }
                        offset = 10240;
                    }
                }
            }

            // With no open prefix after the scan, only a final byte equal to PREFIX[0] is kept, as
            // the first half of a prefix split across chunks; otherwise the buffer is cleared.
            // Example: retryCount 20 with such a last byte gives offset 19.
            if (offset == 10240) {
                offset = connection.retryCount - 1;
                if (connection.readBuffer[offset] != ServiceTransport.PREFIX[0]) {
                    connection.readBuffer = new byte[10240];
                    connection.retryCount = 0;
                    offset = 0;
                }
            }

            if (offset > 0) {
                // 抜き出してない部分のデータを詰め直し
                retryBuffer = new byte[10240];
                // Example: offset 12 and retryCount 30 leave 18 bytes at the front of the new
                // buffer. With offset 0, the buffer is left as it is: either a frame starts at 0
                // or it was just cleared.
                connection.retryCount -= offset;
                System.arraycopy(connection.readBuffer, offset, retryBuffer, 0, connection.retryCount);
                connection.readBuffer = retryBuffer;
            }
        }
    }
}
