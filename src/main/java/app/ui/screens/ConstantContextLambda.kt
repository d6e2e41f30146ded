/*
 * Factory lambda that ignores its Context and returns the captured view.
 */
package app.ui.screens

import android.content.Context
import androidx.camera.view.PreviewView

private fun ConstantContextLambda(
    view: PreviewView,
): (Context) -> PreviewView = { view }
