package app.ui.screens;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.jvm.functions.Function0;

import app.chat2.SessionStore;

/**
 * One click handler for several screens; kind picks the action and fixes what payload, stateHolder
 * and extra must hold.
 */
public final class ClickAction implements Function0 {
    public final int kind;
    public final Object payload;
    public final MutableState stateHolder;
    public final Object extra;

    public ClickAction(Object payload, MutableState stateHolder, Object extra, int kindValue) {
        this.kind = kindValue;
        this.payload = payload;
        this.stateHolder = stateHolder;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        D4.C_2 unit = D4.C_2.a;
        Object payloadLocal = this.payload;
        Object extraLocal = this.extra;
        MutableState stateLocal = this.stateHolder;
        switch (this.kind) {
            case 0:
                // The group id is saved as last_ended_call before the end request starts on its
                // own thread.
                String groupId = (String) stateLocal.getValue();
                if (groupId != null) {
                    e2.b_2 prefs = SessionStore.prefs;
                    if (prefs != null) {
                        e2.a_2 editor = (e2.a_2) prefs.edit();
                        editor.putString("last_ended_call", groupId);
                        editor.apply();
                    }
                    new Thread(new ApiCallTask((String) extraLocal, groupId)).start();
                }
                ((Function0) payloadLocal).invoke();
                break;
            case 1:
                E.F_2 launcher = (E.F_2) stateLocal.getValue();
                if (launcher != null) {
                    launcher.G(t0.f_2.c((Context) payloadLocal),
                            new P0.C_2((MutableState) extraLocal, 29));
                }
                break;
            case 2:
                List emojiList = ChatMediaScreens.emojis;
                // Setting the message and clearing extra happen together so only one of the two
                // states is populated.
                stateLocal.setValue((MessageUi) payloadLocal);
                ((MutableState) extraLocal).setValue(null);
                break;
            case 3:
                ChatRowUi callLocal = (ChatRowUi) payloadLocal;
                stateLocal.setValue(null);
                ((MutableState) extraLocal).setValue(callLocal);
                break;
            case 4:
                // The flag is set before launching, so repeated clicks start the camera job only
                // once.
                if (!((Boolean) stateLocal.getValue()).booleanValue()) {
                    stateLocal.setValue(Boolean.TRUE);
                    E4.D_2 list = E4.D_2.x;
                    MutableState extraState = (MutableState) extraLocal;
                    extraState.setValue(list);
                    CameraManagerProvider provider = new CameraManagerProvider(extraState, stateLocal, null);
                    a5.B_2.v((a5.z_2) payloadLocal, null, null, provider, 3);
                }
                break;
            default:
                // The flag is raised before the recorder is released and the callback runs.
                stateLocal.setValue(Boolean.TRUE);
                RecorderControls.releaseRecorder((MutableState) extraLocal);
                ((Function0) payloadLocal).invoke();
                break;
        }
        return unit;
    }
}
