package co.jp.brisarix.rs_ms1a.elvivio;

import app.callbacks.RadioDataUtils;
import app.db.ElviVioRepository;
import frame.decode.PositionCodec;
import dialog.ApplicationHelper;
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
                // With no search filter, the full history is read. When searchFilter.e is set,
                // queryElviVio runs, and otherwise queryLatestElviVio runs, both with the same
                // five filter values.
                HistoryEntry[] elviVioList = owner.searchFilter == null ? elviVioRepository.getElviVioList(owner.getActivity()) : owner.searchFilter.e ? elviVioRepository.queryElviVio(owner.getActivity(), (String) owner.searchFilter.f_3, owner.searchFilter.c, owner.searchFilter.d, (String) owner.searchFilter.a, (String) owner.searchFilter.b) : elviVioRepository.queryLatestElviVio(owner.getActivity(), (String) owner.searchFilter.f_3, owner.searchFilter.c, owner.searchFilter.d, (String) owner.searchFilter.a, (String) owner.searchFilter.b);
                // A null result does not leave the old list showing. An existing historyList is
                // cleared instead, while a list never built stays null.
                if (elviVioList != null) {
                    // A new list is built and assigned before it is filled. The adapter therefore
                    // never sees entries appended to a list it already holds.
                    owner.historyList = new ArrayList();
                    // The own position is refreshed on every load. hasLocation ends up false
                    // whenever GPS is unavailable, no position is returned, or the position is
                    // invalid.
                    if (AppSupport.getInstance().isGpsAvailable()) {
                        ApplicationHelper mapCommands2 = new ApplicationHelper(10);
                        Object mapCommandInfo2 = mapCommands2.receiveCommand(android.support.v4.media.session.a_2.R());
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
                                owner.hasLocation = false;
                            }
                        }
                    } else {
                        owner.hasLocation = false;
                    }
                    // Each stored entry is copied field by field into a fresh HistoryEntry, and a
                    // distance is computed while copying. Any field added to HistoryEntry must be
                    // added here too, or the list will not carry it.
                    for (int i = 0; i < elviVioList.length; i++) {
                        HistoryEntry historyItem2 = new HistoryEntry();
                        historyItem2.b = (elviVioList[i]).b;
                        historyItem2.d = (elviVioList[i]).d;
                        historyItem2.e = (elviVioList[i]).e;
                        historyItem2.g = (elviVioList[i]).g;
                        historyItem2.i = (elviVioList[i]).i;
                        historyItem2.j = (elviVioList[i]).j;
                        historyItem2.k = (elviVioList[i]).k;
                        historyItem2.l = (elviVioList[i]).l;
                        historyItem2.m = (elviVioList[i]).m;
                        historyItem2.n = (elviVioList[i]).n;
                        historyItem2.o = (elviVioList[i]).o;
                        historyItem2.T = (elviVioList[i]).T;
                        historyItem2.U = (elviVioList[i]).U;
                        historyItem2.latitude = (elviVioList[i]).latitude;
                        historyItem2.longitude = (elviVioList[i]).longitude;
                        historyItem2.s = (elviVioList[i]).s;
                        historyItem2.t = (elviVioList[i]).t;
                        historyItem2.u = (elviVioList[i]).u;
                        historyItem2.v = (elviVioList[i]).v;
                        // A distance is computed only when our own position is known and the
                        // entry's latitude and longitude are present and non-empty. Otherwise
                        // distance stays 0.0.
                        if (owner.hasLocation && (elviVioList[i]).latitude != null && (elviVioList[i]).longitude != null && !(elviVioList[i]).latitude.equals("") && !(elviVioList[i]).longitude.equals("")) {
                            try {
                                // Unparseable coordinate strings throw NumberFormatException. The
                                // catch below turns that into a distance of 0.0 instead of
                                // aborting the whole load.
                                Double distance = RadioDataUtils.calculateDistance(Double.parseDouble((elviVioList[i]).latitude), Double.parseDouble((elviVioList[i]).longitude), owner.latitude, owner.longitude);
                                // The distance is rounded up to one decimal place. For example,
                                // 12.31 becomes 12.4 and 12.30 stays 12.3. It goes through
                                // String.valueOf so that the binary double's expansion does not
                                // push exact values up a step.
                                historyItem2.distance = new BigDecimal(String.valueOf(distance)).setScale(1, RoundingMode.CEILING).doubleValue();
                            } catch (Exception ex) {
                                historyItem2.distance = 0.0d;
                            }
                        } else {
                            historyItem2.distance = 0.0d;
                        }
                        historyItem2.x = (elviVioList[i]).x;
                        historyItem2.y = (elviVioList[i]).y;
                        historyItem2.z = (elviVioList[i]).z;
                        historyItem2.A = (elviVioList[i]).A;
                        historyItem2.B = (elviVioList[i]).B;
                        historyItem2.C = (elviVioList[i]).C;
                        historyItem2.D = (elviVioList[i]).D;
                        historyItem2.E = (elviVioList[i]).E;
                        historyItem2.F = (elviVioList[i]).F;
                        historyItem2.G = (elviVioList[i]).G;
                        historyItem2.H = (elviVioList[i]).H;
                        historyItem2.I = (elviVioList[i]).I;
                        historyItem2.J = (elviVioList[i]).J;
                        historyItem2.K = (elviVioList[i]).K;
                        historyItem2.L = (elviVioList[i]).L;
                        historyItem2.M = (elviVioList[i]).M;
                        historyItem2.N = (elviVioList[i]).N;
                        historyItem2.O = (elviVioList[i]).O;
                        historyItem2.P = (elviVioList[i]).P;
                        historyItem2.Q = (elviVioList[i]).Q;
                        historyItem2.R = (elviVioList[i]).R;
                        historyItem2.S = (elviVioList[i]).S;
                        String qr2 = (elviVioList[i]).c;
                        if (qr2 != null) {
                            historyItem2.c = qr2;
                        } else {
                            historyItem2.c = null;
                        }
                        String str3 = (elviVioList[i]).f;
                        if (str3 != null) {
                            historyItem2.f = str3;
                        } else {
                            historyItem2.f = null;
                        }
                        String str4 = (elviVioList[i]).h;
                        if (str4 != null) {
                            historyItem2.h = str4;
                        } else {
                            historyItem2.h = null;
                        }
                        historyItem2.V = (elviVioList[i]).V;
                        // X is the only copied string that is normalised. A null becomes "", so
                        // later code can read it without a null check.
                        String str5 = (elviVioList[i]).X;
                        if (str5 != null) {
                            historyItem2.X = str5;
                        } else {
                            historyItem2.X = "";
                        }
                        owner.historyList.add(historyItem2);
                    }
                } else if (owner.historyList != null) {
                    owner.historyList.clear();
                }
                // This step is reached for both a null result and a non-null one, so the UI step
                // posted here runs after every load attempt.
                handler.post(new ControllerRef(22, this));
                return;
            default:
                // Any mode other than 0 builds the radio information dialog here, and the dialog
                // is shown from the main thread through the handler.
                DialogDismisser dialogDismisser2 = new DialogDismisser(owner.getActivity(), true, new ResetClickListener(9));
                handler.post(new TaskRunnable(this, 26, dialogDismisser2));
                return;
        }
    }
}
