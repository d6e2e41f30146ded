/*
 * Composable functors that each draw one fixed piece of screen text, chosen by index. Indices 0–9
 * draw section titles through sectionTitle, and index 10 or any other draws a small "Отмена" label
 * in the theme text color. The companion holds one shared instance for each index from 0 to 11.
 */
package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

/** Лямбды полиморфных секций экрана. */
class ScreenLambda(private val index: Int) {
    @Composable
    operator fun invoke() {
        // The index is fixed at construction, so each instance always renders the same content;
        // INSTANCE_3, for example, always shows the "Обои в чате" title.
        when (index) {
            0 -> sectionTitle("Генератор неона")
            1 -> sectionTitle("Производительность")
            2 -> sectionTitle("Неоновые эффекты")
            3 -> sectionTitle("Обои в чате")
            4 -> sectionTitle("Облака сообщений")
            5 -> sectionTitle("Текст")
            6 -> sectionTitle("Список чатов")
            7 -> sectionTitle("Сообщения")
            8 -> sectionTitle("Толщина обводки")
            9 -> sectionTitle("Готовые палитры")
            // Index 10 and every index outside 0–9, including INSTANCE_11, produce the same 12 sp
            // label.
            10 ->
                Text("Отмена", color = ThemeColors.textColor, fontSize = 12.sp)
            else ->
                Text("Отмена", color = ThemeColors.textColor, fontSize = 12.sp)
        }
    }

    companion object {
        @JvmField
        val INSTANCE_0 = ScreenLambda(0)
        @JvmField
        val INSTANCE_1 = ScreenLambda(1)
        @JvmField
        val INSTANCE_2 = ScreenLambda(2)
        @JvmField
        val INSTANCE_3 = ScreenLambda(3)
        @JvmField
        val INSTANCE_4 = ScreenLambda(4)
        @JvmField
        val INSTANCE_5 = ScreenLambda(5)
        @JvmField
        val INSTANCE_6 = ScreenLambda(6)
        @JvmField
        val INSTANCE_7 = ScreenLambda(7)
        @JvmField
        val INSTANCE_8 = ScreenLambda(8)
        @JvmField
        val INSTANCE_9 = ScreenLambda(9)
        @JvmField
        val INSTANCE_10 = ScreenLambda(10)
        @JvmField
        val INSTANCE_11 = ScreenLambda(11)
    }
}
