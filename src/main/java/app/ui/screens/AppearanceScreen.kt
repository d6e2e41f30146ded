/*
 * Builds the appearance settings screen in Jetpack Compose from small stateless pieces: a section
 * title, a scrolling chip row for enum choices, an integer slider, a toggle row with a drawn
 * switch, a palette row, an action button, a generator card and a live preview card. Each piece
 * reads colors from ThemeColors and current values from ThemeState while composing, so it redraws
 * with whatever those hold. None stores the chosen values; every change leaves through the
 * callbacks passed in. appearanceScreen stacks a header, the preview card and a LazyColumn filled
 * by MainScreenEffect, and owns a document-picker launcher whose result goes to SettingsUpdater.
 */
package app.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.MainScreenEffect
import app.theme.GeneratorMood
import app.theme.ThemeColors
import app.theme.ThemeState
import app.theme.ThemePreset
import app.theme.bubbleSurface
import app.theme.glass
import app.theme.iconButtonGhost
import kotlin.enums.EnumEntries
import kotlin.math.roundToInt

@Composable
fun sectionTitle(title: String) {
    // The title is uppercased at draw time, so callers pass it in normal case.
    Text(
        title.uppercase(),
        modifier = Modifier.padding(top = 6.dp, bottom = 2.dp),
        color = ThemeColors.warningColor,
        fontSize = 9.5.sp,
        letterSpacing = 1.6.sp
    )
}

@Composable
fun <E : Enum<E>> chipRow(options: EnumEntries<E>, selected: E, label: (E) -> String, onSelect: (E) -> Unit) {
    // horizontalScroll lets a long set of chips run past the screen edge instead of wrapping or
    // squeezing them.
    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // options holds every entry of E and selected is one of them, so exactly one chip is drawn
        // as active on each composition.
        options.forEach { opt ->
            val active = opt == selected
            // RoundedCornerShape(50) is a percent corner, giving a pill shape whatever the chip's
            // text width.
            Box(
                Modifier.clip(RoundedCornerShape(50))
                    .background(if (active) ThemeColors.scrimColor.copy(alpha = 0.18f) else ThemeColors.tertiaryColor)
                    .border(
                        if (active) 1.5.dp else 1.dp,
                        if (active) ThemeColors.scrimColor else ThemeColors.scrimColor,
                        RoundedCornerShape(50)
                    )
                    .clickable { onSelect(opt) }
                    .padding(horizontal = 13.dp, vertical = 8.dp)
            ) {
                // maxLines = 1 keeps every chip one line high, so the row stays the same height
                // for long labels.
                Text(
                    label(opt),
                    color = if (active) ThemeColors.textColor else ThemeColors.mutedTextColor,
                    fontSize = 11.sp,
                    maxLines = 1
                )
            }
        }
    }
}


/**
 * Holds no value of its own: it shows the value passed in, and the caller must store what
 * onValueChange reports and pass it back, or the thumb snaps back.
 */
@Composable
fun ruleSlider(title: String, value: Int, range: IntRange, unit: String, steps: Int, onValueChange: (Int) -> Unit) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = ThemeColors.textColor, fontSize = 12.5.sp)
            Spacer(Modifier.weight(1f))
            // The unit string is appended with no space, so callers include any separator they
            // want inside unit.
            Text("$value$unit", color = ThemeColors.alertColor, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        }
        // The slider runs on floats and each move is rounded back to Int; for example a thumb at
        // 3.6 reports 4. In Material 3, steps counts the stops between the two ends, so range
        // 0..10 with steps = 9 gives one stop per integer.
        Slider(
            value = value.toFloat(), onValueChange = { onValueChange(it.roundToInt()) },
            valueRange = range.first.toFloat()..range.last.toFloat(), steps = steps,
            colors = SliderDefaults.colors(thumbColor = ThemeColors.alertColor, activeTrackColor = ThemeColors.scrimColor, inactiveTrackColor = ThemeColors.tertiaryColor)
        )
    }
}

@Composable
fun toggleRow(title: String, subtitle: String? = null, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(if (checked) ThemeColors.scrimColor.copy(alpha = 0.10f) else ThemeColors.borderColor)
            .border(if (checked) 2.dp else 1.dp, if (checked) ThemeColors.scrimColor else ThemeColors.scrimColor, RoundedCornerShape(14.dp))
            .clickable { onCheckedChange(!checked) }
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(title, color = ThemeColors.textColor, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            // Without a subtitle the column holds only the title, so the row is shorter.
            if (subtitle != null) {
                Text(subtitle, color = ThemeColors.mutedTextColor, fontSize = 10.5.sp, lineHeight = 14.sp)
            }
        }
        // Switch track; the knob sits at the end when checked
        Box(
            Modifier.size(46.dp, 26.dp).clip(RoundedCornerShape(50))
                .background(if (checked) ThemeColors.scrimColor else ThemeColors.tertiaryColor)
                .border(1.dp, ThemeColors.scrimColor, RoundedCornerShape(50)),
            contentAlignment = if (checked) Alignment.CenterEnd else Alignment.CenterStart
        ) {
            // The knob is 20dp with 3dp side padding inside a 46x26dp track, so it travels 20dp
            // between the start and end positions and leaves 3dp above and below.
            Box(
                Modifier.padding(horizontal = 3.dp).size(20.dp).clip(CircleShape)
                    .background(if (checked) ThemeColors.accentColor else ThemeColors.warningColor)
            )
        }
    }
}

