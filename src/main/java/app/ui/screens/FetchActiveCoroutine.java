/*
 * Suspend block that asks the API client for the active call on the session's active server with
 * the session token, and returns the JSON object stored under "active", or null. Any Throwable
 * from the request or the lookup is caught and wrapped as a Result failure, and that failure
 * becomes null. Callers therefore see null both when the request fails and when optJSONObject
 * finds no such object.
 */
package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchActiveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    public final String $chatId;

    public FetchActiveCoroutine(final String $chatId, final Continuation continuation) {
        super(2, continuation);
        this.$chatId = $chatId;
    }

    @Override
    public final Continuation create(final Object l0, final Continuation continuation) {
        final FetchActiveCoroutine coroutine = new FetchActiveCoroutine(this.$chatId, continuation);
        coroutine.L$0 = l0;
        return coroutine;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((FetchActiveCoroutine) this.create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        Object optJSONObject;
        try {
            // Server and token are read from SessionStore when the block runs, not when it is
            // created, so a session change in between is picked up here.
            optJSONObject = OnyxApiClient.getActiveCall(SessionStore.getActiveServer(), SessionStore.getToken()).optJSONObject("active");
        }
        catch (Throwable t) {
            // Wrapping the Throwable as a failure object means the check below treats every caught
            // Throwable the same way and returns null for it.
            optJSONObject = ResultKt.createFailure(t);
        }
        // A failed request yields no active call
        return optJSONObject instanceof Result.Failure ? null : optJSONObject;
    }
}
