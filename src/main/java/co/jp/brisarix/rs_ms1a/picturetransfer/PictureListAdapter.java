/*
 * Builds list rows for two kinds of list, with the kind fixed at construction. Kind 0 binds a
 * PictureItem into the sent-history layout. Any other kind binds a HistoryItem into a layout
 * addressed by raw ids. In both branches the thumbnail is sized from the display width, and every
 * text is set to 22 times textScale. The constructor leaves inflater, windowManager, context and
 * textScale unset, so callers must assign them before the first getView.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;

import co.jp.brisarix.rs_ms1a.R;

import java.util.List;

public final class PictureListAdapter extends ArrayAdapter {
    /**
     * Must be assigned before getView, which uses it when no view is recycled.
     */
    public LayoutInflater inflater;
    /**
     * Multiplies the base text size of 22. For example, 1.2 gives 26.4.
     */
    public float textScale;
    public WindowManager windowManager;
    public Context context;
    /**
     * Decides which item class getItem results are cast to. Items of the other class cause a
     * ClassCastException.
     */
    public final int kind;

    public PictureListAdapter(Context context, int resource, List objects, int kind) {
        super(context, resource, objects);
        this.kind = kind;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        switch (kind) {
            case 0: {
                PictureItem pictureItem = (PictureItem) getItem(position);
                if (view == null) {
                    // A recycled view is reused as is. Otherwise the row is inflated with no
                    // parent.
                    view = this.inflater.inflate(R.layout.list_item_sent_history, null);
                }
                view.setBackgroundResource(R.drawable.list_selector);

                ImageView imageView = (ImageView) view.findViewById(R.id.transfer_picture);
                imageView.setImageBitmap(pictureItem.thumbnail);
                imageView.setAdjustViewBounds(true);
                Display defaultDisplay = this.windowManager.getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getSize(point);
                // picture takes 4/11 of the screen width at a 4:3 ratio
                int i = point.x * 4 / 11;
                imageView.setMaxWidth(point.x);
                int i2 = (int) (((float) i) * 0.75f);
                imageView.setMaxHeight(i2);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(i, i2));
                // FIT_XY stretches the thumbnail to fill the fixed 4:3 box exactly, whatever the
                // thumbnail's own ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                TextView textView = (TextView) view.findViewById(R.id.no_value);
                textView.setTextSize(22.0f * this.textScale);
                TextView textView2 = (TextView) view.findViewById(R.id.no);
                textView2.setText(Integer.toString(pictureItem.pictureNo));
                textView2.setTextSize(22.0f * this.textScale);
                TextView textView3 = (TextView) view.findViewById(R.id.from);
                textView3.setTextSize(22.0f * this.textScale);
                TextView textView4 = (TextView) view.findViewById(R.id.callsign);
                // An empty callsign is shown as "----". Callsigns must be non-null for the equals
                // call.
                textView4.setText(pictureItem.callerCallsign.equals("") ? "----" : pictureItem.callerCallsign);
                textView4.setTextSize(22.0f * this.textScale);
                TextView textView5 = (TextView) view.findViewById(R.id.from_value);
                textView5.setTextSize(22.0f * this.textScale);
                TextView textView6 = (TextView) view.findViewById(R.id.destination);
                textView6.setText(pictureItem.destCallsign.equals("") ? "----" : pictureItem.destCallsign);
                textView6.setTextSize(22.0f * this.textScale);
                TextView textView7 = (TextView) view.findViewById(R.id.destination_value);
                textView7.setTextSize(22.0f * this.textScale);
                TextView textView8 = (TextView) view.findViewById(R.id.time);
                try {
                    // Expects at least 19 characters: the first 10 are the date, character 10 is
                    // skipped, and the next 8 are the time. A shorter or null string throws, and
                    // the time is shown as "----".
                    textView8.setText(RadioDataUtils.formatDateTime(this.context, pictureItem.dateTime.substring(0, 10),
                            pictureItem.dateTime.substring(11, 19)));
                } catch (Exception e) {
                    textView8.setText("----");
                }
                textView8.setTextSize(22.0f * this.textScale);
                TextView textView9 = (TextView) view.findViewById(R.id.time_value);
                textView9.setTextSize(22.0f * this.textScale);
                TextView textView10 = (TextView) view.findViewById(R.id.comment);
                textView10.setText(pictureItem.comment);
                textView10.setTextSize(22.0f * this.textScale);
                return view;
            }
            default: {
                // The other kind shows a HistoryItem: its sequence number, caller callsign,
                // destination and message.
                HistoryItem transferItem = (HistoryItem) getItem(position);
                if (view == null) {
                    view = this.inflater.inflate(2131493034, null);
                }
                view.setBackgroundResource(R.drawable.list_selector);

                ImageView imageView = (ImageView) view.findViewById(2131297000);
                imageView.setImageBitmap(transferItem.thumbnail);
                imageView.setAdjustViewBounds(true);
                Display defaultDisplay = this.windowManager.getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getSize(point);
                int i = point.x * 4 / 11;
                imageView.setMaxWidth(point.x);
                int i2 = (int) (((float) i) * 0.75f);
                imageView.setMaxHeight(i2);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(i, i2));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                TextView textView = (TextView) view.findViewById(2131296909);
                textView.setTextSize(22.0f * this.textScale);
                TextView textView2 = (TextView) view.findViewById(2131297093);
                textView2.setText(Integer.toString(transferItem.sequence));
                textView2.setTextSize(22.0f * this.textScale);
                ((TextView) view.findViewById(2131296469)).setTextSize(22.0f * this.textScale);
                TextView textView4 = (TextView) view.findViewById(2131297090);
                // Unlike kind 0, the caller callsign is shown without the "----" substitution for
                // an empty value.
                textView4.setText(transferItem.callsign);
                textView4.setTextSize(22.0f * this.textScale);
                ((TextView) view.findViewById(2131296911)).setTextSize(22.0f * this.textScale);
                TextView textView6 = (TextView) view.findViewById(2131297091);
                textView6.setText(transferItem.destCallsign.equals("") ? "----" : transferItem.destCallsign);
                textView6.setTextSize(22.0f * this.textScale);
                ((TextView) view.findViewById(2131296908)).setTextSize(22.0f * this.textScale);
                TextView textView8 = (TextView) view.findViewById(2131297088);
                try {
                    // The context must be a FragmentActivity. Any other Context throws inside the
                    // try, and the time falls back to "----".
                    textView8.setText(RadioDataUtils.formatDateTime((FragmentActivity) this.context,
                            transferItem.dateTime.substring(0, 10), transferItem.dateTime.substring(11, 19)));
                } catch (Exception e) {
                    textView8.setText("----");
                }
                textView8.setTextSize(22.0f * this.textScale);
                ((TextView) view.findViewById(2131296910)).setTextSize(22.0f * this.textScale);
                TextView textView10 = (TextView) view.findViewById(2131297089);
                textView10.setText(transferItem.message);
                textView10.setTextSize(22.0f * this.textScale);
                return view;
            }
        }
    }
}
