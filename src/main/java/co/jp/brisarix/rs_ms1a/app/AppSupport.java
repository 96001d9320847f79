package co.jp.brisarix.rs_ms1a.app;

import android.content.Context;

import co.jp.brisarix.library.command.DirectTransport;
import co.jp.brisarix.library.command.DirectTransportHolder;
import co.jp.brisarix.library.command.FlowControlTransport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation$RADIO_INFO;

import kotlin.jvm.internal.Intrinsics;

import app.radio.AppSettings;
import app.radio.RadioConfig;

import app.comm.ServiceTransport;

/**
 * Static helpers for reaching the application singleton, choosing a radio transport and building
 * default settings.
 */
public abstract class AppSupport {

    /**
     * Returns the shared direct transport when settings select a direct connection, otherwise the
     * flow-control transport, created once on first use. The creation is not synchronized, so two
     * first calls from different threads can each build one and the last assignment wins.
     */
    public static ServiceTransport getRadioCommander() {
        ServiceTransport serviceTransport;
        if (getApplicationInstance().getSettingsManager().isDirectConnection()) {
            int typeId = DirectTransport.TYPE_ID;
            serviceTransport = DirectTransportHolder.INSTANCE;
        } else {
            // The flag is set both outside and inside the object's monitor, so a thread that later
            // synchronizes on the instance sees it enabled.
            if (FlowControlTransport.instance == null) {
                FlowControlTransport flowControlTransport = new FlowControlTransport();
                flowControlTransport.enabled = true;
                synchronized (flowControlTransport) {
                    flowControlTransport.enabled = true;
                }
                // Assigned to the static only after it is enabled, so callers here never receive a
                // disabled instance.
                FlowControlTransport.instance = flowControlTransport;
            }
            serviceTransport = FlowControlTransport.instance;
        }
        return serviceTransport;
    }

    /**
     * Throws instead of returning null when the application instance has not been assigned yet, so
     * callers must run after application startup.
     */
    public static RsMs1aApplication getApplicationInstance() {
        RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
        if (rsMs1aApplication != null) {
            return rsMs1aApplication;
        }
        Intrinsics.throwUninitializedPropertyAccessException("instance");
        throw null;
    }

    /**
     * Every list-backed field takes the first entry of its option array, so reordering those
     * arrays changes the defaults.
     */
    public static AppSettings createDefaultSettings(Context context) {
        AppSettings appSettings = new AppSettings();
        appSettings.radioInfo = RadioInformation$RADIO_INFO.NONE.code;
        appSettings.isParrotEnabled = false;
        appSettings.coordinateFormat = RadioConfig.coordinateFormats[0];
        appSettings.distanceUnit = RadioConfig.distanceUnits[0];
        appSettings.speedUnit = RadioConfig.speedUnits[0];
        appSettings.temperatureUnit = RadioConfig.temperatureUnits[0];
        appSettings.pressureUnit = RadioConfig.pressureUnits[0];
        appSettings.lengthUnit = RadioConfig.lengthUnits[0];
        // The wind speed unit comes from a string array resource rather than from the radio
        // configuration, so a Context is required.
        appSettings.windSpeedUnit = context.getResources().getStringArray(2130903055)[0];
        appSettings.isSignalLogEnabled = true;
        appSettings.isSignalSnapshotEnabled = true;
        appSettings.isSignalOutputEnabled = true;
        appSettings.fileExtension = RadioConfig.fileExtensions[0];
        appSettings.separator = RadioConfig.separators[0];
        appSettings.decimalSeparator = RadioConfig.decimalSeparators[0];
        appSettings.dateFormat = RadioConfig.dateFormats[0];
        appSettings.parity = "E0";
        appSettings.stopBits = "0";
        appSettings.speedIndex = 1;
        appSettings.addressLength = 16;
        appSettings.addressMode = 0;
        appSettings.unprotoAddress = RadioConfig.unprotoAddress;
        appSettings.addressIndex = 0;
        appSettings.unprotoAddressCopy = RadioConfig.unprotoAddressCopy;
        appSettings.fallbackIndex = 0;
        appSettings.zoneIndex = 0;
        appSettings.mode = 0;
        return appSettings;
    }

}
