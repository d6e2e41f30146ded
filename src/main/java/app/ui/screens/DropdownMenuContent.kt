/*
 * Builds the items of two chat dropdown menus from one class whose mode picks the menu: mode 0
 * gives the verifyKeyLabel and autoDeleteMessagesLabel items, mode 1 the camera and gallery attach
 * items. Each item takes its text and icon from ChatMenuItems and its click from resetStatesAction
 * or ActionRunner over the states it was built with. AttachMenuItems is the entry point for mode
 * 1.
 */
package app.ui.screens

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer

/**
 * The private constructor is reached only through the two public ones, which pair mode 0 with a
 * MutableState holder and mode 1 with the launcher, so each cast in invoke meets the type its mode
 * was built with.
 */
private class DropdownMenuContent private constructor(
    private val mode: Int,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val holder: Any
) {
    /**
     * Mode 0: capabilities becomes the holder and is passed with firstState to the second item's
     * click.
     */
    constructor(
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        capabilities: MutableState<*>
    ) : this(0, firstState, secondState, capabilities)

    /**
     * Mode 1: the launcher becomes the holder and is handed to the gallery item's ActionRunner.
     */
    constructor(
        launch: ActivityResultLauncher<Array<String>>,
        firstState: MutableState<*>,
        secondState: MutableState<*>
    ) : this(1, firstState, secondState, launch)

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Any mode other than 0 falls into the attach branch.
        when (mode) {
            0 -> {
                // Clicking passes firstState, secondState and kind 6 to app.chat.StateResetAction.
                DropdownMenuItem(
                    text = ChatMenuItems.menuFirstTextLambda,
                    onClick = resetStatesAction(firstState, secondState, 6)
                )
                // Same firstState as the first item, but paired with the capabilities holder and
                // kind 7.
                DropdownMenuItem(
                    text = ChatMenuItems.menuSecondTextLambda,
                    onClick = resetStatesAction(firstState, holder as MutableState<*>, 7)
                )
            }
            else -> {
                DropdownMenuItem(
                    text = ChatMenuItems.cameraTextLambda,
                    onClick = resetStatesAction(firstState, secondState, 8),
                    leadingIcon = ChatMenuItems.cameraIconLambda
                )
                // The gallery click goes to ActionRunner with code 6, the launcher and firstState,
                // not through StateResetAction, so this 6 is a separate argument from kind 6
                // above.
                DropdownMenuItem(
                    text = ChatMenuItems.photoLibraryTextLambda,
                    onClick = ActionRunner(6, holder as ActivityResultLauncher<*>, firstState),
                    leadingIcon = ChatMenuItems.photoLibraryIconLambda
                )
            }
        }
    }
}

/**
 * The chat menus' item texts and icons as composable lambdas, under the names DropdownMenuContent
 * reads (ChatMenuItems' lambdas): ComposableLambdas' texts and the two icon composables.
 */
internal object ChatMenuItems {
    /**
     * Each lambda forwards to a label or icon composable with the current composer; as vals of an
     * object they are built once and the same instances are reused on every recomposition.
     */
    val menuFirstTextLambda: @Composable () -> Unit = { ComposableLambdas.verifyKeyLabel.invoke(currentComposer, 0) }
    val menuSecondTextLambda: @Composable () -> Unit = { ComposableLambdas.autoDeleteMessagesLabel.invoke(currentComposer, 0) }
    val cameraTextLambda: @Composable () -> Unit = { ComposableLambdas.cameraLabel.invoke(currentComposer, 0) }
    val cameraIconLambda: @Composable () -> Unit = { CameraIconComposable.INSTANCE.invoke(currentComposer, 0) }
    val photoLibraryTextLambda: @Composable () -> Unit = { ComposableLambdas.galleryLabel.invoke(currentComposer, 0) }
    val photoLibraryIconLambda: @Composable () -> Unit = { PhotoLibraryIconComposable.INSTANCE.invoke(currentComposer, 0) }
}

/** app.chat.StateResetAction as a menu item's onClick. */
internal fun resetStatesAction(first: MutableState<*>, second: MutableState<*>, kind: Int): () -> Unit =
    { app.chat.StateResetAction(first, second, kind).invoke() }

/**
 * The attach menu's items (mode 1) in a column: "Камера" closes the menu (menuState) and opens the
 * camera (cameraState); "Галерея" closes it and picks pictures or videos through launch.
 */
@Composable
internal fun AttachMenuItems(scope: ColumnScope, launch: ActivityResultLauncher<Array<String>>, menuState: MutableState<*>, cameraState: MutableState<*>) =
    DropdownMenuContent(launch, menuState, cameraState)(scope)
