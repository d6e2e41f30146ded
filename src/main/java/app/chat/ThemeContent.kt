package app.chat

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.theme.OnyxTheme
import app.theme.ThemeColors
import app.theme.ThemeState
import app.ui.AppContent
import chat.onyx.app.MainActivity

/**
 * MainActivity's content: OnyxTheme, then the Material scheme (kind 2) around the app (kind 0).
 * The invite code and its handler are meant for AppContent, which for now takes only the
 * activity's appState.
 */
@Composable
fun ThemeContent(pendingInviteCode: String?, onInviteHandled: () -> Unit) {
    // LocalContext is cast to MainActivity, so this composable works only inside that activity.
    // Kind 1 is the entry point that builds the whole chain.
    ThemeContent(LocalContext.current as MainActivity, 1)()
}

/**
 * The type of target depends on kind: kinds 0 and 1 expect a MainActivity, and any other kind
 * expects a composable lambda. A mismatch throws ClassCastException during composition.
 */
class ThemeContent(private val target: Any, private val kind: Int) {

    @Composable operator fun invoke() {
        when (kind) {
            // Kind 0 is the innermost layer and shows the app with the activity's appState.
            0 -> AppContent((target as MainActivity).appState)
            // Builds a new kind-0 instance on the same target, so target must still be a
            // MainActivity here; kind 2 puts the Material scheme around it.
            1 -> OnyxTheme {
                val app: @Composable () -> Unit = { ThemeContent(target, 0)() }
                ThemeContent(app, 2)()
            }
            else -> {
                // Most color roles are read from ThemeColors each time this composes. onPrimary
                // and onSecondary are fixed dark colors, and roles not listed keep their
                // darkColorScheme defaults.
                val scheme = darkColorScheme(
                    primary          = ThemeColors.accentColor,
                    onPrimary        = Color(0xFF0A0714),
                    secondary        = ThemeColors.secondaryAccentColor,
                    onSecondary      = Color(0xFF04121A),
                    background       = ThemeColors.backgroundColor,
                    onBackground     = ThemeColors.textColor,
                    surface          = ThemeColors.surfaceColor,
                    onSurface        = ThemeColors.textColor,
                    surfaceVariant   = ThemeColors.surfaceVariantColor,
                    onSurfaceVariant = ThemeColors.mutedTextColor,
                    error            = ThemeColors.errorColor,
                    outline          = ThemeColors.borderColor,
                )
                // One font family, taken from the current font choice, is applied to every text
                // style below.
                val family = ThemeState.fontChoice.value.fontFamily
                // Only eight Typography styles are set here; all other styles keep their Material3
                // defaults and so ignore family. The content cast requires target to be a
                // composable lambda.
                MaterialTheme(
                    colorScheme = scheme,
                    typography = Typography(
                        displayLarge = TextStyle(
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = family,
                            letterSpacing = (-0.4).sp,
                            lineHeight = 38.sp,
                        ),
                        headlineMedium = TextStyle(
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = family,
                            letterSpacing = (-0.2).sp,
                            lineHeight = 30.sp,
                        ),
                        titleLarge = TextStyle(
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = family,
                            lineHeight = 24.sp,
                        ),
                        titleMedium = TextStyle(
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = family,
                            lineHeight = 20.sp,
                        ),
                        bodyLarge = TextStyle(
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = family,
                            lineHeight = 22.sp,
                        ),
                        bodyMedium = TextStyle(
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = family,
                            lineHeight = 19.sp,
                        ),
                        bodySmall = TextStyle(
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = family,
                            lineHeight = 15.sp,
                        ),
                        labelSmall = TextStyle(
                            fontSize = 10.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = family,
                            letterSpacing = 1.4.sp,
                        ),
                    ),
                    content = target as @Composable () -> Unit,
                )
            }
        }
    }
}
