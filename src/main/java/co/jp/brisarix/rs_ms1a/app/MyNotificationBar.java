/*
 * Builds, posts, updates and cancels status-bar notifications for a communication service and for
 * three kinds of received content, and sends two broadcast intents about that service. The Type
 * enum holds each kind's constants: notification id, tag, group, channel, icon, category,
 * priority, and light and vibration flags. Priority pairs a channel importance with a legacy
 * builder priority. createChannel registers a Type's group and channel, and createBuilder gives
 * createServiceNotification, showNotification and updateServiceNotification a shared base builder.
 * initIcons must run before the service methods, because until then both static icon fields hold
 * 0. Exceptions are caught and their message is discarded.
 */
package co.jp.brisarix.rs_ms1a.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;

/**
 * システムバーの通知を管理するクラス。
 *
 */
public class MyNotificationBar {

    /* Fields */

    /** 通信サービスオフライン時のアイコン */
    private static int iconOffline;

    /** 通信サービスオンライン時のアイコン */
    private static int iconOnline;

    /* Methods */


    /**
     * サービス起動時に設定する前置き通知を返す。
     */
    public static Notification createServiceNotification(final Context context) {
        // Stays null if the builder cannot be made or built; a null builder from createBuilder
        // throws on the next call, and the catch below turns that into a null result.
        Notification notification;
        try {
            // ビルダーを取得。
            NotificationCompat.Builder builder = MyNotificationBar.createBuilder(context, Type.ComService);
            // The service notification is ongoing and starts with the offline icon;
            // updateServiceNotification later swaps in the online icon under the same notification
            // id.
            builder.setOngoing(true)
                   .setSmallIcon(MyNotificationBar.iconOffline);
            // 戻り値を生成。
            notification = builder.build();
        }
        catch (Exception e) {
            e.getMessage();
            notification = null;
        }
        // Callers get null rather than an exception when building fails.
        return notification;
    }

    /**
     * 通知アイコンを初期化する。
     */
    public static void initIcons() {
        // These are compile-time resource ids, so repeated calls are harmless; before the first
        // call both fields are 0.
        MyNotificationBar.iconOffline = R.drawable.notification_icon_offline;
        MyNotificationBar.iconOnline = R.drawable.notification_icon_online;
    }

