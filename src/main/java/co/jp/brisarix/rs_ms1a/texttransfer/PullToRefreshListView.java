/*
 * Turns a downward drag that starts while the first row is visible into a refresh request, and
 * state picks the header text. onTouchEvent records where the drag started and switches to
 * RELEASE_TO_REFRESH once the pull passes the header's height. On lift it either enters REFRESHING
 * and calls the listener, or drops back through a posted TextTransferTask. Every event still
 * reaches ListView, so scrolling works as usual.
 */
package co.jp.brisarix.rs_ms1a.texttransfer;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import co.jp.brisarix.rs_ms1a.R;

import java.util.Date;

/**
 * ListView with a header row (counted by getCount, so the first item sits at position 1). Pulling
 * the list down at its top and releasing it calls the refresh callback, which loads older
 * messages and puts the header back to PULL_TO_REFRESH.
 */
public class PullToRefreshListView extends ListView {
    public enum State {
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }

    public State state = State.PULL_TO_REFRESH;
    /** Time of the last refresh in ms; 0 until the first one. */
    public long lastUpdated;
    public final TextView header;
    private TextTransferCallback refreshListener;
    /**
     * Y where the drag started, in view pixels; -1 means no start point yet.
     */
    private float downY = -1.0F;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.header = new TextView(context);
        this.header.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        this.header.setPadding(pad, pad, pad, pad);
        // Not selectable, so the header takes adapter position 0 and clicks on it are not treated
        // as item clicks.
        addHeaderView(this.header, null, false);
        resetHeader();
    }

    public void setOnRefreshListener(TextTransferCallback listener) {
        this.refreshListener = listener;
    }

    /** Shows the text of the current state, with the time of the last refresh when there was one. */
    public void resetHeader() {
        int textId;
        switch (this.state) {
            case RELEASE_TO_REFRESH:
                textId = R.string.pull_to_refresh_release_label;
                break;
            case REFRESHING:
                textId = R.string.pull_to_refresh_refreshing_label;
                break;
            default:
                textId = R.string.pull_to_refresh_pull_label;
                break;
        }
        String text = getContext().getString(textId);
        if (this.lastUpdated != 0) {
            text = text + "\n" + getContext().getString(R.string.pull_to_refresh_last_updated,
                    DateFormat.format("yyyy/MM/dd kk:mm", new Date(this.lastUpdated)));
        }
        this.header.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downY = getFirstVisiblePosition() == 0 ? event.getY() : -1.0F;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.state != State.REFRESHING) {
                    // A drag that began further down gets its start point the first time the top
                    // is reached, so the pull is measured from there.
                    if (this.downY < 0 && getFirstVisiblePosition() == 0) {
                        this.downY = event.getY();
                    }
                    // Pulled down by more than the header's height: releasing now refreshes.
                    State next = this.downY >= 0 && event.getY() - this.downY > Math.max(this.header.getHeight(), 1)
                            ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                    // Only a change of state rewrites the header. Example: header 60 px, start
                    // 100, finger at 170 gives 70 > 60, so RELEASE_TO_REFRESH; back at 150 gives
                    // 50, so PULL_TO_REFRESH. Math.max keeps the threshold at 1 px or more while
                    // the header has no height.
                    if (next != this.state) {
                        this.state = next;
                        resetHeader();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.downY = -1.0F;
                if (this.state == State.RELEASE_TO_REFRESH) {
                    // A cancel, such as a parent taking over the gesture, never refreshes, even
                    // past the threshold.
                    if (this.refreshListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        this.state = State.REFRESHING;
                        resetHeader();
                        // State and text already show REFRESHING when the callback runs, so the
                        // callback can set them back itself.
                        this.refreshListener.onRefresh();
                    } else {
                        this.state = State.PULL_TO_REFRESH;
                        post(new TextTransferTask(1, new ListHolder(this)));
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
