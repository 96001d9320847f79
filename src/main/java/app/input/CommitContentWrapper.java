/*
 * Offers content that an input method commits to the owning view's content receiver before the
 * wrapped connection sees it. commitContent gets the InputContentInfo, requests read permission
 * when the flags ask for it and puts the info into a copy of the extras. It then builds a
 * ClipData-based payload through a builder chosen by API level and passes it to ContentInserter
 * along with the owner held by the ResultHandler. The call goes on to the wrapped connection only
 * when the permission request throws or part of the payload comes back unconsumed.
 */
package app.input;

import app.callbacks.ResultHandler;

import content.ContentInserter;
import content.ContentInfoBuilder;
import content.ContentInfoCompatBuilder;
import content.ContentInfoPayload;

import app.dialog.DialogDelegate;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.y_2;

/**
 * A wrapper that hands {@link InputConnection#commitContent(InputContentInfo, int, Bundle)}
 * to the content receiver of the owning view and falls back to the wrapped connection.
 */
public final class CommitContentWrapper extends InputConnectionWrapper {

    /**
     * Supplies the owner that receives committed content; its owner field is read on every commit
     * and cast to y_2.
     */
    public final ResultHandler listener;

    public CommitContentWrapper(InputConnection target, ResultHandler listener) {
        // Passing false makes the target fixed, so the wrapped connection cannot be swapped out
        // later with setTarget.
        super(target, false);
        this.listener = listener;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        DialogDelegate dialogDel;
        if (inputContentInfo == null) {
            dialogDel = null;
        } else {
            // The content info ends up two wrappers deep, which is why later steps read it back
            // through value.value.
            dialogDel = new DialogDelegate(9, new DialogDelegate(8, inputContentInfo));
        }
        Bundle extras;
        if ((flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            // Grant read permission first; the content info then travels in the extras.
            try {
                ((InputContentInfo) ((DialogDelegate) dialogDel.value).value).requestPermission();
            } catch (Exception e) {
                // If the permission request throws, the original arguments go unchanged to the
                // wrapped connection and no payload is built.
                return super.commitContent(inputContentInfo, flags, opts);
            }
            InputContentInfo contentInfo = (InputContentInfo) ((DialogDelegate) dialogDel.value).value;
            // Copying opts leaves the caller's bundle untouched, and a null opts yields an empty
            // bundle that holds only the content info.
            extras = opts == null ? new Bundle() : new Bundle(opts);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        } else {
            extras = opts;
        }
        DialogDelegate wrapped = (DialogDelegate) dialogDel.value;
        // The clip holds one item, built from the content URI, under the info's description.
        ClipData clip = new ClipData(((InputContentInfo) wrapped.value).getDescription(),
                new ClipData.Item(((InputContentInfo) wrapped.value).getContentUri()));
        ContentInfoBuilder builder;
        // From API 31 a DialogDelegate builder is used, and below that the compat builder's fields
        // are set directly; both get the same clip and the value 2, so the payload has the same
        // shape either way.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new DialogDelegate(clip, 2);
        } else {
            ContentInfoCompatBuilder compatBuilder = new ContentInfoCompatBuilder();
            builder = compatBuilder;
            compatBuilder.clip = clip;
            compatBuilder.flags = 2;
        }
        // The link URI and the extras, including any content info added under the permission flag,
        // go on the payload whichever builder was chosen.
        builder.setLinkUri(((InputContentInfo) wrapped.value).getLinkUri());
        builder.setExtras(extras);
        ContentInfoPayload payload = builder.build();
        // A null remainder means the owning view consumed all of the content.
        if (ContentInserter.receiveContent((y_2) listener.owner, payload) == null) {
            return true;
        }
        // Anything left over after the receiver returns makes the whole original commit go to the
        // wrapped connection.
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
