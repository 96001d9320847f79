/*
 * Holds several unrelated behaviours in one class, picked by the type field, with host and target
 * holding different objects for each use. The uses are an emoji text watcher with a shared
 * editable factory for an EditText (type 7), an action-mode callback wrapper (type 10),
 * window-insets handling for a bottom sheet (type 13) or a ViewPager, span collection into a
 * SpannableHolder, ConstraintSet loading from XML into a SparseArray, picture-result dispatch
 * through a Handler, and a Bounds string. Each method casts host and target to what its use
 * expects, so calling it on an instance built for another use fails with ClassCastException.
 */
import app.picture.DeferredTask;
import app.picture.PictureResult;
import app.settings.TaskRunnable;
import app.actionmode.ActionModeHandle;
import app.tasks.Callback;
import app.compat.InsetValue;
import app.constraints.ConstraintInfo;
import app.constraints.ConstraintSetLoader;
import app.constraints.CustomAttributeParser;
import app.emoji.EmojiEditableFactory;
import app.emoji.EmojiTextWatcher;
import app.kit.AnimationState;
import app.kit.AnimatorCompat;
import app.kit.ConnectionManager;
import app.kit.ContentInserter;
import app.kit.InsetsSnapshot;
import app.kit.SpanApplier;
import app.menu.MenuModel;
import app.sheet.SheetInsetsConfig;
import text.span.GlyphSpan;
import text.span.ImageTile;
import text.span.SpanInfo;
import text.span.SpannableHolder;
import android.content.res.XmlResourceParser;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.SparseArray;
import android.util.Xml;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.appcompat.app.E;
import androidx.appcompat.app.t_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import java.io.IOException;
import java.util.WeakHashMap;
import org.xmlpull.v1.XmlPullParserException;

/*
 * Out of the build: the library-internal members that R8 merged into app/tasks/PairedDevicePicker.java
 * (emoji2 text watcher, AppCompat action-mode wrapper, Material bottom-sheet and ViewPager insets, ConstraintSet
 * loader). The real libraries do this work; kept here as they stood.
 */
final class PairedDevicePickerLibraryCopy {
    /**
     * The watcher is attached before the shared factory is installed, and every EditText reuses
     * one factory instance.
     */
    public PairedDevicePicker(EditText editText) {
        // Type 7 keeps the EditText in target and its watcher in host.
        this.type = 7;
        this.target = editText;
        EmojiTextWatcher emojiTextWatcher = new EmojiTextWatcher(editText);
        this.host = emojiTextWatcher;
        editText.addTextChangedListener(emojiTextWatcher);
        // The first, unlocked check skips the lock once the factory exists.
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
        // Every EditText gets the same factory instance, whether or not the class lookup
        // succeeded.
        editText.setEditableFactory(EmojiEditableFactory.instance);
    }

    /**
     * Type 10 forwards every menu callback to the wrapped callback and does its own bookkeeping on
     * host around the start and destroy calls.
     */
    public PairedDevicePicker(E e, Callback callback) {
        // Type 10 keeps the E host in host and the wrapped callback in target.
        this.type = 10;
        this.host = e;
        this.target = callback;
    }

    /**
     * This stays null if process never applied a span.
     */
    @Override
    public Object getResult() {
        // Returns the holder that process built, with every span it added.
        return (SpannableHolder) this.target;
    }

    @Override
    public boolean onMenuItemClicked(ActionModeHandle actionModeHandle, MenuItem menuItem) {
        // Plain forward: the wrapped callback's answer is returned as the click result.
        return ((Callback) this.target).onMenuItemClicked(actionModeHandle, menuItem);
    }

    @Override
    public boolean onPrepareMenu(ActionModeHandle actionModeHandle, MenuModel menuModel) {
        // Plain forward as well; the wrapped callback's return value is passed back unchanged.
        return ((Callback) this.target).onPrepareMenu(actionModeHandle, menuModel);
    }

