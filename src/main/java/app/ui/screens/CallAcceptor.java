/*
 * Coroutine body that accepts a call on the server. It reads the call id held in a Compose state
 * and posts an empty JSON object to the active server's accept endpoint for that id, authenticated
 * with the captured token. The state is read when the body runs, not when the object is built, so
 * the request uses whatever id is current at that moment.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CallAcceptor extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final MutableState callIdState;
    public final String token;

    public CallAcceptor(Continuation continuation, MutableState mutableState, String str) {
        super(2, continuation);
        this.callIdState = mutableState;
        this.token = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CallAcceptor callAcceptor = new CallAcceptor(continuation, callIdState, token);
        callAcceptor.scope = obj;
        return callAcceptor;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CallAcceptor callAcceptor = (CallAcceptor) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The body's own result is dropped, and invoke always hands back Unit.
        callAcceptor.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String str = (String) this.callIdState.getValue();
        // A null id sends no request. Example: id "42" gives the path "/api/calls/42/accept" after
        // the server address.
        if (str != null) {
            try {
                app.chat2.OnyxApiClient.sendRequest("POST", app.chat2.SessionStore.getActiveServer() + "/api/calls/" + str + "/accept", new org.json.JSONObject().toString(), token);
            } catch (Throwable th) {
                // A throw from the request is turned into a failure value that is not returned, so
                // the coroutine still completes with Unit.
                ResultKt.createFailure(th);
            }
        }
        return Unit.INSTANCE;
    }
}
