/*
 * Coroutine body that builds the plaintext JSON payload for a text message, with a quoted reply
 * when one is given, and returns it as a Triple. No network call or encryption happens here, and
 * the caller gets the same serialized string in all three slots.
 */
package app.ui.screens;

import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class TextMessageBuilder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String text;
    public final MessageUi replyTo;

    public TextMessageBuilder(String text, MessageUi replyTo, Continuation continuation) {
        super(2, continuation);
        this.text = text;
        this.replyTo = replyTo;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TextMessageBuilder(text, replyTo, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TextMessageBuilder) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            org.json.JSONObject put = new org.json.JSONObject().put("t", "text").put("text", text);
            MessageUi messageUi = replyTo;
            if (messageUi != null) {
                // Example: text "hi" replying to message "m1" whose text is "yo" gives an object
                // with t "text", text "hi" and a reply object holding id "m1" and text "yo".
                // Without replyTo, the reply key is absent.
                put.put("reply", new org.json.JSONObject().put("id", messageUi.id).put("text", messageUi.text));
            }
            return new Triple(put.toString(), put.toString(), put.toString());
        } catch (Throwable th) {
            // Any throwable, including a failure passed in on resume, is rethrown unchanged rather
            // than wrapped.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is. The RuntimeException
        // return type only lets callers write throw, and the method never returns.
        throw (T) thrown;
    }
}
