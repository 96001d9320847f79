/*
 * Serial write outcomes, mapped by ordinal in FlowControlTransport, so order matters.
 */
package co.jp.brisarix.library.communication.usb;

public enum FtdiSerial$Companion$WriteResult {
    SUCCESS,
    NOT_CONNECT,
    FAILURE
}
