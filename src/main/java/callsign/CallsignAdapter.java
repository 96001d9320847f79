/*
 * Supplies list rows that show each CallsignItem's call sign and name. It inflates
 * list_item_callsignlist only when no view is passed in for reuse. Both text sizes are multiplied
 * by one screen scale, computed once in the constructor.
 */
package callsign;

import app.callbacks.RadioDataUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.R;

import java.util.ArrayList;

public final class CallsignAdapter extends ArrayAdapter<CallsignItem> {
    public final LayoutInflater inflater;
    public final float scale;

    /**
     * The resource id passed to super is 0 because getView inflates its own layout. The scale is
     * cached here, so a change in screen metrics needs a new adapter.
     */
    public CallsignAdapter(FragmentActivity fragmentActivity, ArrayList arrayList) {
        super(fragmentActivity, 0, arrayList);
        this.inflater = (LayoutInflater) fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.scale = RadioDataUtils.getScreenScale(getContext(), (WindowManager) fragmentActivity.getSystemService(Context.WINDOW_SERVICE));
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        CallsignItem item = (CallsignItem) getItem(i);
        // A recycled row is reused as is, and both of its text fields are overwritten below, so no
        // old values remain.
        if (view == null) {
            view = this.inflater.inflate(R.layout.list_item_callsignlist, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.personal_call_sign);
        textView.setText(item.callSign);
        // The size is 22 scaled by the screen factor, so a scale of 1.5 gives 33; the name below
        // uses 18.
        textView.setTextSize(this.scale * 22.0f);
        TextView textView2 = (TextView) view.findViewById(R.id.personal_name);
        textView2.setText(item.name);
        textView2.setTextSize(this.scale * 18.0f);
        return view;
    }
}
