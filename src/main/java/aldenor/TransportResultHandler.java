/*
 * Receives the outcome of a radio command on the handler's thread and updates the fragment to
 * match. A worker posts a Message whose what is a send-result code, and findResult maps it back to
 * a SEND_CMD_RESULT constant. The kind given at construction selects the success action: kind 0
 * redraws the header, kind 1 stores a GPS TX mode, kind 2 stores a DV data TX mode and kind 3
 * stores a GPS select. In each kind, ordinals 4 and 5 show the alternate-theme message and other
 * failures show a fixed string. Every path then dismisses and clears the progress dialog.
 */
package aldenor;

import androidx.appcompat.app.AlertDialog;

import android.os.Handler;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.approot.tasks.ControllerRef;
import app.approot.tasks.ItemClickListener;
import app.callbacks.RadioDataUtils;
import app.radio.ChannelSettings;
import app.settings.ItemSelectListener;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CommonEnum;

public final class TransportResultHandler extends Handler {
    public final int kind;
    /**
     * The field is typed as the generic listener. Each kind casts it to the listener type that
     * sent the command, so the kind must match the listener passed in.
     */
    public final AdapterView.OnItemClickListener target;
    /**
     * The list row the command was made for. Kinds 1 and 3 use it to find the chosen option again
     * on success.
     */
    public final int position;

