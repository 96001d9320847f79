/*
 * Updates a TextView, when run, from raw output-level bytes received for a radio slot. If the
 * settings' output level type is not Percent, it decodes the bytes with TxPowerCodec and shows a
 * level label. Otherwise it converts them with RadioDataUtils.twoBcdToInt and passes that value to
 * ChannelSettings.updateTextAsync, together with the slot and the percent flag.
 */
package app.radio;

import android.content.Context;
import android.widget.TextView;

import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import app.callbacks.RadioDataUtils;
import frame.decode.TxPowerCodec;

public final class TextUpdateTask implements Runnable {
  public final byte[] bytes;
  public final Context context;
  public final TextView view;
  public final boolean showPercent;
  public final int radioSlot;

  public TextUpdateTask(final int radioSlot, final Context context, final TextView view, final boolean showPercent, final byte[] bytes) {
    this.view = view;
    this.bytes = bytes;
    this.context = context;
    this.radioSlot = radioSlot;
    this.showPercent = showPercent;
  }

  @Override
  public final void run() {
    final RsMs1aApplication application = RsMs1aApplication.instance;
    if (AppSupport.getInstance().getAppSettingsMgr().getOutputLevelType() != RadioInformation.OUTPUT_LEVEL_TYPE.Percent) {
      // txPowerCode gives the level's code (0-4); the view shows that level's label.
      final TxPowerCodec level = new TxPowerCodec();
      level.parse(this.bytes);
      // The txPower2 label wins unless txPower2 is MaxValue, in which case the txPower label is
      // used; setText receives a resource id.
      this.view.setText(level.txPower2 != co.jp.brisarix.rs_ms1a.CommonEnum.TxPower2.MaxValue ? level.txPower2.labelResId : level.txPower.labelResId);
      return;
    }
    final TextView view = this.view;
    final Context context = this.context;
    // The decoded value is passed on unchanged, without capping or range checks here.
    final int decodeTwoByteValue = RadioDataUtils.twoBcdToInt(this.bytes);
    final boolean showPercent = this.showPercent;
    ChannelSettings.updateTextAsync(context, view, decodeTwoByteValue, this.radioSlot, showPercent);
  }
}
