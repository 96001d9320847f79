/*
 * Template base: send is final and only forwards to writeData, so a subclass changes parsing by
 * overriding writeData, not send.
 */
package co.jp.brisarix.library.command;

import co.jp.brisarix.library.communication.TransportManager;

/**
 * Takes the bytes a communication service has read (send) and hands them to the subclass's
 * parser (writeData); sendSlowData sends slow data the subclass's way.
 */
public abstract class BaseCommandHandler {

    public final void send(byte[] data, int length) {
        writeData(data, length);
    }

    public abstract void writeData(byte[] data, int length);

    public abstract TransportManager.SEND_CMD_RESULT sendSlowData(byte[] slowData);
}
