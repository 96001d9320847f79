/*
 * Frames outgoing text messages for the radio and queues received data for parsing. encodeMessage
 * turns a TextMessage into one "Msg," packet: header fields with their own checksum, an escaped
 * body of UTF-8 text plus checksum, an optional escaped part index, and TERMINATOR. analyze feeds
 * received buffers to one background thread one at a time, and cancelSend aborts the transport of
 * a running TextSendThread.
 */
package app.transfer;

import app.callbacks.NamedThreadFactory;
import app.callbacks.RadioDataUtils;

import app.approot.tasks.ActionBarDelegate;

import co.jp.brisarix.rs_ms1a.texttransfer.TransferTask;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import app.comm.ServiceTransport;

public final class TextManager {
    /**
     * ASCII "00" and "11", sent as fixed header fields after the recipient and covered by the
     * header checksum.
     */
    public static final byte[] PART_FLAG_CLEAR = {48, 48};
    public static final byte[] PART_FLAG_SET = {49, 49};
    public ActionBarDelegate listener;
    public ExecutorService analyzeExecutor;
    public TextSendThread sendThread;

    /**
     * Returns null if the escaped body is null or empty, if the part index cannot be escaped, or
     * on any exception.
     */
    public static byte[] encodeMessage(TextMessage message) {
        try {
            byte[] datum = message.text.getBytes("UTF-8");

            List addHandler = new ArrayList();
            addHandler.add(datum);
            byte[] checksum = RadioDataUtils.checksumModular((ArrayList) addHandler);

            ByteBuffer processor = ByteBuffer.allocate(datum.length + checksum.length);
            processor.put(datum);
            processor.put(checksum);
            byte[] body = RadioDataUtils.escapeBytes(processor.array());
            if (body != null && body.length > 0) {
                byte[] partBytes = null;
                byte[] partChksum = null;
                // Integer.MAX_VALUE means no part index. Otherwise the index is sent as hex padded
                // to two digits, 10 giving "0a" and 300 giving "12c", with its own checksum.
                if (message.partIndex != Integer.MAX_VALUE) {
                    String partIdxHex = Integer.toHexString(message.partIndex);
                    if (partIdxHex.length() == 1) {
                        partIdxHex = "0" + partIdxHex;
                    }
                    partBytes = RadioDataUtils.escapeBytes(partIdxHex.getBytes());
                    if (partBytes == null) {
                        return null;
                    }
                    List addHandler2 = new ArrayList();
                    addHandler2.add(partBytes);
                    partChksum = RadioDataUtils.checksumModular((ArrayList) addHandler2);
                }
                byte[] headtxt2 = ServiceTransport.PREFIX;
                // The fixed bytes total 15: PREFIX (2), "Msg," (4), two commas, the two flag pairs
                // (4), checksum (2) and TERMINATOR (1).
                int tmpLen = message.sender.getBytes().length + 7 + message.recipient.getBytes().length + 8;
                int packetLen = (partBytes == null || partChksum == null) ? tmpLen : tmpLen + partBytes.length + partChksum.length;

                // The header checksum covers sender through the flag pairs, not PREFIX or "Msg,".
                List ucvaddHandler = new ArrayList();
                ucvaddHandler.add(message.sender.getBytes());
                ucvaddHandler.add(new byte[]{44});
                ucvaddHandler.add(message.recipient.getBytes());
                ucvaddHandler.add(new byte[]{44});

                ucvaddHandler.add(TextManager.PART_FLAG_CLEAR);
                ucvaddHandler.add(TextManager.PART_FLAG_SET);

                byte[] terminator = ServiceTransport.TERMINATOR;
                processor = ByteBuffer.allocate(packetLen + 1 + body.length);
                processor.put(headtxt2);
                processor.put("Msg,".getBytes());
                processor.put(message.sender.getBytes());
                processor.put((byte) 44);
                processor.put(message.recipient.getBytes());
                processor.put((byte) 44);
                processor.put(TextManager.PART_FLAG_CLEAR);
                processor.put(TextManager.PART_FLAG_SET);
                processor.put(RadioDataUtils.checksumBcd((ArrayList) ucvaddHandler));
                processor.put(body);
                // When present, the part index follows the body after a comma and lies outside the
                // escaped body.
                if (partBytes != null) {
                    if (partChksum != null) {
                        processor.put((byte) 44);
                        processor.put(partBytes);
                        processor.put(partChksum);
                    }
                }
                processor.put(terminator);
                return processor.array();
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Same queueing as PictureManager.analyze, but with task code 4 on its own thread.
     */
    public final void analyze(byte[] data) {
        ExecutorService executorService = this.analyzeExecutor;
        if (executorService == null) {
            this.analyzeExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("TextManagerAnalyzeThread"));
        } else if (executorService.isTerminated() || this.analyzeExecutor.isShutdown()) {
            this.analyzeExecutor = null;
            this.analyzeExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("TextManagerAnalyzeThread"));
        }
        try {
            this.analyzeExecutor.submit(new TransferTask(this, 4, data));
        } catch (RejectedExecutionException | NullPointerException e) {
        }
    }

    /**
     * Only sets the transport's aborted flag, and only while the send thread is alive; the
     * TextSendThread constructor clears it again for the next send.
     */
    public final void cancelSend() {
        TextSendThread textSendThread = this.sendThread;
        if (textSendThread != null && textSendThread.isAlive()) {
            ServiceTransport serviceTransport = this.sendThread.transport;
            synchronized (serviceTransport) {
                serviceTransport.aborted = true;
            }
        }
    }
}
