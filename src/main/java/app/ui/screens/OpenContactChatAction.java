package app.ui.screens;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * Click handler that opens a contact's chat. It navigates at once when a chat id exists, otherwise
 * it launches ChatOpener to create the chat.
 */
public final class OpenContactChatAction implements Function0 {
    public final ContactUi contact;
    public final MutableIntState message;
    public final Function3 navigateToChat;
    public final CoroutineScope scope;
    public final MutableState state;
    public final String token;

    public OpenContactChatAction(ContactUi contactUi, Function3 function3, CoroutineScope coroutineScope, String str, MutableState mutableState, MutableIntState mutableIntState) {
        this.contact = contactUi;
        this.navigateToChat = function3;
        this.scope = coroutineScope;
        this.token = str;
        this.state = mutableState;
        this.message = mutableIntState;
    }

    @Override
    public final Object invoke() {
        String str = contact.chatId;
        if (str != null) {
            // This path always passes FALSE as the third argument.
            this.navigateToChat.invoke(str, contact.username, Boolean.FALSE);
        } else {
            MutableState mutableState = this.state;
            // The launch is fire-and-forget on the given scope, so this returns before the chat
            // exists.
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChatOpener(this.token, contact, this.navigateToChat, mutableState, this.message));
        }
        return Unit.INSTANCE;
    }
}
