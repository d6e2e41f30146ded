/*
 * Coroutine body that fetches contact requests as JSON from the active server using the captured
 * token. Any Throwable becomes a failure value instead of being thrown. create makes a fresh
 * instance per launch that keeps the token and the scope, and invoke runs its invokeSuspend right
 * away.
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

// Calls the contact requests endpoint of the active server and returns the outcome wrapped in a Result.
public final class ContactRequestCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String token;

    public ContactRequestCoroutine(String token, Continuation completion) {
        super(2, completion);
        this.token = token;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ContactRequestCoroutine contactRequestCoroutine = new ContactRequestCoroutine(token, completion);
        contactRequestCoroutine.scope = value;
        return contactRequestCoroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ContactRequestCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // invoke passes Unit, so this rethrows only when the coroutine is resumed with a failure.
        ResultKt.throwOnFailure(result);
        Object outcome;
        try {
            // concat appends the path exactly as written, with no separator added or removed. With
            // an active server S, the request goes to S followed by /api/contacts/requests.
            outcome = OnyxApiClient.getJson(SessionStore.getActiveServer().concat("/api/contacts/requests"), token);
        } catch (Throwable e) {
            outcome = ResultKt.createFailure(e);
        }
        return JavaInterop.boxResult(outcome);
    }
}
