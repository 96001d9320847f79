/*
 * Plain mutable holder: two public fields, no constructor, no checks.
 */
package app.dialogs;

/** The station last heard on an analog channel: its frequency (MHz text) and mode label. */
public class RxData {
    public String frequency;
    public String modeName;
}
