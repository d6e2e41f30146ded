package app.ui.screens;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Sets the captured state to FALSE, then launches PostDisappearingTtlLauncher.
 */
public final class ResetStateAction implements Function0 {
    public final a5.z_2 scope;
    public final MutableState name;
    public final String key;
    public final String chatId;
    public final int mode;

    public ResetStateAction(a5.z_2 scope, MutableState name,
                            String key, String chatId, int mode) {
        this.scope = scope;
        this.name = name;
        this.key = key;
        this.chatId = chatId;
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        MutableState name = this.name;
        List emojis = ChatMediaScreens.emojis;
        // The state changes synchronously, before the launch, so the UI updates even if the
        // coroutine fails.
        name.setValue(Boolean.FALSE);
        a5.z_2 scope = this.scope;
        // The launcher receives `key`, `chatId` and `mode` unchanged. Its last argument is null.
        a5.B_2.v(scope, null, null, new PostDisappearingTtlLauncher(key, this.chatId, this.mode, null), 3);
        return D4.C_2.a;
    }
}
