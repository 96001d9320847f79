/*
 * Dispatches row clicks by the kind fixed at construction. Volume and squelch rows become 0-255
 * levels written through VolumeSeekListener. TO chooser rows open a follow-up input, list or
 * picker, and its first rows end in startToSettingTask. A nearby repeater row is passed to
 * selectRepeater. The code updates shared fragment fields such as volumeStep, squelchStep and the
 * dialog references, which AppSettingsLoader also sets when the levels are read.
 */
package app.radio.sync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.Locale;


import app.db.ElviVioRepository;
import app.dialog.AlertDialogBuilder;
import app.radio.HistoryEntry;
import app.radio.TextFieldsB;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl;

/**
 * Row clicks of the DR screen's lists: 0 volume level, 1 squelch level, 3 TO call sign chooser
 * (CallsignDialog), 5 a repeater of the nearby-repeater list.
 */
public final class ItemClickListener implements ModeItemClickListener {
    public final DrMainFragment owner;
    public final int kind;

    public ItemClickListener(DrMainFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** Two BCD bytes of a 0-255 level (255 = 02 55). */
    static byte[] levelBytes(int level) {
        // Packed BCD. For 255, the first byte is 255 / 100 = 2. In the second byte the tens digit
        // 5 goes into the high nibble and the units digit 5 into the low one, giving 0x55.
        return new byte[]{(byte) (level / 100), (byte) ((((level / 10) % 10) << 4) | (level % 10))};
    }

    /** Writes a level; VolumeSeekListener shows the outcome (ResultHandler kind 3 VOL / 4 SQL). */
    private void writeLevel(final CivCommandEnum command, final int level) {
        // Any command other than the volume one is treated as squelch and gets index 1.
        new VolumeSeekListener(new ResultHandler(owner), command == CivCommandEnum.CivCmdVolLevel ? 0 : 1).write(level);
    }

    /**
     * false and the fragment are passed unchanged on every TO write. name is empty except for
     * entries from the your-callsign list.
     */
    private void setTo(String name, String callsign) {
        ((MainActivity) owner.getActivity()).startToSettingTask(name, callsign, false, owner);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final DrMainFragment fragment = owner;
        switch (kind) {
            case 0:
                // The volume list is closed before the write, and the squelch list then opens in
                // its place, so the two levels are always chosen in this order.
                fragment.volumeDialog.dismiss();
                fragment.volumeStep = position;
                // Row to level: row 5 gives 5 * 255 / 10.0 = 127.5, rounded to 128, which
                // AppSettingsLoader.levelRow maps back to row 5.
                writeLevel(CivCommandEnum.CivCmdVolLevel, Math.round(position * 255 / 10.0f));
                fragment.squelchDialog = new CallsignDialog(fragment.activity, fragment.getString(R.string.dr_squelch_title),
                        AppSettingsLoader.levelRows(), fragment.squelchStep, fragment.onSquelchChanged, fragment.dataListener);
                fragment.squelchDialog.show();
                return;
            case 1:
                // Picking a squelch row ends the pair, and no further list follows.
                fragment.squelchDialog.dismiss();
                fragment.squelchStep = position;
                writeLevel(CivCommandEnum.CivCmdSqlLevel, Math.round(position * 255 / 10.0f));
                return;
            case 3:
                // The chooser stays open (and polling held) until the write answers: onUpdate /
                // onSave close it, and its dismiss listener lets the screen poll again.
                chooseTo(position);
                return;
            case 5: {
                RepeaterItem item = (RepeaterItem) parent.getItemAtPosition(position);
                PictureInfo result = fragment.alertHolder;
                // The dialog is closed only when both the holder and its dialog exist.
                if (result != null && result.supportBackgroundTint != null) {
                    ((AlertDialog) result.supportBackgroundTint).dismiss();
                }
                // The result comes back through onUpdate / onSave, which close the TO chooser too.
                if (fragment.settingsDialog == null) {
                    // Created only once and kept on the fragment, so repeated repeater picks reuse
                    // the same chooser.
                    fragment.settingsDialog = new CallsignDialog(fragment.activity, fragment.onDialogDone, fragment.dataListener);
                }
                ((MainActivity) fragment.getActivity()).selectRepeater("", item.callsign, true, fragment);
                return;
            }
            default:
                // 2 (mode) and 4 (output) have no list on this screen.
        }
    }

    /** Rows of R.array.dr_to_callsign_rows. */
    private void chooseTo(int row) {
        final DrMainFragment fragment = owner;
        final AlertDialogBuilder builder = new AlertDialogBuilder(fragment.activity);
        switch (row) {
            case 0:
                setTo("", "CQCQCQ");
                return;
            case 1: {
                // in the dialog, which is dark (AppTheme's android:alertDialogTheme)
                final EditText input = new EditText(new android.view.ContextThemeWrapper(fragment.activity, androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark));
                new AlertDialog.Builder(fragment.activity)
                        .setTitle(R.string.string_callsign_info)
                        .setView(input)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uppercased with the English locale so that locale rules, such as
                                // the Turkish dotted i, cannot produce letters the pattern
                                // rejects.
                                String callsign = input.getText().toString().toUpperCase(Locale.ENGLISH);
                                // Accepts one to eight digits, capital letters, spaces or slashes.
                                // For example, "ja1abc/p" becomes "JA1ABC/P", which is eight
                                // characters and passes.
                                if (callsign.matches("^[0-9A-Z /]{1,8}$")) {
                                    setTo("", callsign);
                                } else {
                                    // The input dialog closes on OK whatever the result, so an
                                    // invalid entry only shows this error and writes nothing.
                                    builder.createMessageDialog(fragment.getString(R.string.common_dlg_title_err),
                                            fragment.getString(R.string.dr_callsign_invalid), false).show();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return;
            }
            case 2: {
                final TextFieldsB[] rows = new YourCallsignTblCtl(0).loadAll(fragment.activity);
                // A null result and an empty result are treated alike, as having no stored call
                // signs.
                if (rows == null || rows.length == 0) {
                    builder.createMessageDialog(fragment.getString(R.string.common_dlg_title_err),
                            fragment.getString(R.string.string_call_sign_empty), false).show();
                    return;
                }
                String[] texts = new String[rows.length];
                for (int i = 0; i < rows.length; i++) {
                    // Each row shows the call sign (first) and the name (second), separated by two
                    // spaces.
                    texts[i] = rows[i].first + "  " + rows[i].second;
                }
                new AlertDialog.Builder(fragment.activity)
                        .setTitle(R.string.your_callsign_title)
                        .setItems(texts, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // setTo takes the name before the call sign, so second is passed
                                // as the name and first as the call sign.
                                setTo(rows[which].second, rows[which].first);
                            }
                        })
                        .show();
                return;
            }
            case 3: {
                HistoryEntry[] entries = new ElviVioRepository(8).getRecentCallers(fragment.activity);
                final java.util.ArrayList<String> callers = new java.util.ArrayList<>();
                if (entries != null) {
                    for (HistoryEntry entry : entries) {
                        // Null and empty callers are skipped. A caller found in several entries is
                        // listed once per entry, in the repository's order.
                        if (entry.caller != null && !entry.caller.equals("")) {
                            callers.add(entry.caller);
                        }
                    }
                }
                // Checked after filtering, so a history holding only blank callers also gives the
                // empty-list error.
                if (callers.isEmpty()) {
                    builder.createMessageDialog(fragment.getString(R.string.common_dlg_title_err),
                            fragment.getString(R.string.list_is_empty), false).show();
                    return;
                }
                new AlertDialog.Builder(fragment.activity)
                        .setTitle(R.string.nav_menu_title_recent_caller)
                        .setItems(callers.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes callers, the filtered list, not entries.
                                setTo("", callers.get(which));
                            }
                        })
                        .show();
                return;
            }
            case 5:
                // The JARL call sign pickers; their OK is app.settings.ClickHandler kind 1, and the
                // write's answer closes them (dismissPopupDialogs).
                fragment.optionsDialog = new ChannelPickerDialog(fragment.activity, fragment.dataListener);
                fragment.optionsDialog.show();
                // The listener is attached after show() and set on the button itself. Pressing OK
                // therefore runs ClickHandler kind 1 with this listener and an empty string.
                fragment.optionsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new app.settings.ClickHandler(this, 1, ""));
                return;
            default: {
                // Also reached by row 4, the repeater list, and by any row number not handled
                // above.
                RepeaterListDialog dialog = new RepeaterListDialog(AppSupport.getApplicationInstance().getAppSettingsMgr(),
                        fragment.activity, fragment.onSettingsChanged, fragment.dataListener);
                // A value other than -1 names a message to show instead of the dialog, and in that
                // case the dialog is never displayed.
                if (dialog.errorMessageId != -1) {
                    builder.createMessageDialog(fragment.getString(R.string.common_dlg_title_err),
                            fragment.getString(dialog.errorMessageId), false).show();
                } else {
                    // Handed to onSettingsChanged before show() so that listener can reach the
                    // open dialog.
                    fragment.onSettingsChanged.dialog = dialog;
                    dialog.show();
                }
            }
        }
    }
}
