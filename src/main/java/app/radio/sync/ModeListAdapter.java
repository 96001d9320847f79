/*
 * Adapts a list for SelectableEntryAdapter, with rendering picked by a mode fixed at construction.
 * Mode 0 draws repeater rows, adding the tag in parentheses and the distance in km or miles. Every
 * other mode keeps the base row and colours its title by the item's selected flag, and in mode 1
 * only selected items are enabled.
 */
package app.radio.sync;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.dialogs.SelectableEntryAdapter;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.elvivio.RxMenuItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public final class ModeListAdapter extends SelectableEntryAdapter {

    public final int mode;

    /**
     * i goes to the base adapter; i2 fixes the rendering mode for this adapter's whole lifetime.
     */
    public ModeListAdapter(Context context, WindowManager windowManager, List list, int i, int i2) {
        super(context, windowManager, list, i);
        this.mode = i2;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0:
                // A recycled row is reused; a new one is inflated only when none is passed in.
                if (view == null) {
                    view = this.inflater.inflate(R.layout.item_repeater, (ViewGroup) null);
                }
                RepeaterItem repeaterItem = (RepeaterItem) getItem(i);
                // The base adapter fills its own fields into the same row before the tag and
                // distance are set.
                super.getView(i, view, viewGroup);
                TextView textView = (TextView) view.findViewById(R.id.tag);
                String str = repeaterItem.tag;
                if (str == null) {
                    str = "";
                }
                // A null or empty tag leaves the field blank; a tag "X" shows as "(X)".
                if (!str.equals("")) {
                    str = "(" + str + ")";
                }
                textView.setText(str);
                float f = this.textScale;
                float f2 = 22.0f * f;
                textView.setTextSize(f2);
                if (this.singleLine) {
                    textView.setMaxLines(1);
                    textView.setHorizontallyScrolling(true);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }
                TextView textView2 = (TextView) view.findViewById(R.id.distance);
                RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
                String str2 = AppSupport.getApplicationInstance().getAppSettingsMgr().heightDistanceUnit;
                double d = repeaterItem.distance;
                String str3 = "mi";
                // A unit setting containing "mi" turns the kilometre distance into miles; any
                // other setting keeps km.
                if (str2.contains("mi")) {
                    d *= 0.621371d;
                } else {
                    str3 = "km";
                }
                BigDecimal bigDecimal = new BigDecimal(d);
                // Distances above 10 round half-up to whole units and others to one decimal, so
                // 12.46 shows "12km", 3.46 shows "3.5km" and exactly 10.0 shows "10.0km".
                BigDecimal scale = d > 10.0d ? bigDecimal.setScale(0, RoundingMode.HALF_UP) : bigDecimal.setScale(1, RoundingMode.HALF_UP);
                textView2.setText(String.valueOf(scale) + str3);
                textView2.setTextSize(f2);
                return view;
            default:
                View view2 = super.getView(i, view, viewGroup);
                TextView textView3 = (TextView) view2.findViewById(R.id.entry_title);
                if (((RxMenuItem) getItem(i)).selected) {
                    textView3.setTextColor(-1);
                } else {
                    textView3.setTextColor(-7829368);
                }
                return view2;
        }
    }

    @Override
    public boolean isEnabled(int i) {
        switch (this.mode) {
            case 1:
                // In mode 1, unselected entries cannot be clicked.
                return ((RxMenuItem) getItem(i)).selected;
            default:
                return super.isEnabled(i);
        }
    }
}
