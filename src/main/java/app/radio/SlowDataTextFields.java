/*
 * Plain holder for one int code and three strings, which stay 0 and null until set.
 */
package app.radio;

public final class SlowDataTextFields {
    public int code;
    public String first;
    public String second;
    public String third;

    public SlowDataTextFields() {
    }
}
