/*
 * Two progress dialog styles: spinner or horizontal bar.
 */
package co.jp.brisarix.library.ui;

public enum ProgressDialogWrapper$Style {
    SPINNER,
    HORIZONTAL
}
