package app.util;

/**
 * Single-method callback that receives both a provider and an event.
 */
public interface UpdateListener {
    void onUpdate(l1.a_2 provider, X0.U_2 event);
}
