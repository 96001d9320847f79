/*
 * Builds the data for ElviVioFragment off the main thread and hands the next step back through a
 * Handler post. In mode 0 it reads history entries from ElviVioRepository, picking the query from
 * the owner's searchFilter, asks the connected radio for its position, then copies every entry
 * into a fresh HistoryEntry with a distance from that position, storing the list and location on
 * the owner before posting ControllerRef kind 22. Any other mode builds a DialogDismisser and
 * posts it in a TaskRunnable of kind 26. The owner's historyList, hasLocation, latitude and
 * longitude are written from this worker thread before the post.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import app.callbacks.RadioDataUtils;
import app.db.ElviVioRepository;
import frame.decode.PositionCodec;
import app.dialog.DialogDelegate;
import app.ui.handlers.DialogDismisser;
import app.radio.HistoryEntry;
import app.settings.ResetClickListener;
import app.settings.TaskRunnable;
import app.approot.tasks.ControllerRef;

import android.os.Handler;

import co.jp.brisarix.rs_ms1a.app.AppSupport;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Runs on a worker thread started by ElviVioFragment. Every UI change it makes is posted back
 * through handler, so a handler created on the main thread must be passed in.
 */
public final class ElviVioLoadTask implements Runnable {
    public final int mode;
    public final ElviVioFragment owner;
    public final Handler handler;

