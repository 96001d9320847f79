/*
 * Wraps one of four no-argument actions on a MainActivity as a Kotlin Function0, chosen by
 * actionKind at construction; every branch returns Unit.
 */
package app.connection;

import app.approot.tasks.MainActivityHelpers;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;

public final class MainActivityAction extends Lambda implements Function0 {
    /**
     * 0 and 2 both refresh the fragment, 1 launches a Bluetooth transport, and any other value
     * tries auto-connect.
     */
    public final int actionKind;
    public final MainActivity activity;

    public MainActivityAction(MainActivity activity, int actionKind) {
        super(0);
        this.actionKind = actionKind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        switch(this.actionKind) {
            case 0:
                mainActivity.refreshFragment();
                return Unit.INSTANCE;
            case 1:
                MainActivityHelpers.launchTransport(mainActivity, TransportManager.CONNECT_TYPE.BLUETOOTH);
                return Unit.INSTANCE;
            case 2:
                mainActivity.refreshFragment();
                return Unit.INSTANCE;
            default:
                RsMs1aApplication companion = RsMs1aApplication.instance;
                // The auto-connect setting is read on every invoke, so a change applies to the
                // next call; when it is off nothing happens.
                if(AppSupport.getApplicationInstance().getAppSettingsMgr().isAutoConnect()) {
                    MainActivityHelpers.autoConnect(mainActivity, false);
                }
                return Unit.INSTANCE;
        }
    }
}
