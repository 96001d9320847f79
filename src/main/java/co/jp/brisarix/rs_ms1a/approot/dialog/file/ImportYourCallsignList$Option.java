/*
 * Import mode for the your-callsign list, OVERWRITE or ADD, with no numeric value attached.
 */
package co.jp.brisarix.rs_ms1a.approot.dialog.file;

public enum ImportYourCallsignList$Option {
    OVERWRITE, ADD;
}
