/*
 * Names the map's layer update states and picks how a history marker is drawn from the track
 * display mode.
 */
package co.jp.brisarix.rs_ms1a.map.online;

/**
 * Update state of the online map and the way a history marker is drawn: IDLE when no layer update
 * is pending, MARKER for the marker alone, TRACK for the marker with its track line.
 */
public enum MapStates {
    IDLE,
    MARKER,
    TRACK;

    /** Track display mode 1 (on) draws the track line; any other mode only the marker. */
    public static MapStates forMode(int mode) {
        // Never returns IDLE.
        return mode == 1 ? TRACK : MARKER;
    }
}
