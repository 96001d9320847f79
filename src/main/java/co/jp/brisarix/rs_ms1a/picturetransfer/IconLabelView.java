/*
 * Builds one menu entry view: it inflates the picture_menuitem layout, puts the given icon and
 * label into it, and wraps it in a frame painted with the menu item background colour.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.R;

import androidx.core.content.ContextCompat;

/**
 * アイコンとラベル付きの表示
 */
public final class IconLabelView extends FrameLayout {

    /**
     * コンストラクタ
     */
    public IconLabelView(FragmentActivity context, String label, int iconId, float density) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.picture_menuitem, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.picture_menuitem_icon);
        TextView textView = (TextView) view.findViewById(R.id.picture_menuitem_text);
        imageView.setImageResource(iconId);
        textView.setText(label);
        // The label size is 19 scaled by density, so a density of 2.0 gives 38. The one-argument
        // setTextSize takes scaled pixels, so the system font scale applies on top of that.
        textView.setTextSize(19 * density);

        int color = ContextCompat.getColor(context, R.color.picture_menu_item_background);
        setBackgroundColor(color);
        addView(view);
    }
}
