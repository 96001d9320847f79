/*
 * Keeps the two main-screen views that bind looks up once, so callers need not search the layout
 * again.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import co.jp.brisarix.rs_ms1a.R;

/**
 * Views of the main screen layout (activity_main) that MainActivity and its tasks reach.
 */
public final class ChannelState {
    /** Header band above the screens; hidden while a full-screen view is shown. */
    public final View headerView;
    /** Frame that holds the screens; its background is saved and put back around full-screen views. */
    public final FrameLayout rootLayout;

    private ChannelState(View headerView, FrameLayout rootLayout) {
        this.headerView = headerView;
        this.rootLayout = rootLayout;
    }

    public static ChannelState bind(View root) {
        // root must contain both ids. findViewById gives null for a missing id, and the cast
        // throws ClassCastException if root_layout is not a FrameLayout.
        return new ChannelState(root.findViewById(R.id.header_view), (FrameLayout) root.findViewById(R.id.root_layout));
    }
}
