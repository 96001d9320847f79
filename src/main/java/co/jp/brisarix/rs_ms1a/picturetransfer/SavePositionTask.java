/*
 * Runs after a position lookup and picks one of three UI outcomes, each posted to the fragment's
 * activity as a UiActionRunnable. The flag and both coordinate holders are Ref cells shared with
 * the code that created this lambda, so invoke reads whatever values they hold when it runs, not
 * when it was built. Coordinates are written to shared preferences before the UI is told about
 * them.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.app.Activity;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class SavePositionTask extends Lambda implements Function0 {
    public final Ref.ObjectRef $latitudeRef;
    public final Ref.ObjectRef $longitudeRef;
    public final boolean $showFailure;
    public final Ref.BooleanRef $successFlag;
    public final SendPictureFragment fragment;

    public SavePositionTask(Ref.BooleanRef successFlag, SendPictureFragment sendPictureFragment, Ref.ObjectRef latitudeRef, Ref.ObjectRef longitudeRef, boolean showFailure) {
        super(0);
        this.$successFlag = successFlag;
        this.fragment = sendPictureFragment;
        this.$latitudeRef = latitudeRef;
        this.$longitudeRef = longitudeRef;
        this.$showFailure = showFailure;
    }

    @Override
    public final Object invoke() {
        // When the flag is set, kind 0 is posted (the GPS error dialog) and the coordinates are
        // ignored.
        if (this.$successFlag.element) {
            Activity activity = this.fragment.activity;
            if (activity == null) {
                Intrinsics.throwUninitializedPropertyAccessException("activity");
                throw null;
            }
            activity.runOnUiThread(new UiActionRunnable(this.fragment, 0));
        } else {
            // Both coordinates must be non-null and non-blank; for example latitude "35.6" with
            // longitude " " skips saving and falls through to the branch below.
            if (this.$latitudeRef.element != null && !StringsKt.isBlank((CharSequence) this.$latitudeRef.element)) {
                if (this.$longitudeRef.element != null && !StringsKt.isBlank((CharSequence) this.$longitudeRef.element)) {
                    SharedPreferences sharedPreferences = this.fragment.sharedPreferences;
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        Intrinsics.checkNotNullExpressionValue(editor, "sharedPreferences.edit()");
                        editor.putString("pref_key_position_lat_gps", (String) this.$latitudeRef.element);
                        editor.putString("pref_key_position_lng_gps", (String) this.$longitudeRef.element);
                        // apply writes asynchronously, so the UI update below does not wait for
                        // the disk write.
                        editor.apply();
                        Activity activity2 = this.fragment.activity;
                        if (activity2 != null) {
                            // Kind 1 ticks the location checkbox and sets locationMode to 3;
                            // returning here skips the branch below.
                            activity2.runOnUiThread(new UiActionRunnable(this.fragment, 1));
                            return Unit.INSTANCE;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("activity");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                        throw null;
                    }
                }
            }
            // Reached when either coordinate is missing; kind 2 shows the location dialog, and
            // with showFailure false nothing is posted at all.
            if (this.$showFailure) {
                Activity activity3 = this.fragment.activity;
                if (activity3 != null) {
                    activity3.runOnUiThread(new UiActionRunnable(this.fragment, 2));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
