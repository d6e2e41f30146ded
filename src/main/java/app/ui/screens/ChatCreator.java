/*
 * Coroutine body that asks the server to open a chat with a contact. It posts an empty JSON object
 * to a path built from the contact's requestId, using the captured token, and returns the outcome
 * through JavaInterop.boxResult.
 */
package app.ui.screens;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ChatCreator extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final ContactUi contact;
    public final String token;

    public ChatCreator(String token, ContactUi contactUi, Continuation continuation) {
        super(2, continuation);
        this.token = token;
        this.contact = contactUi;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ChatCreator chatCreator = new ChatCreator(token, contact, continuation);
        chatCreator.scope = obj;
        return chatCreator;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ChatCreator) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Object result;
        try {
            // Example: requestId "7" yields "/api/contacts/7/chat" appended to the server address.
            // The active server is read when the body runs, not when it is created.
            result = app.chat2.OnyxApiClient.sendRequest("POST", app.chat2.SessionStore.getActiveServer() + "/api/contacts/" + contact.requestId + "/chat", new org.json.JSONObject().toString(), token);
        } catch (Throwable th) {
            // Any throwable from the request becomes a Kotlin failure value, so boxResult receives
            // either the response or the failure and no exception escapes.
            result = ResultKt.createFailure(th);
        }
        return JavaInterop.boxResult(result);
    }
}
