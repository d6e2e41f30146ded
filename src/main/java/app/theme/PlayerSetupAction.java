package app.theme;

import Y2.Z_2;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;
import androidx.media3.ui.PlayerView;

import e1.W_2;
import e1.Y_2;
import e1.c0_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.util.V_2;

/**
 * Play/pause toggle for one file. With no player in playerState it builds one, loads the file and
 * attaches it to playerViews[0]; otherwise it toggles playback. isPlayingState is updated on every
 * path.
 */
public final class PlayerSetupAction implements Function0 {
    public final Context context;
    public final PlayerView[] playerViews;
    public final MutableState playerState;
    public final File file;
    public final boolean looping;
    public final MutableState<Boolean> isPlayingState;

    public PlayerSetupAction(Context context, PlayerView[] playerViews, MutableState playerState, File file, boolean looping, MutableState<Boolean> isPlayingState) {
        this.context = context;
        this.playerViews = playerViews;
        this.playerState = playerState;
        this.file = file;
        this.looping = looping;
        this.isPlayingState = isPlayingState;
    }

    @Override
    public final Object invoke() {
        MutableState state = this.playerState;
        e1.n_2 current = (e1.n_2) state.getValue();
        MutableState<Boolean> playing = this.isPlayingState;
        if (current == null) {
            // No player yet: build one for the file, load it and start playback
            Context context = this.context;
            E.d_2 factory = new E.d_2(context);
            factory.x = true;
            e1.m_2 builder = new e1.m_2(context, factory);
            a1.a_2.j(!builder.r);
            builder.r = true;
            e1.D_2 player = new e1.D_2(builder);
            Uri uri = Uri.fromFile(this.file);
            X0.t_2 optionsBuilder = new X0.t_2();
            Y2.E_2 defaultEntries = Y2.G_2.y;
            Z_2 unusedEmpty = Z_2.Q;
            List emptyKeys = Collections.emptyList();
            Z_2 emptyEntries = Z_2.Q;
            X0.w_2 settingsBuilder = new X0.w_2();
            X0.z_2 metadata = X0.z_2.a;
            X0.y_2 uriConfig;
            if (uri != null) {
                uriConfig = new X0.y_2(uri, null, null, emptyKeys, emptyEntries, -9223372036854775807L);
            } else {
                uriConfig = null;
            }
            // The list built here always holds exactly one item, made from the file URI with an
            // empty id.
            Z_2 items = Y2.G_2.p(new X0.B_2("", new X0.v_2(optionsBuilder), uriConfig, new X0.x_2(settingsBuilder), X0.E_2.y, metadata));
            player.j0();
            ArrayList sources = new ArrayList<>();
            for (int i = 0; i < items.P; i++) {
                X0.B_2 item = (X0.B_2) items.get(i);
                sources.add(player.c0.c(item));
            }
            player.j0();
            player.M(player.S0);
            player.I();
            player.s0++;
            // Drop the previous entries and shift the remaining order indices
            ArrayList holders = player.a0;
            if (!holders.isEmpty()) {
                int size = holders.size();
                for (int i = size - 1; i >= 0; i--) {
                    holders.remove(i);
                }
                V_2 order = player.x0;
                int[] indices = order.b;
                // Every index below size must appear exactly once in order.b, or kept has the
                // wrong length. Example: {3,0,4,1,2} with size 2 becomes {1,2,0}; negative entries
                // keep their value.
                int[] kept = new int[indices.length - size];
                int removed = 0;
                for (int i = 0; i < indices.length; i++) {
                    int index = indices[i];
                    if (index >= 0 && index < size) {
                        removed++;
                    } else {
                        int target = i - removed;
                        if (index >= 0) {
                            index -= size;
                        }
                        kept[target] = index;
                    }
                }
                // The new Random is seeded from the old order's generator, so the sequence carries
                // on from the previous state.
                long seed = order.a.nextLong();
                Random random = new Random(seed);
                player.x0 = new V_2(kept, random);
            }
            ArrayList holderList = new ArrayList<>();
            for (int i = 0; i < sources.size(); i++) {
                l1.a_2 source = (l1.a_2) sources.get(i);
                boolean flag = player.b0;
                W_2 holder = new W_2(source, flag);
                holderList.add(holder);
                Object holderKey = holder.b;
                l1.t_2 holderSource = holder.a;
                // holders is empty at this point, so inserting at i keeps holders in the same
                // order as holderList and sources.
                holders.add(i, new e1.C_2(holderKey, holderSource));
            }
            player.x0 = player.x0.a(holderList.size());
            c0_2 timeline = new c0_2(holders, player.x0);
            boolean empty = timeline.p();
            int count = timeline.d;
            // Throws only when the timeline is non-empty and its count is negative.
            if (!empty && -1 >= count) {
                throw new W2.b_2();
            }
            int windowIndex = timeline.a(player.r0);
            Y_2 info = player.S(player.S0, timeline, player.T(timeline, windowIndex, -9223372036854775807L));
            int playbackState = info.e;
            // State 1 and a window index of -1 are left as they are. Otherwise the state becomes 2
            // when the window lies inside a non-empty timeline, and 4 when it does not.
            if (windowIndex != -1 && playbackState != 1) {
                if (!timeline.p() && windowIndex < count) {
                    playbackState = 2;
                } else {
                    playbackState = 4;
                }
            }
            Y_2 newInfo = info.g(playbackState);
            long positionUs = a1.w_2.G(-9223372036854775807L);
            V_2 order = player.x0;
            player.W.T.a(17, new e1.F_2(holderList, order, windowIndex, positionUs)).b();
            player.h0(newInfo, 0, 1, !player.S0.b.a.equals(newInfo.b.a) && !player.S0.a.p(), 4, player.J(newInfo), -1, false);
            player.c0(this.looping ? 1 : 0);
            player.b0(true);
            player.V();
            // Only the first slot of playerViews is attached. A null slot still leaves the player
            // stored and playback marked as playing.
            PlayerView view = this.playerViews[0];
            if (view != null) {
                view.setPlayer(player);
            }
            // The player is stored before the playing flag is set, so the next invoke always takes
            // the toggle branch.
            state.setValue(player);
            playing.setValue(Boolean.TRUE);
        } else {
            // Existing player: pause when it is playing, otherwise resume
            e1.D_2 player = (e1.D_2) (G.M_2) current;
            // Pauses only when O() is 3 and N() holds, and then only if S0.m is 0. Every other
            // case calls b0(true) and reports playing.
            if (player.O() == 3 && player.N()) {
                player.j0();
                if (player.S0.m == 0) {
                    player.b0(false);
                    playing.setValue(Boolean.FALSE);
                } else {
                    player.b0(true);
                    playing.setValue(Boolean.TRUE);
                }
            } else {
                player.b0(true);
                playing.setValue(Boolean.TRUE);
            }
        }
        return Unit.INSTANCE;
    }
}
