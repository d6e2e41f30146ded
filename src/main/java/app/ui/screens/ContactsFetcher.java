/*
 * Coroutine body that loads the contact list. It calls OnyxApiClient.getJson on the active
 * server's contacts path with the captured token and returns the outcome through
 * JavaInterop.boxResult, turning any throwable into a failure value first.
 */
package app.ui.screens;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ContactsFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String token;

    public ContactsFetcher(String str, Continuation continuation) {
        super(2, continuation);
        this.token = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ContactsFetcher contactsFetcher = new ContactsFetcher(token, continuation);
        contactsFetcher.scope = obj;
        return contactsFetcher;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContactsFetcher) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Object result;
        try {
            // The URL is built from SessionStore's active server, not from token; token is
            // passed as getJson's second argument.
            result = app.chat2.OnyxApiClient.getJson(app.chat2.SessionStore.getActiveServer().concat("/api/contacts"), token);
        } catch (Throwable th) {
            // The URL is built with String.concat, so a null active server throws a
            // NullPointerException, and this catch also turns that into a failure value. The
            // request bodies that build their URL with + would instead produce a URL starting with
            // "null".
            result = ResultKt.createFailure(th);
        }
        return JavaInterop.boxResult(result);
    }
}
