/*
 * Supplies one custom info window view for every marker. The view is built once from an inflated
 * layout that holds a title text view and a snippet text view. The constructor fails fast, naming
 * the missing view's resource, if either child is absent. Each window request refills the same two
 * texts from the marker being shown.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class InfoWindowAdapterImpl implements GoogleMap.InfoWindowAdapter {
   public final LinearLayout root;
   public final TextView snippetView;
   public final TextView titleView;

   public InfoWindowAdapterImpl(MapMainFragment fragment) {
      View view = fragment.requireActivity().getLayoutInflater().inflate(2131492948, null, false);
      // Holds the id of the lookup in progress, so the error names the child that is actually
      // missing.
      int missingId = 2131297117;
      TextView snippetView = (TextView)ViewBindings.findChildViewById(view, 2131297117);
      if(snippetView != null) {
         missingId = 2131297210;
         TextView titleView = (TextView)ViewBindings.findChildViewById(view, 2131297210);
         if(titleView != null) {
            this.root = (LinearLayout)view;
            this.snippetView = snippetView;
            this.titleView = titleView;
            return;
         }
      }

      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * Returns the shared view unchanged; because getInfoWindow never returns null, the Maps API
    * uses that method and does not fall back to this one.
    */
   @Override
   public final View getInfoContents(Marker marker) {
      return this.root;
   }

   @Override
   public final View getInfoWindow(Marker marker) {
      String title = marker.getTitle();
      this.titleView.setText(title);
      String snippet = marker.getSnippet();
      this.snippetView.setText(snippet);
      return this.root;
   }
}
