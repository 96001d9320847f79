/*
 * Turns transceive frames into one receive-history row per call. A valid call sign header clears
 * the shared entry, fills it from the header and inserts a row when logging is on, keeping its id
 * in rowId. D-PRS and message frames then rewrite that row from the updated entry. A status frame
 * whose call state is No sets rowId back to -1. The entry and rowId are the only state kept
 * between frames, so one instance must see a call's header before its data frames.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;

import app.callbacks.RadioDataUtils;
import app.db.ElviVioRepository;
import app.radio.ChannelSettings;
import app.radio.HistoryEntry;
import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.command.trans.digital.DvRxCallsignCommand;
import co.jp.brisarix.rs_ms1a.command.trans.digital.GpsDataCommand;
import co.jp.brisarix.rs_ms1a.command.trans.digital.RxStatusParser;
import co.jp.brisarix.rs_ms1a.command.trans.digital.TextRecord;
import command.CommandResult;

/**
 * Records the received DV calls in the receive history (table ElviVio) from the radio's
 * transceive frames, which the transport broadcasts as command_receive (a plain CommandResult
 * with command and bytes): the call sign header starts a row, the D-PRS data, the DV message and
 * the end of the call fill it in, while the receive history log setting is on. The GPS broadcast
 * the maps listen for goes out with the row id.
 * The host keeps one instance (with its row) and registers it for command_receive (FILTER), or
 * hands it every frame through onTransceive.
 */
public final class ElviVioRecorder extends BroadcastReceiver {
    public static final String ACTION_COMMAND = "co.jp.brisarix.rs_ms1a.command_receive";
    public static final String ACTION_GPS = "co.jp.brisarix.rs_ms1a.approot.civ.transceive.gps";
    public static final String ACTION_MESSAGE = "co.jp.brisarix.rs_ms1a.approot.civ.transceive_message";

    /** The row of the call being received. */
    public final HistoryEntry entry;
    /** Its _id in ElviVio, -1 while no call is being received. */
    public long rowId = -1;

    public ElviVioRecorder(HistoryEntry entry) {
        this.entry = entry;
    }

    /** The filter to register this receiver with. */
    public static IntentFilter filter() {
        return new IntentFilter(ACTION_COMMAND);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The instanceof check makes a missing extra, or one of another type, a no-op.
        if (ACTION_COMMAND.equals(intent.getAction()) && intent.getSerializableExtra("command") instanceof CommandResult) {
            onTransceive(context, (CommandResult) intent.getSerializableExtra("command"));
        }
    }

    /** Takes one transceive frame; false when it is none of the receive-history frames. */
    public boolean onTransceive(Context context, CommandResult received) {
        byte[] data = received.bytes;
        // A frame without bytes is reported as not handled, whatever its command.
        if (data == null) {
            return false;
        }
        // A fresh formatter is made for every frame, and all state between frames lives in entry
        // and rowId.
        ElviVioFormatter formatter = new ElviVioFormatter();
        formatter.target = this.entry;
        if (received.command == CivCommandEnum.CivCmdDvRxCallSignTrans) {
            DvRxCallsignCommand callsign = new DvRxCallsignCommand();
            callsign.parse(data);
            if (callsign.valid) {
                // Clearing the record and gpsData first keeps the previous call's values out of
                // the new row.
                formatter.clearRecord();
                this.entry.gpsData = "";
                formatter.dialogView = ChannelSettings.getInstance();
                formatter.fillFormFromReceive(callsign);
                // A row only while the receive history log setting is on.
                ElviVioRepository.getInstance(context);
                // rowId stays -1 when logging is off or the insert fails; D-PRS frames are then
                // ignored and message frames only broadcast.
                this.rowId = ElviVioRepository.isElviVioLogEnabled() ? insert(context) : -1;
            }
            // True even for an invalid header: the frame kind matched, though nothing was
            // recorded.
            return true;
        }
        if (received.command == CivCommandEnum.CivCmdDvRxGpsDprsDataTrans) {
            GpsDataCommand gps = new GpsDataCommand();
            gps.parse(data);
            // D-PRS data is applied only while a row exists, so with logging off no GPS broadcast
            // is sent.
            if (gps.valid && this.rowId >= 0) {
                formatter.fillFormWithStatusCommand(gps);
                if (gps.dataType == CommonEnum.GpsDataDprsType.Object) {
                    this.entry.dataType = "object";
                    this.entry.objectName = gps.objectName;
                } else if (gps.dataType == CommonEnum.GpsDataDprsType.Item) {
                    this.entry.dataType = "item";
                    this.entry.itemName = gps.itemName;
                } else if (gps.dataType == CommonEnum.GpsDataDprsType.Weather) {
                    this.entry.dataType = "weather";
                } else {
                    // For any other D-PRS type, the entry's format value is stored as the type.
                    this.entry.dataType = this.entry.format;
                }
                update(context);
                Intent intent = new Intent(ACTION_GPS);
                // Receivers get the row id as a string, which they can use to read the updated
                // row.
                intent.putExtra("string_key_rx_data", String.valueOf(this.rowId));
                ApplicationUtils.broadcastIntent(intent);
            }
            return true;
        }
        if (received.command == CivCommandEnum.CivCmdDvRxMessageTrans) {
            TextRecord message = new TextRecord(data);
            if (message.valid) {
                // The message is kept in the entry and broadcast even without a row; only the row
                // update depends on rowId.
                this.entry.message = RadioDataUtils.trimTrailingSpaces(message.text);
                if (this.rowId >= 0) {
                    update(context);
                }
                Intent intent = new Intent(ACTION_MESSAGE);
                intent.putExtra("string_key_callercallsign", this.entry.caller);
                intent.putExtra("string_key_calledcallsign", this.entry.called);
                intent.putExtra("string_key_dvmessage", this.entry.message);
                ApplicationUtils.broadcastIntent(intent);
            }
            return true;
        }
        if (received.command == CivCommandEnum.CivCmdDvRxStatusTrans) {
            RxStatusParser status = new RxStatusParser();
            status.parse(data);
            // The end of the call: the next data belongs to the next call's header.
            if (status.parsed && status.callState == CommonEnum.kCallState.No) {
                this.rowId = -1;
            }
            return true;
        }
        return false;
    }

