/*
 * Requests the contact code for a captured url and token inside a coroutine and hands the value,
 * or the thrown Throwable wrapped as a Result failure, to JavaInterop.boxResult; invoke runs
 * create and then invokeSuspend, which never suspends.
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
 * Fetches the contact code for `url` and `token` and returns the outcome as a kotlin.Result.
 */
public final class ApiCallCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String url;
    public final String token;

    public ApiCallCoroutine(String url, String token, Continuation completion) {
        // Arity 2 matches the two Function2 arguments, the scope and the continuation.
        super(2, completion);
        this.url = url;
        this.token = token;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        ApiCallCoroutine apiCallCoroutine = new ApiCallCoroutine(url, token, completion);
        apiCallCoroutine.scope = value;
        return apiCallCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((ApiCallCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        // Rethrows only a Result failure; invoke passes Unit.INSTANCE, so that path never throws.
        ResultKt.throwOnFailure(value);
        Object result;
        try {
            result = OnyxApiClient.getContactCode(url, token);
        } catch (Throwable e) {
            // Catching Throwable turns errors as well as exceptions into a failure value.
            result = ResultKt.createFailure(e);
        }
        return JavaInterop.boxResult(result);
    }
}
