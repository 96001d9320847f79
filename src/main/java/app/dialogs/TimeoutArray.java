/*
 * SparseIntArray subclass with no added members; TimeoutDialogBuilder uses it for its static
 * table.
 */
package app.dialogs;

import android.util.SparseIntArray;

public final class TimeoutArray extends SparseIntArray {
}
