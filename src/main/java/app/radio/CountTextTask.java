/*
 * Sets a TextView's text when run, from a current level and its maximum. The text is empty unless
 * the settings report the Percent output level type. Otherwise it shows the level capped at the
 * maximum. When showMaximum is set and power reduction applies, it shows the uncapped level, then
 * the capped one on a new line in parentheses.
 */
package app.radio;

import android.widget.TextView;

import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import app.callbacks.RadioDataUtils;

public final class CountTextTask implements Runnable {
  public final TextView view;
  public final boolean showMaximum;
  public final int current;
  public final int maximum;

  public CountTextTask(final TextView view, final int current, final int maximum, final boolean showMaximum) {
    this.view = view;
    this.current = current;
    this.maximum = maximum;
    this.showMaximum = showMaximum;
  }

  @Override
  public final void run() {
    final RsMs1aApplication application = RsMs1aApplication.instance;
    if (AppSupport.getInstance().getAppSettingsMgr().getOutputLevelType() != RadioInformation.OUTPUT_LEVEL_TYPE.Percent) {
      this.view.setText("");
      return;
    }
    final boolean powerLevelIssue = AppSupport.getInstance().getAppSettingsMgr().isIc705();
    final boolean ic9700 = RadioInformation.RADIO_INFO.fromIndex(AppSupport.getInstance().getAppSettingsMgr().radioInfoIndex) == RadioInformation.RADIO_INFO.IC9700;
    final CommonEnum.OffOn powerSave = ChannelSettings.getInstance().powerSave;
    // Reduction needs one of the two radio checks to be true and ChannelSettings power save to be
    // On.
    final boolean powerReduction = (powerLevelIssue | ic9700) && powerSave == CommonEnum.OffOn.On;
    // For example, current 80 with maximum 50 gives 50, and current 30 gives 30.
    final int importantLevel = Math.min(this.current, this.maximum);
    if (this.showMaximum && powerReduction) {
      this.view.setText(RadioDataUtils.toPercent(this.current) + System.lineSeparator() + "(" + RadioDataUtils.toPercent(importantLevel) + ")");
      return;
    }
    this.view.setText(RadioDataUtils.toPercent(importantLevel));
  }
}
