/*
 * Fetches the owner invites JSON from the active server inside a coroutine. The token is fixed
 * when the instance is built and is carried into each copy made by create. The server is read from
 * SessionStore each time the body runs.
 */
package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

public final class FetchOwnerInvites extends SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scopeValue;
    public final String token;

    public FetchOwnerInvites(String token, Continuation completion) {
        super(2, completion);
        this.token = token;
    }


    @Override
    public final Continuation create(Object value, Continuation completion) {
        FetchOwnerInvites copy = new FetchOwnerInvites(this.token, completion);
        copy.scopeValue = value;
        return copy;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchOwnerInvites) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ResultKt.throwOnFailure(value);
        Object createFailure;
        try {
            // A null server makes concat throw, and that NullPointerException is returned as a
            // failure value instead of propagating, like any request error.
            createFailure = OnyxApiClient.getJson(SessionStore.getActiveServer().concat("/api/owner/invites"), this.token);
        } catch (Throwable th) {
            createFailure = ResultKt.createFailure(th);
        }
        return JavaInterop.boxResult(createFailure);
    }
}
