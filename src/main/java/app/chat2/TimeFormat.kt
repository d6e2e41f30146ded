/*
 * Turns a timestamp string into an HH:mm display time in the device's default zone. It returns an
 * empty string when the text is blank or can't be parsed.
 */
package app.chat2

import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** Парсинг ISO-8601 timestamp и форматирование для отображения. */
object TimeFormat {
    val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    val dayMonthFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM")

    fun formatTimestamp(raw: String?): String {
        val zone = ZoneId.systemDefault()
        val time = parseTimestamp(raw, zone)
        if (time == null) return ""
        return timeFormatter.format(time)
    }

    fun parseTimestamp(raw: String?, zone: ZoneId): ZonedDateTime? {
        if (raw.isNullOrBlank()) return null
        // Each parser is tried in turn, and the first success returns from the function. Offset
        // times become the same instant in the zone, while local times without an offset are taken
        // as already in the zone.
        runCatching { return OffsetDateTime.parse(raw).atZoneSameInstant(zone) }
        runCatching { return Instant.parse(raw).atZone(zone) }
        val localParsed = runCatching {
            LocalDateTime.parse(raw, DateTimeFormatter.ISO_LOCAL_DATE_TIME).atZone(zone)
        }
        return localParsed.getOrNull()
    }
}
