/*
 * Opens the system content picker from MapDialogFragment's buttons. Kind 0 asks for images and
 * sends the result to the fragment's mapLauncher. Kind 1 and every other value ask for
 * application/octet-stream files and send the result to mapResultLauncher. Each picker gets
 * MySharedPreferences.MapLastSaveUri as its starting location when that stored value is non-empty.
 */
package app.offlinemap;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import co.jp.brisarix.rs_ms1a.app.MySharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class FilePickClickListener implements View.OnClickListener {
    public final int kind;

    /**
     * The owning fragment; only its two launchers are used, and the picked file comes back through
     * whichever launcher the kind selects.
     */
    public final MapDialogFragment this$0;

    public FilePickClickListener(MapDialogFragment mapDialogFragment, int i) {
        this.kind = i;
        this.this$0 = mapDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        Uri uri;
        switch (this.kind) {
            case 0:
                MapDialogFragment mapDialogFragment = this.this$0;
                Intrinsics.checkNotNullParameter(mapDialogFragment, "this$0");
                // The OPENABLE category limits the picker to content that can be opened as a
                // stream.
                Intent putExtra = new Intent("android.intent.action.GET_CONTENT").addCategory("android.intent.category.OPENABLE").setType("image/*");
                String str = (String) MySharedPreferences.MapLastSaveUri.getRequiredValue();
                // An empty stored value means no remembered location, so uri stays null and no
                // starting-location extra is added.
                if (str.length() > 0) {
                    uri = Uri.parse(str);
                } else {
                    uri = null;
                }
                if (uri != null) {
                    // INITIAL_URI only hints where the picker should start; the user can still
                    // browse elsewhere.
                    putExtra.putExtra("android.provider.extra.INITIAL_URI", uri);
                }
                ((ActivityResultLauncher) mapDialogFragment.mapLauncher).launch(putExtra);
                return;
            case 1:
                MapDialogFragment mapDialogFragment2 = this.this$0;
                Intrinsics.checkNotNullParameter(mapDialogFragment2, "this$0");
                // Same steps as kind 0, but with the octet-stream type and the other launcher.
                Intent putExtra2 = new Intent("android.intent.action.GET_CONTENT").addCategory("android.intent.category.OPENABLE").setType("application/octet-stream");
                String str2 = (String) MySharedPreferences.MapLastSaveUri.getRequiredValue();
                if (str2.length() > 0) {
                    uri = Uri.parse(str2);
                } else {
                    uri = null;
                }
                if (uri != null) {
                    putExtra2.putExtra("android.provider.extra.INITIAL_URI", uri);
                }
                ((ActivityResultLauncher) mapDialogFragment2.mapResultLauncher).launch(putExtra2);
                return;
            // Identical to kind 1.
            default:
                MapDialogFragment mapDialogFragment3 = this.this$0;
                Intrinsics.checkNotNullParameter(mapDialogFragment3, "this$0");
                Intent putExtra3 = new Intent("android.intent.action.GET_CONTENT").addCategory("android.intent.category.OPENABLE").setType("application/octet-stream");
                String str3 = (String) MySharedPreferences.MapLastSaveUri.getRequiredValue();
                if (str3.length() > 0) {
                    uri = Uri.parse(str3);
                } else {
                    uri = null;
                }
                if (uri != null) {
                    putExtra3.putExtra("android.provider.extra.INITIAL_URI", uri);
                }
                ((ActivityResultLauncher) mapDialogFragment3.mapResultLauncher).launch(putExtra3);
                return;
        }
    }
}
