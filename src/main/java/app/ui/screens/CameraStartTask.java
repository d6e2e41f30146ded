package app.ui.screens;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;

import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * Starts the camera: it binds a preview and a video-capture use case to the lifecycle owner, using
 * the lens facing currently held in lensFacingState.
 */
public final class CameraStartTask implements Runnable {
    public final L.b_2 providerSupplier;
    public final MutableState cameraProviderState;
    public final e0.i_2 previewView;
    public final MutableState cameraState;
    public final MutableState lensFacingState;
    public final androidx.lifecycle.u_2 lifecycleOwner;

    public CameraStartTask(L.b_2 providerSupplier,
                           DisposableEffectScope disposableEffectScope,
                           MutableState cameraProviderState,
                           e0.i_2 previewView,
                           MutableState cameraState,
                           MutableState lensFacingState,
                           androidx.lifecycle.u_2 lifecycleOwner) {
        this.providerSupplier = providerSupplier;
        this.cameraProviderState = cameraProviderState;
        this.previewView = previewView;
        this.cameraState = cameraState;
        this.lensFacingState = lensFacingState;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public final void run() {
        androidx.lifecycle.u_2 lifecycleOwnerLocal = this.lifecycleOwner;
        T.e_2 cameraProviderLocal = (T.e_2) this.providerSupplier.get();
        // The provider is published to state before any configuration, so it is set even if a
        // later step throws.
        this.cameraProviderState.setValue(cameraProviderLocal);

        // Build camera configuration
        D.f_2 configBuilder = new D.f_2(3);
        G.d0_2 cameraConfig = new G.d0_2(G.c0_2.c(configBuilder.b));
        G.P_2.p(cameraConfig);

        // Configure preview use case
        E.Q_2 previewUseCase = new E.Q_2(cameraConfig);
        previewUseCase.n = E.Q_2.t;
        // The preview renders into this view's surface provider, so the view must already exist
        // when the task runs.
        previewUseCase.D(this.previewView.getSurfaceProvider());

        // Configure video recorder
        E1.g_2 recorderExecutor = U.D_2.f0;
        U.a_2 mediaSpec = U.a_2.a().c();
        U.k defaultVideoSpec = U.k.a().d();
        U.g_2 qualityTarget = U.g_2.d;
        U.c_2 fallbackStrategy = U.c_2.c_3;
        // The quality and fallback checks run before the selector is built, so a bad constant
        // fails with a named message rather than later inside the recorder.
        E4.w_2.n(qualityTarget, "quality cannot be null");
        E4.w_2.n(fallbackStrategy, "fallbackStrategy cannot be null");
        boolean isValidTarget = U.g_2.j.contains(qualityTarget);
        E4.w_2.i("Invalid quality: " + qualityTarget, isValidTarget);
        P0.z_2 qualitySelector = new P0.z_2(Collections.singletonList(qualityTarget), fallbackStrategy);
        x3.u_2 specBuilder = new x3.u_2();
        specBuilder.x = defaultVideoSpec.a;
        specBuilder.y = defaultVideoSpec.b;
        specBuilder.O = defaultVideoSpec.c_3;
        specBuilder.P = defaultVideoSpec.d;
        // This overrides the default quality selector copied three lines above; the other default
        // fields are kept.
        specBuilder.x = qualitySelector;
        U.k videoSpec = specBuilder.d();
        U.D_2 recorder = new U.D_2(new U.e_2(videoSpec, mediaSpec, -1), recorderExecutor, recorderExecutor);

        // Configure video capture use case
        U.N_2 videoCaptureDefaults = U.O.z;
        D.f_2 captureConfigBuilder = new D.f_2(recorder);
        G.w0_2 captureType = G.w0_2.VIDEO_CAPTURE;
        G.c_2 captureTypeOption = G.u0_2.B;
        G.X_2 mutableConfig = captureConfigBuilder.b;
        mutableConfig.q(captureTypeOption, captureType);
        U.O videoCapture = new U.O(new V.a_2(G.c0_2.c(mutableConfig)));

        // Store video capture use case in state
        this.cameraState.setValue(videoCapture);

        // Configure camera selector
        LinkedHashSet lensFilters = new LinkedHashSet<>();
        int lensFacingValue = ((Number) this.lensFacingState.getValue()).intValue();
        // A lens facing of -1 is rejected here, before it reaches the selector.
        E4.w_2.p("The specified lens facing is invalid.", lensFacingValue != -1);
        lensFilters.add(new G.T_2(lensFacingValue));
        E.p_2 selectorBuilder = new E.p_2();
        selectorBuilder.a = lensFilters;

        // Bind use cases to lifecycle
        try {
            // d() always runs before the bind on the same provider.
            cameraProviderLocal.d();
            cameraProviderLocal.a(lifecycleOwnerLocal,
                    selectorBuilder, previewUseCase, videoCapture);
        } catch (Throwable error) {
            c3.b_2.g(error);
        }
    }
}