    public ElviVioLoadTask(ElviVioFragment owner, Handler handler, int modeIn) {
        this.mode = modeIn;
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Handler handler = this.handler;
        ElviVioFragment owner = this.owner;
        // Mode 0 loads the receive history; any other mode prepares the radio information dialog.
        switch (this.mode) {
            case 0:
                ElviVioRepository elviVioRepository = new ElviVioRepository(8);
                // With no search filter, the full history is read. When searchFilter.showAll is set,
                // queryElviVio runs, and otherwise queryLatestElviVio runs, both with the same
                // five filter values.
                HistoryEntry[] elviVioList = owner.searchFilter == null ? elviVioRepository.getElviVioList(owner.getActivity()) : owner.searchFilter.showAll ? elviVioRepository.queryElviVio(owner.getActivity(), owner.searchFilter.callsign, owner.searchFilter.caller, owner.searchFilter.called, owner.searchFilter.startDate, owner.searchFilter.endDate) : elviVioRepository.queryLatestElviVio(owner.getActivity(), owner.searchFilter.callsign, owner.searchFilter.caller, owner.searchFilter.called, owner.searchFilter.startDate, owner.searchFilter.endDate);
                if (elviVioList != null) {
                    // A new list replaces the old one rather than clearing it, so a reference
                    // taken earlier keeps the previous entries; rows are added to the new list
                    // while the loop runs.
                    owner.historyList = new ArrayList();
                    // Position is asked for only while the radio is connected; otherwise every
                    // distance below is 0.0.
                    if (AppSupport.getRadioCommander().isConnected()) {
                        DialogDelegate mapCommands2 = new DialogDelegate(10);
                        Object mapCommandInfo2 = mapCommands2.receiveCommand(android.support.v4.media.session.CommandFactory.createPositionRequest());
                        // A null reply leaves hasLocation false.
                        if (mapCommandInfo2 == null) {
                            owner.hasLocation = false;
                        } else {
                            PositionCodec codec = (PositionCodec) mapCommandInfo2;
                            // -200 marks a missing coordinate
                            if (codec.isValid() && codec.latitude != -200.0d && codec.longitude != -200.0d) {
                                owner.latitude = codec.latitude;
                                owner.longitude = codec.longitude;
                                owner.hasLocation = true;
                            } else {
                                // On an invalid fix only hasLocation is cleared; latitude and
                                // longitude keep the values from an earlier fix or the -1.0 start.
                                owner.hasLocation = false;
                            }
                        }
                    } else {
                        owner.hasLocation = false;
                    }
                    // Each repository entry is copied field by field into a new HistoryEntry, so
                    // the list holds new objects, not those the repository returned.
                    for (int i = 0; i < elviVioList.length; i++) {
                        HistoryEntry historyItem2 = new HistoryEntry();
                        historyItem2.id = (elviVioList[i]).id;
                        historyItem2.receivedFlag = (elviVioList[i]).receivedFlag;
                        historyItem2.caller = (elviVioList[i]).caller;
                        historyItem2.callerSuffix = (elviVioList[i]).callerSuffix;
                        historyItem2.called = (elviVioList[i]).called;
                        historyItem2.rxRpt1 = (elviVioList[i]).rxRpt1;
                        historyItem2.rxRpt2 = (elviVioList[i]).rxRpt2;
                        historyItem2.frequency = (elviVioList[i]).frequency;
                        historyItem2.statusText = (elviVioList[i]).statusText;
                        historyItem2.uplink = (elviVioList[i]).uplink;
                        historyItem2.bkEmr = (elviVioList[i]).bkEmr;
                        historyItem2.receivedDate = (elviVioList[i]).receivedDate;
                        historyItem2.message = (elviVioList[i]).message;
                        historyItem2.pinCode = (elviVioList[i]).pinCode;
                        historyItem2.version = (elviVioList[i]).version;
                        historyItem2.latitude = (elviVioList[i]).latitude;
                        historyItem2.longitude = (elviVioList[i]).longitude;
                        historyItem2.mobileFlag = (elviVioList[i]).mobileFlag;
                        historyItem2.altitude = (elviVioList[i]).altitude;
                        historyItem2.course = (elviVioList[i]).course;
                        historyItem2.speed = (elviVioList[i]).speed;
                        // A distance needs both a current position and non-empty coordinate
                        // strings on the entry; otherwise it is 0.0, so 0.0 stands both for no
                        // distance and for a true zero.
                        if (owner.hasLocation && (elviVioList[i]).latitude != null && (elviVioList[i]).longitude != null && !(elviVioList[i]).latitude.equals("") && !(elviVioList[i]).longitude.equals("")) {
                            try {
                                Double distance = RadioDataUtils.calculateDistance(Double.parseDouble((elviVioList[i]).latitude), Double.parseDouble((elviVioList[i]).longitude), owner.latitude, owner.longitude);
                                // String.valueOf keeps the shortest decimal form of the double, so
                                // CEILING to one place acts on the printed digits: 12.31 becomes
                                // 12.4 while 12.3 stays 12.3, where new BigDecimal(double) would
                                // carry binary error and round 12.3 up. A null Double prints as
                                // null and NaN as NaN, both rejected by BigDecimal, so they end in
                                // the catch.
                                historyItem2.distance = new BigDecimal(String.valueOf(distance)).setScale(1, RoundingMode.CEILING).doubleValue();
                            } catch (Exception ex) {
                                // Coordinates that do not parse as doubles and the BigDecimal
                                // failures above both give 0.0.
                                historyItem2.distance = 0.0d;
                            }
                        } else {
                            historyItem2.distance = 0.0d;
                        }
                        historyItem2.address = (elviVioList[i]).address;
                        historyItem2.gpsTimeStamp = (elviVioList[i]).gpsTimeStamp;
                        historyItem2.ssid = (elviVioList[i]).ssid;
                        historyItem2.symbol = (elviVioList[i]).symbol;
                        historyItem2.gpsMessage = (elviVioList[i]).gpsMessage;
                        historyItem2.power = (elviVioList[i]).power;
                        historyItem2.height = (elviVioList[i]).height;
                        historyItem2.gain = (elviVioList[i]).gain;
                        historyItem2.directivity = (elviVioList[i]).directivity;
                        historyItem2.objectName = (elviVioList[i]).objectName;
                        historyItem2.itemName = (elviVioList[i]).itemName;
                        historyItem2.dataType = (elviVioList[i]).dataType;
                        historyItem2.windDirection = (elviVioList[i]).windDirection;
                        historyItem2.windSpeed = (elviVioList[i]).windSpeed;
                        historyItem2.gustSpeed = (elviVioList[i]).gustSpeed;
                        historyItem2.temperature = (elviVioList[i]).temperature;
                        historyItem2.rainfall = (elviVioList[i]).rainfall;
                        historyItem2.rainfall24Hours = (elviVioList[i]).rainfall24Hours;
                        historyItem2.rainfallMidnight = (elviVioList[i]).rainfallMidnight;
                        historyItem2.humidity = (elviVioList[i]).humidity;
                        historyItem2.barometric = (elviVioList[i]).barometric;
                        historyItem2.format = (elviVioList[i]).format;
                        // Both branches store what was read, null included, so callerType,
                        // calledType and rxRpt1Type end up copied unchanged.
                        String qr2 = (elviVioList[i]).callerType;
                        if (qr2 != null) {
                            historyItem2.callerType = qr2;
                        } else {
                            historyItem2.callerType = null;
                        }
                        String str3 = (elviVioList[i]).calledType;
                        if (str3 != null) {
                            historyItem2.calledType = str3;
                        } else {
                            historyItem2.calledType = null;
                        }
                        String str4 = (elviVioList[i]).rxRpt1Type;
                        if (str4 != null) {
                            historyItem2.rxRpt1Type = str4;
                        } else {
                            historyItem2.rxRpt1Type = null;
                        }
                        historyItem2.details = (elviVioList[i]).details;
                        // referenceFrequency is the only copied string that is normalised. A null becomes "", so
                        // later code can read it without a null check.
                        String str5 = (elviVioList[i]).referenceFrequency;
                        if (str5 != null) {
                            historyItem2.referenceFrequency = str5;
                        } else {
                            historyItem2.referenceFrequency = "";
                        }
                        owner.historyList.add(historyItem2);
                    }
                } else if (owner.historyList != null) {
                    owner.historyList.clear();
                }
                // Posted on both the list path and the null path, after all owner fields are
                // written, so the main-thread step runs with the finished list.
                handler.post(new ControllerRef(22, this));
                return;
            default:
                // owner.getActivity() is read on this worker thread and returns null if the
                // fragment has been detached meanwhile; the dismisser is built here and only the
                // post runs on the main thread.
                DialogDismisser dialogDismisser2 = new DialogDismisser(owner.getActivity(), true, new ResetClickListener(9));
                handler.post(new TaskRunnable(this, 26, dialogDismisser2));
                return;
        }
    }
}
