/*
 * Runs one picture upload on its own thread. The picture is split into tiles and stored locally on
 * a fresh start, then streamed tile by tile through the transport with header frames between the
 * tiles. All frames share one carry-over buffer: send puts the bytes left over from the previous
 * sendCommand call in front of the next frame, and the final tile flushes them by passing no
 * holder. Cancellation is a flag read under lock before the loop body and after header frames. A
 * cancelled run ends silently, while a failed send or any exception is reported once through
 * failed.
 */
package app.transfer;

import android.content.Intent;

import app.comm.ServiceTransport;
import app.radio.PacketRecord;
import app.radio.SlowDataText;

import co.jp.brisarix.library.command.data.DvDprsTxData;
import co.jp.brisarix.library.command.data.FileRecordTblCtl;
import co.jp.brisarix.library.command.data.PictureCallback;
import co.jp.brisarix.library.communication.TransportManager.SEND_CMD_RESULT;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Sends one picture as slow data, block by block from startIndex on. Before block 0, 20, 40, ...
 * the picture info frame and the D-PRS position frame go out again; the message goes out once,
 * before the first block of this run. Progress, completion and failure go to the manager's
 * pictureCallback.
 */
public final class SendPictureSlowDataThread extends Thread {
    /**
     * Monitor that isCancelled holds while reading cancelled.
     */
    public final Object lock = new Object();
    /**
     * Once set, the loop stops at its next check, and the run reports neither failure nor
     * completion.
     */
    public boolean cancelled;
    public final ServiceTransport transport;
    public final PictureManager manager;
    /**
     * Index of the first tile to send. 0 is a fresh transfer that also stores the picture record;
     * a larger value resumes and skips storing.
     */
    public final int startIndex;
    public final PictureRequest request;
    public final ExtraInfo info;
    public final DvDprsTxData dprsData;
    public final String message;
    /**
     * Filled by run from splitIntoTiles. Each tile sent gets sequence 1, so after a stop the marks
     * show how far the transfer got.
     */
    public PictureTile[] tiles;

    public SendPictureSlowDataThread(PictureManager manager, int startIndex, PictureRequest request, ExtraInfo info,
            DvDprsTxData dprsData, String message, ServiceTransport transport) {
        this.manager = manager;
        this.startIndex = startIndex;
        this.request = request;
        this.info = info;
        this.dprsData = dprsData;
        this.message = message;
        // An abort left over from an earlier cancel would stop this transfer at once.
        synchronized (transport) {
            transport.aborted = false;
        }
        this.transport = transport;
    }

    /**
     * Called between frames by run; the lock makes a cancel set from another thread visible here.
     */
    public final boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    // Leftover bytes of the previous frame go in front of the next one; holder null flushes all.
    private SEND_CMD_RESULT send(byte[][] remains, byte[] rawData, byte[][] holder) {
        // Example: 3 bytes left from the previous call and a 10-byte frame give one 13-byte
        // buffer, with the leftovers first.
        byte[] pendingData = rawData;
        if (remains[0] != null) {
            pendingData = ByteBuffer.allocate(remains[0].length + rawData.length).put(remains[0]).put(rawData).array();
        }
        // Cleared before the call, so leftovers go out at most once; with a null holder, nothing
        // is carried into the next call.
        remains[0] = null;
        SEND_CMD_RESULT result = transport.sendCommand(pendingData, holder);
        // Whatever sendCommand leaves in holder[0] moves to remains for the next frame, and holder
        // is reset so the next call starts empty.
        if (holder != null) {
            remains[0] = holder[0];
            holder[0] = null;
        }
        return result;
    }

    private void failed(SEND_CMD_RESULT result) {
        // The callback is read into a local once, so the null check and the call use the same
        // object.
        PictureCallback callback = manager.pictureCallback;
        if (callback != null) {
            callback.onSendFailed(null, result);
        }
    }

    private void broadcast(String action, Intent intent) {
        PictureCallback callback = manager.pictureCallback;
        if (callback != null) {
            callback.broadcast(action, intent);
        }
    }

