/*
 * Builds and shows a tap menu for one received-history record, which names a caller station and a
 * called station. The constructors copy the record's callsigns, names and position text. They
 * classify each side as blank, CQCQCQ, reflector, repeater or personal station, and look up
 * whether each side is registered in the record store. show() then either reports why no menu can
 * be offered or fills a list from buildMenuItems() for the side that useCaller selects; in
 * two-station mode a radio group switches that side and rebuilds the list. Tapping an item sets
 * the TO callsign, opens a URL or navigation, or opens an add or edit dialog, and then closes this
 * menu.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import co.jp.brisarix.library.common.CommonDefine;
import co.jp.brisarix.library.notification.dialog.DialogBuilder;
import co.jp.brisarix.library.util.DisplayUtil;
import co.jp.brisarix.library.util.LocationUtil;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.custom.AddCallsignDialog;
import co.jp.brisarix.rs_ms1a.custom.BaseMenuItem;
import co.jp.brisarix.rs_ms1a.custom.CallsignListener;
import co.jp.brisarix.rs_ms1a.custom.EditCallsignDialog;
import co.jp.brisarix.rs_ms1a.custom.MenuItemView;
import co.jp.brisarix.rs_ms1a.data.AppData;
import co.jp.brisarix.rs_ms1a.data.CallsignChecker;
import co.jp.brisarix.rs_ms1a.data.EditUrlHistoryData;
import co.jp.brisarix.rs_ms1a.data.EditUrlHistoryStore;
import co.jp.brisarix.rs_ms1a.data.RecordEntry;
import co.jp.brisarix.rs_ms1a.data.RecordStore;
import co.jp.brisarix.rs_ms1a.data.ElviVioData;
import co.jp.brisarix.rs_ms1a.R;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 受信履歴メニューダイアログ
 */
public final class RxMenuDialog {

    /**
     * コンテキスト
     */
    MainActivity activity;

    /**
     * ダイアログ
     */
    AlertDialog dialog;

    /**
     * メニューリスト
     */
    ListView menuList;

    /**
     * 空メッセージ
     */
    TextView emptyMessage;

    /**
     * コールド側の種別
     */
    private CS_TYPE calledType;

    /**
     * コーラ側の種別
     */
    private CS_TYPE callerType;

    /**
     * A snapshot of both sides of the record, taken in the constructor. The registered flags are
     * true only when the record store holds an entry with a non-null callsign for the normalized
     * callsign.
     */
    private String callerCallsign;
    private String callerName;
    private String calledCallsign;
    private String calledName;
    private boolean calledRegistered;
    private boolean callerRegistered;

    /**
     * コーラ/コールド切替表示を用いるか
     */
    boolean callerMode = true;

    /**
     * コーラ側を対象とするか
     */
    boolean useCaller;

    /**
     * Position text from the record, parsed by LocationUtil.toLatLng. A null result there is
     * treated as no usable position.
     */
    private String latitudeText;
    private String longitudeText;

    /**
     * コンストラクタ(受信履歴参照用)
     *
     * @param callsignHelper
     * @param callerListener
     * @param elviVioData
     */
    public RxMenuDialog(MainActivity activity, MenuItemView callsignHelper,
                        CallsignListener callerListener, ElviVioData elviVioData) {
        // Delegates with caller set to true, so the caller side is the first target.
        this(activity, callsignHelper, callerListener, elviVioData, true);
        // The delegated constructor always sets callerMode to false, so it must be set back here,
        // after that call, to turn on the caller/called switching view.
        callerMode = true;
    }

