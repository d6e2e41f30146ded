package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

/** Button labels of the chat list's dialogs (ChatComposables lambda2, lambda3, lambda4). */
object ChatsScreenSharedLambda {
    @JvmField val LAMBDA_2: @Composable RowScope.() -> Unit = { Text("Закрыть", color = ThemeColors.textColor, fontSize = 12.sp) }
    @JvmField val LAMBDA_3: @Composable RowScope.() -> Unit = { DeleteButtonContent() }
    @JvmField val LAMBDA_4: @Composable RowScope.() -> Unit = { Text("Отмена", color = ThemeColors.textColor, fontSize = 12.sp) }
}