    @Override
    public void run() {
        try {
            // Any exception from here on, in splitting, storing or sending, ends in
            // failed(FAILURE) through the catch below.
            tiles = PictureManager.splitIntoTiles(manager, request);
            // No tiles means nothing to send; it is reported as a failure before anything is
            // stored or sent.
            if (tiles == null || tiles.length == 0) {
                failed(SEND_CMD_RESULT.FAILURE);
                return;
            }
            int maxCount = tiles.length;
            // The sent picture is stored before its first block goes out; a resumed transfer
            // does not store it again. An update is tried first, insert only if no row matched.
            if (startIndex == 0) {
                // The record is built from the first tile's header, the whole source bitmap and
                // the position as text.
                PacketRecord record = PictureManager.createPictureData(tiles[0], request.source, info.latitudeText, info.longitudeText);
                if (record == null) {
                    failed(SEND_CMD_RESULT.FAILURE);
                    return;
                }
                FileRecordTblCtl sink = new FileRecordTblCtl();
                if (!sink.update(manager.context, record)) {
                    sink.insert(manager.context, record);
                }
            }
            SEND_CMD_RESULT cmdResult = SEND_CMD_RESULT.SUCCESS;
            // One-element arrays act as mutable out-parameters shared by every send of this run.
            byte[][] remains = new byte[1][];
            byte[][] holder = new byte[1][];
            // Declared outside the loop so the completion check can tell a full run from an early
            // break.
            int index;
            for (index = startIndex; index < maxCount; index++) {
                if (isCancelled()) {
                    break;
                }
                // Example: resuming at 25 sends header frames before tiles 40, 60 and so on; tile
                // 25 itself gets none, only the message if there is one.
                if (index % 20 == 0) {
                    byte[] rawData = PictureManager.encodePictureInfo(manager, info);
                    // A null picture-info frame is skipped and the run goes on, while a null
                    // position packet below counts as FAILURE.
                    if (rawData != null) {
                        cmdResult = send(remains, rawData, holder);
                        if (isCancelled() || cmdResult != SEND_CMD_RESULT.SUCCESS) {
                            break;
                        }
                    }
                    if (dprsData != null) {
                        rawData = dprsData.buildPacket();
                        cmdResult = rawData == null ? SEND_CMD_RESULT.FAILURE : send(remains, rawData, holder);
                        if (isCancelled() || cmdResult != SEND_CMD_RESULT.SUCCESS) {
                            break;
                        }
                    }
                }
                // The message goes out once, before the first block of this run; its history
                // row is written only after it was sent.
                if (index == startIndex && message != null && !message.isEmpty()) {
                    TextMessage textData = new TextMessage();
                    // The message carries the picture's sender, recipient, picture number and
                    // time.
                    textData.sender = request.callsign;
                    textData.recipient = request.address;
                    textData.partIndex = request.messageId;
                    textData.text = message;
                    textData.timestamp = request.timestamp;
                    byte[] rawData = TextManager.encodeMessage(textData);
                    cmdResult = rawData == null ? SEND_CMD_RESULT.FAILURE : send(remains, rawData, holder);
                    // The history row is written before the cancel check, so a message that was
                    // sent is logged even if a cancel then stops the run.
                    if (cmdResult == SEND_CMD_RESULT.SUCCESS) {
                        ArrayList<SlowDataText> textList = new ArrayList<>();
                        textList.add(SlowDataText.create(textData, CommonEnum.SlowDataTextTransType.Tx));
                        new TextTransferHistoryTblCtl(manager.context).saveHistory(textList);
                    }
                    if (isCancelled() || cmdResult != SEND_CMD_RESULT.SUCCESS) {
                        break;
                    }
                }
                // A null tile packet ends the run as FAILURE without marking the tile.
                byte[] rawData = PictureManager.encodeTilePacket(manager, tiles[index]);
                if (rawData == null) {
                    cmdResult = SEND_CMD_RESULT.FAILURE;
                } else {
                    // The last block is sent without a holder, which flushes the stream.
                    cmdResult = send(remains, rawData, index != maxCount - 1 ? holder : null);
                }
                // A failed tile breaks before the mark and the progress broadcast, so that tile
                // keeps its unsent state.
                if (cmdResult != SEND_CMD_RESULT.SUCCESS) {
                    break;
                }
                tiles[index].sequence = 1;
                Intent progressIntent = new Intent();
                // Progress carries the zero-based index of the tile just sent.
                progressIntent.putExtra("SendBlockNumber", index);
                broadcast("co.jp.brisarix.rs_ms1a.approot.message.img.trans.send.progress", progressIntent);
            }
            // A cancel seen here returns quietly even after the last tile was sent, so neither
            // complete nor failure is reported.
            if (isCancelled()) {
                return;
            }
            if (cmdResult != SEND_CMD_RESULT.SUCCESS) {
                failed(cmdResult);
                return;
            }
            // Reached only on success. Example: 50 tiles sent from startIndex 30 leave index at
            // 50, which equals maxCount. A startIndex equal to maxCount sends no tile and still
            // broadcasts complete; a larger one broadcasts nothing.
            if (index == maxCount) {
                broadcast("co.jp.brisarix.rs_ms1a.approot.message.img.trans.send.complete", new Intent());
            }
        } catch (Exception e) {
            failed(SEND_CMD_RESULT.FAILURE);
        }
    }
}
