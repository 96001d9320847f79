/*
 * Enumerates the states a your-callsign file import can report, including the combined Skip,
 * Correct and Over cases.
 */
package co.jp.brisarix.rs_ms1a.approot.dialog.file;

public enum Constant$YourCallsignFileImportState {
    SkipAndCorrectAndOver,
    SkipAndCorrect,
    CorrectAndOver,
    Correct,
    SkipAndOver,
    Skip,
    Over,
    Success,
    NotData,
    NoFile;
}