    /**
     * コーラダイアログ参照からのインスタンス生成
     *
     * @param activity
     * @param elviVioData
     */
    public RxMenuDialog(MainActivity activity, MenuItemView callsignHelper,
                        CallsignListener callerListener, ElviVioData elviVioData,
                        boolean caller) {
        this.activity = activity;

        // Single-side mode is the default; only the four-argument constructor turns the switching
        // view back on.
        callerMode = false;
        useCaller = caller;

        this.callsignHelper = callsignHelper;

        this.callerListener = callerListener;

        CallsignChecker checker = new CallsignChecker();
        // The called side's repeater flag comes from CallsignChecker. The caller's flag is taken
        // below from the record's type field being exactly "RPT".
        boolean isRepeater = checker
                .isRepeater(this.activity, elviVioData.calledCallsign);

        // Store lookups use normalized callsigns, while the raw callsigns are kept for display and
        // classification.
        String callerStoreId = AppData.normalizeCallsign(elviVioData.callerCallsign);
        String calledStoreId = AppData.normalizeCallsign(elviVioData.calledCallsign);
        RecordStore recStore = new RecordStore();
        RecordEntry callerEntry = recStore.find(this.activity, callerStoreId);
        RecordEntry calledEntry = recStore.find(this.activity, calledStoreId);
        this.callerCallsign = elviVioData.callerCallsign;
        this.callerName = elviVioData.callerName;
        this.callerType = classify(elviVioData.callerCallsign, elviVioData.callerType.equals("RPT"));
        this.callerRegistered = callerEntry != null && callerEntry.callsign != null;
        this.latitudeText = elviVioData.latitude;
        this.longitudeText = elviVioData.longitude;
        this.calledName = elviVioData.calledName;
        this.calledCallsign = elviVioData.calledCallsign;
        this.calledType = classify(elviVioData.calledCallsign, isRepeater);
        this.calledRegistered = calledEntry != null && calledEntry.callsign != null;
    }

    /**
     * コールサインから、種別へ変換
     *
     * @param callsign
     * @param isRpt
     * @return
     */
    private CS_TYPE classify(String callsign, boolean isRpt) {
        // Checks run in a fixed order. Empty or null gives BLANK, the exact text CQCQCQ comes
        // next, then reflector prefixes or known reflector callsigns, and only what remains is
        // split by isRpt. So "CQCQCQ" with isRpt true is still CQCQCQ, and a reflector callsign
        // never becomes REPEATER.
        CS_TYPE ret = CS_TYPE.BLANK;
        if (callsign == null || callsign.equals("")) {
            ret = CS_TYPE.BLANK;
        } else if (callsign.equals("CQCQCQ")) {
            ret = CS_TYPE.CQCQCQ;
        } else {
            // The prefixes come from string resources; the loop below is only the exact-match
            // fallback against CommonDefine.REFLECTOR_CALLSIGNS.
            if (callsign.startsWith(this.activity
                    .getString(R.string.link_reflector_str_prefix_ref))
                    || callsign.startsWith(this.activity
                    .getString(R.string.link_reflector_str_prefix_xrf))) {
                ret = CS_TYPE.REFLECTOR;
            } else {
                for (String reflector : CommonDefine.REFLECTOR_CALLSIGNS) {
                    if (callsign.equals(reflector)) {
                        ret = CS_TYPE.REFLECTOR;
                    }
                }
            }
            // Any non-empty callsign that is neither CQCQCQ nor a reflector ends as REPEATER or
            // PS, never as BLANK.
            if (CS_TYPE.REFLECTOR != ret) {
                if (isRpt) {
                    ret = CS_TYPE.REPEATER;
                } else {
                    ret = CS_TYPE.PS;
                }
            }
        }
        return ret;
    }

    /**
     * ターゲットのタイプを取得
     *
     * @return
     */
    private CS_TYPE getTargetType() {
        // The target is whichever side useCaller names; in the switching view the radio group
        // changes it.
        if (this.useCaller) {
            return this.callerType;
        }
        return this.calledType;
    }

    /**
     * コーラ側のエラー定義を取得
     */
    private int getCallerError() {
        // -1 means no error; any other value is the string resource id of the message. A PS caller
        // never yields an error.
        int callerError = -1;
        if (this.callerType == CS_TYPE.BLANK
                || this.callerType == CS_TYPE.CQCQCQ
                || this.callerType == CS_TYPE.REFLECTOR) {
            // A caller without a station callsign is still accepted if the record carries a
            // position that can be parsed.
            if (LocationUtil.toLatLng(this.latitudeText,
                    this.longitudeText) == null) {
                callerError = R.string.elvivio_detail_caller_blank_err;
            }
        }

        if (this.callerType == CS_TYPE.REPEATER) {
            // レピータ座標情報を取ってきて、なければエラー
            EditUrlHistoryStore repStore = new EditUrlHistoryStore(this.activity);
            // Counts stored URL history entries of the repeater kind, not entries for this
            // callsign. With none, buildMenuItems can add no item at all for a repeater target,
            // because only URL items apply to repeaters.
            int count = repStore.countByKind(EditUrlHistoryData.TARGET_KIND.REPEATER.ordinal());
            if (0 >= count) {
                callerError = R.string.elvivio_detail_rep_no_gps_err;
            }
        }

        return callerError;
    }

