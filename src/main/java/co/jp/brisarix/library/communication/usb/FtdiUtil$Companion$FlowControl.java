/*
 * Serial flow-control modes, each declared with its own int code.
 */
package co.jp.brisarix.library.communication.usb;

public enum FtdiUtil$Companion$FlowControl {
    NONE(0),
    RTS_CTS(256),
    DTR_DSR(512),
    XON_XOFF(1024);

    FtdiUtil$Companion$FlowControl(int value) {
    }
}
