/*
 * Renders each SlowDataText entry as one chat-style row in a list. The entry's encodedText is
 * split on spaces: the first token is the date and the second is the time. Entries with typeCode 1
 * are laid out on the left as "header → footer", and all others on the right as "footer ← header".
 * A centred date header appears on the first row and wherever the date token changes from the row
 * above. textScale multiplies every text size. isEnabled returns false for every position, so no
 * row can be selected.
 */
package co.jp.brisarix.rs_ms1a.texttransfer;

import android.view.Gravity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.radio.SlowDataText;
import app.callbacks.RadioDataUtils;

import java.util.ArrayList;

public final class TextTransferAdapter extends ArrayAdapter
{
    /**
     * Multiplier applied to every setTextSize call in getView; for example, 1.5 turns the 15 route
     * size into 22.5.
     */
    public final float textScale;
    public final LayoutInflater inflater;
    public final FragmentActivity activity;

    /**
     * The resource id is 0 because getView inflates its own layout. arrayList becomes the
     * adapter's backing list, so ArrayAdapter operations such as clear act on that same list.
     */
    public TextTransferAdapter(FragmentActivity activity, ArrayList arrayList, float f)
    {
        super(activity, 0, arrayList);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        this.activity = activity;
        textScale = f;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent)
    {
        // Recycled rows come back with whatever the previous item left on them. That is why each
        // branch below sets the visibility of both time views, the divider and the date header, so
        // no state carries over between left and right rows.
        View rowView = view;
        Context context = activity;
        if(rowView == null)
            rowView = inflater.inflate(0x7f0c00b1, null);
        // When the item is null, the inflated or recycled row is returned untouched.
        SlowDataText item = (SlowDataText)getItem(i);
        if(item != null)
        {
            TextView dateHeader = (TextView)rowView.findViewById(0x7f09037e);
            TextView routeView = (TextView)rowView.findViewById(0x7f090372);
            TextView indexLabel = (TextView)rowView.findViewById(0x7f090298);
            TextView messageView = (TextView)rowView.findViewById(0x7f090373);
            TextView leftTimeView = (TextView)rowView.findViewById(0x7f090381);
            TextView rightTimeView = (TextView)rowView.findViewById(0x7f090380);
            View timeDivider = rowView.findViewById(0x7f09035e);
            LinearLayout messageRow = (LinearLayout)rowView.findViewById(0x7f090374);
            LinearLayout timeRow = (LinearLayout)rowView.findViewById(0x7f09037f);
            // parts[0] is compared with the previous row's date token, and parts[1] supplies the
            // time. Text without a space leaves parts with one element, and reading parts[1] below
            // then throws out of getView.
            String parts[] = item.encodedText.split(" ");
            // Stays "----" when formatDateTime throws for any reason, because the catch below
            // swallows every exception.
            String dateText = "----";
            try
            {
                dateText = RadioDataUtils.formatDateTime(context, parts[0], "");
            }
            catch(Exception exception) { }
            String route;
            // type 1 rows are aligned to the left, all others to the right
            if(item.typeCode == 1)
            {
                // the date header is shown only where the date differs from the previous row
                if(i > 0)
                {
                    // Only the first space-separated token is compared, so two rows with the same
                    // date token share a header. INVISIBLE keeps the header's space in the layout,
                    // whereas GONE would remove it.
                    String previousParts[] = ((SlowDataText)getItem(i - 1)).encodedText.split(" ");
                    if(!parts[0].equals(previousParts[0]))
                    {
                        dateHeader.setVisibility(View.VISIBLE);
                        dateHeader.setText(dateText);
                        dateHeader.setGravity(Gravity.CENTER);
                        dateHeader.setTextSize(18F * textScale);
                        dateHeader.setTextColor(Color.parseColor("#ffffff"));
                        dateHeader.setBackgroundColor(Color.parseColor("#4c000000"));
                    } else
                    {
                        dateHeader.setVisibility(View.INVISIBLE);
                    }
                }
                // The first row always shows its date, since no previous row exists to compare
                // with.
                if(i == 0)
                {
                    dateHeader.setVisibility(View.VISIBLE);
                    dateHeader.setText(dateText);
                    dateHeader.setGravity(Gravity.CENTER);
                    dateHeader.setTextSize(18F * textScale);
                    dateHeader.setTextColor(Color.parseColor("#ffffff"));
                    dateHeader.setBackgroundColor(Color.parseColor("#4c000000"));
                }
                // Example: headerPart "AB" with an empty footerPart yields "AB → ----".
                route = (new StringBuilder()).append(item.headerPart).append(" \u2192 ").toString();
                String footer;
                // An empty footer is shown as "----". A null footerPart throws here.
                if(item.footerPart.equals(""))
                    footer = "----";
                else
                    footer = item.footerPart;
                route = (new StringBuilder()).append(route).append(footer).toString();
                routeView.setText(route);
                routeView.setGravity(Gravity.LEFT);
                routeView.setTextSize(15F * textScale);
                routeView.setTextColor(context.getColor(0x7f060045));
                indexLabel.setText(0x7f1203b3);
                indexLabel.setGravity(Gravity.LEFT);
                indexLabel.setTextSize(15F * textScale);
                indexLabel.setTextColor(context.getColor(0x7f060045));
                // An index of -1 removes the label from the layout with GONE. Any other value
                // shows it.
                if(item.index == -1)
                    indexLabel.setVisibility(View.GONE);
                else
                    indexLabel.setVisibility(View.VISIBLE);
                messageRow.setGravity(Gravity.LEFT);
                messageView.setText(item.textPart);
                messageView.setTextSize(20F * textScale);
                messageView.setBackground(context.getResources().getDrawable(0x7f080061, null));
                messageView.setTextColor(context.getColor(0x7f06003c));
                // Left-aligned rows use only the left time view; the right time view and the
                // divider are removed.
                rightTimeView.setVisibility(View.GONE);
                timeDivider.setVisibility(View.GONE);
                leftTimeView.setVisibility(View.VISIBLE);
                // Takes the first five characters of the time token and pads them with spaces, so
                // "12:34:56" becomes " 12:34 ". The token must be at least five characters long or
                // substring throws.
                leftTimeView.setText((new StringBuilder()).append(" ").append(parts[1].substring(0, 5)).append(" ").toString());
                // 83 is Gravity.BOTTOM (80) combined with Gravity.LEFT (3).
                leftTimeView.setGravity(83);
                leftTimeView.setTextSize(15F * textScale);
                // setMinWidth takes pixels, not scaled units.
                leftTimeView.setMinWidth(120);
                leftTimeView.setTextColor(context.getColor(0x7f060045));
                // Style 2 is Typeface.ITALIC.
                leftTimeView.setTypeface(Typeface.MONOSPACE, 2);
                timeRow.setGravity(Gravity.LEFT);
            } else
            {
                // Mirrors the date-header logic of the left branch. Any change to header rules has
                // to be made in both branches.
                if(i > 0)
                {
                    String previousParts[] = ((SlowDataText)getItem(i - 1)).encodedText.split(" ");
                    if(!parts[0].equals(previousParts[0]))
                    {
                        dateHeader.setVisibility(View.VISIBLE);
                        dateHeader.setText(dateText);
                        dateHeader.setGravity(Gravity.CENTER);
                        dateHeader.setTextSize(18F * textScale);
                        dateHeader.setTextColor(Color.parseColor("#ffffff"));
                        dateHeader.setBackgroundColor(Color.parseColor("#4c000000"));
                    } else
                    {
                        dateHeader.setVisibility(View.INVISIBLE);
                    }
                }
                if(i == 0)
                {
                    dateHeader.setVisibility(View.VISIBLE);
                    dateHeader.setText(dateText);
                    dateHeader.setGravity(Gravity.CENTER);
                    dateHeader.setTextSize(18F * textScale);
                    dateHeader.setTextColor(Color.parseColor("#ffffff"));
                    dateHeader.setBackgroundColor(Color.parseColor("#4c000000"));
                }
                String footer;
                if(item.footerPart.equals(""))
                    footer = "----";
                else
                    footer = item.footerPart;
                // Reverses the order for right-side rows: footer "----" and header "AB" give "----
                // ← AB".
                route = (new StringBuilder()).append(footer).append(" \u2190 ").toString();
                route = (new StringBuilder()).append(route).append(item.headerPart).toString();
                routeView.setText(route);
                routeView.setGravity(Gravity.RIGHT);
                routeView.setTextSize(15F * textScale);
                routeView.setTextColor(0xffffff00);
                routeView.setTextColor(context.getColor(0x7f060045));
                indexLabel.setText(0x7f1203b4);
                indexLabel.setGravity(Gravity.RIGHT);
                indexLabel.setTextSize(15F * textScale);
                indexLabel.setTextColor(context.getColor(0x7f060045));
                if(item.index == -1)
                    indexLabel.setVisibility(View.GONE);
                else
                    indexLabel.setVisibility(View.VISIBLE);
                messageView.setTextSize(20F * textScale);
                messageRow.setGravity(Gravity.RIGHT);
                messageView.setText(item.textPart);
                messageView.setTextColor(0xff000000);
                messageView.setBackground(context.getResources().getDrawable(0x7f080062, null));
                messageView.setTextColor(context.getColor(0x7f06003c));
                // The mirror of the left branch: the left time is removed, and the divider and
                // right time are shown.
                leftTimeView.setVisibility(View.GONE);
                timeDivider.setVisibility(View.VISIBLE);
                rightTimeView.setTextSize(15F * textScale);
                rightTimeView.setVisibility(View.VISIBLE);
                // Same five-character time cut as the left branch, with the same length
                // requirement.
                rightTimeView.setText((new StringBuilder()).append(" ").append(parts[1].substring(0, 5)).append(" ").toString());
                rightTimeView.setTypeface(Typeface.MONOSPACE, 2);
                rightTimeView.setTextColor(context.getColor(0x7f060045));
                timeRow.setGravity(Gravity.RIGHT);
            }
        }
        return rowView;
    }

    /**
     * Returning false for every position makes rows unclickable and unselectable.
     */
    @Override
    public final boolean isEnabled(int i)
    {
        return false;
    }
}