    /**
     * コールド側のエラー情報を取得
     *
     * @return
     */
    private int getCalledError() {
        // Uses the same -1 convention as getCallerError. BLANK, CQCQCQ and REFLECTOR called sides
        // always fail, because this side has no position fallback; PS never fails.
        int calledError = -1;
        if (this.calledType != CS_TYPE.BLANK
                && this.calledType != CS_TYPE.CQCQCQ
                && this.calledType != CS_TYPE.REFLECTOR) {
            // fall to PS, Repeater --- blank, CQCQCQ, Reflectorだけ弾く
        } else {
            // error - 送信先情報がない - 送信先
            calledError = R.string.elvivio_detail_called_blank_err;
        }

        if (this.calledType == CS_TYPE.REPEATER) {
            // レピータ座標情報を取ってきて、なければエラー
            EditUrlHistoryStore repStore = new EditUrlHistoryStore(
                    this.activity);
            // Mirrors the caller check: a REPEATER called side fails only when no repeater-kind
            // URL entries exist.
            int count = repStore.countByKind(
                    EditUrlHistoryData.TARGET_KIND.REPEATER.ordinal());
            if (0 >= count) {
                // error
                calledError = R.string.elvivio_detail_rep_no_gps_err;
            }
        }
        return calledError;
    }

    /**
     * ダイアログを生成して表示
     */
    public final void show() {

        DialogBuilder dBuilder = new DialogBuilder(this.activity,
                this.activity.getWindowManager());

        /* タイトル */
        String title = "";
        if (this.callerMode) {
            // The two-station title is caller/called, with "----" for an empty side; for example,
            // an empty called side gives "A1/----".
            title = (this.callerCallsign.equals("") ? "----"
                    : this.callerCallsign)
                    + "/"
                    + (this.calledCallsign.equals("") ? "----"
                    : this.calledCallsign);
        } else {
            // The single-side title is "----" if the target callsign is empty, and the callsign
            // alone if the name is empty. Otherwise, for example, callsign A1 with name B gives
            // "A1 (B)".
            title = this.getTargetCallsign().equals("") ? "----"
                    : (this.getTargetName().equals("") ? this
                    .getTargetCallsign() : this.getTargetCallsign()
                    + " (" + this.getTargetName() + ")");
        }

        /* 表示するメッセージ */
        int callerError = this.getCallerError();
        // Both checks always run, although single-side mode reads only the error for its target
        // side.
        int calledError = this.getCalledError();
        String message = "";

        boolean isCallerAndCalledError = false;

        if (this.callerMode) {
            // In the switching view a menu is still offered while either side is usable; only when
            // both sides fail is the combined message shown.
            if (-1 != callerError && -1 != calledError) {
                message = this.activity
                        .getString(R.string.elvivio_summary_repeater_select_blank_err);
                isCallerAndCalledError = true;
            }
        } else if (this.useCaller) {
            // Single-side mode shows the target side's own error message.
            if (-1 != callerError) {
                message = this.activity.getString(callerError);
                isCallerAndCalledError = true;
            }
        } else {
            if (-1 != calledError) {
                message = this.activity.getString(calledError);
                isCallerAndCalledError = true;
            }
        }

        // With no blocking error the list view is built; otherwise a plain message dialog is shown
        // instead.
        if (!isCallerAndCalledError) {
            LinearLayout contentLayout = (LinearLayout) this.activity
                    .getLayoutInflater().inflate(R.layout.dialog_rx_menu,
                            null);
            RadioGroup rdogrp = (RadioGroup) contentLayout
                    .findViewById(R.id.rdogrp_target);

            if (this.callerMode) {
                // The listener rebuilds the list whenever the selected side changes. It uses
                // menuList and emptyMessage, which are assigned later in this method.
                rdogrp.setOnCheckedChangeListener(this.checkedListener);

                // Both radio labels use a base size of 25 multiplied by the display scale from
                // DisplayUtil.
                float scale = DisplayUtil.getScale(this.activity,
                        this.activity.getWindowManager());

                RadioButton rdo = (RadioButton) contentLayout
                        .findViewById(R.id.rdo_caller);
                rdo.setText(this.callerCallsign);
                rdo.setTextSize(scale * 25);

                rdo = (RadioButton) contentLayout.findViewById(R.id.rdo_called);
                rdo.setText(this.calledCallsign);
                rdo.setTextSize(scale * 25);
            } else {
                // Single-side mode hides the radio group and its separator line.
                rdogrp.setVisibility(View.GONE);
                contentLayout.findViewById(R.id.line)
                        .setVisibility(View.GONE);
            }

            // The list is built for the current useCaller value before any adapter exists.
            List<BaseMenuItem> menuList = this.buildMenuItems();
            this.menuList = (ListView) contentLayout.findViewById(R.id.list_menu);
            // These views are kept in fields because both listeners use them after show() returns.
            this.menuList.setOnItemClickListener(this.itemClickListener);

            this.emptyMessage = (TextView) contentLayout
                    .findViewById(R.id.txt_no_list_msg);

            // With no items, no adapter is set and the empty message is shown instead.
            if (menuList.size() > 0) {
                MenuItemAdapter adapter = new MenuItemAdapter(
                        this.activity,
                        this.activity.getWindowManager(),
                        menuList);
                this.menuList.setAdapter(adapter);
                this.emptyMessage.setVisibility(View.GONE);
            } else {
                this.emptyMessage.setVisibility(View.VISIBLE);
            }
            dialog = dBuilder.createViewDialog(title, contentLayout, false, null, null);
        } else {
            dialog = dBuilder.createMessageDialog(title, message, false, false);
        }
        dialog.show();
    }

