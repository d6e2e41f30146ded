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
 * Calls getContactCode with the active server and the stored baseUrl. The reply, or any Throwable
 * it raises, is returned inside a Result.
 */
public final class ContactCodeFetcher extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String baseUrl;
    public Object scopeValue;
    public ContactCodeFetcher(String str, Continuation continuation) {
        super(2, continuation);
        this.baseUrl = str;
    }


    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy carries the same baseUrl, and the scope argument goes into scopeValue.
        ContactCodeFetcher copy = new ContactCodeFetcher(this.baseUrl, continuation);
        copy.scopeValue = obj;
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
        CoroutineScope coroutineScope = (CoroutineScope) this.scopeValue;
        String baseUrlVal = this.baseUrl;
        Object createFailure;
        try {
            // This call has no suspension point, so it runs on the dispatcher the coroutine was
            // launched with.
            createFailure = OnyxApiClient.getContactCode(SessionStore.getActiveServer(), baseUrlVal);
        } catch (Throwable th) {
            // Failures are returned, not thrown, so the caller has to inspect the Result.
            createFailure = ResultKt.createFailure(th);
        }
        return JavaInterop.boxResult(createFailure);
    }
}
