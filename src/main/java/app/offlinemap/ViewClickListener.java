/*
 * Click handler shared by two screens, with this$0 cast according to kind. Kind 0 is the add
 * button of OfflineMapDialogFragment: it opens MapDialogFragment for a new, empty MapTile and
 * closes the list. Kind 1 forwards to MapMainFragment.onButtonClick. Any other kind does nothing.
 * A this$0 of the wrong type for its kind fails with ClassCastException.
 */
package app.offlinemap;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment;

import com.google.android.gms.maps.model.LatLng;
import app.radio.MapTile;
import kotlin.jvm.internal.Intrinsics;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;

    public final Object this$0;

    public ViewClickListener(int i, Object obj) {
        this.kind = i;
        this.this$0 = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                OfflineMapDialogFragment offlineMapDialogFragment = (OfflineMapDialogFragment) this.this$0;
                Intrinsics.checkNotNullParameter(offlineMapDialogFragment, "this$0");
                MapTile mapTile = new MapTile();
                DialogFragment dialogFragment = new MapDialogFragment(mapTile);
                // The new dialog is shown through the list's parent fragment manager, and the list
                // is dismissed only afterwards.
                FragmentManager parentFragmentManager = offlineMapDialogFragment.getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
                dialogFragment.show(parentFragmentManager, "OfflineMapRegistrationDialog");
                offlineMapDialogFragment.dismiss();
                return;
            case 1:
                LatLng latLng = MapMainFragment.defaultPosition;
                MapMainFragment mapMainFragment = (MapMainFragment) this.this$0;
                Intrinsics.checkNotNullParameter(mapMainFragment, "this$0");
                // All handling for kind 1 takes place inside MapMainFragment.
                mapMainFragment.onButtonClick();
                return;
        }
    }
}
