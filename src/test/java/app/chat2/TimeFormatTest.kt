/*
 * Parses server timestamps against a fixed Moscow zone (UTC+3), so results do not depend on the
 * machine's zone. For example, 12:04Z and 14:04+02:00 are one instant, and both show as 15:04. An
 * offset-less 09:30 stays 09:30, unparsable text gives null, and a blank string formats to empty.
 */
package app.chat2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.ZoneId

/** Chat-list and message times (J9, J35): the server's ISO timestamps in the device's zone. */
class TimeFormatTest {
    private val moscow = ZoneId.of("Europe/Moscow")

    @Test fun offsetAndInstantTimesAreShownInTheGivenZone() {
        assertEquals("15:04", TimeFormat.timeFormatter.format(TimeFormat.parseTimestamp("2026-03-01T12:04:00Z", moscow)))
        assertEquals("15:04", TimeFormat.timeFormatter.format(TimeFormat.parseTimestamp("2026-03-01T14:04:00+02:00", moscow)))
    }

    @Test fun timeWithoutOffsetIsLocalAndGarbageIsNothing() {
        assertEquals("09:30", TimeFormat.timeFormatter.format(TimeFormat.parseTimestamp("2026-03-01T09:30:00", moscow)))
        assertNull(TimeFormat.parseTimestamp("yesterday", moscow))
        assertEquals("", TimeFormat.formatTimestamp(" "))
    }
}
