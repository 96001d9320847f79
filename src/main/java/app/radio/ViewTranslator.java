package app.radio;

import animation.AnimatedItem;
import animation.AnimationState;
import easing.Interpolation;

import android.view.View;

import java.io.Serializable;
import java.util.List;

public final class ViewTranslator {
  public int itemCount;
  public int displayIndex;
  public Serializable payload;
  public Object holder;
  public Object targetView;

  /**
   * Only the first item whose type mask has bit 8 set moves the view, from displayIndex toward 0
   * by the change fraction; later items are ignored.
   */
  public void translateItems(final AnimationState state, List<AnimatedItem> items) {
    for (AnimatedItem item : items) {
      // only the first change whose type mask contains bit 8 moves the view
      if ((item.change.typeMask() & 8) != 0) {
        ((View) targetView).setTranslationY(Interpolation.interpolate(item.change.fraction(), displayIndex, 0));
        return;
      }
    }
  }
}