@Composable
fun generatorCard(onGenerate: () -> Unit, onBackgroundSelect: (GeneratorMood) -> Unit) {
    Column(
        Modifier.fillMaxWidth()
            .glass(tint = ThemeColors.scrimColor, shape = 18.dp, glowWidth = ThemeState.glowWidth, tintAlpha = 0.55f,
                brush = Brush.linearGradient(listOf(ThemeColors.borderColor, ThemeColors.scrimColor.copy(alpha = 0.10f), ThemeColors.warningColor.copy(alpha = 0.08f))))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Once a theme has been generated its title replaces the fixed heading.
        Text(ThemeState.generatedTitle.value ?: "Собери свой неон", color = ThemeColors.textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(
            if (ThemeState.isGenerated())
                "Цвета, фон, обои, форма и свечение уже подобраны. Жми «Ещё вариант», пока не понравится."
            else
                "Один тап — и приложение соберёт неоновую палитру, фон, обои, форму облаков и свечение.",
            color = ThemeColors.mutedTextColor, fontSize = 10.5.sp, lineHeight = 15.sp
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Four swatches from the current theme; the last is drawn smaller (18dp against 22dp)
            // and only the first gets the extra glass effect.
            listOf(ThemeColors.scrimColor, ThemeColors.warningColor, ThemeColors.alertColor, ThemeColors.accentColor).forEachIndexed { i, color ->
                Box(
                    Modifier.size(if (i == 3) 18.dp else 22.dp).clip(CircleShape)
                        .background(color)
                        .border(1.dp, Color.White.copy(alpha = 0.25f), CircleShape)
                        .then(
                            if (i == 0) Modifier.glass(tint = ThemeColors.scrimColor, shape = 50.dp, glowWidth = 1.dp, tintAlpha = 0.7f, brush = null)
                            else Modifier
                        )
                )
            }
            Spacer(Modifier.weight(1f))
            // The bubble radius is rounded for display, so a radius of 17.6 is shown as 18 dp.
            Text("${ThemeState.bubbleStyle.value.label} · ${ThemeState.getBubbleRadiusOrDefault().value.roundToInt()} dp", color = ThemeColors.warningColor, fontSize = 9.5.sp)
        }
        // The whole 46dp row is the button, and the tap goes straight to onGenerate.
        Row(
            Modifier.fillMaxWidth().height(46.dp)
                .glass(tint = ThemeColors.warningColor, shape = 14.dp, glowWidth = 2.dp, tintAlpha = 0.60f,
                    brush = Brush.linearGradient(listOf(ThemeColors.scrimColor.copy(alpha = 0.85f), ThemeColors.warningColor.copy(alpha = 0.85f))))
                .clickable(onClick = onGenerate),
            verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center
        ) {
            // Icon and label switch together on isGenerated: refresh and «Ещё вариант» after a
            // generation, the sparkle icon and «Сгенерировать неон» before.
            Icon(
                if (ThemeState.isGenerated()) Icons.Rounded.Refresh else Icons.Rounded.AutoAwesome,
                null, Modifier.size(18.dp), tint = ThemeColors.accentColor
            )
            Spacer(Modifier.width(8.dp))
            Text(
                if (ThemeState.isGenerated()) "Ещё вариант" else "Сгенерировать неон",
                color = ThemeColors.accentColor, fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
        }
        // The chip highlight follows ThemeState.genMood, while a tap hands the chosen
        // GeneratorMood to onBackgroundSelect. Labels come from toString, so they show whatever
        // the enum prints.
        chipRow(GeneratorMood.entries, ThemeState.genMood.value, { it.toString() }, onBackgroundSelect)
    }
}

@Composable
fun paletteRow(preset: ThemePreset, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) ThemeColors.scrimColor.copy(alpha = 0.10f) else ThemeColors.borderColor)
            .border(if (selected) 2.dp else 1.dp, if (selected) ThemeColors.scrimColor else ThemeColors.scrimColor, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Two 18dp circles in a 26dp box overlap by 10dp, showing the preset's primary and
        // secondary colors side by side.
        Box(Modifier.size(26.dp, 18.dp)) {
            Box(Modifier.size(18.dp).clip(CircleShape).background(preset.primaryColor).align(Alignment.CenterStart))
            Box(Modifier.size(18.dp).clip(CircleShape).background(preset.secondaryColor).align(Alignment.CenterEnd))
        }
        Spacer(Modifier.width(14.dp))
        Text(preset.label, color = ThemeColors.textColor, fontSize = 13.sp, modifier = Modifier.weight(1f))
        // The check icon appears only on the selected row, so unselected rows leave that space
        // empty.
        if (selected) Icon(Icons.Rounded.Check, null, Modifier.size(18.dp), tint = ThemeColors.scrimColor)
    }
}

