package app.tasks;

import app.actionmode.ActionModeHandle;
import app.tasks.Callback;
import app.approot.tasks.MainActivityDialogClickListener;
import app.callbacks.DispatchReceiver;
import app.callbacks.PermissionCallback;
import app.callbacks.RadioDataUtils;
import app.compat.InsetValue;
import app.constraints.ConstraintInfo;
import app.constraints.ConstraintSetLoader;
import app.constraints.CustomAttributeParser;
import app.db.ElviVioRepository;
import app.dialog.DialogDelegate;
import app.emoji.EmojiEditableFactory;
import app.emoji.EmojiTextWatcher;
import app.export.OnItemClickDispatcher;
import app.kit.AnimationState;
import app.kit.AnimatorCompat;
import app.kit.ConnectionManager;
import app.kit.ContentInserter;
import app.kit.InsetsSnapshot;
import app.kit.SpanApplier;
import app.menu.MenuModel;
import app.pairing.PairedDeviceAdapter;
import app.pairing.PairingCancelListener;
import app.picture.DeferredTask;
import app.picture.PictureResult;
import app.settings.TaskRunnable;
import app.sheet.SheetInsetsConfig;
import app.elvivio.TextEventListener;
import kotlin.Pair;
import app.viewfinder.ViewFinder;

import text.span.GlyphSpan;
import text.span.ImageTile;
import text.span.SpanInfo;
import text.span.SpannableHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.E;
import androidx.appcompat.app.t_2;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import co.jp.brisarix.library.extension.BluetoothDeviceKt;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.UpdateActivity;
import co.jp.brisarix.rs_ms1a.picturetransfer.DialogTextSizeListener;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One class carries several unrelated behaviours, chosen by type. The meaning of host and target
 * depends on which constructor set them, and every cast below assumes the constructor matched the
 * type being used.
 */
public final class PairedDevicePicker implements PermissionCallback {
    // Selects which of the merged behaviours this instance provides.
    public final int type;
    public Object host;
    public Object target;

    /**
     * The flag is ignored, and host and target stay null until a later method fills them.
     */
    public PairedDevicePicker(int i, boolean z) {
        this.type = i;
    }

    public PairedDevicePicker(FragmentActivity activity, int i) {
        this.type = i;
        this.target = activity;
    }

    public PairedDevicePicker(Object obj, int i, Object obj2) {
        this.type = i;
        this.target = obj;
        this.host = obj2;
    }

    /**
     * Type 14 gets two scratch Rects. Every other type, 15 included, gets a DispatchReceiver bound
     * to this, which registerCommandReceiver later casts host back to.
     */
    public PairedDevicePicker(int i) {
        this.type = i;
        switch (i) {
            case 14:
                this.target = new Rect();
                this.host = new Rect();
                return;
            case 15:
            default:
                this.host = new DispatchReceiver(1, this);
                return;
        }
    }

    /**
     * The second callback may be null, since onNegative checks for it. The first is invoked
     * unchecked by onPositive.
     */
    public PairedDevicePicker(Function0<Unit> function0, Function0<Unit> function02) {
        this.type = 1;
        this.target = (Lambda) function0;
        this.host = (Lambda) function02;
    }

