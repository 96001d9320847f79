package app.dialog;

import app.accessibility.CommandTask;
import app.accessibility.NodeInfo;
import app.accessibility.NodeProviderBridge;

import app.callbacks.ConfirmClickListener;
import app.callbacks.PermissionCallback;

import app.command.CommandResult;

import app.content.ContentInfoAccess;
import app.content.ContentInfoBuilder;
import app.content.Payload;

import app.coroutines.AppScope;
import app.coroutines.CoroutineName;
import app.coroutines.Dispatchers;
import app.coroutines.Job;

import app.db.ElviVioRepository;

import app.edittext.EditTextHelper;

import app.functions.Function0;
import app.functions.Function1;

import app.internal.ClassReference;
import app.internal.Reflection;

import app.menu.MenuCallback;
import app.menu.MenuModel;
import app.menu.PresenterCallback;
import app.menu.SubMenuModel;

import app.radio.ChannelSettings;

import app.receive.ReceiveCommandTask;

import app.runtime.ViewModelProviderImpl;

import app.scheduling.DefaultScheduler;

import app.settings.CallsignClickListener;
import app.settings.SettingsClickListener;

import app.splash.ContentInfoApi;
import app.splash.SplashAttributes;

import app.textview.TextViewHelper;

import app.viewmodel.EmptyCreationExtras;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.K_2;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.Y0_2;
import androidx.appcompat.widget.a0_2;
import androidx.appcompat.widget.c1;
import androidx.appcompat.widget.m_2;
import androidx.appcompat.widget.q_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.W_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.SplashActivity;
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One class serving many unrelated roles, chosen by kind; each method casts target to the type its
 * role needs, so calling a method for another role throws ClassCastException.
 */
