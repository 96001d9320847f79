package co.jp.brisarix.rs_ms1a.map.online;

import app.dialogs.LabeledItem;

public final class MapPointItem extends LabeledItem {
   public int iconResId;
   public double latitude;
   public double longitude;

   /**
    * A new point starts at latitude and longitude zero until set.
    */
   public MapPointItem() {
      this.latitude = 0.0D;
      this.longitude = 0.0D;
   }
}
