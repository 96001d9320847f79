/*
 * Declares two callbacks, one for cancelling and one for confirming.
 */
package app.callbacks;

public interface PermissionCallback {
    void onCancel();
    void onConfirm();
}
