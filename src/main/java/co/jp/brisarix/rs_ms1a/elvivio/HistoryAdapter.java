/*
 * Binds HistoryEntry items to list rows. Each row shows a number, the callsigns with any
 * registered names, the message, the data type, the location, a range-checked distance, the
 * reception time, flags, an icon and a selection checkbox. The constructor assigns none of the
 * fields, so inflater, fragment, textScale and checked must be set before the list is drawn. Names
 * for callsigns starting with "/" are looked up in the repeater table first, then the callsign
 * table, and a hit is cached in the entry. Checkbox changes flow through CheckedChangeHandler back
 * into checked, which selectionMode only shows or hides.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import app.callbacks.RadioDataUtils;
import constants.Constants;
import app.radio.ChannelSettings;
import app.radio.HistoryEntry;
import app.radio.RepeaterEntry;
import app.radio.TextFieldsB;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class HistoryAdapter extends ArrayAdapter {
    /**
     * When false, the checkboxes are hidden but still bound, so the states stored in checked are
     * kept.
     */
    public boolean selectionMode;
    /**
     * Multiplies every text size set in getView. At its default of 0 all text would be zero-sized,
     * so it must be set before binding.
     */
    public float textScale;
    /**
     * This and the following view fields are reassigned on every getView call, so they point only
     * at the row bound most recently.
     */
    public TextView numberView;
    public TextView callsignView;
    public TextView destCallsignView;
    public TextView nameView;
    public TextView distanceView;
    public TextView timeView;
    public TextView flagView;
    public TextView beamView;
    public TextView ownerView;
    public TextView symbolNameView;
    public ImageView symbolImage;
    public TextView sourceView;
    public TextView typeView;
    /**
     * Holds one Boolean per list position, read when a checkbox is bound and written by
     * CheckedChangeHandler. It needs an entry for every position the adapter shows, or getView
     * throws IndexOutOfBoundsException.
     */
    public ArrayList checked;
    public FragmentActivity fragment;
    /**
     * Inflates new rows; it must be assigned before the first getView.
     */
    public LayoutInflater inflater;

    public HistoryAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HistoryEntry item = (HistoryEntry) getItem(position);
        if (convertView == null)
            convertView = this.inflater.inflate(R.layout.ry_list_item, null);

        // The background is set on every call, whether the row is new or recycled.
        convertView.setBackgroundResource(2131232081);

        // A null item returns the row with only its background reset, so a recycled view keeps the
        // previous row's text.
        if (item == null) {
            return convertView;

        } else {
            // No
            this.numberView = convertView.findViewById(R.id.tv_no);
            this.numberView.setTextSize(this.textScale * 22.0F);
            // Positions count from zero, so position 0 shows "0001". Larger values just widen:
            // position 9999 shows "10000".
            this.numberView.setText(String.format(Locale.JAPAN, "%04d", position + 1));

            this.callsignView = convertView.findViewById(R.id.tv_callsign);
            // Callsign
            this.callsignView.setTextSize(this.textScale * 22.0F);
            // The suffix follows " /", so caller "ABC" with suffix "X" shows "ABC /X". A null or
            // empty suffix shows the caller alone.
            if (item.callerSuffix != null && !item.callerSuffix.equals(""))
                this.callsignView.setText(new StringBuilder().append(item.caller).append(" /").append(item.callerSuffix));
            else
                this.callsignView.setText(item.caller);

            ((TextView) convertView.findViewById(R.id.tv_ar)).setTextSize(this.textScale * 22.0F);

            this.destCallsignView = convertView.findViewById(2131297019);
            this.destCallsignView.setTextSize(this.textScale * 22.0F);
            this.destCallsignView.setText(item.called);

            // Name registered for the callsign, looked up when not yet known
            this.beamView = convertView.findViewById(R.id.tv_z);
            this.beamView.setTextSize(this.textScale * 18.0F);
            // Only an empty callerType triggers the lookup. A miss stores nothing, so both tables
            // are queried again on every bind of that entry.
            if (item.callerType.equals("")) {
                if (item.caller.startsWith("/")) {
                    String str = ChannelSettings.normalizeCallsign(item.caller);
                    RepeaterEntry repeaterEntry = new RepeaterListTblCtl(0).findByCallsign(this.fragment, str);
                    if (repeaterEntry.repeaterName != null && !repeaterEntry.repeaterName.equals("")) {
                        this.beamView.setText("(" + repeaterEntry.repeaterName + ")");
                        item.callerType = repeaterEntry.repeaterName;

                    } else {
                        TextFieldsB textFieldsB = new YourCallsignTblCtl(0).findByCallsign(this.fragment, str);
                        if (textFieldsB.second != null && !textFieldsB.second.equals("")) {
                            this.beamView.setText("(" + textFieldsB.second + ")");
                            item.callerType = textFieldsB.second;

                        } else {
                            this.beamView.setText("");
                        }
                    }
                } else {
                    this.beamView.setText("");
                }

            } else {
                this.beamView.setText("(" + item.callerType + ")");
            }

            // Owner
            this.ownerView = convertView.findViewById(R.id.tv_owner);
            this.ownerView.setTextSize(this.textScale * 18.0F);

            // Applies the same lookup and caching as for the caller, here to the called callsign,
            // storing the result in calledType.
            if (item.calledType.equals("")) {
                if (item.called.startsWith("/")) {

                    String str = ChannelSettings.normalizeCallsign(item.called);
                    RepeaterEntry repeaterEntry = new RepeaterListTblCtl(0).findByCallsign(this.fragment, str);

                    if (repeaterEntry.repeaterName != null && !repeaterEntry.repeaterName.equals("")) {
                        this.ownerView.setText("(" + repeaterEntry.repeaterName + ")");
                        item.calledType = repeaterEntry.repeaterName;

                    } else {
                        TextFieldsB textFieldsB = new YourCallsignTblCtl(0).findByCallsign(this.fragment, str);
                        if (textFieldsB.second != null && !textFieldsB.second.equals("")) {
                            this.ownerView.setText("(" + textFieldsB.second + ")");
                            item.calledType = textFieldsB.second;

                        } else {
                            this.ownerView.setText("");
                        }
                    }
                } else {
                    this.ownerView.setText("");
                }

            } else {
                this.ownerView.setText("(" + item.calledType + ")");
            }

            // Symbol
            ((TextView) convertView.findViewById(R.id.tv_symbol)).setTextSize(this.textScale * 22.0F);

            this.symbolNameView = convertView.findViewById(R.id.tv_symbol_name);
            this.symbolNameView.setTextSize(this.textScale * 22.0F);
            if (!item.message.equals("")) {
                this.symbolNameView.setText(item.message);
            } else {
                this.symbolNameView.setText(" ");
            }

            // type
            this.typeView = convertView.findViewById(R.id.tv_type);
            this.typeView.setTextSize(this.textScale * 18.0F);

            // The text is cleared first because a recycled row may carry another entry's text. A
            // dataType other than the five listed stays blank.
            this.typeView.setText("");
            if (item.dataType.equals("mobile")) {
                this.typeView.setText(fragment.getString(R.string.mdt_datafield_mobile));
            } else if (item.dataType.equals("fixed")) {
                this.typeView.setText(fragment.getString(R.string.mdt_datafield_fixed));
            } else if (item.dataType.equals("object")) {
                this.typeView.setText(fragment.getString(R.string.mdt_datafield_object));
            } else if (item.dataType.equals("item")) {
                this.typeView.setText(fragment.getString(R.string.mdt_datafield_item));
            } else if (item.dataType.equals("weather")) {
                this.typeView.setText(fragment.getString(R.string.mdt_datafield_weather));
            }

            // Location
            ((TextView) convertView.findViewById(R.id.tv_location)).setTextSize(this.textScale * 22.0F);

            this.nameView = convertView.findViewById(R.id.tv_name);
            this.nameView.setTextSize(this.textScale * 22.0F);

            this.nameView.setText("");
            // Type "A" with rxRpt2 "B" shows "A(B)", the type alone shows "A", and an empty type
            // shows rxRpt2 as it is, which may itself be empty.
            if (!item.rxRpt1Type.equals("")) {
                if (!item.rxRpt2.equals("")) {
                    this.nameView.setText(item.rxRpt1Type + "(" + item.rxRpt2 + ")");
                } else {
                    this.nameView.setText(item.rxRpt1Type);
                }
            } else {
                this.nameView.setText(item.rxRpt2);
            }

            // km
            ((TextView) convertView.findViewById(R.id.tv_km)).setTextSize(this.textScale * 22.0F);
            // distance
            this.distanceView = convertView.findViewById(R.id.tv_distance);
            this.distanceView.setTextSize(this.textScale * 22.0F);

            this.distanceView.setText("");
            // With either value empty no range check is possible, so the raw frequency text is
            // shown, even if that text is empty.
            if (item.frequency.isEmpty() || item.referenceFrequency.isEmpty()) {
                this.distanceView.setText(item.frequency);
            } else {

                // Shown only when it lies within the tolerance around the reference distance
                try {

                    BigDecimal bigDecimal1 = new BigDecimal(item.frequency);
                    BigDecimal bigDecimal2 = (new BigDecimal(item.referenceFrequency)).subtract(Constants.distanceTolerance);
                    BigDecimal bigDecimal3 = (new BigDecimal(item.referenceFrequency)).add(Constants.distanceTolerance);

                    // Both bounds are exclusive. With a tolerance of 0.5 and a reference of 10, a
                    // value of 10.4 is shown, while 10.5 or 9.5 leaves the field blank. Text that
                    // BigDecimal cannot parse is caught below and also leaves the field blank.
                    if (bigDecimal1.compareTo(bigDecimal2) > 0 && bigDecimal1.compareTo(bigDecimal3) < 0) {
                        this.distanceView.setText(item.frequency);
                    }

                } catch (Exception e) {
                }
            }

            // time
            this.timeView = convertView.findViewById(R.id.tv_time);
            this.timeView.setTextSize(this.textScale * 20.0F);
            try {
                // receivedDate must hold at least 19 characters: the first ten are passed as the
                // date and characters 11 to 18 as the time, skipping index 10. A shorter or null
                // string, or a failure inside formatDateTime, falls to the catch and shows "----".
                String itemDateStr = item.receivedDate.substring(0, 10);
                String itemTimeStr = item.receivedDate.substring(11, 19);
                String dateTime = RadioDataUtils.formatDateTime(fragment, itemDateStr, itemTimeStr);
                this.timeView.setText(dateTime);
            } catch (Exception e) {
                this.timeView.setText("----");
            }

            // flag
            this.flagView = convertView.findViewById(R.id.tv_flag);
            this.flagView.setTextSize(this.textScale * 18.0F);
            this.flagView.setText("");
            // When both values are "1", the combined string is shown. Otherwise pinCode "1" alone
            // shows the ack string and version "1" alone shows the rpt string, while null or any
            // other value counts as unset.
            if (item.pinCode != null && item.pinCode.equals("1") && item.version != null && item.version.equals("1")) {
                this.flagView.setText(R.string.z_rx_history_flags);
            } else {
                if (item.pinCode != null && item.pinCode.equals("1")) {
                    this.flagView.setText(R.string.z_rx_history_flag_ack);
                } else {
                    if (item.version != null && item.version.equals("1")) {
                        this.flagView.setText(R.string.z_rx_history_flag_rpt);
                    }
                }
            }

            // icon
            this.symbolImage = (ImageView) convertView.findViewById(R.id.iv_icon);

            // The icon is hidden first, so result 2 needs no branch of its own and a recycled row
            // loses its old icon.
            this.symbolImage.setVisibility(View.GONE);
            this.sourceView = convertView.findViewById(R.id.tv_b_);
            this.sourceView.setText("");
            this.sourceView.setTextSize(this.textScale * 18.0F);
            // 1 selects the default icon, 2 leaves the icon hidden, anything else is a drawable id
            int iconResId = RadioDataUtils.getIconResId(this.fragment, item.symbol);
            if (iconResId != 1 && iconResId != 2) {
                this.symbolImage.setVisibility(View.VISIBLE);
                this.symbolImage.setImageResource(RadioDataUtils.getIconResId(this.fragment, item.symbol));
            } else if (iconResId == 1) {
                this.symbolImage.setVisibility(View.VISIBLE);
                this.symbolImage.setImageResource(R.drawable.aprs_icon);
            }
            // The symbol text appears in parentheses for any non-empty value except "NMEA",
            // whether or not an icon was found.
            if (item.symbol != null && !item.symbol.equals("") && !item.symbol.equals("NMEA")) {
                this.sourceView.setText("(" + item.symbol + ")");
            }
            Display display = ((WindowManager) this.fragment.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // The icon is a square one sixth of the display width, so a display 1080 pixels wide
            // gives 180 by 180.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(point.x / 6, point.x / 6);

            this.symbolImage.setLayoutParams(layoutParams);

            // The source label is pushed down by the icon height minus 30, which is 150 for the
            // 180-pixel icon above.
            this.sourceView.setPadding(0, layoutParams.height - 30, 0, 0);
            CheckBox checkBox = convertView.findViewById(R.id.checkbox);
            if (this.selectionMode) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            // The listener must be replaced before setChecked, because a recycled checkbox still
            // holds its former position's handler. If setChecked ran first, moving a view from row
            // 3 to row 8 would write row 8's state into entry 3 of checked.
            checkBox.setOnCheckedChangeListener(new CheckedChangeHandler(this, position));

            checkBox.setChecked(((Boolean) this.checked.get(position)).booleanValue());

            return convertView;
        }
    }
}
