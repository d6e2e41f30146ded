/*
 * Runs one of four click actions picked by kind, using five untyped fields whose meaning depends
 * on that kind. The first constructor fixes kind 2, the third fixes kind 3, and the second takes
 * kind from its caller, so each fills the fields in the layout its branch casts back. Branches 0
 * and 2 hand their work to a coroutine on the scope in source and return at once; branch 1 ends a
 * call on a new thread; the default branch drives one MediaPlayer kept in a one-element array.
 */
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
    /**
     * Holds the scope for kinds 0 and 2, the call session for 1, and the player array for 3.
     */
    public final Object source;
    public final Object secondary;
    public final Object payload;
    public final Object primary;
    public final Object extra;

    public MediaPlayerAction(CoroutineScope coroutineScope, IncomingRequest incomingRequest, String token, MutableState state, MutableIntState counter) {
        this.kind = 2;
        this.source = coroutineScope;
        this.secondary = incomingRequest;
        this.payload = token;
        this.primary = state;
        this.extra = counter;
    }

    /**
     * Fields must have the types the chosen branch casts them to, or invoke throws: for kind 0,
     * source a CoroutineScope and primary, secondary and extra MutableState; for kind 1, source a
     * CallSession, primary a Function0, secondary a RowScopeInstance and extra a String.
     */
    public MediaPlayerAction(Object source, Object primary, Object secondary, String payload, Object extra, int kind) {
        this.kind = kind;
        this.source = source;
        this.primary = primary;
        this.secondary = secondary;
        this.payload = payload;
        this.extra = extra;
    }

    public MediaPlayerAction(MediaPlayer[] players, File file, MutableState playingState, MutableState positionState, MutableState durationState) {
        this.kind = 3;
        this.source = players;
        this.payload = file;
        this.primary = playingState;
        this.secondary = positionState;
        this.extra = durationState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object extra = this.extra;
        Object secondary = this.secondary;
        Object primary = this.primary;
        Object source = this.source;
        Object payload = this.payload;
        switch (this.kind) {
            case 0: {
                MutableState busy = (MutableState) primary;
                // Acts only when busy is false; busy is set before the launch, so a second tap
                // before the task starts is ignored rather than starting a second invite.
                if (!(Boolean) busy.getValue()) {
                    busy.setValue(Boolean.TRUE);
                    MutableState error = (MutableState) secondary;
                    error.setValue(null);
                    String str = (String) payload;
                    MutableState state = (MutableState) extra;
                    CreateInviteTask createInviteTask = new CreateInviteTask(null, busy, state, error, str);
                    BuildersKt.launch((CoroutineScope) source, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, createInviteTask);
                }
                return unit;
            }
            case 1: {
                String callId = ((CallSession) source).callId;
                SharedPreferences prefs = SessionStore.prefs;
                // With no preferences loaded, the call id is not recorded, but the call is still
                // ended.
                if (prefs != null) {
                    Editor editor = prefs.edit();
                    editor.putString("last_ended_call", callId);
                    editor.apply();
                }
                String str = (String) payload;
                String str2 = (String) extra;
                RowScopeInstance instance = (RowScopeInstance) secondary;
                // The end-call work runs on a fresh thread, and primary is invoked right away
                // without waiting for that thread to finish.
                new Thread(new EndCallTask(instance, str, str2, 2)).start();
                ((Function0) primary).invoke();
                return unit;
            }
            case 2: {
                IncomingRequest incomingRequest = (IncomingRequest) secondary;
                String str = (String) payload;
                MutableState state = (MutableState) primary;
                MutableIntState counter = (MutableIntState) extra;
                AcceptRequestTask acceptRequestTask = new AcceptRequestTask(incomingRequest, str, state, counter, null);
                BuildersKt.launch((CoroutineScope) source, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, acceptRequestTask);
                return unit;
            }
            default: {
                File file = (File) payload;
                MediaPlayer[] mediaPlayerArr = (MediaPlayer[]) source;
                // Slot 0 is shared between taps: null means no player exists yet; otherwise it
                // holds the player to pause or resume.
                MediaPlayer current = mediaPlayerArr[0];
                MutableState playing = (MutableState) primary;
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
                    // The listener and the array slot are set only after start succeeds, so a
                    // failed open leaves slot 0 null and the next tap tries again.
                    player.setOnCompletionListener(new PlaybackCompletionListener(playing, (MutableState) secondary));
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
                    // For example, a reported duration of 0 or -1 is stored as 1, while 5230 is
                    // stored unchanged.
                    int durationValue = ((Number) duration).intValue();
                    if (durationValue < 1) {
                        durationValue = 1;
                    }
                    ((MutableState) extra).setValue(Integer.valueOf(durationValue));
                    playing.setValue(Boolean.TRUE);
                } else if (current.isPlaying()) {
                    // Later taps reuse the stored player, pausing it when it is playing and
                    // restarting it otherwise, and keep playing in step with it.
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
