package app.ui.screens;

import android.content.Context;

/**
 * Runs cacheMediaFile and returns its result directly, without wrapping it.
 */
public final class LoadCoroutine extends J4.i_2 implements Q4.c_2 {
    public final Context context;
    public final MediaInfo store;

    public LoadCoroutine(Context context, MediaInfo store, H4.d_2 completion) {
        super(2, completion);
        this.context = context;
        this.store = store;
    }

    @Override
    public H4.d_2 create(Object value, H4.d_2 completion) {
        // Unlike the other coroutines here, the scope value is not stored.
        return new LoadCoroutine(context, store, completion);
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((LoadCoroutine) create((a5.z_2) o, (H4.d_2) o2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public Object invokeSuspend(Object value) {
        I4.a_2 $coroutine_suspended = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(value);
        // No try block: exceptions from cacheMediaFile propagate to the caller.
        return ChatMediaScreens.cacheMediaFile(context, store);
    }
}
