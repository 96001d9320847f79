/*
 * Mutable holder of a count, a display index, a serializable payload and two untyped objects.
 */
package app.radio;

import android.view.View;

import java.io.Serializable;
import java.util.List;

public final class ViewTranslator {
  public int itemCount;
  public int displayIndex;
  public Serializable payload;
  public Object holder;
  public Object targetView;
}
