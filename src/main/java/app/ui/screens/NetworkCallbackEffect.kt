package app.ui.screens

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.chat.EffectDisposer
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import androidx.camera.view.PreviewView
import java.util.concurrent.Executor

/**
 * Effect body that registers a listener on the instance future, run on the main executor.
 * Disposal goes through [ResourceDisposer].
 */
private fun ReadyCallbackEffect(
    context: Context,
    activeState: MutableState<*>,
    view: PreviewView,
    secondaryState: MutableState<*>,
    extraState: MutableState<*>,
    trailingState: MutableState<*>,
    lifecycleOwner: LifecycleOwner,
): DisposableEffectScope.() -> DisposableEffectResult = {
    val executor: Executor = ContextCompat.getMainExecutor(context)
    val future = ProcessCameraProvider.getInstance(context)
    future.addListener(
        CameraBindTask(future, this, activeState, view, secondaryState, extraState, trailingState, lifecycleOwner),
        executor
    )
    ResourceDisposer(this, activeState, 0)
}

/**
 * Effect body that registers a listener on the instance future, run on the main executor.
 * Disposal goes through [EffectDisposer] with [trailingState].
 */
private fun ReadyCallbackCleanupEffect(
    context: Context,
    activeState: MutableState<*>,
    view: PreviewView,
    secondaryState: MutableState<*>,
    extraState: MutableState<*>,
    lifecycleOwner: LifecycleOwner,
    trailingState: MutableState<*>,
): DisposableEffectScope.() -> DisposableEffectResult = {
    val executor: Executor = ContextCompat.getMainExecutor(context)
    val future = ProcessCameraProvider.getInstance(context)
    future.addListener(
        CameraStartTask(future, this, activeState, view, secondaryState, extraState, lifecycleOwner),
        executor
    )
    EffectDisposer(this, trailingState, activeState, 1)
}
