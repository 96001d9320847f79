/*
 * Collects finished pictures for storing. drawPicture records each one in pending under a lock and
 * submits a DispatchTask that works on this same object, so pending is shared between the caller's
 * thread and the executor's thread. The remaining fields hold the state of the picture in progress
 * for the tasks that read them.
 */
package app.approot.tasks

import android.graphics.Bitmap
import app.radio.FrameBuilder
import app.tasks.DispatchTask
import co.jp.brisarix.rs_ms1a.approot.MainActivity
import kotlin.jvm.internal.Ref

/**
 * Picture-receive host of [MainActivity] (PictureManager.sendCallback): holds the picture being
 * received and queues finished pictures for DispatchTask kind 4, which stores them in PictureSave.
 */
class ImageSendCallback(@JvmField val activity: MainActivity) {
    // Pictures waiting to be stored, one per caller/destination/picture number.
    @JvmField val pending: MutableMap<Any, ReceivedPictureState> = LinkedHashMap()
    @JvmField var bitmap: Bitmap? = null
    // The picture being received; empty until the first tile arrives (ActivityTask reads it as non-null).
    @JvmField var pictureData: FrameBuilder? = FrameBuilder()
    @JvmField var hasPicture = false
    @JvmField var needsRedraw = false
    // Set while an extra-info request is handled; MainActivityTask kind 1 clears it.
    @JvmField var ready = false
    // Cleared by IncomingDataTask when data arrives.
    @JvmField var active = false

    /** Queues [picture] with its bitmap for storing; [previous] is announced when [hasNext] is set. */
    fun drawPicture(bitmap: Bitmap?, picture: FrameBuilder, previous: FrameBuilder?, hasNext: Boolean) {
        // Every reader or remover of pending must lock on the same map. LinkedHashMap keeps the
        // entries in arrival order.
        synchronized(pending) {
            // Key example: sender A, receiver B and messageId 3 give "A/B/3". A second picture
            // with the same key replaces the first if it is not yet stored.
            pending["${picture.sender}/${picture.receiver}/${picture.messageId}"] =
                ReceivedPictureState(bitmap, picture, previous, hasNext)
        }
        // When the activity has no executor, the entry stays queued and no task is submitted now.
        activity.executor?.submit(DispatchTask(this, activity, Ref.ObjectRef<Any>()))
    }
}
