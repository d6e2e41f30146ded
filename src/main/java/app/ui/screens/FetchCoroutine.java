/*
 * Loads the chat list for a url and token fixed at construction, so repeated runs keep using those
 * values even if the session changes; any Throwable becomes a Result failure handed to
 * JavaInterop.boxResult.
 */
package app.ui.screens;

import app.chat2.OnyxApiClient;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Fetches chats for the captured url and token and returns the outcome as a kotlin.Result.
 */
public final class FetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String url;
    public final String token;

    public FetchCoroutine(String url, String token, Continuation completion) {
        super(2, completion);
        this.url = url;
        this.token = token;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        // Each create yields a new instance carrying the same url and token plus the new scope.
        FetchCoroutine fetchCoroutine = new FetchCoroutine(url, token, completion);
        fetchCoroutine.scope = value;
        return fetchCoroutine;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((FetchCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        // invoke resumes with Unit.INSTANCE, so this rethrow only fires for a Result failure
        // passed in by another caller.
        ResultKt.throwOnFailure(value);
        Object result;
        try {
            result = OnyxApiClient.getChats(url, token);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        return JavaInterop.boxResult(result);
    }
}