public class DialogDelegate
        implements PermissionCallback,
                  ContentInfoBuilder,
                  ContentInfoAccess,
                  CommandTask,
                  PresenterCallback,
                  MenuCallback,
                  a0_2,
                  androidx.profileinstaller.e_2,
                  com.google.android.material.button.a_2 {

    // ── field ────────────────────────────────────────────────────────────────
    // Selects which role this instance plays; the type of target depends on it.
    public final int kind;
    /**
     * Set by the constructors; its type is fixed by kind (ProgressDialog for 1, Activity for 12,
     * ContentInfo for 6, ContentInfo.Builder for 5, and so on).
     */
    public Object target;

    // ── constructors ─────────────────────────────────────────────────────────
    public DialogDelegate(int kind) {
        this.kind = kind;
    }

    public DialogDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public DialogDelegate(Context context) {
        // Role 1: the progress-dialog methods cast target to ProgressDialog.
        this(1, new ProgressDialog(context));
    }

    public DialogDelegate(Context context, WindowManager manager) {
        // Role 12: target is the Activity passed in; manager is not kept.
        this(12);
        target = null;
        target = (Activity) context;
    }

    public DialogDelegate(ViewModelStore store, W_2 factory) {
        // Role 24: wraps the store and factory with empty creation extras for getViewModel.
        this(24, new ViewModelProviderImpl(store, factory, EmptyCreationExtras.INSTANCE));
    }

    public DialogDelegate(TextView view) {
        this(17, new TextViewHelper(view));
    }

    public DialogDelegate(EditText text) {
        this(16, new EditTextHelper(text));
    }

    public DialogDelegate() {
        this(7);
        // Role 7 passes itself to the bridge, so the bridge can call back into this instance.
        target = new NodeProviderBridge(this);
    }

    public DialogDelegate(ContentInfo info) {
        this(6, info);
    }

    public DialogDelegate(SettingsClickListener listener, ElviVioRepository repository) {
        // Role 3 keeps only the listener; the repository is reached through static calls.
        this(3, listener);
    }

    public DialogDelegate(ClipData data, int flags) {
        // Role 5: target is a ContentInfo.Builder that build, setFlags, setExtras and setLinkUri
        // work on.
        this(5, ContentInfoApi.newBuilder(data, flags));
    }

    // ── methods ───────────────────────────────────────────────────────────────
    public ViewModel getViewModel(Class modelClass) {
        // Derives the provider key from the class name, e.g. a non-primitive array becomes
        // "kotlin.Array", an int array the mapped primitive name plus "Array".
        ClassReference classReference = Reflection.getOrCreateKotlinClass(modelClass);
        Class jClass = classReference.jClass;
        boolean anonymousClass = jClass.isAnonymousClass();
        String canonicalName = null;
        // Local and anonymous classes get no name, so they reach the exception below.
        if (!anonymousClass && !jClass.isLocalClass()) {
            boolean array = jClass.isArray();
            HashMap fqNames = ClassReference.classFqNames;
            if (array) {
                Class componentType = jClass.getComponentType();
                if (componentType.isPrimitive()) {
                    String primitiveName = (String) fqNames.get(componentType.getName());
                    if (primitiveName != null) {
                        // Applies only when the component type has an entry in classFqNames;
                        // otherwise the generic array name is used.
                        canonicalName = primitiveName.concat("Array");
                    }
                }
                if (canonicalName == null) {
                    canonicalName = "kotlin.Array";
                }
            } else {
                // A mapped name takes precedence over the Java canonical name.
                canonicalName = (String) fqNames.get(jClass.getName());
                if (canonicalName == null) {
                    canonicalName = jClass.getCanonicalName();
                }
            }
        }
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // Two calls with the same class produce the same key, so they share one ViewModel
        // instance.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName);
        return ((ViewModelProviderImpl) target).getViewModel(classReference, key);
    }

    @Override
    public boolean e(View v) {
        DrawerLayout drawer = (DrawerLayout) target;
        // Returns false when the view fails the drawer check or drawer.h(v) returns 2; b is called
        // only otherwise.
        if (!DrawerLayout.m(v) || drawer.h(v) == 2) {
            return false;
        }
        drawer.b(v);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
        ActionMenuView actionMenuView = (ActionMenuView) target;
        q_2 listener = actionMenuView.A;
        if (listener == null) {
            return false;
        }
        Toolbar toolbar = ((Y0_2) listener).a;
        boolean z = false;
        // The toolbar's own handler is asked first; the presenter is used only when it declines.
        if (toolbar.G.a(menuItem)) {
            z = true;
        } else {
            c1 menuPresenter = toolbar.I;
            if (menuPresenter != null) {
                z = ((K_2) menuPresenter).a.b.a.onMenuItemSelected(0, menuItem);
            }
        }
        if (z) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onOpenSubMenu(MenuModel menu) {
        m_2 presenter = (m_2) target;
        // Opening the presenter's own menu c is not forwarded and returns false.
        if (menu != presenter.c) {
            SubMenuModel subMenu = (SubMenuModel) menu;
            // Throws NullPointerException when the submenu has no item.
            subMenu.item.getClass();
            PresenterCallback callback = presenter.e;
            return callback != null && callback.onOpenSubMenu(menu);
        }
        return false;
    }

    public CommandResult receiveCommand(CommandResult result) {
        DefaultScheduler scheduler = Dispatchers.DEFAULT;
        CoroutineName name = new CoroutineName("CmdReceive");
        // Blocks the calling thread until the receive task finishes on the default dispatcher, so
        // it must not be called from the UI thread.
        return (CommandResult) AppScope.runBlocking(android.support.v4.media.session.a_2.N(scheduler, name), new ReceiveCommandTask(this, result, null));
    }

    public void disableCancel() {
        ((ProgressDialog) target).setCancelable(false);
    }

    public void setProgressMessage(String message) {
        ((ProgressDialog) target).setMessage(message);
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    public NodeInfo createNodeInfo(int virtualViewId) {
        return null;
    }

    public NodeInfo findFocusedNode(int focus) {
        return null;
    }

    @Override
    public void l(int i) {
    }

    @Override
    public void k(int i) {
    }

    public void applyWindowTheme(final Resources.Theme theme, final TypedValue typedValue) {
        // Applies the theme only when the attribute resolves to a non-zero resource id.
        if (theme.resolveAttribute(SplashAttributes.postSplashScreenTheme, typedValue, true)) {
            int id = typedValue.resourceId;
            if (id != 0) {
                ((SplashActivity) target).setTheme(id);
            }
        }
    }

    public void setSpinnerStyle() {
        ((ProgressDialog) target).setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    // Shows the progress dialog while the block runs, then calls function0 if given.
    public Job launchInScope(final FragmentActivity activity, final Function1 function1, final Function0 function0) {
        // Progress work runs on the default dispatcher and is bound to the activity's lifecycle
        // scope, so it ends with the activity.
        return AppScope.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.DEFAULT, new ProgressTaskCoroutine(activity, function0, this, function1, null), 2);
    }

    public void launchTask(FragmentActivity activity, Function1 function1) {
        launchInScope(activity, function1, null);
    }

    public void showDialog(Context context) {
        Dialog current = (Dialog) target;
        // A dialog still showing is dismissed first so only one loading dialog remains; target is
        // then replaced with the new Dialog.
        if (current != null && current.isShowing()) {
            ((Dialog) target).dismiss();
        }
        Dialog dialog = new Dialog(context);
        target = dialog;
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Dialog) target).setContentView(co.jp.brisarix.rs_ms1a.R.layout.loading_dialog);
        ((Dialog) target).setCancelable(false);
        ((Dialog) target).show();
    }

    public void dismissProgress() {
        ((ProgressDialog) target).dismiss();
    }

    @Override
    public void f(int i, Serializable serializable) {
        // For codes 6 to 8 the serializable is cast to Throwable; any other type throws
        // ClassCastException.
        if (i == 6 || i == 7 || i == 8) {
            Throwable th = (Throwable) serializable;
        }
        ((ProfileInstallReceiver) target).setResultCode(i);
    }

    public void prepareSplashTheme() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = ((SplashActivity) target).getTheme();
        // Each lookup overwrites typedValue, so only the last resolution reaches applyWindowTheme.
        theme.resolveAttribute(SplashAttributes.windowSplashScreenBackground, typedValue, true);
        if (theme.resolveAttribute(SplashAttributes.windowSplashScreenAnimatedIcon, typedValue, true)) {
            theme.getDrawable(typedValue.resourceId);
        }
        theme.resolveAttribute(SplashAttributes.splashScreenIconSize, typedValue, true);
        applyWindowTheme(theme, typedValue);
    }

    public void showReSelectDialog() {
        OfflineMapFragment fragment = (OfflineMapFragment) target;
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(fragment.s());
        alertDialogBuilder.confirmListener = new ConfirmClickListener(5, fragment);
        Dialog dialog = fragment.reSelectDialog;
        // Shows the dialog only when none is showing, so repeated calls do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            String title = fragment.getString(co.jp.brisarix.rs_ms1a.R.string.map_dlg_title_re_select);
            String msg = fragment.getString(co.jp.brisarix.rs_ms1a.R.string.map_dlg_msg_re_select);
            (fragment.reSelectDialog = alertDialogBuilder.createDialog(title, msg, false, true, true, null, null)).show();
        }
    }

    public void showInputDialog() {
        RsMs1aApplication application = RsMs1aApplication.instance;
        AppSupport.getApplicationInstance();
        Activity activity = (Activity) target;
        LinearLayout customView = (LinearLayout) activity.getLayoutInflater().inflate(co.jp.brisarix.rs_ms1a.R.layout.settings_callsign_dialog, null);
        EditText etCallsign = customView.findViewById(co.jp.brisarix.rs_ms1a.R.id.et_import_name);
        // Pre-fills the field with the current memory name.
        etCallsign.setText(ChannelSettings.getInstance().memoryName);
        String title = activity.getString(co.jp.brisarix.rs_ms1a.R.string.dialog_memory_name_edit_msg);
        String msg = activity.getString(co.jp.brisarix.rs_ms1a.R.string.dialog_memory_name_invalid);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.confirmListener = null;
        alertDialogBuilder.cancelListener = null;
        TextView tvHelp = customView.findViewById(co.jp.brisarix.rs_ms1a.R.id.tv_settings_import_export_help);
        if (tvHelp != null) {
            tvHelp.setVisibility(View.GONE);
        }
        AlertDialog dialog = alertDialogBuilder.createViewDialog(title, customView, true, msg, null);
        // Opens the keyboard when the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // Replace the positive button's default handling.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CallsignClickListener(this, etCallsign, dialog, 1));
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoApi.setLinkUri((ContentInfo.Builder) target, uri);
    }

    public boolean onExtraResult(int requestCode, int resultCode, Bundle data) {
        return false;
    }

    @Override
    public void p(int i, float f) {
    }

    /**
     * Writes one column on every row of ApplicationSettings; true is stored as 1, false as 0.
     * Returns false on any exception, and the transaction then rolls back.
     */
    public boolean saveBoolSetting(String key, boolean value) {
        SQLiteDatabase db = null;
        try {
            RsMs1aApplication application = (RsMs1aApplication) target;
            db = AppDatabaseHelper.getInstance(application).getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValu = new ContentValues();
            contentValu.put(key, value ? 1 : 0);
            db.update("ApplicationSettings", contentValu, null, null);
            contentValu.clear();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                // Commits only when setTransactionSuccessful was reached; otherwise it rolls back.
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * Same pattern as saveBoolSetting; note the value comes before the key here.
     */
    public boolean saveIntSetting(int value, String key) {
        SQLiteDatabase db = null;
        try {
            RsMs1aApplication application = (RsMs1aApplication) target;
            db = AppDatabaseHelper.getInstance(application).getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValu = new ContentValues();
            contentValu.put(key, value);
            db.update("ApplicationSettings", contentValu, null, null);
            contentValu.clear();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * Same pattern as saveBoolSetting, with the column name first.
     */
    public boolean saveStringSetting(String name, String value) {
        SQLiteDatabase db = null;
        try {
            RsMs1aApplication application = (RsMs1aApplication) target;
            db = AppDatabaseHelper.getInstance(application).getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValu = new ContentValues();
            contentValu.put(name, value);
            db.update("ApplicationSettings", contentValu, null, null);
            contentValu.clear();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return true;
    }

    @Override
    public void onCancel() {
        SettingsClickListener listener = (SettingsClickListener) target;
        // On cancel the switch is reset to the stored value, undoing the user's toggle.
        listener.fragment.elviVioLogSwitch.setChecked(ElviVioRepository.isElviVioLogEnabled());
    }

    @Override
    public void onMenuModeChange(final MenuModel menu) {
        MenuCallback listener = ((ActionMenuView) target).v;
        if (listener != null) {
            listener.onMenuModeChange(menu);
        }
    }

    @Override
    public void onConfirm() {
        // Confirming flips the stored flag, then syncs the switch to it.
        ElviVioRepository.setElviVioLogEnabled(!ElviVioRepository.isElviVioLogEnabled());
        SettingsClickListener listener = (SettingsClickListener) target;
        listener.fragment.elviVioLogSwitch.setChecked(ElviVioRepository.isElviVioLogEnabled());
    }

    @Override
    public void onCloseMenu(MenuModel menu, boolean z) {
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }
        PresenterCallback callback = ((m_2) target).e;
        if (callback != null) {
            callback.onCloseMenu(menu, z);
        }
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public int getSource() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public Payload build() {
        // Wraps the built ContentInfo in a new role 6 delegate.
        return new Payload(new DialogDelegate(((ContentInfo.Builder) target).build()));
    }

    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) target;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 6:
                return "ContentInfoCompat{" + ((ContentInfo) target) + "}";
            case 11:
                // Role 11 holds an Integer that may still be null.
                return "NotNullProperty(" + ((Integer) target != null ? "value=" + (Integer) target : "value not initialized yet") + ')';
            default:
                return super.toString();
        }
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoApi.setExtras((ContentInfo.Builder) target, bundle);
    }

    @Override
    public void setFlags(int i) {
        ContentInfoApi.setFlags((ContentInfo.Builder) target, i);
    }
}
