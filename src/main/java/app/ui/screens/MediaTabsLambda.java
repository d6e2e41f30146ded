/*
 * Serves two composable bodies from one Function2 class, chosen by the kind set in its
 * constructor. Kind 1 draws a text button for the chat dialog; any other kind, here 0, draws a tab
 * row with one tab per media list. The generic fields first, second and third hold different types
 * per kind: three lists for kind 0, and a coroutine scope, a chat row and an item state for kind
 * 1. invoke casts them back, so each constructor and the branch it selects must stay paired.
 * pagerState is shared by both: kind 0 reads it as the selected tab index, and kind 1 hands it to
 * the button action.
 */
package app.ui.screens;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import app.theme.ThemeColors;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class MediaTabsLambda implements Function2 {
    /**
     * Only the two constructors set this, to 0 or 1; the switch has no case 0, so 0 reaches the
     * default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final MutableState pagerState;
    public final Object third;

    /**
     * Tab-row form: the three lists are kept by reference, so their sizes are read on each
     * composition, not at construction.
     */
    public MediaTabsLambda(final List photos, final List videos, final List others, final MutableState pagerState) {
        this.kind = 0;
        this.first = photos;
        this.second = videos;
        this.third = others;
        this.pagerState = pagerState;
    }

    /**
     * Button form: the item state goes into third and is cast back to MutableState in case 1.
     */
    public MediaTabsLambda(final CoroutineScope scope, final ChatRowUi chat, final MutableState pagerState, final MutableState items) {
        this.kind = 1;
        this.first = scope;
        this.second = chat;
        this.pagerState = pagerState;
        this.third = items;
    }

    @Override
    public final Object invoke(final Object first, final Object second) {
        switch (this.kind) {
            default: {
                // Media browser tab row: one tab per media kind with its item count
                final Composer composer = (Composer) first;
                final int flags = ((Number) second).intValue();
                // Skip check used by both bodies: with flags 2 (low two bits 10) on a composer
                // that is skipping, nothing changed and the group is skipped; flags 0, 1 or 3, or
                // a composer that is not skipping, draw the body.
                if (!((flags & 0x3) == 0x2 && composer.getSkipping())) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1623991757, flags, -1,
                                "chat.onyx.app.ui.screens.ChatMediaBrowser.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:1894)");
                    }
                    // Tabs come in a fixed order: index 0 is the photos list, 1 the videos and 2
                    // the others. With sizes 4, 0 and 7 this builds three pairs with counts 4, 0
                    // and 7, and the tab whose index equals pagerState's value is drawn as
                    // selected.
                    final Pair[] array = new Pair[3];
                    final List photos = (List) this.first;
                    array[0] = new Pair("\u041a\u0440\u0443\u0436\u043a\u0438", (Object) photos.size());
                    final List videos = (List) this.second;
                    array[1] = new Pair("\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u044b\u0435", (Object) videos.size());
                    final List others = (List) this.third;
                    array[2] = new Pair("\u041c\u0435\u0434\u0438\u0430", (Object) others.size());
                    final Iterator iterator = CollectionsKt.listOf((Object[]) array).iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        final Object next = iterator.next();
                        final int nextIndex = index + 1;
                        // index starts at 0 and grows by one per tab, so it can only turn negative
                        // after int overflow; with three tabs this path is never reached, and
                        // throwIndexOverflow stops the loop if it were.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        final Pair tab = (Pair) next;
                        final String title = (String) tab.getFirst();
                        final int count = ((Number) tab.getSecond()).intValue();
                        final MutableState pagerState = this.pagerState;
                        final boolean selected = ((Number) pagerState.getValue()).intValue() == index;
                        // The replace group keeps each tab's remembered click handler in its own
                        // slot; startReplaceGroup and endReplaceGroup must stay paired and around
                        // the remember calls.
                        composer.startReplaceGroup(-2124761759);
                        final boolean changed = composer.changed(index);
                        Object onClick = composer.rememberedValue();
                        // The handler is rebuilt only when this tab's index differs from the last
                        // pass or nothing has been stored yet; pagerState is not part of the
                        // check, so a new state object alone does not rebuild it.
                        if (changed || onClick == Composer.Companion.getEmpty()) {
                            onClick = new UiCallback(index, pagerState, 2);
                            composer.updateRememberedValue(onClick);
                        }
                        final Function0 function = (Function0) onClick;
                        composer.endReplaceGroup();
                        // The label lambda is remembered under a fixed key and given this tab's
                        // title and count on each pass.
                        final ComposableLambda label = ComposableLambdaKt.rememberComposableLambda(1566589130, true,
                                new TabLabelLambda(title, count), composer, 54);
                        JavaInterop.Tab(selected, function, null, false, (Function2) label, null, ThemeColors.getBubbleColor(),
                                ThemeColors.getMutedTextColor(), null, composer, 24576, 300);
                        index = nextIndex;
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }

            case 1: {
                // Confirm button of the chat dialog
                final Composer composer = (Composer) first;
                final int flags = ((Number) second).intValue();
                if (!((flags & 0x3) == 0x2 && composer.getSkipping())) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-739718941, flags, -1,
                                "chat.onyx.app.ui.screens.ChatsScreen.<anonymous>.<anonymous>.<anonymous> (ChatsScreen.kt:510)");
                    }
                    composer.startReplaceGroup(1128756911);
                    // The non-short-circuit | makes both change checks run on every pass, so the
                    // composer records the current scope and chat each time, even when the first
                    // check already reports a change.
                    final boolean invalid = composer.changedInstance((CoroutineScope) this.first) | composer.changed((ChatRowUi) this.second);
                    final Object rememberedValue = composer.rememberedValue();
                    Object onClick;
                    if (invalid || rememberedValue == Composer.Companion.getEmpty()) {
                        // The action is rebuilt when the scope instance or the chat changes, or on
                        // the first pass; pagerState and the item state are not checked.
                        onClick = new LaunchCoroutineAction((CoroutineScope) this.first, (ChatRowUi) this.second, this.pagerState, (MutableState) this.third, 2);
                        composer.updateRememberedValue(onClick);
                    }
                    else {
                        onClick = rememberedValue;
                    }
                    composer.endReplaceGroup();
                    // The label is the singleton ChatComposables.cancelLabel, so no label lambda
                    // is built or remembered here.
                    ButtonKt.TextButton((Function0) onClick, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ChatComposables.cancelLabel, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
