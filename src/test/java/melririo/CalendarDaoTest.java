/*
 * Exercises CalendarDao against the test database. One test takes an event through insert, update,
 * read-back and delete. The other checks which events findByYear returns around a year boundary.
 * Each test starts from an empty calendar_event table, so ids and year lists depend only on rows
 * the test itself inserts.
 */
package melririo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The calendar_event rows, read and written through CalendarDao as CalendarPanel calls it. */
class CalendarDaoTest {
    private final CalendarDao dao = new CalendarDao();

    @BeforeEach
    void clean() throws Exception {
        // Emptying the table before each test keeps the year queries from seeing events left
        // behind by earlier tests.
        TestDb.clear("calendar_event");
    }

    /**
     * Builds an unsaved event with a fixed description. Start and end go through
     * Timestamp.valueOf, so they must be written as yyyy-mm-dd hh:mm:ss.
     */
    static CalendarEvent event(String title, String start, String end) {
        CalendarEvent ev = new CalendarEvent();
        ev.title = title;
        ev.description = "notas";
        ev.start = Timestamp.valueOf(start);
        ev.end = Timestamp.valueOf(end);
        return ev;
    }

    @Test
    void eventIsInsertedUpdatedAndDeleted() {
        CalendarEvent ev = event("Reunión", "2026-03-10 09:30:00", "2026-03-10 10:45:00");
        ev.id = dao.insert(ev);
        assertTrue(ev.id > 0);
        ev.title = "Cita";
        ev.end = Timestamp.valueOf("2026-03-11 11:00:00");
        // The update moves the end to the next day, so the read-back also checks that a multi-day
        // span survives. Exactly one affected row is expected.
        assertEquals(1, dao.update(ev));
        CalendarEvent read = dao.findById(ev.id);
        assertEquals("Cita", read.title);
        assertEquals("notas", read.description);
        assertEquals(ev.start, read.start);
        assertEquals(ev.end, read.end);
        assertEquals(1, dao.deleteById("calendar_event", ev.id));
        assertNull(dao.findById(ev.id));
        // Once the only event is deleted, its year has nothing left.
        assertTrue(dao.findByYear(2026).isEmpty());
    }

    @Test
    void yearHoldsNewYearsEveAndEventsSpanningNewYear() {
        dao.insert(event("Nochevieja 2025", "2025-12-31 20:00:00", "2025-12-31 23:00:00"));
        dao.insert(event("Nochevieja", "2026-12-31 20:00:00", "2026-12-31 23:00:00"));
        dao.insert(event("Fin de año", "2026-12-31 22:00:00", "2027-01-01 02:00:00"));
        dao.insert(event("Reyes", "2027-01-06 10:00:00", "2027-01-06 11:00:00"));
        // The 2025 event stays out of 2026. The event running from 2026-12-31 22:00 to 2027-01-01
        // 02:00 belongs to both years: in 2026 it comes after the 20:00 event, and in 2027 it
        // comes before Reyes.
        assertEquals(List.of("Nochevieja", "Fin de año"), dao.findByYear(2026).stream().map(e -> e.title).toList());
        assertEquals(List.of("Fin de año", "Reyes"), dao.findByYear(2027).stream().map(e -> e.title).toList());
    }
}
