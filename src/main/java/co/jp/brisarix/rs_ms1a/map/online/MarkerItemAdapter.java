/*
 * Renders list rows for map point hits. It reuses a recycled row view when one is given and lets
 * the base adapter fill its parts first. Rows backed by a MapPointItem then get its caption, when
 * set, and its icon drawn to the left of the text. Other items keep whatever the base adapter set.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import app.dialogs.SelectableEntryAdapter;

public final class MarkerItemAdapter extends SelectableEntryAdapter {
   public final int itemLayoutId;

   public MarkerItemAdapter(Context context, WindowManager windowManager, List objects) {
      super(context, windowManager, objects, 2131493022);
      this.singleLine = false;
      this.itemLayoutId = 2131493022;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View view;
      if(convertView == null) {
         view = this.inflater.inflate(this.itemLayoutId, (ViewGroup)null);
      } else {
         view = convertView;
      }

      MapPointItem pointItem;
      Object found;
      label53: {
         Object item = this.getItem(position);
         if(item instanceof MapPointItem) {
            found = item;
            if(item != null) {
               break label53;
            }
         }

         found = null;
      }

      // Any item that is not a MapPointItem becomes null here, which skips the caption and icon
      // step.
      pointItem = (MapPointItem)found;
      super.getView(position, view, parent);
      TextView textView = (TextView)view.findViewById(2131297213);
      if(pointItem != null) {
         if(pointItem.caption != null) {
            textView.setText(pointItem.caption);
         }
         try {
            // Shows the item's icon to the left of its text
            textView.setCompoundDrawablesWithIntrinsicBounds(pointItem.icon, 0, 0, 0);
         } catch (Exception e) {
            // A failure to load the icon is ignored, so the row still shows its text.
            ;
         }
      }

      return view;
   }
}
