/*
 * Listens for radio frames and records the destination found at a fixed byte offset. It resolves
 * that code through the column that belongs to the configured radio model. The result is kept in
 * the public dest field for other code to read.
 */
package app.radio2;

import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.RadioInformation$DEST;
import co.jp.brisarix.rs_ms1a.data.RadioInformation$DEST_INFO;
import co.jp.brisarix.rs_ms1a.data.RadioInformation$RADIO_INFO;

import protocol.RadioDataListener;

public final class RadioDestHandler extends RadioDataListener {
    /**
     * Holds the destination from the last frame long enough to parse. By Java default it is null
     * until such a frame arrives.
     */
    public RadioInformation$DEST dest;

    @Override // protocol.RadioDataListener
    public final void onFrame(byte[] bArr) {
        // Frames of 21 bytes or fewer are ignored, and dest keeps its previous value. A 22-byte
        // frame is the shortest one that is read.
        if (bArr.length > 21) {
            // Byte 18 of the frame carries the destination code
            byte i = bArr[18];
            RsMs1aApplication application = RsMs1aApplication.instance;
            // An unrecognised radio model falls back to NONE instead of failing. NONE then follows
            // whichever branch its ordinal selects.
            RadioInformation$RADIO_INFO default_tri = RadioInformation$RADIO_INFO.fromModelOrDefault(AppSupport.getApplicationInstance().getAppSettingsMgr().radioModel, RadioInformation$RADIO_INFO.NONE);
            // The nested switches together map model ordinals to fields of the decoded DEST_INFO:
            // 1, 5, 6, 7 and 12 each have their own field, while 8–9, 10–11 and 13–14 share one.
            // For example, ordinal 10 reads destForTypes10And11.
            switch (default_tri.ordinal()) {
                case 1:
                    this.dest = RadioInformation$DEST_INFO.fromCode(i).destForType1;
                    return;
                default:
                    switch (default_tri.ordinal()) {
                        case 5:
                            this.dest = RadioInformation$DEST_INFO.fromCode(i).destForType5;
                            return;
                        default:
                            switch (default_tri.ordinal()) {
                                case 6:
                                    this.dest = RadioInformation$DEST_INFO.fromCode(i).destForType6;
                                    return;
                                case 7:
                                    this.dest = RadioInformation$DEST_INFO.fromCode(i).destForType7;
                                    return;
                                case 8:
                                case 9:
                                    this.dest = RadioInformation$DEST_INFO.fromCode(i).destForTypes8And9;
                                    return;
                                case 10:
                                case 11:
                                    this.dest = RadioInformation$DEST_INFO.fromCode(i).destForTypes10And11;
                                    return;
                                case 12:
                                    this.dest = RadioInformation$DEST_INFO.fromCode(i).destForType12;
                                    return;
                                case 13:
                                case 14:
                                    this.dest = RadioInformation$DEST_INFO.fromCode(i).destForTypes13And14;
                                    return;
                                default:
                                    // Any ordinal not listed above, for example 0 or 2, uses
                                    // defaultDest.
                                    this.dest = RadioInformation$DEST_INFO.fromCode(i).defaultDest;
                                    return;
                            }
                    }
            }
        }
    }
}
