/*
 * Hosts the app's screens behind a navigation drawer and ties them to the radio connection.
 * onCreate builds the drawer and takes the shared settings and ServiceTransport from AppSupport.
 * It wires the picture and text transfer callbacks into that transport and registers broadcast
 * receivers. It then either asks for a radio model or starts the automatic connect, and shows the
 * default screen. Screen changes go through switchFragment, which sets the title at once and posts
 * the fragment swap to the main handler. settings.radioInfoIndex decides both the drawer layout
 * (refreshMenu) and the default screen (showDefaultMenu), and applyRadioInfo changes it.
 */
package co.jp.brisarix.rs_ms1a.approot;

import co.jp.brisarix.rs_ms1a.elvivio.ElviVioRecorder;
import app.util.ViewFinder;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.approot.tasks.ActivityTask;
import app.approot.tasks.AppEventReceiver;
import app.approot.tasks.DispatchCommandCoroutine;
import app.approot.tasks.ImageSendCallback;
import app.approot.tasks.ItemClickListener;
import app.approot.tasks.MainActivityDialogClickListener;
import app.approot.tasks.MainDialogClickListener;
import app.approot.tasks.RepeaterCommandCoroutine;
import app.approot.tasks.TaskRunnable;
import app.binding.ChannelState;
import app.callbacks.BaseUsbActivity;
import app.comm.ServiceTransport;
import app.connection.MainActivityAction;
import app.db.ElviVioRepository;
import app.dialog.AlertDialogBuilder;
import app.dialog.DialogDelegate;
import app.dialogs.CallsignActionListener;
import app.export.ImportRepeaterCoroutine;
import app.radio.RadioConfig;
import app.radio.sync.DrMainFragment;
import app.settings.ApplicationSettingsFragment;
import app.tasks.DispatchTask;
import app.tasks.PairedDevicePicker;
import app.ui.devicelist.ListItem;
import app.ui.handlers.DialogDismisser;
import aldenor.AldeNorFragment;
import callsign.CallsignListFragment;
import co.jp.brisarix.library.command.data.PictureCallback;
import co.jp.brisarix.library.command.data.PictureManager;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.DatabaseController;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment;
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMap;
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment;
import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment;
import co.jp.brisarix.rs_ms1a.picturetransfer.TabMainFragment;
import co.jp.brisarix.rs_ms1a.texttransfer.TextTransferFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * メイン画面. ドロワーの各メニュー (MyMenu) の画面を切り替えて表示し, 無線機との接続状態を持つ.
 */
public class MainActivity extends BaseUsbActivity {

    /** 起動時の初期化処理用スレッド. */
    public static ExecutorService initExecutor = Executors.newSingleThreadExecutor();
    /** 起動時の無線機種選択が済んだか. */
    public static boolean initDone;

    // ---- ドロワーと画面 ----
    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public ChannelState binding;
    /**
     * Background of the root layout, captured in onCreate before any screen is switched in.
     */
    public Drawable savedBackground;
    /**
     * Menu of the screen now shown, NONE until a screen is set. refreshFragment treats NONE, MAP
     * and RECEIVE_HISTORY_DETAIL as screens it cannot rebuild and falls back to the default menu
     * for them.
     */
    public MyMenu currentMenu = MyMenu.NONE;
    /**
     * Set by showDefaultMenu to the menu it chose, just before switching to it.
     */
    public MyMenu lastMenu = MyMenu.NONE;
    public String currentTitle;
    /**
     * True between onPause and onResume; isActive reads it.
     */
    public boolean inBackground;
    /** 地図の準備ができたか (map.online.state). LocationBroadcastJob が別スレッドで待つので volatile. */
    public volatile boolean serviceStarted;
    /**
     * Set when the start-up radio model chooser is shown.
     */
    public boolean popupShown;
    public Toast toast;
    public OfflineMap offlineMapHolder;
    /** 写真を受信した受信履歴の印 (pic_flg) を持つ. */
    public final RxRecord dataManager = new RxRecord();
    /** テキストを受信した受信履歴の印 (text_flg) を持つ. */
    public final RxRecord rxHandler = dataManager;

