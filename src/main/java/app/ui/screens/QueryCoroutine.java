/*
 * Coroutine body that reads name, url and token from three Compose states and sends them with the
 * active server to the register call. The values are read inside invokeSuspend, so an edit made to
 * a state before the coroutine runs is included. Errors become a failure value rather than
 * escaping the coroutine.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Registers against the active server and returns the outcome wrapped in a Result.
public final class QueryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final MutableState nameState;
    public final MutableState urlState;
    public final MutableState tokenState;

    public QueryCoroutine(MutableState nameState, MutableState urlState, MutableState tokenState, Continuation completion) {
        super(2, completion);
        this.nameState = nameState;
        this.urlState = urlState;
        this.tokenState = tokenState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The copy shares the same three state objects, so it reads their current values, and it
        // keeps the scope argument in its scope field.
        QueryCoroutine queryCoroutine = new QueryCoroutine(nameState, urlState, tokenState, completion);
        queryCoroutine.scope = value;
        return queryCoroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((QueryCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // invoke passes Unit, which is not a failure, so this rethrows only when the coroutine is
        // resumed with a failure value.
        ResultKt.throwOnFailure(result);
        State state = nameState;
        State state2 = urlState;
        State state3 = tokenState;
        Object outcome;
        try {
            // The casts assume each state holds a String or null. A non-String value throws
            // ClassCastException inside the try, and the catch turns it into a failure.
            outcome = OnyxApiClient.register(SessionStore.getActiveServer(), (String) state.getValue(), (String) state2.getValue(), (String) state3.getValue());
        } catch (Throwable e) {
            outcome = ResultKt.createFailure(e);
        }
        return JavaInterop.boxResult(outcome);
    }
}
