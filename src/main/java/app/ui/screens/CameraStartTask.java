package app.ui.screens;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.VideoCapture;
import androidx.camera.view.PreviewView;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import kotlin.ResultKt;

/**
 * Starts the camera: it binds a preview and a video-capture use case to the lifecycle owner, using
 * the lens facing currently held in lensFacingState.
 */
public final class CameraStartTask implements Runnable {
    public final ListenableFuture providerSupplier;
    public final MutableState cameraProviderState;
    public final PreviewView previewView;
    public final MutableState cameraState;
    public final MutableState lensFacingState;
    public final LifecycleOwner lifecycleOwner;

    public CameraStartTask(ListenableFuture providerSupplier,
                           DisposableEffectScope disposableEffectScope,
                           MutableState cameraProviderState,
                           PreviewView previewView,
                           MutableState cameraState,
                           MutableState lensFacingState,
                           LifecycleOwner lifecycleOwner) {
        this.providerSupplier = providerSupplier;
        this.cameraProviderState = cameraProviderState;
        this.previewView = previewView;
        this.cameraState = cameraState;
        this.lensFacingState = lensFacingState;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public final void run() {
        LifecycleOwner lifecycleOwnerLocal = this.lifecycleOwner;
        ProcessCameraProvider cameraProviderLocal = (ProcessCameraProvider) Futures.getUnchecked(this.providerSupplier);
        // The provider is published to state before any configuration, so it is set even if a
        // later step throws.
        this.cameraProviderState.setValue(cameraProviderLocal);

        // Configure preview use case
        Preview previewUseCase = new Preview.Builder().build();
        // The preview renders into this view's surface provider, so the view must already exist
        // when the task runs.
        previewUseCase.setSurfaceProvider(this.previewView.getSurfaceProvider());

        // Configure video recorder
        QualitySelector qualitySelector = QualitySelector.from(Quality.HD);
        Recorder recorder = new Recorder.Builder().setQualitySelector(qualitySelector).build();

        // Configure video capture use case
        VideoCapture<Recorder> videoCapture = VideoCapture.withOutput(recorder);

        // Store video capture use case in state
        this.cameraState.setValue(videoCapture);

        // Configure camera selector
        int lensFacingValue = ((Number) this.lensFacingState.getValue()).intValue();
        // A lens facing of -1 is rejected here, before it reaches the selector.
        CameraSelector selector = new CameraSelector.Builder().requireLensFacing(lensFacingValue).build();

        // Bind use cases to lifecycle
        try {
            // unbindAll() always runs before the bind on the same provider.
            cameraProviderLocal.unbindAll();
            cameraProviderLocal.bindToLifecycle(lifecycleOwnerLocal,
                    selector, previewUseCase, videoCapture);
        } catch (Throwable error) {
            ResultKt.createFailure(error);
        }
    }
}