    /**
     * Both insert and update write every column from the entry, so each update overwrites the
     * whole row with the entry's current values.
     */
    private ContentValues values() {
        HistoryEntry h = this.entry;
        ContentValues v = new ContentValues();
        v.put("caller", h.caller);
        v.put("caller_memo", h.callerSuffix);
        v.put("called", h.called);
        v.put("rxrpt1", h.rxRpt1);
        v.put("rxrpt2", h.rxRpt2);
        v.put("frequency", h.frequency);
        v.put("ur_rpt", h.statusText);
        v.put("linkdirect", h.uplink);
        v.put("bk_emr", h.bkEmr);
        v.put("recvtime", h.receivedDate);
        v.put("message", h.message);
        v.put("gps_callsign", h.gpsData);
        v.put("latitude", h.latitude);
        v.put("longitude", h.longitude);
        v.put("gridlocator", h.mobileFlag);
        v.put("altitude", h.altitude);
        v.put("course", h.course);
        v.put("speed", h.speed);
        v.put("dircttime", h.gpsTimeStamp);
        v.put("ssid", h.ssid);
        v.put("gps_symbol", h.symbol);
        v.put("gps_comment", h.gpsMessage);
        v.put("power", h.power);
        v.put("height", h.height);
        v.put("gain", h.gain);
        v.put("dir", h.directivity);
        v.put("object_name", h.objectName);
        v.put("item_name", h.itemName);
        v.put("gps_type", h.dataType);
        v.put("winddir", h.windDirection);
        v.put("windspd", h.windSpeed);
        v.put("instwindspd", h.gustSpeed);
        v.put("temp", h.temperature);
        v.put("rain1h", h.rainfall);
        v.put("rain24h", h.rainfall24Hours);
        v.put("rainmid", h.rainfallMidnight);
        v.put("humi", h.humidity);
        v.put("baro", h.barometric);
        v.put("gps_format", h.format);
        v.put("pic_flg", h.pinCode);
        v.put("text_flg", h.version);
        return v;
    }

    private long insert(Context context) {
        try {
            SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getWritableDatabase();
            // SQLiteDatabase.insert returns -1 on failure, and that -1 becomes both entry.id and
            // rowId.
            long id = db.insert("ElviVio", null, values());
            this.entry.id = (int) id;
            return id;
        } catch (Exception e) {
            // A database exception is treated like logging being off: no row for this call.
            return -1;
        }
    }

    private void update(Context context) {
        try {
            SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getWritableDatabase();
            // Errors are swallowed, so a failed update does not stop the broadcast that follows
            // it.
            db.update("ElviVio", values(), "_id = ?", new String[]{String.valueOf(this.rowId)});
        } catch (Exception e) {
        }
    }
}
