/*
 * Stand-in for the radio, a device this project cannot ship: a simulated D-STAR transceiver on the
 * CI-V serial stream (USB serial or Bluetooth SPP). It answers the CI-V frames the app writes from
 * the values it holds, takes set commands into those values, and builds the unsolicited
 * (transceive) frames a radio sends on its own, slow-data frames among them.
 */
package radio;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SimulatedTransceiver {
    public static final byte PREAMBLE = (byte) 0xFE;
    public static final byte END = (byte) 0xFD;
    public static final byte OK = (byte) 0xFB;
    public static final byte NG = (byte) 0xFA;

    /** The radio's CI-V address; frames to another address are not answered. 0 answers every address. */
    public byte address;
    /** When set, every frame is answered NG. */
    public boolean refuse;

    private final Map<String, byte[]> values = new LinkedHashMap<>();
    /** The read that answers what a set or transceive id changed: frequency (05, 00 -> 03), mode (06, 01 -> 04), offset (0D -> 0C), TX state (24 00 01 -> 1C 00). */
    private static final Map<String, String> READ_OF = Map.of("05", "03", "00", "03", "06", "04", "01", "04", "0D", "0C", "240001", "1C00");
    private final List<byte[][]> sets = new ArrayList<>();
    private final ByteArrayOutputStream partial = new ByteArrayOutputStream();

    public SimulatedTransceiver(byte address) {
        this.address = address;
    }

    private static String key(byte[] id) {
        StringBuilder sb = new StringBuilder();
        for (byte b : id) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** Holds the data the radio answers to a read of the command id (and that a set replaces). */
    public synchronized void set(byte[] commandId, byte[] data) {
        values.put(key(commandId), data.clone());
    }

    public synchronized byte[] get(byte[] commandId) {
        byte[] data = values.get(key(commandId));
        return data == null ? null : data.clone();
    }

    /** The set commands received so far, each as {command id, data}, oldest first. */
    public synchronized List<byte[][]> receivedSets() {
        return new ArrayList<>(sets);
    }

    /**
     * Takes bytes the app wrote (any split) and returns the bytes the radio answers: for each whole
     * frame FE FE to from id [data] FD, a read (no data) gets FE FE from to id data FD; a set gets
     * FB and updates the value; an unknown id or a refusing radio gets FA.
     */
    public synchronized byte[] accept(byte[] written) {
        partial.write(written, 0, written.length);
        byte[] buffer = partial.toByteArray();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        int start = 0;
        for (int i = 0; i < buffer.length; i++) {
            if (buffer[i] != END) {
                continue;
            }
            byte[] frame = Arrays.copyOfRange(buffer, start, i + 1);
            start = i + 1;
            byte[] reply = answer(frame);
            if (reply != null) {
                answer.write(reply, 0, reply.length);
            }
        }
        partial.reset();
        partial.write(buffer, start, buffer.length - start);
        return answer.toByteArray();
    }

    private byte[] answer(byte[] frame) {
        // FE FE to from body... FD
        if (frame.length < 6 || frame[0] != PREAMBLE || frame[1] != PREAMBLE) {
            return null;
        }
        byte to = frame[2];
        byte from = frame[3];
        if (address != 0 && to != address) {
            return null;
        }
        byte[] body = Arrays.copyOfRange(frame, 4, frame.length - 1);
        String id = null;
        for (String known : values.keySet()) {
            if (key(body).startsWith(known) && (id == null || known.length() > id.length())) {
                id = known;
            }
        }
        if (refuse || id == null) {
            return new byte[]{PREAMBLE, PREAMBLE, from, to, NG, END};
        }
        int idLength = id.length() / 2;
        byte[] commandId = Arrays.copyOf(body, idLength);
        if (body.length == idLength) {
            return frame(from, to, commandId, values.get(id));
        }
        byte[] data = Arrays.copyOfRange(body, idLength, body.length);
        values.put(id, data);
        values.put(READ_OF.getOrDefault(id, id), data);
        sets.add(new byte[][]{commandId, data});
        return new byte[]{PREAMBLE, PREAMBLE, from, to, OK, END};
    }

    /** A frame FE FE to from id data FD. */
    public static byte[] frame(byte to, byte from, byte[] commandId, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PREAMBLE);
        out.write(PREAMBLE);
        out.write(to);
        out.write(from);
        out.write(commandId, 0, commandId.length);
        out.write(data, 0, data.length);
        out.write(END);
        return out.toByteArray();
    }

    /** An unsolicited frame the radio sends on its own (transceive output, received slow data); the reads answer what it reports. */
    public synchronized byte[] transceive(byte[] commandId, byte[] data) {
        if (READ_OF.containsKey(key(commandId))) {
            values.put(READ_OF.get(key(commandId)), data.clone());
        }
        return frame((byte) 0x00, address, commandId, data);
    }
}
