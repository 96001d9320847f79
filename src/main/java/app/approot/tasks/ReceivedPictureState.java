/*
 * Holds one received picture state: a bitmap that may be null, the last received FrameBuilder
 * (null is rejected by a Kotlin intrinsic check), a previous FrameBuilder that may be null, and a
 * hasNext flag, all final.
 */
package app.approot.tasks;

import android.graphics.Bitmap;

import app.radio.FrameBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class ReceivedPictureState {
    public final boolean hasNext;
    public final FrameBuilder lastReceivePicture;
    public final Bitmap loadImage;
    public final FrameBuilder previousPicture;

    public ReceivedPictureState(Bitmap bitmap, FrameBuilder frameBuilder, FrameBuilder frameBuilder2, boolean z) {
        Intrinsics.checkNotNullParameter(frameBuilder, "lastReceivePicture");
        this.loadImage = bitmap;
        this.lastReceivePicture = frameBuilder;
        this.previousPicture = frameBuilder2;
        this.hasNext = z;
    }
}