    /**
     * メニュー項目一覧を生成
     */
    final List<BaseMenuItem> buildMenuItems() {
        // Items are added in a fixed order: TO setting, add or edit registration, URL history
        // entries, then navigation. A REPEATER target can get only URL items, a BLANK target only
        // navigation, and a CQCQCQ or REFLECTOR target always gets an empty list.
        List<BaseMenuItem> list = new ArrayList<BaseMenuItem>();

        RxMenuItem item;
        if (this.getTargetType() == CS_TYPE.PS) {
            // TO設定項目
            item = new RxMenuItem();
            item.title = this.activity
                    .getString(R.string.common_dlg_list_item_set_to);
            item.type = MENU_ITEM_TYPE.TO_SETTING;
            // The item is always added; only its visible flag follows the app's TO setting
            // availability.
            item.visible = AppData.getInstance().isToSettingAvailable();
            list.add(item);
        }

        if (this.getTargetType() == CS_TYPE.PS) {
            // ユアーコール登録(登録済みならユアーコール変更)項目
            boolean isRegistered = this.useCaller ? this.callerRegistered
                    : this.calledRegistered;
            item = new RxMenuItem();
            item.title = isRegistered ? this.activity
                    .getString(R.string.common_dlg_list_item_update_to_personal_list)
                    : this.activity
                    .getString(R.string.common_dlg_list_item_add_to_personal_list);
            item.visible = this.getTargetType() == CS_TYPE.PS;
            item.type = isRegistered ? MENU_ITEM_TYPE.EDT_UR_CS
                    : MENU_ITEM_TYPE.ADD_UR_CS;
            list.add(item);
        }

        /* URLリスト取得 */
        EditUrlHistoryStore historyStore = new EditUrlHistoryStore(
                this.activity);
        EditUrlHistoryData[] urlList = historyStore.getAll();

        EditUrlHistoryData.TARGET_KIND current = null;

        if (this.getTargetType() == CS_TYPE.REPEATER) {
            current = EditUrlHistoryData.TARGET_KIND.REPEATER;
        } else if (this.getTargetType() == CS_TYPE.PS) {
            current = EditUrlHistoryData.TARGET_KIND.PERSONAL;
        }

        if (urlList != null && current != null) {
            // 対象種別に一致するURLのみ追加
            for (EditUrlHistoryData value : urlList) {
                // History entries store their target kind ordinal in the port field, so only
                // entries of the matching kind are listed.
                if (value.port == current.ordinal()) {
                    item = new RxMenuItem();
                    // The title is a formatted string that takes the entry's path as its argument.
                    item.title = this.activity.getString(R.string.common_dlg_list_item_move_to,
                            value.path);
                    String callsign = AppData.normalizeCallsign(this.useCaller ? this.callerCallsign : this.calledCallsign);
                    // The host field holds a URL template. Each {callsign} placeholder, matched in
                    // any letter case, is replaced by the normalized target callsign; for example,
                    // a/{CallSign}/b becomes a/, then that callsign, then /b.
                    item.url = value.host.replaceAll("\\{[cC][aA][lL][lL][sS][iI][gG][nN]\\}", callsign);
                    item.type = MENU_ITEM_TYPE.BROWSER;
                    item.visible = true;
                    list.add(item);
                }
            }
        }

        /* GPS座標を用いて、ポジション表示可能か否か */
        if (this.useCaller && (this.getTargetType() == CS_TYPE.BLANK
                || this.getTargetType() == CS_TYPE.PS)) {

            // Navigation is offered only for the caller side, only when that side is BLANK or PS,
            // and only when the record's position parses.
            LatLng latlng = LocationUtil.toLatLng(this.latitudeText,
                    this.longitudeText);
            if (null != latlng) {

                // The navigation label falls back to the callsign when the caller name is empty.
                String label = this.callerName.equals("") ? this.callerCallsign
                        : this.callerName;

                String myPosition = CommonDefine.createNaviUrl(latlng, label);

                item = new RxMenuItem();
                item.title = this.activity
                        .getString(R.string.common_dlg_list_item_move_to_google);
                item.url = myPosition;
                item.type = MENU_ITEM_TYPE.NAVI;
                // Always true here, because this block runs only when useCaller is set.
                item.visible = this.useCaller;
                list.add(item);
            }
        }

        return list;
    }

