/*
 * Edit mode of the offline map registration dialog, either ADD or MOD.
 */
package co.jp.brisarix.rs_ms1a.approot.dialog.map;

public enum OfflineMapRegistrationDialog$EditMode {
    ADD,
    MOD;
}
