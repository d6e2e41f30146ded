/*
 * Wraps one attachment download as a coroutine body. invoke builds a fresh instance through
 * create, then runs invokeSuspend, which calls downloadAttachment with the stored url, token and
 * attachmentId and turns any thrown failure into null.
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

/**
 * Downloads an attachment for `url`, `user` and `secret`.
 */
public final class DownloadAttachmentCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * scope receives the CoroutineScope passed to create, but invokeSuspend never reads it.
     */
    public Object scope;
    public final String url;
    public final String token;
    public final String attachmentId;

    public DownloadAttachmentCoroutine(String url, String token, String attachmentId, Continuation completion) {
        super(2, completion);
        this.url = url;
        this.token = token;
        this.attachmentId = attachmentId;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        // Each invocation gets a new instance with the same three arguments, so a run never
        // changes the fields of the instance it was created from.
        DownloadAttachmentCoroutine downloadCoroutine = new DownloadAttachmentCoroutine(url, token, attachmentId, completion);
        downloadCoroutine.scope = value;
        return downloadCoroutine;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((DownloadAttachmentCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        // A failed resume value is rethrown here, before any download starts.
        ResultKt.throwOnFailure(value);
        Object result;
        try {
            // This blocks on the current thread, because no continuation is involved.
            result = OnyxApiClient.downloadAttachment(url, token, attachmentId);
        } catch (Throwable e) {
            // Catching Throwable means Errors are wrapped as well, so they also end in the null
            // below.
            result = ResultKt.createFailure(e);
        }
        // A failed download yields null.
        return result instanceof Result.Failure ? null : result;
    }
}
