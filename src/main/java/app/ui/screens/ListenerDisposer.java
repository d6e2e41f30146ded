/*
 * Undoes a socket subscription when a DisposableEffect leaves composition. Kind 0 unsubscribes
 * from the chat: topic and every other kind from the user: topic, and both then set stateHolder to
 * null.
 */
package app.ui.screens;

import androidx.compose.runtime.DisposableEffectResult;

import app.chat.EventListener;
import app.chat2.PhoenixSocket;

import kotlin.text.StringsKt;

public final class ListenerDisposer implements DisposableEffectResult {
    public final String key;
    public final CallEffectTarget stateHolder;
    public final EventListener listener;
    public final int kind;

    public ListenerDisposer(String key, EventListener listener, CallEffectTarget stateHolder, int kind) {
        this.kind = kind;
        this.key = key;
        this.listener = listener;
        this.stateHolder = stateHolder;
    }


    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                PhoenixSocket.INSTANCE.unsubscribe("chat:" + this.key, this.listener);
                this.stateHolder.setValue(null);
                break;
            default:
        // Only a non-null, non-blank key is unsubscribed; for example, key abc gives the topic
        // user:abc. The state is cleared either way.
        String key = this.key;
        if (key != null && !StringsKt.isBlank(key)) {
            PhoenixSocket.INSTANCE.unsubscribe("user:".concat(key), this.listener);
        }
        this.stateHolder.setValue(null);
        break;
        }
    }

}
