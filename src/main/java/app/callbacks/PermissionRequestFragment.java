/*
 * Base Fragment that asks for runtime permissions and reports the outcome through an
 * RxSearchFilter callback. The constructor registers a multiple-permission launcher whose result
 * goes to ResultHandler kind 0, which reads callback back from this fragment. requestPermissions
 * stores the callback and filters the requested permissions. It then either reports granted at
 * once or launches the request.
 */
package app.callbacks;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 権限申請処理を行うFragmentの基底クラス
 *
 */
public abstract class PermissionRequestFragment extends Fragment {

    /**
     * 許可応答処理インターフェイス
     */
    public RxSearchFilter callback;

    /**
     * 権限許可処理Launcher
     */
    public final ActivityResultLauncher<String[]> permissionLauncher;

    /**
     * 許可を取得する。許可を取得できた時点でコールバックを実行する。
     *
     * @param permissions 許可を得る権限の配列
     * @param cb コールバック
     */
    public final void requestPermissions(String[] permissions, final RxSearchFilter cb) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // Stored before either branch, because ResultHandler kind 0 reads this field when the
        // launcher result arrives.
        callback = cb;
        String[] permAry = ConfigState.getMissingPermissions(activity, permissions);
        if (permAry.length == 0) {
            //要求する権限がないなら成功とみなす
            RxSearchFilter cb_ = callback;
            if (cb_ != null) cb_.onGranted();
        } else {
            //各権限のrationale状態を確認
            for (String perm: permAry) {
                // The return value is discarded; the call is made only for its effect inside
                // shouldShowRequestPermissionRationale before launch.
                ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
            }
            //許可要求
            permissionLauncher.launch(permAry);
        }
    }

    /**
     * Registering in the constructor puts the launcher in place before the fragment is created,
     * which registerForActivityResult requires.
     */
    public PermissionRequestFragment() {
        /** 権限許可用のランチャ
         */
        ActivityResultLauncher<String[]> launcher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ResultHandler(0, this));
        permissionLauncher = launcher;
    }

}
