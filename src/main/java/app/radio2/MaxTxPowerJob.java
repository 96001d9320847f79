/*
 * Reads the radio's maximum transmit-power settings and copies them into the shared
 * ChannelSettings singleton, then returns a label naming the worker thread. There are two query
 * paths, one per radio model. On the IC-705 path it reads the power source type, then the matching
 * battery or DC maximum. On the IC-9700 path it first finds the band of the current frequency,
 * then asks whether that band's power limit is on, and only then reads the limit itself. A null or
 * invalid response at any step ends that path and leaves the remaining settings as they were.
 */
package app.radio2;

import app.dialog.DialogDelegate;
import app.radio.BandLimits;
import app.radio.ChannelSettings;

import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import java.util.concurrent.Callable;

import frame.decode.FrequencyCodec;
import command.ToneCommand;
import command.VolumeRequest;
import androidx.collection.SimpleArrayMap;
import android.util.Range;

public final class MaxTxPowerJob implements Callable<Object> {
    @Override // java.util.concurrent.Callable
    public final Object call() {
        SimpleArrayMap configMap;
        CivCommandEnum civCommandEnum;
        CivCommandEnum civCommandEnum2;
        VolumeRequest powerResponse;
        ChannelSettings channelSettings = ChannelSettings.getInstance();
        RsMs1aApplication application = RsMs1aApplication.instance;
        // The IC-705 check runs first, so an IC-705 never reaches the IC-9700 path, even if the
        // radio info index also matches.
        if (AppSupport.getApplicationInstance().getAppSettingsMgr().isIc705()) {
            DialogDelegate dialogDelegate = new DialogDelegate(10);
            // The first query returns a single byte naming the max-power source. It decides which
            // of the two power queries follows.
            ToneCommand toneCommand2 = (ToneCommand) dialogDelegate.receiveCommand(android.support.v4.media.session.CommandFactory.createToneCommand(CivCommandEnum.CivCmd705MaxTxPower));
            if (toneCommand2 != null && toneCommand2.isValid()) {
                byte powerType = toneCommand2.getValue();
                // Only the BatteryPack type reads the battery maximum. Every other type value,
                // including unknown ones, reads the DC maximum.
                if (CommonEnum.MaxTxPowerType.fromValue(powerType) == CommonEnum.MaxTxPowerType.BatteryPack) {
                    powerResponse = (VolumeRequest) dialogDelegate.receiveCommand(android.support.v4.media.session.CommandFactory.createVolumeRequest(CivCommandEnum.CivCmd705MaxTxPowerBattery));
                } else {
                    powerResponse = (VolumeRequest) dialogDelegate.receiveCommand(android.support.v4.media.session.CommandFactory.createVolumeRequest(CivCommandEnum.CivCmd705MaxTxPowerDc));
                }
                if (powerResponse != null && powerResponse.isValid()) {
                    // The reported value is mapped to a MaxTxPowerValue. Its level then becomes
                    // the channel's transmit power, so maxTxPower and the TX power stay in step.
                    CommonEnum.MaxTxPowerValue commonEnum$MaxTxPowerValue = CommonEnum.MaxTxPowerValue.fromValue(powerResponse.value);
                    channelSettings.maxTxPower = commonEnum$MaxTxPowerValue;
                    channelSettings.setTxPower(commonEnum$MaxTxPowerValue.level);
                    // Power save is turned off only for Value10W and is on for every other
                    // maximum.
                    if (commonEnum$MaxTxPowerValue == CommonEnum.MaxTxPowerValue.Value10W) {
                        channelSettings.setPowerSave(CommonEnum.OffOn.Off);
                    } else {
                        channelSettings.setPowerSave(CommonEnum.OffOn.On);
                    }
                }
            }
        } else if (RadioInformation.RADIO_INFO.fromIndex(AppSupport.getApplicationInstance().getAppSettingsMgr().radioInfoIndex) == RadioInformation.RADIO_INFO.IC9700) {
            DialogDelegate dialogDelegate2 = new DialogDelegate(10);
            RadioInformation.RADIO_INFO radioInfo = AppSupport.getApplicationInstance().getAppSettingsMgr().getRadioInfo();
            // The stored frequency bytes are decoded to hertz here so they can be compared with
            // the integer band bounds below.
            int frequencyValueInHertz = new FrequencyCodec(channelSettings.frequencyBytes).toHz();
            // B_Error remains the band when no range matches or no table is loaded. Its ordinal
            // falls to the default branches below, so no limit command is sent.
            CommonEnum.Band commonEnum$Band = CommonEnum.Band.B_Error;
            // The band table is loaded only when getRadioInfo() reports ordinal 7. For any other
            // ordinal the map stays null and the band search is skipped.
            if (radioInfo.ordinal() != 7) {
                configMap = null;
            } else {
                configMap = BandLimits.bandLimits;
            }
            // Find the band whose frequency range contains the current frequency
            if (configMap != null) {
                int i = 0;
                while (true) {
                    if (i >= configMap.size()) {
                        break;
                    }
                    // Ranges are scanned in map order, and the first range containing the
                    // frequency wins. Both ends are inclusive, and a range with a null bound is
                    // skipped. For example, if index 0 holds 100..200 and the frequency is 200,
                    // index 0's key is chosen.
                    Range bandRange = (Range) configMap.valueAt(i);
                    Object obj = bandRange.getLower();
                    if (obj != null && bandRange.getUpper() != null && ((Integer) obj).intValue() <= frequencyValueInHertz && frequencyValueInHertz <= ((Integer) bandRange.getUpper()).intValue()) {
                        commonEnum$Band = (CommonEnum.Band) configMap.keyAt(i);
                        break;
                    }
                    i++;
                }
            }
            // Band ordinals 3, 4 and 5 select the 144, 430 and 1200 limit-switch queries. Any
            // other ordinal leaves the request null, and nothing is sent.
            switch (commonEnum$Band.ordinal()) {
                case 3:
                    civCommandEnum = CivCommandEnum.CivCmd9700TXPowerLimitOnOff144;
                    break;
                case 4:
                    civCommandEnum = CivCommandEnum.CivCmd9700TXPowerLimitOnOff430;
                    break;
                case 5:
                    civCommandEnum = CivCommandEnum.CivCmd9700TXPowerLimitOnOff1200;
                    break;
                default:
                    civCommandEnum = null;
                    break;
            }
            ToneCommand onOffRequest = civCommandEnum != null ? android.support.v4.media.session.CommandFactory.createToneCommand(civCommandEnum) : null;
            if (onOffRequest != null) {
                ToneCommand toneCommand3 = (ToneCommand) dialogDelegate2.receiveCommand(onOffRequest);
                if (toneCommand3 != null && toneCommand3.isValid()) {
                    // The on/off byte read back from the radio is stored as power save before its
                    // value is checked, so both On and Off are recorded.
                    CommonEnum.OffOn commonEnum$OffOn = CommonEnum.OffOn.fromValue(toneCommand3.getValue());
                    channelSettings.setPowerSave(commonEnum$OffOn);
                    // The limit value is read only while the limit is on. The band ordinal chooses
                    // the command again, using the same 3, 4, 5 mapping as above.
                    if (commonEnum$OffOn == CommonEnum.OffOn.On) {
                        switch (commonEnum$Band.ordinal()) {
                            case 3:
                                civCommandEnum2 = CivCommandEnum.CivCmd9700TXPowerLimit144;
                                break;
                            case 4:
                                civCommandEnum2 = CivCommandEnum.CivCmd9700TXPowerLimit430;
                                break;
                            case 5:
                                civCommandEnum2 = CivCommandEnum.CivCmd9700TXPowerLimit1200;
                                break;
                            default:
                                civCommandEnum2 = null;
                                break;
                        }
                        VolumeRequest limitRequest = civCommandEnum2 != null ? android.support.v4.media.session.CommandFactory.createVolumeRequest(civCommandEnum2) : null;
                        if (limitRequest != null) {
                            VolumeRequest volumeRequest = (VolumeRequest) dialogDelegate2.receiveCommand(limitRequest);
                            if (volumeRequest != null && volumeRequest.isValid()) {
                                channelSettings.setTxPower(volumeRequest.value);
                            }
                        }
                    } else {
                        // When the limit is off, 255 is written as the transmit power instead of a
                        // value read from the radio.
                        channelSettings.setTxPower(255);
                    }
                }
            }
        }
        // The result is only this label built from the current thread's name. All useful output
        // goes into ChannelSettings as a side effect.
        return "job : " + Thread.currentThread().getName();
    }
}
