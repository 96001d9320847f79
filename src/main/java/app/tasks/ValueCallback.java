/*
 * One-method listener that receives a single int value whenever it changes.
 */
package app.tasks;

/**
 * Receives an int value posted to the UI thread by PostedRunnable (mode 0).
 */
public interface ValueCallback {
    void onValueChanged(int value);
}
