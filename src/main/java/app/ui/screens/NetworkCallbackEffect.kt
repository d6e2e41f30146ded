package app.ui.screens

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.chat.EffectDisposer as ResourceDisposer
// The two disposers under each other's names here: the photo effect's is ResourceDisposer's variant 0
// (unbind the camera), the video effect's EffectDisposer's kind 1 (close the recording, then unbind).
import app.ui.screens.ResourceDisposer as EffectDisposer
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import app.view.EmbeddedView
import java.util.concurrent.Executor

/**
 * Effect body that registers a listener on the instance future, run on the main executor.
 * Disposal goes through [EffectDisposer].
 */
private fun ReadyCallbackEffect(
    context: Context,
    activeState: MutableState<*>,
    view: EmbeddedView,
    secondaryState: MutableState<*>,
    extraState: MutableState<*>,
    trailingState: MutableState<*>,
    lifecycleOwner: LifecycleOwner,
): DisposableEffectScope.() -> DisposableEffectResult = {
    val executor: Executor = ContextCompat.getMainExecutor(context)
    val future = ProcessCameraProvider.getInstance(context)
    future.addListener(
        FourStateReadyListener(future, this, activeState, view, secondaryState, extraState, trailingState, lifecycleOwner),
        executor
    )
    EffectDisposer(this, activeState, 0)
}

/**
 * Effect body that registers a listener on the instance future, run on the main executor.
 * Disposal goes through [ResourceDisposer] with [trailingState].
 */
private fun ReadyCallbackCleanupEffect(
    context: Context,
    activeState: MutableState<*>,
    view: EmbeddedView,
    secondaryState: MutableState<*>,
    extraState: MutableState<*>,
    lifecycleOwner: LifecycleOwner,
    trailingState: MutableState<*>,
): DisposableEffectScope.() -> DisposableEffectResult = {
    val executor: Executor = ContextCompat.getMainExecutor(context)
    val future = ProcessCameraProvider.getInstance(context)
    future.addListener(
        ThreeStateReadyListener(future, this, activeState, view, secondaryState, extraState, lifecycleOwner),
        executor
    )
    ResourceDisposer(this, trailingState, activeState, 1)
}

/** The photo effect's ready listener: binds the preview and the still capture (CameraBindTask). */
typealias FourStateReadyListener = CameraBindTask

/** The video effect's ready listener: binds the preview and the video capture (CameraStartTask). */
typealias ThreeStateReadyListener = CameraStartTask
