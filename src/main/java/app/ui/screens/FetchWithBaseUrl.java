/*
 * Loads chats inside a coroutine by calling getChats with the active server first and the string
 * stored in baseUrl second. invoke makes a fresh copy through create and runs its body with Unit.
 * Whatever getChats returns or throws is passed to JavaInterop.boxResult.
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

public final class FetchWithBaseUrl extends SuspendLambda implements ComposableFunction {
    public Object scopeValue;
    public final String baseUrl;

    public FetchWithBaseUrl(String str, Continuation continuation) {
        super(2, continuation);
        this.baseUrl = str;
    }


    @Override
    public final Continuation create(Object value, Continuation continuation) {
        FetchWithBaseUrl copy = new FetchWithBaseUrl(this.baseUrl, continuation);
        copy.scopeValue = value;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchWithBaseUrl) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure the coroutine was resumed with. The Unit passed in by invoke goes
        // through untouched.
        ResultKt.throwOnFailure(result);
        String str = this.baseUrl;
        Object createFailure;
        try {
            createFailure = OnyxApiClient.getChats(SessionStore.getActiveServer(), str);
        } catch (Throwable e) {
            createFailure = ResultKt.createFailure(e);
        }
        return JavaInterop.boxResult(createFailure);
    }
}
