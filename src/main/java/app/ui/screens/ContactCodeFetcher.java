package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Calls getContactCode with the active server and the stored token. The reply, or any Throwable
 * it raises, is returned inside a Result.
 */
public final class ContactCodeFetcher extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String token;
    public Object scope;
    public ContactCodeFetcher(String str, Continuation continuation) {
        super(2, continuation);
        this.token = str;
    }


    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy carries the same token, and the scope argument goes into scope.
        ContactCodeFetcher copy = new ContactCodeFetcher(this.token, continuation);
        copy.scope = obj;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContactCodeFetcher) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        String tokenValue = this.token;
        Object result;
        try {
            // This call has no suspension point, so it runs on the dispatcher the coroutine was
            // launched with.
            result = OnyxApiClient.getContactCode(SessionStore.getActiveServer(), tokenValue);
        } catch (Throwable th) {
            // Failures are returned, not thrown, so the caller has to inspect the Result.
            result = ResultKt.createFailure(th);
        }
        return JavaInterop.boxResult(result);
    }
}
