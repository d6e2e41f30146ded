package app.ui.widgets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Small pieces shared by the forms. */
object AuthFields {
    /** A vertical gap of [height] dp. */
    @Composable
    fun spacer(height: Int, modifier: Modifier) = Spacer(modifier.height(height.dp))

    /** The same gap under the name the key screens use. */
    @Composable
    fun Gap(height: Int, modifier: Modifier) = spacer(height, modifier)
}
