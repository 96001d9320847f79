/*
 * Import mode that either overwrites the list or adds to it, with OVERWRITE carrying 0 and ADD
 * carrying 1.
 */
package co.jp.brisarix.rs_ms1a.approot.dialog.file;

public enum ImportRepeaterList$Option {
    OVERWRITE(0x00000000),
    ADD(0x00000001);
    ;
    
    ImportRepeaterList$Option(int value) {
        this.value = value;
    }
    public final int value;
}
