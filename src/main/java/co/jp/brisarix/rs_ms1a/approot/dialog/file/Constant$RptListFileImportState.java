/*
 * Enumerates the states an RptList file import can report, without attached values.
 */
package co.jp.brisarix.rs_ms1a.approot.dialog.file;

public enum Constant$RptListFileImportState {
    Correct,
    Skip,
    SkipAndCorrect,
    NotCorrect,
    NotData,
    NoFile,
    ReadAssets;
}
