/*
 * Coroutine body that sends a byte payload with a user name and password to uploadProbe at a given
 * base URL. Any Throwable is turned into a failure value instead of being thrown. create copies
 * the four captured arguments into a new instance for each launch, and invoke runs that copy's
 * invokeSuspend at once.
 */
package app.ui.screens;

import app.chat2.OnyxApiClient;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Uploads the payload and returns the outcome wrapped in a Result.
public final class UploadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String baseUrl;
    public final String userName;
    public final String password;
    /**
     * create passes this array reference on rather than copying the array. A change to its
     * contents before the coroutine runs therefore changes what is uploaded.
     */
    public final byte[] payload;

    /**
     * Arguments are stored as given; invokeSuspend later passes them to uploadProbe in a
     * different order: url, payload, user, password.
     */
    public UploadCoroutine(String baseUrl, String userName, String password, byte[] payload, Continuation completion) {
        super(2, completion);
        this.baseUrl = baseUrl;
        this.userName = userName;
        this.password = password;
        this.payload = payload;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        UploadCoroutine uploadCoroutine = new UploadCoroutine(baseUrl, userName, password, payload, completion);
        uploadCoroutine.scope = value;
        return uploadCoroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((UploadCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // invoke passes Unit, which continues; this rethrows only when the coroutine is resumed
        // with a failure.
        ResultKt.throwOnFailure(result);
        Object outcome;
        try {
            // uploadProbe is called as a plain method, so it runs on the thread that resumes this
            // coroutine.
            outcome = OnyxApiClient.uploadProbe(baseUrl, payload, userName, password);
        } catch (Throwable e) {
            // Catching Throwable covers errors as well as exceptions, so every problem uploadProbe
            // raises ends as a failure value.
            outcome = ResultKt.createFailure(e);
        }
        return JavaInterop.boxResult(outcome);
    }
}