    // ---- ダイアログ ----
    /** 画面切り替え中の待ちダイアログ (screenUpdateProgressDlg と同じもの). */
    public Dialog waitDialog;
    public Dialog screenUpdateProgressDlg;
    public Dialog exitDialog;
    public AlertDialogBuilder dialogBuilder;
    /** 自局コールサイン入力ダイアログ. */
    public androidx.appcompat.app.AlertDialog pendingDialog;
    /** 無線機 ID 読み出し中のダイアログ. */
    public ProgressDialog initDialog;
    /** 無線機初期化中のダイアログ. */
    public Dialog loadingDialog;
    /** 通信再起動中のダイアログ. */
    public DialogDelegate messageDialog;

    // ---- 接続 ----
    public ServiceTransport radioController;
    public UsbDevice usbDevice;
    /** Bluetooth のペアリング済み機器一覧ダイアログ (MainActivityTask 6) を持つ. */
    public PairedDevicePicker deferredCallback = new PairedDevicePicker(this, 4);
    public RadioConfig settings;
    /** 受信データ解析用スレッド. */
    public ExecutorService executor;

    private ActionBarDrawerToggle drawerToggle;
    /**
     * Every AppEventReceiver made by registerAppReceiver, kept so that onDestroy can unregister
     * each one.
     */
    private final ArrayList<AppEventReceiver> receivers = new ArrayList<>();
    /** 受信履歴の記録係. */
    public ElviVioRecorder historyRecorder;
    /**
     * Main-looper handler; switchFragment posts each screen change to it, so the swap runs after
     * the calling code returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 画面はこの後いつも新しく作るので, 保存された画面 (フラグメント) は戻さない.
        // 呼び出し元を引数で受け取るダイアログは, プロセスの復元で作り直せない.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Binding happens after setContentView, so the layout's views already exist when they are
        // looked up from the decor view.
        binding = ChannelState.bind(getWindow().getDecorView());
        savedBackground = binding.rootLayout.getBackground();
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.drawer_list);
        // The toggle listens to the drawer so the home icon follows its open state; onPostCreate
        // syncs it and onOptionsItemSelected hands home taps to it.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        drawerList.setOnItemClickListener(new ItemClickListener(0, this));

        RsMs1aApplication app = AppSupport.getApplicationInstance();
        settings = app.getAppSettingsMgr();
        // refreshMenu and showDefaultMenu read radioInfoIndex, so it is copied from the stored
        // model code before either of them runs.
        settings.radioInfoIndex = settings.radioTypeCode;
        radioController = AppSupport.getRadioCommander();
        // startAnalyzeThread makes a new single-thread executor only when none exists or the old
        // one was shut down, so repeated calls keep one thread.
        startAnalyzeThread();
        // 写真の送受信を受け持つ部品に, 結果の知らせ先と受信写真の置き場をつなぐ.
        if (radioController != null) {
            // Managers already on the transport are kept and only their context and callbacks are
            // replaced. A new activity instance therefore reuses the objects the transport holds.
            if (radioController.pendingJob == null) {
                radioController.pendingJob = new app.transfer.PictureManager();
            }
            // The application context is given, which outlives this activity, while the manager
            // itself stays on the transport.
            radioController.pendingJob.context = getApplicationContext();
            radioController.pendingJob.pictureCallback = new PictureSendCallback(this);
            radioController.pendingJob.sendCallback = new ImageSendCallback(this);
            // 文章の送受信も同じく, 結果をこの画面から知らせる.
            if (radioController.sessionJob == null) {
                radioController.sessionJob = new app.transfer.TextManager();
            }
            radioController.sessionJob.listener = new app.approot.tasks.ActionBarDelegate(this, 0);
        }

        // One non-cancellable spinner serves as both waitDialog and screenUpdateProgressDlg.
        ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        waitDialog = progress;
        screenUpdateProgressDlg = progress;
        dialogBuilder = new AlertDialogBuilder(this);
        // Exit confirmation: OK goes to MainActivityDialogClickListener kind 0, and cancel only
        // closes the dialog.
        exitDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.common_dlg_title_cfm)
                .setMessage(R.string.exit_confirm_message)
                .setPositiveButton(R.string.str_ok, new MainActivityDialogClickListener(this, 0))
                .setNegativeButton(R.string.cancel, null)
                .create();

        // Kind 0 gets USB attach and detach plus the service connection start and destroy actions.
        // Its kind also picks the exported flag in registerAppReceiver.
        registerAppReceiver(0, "android.hardware.usb.action.USB_DEVICE_ATTACHED", "android.hardware.usb.action.USB_DEVICE_DETACHED",
                "co.jp.rs_ms1a.service.start.connection", "co.jp.rs_ms1a.service.start.connection.destroy");
        // Kind 1 gets transceive messages and the map-ready state that sets serviceStarted.
        registerAppReceiver(1, "co.jp.brisarix.rs_ms1a.approot.civ.transceive_message", "co.jp.brisarix.rs_ms1a.map.online.state");
        // Kind 2 gets the app-destroy message sent by onBindServiceFailed and toast requests.
        registerAppReceiver(2, "VIEW_MESSAGE_APP_DESTROY", "VIEW_MESSAGE_TOAST");
        // 受信した DV 通話を受信履歴 (ElviVio) に記録する.
        historyRecorder = new ElviVioRecorder(dataManager.entry);
        // This receiver is not added to receivers, so onDestroy unregisters it on its own.
        ViewFinder.registerReceiver(this, historyRecorder, ElviVioRecorder.filter());

        ElviVioRepository.saveAppVersion();
        // The drawer is filled before the chooser or the auto connect, so it matches the stored
        // model from the start.
        refreshMenu();
        // データベースを新しく作ったときは, 同梱のレピータリスト (assets/repeaterlist) を取り込む.
        if (SplashActivity.databaseState == DatabaseController.DB_STATE.CREATE) {
            importBundledRepeaterLists();
        }

        // 無線機種が未設定なら起動時に選ばせる. 設定済みなら自動接続を試みる.
        if (RadioInformation.RADIO_INFO.fromIndexOrDefault(settings.radioTypeCode, RadioInformation.RADIO_INFO.NONE) == RadioInformation.RADIO_INFO.NONE) {
            // An unset or unknown code maps to NONE through fromIndexOrDefault, so the chooser is
            // shown and initDone is left unchanged here.
            showRadioModelChooser();
        } else {
            initDone = true;
            // MainActivityAction kind 3 is the same action that applyRadioInfo uses to reconnect.
            new MainActivityAction(this, 3).invoke();
        }
        // Runs in both branches. The swap itself is posted, so it happens after onCreate returns.
        showDefaultMenu();
    }

    /** 同梱のレピータリストを追加で取り込む (ImportRepeaterCoroutine の asset 取り込み). */
    private void importBundledRepeaterLists() {
        // If the asset listing fails, the import is skipped without any message.
        String[] names;
        try {
            names = getAssets().list("repeaterlist");
        } catch (IOException e) {
            return;
        }
        for (String name : names) {
            // Each bundled file gets its own non-cancellable spinner and its own
            // ImportRepeaterCoroutine, so the files are imported as separate tasks.
            DialogDelegate progress = new DialogDelegate(this);
            progress.setProgressMessage(getString(R.string.on_progress));
            progress.setSpinnerStyle();
            progress.disableCancel();
            progress.launchTask(this, new ImportRepeaterCoroutine(this, name, null, 2));
        }
    }

