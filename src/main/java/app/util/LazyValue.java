/*
 * Single read method shared by the lazy value holders.
 */
package app.util;

public interface LazyValue {
    public Object getValue();
}
