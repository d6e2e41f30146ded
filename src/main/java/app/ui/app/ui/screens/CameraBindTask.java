package app.ui.screens;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashSet;

import kotlin.ResultKt;

// Binds the camera preview and the analysis use case to the lifecycle owner.
public final class CameraBindTask implements Runnable {
    public final L.b_2 providerFuture;
    public final MutableState providerState;
    public final e0.i_2 previewView;
    public final MutableState optionState;
    public final MutableState analysisState;
    public final MutableState lensFacingState;
    public final LifecycleOwner lifecycleOwner;

    public CameraBindTask(L.b_2 providerFuture, DisposableEffectScope scope, MutableState providerState, e0.i_2 previewView, MutableState optionState,
            MutableState analysisState, MutableState lensFacingState, LifecycleOwner lifecycleOwner) {
        this.providerFuture = providerFuture;
        this.providerState = providerState;
        this.previewView = previewView;
        this.optionState = optionState;
        this.analysisState = analysisState;
        this.lensFacingState = lensFacingState;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public final void run() {
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        T.e_2 cameraProvider = (T.e_2) providerFuture.get();
        // Stored before any binding, so ResourceDisposer can reach the provider even if a later
        // step throws.
        this.providerState.setValue(cameraProvider);
        D.f_2 previewBuilder = new D.f_2(3);
        G.d0_2 previewConfig = new G.d0_2(G.c0_2.c(previewBuilder.b));
        G.P_2.p(previewConfig);
        E.Q_2 preview = new E.Q_2(previewConfig);
        preview.n = E.Q_2.t;
        preview.D(previewView.getSurfaceProvider());
        D.f_2 analysisBuilder = new D.f_2(2);
        G.c_2 option = G.N_2.y;
        Integer zero = 0;
        G.X_2 config = analysisBuilder.b;
        config.q(option, zero);
        // The Boolean option is written as 1 for true and 0 for false.
        int flag = ((Boolean) optionState.getValue()).booleanValue() ? 1 : 0;
        config.q(G.N_2.O_2, flag);
        E.F_2 analysis = analysisBuilder.b();
        // Published before binding, so the state holds the analysis object even when binding
        // fails.
        analysisState.setValue(analysis);
        LinkedHashSet set = new LinkedHashSet<>();
        int lensFacing = ((Number) lensFacingState.getValue()).intValue();
        // The condition passed is lensFacing != -1, so -1 is the value rejected here.
        E4.w_2.p("The specified lens facing is invalid.", lensFacing != -1);
        set.add(new G.T_2(lensFacing));
        E.p_2 selector = new E.p_2();
        selector.a = set;
        // Only these two calls are guarded. A Throwable from them is caught and run returns
        // normally, while earlier failures propagate.
        try {
            cameraProvider.d();
            cameraProvider.a(lifecycleOwner, selector, preview, analysis);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }
}
