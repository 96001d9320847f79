/*
 * Process-wide singleton holding the CI-V addresses and one request slot. beginRequest claims the
 * slot with a command id. acceptReply stores a matching reply and moves the slot to RESPONSE.
 * takeResponse hands the reply back and frees the slot, and completeRequest frees it without
 * reading. All slot methods are synchronized on the singleton, so a claim, a reply and a release
 * never interleave.
 */
package co.jp.brisarix.library.command;

import java.util.Arrays;

import app.db.ElviVioRepository;
import co.jp.brisarix.library.constant.CivConstants;
import co.jp.brisarix.rs_ms1a.app.AppSupport;

/**
 * CI-V addresses and the single request slot: one command id may wait for its reply at a time,
 * READY to REQUEST to RESPONSE and back to READY (as CivTransManager). CommandSink claims the slot
 * and waits; DirectTransport hands the radio's replies to acceptReply.
 */
public final class CommandManager {

    public static final CommandManager instance = new CommandManager();

    /**
     * OK and ERROR are only return values; the slot itself is always READY, REQUEST or RESPONSE.
     */
    enum State { OK, READY, REQUEST, RESPONSE, ERROR }

    /** The radio's address; null until set, then the stored one is used. */
    public byte[] radioAddress;
    /** This controller's address (default E0). */
    public byte[] controllerAddress;

    private State state = State.READY;
    private byte[] request;
    private byte[] response;
    /**
     * Set by beginRequest; when true, every data reply is refused, and only OK or NG can answer
     * the request.
     */
    private boolean skipCheck;

    private CommandManager() {
    }

    /** Takes both addresses as hex text, e.g. "8C" and "E0". */
    public synchronized void setCivAddresses(String radioHex, String sendHex) {
        // Each text is parsed base 16 and cast to a byte, so "8C" becomes 0x8C. Non-hex radio text
        // throws before either field changes; non-hex send text throws after the radio address was
        // set.
        radioAddress = new byte[] { (byte) Integer.parseInt(radioHex.trim(), 16) };
        controllerAddress = new byte[] { (byte) Integer.parseInt(sendHex.trim(), 16) };
    }

    public synchronized byte[] getRadioAddress() {
        if (radioAddress == null) {
            radioAddress = new byte[] { (byte) Integer.parseInt(ElviVioRepository.getRadioAddressHex(), 16) };
        }
        return radioAddress;
    }

    public synchronized byte[] getControllerAddress() {
        if (controllerAddress == null) {
            String sendHex = AppSupport.getApplicationInstance().getAppSettingsMgr().civSendAddress;
            controllerAddress = sendHex == null || sendHex.trim().isEmpty()
                    ? new byte[] { (byte) 0xE0 } : new byte[] { (byte) Integer.parseInt(sendHex.trim(), 16) };
        }
        return controllerAddress;
    }

    synchronized State beginRequest(byte[] commandId, boolean skipCheck) {
        // Claims the slot only when it is READY; otherwise the busy state is returned, so the
        // caller can tell REQUEST or RESPONSE from OK.
        if (state == State.READY) {
            request = commandId;
            state = State.REQUEST;
            this.skipCheck = skipCheck;
            return State.OK;
        }
        return state;
    }

    /** ERROR means the slot belongs to another command id. */
    synchronized State checkState(byte[] commandId) {
        // The slot's owner sees its real state; any other id gets ERROR unless the slot is free.
        if (state == State.READY || Arrays.equals(request, commandId)) {
            return state;
        }
        return State.ERROR;
    }

    /** Releases the slot if it is still held by commandId. */
    synchronized void completeRequest(byte[] commandId) {
        // Contents are compared, so an equal copy of the command id also releases the slot.
        if (Arrays.equals(request, commandId)) {
            request = null;
            response = null;
            skipCheck = false;
            state = State.READY;
        }
    }

    synchronized byte[] takeResponse(byte[] commandId) {
        // The reply is read before the release because completeRequest clears response; an id that
        // does not hold the slot still gets the current reply but frees nothing.
        byte[] reply = response;
        completeRequest(commandId);
        return reply;
    }

    /**
     * Accepts a reply only while a request waits. OK / NG are stored as they are; a data reply
     * must start with the echoed command id, which is stripped, and is refused for set commands.
     */
    public synchronized boolean acceptReply(byte[] reply) {
        if (state != State.REQUEST) {
            return false;
        }
        if (!Arrays.equals(reply, CivConstants.NG_REPLY) && !Arrays.equals(reply, CivConstants.OK_REPLY)) {
            // Example: request {0x14, 0x01} with reply {0x14, 0x01, 0x00, 0x80} stores {0x00,
            // 0x80}; a reply {0x15, 0x01, 0x00} is refused, and the slot stays in REQUEST.
            if (skipCheck || reply.length < request.length
                    || !Arrays.equals(Arrays.copyOf(reply, request.length), request)) {
                return false;
            }
            reply = Arrays.copyOfRange(reply, request.length, reply.length);
        }
        response = reply;
        // Once in RESPONSE, later replies are refused until the slot is released.
        state = State.RESPONSE;
        return true;
    }
}
