package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Fetches the identity key for $token from the active server. Returns null when no usable key
 * comes back.
 */
public final class FetchIdentityKeyAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String $token;

    public FetchIdentityKeyAction(String token, Continuation continuation) {
        super(2, continuation);
        this.$token = token;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FetchIdentityKeyAction fetchIdentityKeyAction = new FetchIdentityKeyAction(this.$token, continuation);
        fetchIdentityKeyAction.scope = obj;
        return fetchIdentityKeyAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchIdentityKeyAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String token = this.$token;
        Object result;
        try {
            // Any exception from the request or from reading the JSON is caught here. It is never
            // thrown to the caller.
            result = OnyxApiClient.getJson(SessionStore.getActiveServer().concat("/api/owner/public-key"), token).optString("identity_key");
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // A result of type Result.Failure is treated the same as a missing key.
        String str2 = (String) (result instanceof Result.Failure ? null : result);
        // A blank key or "none" means no identity key is published.
        if (str2 == null || StringsKt.isBlank(str2) || str2.equals("none")) {
            return null;
        }
        return str2;
    }
}
