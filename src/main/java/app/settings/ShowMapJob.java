/*
 * Coroutine body that switches the main activity to the map menu by setting its two menu fields,
 * then runs MenuSelectionHandler's body inline, whose return value becomes this job's result.
 */
package app.settings;

import app.approot.tasks.MenuSelectionHandler;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that brings up the online map screen (ClickHandler kind 4, the map button of a
 * receive history page) through the drawer's own map entry in MenuSelectionHandler.
 */
public final class ShowMapJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public ShowMapJob(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // A fresh copy bound to the given continuation is run with Unit, and invoke returns Unit
        // whatever invokeSuspend returned.
        ShowMapJob self = (ShowMapJob) create((CoroutineScope) p0, (Continuation) p1);
        Unit unit = Unit.INSTANCE;
        self.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowMapJob(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(obj);
        // the drawer's map entry: MenuSelectionHandler opens the menu last chosen when it is not the one shown
        activity.lastMenu = MyMenu.MAP;
        // NONE guarantees the shown menu differs from MAP, so the handler never treats the map as
        // already open.
        activity.currentMenu = MyMenu.NONE;
        return new MenuSelectionHandler(activity, null).invokeSuspend(Unit.INSTANCE);
    }
}
