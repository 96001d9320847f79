/*
 * Keeps the fragment's send position in step with the seek bar: every progress change, from the
 * user or from code, becomes the fragment's sendCount and, when statusText exists, its one-based
 * text.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Seek bar of the send-position dialog (kind 2 of the merged seek bar listener): the progress is
 * the block to start sending from, 0-based; the counter shows it plus one.
 */
public final class SendPositionSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SendPictureFragment fragment;

    public SendPositionSeekListener(SendPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.sendCount = progress;
        TextView statusText = fragment.statusText;
        // With no statusText only sendCount changes; e.g. progress 4 stores 4 and would show "5".
        if (statusText != null) {
            statusText.setText(String.valueOf(progress + 1));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
