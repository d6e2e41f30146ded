/*
 * Runnable that takes the camera provider from a future, builds a preview and a JPEG image-capture
 * use case, and binds both to a lifecycle owner. It reads the flash and lens-facing settings from
 * Compose state. It writes the provider and the built ImageCapture back into state, so other code
 * can reach them later. run waits on the future through getUnchecked, so calling it before the
 * future is done blocks the calling thread.
 */
package app.ui.screens;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.core.impl.ImageCaptureConfig;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import kotlin.ResultKt;

// Binds the camera preview and the imageCapture use case to the lifecycle owner.
public final class CameraBindTask implements Runnable {
    public final ListenableFuture providerFuture;
    public final MutableState providerState;
    public final PreviewView previewView;
    public final MutableState flashState;
    public final MutableState imageCaptureState;
    public final MutableState lensFacingState;
    public final LifecycleOwner lifecycleOwner;

    public CameraBindTask(ListenableFuture providerFuture, DisposableEffectScope scope, MutableState providerState, PreviewView previewView, MutableState flashState,
            MutableState imageCaptureState, MutableState lensFacingState, LifecycleOwner lifecycleOwner) {
        this.providerFuture = providerFuture;
        this.providerState = providerState;
        this.previewView = previewView;
        this.flashState = flashState;
        this.imageCaptureState = imageCaptureState;
        this.lensFacingState = lensFacingState;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public final void run() {
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        // getUnchecked waits for the future and rethrows a failure of the future as an unchecked
        // exception. That happens outside the try block below, so such a failure escapes run.
        ProcessCameraProvider cameraProvider = (ProcessCameraProvider) Futures.getUnchecked(providerFuture);
        // The provider is published before any use case is built, so it is reachable through this
        // state even if a later step throws.
        this.providerState.setValue(cameraProvider);
        Preview preview = new Preview.Builder().build();
        // Frames from the preview use case go to the surface supplied by previewView.
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        ImageCapture.Builder captureBuilder = new ImageCapture.Builder();
        Integer jpegFormat = ImageCapture.OUTPUT_FORMAT_JPEG;
        MutableConfig config = captureBuilder.getMutableConfig();
        // The output format is set by inserting the option into the builder's mutable config
        // directly rather than through a builder setter.
        config.insertOption(ImageCaptureConfig.OPTION_OUTPUT_FORMAT, jpegFormat);
        // The Boolean flash setting is written as FLASH_MODE_ON for true and FLASH_MODE_OFF for false.
        int flashMode = ((Boolean) flashState.getValue()).booleanValue() ? ImageCapture.FLASH_MODE_ON : ImageCapture.FLASH_MODE_OFF;
        // The flash mode is fixed when this ImageCapture is built, so a later change to flashState
        // has no effect on it until run executes again.
        config.insertOption(ImageCaptureConfig.OPTION_FLASH_MODE, flashMode);
        ImageCapture imageCapture = captureBuilder.build();
        // Published before binding, so the state holds the imageCapture object even when binding
        // fails.
        imageCaptureState.setValue(imageCapture);
        // The Number read here is passed to requireLensFacing unchanged.
        int lensFacing = ((Number) lensFacingState.getValue()).intValue();
        // requireLensFacing rejects -1 (LENS_FACING_UNKNOWN).
        CameraSelector selector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();
        try {
            // unbindAll clears use cases left from a previous run. A rerun after a lens or flash
            // change therefore replaces the old binding instead of adding a second one to the
            // lifecycle owner.
            cameraProvider.unbindAll();
            cameraProvider.bindToLifecycle(lifecycleOwner, selector, preview, imageCapture);
        } catch (Throwable th) {
            // Errors from unbindAll or bindToLifecycle are caught here, and run returns normally
            // without rethrowing them.
            ResultKt.createFailure(th);
        }
    }
}