    /**
     * ターゲットコールサイン取得
     *
     * @return
     */
    final String getTargetCallsign() {
        if (this.useCaller) {
            return this.callerCallsign;
        }
        return this.calledCallsign;
    }

    /**
     * ターゲット名取得
     *
     * @return
     */
    final String getTargetName() {
        if (this.useCaller) {
            return this.callerName;
        }
        return this.calledName;
    }

    /**
     * メニュー項目の種別定義
     *
     */
    public enum MENU_ITEM_TYPE {
        /* TO設定 */
        TO_SETTING,
        /* ユアコール登録 */
        ADD_UR_CS,
        /* ユアコール編集 */
        EDT_UR_CS,
        /* URL遷移 */
        BROWSER,
        /* ナビ起動 */
        NAVI,
    }

    /**
     * コールサイン種別
     *
     */
    enum CS_TYPE {
        /**
         * These values are compared only by identity in this class; their ordinals are not used.
         */
        CQCQCQ, REFLECTOR, BLANK, PS, REPEATER;
    }

    /**
     * 上部ﾗｼﾞｵﾎﾞﾀﾝ変更リスナ
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public final void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any id other than the caller button selects the called side.
            RxMenuDialog.this.useCaller = R.id.rdo_caller == checkedId ? true
                    : false;
            // The list is rebuilt from scratch, so its items depend only on the newly selected
            // side.
            List<BaseMenuItem> menuList = RxMenuDialog.this.buildMenuItems();
            if (menuList.size() > 0) {
                MenuItemAdapter adapter = new MenuItemAdapter(
                        RxMenuDialog.this.activity,
                        RxMenuDialog.this.activity.getWindowManager(),
                        menuList);
                RxMenuDialog.this.menuList.setAdapter(adapter);
                RxMenuDialog.this.emptyMessage.setVisibility(View.GONE);
            } else {
                RxMenuDialog.this.emptyMessage.setVisibility(View.VISIBLE);
            }
            // When the new list is empty, this adapter still replaces the previous side's items in
            // the view.
            MenuItemAdapter adapter = new MenuItemAdapter(
                    RxMenuDialog.this.activity,
                    RxMenuDialog.this.activity.getWindowManager(), menuList);
            RxMenuDialog.this.menuList.setAdapter(adapter);
        }
    };

    /**
     * リストタップリスナ
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public final void onItemClick(AdapterView<?> parent, final View view,
                                      final int position, long id) {
            RxMenuDialog.this.activity
                    .getSystemService(Context.WINDOW_SERVICE);

            // Every item comes from buildMenuItems, which creates only RxMenuItem instances.
            RxMenuItem item = (RxMenuItem) parent.getItemAtPosition(position);

            switch (item.type) {
                case TO_SETTING: {
                    // コールサインをTOに設定
                    String callsign = RxMenuDialog.this.getTargetCallsign();
                    String name = RxMenuDialog.this.getTargetName();
                    // Passes the current target's name and callsign, together with the listener
                    // supplied at construction.
                    RxMenuDialog.this.activity.setToCallsign(name, callsign, false, callerListener);
                    RxMenuDialog.this.dialog.dismiss();
                }
                break;
                case BROWSER: {
                    Uri uri = Uri.parse(item.url);
                    // If no activity can handle the ACTION_VIEW intent, startActivity throws; an
                    // error dialog is then shown and this menu stays open.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        RxMenuDialog.this.activity.startActivity(intent);
                        RxMenuDialog.this.dialog.dismiss();
                    } catch (Exception e) {
                        // intentエラーメッセージを表示
                        DialogBuilder dBuilder = new DialogBuilder(
                                RxMenuDialog.this.activity,
                                RxMenuDialog.this.activity.getWindowManager());
                        dBuilder.createMessageDialog(
                                RxMenuDialog.this.activity.getResources().getString(
                                        R.string.common_dlg_title_err
                                ),
                                RxMenuDialog.this.activity.getResources().getString(
                                        R.string.common_dlg_msg_intent_error
                                ),
                                false,
                                false)
                                .show();
                    }
                }
                break;
                case ADD_UR_CS: {
                    // リストに追加
                    AddCallsignDialog addDlg = new AddCallsignDialog(
                            RxMenuDialog.this.activity,
                            RxMenuDialog.this.getTargetCallsign(),
                            RxMenuDialog.this.callsignHelper);
                    // The add dialog receives the target callsign and the callsign helper, and is
                    // shown before this menu is dismissed.
                    Dialog dlg = addDlg.create();
                    dlg.show();
                    RxMenuDialog.this.dialog.dismiss();

                    return;
                }
                case EDT_UR_CS: {
                    // 編集ダイアログを表示
                    EditCallsignDialog editDlg = new EditCallsignDialog(
                            RxMenuDialog.this.activity,
                            RxMenuDialog.this.getTargetCallsign(),
                            RxMenuDialog.this.getTargetName(),
                            RxMenuDialog.this.callsignHelper);
                    // The edit dialog is given the current target's callsign and name.
                    Dialog dlg = editDlg.create();
                    dlg.show();
                    RxMenuDialog.this.dialog.dismiss();

                    return;
                }

                case NAVI:
                    // Handled the same way as BROWSER, using the navigation URL built from the
                    // caller's position.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                        RxMenuDialog.this.activity.startActivity(intent);
                        RxMenuDialog.this.dialog.dismiss();
                    } catch (Exception e) {
                        // intentエラーメッセージを表示
                        DialogBuilder dBuilder = new DialogBuilder(
                                RxMenuDialog.this.activity,
                                RxMenuDialog.this.activity.getWindowManager());
                        dBuilder.createMessageDialog(
                                RxMenuDialog.this.activity.getResources().getString(
                                        R.string.common_dlg_title_err
                                ),
                                RxMenuDialog.this.activity.getResources().getString(
                                        R.string.common_dlg_msg_intent_error
                                ),
                                false,
                                false)
                                .show();
                    }
                    break;
            }
        }
    };

    /**
     * MAIN画面のコールサイン編集用Listener
     */
    CallsignListener callerListener;
    /**
     * コールサイン編集補助
     */
    MenuItemView callsignHelper;
}
