package app.callbacks;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Y_2;

import compat.PermissionRationale;
import result.ResultLauncher;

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
    public final ResultLauncher permissionLauncher;

    /**
     * 許可を取得する。許可を取得できた時点でコールバックを実行する。
     *
     * @param permissions 許可を得る権限の配列
     * @param cb コールバック
     */
    public final void requestPermissions(String[] permissions, final RxSearchFilter cb) {
        // With no activity the request is dropped and cb is never called.
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        callback = cb;
        String[] permAry = ConfigState.getRequiredPermissions(activity, permissions);
        // The list holds only the permissions still needing a request. Empty means everything is
        // already granted, so onGranted is called without launching.
        if (permAry.length == 0) {
            //要求する権限がないなら成功とみなす
            RxSearchFilter cb_ = callback;
            if (cb_ != null) cb_.onGranted();
        } else {
            //各権限のrationale状態を確認
            for (String perm: permAry) {
                // The return value is discarded; the call is made only for its effect inside
                // PermissionRationale before launch.
                PermissionRationale.shouldShow(activity, perm);
            }
            //許可要求
            permissionLauncher.launch(permAry);
        }
    }

    public PermissionRequestFragment() {
        /** 権限許可用のランチャ
         */
        ResultLauncher launcher = registerForActivityResult(new Y_2(3), new ResultHandler(0, this));
        permissionLauncher = launcher;
    }

}
