/*
 * Receives the outcome of a permission request as one of two calls.
 */
package app.callbacks;

/**
 * Answer to a permission request made through PermissionRequestFragment.requestPermissions.
 */
public interface RxSearchFilter {
    void onGranted();
    void onDenied();
}
