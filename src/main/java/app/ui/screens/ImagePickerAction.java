package app.ui.screens;

import java.util.List;

import kotlin.jvm.functions.Function0;

import androidx.activity.result.ActivityResultLauncher;
import kotlin.Unit;

/**
 * The type of `launcher` must match `kind`: kinds 0 and 1 need an ActivityResultLauncher, and any
 * other kind needs a List.
 */
public final class ImagePickerAction implements Function0 {
    public final int kind;
    public final Object launcher;

    public ImagePickerAction(Object launcher, int kind) {
        this.kind = kind;
        this.launcher = launcher;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                // Kind 0 passes the pattern as an array, and kind 1 passes it as a single string.
                String[] args = {"image/*"};
                ((ActivityResultLauncher) launcher).launch(args);
                return Unit.INSTANCE;
            }
            case 1: {
                ((ActivityResultLauncher) launcher).launch("image/*");
                return Unit.INSTANCE;
            }
            default: {
                // Returns the list size as an Integer instead of Unit.INSTANCE.
                return ((List) launcher).size();
            }
        }
    }
}