    @Override
    public AnimationState onApplyInsets(View view, AnimationState animationState) {
        // Type 13 takes the bottom-sheet path. Every other type takes the pager path and so
        // expects a ViewPager in host and a Rect in target.
        switch (this.type) {
            // Bottom sheet path. Each padding or margin side is overwritten from the insets only
            // when its behaviour flag asks for it, and otherwise keeps the view's current value.
            case 13: {
                com.google.android.material.internal.p_2 padding = (com.google.android.material.internal.p_2) this.host;
                // padding.a is kept in i before the side choices below, and goes to the right side
                // when the helper flag is true.
                int i = padding.a;
                SheetInsetsConfig sheetInsetsConfig = (SheetInsetsConfig) this.target;
                InsetsSnapshot insetsSnapshot = animationState.snapshot;
                // The insets of mask 7 drive the paddings and margins; those of mask 32 are used
                // only for the gesture bottom value.
                InsetValue insets = insetsSnapshot.getInsets(7);
                InsetValue insets2 = insetsSnapshot.getInsets(32);
                BottomSheetBehavior bottomSheetBehavior2 = (BottomSheetBehavior) sheetInsetsConfig.behavior;
                // The top inset is stored on the behaviour on every pass, whatever the flags say.
                bottomSheetBehavior2.w_3 = insets.top;
                // b picks between padding.a and padding.b for the left and right sides below.
                boolean b = com.google.android.material.internal.n.b(view);
                int paddingBottom = view.getPaddingBottom();
                int paddingLeft = view.getPaddingLeft();
                int paddingRight = view.getPaddingRight();
                boolean z;
                // Bottom padding is the live bottom inset plus padding.c, so a 48 inset and a c of
                // 8 give 56.
                if (bottomSheetBehavior2.o) {
                    // The assignment also stores the bottom inset on the behaviour, so it is
                    // recorded only when bottom padding is being applied.
                    paddingBottom = (bottomSheetBehavior2.v = animationState.getBottom()) + padding.c;
                }
                // With insets.left 10, a of 16 and b of 24, left padding is 26 when the helper
                // flag is false and 34 when it is true.
                if (bottomSheetBehavior2.p) {
                    // The helper flag decides which of the two stored paddings goes on each side,
                    // and the right side uses the mirror choice.
                    paddingLeft = insets.left + (b ? padding.b : padding.a);
                }
                if (bottomSheetBehavior2.q) {
                    paddingRight = insets.right + (b ? i : padding.b);
                }
                // The cast assumes margin-based layout params; any other kind throws
                // ClassCastException.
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
                // Top padding is never changed here; only the top margin can take the top inset.
                view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
                if (sheetInsetsConfig.applyGestureInsets) {
                    // The gesture bottom value is stored only when the config asks for gesture
                    // insets.
                    bottomSheetBehavior2.m = insets2.bottom;
                }
                // The behaviour is recomputed only when one of its inputs may have been updated
                // above.
                if (bottomSheetBehavior2.o || sheetInsetsConfig.applyGestureInsets) {
                    bottomSheetBehavior2.J();
                }
                // The same insets object is handed back, so the caller can pass it on.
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
                    // The Rect starts from the pager's remaining insets, so no side can come out
                    // larger than them. When the pager consumed its insets, the Rect is not
                    // touched and keeps an earlier pass's values.
                    ViewGroup viewGroup = (ViewPager) this.host;
                    int childCount = viewGroup.getChildCount();
                    // With no children the loop does not run, and the pager's own remaining insets
                    // are returned.
                    for (int i3 = 0; i3 < childCount; i3++) {
                        // Each child is given the pager's dispatched insets, not what an earlier
                        // child left, so every child sees the same input.
                        AnimationState consumeInsets = ContentInserter.consumeInsets(viewGroup.getChildAt(i3), dispatchInsets);
                        ((Rect) this.target).left = Math.min(consumeInsets.getLeft(), ((Rect) this.target).left);
                        ((Rect) this.target).top = Math.min(consumeInsets.getTop(), ((Rect) this.target).top);
                        ((Rect) this.target).right = Math.min(consumeInsets.getRight(), ((Rect) this.target).right);
                        ((Rect) this.target).bottom = Math.min(consumeInsets.getBottom(), ((Rect) this.target).bottom);
                    }
                    // The result is the dispatched insets with each side replaced by its minimum.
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
        // A pending x_3 callback is removed from the decor view only when w_3 is set.
        if (e.w_3 != null) {
            e.l.getDecorView().removeCallbacks(e.x_3);
        }
        // The fade runs only when v is set; otherwise only the notification and cleanup below
        // happen.
        if (e.v != null) {
            // Any running fade is cancelled before a new fade to alpha 0 is started and stored, so
            // two fades never run at once.
            AnimatorCompat animatorCompat = e.y;
            if (animatorCompat != null) {
                animatorCompat.cancel();
            }
            // The new fade targets the v view and is stored in y, so the next destroy can cancel
            // it.
            AnimatorCompat animate = ContentInserter.animate(e.v);
            animate.setAlpha(0.0f);
            e.y = animate;
            animate.setListener(new t_2(2, this));
        }
        ((androidx.appcompat.app.k_2) e.n).onSupportActionModeFinished(e.u);
        // u is cleared only after the n object has been told the mode finished, since that call is
        // passed u.
        e.u = null;
        ViewGroup viewGroup = e.A;
        WeakHashMap weakHashMap = ContentInserter.tags;
        // The same ConnectionManager.prepare call on A also runs in onActionModeStarted.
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
            // A non-Spannable input such as a String is copied, so spans land on the copy held in
            // the holder, not on the caller's text.
            this.target = new SpannableHolder((charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence)));
        }
        ((ElviVioRepository) this.host).getClass();
        // A new GlyphSpan wraps the span info and is set over i to i2. Flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not join the
        // span.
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
        // The wrapped callback's return value is passed back unchanged.
        return ((Callback) this.target).onActionModeStarted(actionModeHandle, menuModel);
    }

