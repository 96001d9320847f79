/*
 * Gives static access to the application object, to the transport used to talk to the radio, and
 * to a default settings object. getRadioCommander picks the transport again on every call from the
 * settings manager's direct-connection flag. In direct mode it returns
 * DirectTransportHolder.INSTANCE. Otherwise it returns a FlowControlTransport that is created once
 * with transmit enabled and then reused. Every accessor goes through getApplicationInstance, so
 * none of them can be used before RsMs1aApplication.instance is set, and the one-line aliases only
 * delegate.
 */
package co.jp.brisarix.rs_ms1a.app;

import android.content.Context;

import co.jp.brisarix.library.command.DirectTransport;
import co.jp.brisarix.library.command.DirectTransportHolder;
import co.jp.brisarix.library.command.FlowControlTransport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import kotlin.jvm.internal.Intrinsics;

import app.radio.AppSettings;
import app.radio.RadioConfig;

import app.comm.ServiceTransport;

public abstract class AppSupport {

    public static ServiceTransport getRadioCommander() {
        ServiceTransport serviceTransport;
        // Because the flag is read on every call, changing the connection setting changes which
        // transport later callers receive, with no restart needed.
        if (getApplicationInstance().getSettingsManager().isDirectConnection()) {
            int typeId = DirectTransport.TYPE_ID;
            serviceTransport = DirectTransportHolder.INSTANCE;
        } else {
            // The flow-control transport is built only when the static instance is still null, so
            // later calls share the same object and its state.
            if (FlowControlTransport.instance == null) {
                FlowControlTransport flowControlTransport = new FlowControlTransport();
                flowControlTransport.txEnabled = true;
                synchronized (flowControlTransport) {
                    flowControlTransport.txEnabled = true;
                }
                FlowControlTransport.instance = flowControlTransport;
            }
            serviceTransport = FlowControlTransport.instance;
        }
        return serviceTransport;
    }

    /**
     * Returns the static application instance set by RsMs1aApplication, or throws Kotlin's
     * UninitializedPropertyAccessException naming "instance" when it is still null.
     */
    public static RsMs1aApplication getApplicationInstance() {
        RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
        if (rsMs1aApplication != null) {
            return rsMs1aApplication;
        }
        Intrinsics.throwUninitializedPropertyAccessException("instance");
        // This line is never reached, because the call above always throws; it only gives the
        // method a way to end without a return value.
        throw null;
    }

    /** Same as getApplicationInstance. */
    public static RsMs1aApplication getInstance() {
        return getApplicationInstance();
    }

    /** Same as getApplicationInstance. */
    public static RsMs1aApplication getApplication() {
        return getApplicationInstance();
    }

    /** Same as getRadioCommander. */
    public static ServiceTransport getServiceTransport() {
        return getRadioCommander();
    }

    /** Same as getRadioCommander. */
    public static ServiceTransport getRadioManager() {
        return getRadioCommander();
    }

    /** Same as getRadioCommander. */
    public static ServiceTransport getConnection() {
        return getRadioCommander();
    }

    /**
     * Each unit field takes the first entry of its RadioConfig array, and the radio type starts as
     * NONE. The wind speed unit alone comes from a string-array resource, which is why a Context
     * is required.
     */
    public static AppSettings createDefaultSettings(Context context) {
        AppSettings appSettings = new AppSettings();
        appSettings.radioType = RadioInformation.RADIO_INFO.NONE.getCode();
        appSettings.displayAutoOffFlg = false;
        appSettings.latLonUnit = RadioConfig.coordinateFormats[0];
        appSettings.heightDistanceUnit = RadioConfig.distanceUnits[0];
        appSettings.speedUnit = RadioConfig.speedUnits[0];
        appSettings.atmTempUnit = RadioConfig.temperatureUnits[0];
        appSettings.atmPressUnit = RadioConfig.pressureUnits[0];
        appSettings.rainFallUnit = RadioConfig.lengthUnits[0];
        appSettings.windSpeedUnit = context.getResources().getStringArray(2130903055)[0];
        appSettings.textReceivedMessageFlg = true;
        appSettings.pictureReceivedStatusFlg = true;
        appSettings.positionReceivedStatusFlg = true;
        appSettings.fileType = RadioConfig.fileExtensions[0];
        appSettings.delimiterType = RadioConfig.separators[0];
        appSettings.decimalPointType = RadioConfig.decimalSeparators[0];
        appSettings.dayType = RadioConfig.dateFormats[0];
        appSettings.civSendAddress = "E0";
        appSettings.homeIconType = "0";
        appSettings.baudrate = 1;
        appSettings.ssid = 16;
        appSettings.civUnprotoAddress = 0;
        // The address and symbol index fields start at 0, while their direct counterparts take
        // RadioConfig's preset values.
        appSettings.civUnprotoAddressDirect = RadioConfig.unprotoAddress;
        appSettings.dvUnprotoAddress = 0;
        appSettings.dvUnprotoAddressDirect = RadioConfig.unprotoAddressCopy;
        appSettings.symbol = 0;
        appSettings.symbolDirect1 = 0;
        appSettings.symbolDirect2 = 0;
        return appSettings;
    }

}