    /**
     * The two lists are read in parallel, sized by the first. A shorter second list throws, a
     * longer one has its extra entries ignored, and null elements fail on unboxing.
     */
    public PairedDevicePicker(ArrayList arrayList, ArrayList arrayList2) {
        this.type = 0;
        int size = arrayList.size();
        this.target = new int[size];
        this.host = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.target)[i] = ((Integer) arrayList.get(i)).intValue();
            ((float[]) this.host)[i] = ((Float) arrayList2.get(i)).floatValue();
        }
    }

    /**
     * Two values are placed at the ends of the 0..1 range, for example (a, b) pairs with positions
     * {0, 1}.
     */
    public PairedDevicePicker(int i, int i2) {
        this.type = 0;
        this.target = new int[]{i, i2};
        this.host = new float[]{0.0f, 1.0f};
    }

    /**
     * Three values are evenly spaced, at positions {0, 0.5, 1}.
     */
    public PairedDevicePicker(int i, int i2, int i3) {
        this.type = 0;
        this.target = new int[]{i, i2, i3};
        this.host = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * The watcher is attached before the shared factory is installed, and every EditText reuses
     * one factory instance.
     */
    public PairedDevicePicker(EditText editText) {
        this.type = 7;
        this.target = editText;
        EmojiTextWatcher emojiTextWatcher = new EmojiTextWatcher(editText);
        this.host = emojiTextWatcher;
        editText.addTextChangedListener(emojiTextWatcher);
        if (EmojiEditableFactory.instance == null) {
            Object obj = EmojiEditableFactory.lock;
            synchronized (obj) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from building two factories.
                if (EmojiEditableFactory.instance == null) {
                    EmojiEditableFactory factory = new EmojiEditableFactory();
                    try {
                        // The class is looked up without running its initialiser. A failed lookup
                        // is swallowed, and the factory is still published.
                        EmojiEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, EmojiEditableFactory.class.getClassLoader());
                    } catch (Throwable unused) {
                    }
                    // The instance is assigned only after the lookup has been tried, so no thread
                    // sees a factory whose lookup has not run.
                    EmojiEditableFactory.instance = factory;
                }
            }
        }
        editText.setEditableFactory(EmojiEditableFactory.instance);
    }

    /**
     * Type 10 forwards every menu callback to the wrapped callback and does its own bookkeeping on
     * host around the start and destroy calls.
     */
    public PairedDevicePicker(E e, Callback callback) {
        this.type = 10;
        this.host = e;
        this.target = callback;
    }

    public PairedDevicePicker(ViewPager viewPager) {
        this.type = 15;
        this.host = viewPager;
        this.target = new Rect();
    }

    /**
     * This stays null if process never applied a span.
     */
    @Override
    public Object getResult() {
        return (SpannableHolder) this.target;
    }

    @Override
    public boolean onMenuItemClicked(ActionModeHandle actionModeHandle, MenuItem menuItem) {
        return ((Callback) this.target).onMenuItemClicked(actionModeHandle, menuItem);
    }

    @Override
    public boolean onPrepareMenu(ActionModeHandle actionModeHandle, MenuModel menuModel) {
        return ((Callback) this.target).onPrepareMenu(actionModeHandle, menuModel);
    }

    @Override
    public AnimationState onApplyInsets(View view, AnimationState animationState) {
        switch (this.type) {
            // Bottom sheet path. Each padding or margin side is overwritten from the insets only
            // when its behaviour flag asks for it, and otherwise keeps the view's current value.
            case 13: {
                com.google.android.material.internal.p_2 padding = (com.google.android.material.internal.p_2) this.host;
                int i = padding.a;
                SheetInsetsConfig sheetInsetsConfig = (SheetInsetsConfig) this.target;
                InsetsSnapshot insetsSnapshot = animationState.snapshot;
                InsetValue insets = insetsSnapshot.getInsets(7);
                InsetValue insets2 = insetsSnapshot.getInsets(32);
                BottomSheetBehavior bottomSheetBehavior2 = (BottomSheetBehavior) sheetInsetsConfig.behavior;
                bottomSheetBehavior2.w_3 = insets.top;
                boolean b = com.google.android.material.internal.n.b(view);
                int paddingBottom = view.getPaddingBottom();
                int paddingLeft = view.getPaddingLeft();
                int paddingRight = view.getPaddingRight();
                boolean z;
                if (bottomSheetBehavior2.o) {
                    // The assignment also stores the bottom inset on the behaviour, so it is
                    // recorded only when bottom padding is being applied.
                    paddingBottom = (bottomSheetBehavior2.v = animationState.getBottom()) + padding.c;
                }
                if (bottomSheetBehavior2.p) {
                    // The helper flag decides which of the two stored paddings goes on each side,
                    // and the right side uses the mirror choice.
                    paddingLeft = insets.left + (b ? padding.b : padding.a);
                }
                if (bottomSheetBehavior2.q) {
                    paddingRight = insets.right + (b ? i : padding.b);
                }
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // z begins as the left-margin flag but stays true only if the margin really
                // changed. After that it means any margin changed, so setLayoutParams and its
                // relayout run only on a real change.
                z = bottomSheetBehavior2.s;
                if (z && marginLayoutParams.leftMargin != insets.left) {
                    marginLayoutParams.leftMargin = insets.left;
                } else {
                    z = false;
                }
                if (bottomSheetBehavior2.t && marginLayoutParams.rightMargin != insets.right) {
                    marginLayoutParams.rightMargin = insets.right;
                    z = true;
                }
                if (bottomSheetBehavior2.u && marginLayoutParams.topMargin != insets.top) {
                    marginLayoutParams.topMargin = insets.top;
                    z = true;
                }
                if (z) {
                    view.setLayoutParams(marginLayoutParams);
                }
                view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
                if (sheetInsetsConfig.applyGestureInsets) {
                    bottomSheetBehavior2.m = insets2.bottom;
                }
                // The behaviour is recomputed only when one of its inputs may have been updated
                // above.
                if (bottomSheetBehavior2.o || sheetInsetsConfig.applyGestureInsets) {
                    bottomSheetBehavior2.J();
                }
                return animationState;
            }
            default: {
                // ViewPager path. Insets go to the pager first, then to each child. Each side
                // becomes the smallest amount any child left unconsumed, so with children leaving
                // a bottom of 48 and 0 the pager reports 0.
                AnimationState dispatchInsets = ContentInserter.dispatchInsets(view, animationState);
                if (!dispatchInsets.snapshot.isConsumed()) {
                    ((Rect) this.target).left = dispatchInsets.getLeft();
                    ((Rect) this.target).top = dispatchInsets.getTop();
                    ((Rect) this.target).right = dispatchInsets.getRight();
                    ((Rect) this.target).bottom = dispatchInsets.getBottom();
                    ViewGroup viewGroup = (ViewPager) this.host;
                    int childCount = viewGroup.getChildCount();
                    for (int i3 = 0; i3 < childCount; i3++) {
                        AnimationState consumeInsets = ContentInserter.consumeInsets(viewGroup.getChildAt(i3), dispatchInsets);
                        ((Rect) this.target).left = Math.min(consumeInsets.getLeft(), ((Rect) this.target).left);
                        ((Rect) this.target).top = Math.min(consumeInsets.getTop(), ((Rect) this.target).top);
                        ((Rect) this.target).right = Math.min(consumeInsets.getRight(), ((Rect) this.target).right);
                        ((Rect) this.target).bottom = Math.min(consumeInsets.getBottom(), ((Rect) this.target).bottom);
                    }
                    return dispatchInsets.withInsets(((Rect) this.target).left, ((Rect) this.target).top, ((Rect) this.target).right, ((Rect) this.target).bottom);
                }
                // Insets the pager consumed itself are returned untouched and never reach the
                // children.
                return dispatchInsets;
            }
        }
    }

    /**
     * The wrapped callback is told first, and the host state is torn down afterwards.
     */
    @Override
    public void onDestroyActionMode(ActionModeHandle actionModeHandle) {
        ((Callback) this.target).onDestroyActionMode(actionModeHandle);
        E e = (E) this.host;
        if (e.w_3 != null) {
            e.l.getDecorView().removeCallbacks(e.x_3);
        }
        if (e.v != null) {
            // Any running fade is cancelled before a new fade to alpha 0 is started and stored, so
            // two fades never run at once.
            AnimatorCompat animatorCompat = e.y;
            if (animatorCompat != null) {
                animatorCompat.cancel();
            }
            AnimatorCompat animate = ContentInserter.animate(e.v);
            animate.setAlpha(0.0f);
            e.y = animate;
            animate.setListener(new t_2(2, this));
        }
        ((androidx.appcompat.app.k_2) e.n).onSupportActionModeFinished(e.u);
        e.u = null;
        ViewGroup viewGroup = e.A;
        WeakHashMap weakHashMap = ContentInserter.tags;
        ConnectionManager.prepare(viewGroup);
        e.J();
    }

    @Override
    public boolean process(CharSequence charSequence, int i, int i2, SpanInfo spanInfo) {
        // Spans with bit 4 set in their flags are left alone. The method returns true in every
        // case.
        if ((spanInfo.flags & 4) > 0) {
            return true;
        }
        // The holder is created lazily on the first span. A Spannable input is wrapped directly,
        // and any other text is copied into a SpannableString first.
        if (((SpannableHolder) this.target) == null) {
            this.target = new SpannableHolder((charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence)));
        }
        ((ElviVioRepository) this.host).getClass();
        GlyphSpan glyphSpan = new GlyphSpan(spanInfo);
        ((SpannableHolder) this.target).setSpan(glyphSpan, i, i2, 33);
        return true;
    }

    @Override
    public boolean onActionModeStarted(ActionModeHandle actionModeHandle, MenuModel menuModel) {
        // The root is prepared before the wrapped callback sees the new mode.
        ViewGroup viewGroup = ((E) this.host).A;
        WeakHashMap weakHashMap = ContentInserter.tags;
        ConnectionManager.prepare(viewGroup);
        return ((Callback) this.target).onActionModeStarted(actionModeHandle, menuModel);
    }

    /**
     * Builds the dialog and stores it in host without showing it. It returns false, and builds
     * nothing, when the set is empty or every device was filtered out, so the caller must not show
     * host then.
     */
    public boolean preparePairedDeviceDialog(Set set, OnItemClickDispatcher onItemClickDispatcher, MainActivityDialogClickListener mainActivityDialogClickListener) {
        ArrayList arrayList = new ArrayList();
        if (!set.isEmpty()) {
            for (BluetoothDevice bluetoothDevice : (Set<BluetoothDevice>) set) {
                int deviceClass = bluetoothDevice.getBluetoothClass().getDeviceClass();
                // Skip audio headsets and hands-free devices
                if (deviceClass != 1028 && deviceClass != 1032) {
                    arrayList.add(new Pair(BluetoothDeviceKt.getDisplayName(bluetoothDevice), bluetoothDevice.getAddress()));
                }
            }
        }
        if (arrayList.isEmpty()) {
            return false;
        }
        MainActivity mainActivity = (MainActivity) this.target;
        WindowManager windowManager = mainActivity.getWindowManager();
        Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");
        float screenScale = RadioDataUtils.getScreenScale(mainActivity, windowManager);
        float f = mainActivity.getResources().getDisplayMetrics().scaledDensity;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        String string = mainActivity.getString(R.string.dialog_title_bt_pairing_list);
        Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.str\u2026og_title_bt_pairing_list)");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        // Title size is 28 × screen scale × scaledDensity, in pixels. A scale of 1.0 with
        // scaledDensity 3.0 gives 84 px. Flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (28 * screenScale * f)), 0, string.length(), 18);
        builder.setTitle(spannableStringBuilder);
        ListView listView = new ListView(mainActivity);
        listView.setAdapter(new PairedDeviceAdapter(mainActivity, arrayList, screenScale));
        // Mode 1 is single choice.
        listView.setChoiceMode(1);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(onItemClickDispatcher);
        builder.setView(listView);
        builder.setNegativeButton(android.R.string.cancel, mainActivityDialogClickListener);
        builder.setCancelable(true);
        Dialog create = builder.create();
        create.setOnShowListener(new DialogTextSizeListener(1, screenScale));
        // A cancel by back press or an outside touch is routed to the same listener as the
        // negative button.
        create.setOnCancelListener(new PairingCancelListener(mainActivityDialogClickListener));
        this.host = create;
        return true;
    }

    /**
     * Code 0 sends the picture path on, and any other code is passed along as is. Both go through
     * the handler, so the delegate runs on the handler's thread and not on the caller's.
     */
    public void onPictureResult(PictureResult pictureResult) {
        int i = pictureResult.code;
        Handler handler = (Handler) this.host;
        DialogDelegate dialogDelegate = (DialogDelegate) this.target;
        if (i == 0) {
            handler.post(new TaskRunnable(1, dialogDelegate, pictureResult.path, false));
        } else {
            handler.post(new DeferredTask(dialogDelegate, i, 0));
        }
    }

    /**
     * Type 1 runs the first callback. Every other type turns history logging on and then moves on
     * to the main screen.
     */
    @Override
    public void onConfirm() {
        switch (this.type) {
            case 1:
                ((Function0) (Lambda) this.target).invoke();
                return;
            default:
                ElviVioRepository.getInstance((Context) this.target).getClass();
                ElviVioRepository.setElviVioLogEnabled(true);
                String[][] stringTable = UpdateActivity.primaryDownloadUrls;
                ((UpdateActivity) this.host).proceedToMain();
                return;
        }
    }

    /**
     * Only the first "id" attribute is used, and the method returns right after handling it.
     * Without one, nothing is parsed or stored.
     */
    public void loadConstraintSet(Context context, XmlResourceParser xmlResourceParser) {
        int parseInt;
        ConstraintSetLoader constraintSetLoader = new ConstraintSetLoader();
        int attributeCount = xmlResourceParser.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            if ("id".equals(xmlResourceParser.getAttributeName(i))) {
                String attributeValue = xmlResourceParser.getAttributeValue(i);
                // A value such as "@+id/name" is resolved by the name after the '/' (char 47).
                if (attributeValue.contains("/")) {
                    parseInt = context.getResources().getIdentifier(attributeValue.substring(attributeValue.indexOf(47) + 1), "id", context.getPackageName());
                } else {
                    parseInt = -1;
                }
                // A value without '/' is read as an integer after its first character, so "@123"
                // gives 123. A non-numeric tail throws NumberFormatException, and a one-character
                // value keeps -1.
                if (parseInt == -1 && attributeValue.length() > 1) {
                    parseInt = Integer.parseInt(attributeValue.substring(1));
                }
                try {
                    int eventType = xmlResourceParser.getEventType();
                    ConstraintInfo constraintInfo = null;
                    while (true) {
                        // Event types follow XmlPullParser: 0 is start document, 1 is end
                        // document, 2 is start tag and 3 is end tag. The loop ends at the document
                        // end or at the closing ConstraintSet tag.
                        if (eventType == 1) {
                            break;
                        } else if (eventType == 0) {
                            xmlResourceParser.getName();
                        } else if (eventType != 2) {
                            if (eventType == 3) {
                                String name = xmlResourceParser.getName();
                                if ("ConstraintSet".equals(name)) {
                                    break;
                                } else if (name.equalsIgnoreCase("Constraint")) {
                                    constraintSetLoader.constraints.put(constraintInfo.viewId, constraintInfo);
                                    constraintInfo = null;
                                }
                            }
                        } else {
                            String name2 = xmlResourceParser.getName();
                            int i2;
                            switch (name2) {
                                case "Layout":
                                    i2 = 5;
                                    break;
                                case "Motion":
                                    i2 = 6;
                                    break;
                                case "PropertySet":
                                    i2 = 3;
                                    break;
                                case "Transform":
                                    i2 = 4;
                                    break;
                                case "Guideline":
                                    i2 = 1;
                                    break;
                                case "Barrier":
                                    i2 = 2;
                                    break;
                                case "CustomAttribute":
                                    i2 = 7;
                                    break;
                                case "Constraint":
                                    i2 = 0;
                                    break;
                                default:
                                    i2 = -1;
                                    break;
                            }
                            if (i2 == 0) {
                                constraintInfo = ConstraintSetLoader.createConstraint(context, Xml.asAttributeSet(xmlResourceParser));
                            } else if (i2 == 1) {
                                ConstraintInfo createConstraint = ConstraintSetLoader.createConstraint(context, Xml.asAttributeSet(xmlResourceParser));
                                createConstraint.layout.guideline = true;
                                constraintInfo = createConstraint;
                            } else if (i2 == 2) {
                                ConstraintInfo createConstraint2 = ConstraintSetLoader.createConstraint(context, Xml.asAttributeSet(xmlResourceParser));
                                createConstraint2.layout.barrierDirection = 1;
                                constraintInfo = createConstraint2;
                            } else if (i2 == 3) {
                                // Child tags are valid only inside an open entry. Otherwise
                                // parsing aborts with the parser's line number.
                                if (constraintInfo == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraintInfo.propertySet.parse(context, Xml.asAttributeSet(xmlResourceParser));
                            } else if (i2 == 4) {
                                if (constraintInfo == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraintInfo.transform.parse(context, Xml.asAttributeSet(xmlResourceParser));
                            } else if (i2 == 5) {
                                if (constraintInfo == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraintInfo.layout.parse(context, Xml.asAttributeSet(xmlResourceParser));
                            } else if (i2 == 6) {
                                if (constraintInfo == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraintInfo.motion.parse(context, Xml.asAttributeSet(xmlResourceParser));
                            } else if (i2 == 7) {
                                if (constraintInfo == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                CustomAttributeParser.parse(context, xmlResourceParser, constraintInfo.customAttributes);
                            }
                        }
                        eventType = xmlResourceParser.next();
                    }
                } catch (XmlPullParserException e) {
                    // On a parse error the partly filled loader is still stored under the id.
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                ((SparseArray) this.host).put(parseInt, constraintSetLoader);
                return;
            }
        }
    }

    public void registerCommandReceiver(Context context, TextEventListener textEventListener) {
        // The listener is stored before registration, so a broadcast that arrives right away
        // already finds it.
        this.target = textEventListener;
        IntentFilter intentFilter = new IntentFilter("co.jp.brisarix.rs_ms1a.command_receive");
        ViewFinder.registerReceiver(context, (DispatchReceiver) this.host, intentFilter);
    }

    /**
     * The text is always applied on the UI thread. With no dialog in host, the update is handed to
     * a task that gets this picker instead of the dialog.
     */
    public void updateMessage(String str) {
        AlertDialog alertDialog = (AlertDialog) this.host;
        if (alertDialog != null) {
            synchronized (alertDialog) {
                ((FragmentActivity) this.target).runOnUiThread(new DispatchTask(alertDialog, 15, str));
            }
        } else if (((AlertDialog) this.host) == null) {
            ((FragmentActivity) this.target).runOnUiThread(new DispatchTask((PairedDevicePicker) this, 14, str));
        }
    }

    @Override
    public void onCancel() {
        // Type 1 runs the optional second callback. Every other type turns history logging off and
        // then moves on, mirroring onPositive.
        switch (this.type) {
            case 1:
                Lambda lambda = (Lambda) this.host;
                if (lambda != null) {
                    ((Function0) lambda).invoke();
                }
                return;
            default:
                ElviVioRepository.getInstance((Context) this.target).getClass();
                ElviVioRepository.setElviVioLogEnabled(false);
                String[][] stringTable = UpdateActivity.primaryDownloadUrls;
                ((UpdateActivity) this.host).proceedToMain();
                return;
        }
    }

    @Override
    public String toString() {
        // Only type 5 holds bounds in target and host, and all other types use the default form.
        switch (this.type) {
            case 5:
                return "Bounds{lower=" + ((InsetValue) this.target) + " upper=" + ((InsetValue) this.host) + "}";
            default:
                return super.toString();
        }
    }
}