    /**
     * Only the first "id" attribute is used, and the method returns right after handling it.
     * Without one, nothing is parsed or stored.
     */
    public void loadConstraintSet(Context context, XmlResourceParser xmlResourceParser) {
        int parseInt;
        // The loader is made before the id search, so it is simply dropped when no id attribute
        // exists.
        ConstraintSetLoader constraintSetLoader = new ConstraintSetLoader();
        int attributeCount = xmlResourceParser.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            // The name comparison is case-sensitive, so "ID" does not count.
            if ("id".equals(xmlResourceParser.getAttributeName(i))) {
                String attributeValue = xmlResourceParser.getAttributeValue(i);
                // A value such as "@+id/name" is resolved by the name after the '/' (char 47).
                if (attributeValue.contains("/")) {
                    // "@+id/header" resolves the name "header". getIdentifier returns 0 for an
                    // unknown name, so an unknown name is stored under 0 and never reaches the
                    // integer fallback.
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
                // Once parsing ends, or after an XML or IO error is caught, the loader is put into
                // the host SparseArray under the resolved id, which replaces any loader already
                // stored for that id.
                try {
                    // Parsing starts from whatever event the parser is already on, not from the
                    // document start.
                    int eventType = xmlResourceParser.getEventType();
                    ConstraintInfo constraintInfo = null;
                    while (true) {
                        // Event types follow XmlPullParser: 0 is start document, 1 is end
                        // document, 2 is start tag and 3 is end tag. The loop ends at the document
                        // end or at the closing ConstraintSet tag.
                        if (eventType == 1) {
                            break;
                        } else if (eventType == 0) {
                            // The name read at document start is thrown away.
                            xmlResourceParser.getName();
                        } else if (eventType != 2) {
                            if (eventType == 3) {
                                // Closing tags other than ConstraintSet and Constraint, such as
                                // Layout, change nothing.
                                String name = xmlResourceParser.getName();
                                if ("ConstraintSet".equals(name)) {
                                    break;
                                } else if (name.equalsIgnoreCase("Constraint")) {
                                    // An entry enters the loader only at its closing Constraint
                                    // tag, keyed by its view id, and the open slot is then
                                    // cleared.
                                    constraintSetLoader.constraints.put(constraintInfo.viewId, constraintInfo);
                                    constraintInfo = null;
                                }
                            }
                        } else {
                            String name2 = xmlResourceParser.getName();
                            int i2;
                            // Unknown tag names get -1 and match no branch below, so they are
                            // ignored.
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
                                // Constraint, Guideline and Barrier each open a new entry from the
                                // tag's attributes; Guideline also sets guideline to true and
                                // Barrier sets barrierDirection to 1.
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
                                // Property, transform, layout and motion tags each parse their
                                // attributes into the matching part of the open entry.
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
                                // Custom attributes are read straight from the parser into the
                                // entry's customAttributes.
                                CustomAttributeParser.parse(context, xmlResourceParser, constraintInfo.customAttributes);
                            }
                        }
                        // next advances one event; every path that does not break ends here.
                        eventType = xmlResourceParser.next();
                    }
                } catch (XmlPullParserException e) {
                    // On a parse error the partly filled loader is still stored under the id.
                    e.printStackTrace();
                } catch (IOException e2) {
                    // Like the XML error, an IO error is only printed, and the method carries on
                    // to store the loader.
                    e2.printStackTrace();
                }
                ((SparseArray) this.host).put(parseInt, constraintSetLoader);
                return;
            }
        }
    }

    @Override
    public String toString() {
        // Only type 5 holds bounds in target and host, and all other types use the default form.
        switch (this.type) {
            case 5:
                // lower prints target and upper prints host, each through its own toString.
                return "Bounds{lower=" + ((InsetValue) this.target) + " upper=" + ((InsetValue) this.host) + "}";
            default:
                return super.toString();
        }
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
            // Success posts the four-argument TaskRunnable with kind 1, the delegate as owner and
            // the picture path as its result value.
            handler.post(new TaskRunnable(1, dialogDelegate, pictureResult.path, false));
        } else {
            // Any other code goes into a DeferredTask together with the delegate and a third
            // argument of 0.
            handler.post(new DeferredTask(dialogDelegate, i, 0));
        }
    }

}
