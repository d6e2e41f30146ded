package app.ui.screens;

import android.media.MediaPlayer;

import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import app.chat2.SessionStore;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import app.theme.PlaybackCompletionListener;

import java.io.File;

import kotlin.jvm.functions.Function0;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

// kind 0: create, 1: end call, 2: friend request action, 3: toggle playback.
public final class MediaPlayerAction implements Function0 {
    public final int kind;
    public final Object source;
    public final Object secondary;
    public final Object payload;
    public final Object primary;
    public final Object extra;

    /**
     * Kind 2 constructor. Unlike the generic constructor, the request goes into secondary and the
     * state into primary.
     */
    public MediaPlayerAction(CoroutineScope coroutineScope, IncomingRequest incomingRequest, String token, MutableState mutableState, MutableIntState mutableIntState) {
        this.kind = 2;
        this.source = coroutineScope;
        this.secondary = incomingRequest;
        this.payload = token;
        this.primary = mutableState;
        this.extra = mutableIntState;
    }

    /**
     * Generic constructor for kinds 0 and 1. The arguments are stored in the order source,
     * primary, secondary, payload, extra.
     */
    public MediaPlayerAction(Object obj, Object obj2, Object obj3, String str, Object obj4, int kind) {
        this.kind = kind;
        this.source = obj;
        this.primary = obj2;
        this.secondary = obj3;
        this.payload = str;
        this.extra = obj4;
    }

    /**
     * Kind 3 constructor. players is a holder whose index 0 keeps the player between calls.
     */
    public MediaPlayerAction(MediaPlayer[] players, File file, MutableState mutableState, MutableState mutableState2, MutableState mutableState3) {
        this.kind = 3;
        this.source = players;
        this.payload = file;
        this.primary = mutableState;
        this.secondary = mutableState2;
        this.extra = mutableState3;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object obj = this.extra;
        Object obj2 = this.secondary;
        Object obj3 = this.primary;
        Object obj5 = this.source;
        Object obj4 = this.payload;
        switch (this.kind) {
            case 0: {
                MutableState busy = (MutableState) obj3;
                // While busy is true, a second press does nothing. error is cleared before the
                // task is launched.
                if (!(Boolean) busy.getValue()) {
                    busy.setValue(Boolean.TRUE);
                    MutableState error = (MutableState) obj2;
                    error.setValue(null);
                    String str = (String) obj4;
                    MutableState state = (MutableState) obj;
                    CreateTask createTask = new CreateTask(null, busy, state, error, str);
                    BuildersKt.launch((CoroutineScope) obj5, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, createTask);
                }
                return unit;
            }
            case 1: {
                SharedPreferences currentPrefs = SessionStore.prefs;
                // The call id is saved as last_ended_call. If prefs is null it is not saved, but
                // the call still ends.
                String callId = ((CallSession) obj5).callId;
                SharedPreferences prefs = SessionStore.prefs;
                if (prefs != null) {
                    Editor editor = (Editor) prefs.edit();
                    editor.putString("last_ended_call", callId);
                    editor.apply();
                }
                String str = (String) obj4;
                String str2 = (String) obj;
                RowScopeInstance instance = (RowScopeInstance) obj2;
                // The thread is started and the callback then runs at once, without waiting for
                // the thread.
                new Thread(new ApiCallTask(instance, str, str2, 2)).start();
                ((Function0) obj3).invoke();
                return unit;
            }
            case 2: {
                IncomingRequest incomingRequest = (IncomingRequest) obj2;
                String str = (String) obj4;
                MutableState state = (MutableState) obj3;
                MutableIntState counter = (MutableIntState) obj;
                FriendActionTask friendActionTask = new FriendActionTask(incomingRequest, str, state, counter, null);
                BuildersKt.launch((CoroutineScope) obj5, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, friendActionTask);
                return unit;
            }
            default: {
                File file = (File) obj4;
                MediaPlayer[] mediaPlayerArr = (MediaPlayer[]) obj5;
                // Only index 0 is used. A null entry means no player has been created yet.
                MediaPlayer current = mediaPlayerArr[0];
                MutableState playing = (MutableState) obj3;
                if (current == null) {
                    MediaPlayer player = new MediaPlayer();
                    // A failed open is caught: the player is released, and neither stored nor
                    // marked as playing.
                    try {
                        player.setDataSource(file.getAbsolutePath());
                        player.prepare();
                        player.start();
                    } catch (Throwable th) {
                        ResultKt.createFailure(th);
                        player.release();
                        return unit;
                    }
                    player.setOnCompletionListener(new PlaybackCompletionListener(playing, (MutableState) obj2));
                    // The player is stored before its duration is read, so the next press toggles
                    // this player instead of creating another.
                    mediaPlayerArr[0] = player;
                    Object duration;
                    try {
                        duration = player.getDuration();
                    } catch (Throwable th2) {
                        duration = ResultKt.createFailure(th2);
                    }
                    // Fall back to a duration of 1 when it is unknown or not positive.
                    if (duration instanceof Result.Failure) {
                        duration = 1;
                    }
                    // A duration below 1 is raised to 1. For example, -1 and 0 both become 1,
                    // while 5000 stays 5000.
                    int durationValue = ((Number) duration).intValue();
                    if (durationValue < 1) {
                        durationValue = 1;
                    }
                    ((MutableState) obj).setValue(Integer.valueOf(durationValue));
                    playing.setValue(Boolean.TRUE);
                } else if (current.isPlaying()) {
                    current.pause();
                    playing.setValue(Boolean.FALSE);
                } else {
                    current.start();
                    playing.setValue(Boolean.TRUE);
                }
                return unit;
            }
        }
    }
}