    /**
     * Builds one IntentFilter from all the given actions and one AppEventReceiver of the given
     * kind, which handles them.
     */
    private void registerAppReceiver(int kind, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        AppEventReceiver receiver = new AppEventReceiver(this, kind);
        // From Android 13 an explicit export flag is passed here, and only kind 0 gets
        // RECEIVER_EXPORTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // USB の接続/切断はシステムから届くので外部からの受信も許す.
            registerReceiver(receiver, filter, kind == 0 ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        receivers.add(receiver);
    }

    /** 無線機種の選択ダイアログ (記憶するかのチェック付き). */
    private void showRadioModelChooser() {
        // popupShown is set before the dialog is built. The DialogDismisser gets a
        // MainDialogClickListener of kind 0 as its callback; AldeNorTest drives that listener with
        // a position and rememberSelection to pick a model.
        popupShown = true;
        DialogDismisser dismisser = new DialogDismisser(this, (WindowManager) getSystemService(Context.WINDOW_SERVICE));
        dismisser.callback = new MainDialogClickListener(this, dismisser, 0);
        // run() is called directly, so TaskRunnable kind 0 runs on this thread.
        new TaskRunnable(0, dismisser).run();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes home taps to open or close the drawer; any other item goes to the
        // superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
    }

    @Override
    public void onDestroy() {
        // Errors from unregistering are swallowed, so one failing receiver does not stop the rest
        // or super.onDestroy.
        for (AppEventReceiver receiver : receivers) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                // 登録済みでなければ何もしない
            }
        }
        receivers.clear();
        try {
            unregisterReceiver(historyRecorder);
        } catch (Exception e) {
            // 登録済みでなければ何もしない
        }
        super.onDestroy();
    }

    // ==========================================================
    // 画面の切り替え

    /** 画面 (フラグメント) を切り替える. */
    public void switchFragment(MyMenu menu) {
        // Each call builds a new fragment instance. A menu without a case here, such as NONE, MAP
        // or RECEIVE_HISTORY_DETAIL, returns before the title changes.
        Fragment fragment;
        switch (menu) {
            case DR_MODE:
                fragment = new DrMainFragment();
                break;
            case PICTURE_TRANSFER:
                fragment = new TabMainFragment();
                break;
            case TEXT_TRANSFER:
                fragment = new TextTransferFragment();
                break;
            case OFFLINE_MAP:
                fragment = new OfflineMapFragment();
                break;
            case RECEIVE_HISTORY:
                fragment = new ElviVioFragment();
                break;
            case YOUR_CALLSIGN:
                fragment = new CallsignListFragment();
                break;
            case HAM_SETTING:
                fragment = new AldeNorFragment();
                break;
            case APP_SETTING:
                fragment = new ApplicationSettingsFragment();
                break;
            case REPEATER_LIST:
                fragment = new repeater.ProgressDialogHolder();
                break;
            default:
                return;
        }
        // The title changes at once, while the fragment swap happens in ActivityTask on a later
        // main-loop pass.
        currentTitle = getString(menu.titleResId);
        setTitle(currentTitle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        handler.post(new ActivityTask(transaction, fragment, this, menu, 0));
    }

    /** 表示中の MainActivity (prepareTransaction が地図フラグメントを探すのに使う). */
    private static MainActivity shown;

    /**
     * 画面を切り替える前に, 離れる画面の後始末をトランザクションに加える.
     * 地図画面と受信履歴の詳細画面は container (rightframe の上) に別に置かれるので, そこから離れるときはそれを外す.
     */
    public static void prepareTransaction(MyMenu leaving, FragmentTransaction transaction) {
        // This relies on onStart having stored an instance in shown; before any activity has
        // started, nothing is removed.
        MainActivity activity = shown;
        if ((leaving == MyMenu.MAP || leaving == MyMenu.RECEIVE_HISTORY_DETAIL) && activity != null) {
            Fragment map = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (map != null) {
                transaction.remove(map);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The latest started instance replaces any earlier one for prepareTransaction.
        shown = this;
    }

    /** DV モード画面を開く. */
    public void showDrMode() {
        switchFragment(MyMenu.DR_MODE);
    }

    /** 既定の画面 (無線機が DV 対応なら DV モード画面, そうでなければ写真転送画面) を開く. */
    public void showDefaultMenu() {
        // An index that matches no model falls back to NONE, and that entry's primaryMenu flag
        // then decides the screen.
        RadioInformation.RADIO_INFO info = RadioInformation.RADIO_INFO.fromIndexOrDefault(settings.radioInfoIndex, RadioInformation.RADIO_INFO.NONE);
        lastMenu = info.primaryMenu ? MyMenu.DR_MODE : MyMenu.PICTURE_TRANSFER;
        switchFragment(lastMenu);
    }

    /** 接続状態が変わったあとなどに, 表示中の画面を作り直す. */
    public void refreshFragment() {
        // Screens that cannot be rebuilt fall back to the default menu; any other screen is
        // recreated from a fresh fragment.
        if (currentMenu == MyMenu.NONE || currentMenu == MyMenu.RECEIVE_HISTORY_DETAIL || currentMenu == MyMenu.MAP) {
            showDefaultMenu();
        } else {
            switchFragment(currentMenu);
        }
    }

    /** 表示中の画面を描き直す. */
    public void refreshDisplay() {
        refreshFragment();
    }

    /** ドロワーの項目を, 無線機種と接続方式に合わせて作り直す. */
    public void refreshMenu() {
        // primaryMenu and altMenu together pick which field (order, id, row or group) gives each
        // menu its drawer row. A position outside 0 to values.length-1 is dropped, so a negative
        // value hides that menu, and when two menus share a position the later enum constant wins.
        // For example, with primaryMenu true and altMenu false, a menu whose id is 2 goes to row
        // 2.
        RadioInformation.RADIO_INFO info = RadioInformation.RADIO_INFO.fromIndexOrDefault(settings.radioInfoIndex, RadioInformation.RADIO_INFO.NONE);
        MyMenu[] values = MyMenu.values();
        MyMenu[] rows = new MyMenu[values.length];
        for (MyMenu menu : values) {
            int position = info.primaryMenu ? (info.altMenu ? menu.order : menu.id) : (info.altMenu ? menu.row : menu.group);
            if (position >= 0 && position < rows.length) {
                rows[position] = menu;
            }
        }
        ArrayList<ListItem> items = new ArrayList<>();
        // Empty rows are skipped, so the list closes up its gaps and a drawer index can be lower
        // than the position value.
        for (MyMenu menu : rows) {
            if (menu != null) {
                ListItem item = new ListItem();
                item.imageResId = menu.iconResId;
                item.text = getString(menu.titleResId);
                items.add(item);
            }
        }
        // DispatchTask kind 2 gets the built items, and run() executes it on this thread.
        new DispatchTask(this, 2, items).run();
    }

    /** 選ばれた無線機種を反映する. */
    public void applyRadioInfo(RadioInformation.RADIO_INFO info, boolean reconnect) {
        // Only the working index is updated here; radioTypeCode is not written.
        settings.radioInfoIndex = info.index;
        // 機種で通信部品 (直結 / フロー制御) が変わるので持ち替え, 写真・文章の受け持ちも移す.
        ServiceTransport previous = radioController;
        radioController = AppSupport.getRadioCommander();
        // Handlers move only when the transport object has changed and the new one has none of its
        // own, so handlers already set on it are kept.
        if (previous != null && previous != radioController) {
            if (radioController.pendingJob == null) {
                radioController.pendingJob = previous.pendingJob;
            }
            if (radioController.sessionJob == null) {
                radioController.sessionJob = previous.sessionJob;
            }
        }
        // The menu is rebuilt before the reconnect and before showDefaultMenu, which also reads
        // radioInfoIndex.
        refreshMenu();
        if (reconnect) {
            new MainActivityAction(this, 3).invoke();
        }
        showDefaultMenu();
    }

    // ==========================================================
    // 接続状態の表示

    /** 接続状態の文字列を表示する. */
    public void showMessage(String message, boolean online) {
        // The text is stored on the application object, so it outlives this activity, and is also
        // shown as the action bar subtitle.
        RsMs1aApplication app = AppSupport.getApplicationInstance();
        app.connectionStatusText = message;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(message);
        }
    }

    /** サービスから届いた接続状態を表示し, 通知にも出す. */
    public void showConnectionStatus(String message, boolean online) {
        showMessage(message, online);
        // The same text is passed to requestPermissionFor after it is displayed.
        requestPermissionFor(message, online);
    }

    /** 初期化中ダイアログを閉じる. */
    public void hideLoading() {
        // Works whether or not the dialog exists or is showing. Clearing the field lets
        // writeCallsign and setFromRepeater run MainActivityRunnable again on the next write.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /** 接続後に無線機の状態を読み直す. */
    public void refreshRadioInfo() {
        // Only these two screens are rebuilt; any other screen stays as it is.
        if (currentMenu == MyMenu.DR_MODE || currentMenu == MyMenu.HAM_SETTING) {
            switchFragment(currentMenu);
        }
    }

    /** 通信サービスを止めてアプリを終える. */
    public void exitApp() {
        RsMs1aApplication app = AppSupport.getApplicationInstance();
        // The application is marked as stopping before the service is stopped and the task
        // removed.
        app.stopping = true;
        if (radioController != null) {
            radioController.stopService();
        }
        finishAndRemoveTask();
    }

    /** USB の許可が得られたら onGranted, 得られなければ onDenied を呼ぶ. */
    public void connect(Function0<Unit> onGranted, Function0<Unit> onDenied) {
        // Both this method and showNotification hand the same callbacks to
        // withNotificationPermission from the base class.
        withNotificationPermission(onGranted, onDenied);
    }

    /** 通知の許可を確かめてから処理を行う. */
    public void showNotification(Function0<Unit> onGranted, Function0<Unit> onDenied) {
        withNotificationPermission(onGranted, onDenied);
    }

    /** 受信データ解析用スレッドを用意する. */
    public void startAnalyzeThread() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Static entry point for callers that hold only the activity.
     */
    public static void startAnalyzeThread(MainActivity activity) {
        activity.startAnalyzeThread();
    }

    /** 自局コールサインを書き込んだあと, 前の画面に戻る. */
    public void handleBackPressed() {
        refreshFragment();
    }

    /** 戻るキーも同じく前の画面に戻る (受信履歴の詳細画面などは戻る先の積み重ねを持たない). */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity; it only rebuilds
        // the current screen or falls back to the default one.
        handleBackPressed();
    }

    /** 画面が前面にあって終了中でないか. */
    public boolean isActive() {
        // False while paused or once finishing has begun.
        return !inBackground && !isFinishing();
    }

    /** 通信サービスと結び付けられなかった. */
    public void onBindServiceFailed() {
        // Handled by the kind 2 receiver registered in onCreate, with the title and message
        // resource IDs as extras.
        Intent intent = new Intent("VIEW_MESSAGE_APP_DESTROY");
        intent.putExtra("TitleID", R.string.dialog_title_error);
        intent.putExtra("StringID", R.string.activity_main_set_usb_driver_text);
        sendBroadcast(intent);
    }

    // ==========================================================
    // 無線機へのコールサイン設定

    private void launch(kotlin.jvm.functions.Function2 block) {
        // Runs the block on the IO dispatcher in this activity's lifecycle scope, so the coroutine
        // is cancelled when the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, block);
    }

    private void writeCallsign(String name, String callsign, boolean isRepeater, CallsignActionListener listener) {
        // MainActivityRunnable kind 1 runs only while loadingDialog is null; hideLoading sets it
        // back to null once the work ends.
        if (loadingDialog == null) {
            new app.approot.tasks.MainActivityRunnable(this, 1).run();
        }
        launch(new DispatchCommandCoroutine(this, isRepeater, callsign, name, listener, null));
    }

    /** 受信履歴のコールサインを TO に設定する. */
    public void requestCallsignInfo(String name, String callsign, boolean isRepeater, CallsignActionListener listener) {
        writeCallsign(name, callsign, isRepeater, listener);
    }

    public void setToCallsign(String name, String callsign, boolean isRepeater, CallsignActionListener listener) {
        writeCallsign(name, callsign, isRepeater, listener);
    }

    public void showCallerInfo(String name, String caller, boolean isRepeater, Object fragment) {
        // The fragment is cast before writeCallsign is entered, so an object that is not a
        // CallsignActionListener throws ClassCastException before any write starts.
        writeCallsign(name, caller, isRepeater, (CallsignActionListener) fragment);
    }

    public void selectRepeater(String name, String callsign, boolean isRepeater, Object fragment) {
        writeCallsign(name, callsign, isRepeater, (CallsignActionListener) fragment);
    }

    public void startToSettingTask(String name, String callsign, boolean isRepeater, DrMainFragment fragment) {
        writeCallsign(name, callsign, isRepeater, (CallsignActionListener) fragment);
    }

    /** レピータの周波数・トーンなどを無線機に書き込む. */
    public void setFromRepeater(String toName, String repeaterName, String repeaterCs, String gatewayCs, String urCs,
                                String frequency, String offsetFreq, String mode, String dup, String tone,
                                String repeaterTone, Object fragment) {
        // Same guard as writeCallsign; the repeater fields are passed to the coroutine unchanged,
        // as strings.
        if (loadingDialog == null) {
            new app.approot.tasks.MainActivityRunnable(this, 1).run();
        }
        launch(new RepeaterCommandCoroutine(this, toName, repeaterName, repeaterCs, gatewayCs, urCs, frequency, offsetFreq,
                mode, dup, tone, repeaterTone, (CallsignActionListener) fragment, null));
    }

    // ==========================================================

    /** 受信中の受信履歴 (ElviVio) の行と, それに付ける写真受信の印. */
    public static final class RxRecord {
        public final app.radio.AppSettings settings = new app.radio.AppSettings();
        /**
         * Given to ElviVioRecorder in onCreate. dataManager and rxHandler refer to this one
         * record, so both see the same entry.
         */
        public final app.radio.HistoryEntry entry = new app.radio.HistoryEntry();
    }

    /** 写真の送受信の結果を画面へ知らせる. */
    public static final class PictureSendCallback implements PictureCallback {
        public final MainActivity activity;

        public PictureSendCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSlowDataReceived() {
            // Slow data arriving recreates the analysis executor if it has been shut down.
            activity.startAnalyzeThread();
        }

        @Override
        public void onReceivePicture(PictureManager.PictureBlock block) {
            // The intent carries only the action, with no data from the block.
            Intent intent = new Intent("co.jp.brisarix.rs_ms1a.approot.picture.recieve");
            broadcast(intent.getAction(), intent);
        }

        @Override
        public void onReceiveExtraInfo(PictureManager.PictureInfo info) {
            Intent intent = new Intent("co.jp.brisarix.rs_ms1a.approot.picture_extra_info.recieve");
            broadcast(intent.getAction(), intent);
        }

        @Override
        public void onSendFailed(PictureManager.PictureSource source, TransportManager.SEND_CMD_RESULT result) {
            // Results whose enum name starts with TIMEOUT go to the timeout action and all others
            // to the error action. The ordinal extra lets receivers map back to the result
            // constant.
            Intent intent = new Intent(result.name().startsWith("TIMEOUT")
                    ? "co.jp.brisarix.rs_ms1a.approot.picture.send.timeout" : "co.jp.brisarix.rs_ms1a.approot.picture.send.error");
            intent.putExtra("result", result.ordinal());
            broadcast(intent.getAction(), intent);
        }

        @Override
        public void broadcast(String action, Intent intent) {
            intent.setAction(action);
            // Restricting the broadcast to this package means only the app's own receivers get it.
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
        }
    }
}
