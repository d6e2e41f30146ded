package app.ui.screens;

/**
 * Coroutine body that does no work and completes at once with the unit value.
 */
public final class EmptyCoroutine extends J4.i_2 implements Q4.c_2 {
    public EmptyCoroutine(int i, H4.d_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        // Copies always get 2, whatever value this instance was built with.
        return new EmptyCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        EmptyCoroutine emptyCoroutine = (EmptyCoroutine) create((a5.z_2) obj, (H4.d_2) obj2);
        D4.C_2 unit = D4.C_2.a;
        // The result of invokeSuspend is dropped; invoke always returns unit.
        emptyCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        return D4.C_2.a;
    }
}
