/*
 * Shows each pair in a two-line platform row, with the first value on the upper line and the
 * second value below it. Both lines are sized by the scale given at construction.
 */
package app.pairing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import kotlin.Pair;

/**
 * Rows of the paired-device dialog: the device's name over its address, with the text scaled to
 * the screen like the dialog's title.
 */
public final class PairedDeviceAdapter extends ArrayAdapter<Pair<String, String>> {
    private final float scale;

    public PairedDeviceAdapter(Context context, List<Pair<String, String>> devices, float scale) {
        // the rows are drawn in the dialog, which is dark
        super(new android.view.ContextThemeWrapper(context, androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark), android.R.layout.simple_list_item_2, android.R.id.text1, devices);
        this.scale = scale;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The super call inflates or reuses the row and puts the pair's toString into text1. Both
        // lines are then overwritten below.
        View row = super.getView(position, convertView, parent);
        Pair<String, String> device = getItem(position);
        TextView name = row.findViewById(android.R.id.text1);
        TextView address = row.findViewById(android.R.id.text2);
        name.setText(device.getFirst());
        address.setText(device.getSecond());
        // Sizes are in sp and are set on every call, so a recycled row never keeps an earlier
        // size. With a scale of 1.5 the lines are 30 and 21.
        name.setTextSize(20 * scale);
        address.setTextSize(14 * scale);
        return row;
    }
}
