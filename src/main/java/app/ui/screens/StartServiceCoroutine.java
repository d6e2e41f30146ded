/*
 * Coroutine body that calls ApkUpdater.downloadUpdate for the captured update info and returns its
 * outcome, or the caught failure, as a Kotlin Result. The MutableIntState is not written here. It
 * is wrapped in a ComposeLambda with selector 4, which becomes the third argument to
 * downloadUpdate. create copies the context, update info and state into a new instance bound to
 * the launching scope.
 */
package app.ui.screens;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;

import app.chat2.ApkUpdater;
import app.chat2.UpdateInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class StartServiceCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final Context context;
    /**
     * Holds the UpdateInfo that is passed to downloadUpdate.
     */
    public final UpdateInfo manager;
    public final MutableIntState state;

    public StartServiceCoroutine(Context context, UpdateInfo updateInfo, MutableIntState progressState, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.manager = updateInfo;
        this.state = progressState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        StartServiceCoroutine coroutine = new StartServiceCoroutine(this.context, this.manager, this.state, continuation);
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartServiceCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the incoming value is a failed Result; invoke passes Unit.
        ResultKt.throwOnFailure(result);
        Context context = this.context;
        UpdateInfo updateInfo = this.manager;
        MutableIntState progressState = this.state;
        try {
            result = ApkUpdater.downloadUpdate(context, updateInfo, new ComposeLambda(progressState, 4));
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        return app.ui.screens.JavaInterop.boxResult(result);
    }
}
