package app.ui.screens;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.compose.runtime.MutableState;
import androidx.core.content.ContextCompat;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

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
        Unit unit = Unit.INSTANCE;
        Object payloadLocal = this.payload;
        Object extraLocal = this.extra;
        MutableState stateLocal = this.stateHolder;
        switch (this.kind) {
            case 0:
                // The call id is saved as last_ended_call before the end request starts on its
                // own thread.
                String callId = (String) stateLocal.getValue();
                if (callId != null) {
                    SharedPreferences prefs = SessionStore.prefs;
                    if (prefs != null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("last_ended_call", callId);
                        editor.apply();
                    }
                    new Thread(new EndCallTask((String) extraLocal, callId)).start();
                }
                ((Function0) payloadLocal).invoke();
                break;
            case 1:
                ImageCapture imageCapture = (ImageCapture) stateLocal.getValue();
                if (imageCapture != null) {
                    imageCapture.takePicture(ContextCompat.getMainExecutor((Context) payloadLocal),
                            new CapturedImageCallback((MutableState) extraLocal));
                }
                break;
            case 2:
                // Setting the message and clearing extra happen together so only one of the two
                // states is populated.
                stateLocal.setValue((MessageUi) payloadLocal);
                ((MutableState) extraLocal).setValue(null);
                break;
            case 3:
                ChatRowUi chat = (ChatRowUi) payloadLocal;
                stateLocal.setValue(null);
                ((MutableState) extraLocal).setValue(chat);
                break;
            case 4:
                // The flag is set before launching, so repeated clicks start the camera job only
                // once.
                if (!((Boolean) stateLocal.getValue()).booleanValue()) {
                    stateLocal.setValue(Boolean.TRUE);
                    List list = CollectionsKt.emptyList();
                    MutableState extraState = (MutableState) extraLocal;
                    extraState.setValue(list);
                    Function2 provider = DiagnosticsRunnerKt.diagnosticsJob(extraState, stateLocal);
                    BuildersKt.launch((CoroutineScope) payloadLocal, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, provider);
                }
                break;
            default:
                // The flag is raised before the recorder is released and the callback runs.
                stateLocal.setValue(Boolean.TRUE);
                VideoNoteScreenKt.releaseRecorder((MutableState) extraLocal);
                ((Function0) payloadLocal).invoke();
                break;
        }
        return unit;
    }
}
