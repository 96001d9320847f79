package app.offlinemap;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.datepicker.s_2;
import com.google.android.material.textfield.t_2;

import jvminternal.Intrinsics;
import app.radio.MapTile;

/**
 * Shared click listener; kind decides which type this$0 is cast to, so kind and owner must be
 * passed as a matching pair.
 */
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
                // A fresh MapTile opens the registration dialog for a new entry.
                MapTile mapTile = new MapTile();
                DialogFragment dialogFragment = new MapDialogFragment(mapTile);
                FragmentManager parentFragmentManager = offlineMapDialogFragment.getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
                dialogFragment.show(parentFragmentManager, "OfflineMapRegistrationDialog");
                // The list is dismissed after show so the parent manager still hosts the new
                // dialog.
                offlineMapDialogFragment.dismiss();
                return;
            case 1:
                LatLng latLng = MapMainFragment.defaultPosition;
                MapMainFragment mapMainFragment = (MapMainFragment) this.this$0;
                Intrinsics.checkNotNullParameter(mapMainFragment, "this$0");
                mapMainFragment.onButtonClick();
                return;
            case 2:
                s_2 datePicker = (s_2) this.this$0;
                datePicker.A.setEnabled(datePicker.n().h());
                datePicker.y.toggle();
                // Toggles n between 0 and 1; any other value becomes 0.
                datePicker.n = datePicker.n == 1 ? 0 : 1;
                datePicker.r(datePicker.y);
                datePicker.q();
                return;
            case 3:
                com.google.android.material.textfield.c_2 clearTextDelegate = (com.google.android.material.textfield.c_2) this.this$0;
                EditText editText = clearTextDelegate.i;
                // Without an attached EditText nothing is cleared and q() is skipped.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearTextDelegate.q();
                    return;
                }
                return;
            case 4:
                ((com.google.android.material.textfield.h_2) this.this$0).u();
                return;
            default:
                t_2 passwordToggleDelegate = (t_2) this.this$0;
                TextView textView = passwordToggleDelegate.f;
                if (textView != null) {
                    // The cursor is saved because swapping the transformation method resets the
                    // selection; -1 means none, so it is not restored.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordToggleDelegate.f;
                    if (textView2 == null || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggleDelegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordToggleDelegate.f.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        passwordToggleDelegate.f.setSelection(selectionEnd);
                    }
                    passwordToggleDelegate.q();
                    return;
                }
                return;
        }
    }
}
