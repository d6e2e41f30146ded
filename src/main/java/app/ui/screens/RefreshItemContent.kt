/*
 * Draws a full-width ghost button that, when tapped, runs an IncrementIntAction adding 1 to the
 * shared counter.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ghostButton

internal class RefreshItemContent(
    private val counter: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(4.dp))
        // remember keeps one IncrementIntAction for the composition, and the outer lambda adapts
        // it to the button's click callback.
        ghostButton("Обновить", remember { IncrementIntAction(counter, 1) }.let { { it.invoke() } }, Modifier.fillMaxWidth(), height = 44.dp)
    }
}
