package app.radio.sync;

import android.widget.AdapterView;

/** Click on a row of the nearby-repeater list (ControllerRef 5). */
public interface ModeItemClickListener extends AdapterView.OnItemClickListener {
}
