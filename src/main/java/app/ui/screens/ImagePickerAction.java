package app.ui.screens;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * The type of `launcher` must match `kind`: kinds 0 and 1 need an h.k, and any other kind needs a
 * List.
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
                ((h.k) launcher).A(args);
                return D4.C_2.a;
            }
            case 1: {
                ((h.k) launcher).A("image/*");
                return D4.C_2.a;
            }
            default: {
                // Returns the list size as an Integer instead of D4.C_2.a.
                return ((List) launcher).size();
            }
        }
    }
}
