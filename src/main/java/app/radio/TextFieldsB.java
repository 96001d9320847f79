/*
 * Plain holder for one int code and two strings, which stay 0 and null until set.
 */
package app.radio;

public final class TextFieldsB {
    public int code;
    public String first;
    public String second;

    public TextFieldsB() {
    }
}
