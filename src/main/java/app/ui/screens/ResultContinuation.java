/*
 * Resume frame for ChatMediaScreens.loadMessages that holds its label, query, token and result.
 * invokeSuspend stores the resumed value and re-enters loadMessages with null arguments and this
 * frame.
 */
package app.ui.screens;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public int label;
    public String query;
    public String token;
    public Object result;

    public ResultContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sign bit tells loadMessages that it is being resumed.
        this.label |= Integer.MIN_VALUE;
        return ChatMediaScreens.loadMessages(null, null, null, this);
    }
}
