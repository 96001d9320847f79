/*
 * Three-way outcome of an operation: success, failure or cancellation.
 */
package co.jp.brisarix.rs_ms1a.approot.dialog.file;

public enum Constant$Result {
    Success,
    Failure,
    Cancel;
}
