package app.ui.screens

import android.content.Context
import app.view.EmbeddedView

/**
 * The factory ignores its Context and always returns this same view instance.
 */
private fun ConstantContextLambda(
    view: EmbeddedView,
): (Context) -> EmbeddedView = { view }