    /**
     * 通知チャンネルを作成する。
     * @param context コンテキスト。
     * @param type 通知の種別。
     */
    public static void createChannel(final Context context, final Type type) {

        // enum、リソース、コンテキストから各フィールドを取得。
        String groupId = type.groupId;
        // These lookups run before the try below, so a missing resource id throws to the caller
        // instead of being swallowed.
        String groupTitle = context.getResources().getString(type.groupTitleRes);
        String channelId = type.channelId;
        String channelName = type.getName(context);
        // Every current Type uses Priority.LOW, so each channel is created with IMPORTANCE_LOW.
        int importance = type.priority.importance;
        String description = context.getResources().getString(type.descriptionRes);
        boolean lightsEnabled = type.lightsEnabled;
        // The Type constructor always stores 0 here, so the setLightColor branch below is skipped
        // for every current type.
        int lightColor = type.lightColor;
        boolean vibrationEnabled = type.vibrationEnabled;

        // Channels and groups exist only from API level 26, so on older devices this method does
        // nothing.
        try {
            // バージョンが26以降ならば…
            if (Build.VERSION.SDK_INT >= 26) {
                // This inner try lets channel creation continue even if registering the group
                // fails.
                try {
                    // グループ名が取得できてバージョンが26以降ならば…
                    if (null != groupId && Build.VERSION.SDK_INT >= 26) {
                        // 通知グループを作成・登録。
                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The assert is checked only when assertions are enabled; otherwise a null
                        // manager throws at the next call and lands in the catch below.
                        assert manager != null;
                        manager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupTitle));
                    }
                }
                catch (Exception e) {
                    e.getMessage();
                }

                // NotificationManagerを取得。
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                assert manager != null;
                // 通知チャンネルを作成・登録。
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                // Every current Type has a non-null groupId, so each channel joins a group;
                // ComService uses the service group and the three message types share the notify
                // group.
                if (null != groupId) {
                    channel.setGroup(groupId);
                }
                // With VISIBILITY_PRIVATE the lock screen shows that a notification exists but
                // hides its content.
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                if (null != description) {
                    channel.setDescription(description);
                }
                // ComService turns lights and vibration off; PictureReceived, TextReceived and
                // DvReceived turn both on.
                channel.enableLights(lightsEnabled);
                if (lightsEnabled && 0 != lightColor) {
                    channel.setLightColor(lightColor);
                }
                channel.enableVibration(vibrationEnabled);
                // If a channel with this id already exists, the system keeps the settings the user
                // may have changed, such as importance, so altering Type values may not affect
                // installed devices.
                manager.createNotificationChannel(channel);
            }
        }
        catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 通知を表示する。
     *
     * @param context The {@link Context}.
     * @param type 通知の種別。
     * @param string 表示する文字列。
     */
    public static void showNotification(final Context context,
                                        final Type type,
                                        final String string) {
        // Any failure, including a null builder or a null NotificationManager, is swallowed and
        // nothing is shown.
        try {

            // ビルダーを取得。
            NotificationCompat.Builder builder = createBuilder(context, type);

            // プロパティを設定。
            builder.setOngoing(false) // 常駐させない。
                   .setAutoCancel(true) // 端末バーをタッチで通知を消すフラグを設定する。
                   .setSmallIcon(type.iconRes)
                   .setContentText(string);

            // 通知が来た瞬間にポップアップ表示して端末バーに表示されるメッセージを設定。
            builder.setTicker(string);

            // 戻り値を生成。
            Notification notification = builder.build();

            // 送信。
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The three message types share id 3561 but have different tags, so tag plus id keeps
            // one notification per type; a second TextReceived replaces the first, but it does not
            // replace a PictureReceived.
            manager.notify(type.tag, type.notificationId, notification);
        }
        catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 通信サービスの通知を更新する。
     * @param context コンテキスト。
     * @param isOnline オンライン時のアイコンを使うか否か。
     * @param string 表示する文字列。
     */
    public static void updateServiceNotification(final Context context,
                                                 final boolean isOnline,
                                                 final String string) {

        try {

            // 取得。
            boolean doCancelOnDestroy = RsMs1aApplication.getSetting().isCancelOnDestroy();

            // The outer try covers reading the setting; this inner one covers building and
            // sending.
            try {
                // ログ用文字列。
                String String = "サービスの通知を更新 : " + isOnline + ", " + string + ", " + doCancelOnDestroy;

                // 停止中の場合は通知を更新しない。
                if (RsMs1aApplication.isStopping()) {
                    // While the application is stopping, neither the stored status text nor the
                    // notification changes.
                    return;
                }

                // 通信状態を保持。
                RsMs1aApplication.getInstance().connectionStatusText = string;

                // ビルダーの取得。
                NotificationCompat.Builder builder = createBuilder(context, Type.ComService);

                // プロパティを設定。
                builder.setSmallIcon(
                        isOnline
                                ? MyNotificationBar.iconOnline
                                : MyNotificationBar.iconOffline);
                // A null string leaves the content text unset, although the null has already been
                // stored as the connection status text above.
                if (null != string) {
                    builder.setContentText(string);
                }
                // The notification is made ongoing only when the setting asks for it; otherwise
                // the builder's default of not ongoing lets the user dismiss it.
                if (doCancelOnDestroy) {
                    builder.setOngoing(true);
                }
                // 戻り値を生成。
                Notification notification = builder.build();

                    // 送信。
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // It posts with id 3560 and no tag, the same key that
                    // cancelServiceNotification cancels, so each update replaces the previous
                    // service notification.
                    manager.notify(Type.ComService.notificationId, notification);
            }
            catch (Exception e) {
                e.getMessage();
            }
        }
        catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 前置き通知の表示・非表示を行うよう通知を送信する。
     *
     * @param show If true 表示。
     * @param stringRes The string resource id to display.
     */
    public static void sendUpdateServiceBroadcast(final boolean show, final int stringRes) {
        // ログ用文字列。
        String string0 = "sendUpdateServiceNotificationBroadcast(boolean = " + show + ", int = " + stringRes + ")";

        // Intentを生成。
        Intent intent = new Intent("co.jp.rs_ms1a.service.start.connection");
        // Both extras go under these literal keys, and the action string must match exactly, so
        // any receiver has to use the same strings.
        intent.putExtra("intent_key_boolean_flag", show);
        intent.putExtra("intent_key_resource_id", stringRes);

        // send送信。
        ApplicationUtils.getAppContext().sendBroadcast(intent);
    }

    /**
     * 引数のタイプからビルダーを生成して返す。
     *
     * @param type Enum = {ComService, PictureReceived, TextReceived, DvReceived}
     * @return The {@link NotificationCompat.Builder}.
     */
    private static NotificationCompat.Builder createBuilder(final Context context,
                                                            final Type type) {
        // コンテキストからリソースを取得。
        String appName = context.getResources().getString(R.string.common_app_name);

        // enumのフィールドからデータを取得。
        String channelId = type.channelId;
        String groupId = type.groupId;
        String channelName = type.getName(context);

        // ビルダーを生成して返す。
        NotificationCompat.Builder builder;

        // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is passed.
        // Request code 0 with the same target intent reuses one PendingIntent for every
        // notification.
        try {
            // MainActivityを設定するPendingIntentを取得。
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
            // nullの場合は何もしないIntentを設定。
            if (null == pendingIntent) {
                // The fallback wraps an empty Intent, so tapping the notification opens nothing.
                pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            }

            // ビルダー生成。
            builder = new NotificationCompat.Builder(context, channelId);
            // setPriority matters only below API level 26; from 26 the channel's importance set in
            // createChannel governs instead. For Priority.LOW this is PRIORITY_LOW.
            builder
                    // バーション8.0以下にも適応するようにPriorityを設定。
                    .setPriority(type.priority.priorityLevel)
                    // カテゴリを設定。
                    .setCategory(type.category)
                    // 彩度を上げる。
                    .setColorized(true);

            // 基本メッセージ。
            builder.setContentTitle(appName);

            // 代表プロパティを設定する。
            if (null != groupId) {
                // A shared group key lets the system bundle notifications; the three message types
                // share one group.
                builder.setGroup(groupId);
            }
            // pendingIntent can only be null here if the fallback also returned null, and then
            // tapping does nothing.
            if (null != pendingIntent) {
                builder.setContentIntent(pendingIntent);
            }
        }
        catch (Exception e) {
            e.getMessage();
            // Each caller invokes a method on the builder inside its own try, so a null here ends
            // in that caller's catch.
            builder = null;
        }
        return builder;
    }

    /**
     * 通信サービス削除を通知する。
     *
     */
    public static void sendDestroyBroadcast() {
        // Intentを生成。
        Intent intent = new Intent("co.jp.rs_ms1a.service.start.connection.destroy");
        // send送信。
        ApplicationUtils.getAppContext().sendBroadcast(intent);
    }

    /**
     * 通知を消す（現在は通信サービス用アイコン）。
     * @param context コンテキスト。
     */
    public static void cancelServiceNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager) {
            // cancel with an id and no tag removes only the untagged notification 3560; the tagged
            // notifications from showNotification are left alone.
            manager.cancel(Type.ComService.notificationId);
        }
    }

    /* Inner Classes */

    /**
     * 通知の種別を規定する。
     */
    public enum Type {
        /**
         * The constructor takes notificationId first and tag second, which is not the order in
         * which the fields are declared. ComService's iconRes argument is a string resource id,
         * and the service methods use the static icon fields instead.
         */
        ComService (
                3560,
                "notify_com_service",
                R.string.notification_group_service_title,
                "co.jp.brisarix.rs_ms1a.group.service",
                R.string.notification_service_title,
                "co.jp.brisarix.rs_ms1a.service",
                R.string.notification_none,
                NotificationCompat.CATEGORY_SERVICE,
                R.string.notification_service_description,
                Priority.LOW,
                false,
                false),
        /**
         * PictureReceived, TextReceived and DvReceived share id 3561 and one group but have
         * distinct tags and channel ids, so users can configure each channel separately.
         */
        PictureReceived (
                3561,
                "notify_pic_received",
                R.string.notification_group_notify_title,
                "co.jp.brisarix.rs_ms1a.group.notify",
                R.string.notification_picture_title,
                "co.jp.brisarix.rs_ms1a.ch00.pic",
                R.drawable.a_04_01_00_05,
                NotificationCompat.CATEGORY_MESSAGE,
                R.string.notification_picture_description,
                Priority.LOW,
                true,
                true),
        TextReceived (
                3561,
                "notify_text_received",
                R.string.notification_group_notify_title,
                "co.jp.brisarix.rs_ms1a.group.notify",
                R.string.notification_text_title,
                "co.jp.brisarix.rs_ms1a.ch10.text",
                R.drawable.a_04_01_00_04,
                NotificationCompat.CATEGORY_MESSAGE,
                R.string.notification_text_description,
                Priority.LOW,
                true,
                true),
        DvReceived (
                3561,
                "notify_dv_received",
                R.string.notification_group_notify_title,
                "co.jp.brisarix.rs_ms1a.group.notify",
                R.string.notification_history_title,
                "co.jp.brisarix.rs_ms1a.ch20.history",
                R.drawable.a_04_01_00_06,
                NotificationCompat.CATEGORY_MESSAGE,
            R.string.notification_history_description,
                Priority.LOW,
                true,
                true);

        /* Fields */

        /** タグ */
        final String tag;

        /** 通知ID */
        public final int notificationId;

        /** グループタイトルのリソースID。 */
        final int groupTitleRes;

        /** グループID */
        final String groupId;

        /** 通知チャンネル名のリソースID */
        private final int nameRes;

        /** 通知チャンネルID */
        final String channelId;

        /** アイコンのリソースID */
        final int iconRes;

        /** 通知カテゴリ */
        final String category;

        /** 通知チャンネルの説明リソースID */
        final int descriptionRes;

        /** プライオリティ */
        final Priority priority;

        /** LEDライトを有効にするかどうかのフラグ */
        final boolean lightsEnabled;

        /** LEDライトの色 */
        final int lightColor;

        /** 振動を有効にするかどうかのフラグ */
        final boolean vibrationEnabled;

        /* Constructor */

        Type(int notificationId,
             String tag,
             int groupTitleRes,
             String groupId,
             int nameRes,
             String channelId,
             int iconRes,
             String category,
             int descriptionRes,
             Priority priority,
             boolean lightsEnabled,
             boolean vibrationEnabled) {
            // Each field is stored once and never changed, so every constant is fixed for the life
            // of the process.
            this.notificationId = notificationId;
            this.tag = tag;
            this.groupTitleRes = groupTitleRes;
            this.groupId = groupId;
            this.nameRes = nameRes;
            this.channelId = channelId;
            this.iconRes = iconRes;
            this.category = category;
            this.descriptionRes = descriptionRes;
            this.priority = priority;
            this.lightsEnabled = lightsEnabled;
            // The constructor takes no light colour, so it is 0 for every constant.
            this.lightColor = 0;
            this.vibrationEnabled = vibrationEnabled;
        }

        /* Methods */

        /**
         * 通知チャンネル名を返す。
         *
         * @param context コンテキスト。
         * @return 通知チャンネル名。
         */
        public final String getName(Context context){
            // The name is resolved on each call from the given context, so it follows that
            // context's current locale rather than being cached.
            return context.getResources().getString(nameRes);
        }
    }

    /**
     * プライオリティを規定する。
     */
    enum Priority {

        /** 何もしない */
        NONE(NotificationManager.IMPORTANCE_NONE, Notification.PRIORITY_LOW - 1),
        /** ステータスバーには出ず、音やバイブなし */
        MIN(NotificationManager.IMPORTANCE_MIN, Notification.PRIORITY_LOW - 1),
        /** ステータスバーには出るが、音やバイブなし */
        LOW(NotificationManager.IMPORTANCE_LOW, Notification.PRIORITY_LOW),
        /** ステータスバーに出て、音やバイブは出るが、ヘッドアップ通知（画面上部にひょっこり出る通知）は出ない */
        DEFAULT(NotificationManager.IMPORTANCE_DEFAULT, Notification.PRIORITY_DEFAULT),
        /** ステータスバーに出て音やバイブも出て、ヘッドアップ通知も出る */
        HIGH(NotificationManager.IMPORTANCE_HIGH, Notification.PRIORITY_HIGH),
        /** ステータスバーに出る上に音やバイブが出て、画面全体を覆うようなヘッドアップ通知が出る */
        MAX(NotificationManager.IMPORTANCE_MAX, Notification.PRIORITY_MAX);

        /** importance */
        final int importance;

        /** プライオリティレベル */
        final int priorityLevel;

        /* Constructor */

        /**
         * コンストラクタ。
         *
         * @param importance 通知チャンネルの importance。
         * @param priorityLevel プライオリティレベル。
         */
        Priority(int importance, int priorityLevel) {
            // importance feeds NotificationChannel on API level 26 and above, and priorityLevel
            // feeds the builder's setPriority on older versions. NONE and MIN both get
            // PRIORITY_LOW - 1, which is -2, the value of PRIORITY_MIN.
            this.importance = importance;
            this.priorityLevel = priorityLevel;
        }

    }
}
