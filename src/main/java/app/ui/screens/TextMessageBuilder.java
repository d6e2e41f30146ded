package app.ui.screens;

/**
 * Builds the message JSON {"t":"text","text":...}. When replying it adds a "reply" object with the
 * quoted message's id and text.
 */
public final class TextMessageBuilder extends J4.i_2 implements Q4.c_2 {
    public final String text;
    public final MessageUi replyTo;

    public TextMessageBuilder(String str, MessageUi messageUi, H4.d_2 continuation) {
        super(2, continuation);
        this.text = str;
        this.replyTo = messageUi;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        return new TextMessageBuilder(text, replyTo, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TextMessageBuilder) create(obj, (H4.d_2) obj2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
            c3.b_2.C(obj);
            // With a null text, org.json's put drops the "text" key instead of storing null.
            org.json.JSONObject put = new org.json.JSONObject().put("t", "text").put("text", text);
            MessageUi messageUi = replyTo;
            if (messageUi != null) {
                // Skipped when replyTo is null, so plain messages carry no "reply" key.
                put.put("reply", new org.json.JSONObject().put("id", messageUi.id).put("text", messageUi.text));
            }
            // All three slots get the same serialized string.
            return new D4.q_2(put.toString(), put.toString(), put.toString());
        } catch (Throwable th) {
            // JSONException is checked; sneakyThrow lets it leave without a throws clause.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