    public TransportResultHandler(AdapterView.OnItemClickListener target, int position, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    // Maps a message code back to its send result; null when no result has that code
    private static TransportManager.SEND_CMD_RESULT findResult(int what) {
        // The loop scans all constants in order, and the first whose code equals what is returned.
        TransportManager.SEND_CMD_RESULT found = null;
        try {
            TransportManager.SEND_CMD_RESULT[] array = TransportManager.SEND_CMD_RESULT.values();
            int length = array.length;
            for (int i = 0; i < length; i++) {
                TransportManager.SEND_CMD_RESULT item = array[i];
                if (item.code == what) {
                    found = item;
                    break;
                }
            }
        } catch (Exception e) {
            found = null;
        }
        return found;
    }

    @Override
    public final void handleMessage(Message msg) {
        AlertDialog choiceDialog;
        switch (this.kind) {
            case 0: {
                // The ordinal of the mapped constant, not its code, picks the branch below.
                TransportManager.SEND_CMD_RESULT result = findResult(msg.what);
                int ordinal = result.ordinal();
                ItemClickListener callback = (ItemClickListener) this.target;
                AldeNorFragment fragment;
                // Every branch below falls through to the progress dialog being dismissed and set
                // back to null.
                switch (ordinal) {
                    case 0: {
                        // The fragment is reached through the same ItemClickListener,
                        // ControllerRef and ControllerRef chain that CommandRunnable kind 0 uses.
                        fragment = (AldeNorFragment) ((ControllerRef) ((ControllerRef) callback.target).payload).payload;
                        FragmentActivity activity = fragment.activity;
                        TextView textView = fragment.headerView;
                        ChannelSettings settings = fragment.settings;
                        byte[] dataBytes = settings.dataBytes;
                        // On success, the header is redrawn from the txPower and dataBytes already
                        // in settings. This kind writes nothing into settings itself.
                        ChannelSettings.updateViewAsync(settings.txPower, activity, textView, true, dataBytes);
                        break;
                    }

                    // Ordinals 4 and 5 show the alternate-theme string with final code 4, then
                    // close the choice dialog.
                    case 4:
                    case 5: {
                        fragment = (AldeNorFragment) ((ControllerRef) ((ControllerRef) callback.target).payload).payload;
                        AldeNorFragment.showMessageDialog(fragment, null, this.position, fragment.getString(RadioDataUtils.getAltThemeId()), 4);
                        choiceDialog = ((AldeNorFragment) ((ControllerRef) ((ControllerRef) callback.target).payload).payload).dialog;
                        if (choiceDialog != null) {
                            choiceDialog.dismiss();
                        }
                        break;
                    }

                    // Any other outcome shows a fixed string resource, then closes the choice
                    // dialog.
                    default: {
                        fragment = (AldeNorFragment) ((ControllerRef) ((ControllerRef) callback.target).payload).payload;
                        AldeNorFragment.showMessageDialog(fragment, null, this.position, fragment.getString(2131886321), 4);
                        choiceDialog = ((AldeNorFragment) ((ControllerRef) ((ControllerRef) callback.target).payload).payload).dialog;
                        if (choiceDialog != null) {
                            choiceDialog.dismiss();
                        }
                        break;
                    }
                }

                ((AldeNorFragment) ((ControllerRef) ((ControllerRef) callback.target).payload).payload).progressDialog.dismiss();
                ((AldeNorFragment) ((ControllerRef) ((ControllerRef) callback.target).payload).payload).progressDialog = null;
                return;
            }

            case 1: {
                TransportManager.SEND_CMD_RESULT result = findResult(msg.what);
                int ordinal = result.ordinal();
                int position = this.position;
                ItemSelectListener listener = (ItemSelectListener) this.target;
                AldeNorFragment fragment;
                switch (ordinal) {
                    case 0: {
                        ChannelSettings settings = ((AldeNorFragment) listener.owner).settings;
                        // listener.data is an int array of label resource ids, one per row. The
                        // row's id is compared with each GpsTxMode's labelResId, and the first
                        // match has its bytes stored in rawMemory.
                        int optionId = ((int[]) listener.data)[position];
                        CommonEnum.GpsTxMode[] modes = CommonEnum.GpsTxMode.values();
                        int length = modes.length;
                        for (int i = 0; i < length; i++) {
                            CommonEnum.GpsTxMode mode = modes[i];
                            // If no mode has that label id, rawMemory keeps its earlier bytes, and
                            // the label below shows that earlier value.
                            if (mode.labelResId == optionId) {
                                settings.rawMemory = mode.bytes;
                                break;
                            }
                        }
                        fragment = (AldeNorFragment) listener.owner;
                        // The label is rebuilt from the stored bytes rather than from the row, so
                        // it matches settings.
                        fragment.txPower.setText(ChannelSettings.findGpsTxMode(fragment.settings.rawMemory));
                        // The success path calls dismiss without a null check, so fragment.dialog
                        // must still be set when the reply arrives.
                        fragment.dialog.dismiss();
                        break;
                    }

                    case 4:
                    case 5: {
                        fragment = (AldeNorFragment) listener.owner;
                        // Each kind passes its own final code to showMessageDialog: 4, 8, 6 and 5
                        // for kinds 0 to 3.
                        AldeNorFragment.showMessageDialog(fragment, null, position, fragment.getString(RadioDataUtils.getAltThemeId()), 8);
                        choiceDialog = ((AldeNorFragment) listener.owner).dialog;
                        if (choiceDialog != null) {
                            choiceDialog.dismiss();
                        }
                        break;
                    }

                    default: {
                        fragment = (AldeNorFragment) listener.owner;
                        AldeNorFragment.showMessageDialog(fragment, null, position, fragment.getString(2131886321), 8);
                        choiceDialog = ((AldeNorFragment) listener.owner).dialog;
                        if (choiceDialog != null) {
                            choiceDialog.dismiss();
                        }
                        break;
                    }
                }

                // The progress dialog must exist here, since dismiss is called on it directly
                // before the field is cleared for the next send.
                fragment = (AldeNorFragment) listener.owner;
                fragment.progressDialog.dismiss();
                fragment = (AldeNorFragment) listener.owner;
                fragment.progressDialog = null;
                return;
            }

            case 2: {
                TransportManager.SEND_CMD_RESULT result = findResult(msg.what);
                // msg.obj must carry the DvDataTx that was sent. It is read before the branch but
                // used only on success.
                CommonEnum.DvDataTx dvDataTx = (CommonEnum.DvDataTx) msg.obj;
                int ordinal = result.ordinal();
                ItemSelectListener listener = (ItemSelectListener) this.target;
                AldeNorFragment fragment;
                switch (ordinal) {
                    case 0: {
                        fragment = (AldeNorFragment) listener.owner;
                        // Settings take the new mode only after ordinal 0 is reported, so any
                        // other result leaves the old mode and label in place.
                        fragment.settings.dvDataTx = dvDataTx;
                        fragment.txMode.setText(fragment.activity.getString(dvDataTx.labelResId));
                        fragment.dialog.dismiss();
                        break;
                    }

                    case 4:
                    case 5: {
                        fragment = (AldeNorFragment) listener.owner;
                        AldeNorFragment.showMessageDialog(fragment, null, this.position, fragment.getString(RadioDataUtils.getAltThemeId()), 6);
                        choiceDialog = ((AldeNorFragment) listener.owner).dialog;
                        if (choiceDialog != null) {
                            choiceDialog.dismiss();
                        }
                        break;
                    }

                    default: {
                        fragment = (AldeNorFragment) listener.owner;
                        AldeNorFragment.showMessageDialog(fragment, null, this.position, fragment.getString(2131886321), 6);
                        choiceDialog = ((AldeNorFragment) listener.owner).dialog;
                        if (choiceDialog != null) {
                            choiceDialog.dismiss();
                        }
                        break;
                    }
                }

                fragment = (AldeNorFragment) listener.owner;
                fragment.progressDialog.dismiss();
                fragment = (AldeNorFragment) listener.owner;
                fragment.progressDialog = null;
                return;
            }

            default: {
                TransportManager.SEND_CMD_RESULT result = findResult(msg.what);
                int ordinal = result.ordinal();
                int position = this.position;
                GpsSelectItemClickListener listener = (GpsSelectItemClickListener) this.target;
                AldeNorFragment fragment;
                switch (ordinal) {
                    case 0: {
                        fragment = listener.fragment;
                        ChannelSettings settings = fragment.settings;
                        // The row is mapped through selectableGpsIndexes to a GpsSelect, and that
                        // value is matched against all constants to find the bytes for
                        // rawSettings. For example, if row 1 maps to option index 3, the constant
                        // whose value equals fromValue(3).getValue() supplies the bytes.
                        int optionIndex = (Integer) fragment.selectableGpsIndexes.get(position);
                        int selectId = CommonEnum.GpsSelect.fromValue(optionIndex).getValue();
                        CommonEnum.GpsSelect[] selects = CommonEnum.GpsSelect.values();
                        int length = selects.length;
                        for (int i = 0; i < length; i++) {
                            CommonEnum.GpsSelect select = selects[i];
                            if (select.getValue() == selectId) {
                                settings.rawSettings = select.bytes;
                                break;
                            }
                        }
                        fragment = listener.fragment;
                        fragment.gpsMode.setText(ChannelSettings.findGpsSelect(fragment.settings.rawSettings));
                        fragment.dialog.dismiss();
                        break;
                    }

                    case 4:
                    case 5: {
                        fragment = listener.fragment;
                        AldeNorFragment.showMessageDialog(fragment, null, position, fragment.getString(RadioDataUtils.getAltThemeId()), 5);
                        choiceDialog = listener.fragment.dialog;
                        if (choiceDialog != null) {
                            choiceDialog.dismiss();
                        }
                        break;
                    }

                    default: {
                        fragment = listener.fragment;
                        AldeNorFragment.showMessageDialog(fragment, null, position, fragment.getString(2131886321), 5);
                        choiceDialog = listener.fragment.dialog;
                        if (choiceDialog != null) {
                            choiceDialog.dismiss();
                        }
                        break;
                    }
                }

                // As in the other kinds, the progress dialog is dismissed and cleared whatever the
                // result.
                listener.fragment.progressDialog.dismiss();
                listener.fragment.progressDialog = null;
                return;
            }
        }
    }
}