@Composable
fun previewCard() {
    val bubble = ThemeState.getBubbleRadiusOrDefault()
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 6.dp)
            .glass(tint = ThemeColors.scrimColor, shape = 16.dp, glowWidth = ThemeState.glowWidth, tintAlpha = 0.28f,
                brush = Brush.linearGradient(listOf(ThemeColors.borderColor, ThemeColors.accentColor)))
            .padding(14.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The avatar is clipped with the current bubble radius, so it previews the corner
            // shape chosen for message bubbles.
            Box(
                Modifier.size(34.dp).clip(RoundedCornerShape(bubble))
                    .background(Brush.linearGradient(listOf(ThemeColors.scrimColor, ThemeColors.warningColor))),
                contentAlignment = Alignment.Center
            ) { Text("O", color = ThemeColors.accentColor, fontSize = 14.sp, fontWeight = FontWeight.Bold) }
            Spacer(Modifier.width(10.dp))
            Column {
                Text(ThemeState.generatedTitle.value ?: "Предпросмотр",
                    color = ThemeColors.textColor, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                // After a generation the palette name is replaced by «сгенерировано»; background
                // and bubble style labels are always shown.
                Text(
                    "${if (ThemeState.isGenerated()) "сгенерировано" else ThemeState.palette.value.label} · ${ThemeState.backgroundStyle.value.label} · ${ThemeState.bubbleStyle.value.label}",
                    color = ThemeColors.mutedTextColor, fontSize = 10.sp
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        // Two sample bubbles, drawn with bubbleSurface(false) and bubbleSurface(true), show both
        // bubble looks next to each other.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(
                Modifier.bubbleSurface(false).padding(horizontal = 12.dp, vertical = 8.dp)
            ) { Text("Привет", color = ThemeColors.textColor, fontSize = 12.sp) }
            Box(
                Modifier.bubbleSurface(true).padding(horizontal = 12.dp, vertical = 8.dp)
            ) { Text("Как тебе?", color = ThemeColors.textColor, fontSize = 12.sp) }
        }
    }
}

@Composable
fun actionButton(label: String, icon: ImageVector, modifier: Modifier, onClick: () -> Unit) {
    Row(
        modifier.height(44.dp).clip(RoundedCornerShape(12.dp))
            .background(ThemeColors.tertiaryColor)
            .border(1.dp, ThemeColors.scrimColor, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, null, Modifier.size(16.dp), tint = ThemeColors.alertColor)
        Spacer(Modifier.width(7.dp))
        Text(label, color = ThemeColors.textColor, fontSize = 11.5.sp)
    }
}

@Composable
fun appearanceScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // OpenDocument hands the callback a null uri when the picker is closed without a choice; the
    // result, null or not, is passed to a new SettingsUpdater built with this context.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        SettingsUpdater(context, 0)(uri)
    }
    // statusBarsPadding keeps the header below the system status bar over the full-screen
    // background.
    Column(
        Modifier.fillMaxSize().background(ThemeColors.accentColor).statusBarsPadding()
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            iconButtonGhost(Icons.Rounded.ArrowBackIosNew, onBack)
            Text("Оформление", color = ThemeColors.textColor, fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            Text(
                "НЕОН",
                color = ThemeColors.alertColor,
                fontSize = 9.sp, letterSpacing = 2.sp,
                modifier = Modifier.padding(end = 10.dp).glass(tint = ThemeColors.warningColor, shape = 50.dp, glowWidth = 1.dp, tintAlpha = 0.45f,
                    brush = Brush.linearGradient(listOf(ThemeColors.warningColor.copy(alpha = 0.18f), ThemeColors.scrimColor.copy(alpha = 0.10f))))
                    .padding(horizontal = 9.dp, vertical = 4.dp)
            )
        }

        // The preview sits outside the LazyColumn, so it stays in view while the settings list
        // scrolls under it.
        previewCard()

        // fillMaxSize here takes only the height left below the header and preview inside the
        // Column.
        LazyColumn(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            contentPadding = PaddingValues(start = 14.dp, end = 14.dp, top = 8.dp, bottom = 32.dp)
        ) {
            // MainScreenEffect returns a function that is run on this LazyListScope to add the
            // list items; it gets the launcher so its items can open the document picker.
            MainScreenEffect(1, context, launcher)(this)
        }
    }
}
