/*
 * Reacts to video recording events. A start event sets loading to true and resets progress to 0,
 * and a finalize event clears loading and may pass the recorded file to onReady. Events of any
 * other type change nothing.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import java.io.File;

import kotlin.jvm.functions.Function1;

import androidx.camera.video.VideoRecordEvent;
import androidx.core.util.Consumer;

public final class FileStateListener implements Consumer {
    public final File file;
    public final Function1 onReady;
    public final MutableState loading;
    public final MutableState progress;
    public final MutableState done;

    public FileStateListener(File file, Function1 onReady, MutableState loading, MutableState progress, MutableState done) {
        this.file = file;
        this.onReady = onReady;
        this.loading = loading;
        this.progress = progress;
        this.done = done;
    }

    @Override
    public void accept(Object u) {
        VideoRecordEvent state = (VideoRecordEvent) u;
        if (state instanceof VideoRecordEvent.Start) {
            loading.setValue(true);
            progress.setValue(0);
        } else if (state instanceof VideoRecordEvent.Finalize) {
            loading.setValue(false);
            // The file is handed over only when done is still false and the file exists with at
            // least one byte. An empty or missing recording therefore never reaches onReady.
            if (!(boolean) done.getValue() && file.exists() && file.length() > 0L) {
                onReady.invoke(file);
            }
        }
    }
}
