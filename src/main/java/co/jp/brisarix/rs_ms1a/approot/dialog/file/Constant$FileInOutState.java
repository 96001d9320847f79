/*
 * Lists the outcomes and progress signals that file import and export report, from success or
 * cancel to format errors.
 */
package co.jp.brisarix.rs_ms1a.approot.dialog.file;

public enum Constant$FileInOutState {
    RptListExportSuccess,
    YourCallsignExportSuccess,
    NotExportData,
    UpdateProgressBar,
    ElviVioExportSuccess,
    ImportFormatError,
    RptListImportSuccess,
    YourCallsignImportSuccess,
    ExportError,
    ExportCancel;
}
