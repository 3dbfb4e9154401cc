/*
 * Checks the util formatters: ISO dates and date-times shown as day.month.year, the way back to
 * ISO, the typing mask, and digit grouping for phone numbers and amounts.
 */
package uz.ilkhom.orto.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import uz.ilkhom.orto.util.displayDateToIso
import uz.ilkhom.orto.util.formatDate
import uz.ilkhom.orto.util.formatDateAuto
import uz.ilkhom.orto.util.formatDateTime
import uz.ilkhom.orto.util.formatThousands
import uz.ilkhom.orto.util.formatUzPhone
import uz.ilkhom.orto.util.isoDateOf
import uz.ilkhom.orto.util.maskDisplayDate
import uz.ilkhom.orto.util.toServerPhone

class FormatTest {
    @Test
    fun datesShowAsDayMonthYearAndGoBackToIso() {
        assertEquals("31.12.2026", formatDate("2026-12-31"))
        assertEquals("31.12.2026", formatDate("2026-12-31T10:30:00"))
        // Fractional seconds are dropped, and a date alone gets 00:00:00.
        assertEquals("31.12.2026 10:30:00", formatDateTime("2026-12-31 10:30:00.123"))
        assertEquals("31.12.2026 00:00:00", formatDateTime("2026-12-31"))
        assertEquals("31.12.2026", formatDateAuto("2026-12-31"))
        // Unparsable text comes back unchanged, and null becomes empty.
        assertEquals("garbage", formatDate("garbage"))
        assertEquals("", formatDate(null))
        assertEquals("2026-12-31", displayDateToIso("31.12.2026"))
        // An impossible date such as 31 February and a two-digit year both give null.
        assertNull(displayDateToIso("31.02.2026"))
        assertNull(displayDateToIso("31.12.26"))
        // The mask keeps digits only, at most eight, and inserts the dots; 3a1-12 keeps 3112 and
        // gives 31.12.
        assertEquals("31.12.2026", maskDisplayDate("31122026999"))
        assertEquals("31.12", maskDisplayDate("3a1-12"))
        // isoDateOf accepts both the display form and an ISO date-time.
        assertEquals("2026-12-31", isoDateOf("31.12.2026"))
        assertEquals("2026-12-31", isoDateOf("2026-12-31T23:00:00"))
    }

    @Test
    fun phonesAndNumbersAreGrouped() {
        assertEquals("998 90 123 45 67", formatUzPhone("998901234567"))
        assertEquals("998 90", formatUzPhone("99890"))
        // Spaces and dashes are stripped and a leading plus is added for the server.
        assertEquals("+998901234567", toServerPhone("998 90 123-45-67"))
        assertEquals("1 234 567", formatThousands(1234567))
        // The sign stays in front of the groups.
        assertEquals("-5 000", formatThousands(-5000))
    }
}
