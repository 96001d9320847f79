package co.jp.brisarix.rs_ms1a.map.online;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class InfoWindowAdapterImpl implements GoogleMap.InfoWindowAdapter {
   public final G1.f_2 binding;

   public InfoWindowAdapterImpl(MapMainFragment fragment) {
      // Both views are required; the first one missing is named in the exception.
      View view = fragment.s().getLayoutInflater().inflate(2131492948, null, false);
      int missingId = 2131297117;
      TextView snippetView = (TextView)d2.a_2.k(view, 2131297117);
      if(snippetView != null) {
         missingId = 2131297210;
         TextView titleView = (TextView)d2.a_2.k(view, 2131297210);
         if(titleView != null) {
            this.binding = new G1.f_2((LinearLayout)view, snippetView, titleView, 4);
            return;
         }
      }

      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public final View getInfoContents(Marker marker) {
      // Only used when getInfoWindow returns null, which it never does here.
      LinearLayout root = (LinearLayout)this.binding.b;
      return root;
   }

   @Override
   public final View getInfoWindow(Marker marker) {
      String title = marker.getTitle();
      G1.f_2 binding = this.binding;
      ((TextView)binding.d).setText(title);
      String snippet = marker.getSnippet();
      ((TextView)binding.c).setText(snippet);
      LinearLayout root = (LinearLayout)binding.b;
      return root;
   }
}
