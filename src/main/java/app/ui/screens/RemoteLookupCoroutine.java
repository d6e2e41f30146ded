package app.ui.screens;

import app.chat2.ApkUpdater;

import kotlin.Result;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

/**
 * Asks ApkUpdater for the latest version at the stored server. Its return value, or any Throwable, is
 * handed back inside a Result.
 */
public final class RemoteLookupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scopeValue;
    public final String server;

    public RemoteLookupCoroutine(String server, Continuation continuation) {
        super(2, continuation);
        this.server = server;
    }


    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy carries the same server, and the scope argument goes into scopeValue.
        RemoteLookupCoroutine copy = new RemoteLookupCoroutine(this.server, continuation);
        copy.scopeValue = obj;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RemoteLookupCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String server = this.server;
        Object createFailure;
        try {
            // This call has no suspension point, so it runs on the dispatcher the coroutine was
            // launched with.
            createFailure = ApkUpdater.fetchLatestVersion(server);
        } catch (Throwable th) {
            // Exceptions never escape; they come back as a failure Result.
            createFailure = ResultKt.createFailure(th);
        }
        return JavaInterop.boxResult(createFailure);
    }
}
