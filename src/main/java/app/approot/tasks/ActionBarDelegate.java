package app.approot.tasks;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.a_2;

import androidx.appcompat.app.b_2;

import co.jp.brisarix.library.communication.TransportManager$SendCmdResult;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import app.connection.ConnectRunnable;
import runtime.NullChecks;
import app.transfer.TextMessage;

/**
 * Action bar delegate; mode 1 selects the true variants of the connect and indicator actions, and
 * any other mode the false ones.
 */
public final class ActionBarDelegate implements b_2 {
    public final MainActivity activity;
    public final int mode;

    public ActionBarDelegate(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    public void runConnectAction() {
        Activity mainActivity = this.activity;
        switch (this.mode) {
            case 1:
                RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
                mainActivity.runOnUiThread(new ConnectRunnable(0, AppSupport.getRadioCommander(), mainActivity, true));
                break;
            default:
                RsMs1aApplication rsMs1aApplication2 = RsMs1aApplication.instance;
                mainActivity.runOnUiThread(new ConnectRunnable(0, AppSupport.getRadioCommander(), mainActivity, false));
                break;
        }
    }

    public void updateDrawerIndicator() {
        switch (this.mode) {
            case 1:
                a_2.n(this.activity, true);
                break;
            default:
                a_2.n(this.activity, false);
                break;
        }
    }

    @Override
    public void c(Drawable drawable, int i) {
        ActionBar actionBar = this.activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(drawable);
            actionBar.setHomeActionContentDescription(i);
        }
    }

    public void broadcastSendResult(TextMessage textMessage, TransportManager$SendCmdResult transportManager$SendCmdResult) {
        NullChecks.checkParameter(textMessage, "sendData");
        NullChecks.checkParameter(transportManager$SendCmdResult, "errCode");
        int ordinal = transportManager$SendCmdResult.ordinal();
        // Result ordinals 4 and 5 are broadcast as a timeout; every other result is broadcast as a
        // send error.
        if (ordinal != 4 && ordinal != 5) {
            a_2.U(this.activity, "co.jp.brisarix.rs_ms1a.approot.text.send.error", textMessage);
        } else {
            a_2.U(this.activity, "co.jp.brisarix.rs_ms1a.approot.text.send.timeout", textMessage);
        }
    }

    @Override
    public Context e() {
        ActionBar actionBar = this.activity.getActionBar();
        // Without an action bar, the activity itself is the context used for styled attributes.
        return actionBar != null ? actionBar.getThemedContext() : this.activity;
    }

    @Override
    public boolean f() {
        ActionBar actionBar = this.activity.getActionBar();
        // Bit 4 is ActionBar.DISPLAY_HOME_AS_UP; false also when there is no action bar.
        return (actionBar == null || (actionBar.getDisplayOptions() & 4) == 0) ? false : true;
    }

    @Override
    public Drawable g() {
        TypedArray obtainStyledAttributes = e().obtainStyledAttributes(null, new int[]{android.R.attr.homeAsUpIndicator}, android.R.attr.actionBarStyle, 0);
        Drawable drawable = obtainStyledAttributes.getDrawable(0);
        // The TypedArray is recycled only after the drawable is read from it.
        obtainStyledAttributes.recycle();
        return drawable;
    }
}
