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
        switch (this.kind) {
            case 0:
                // The call id is saved as last_ended_call before the end request starts on its
                // own thread.
                String callId = (String) stateHolder.getValue();
                if (callId != null) {
                    SharedPreferences prefs = SessionStore.prefs;
                    if (prefs != null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("last_ended_call", callId);
                        editor.apply();
                    }
                    new Thread(new EndCallTask((String) extra, callId)).start();
                }
                ((Function0) payload).invoke();
                break;
            case 1:
                ImageCapture imageCapture = (ImageCapture) stateHolder.getValue();
                if (imageCapture != null) {
                    imageCapture.takePicture(ContextCompat.getMainExecutor((Context) payload),
                            new CapturedImageCallback((MutableState) extra));
                }
                break;
            case 2:
                // Setting the message and clearing extra happen together so only one of the two
                // states is populated.
                stateHolder.setValue((MessageUi) payload);
                ((MutableState) extra).setValue(null);
                break;
            case 3:
                ChatRowUi chat = (ChatRowUi) payload;
                stateHolder.setValue(null);
                ((MutableState) extra).setValue(chat);
                break;
            case 4:
                // The flag is set before launching, so repeated clicks start the camera job only
                // once.
                if (!((Boolean) stateHolder.getValue()).booleanValue()) {
                    stateHolder.setValue(Boolean.TRUE);
                    List list = CollectionsKt.emptyList();
                    MutableState extraState = (MutableState) extra;
                    extraState.setValue(list);
                    Function2 provider = DiagnosticsRunnerKt.diagnosticsJob(extraState, stateHolder);
                    BuildersKt.launch((CoroutineScope) payload, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, provider);
                }
                break;
            default:
                // The flag is raised before the recorder is released and the callback runs.
                stateHolder.setValue(Boolean.TRUE);
                VideoNoteScreenKt.releaseRecorder((MutableState) extra);
                ((Function0) payload).invoke();
                break;
        }
        return unit;
    }
}
