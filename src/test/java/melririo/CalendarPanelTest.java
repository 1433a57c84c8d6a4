/*
 * Drives the calendar tab's event form through reflection on a real frame. A new event is saved
 * with only a title, then reopened for editing and saved under another title, and the stored rows
 * are read back through CalendarDao. saveThroughForm opens the form on the event thread and polls
 * until the dialog shows and the end picker holds a date. It then types the title, presses save
 * and polls until the dialog closes. Database, language, theme and icons are set up before the
 * panel is built.
 */
package melririo;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The event form of the calendar tab: a new event and an edit, saved through the dialog's button. */
class CalendarPanelTest {
    CalendarPanel panel;

    /**
     * Reads a private field of the current panel by name. It throws if CalendarPanel declares no
     * such field.
     */
    Object field(String name) throws Exception {
        Field f = CalendarPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(panel);
    }

    /** Opens the form as "New event" (null) or a card's "Edit" does, changes the title and presses save. */
    void saveThroughForm(CalendarEvent ev, String title) throws Exception {
        Method show = CalendarPanel.class.getDeclaredMethod("showEventForm", CalendarEvent.class);
        show.setAccessible(true);
        JDialog dialog = (JDialog) field("eventDialog");
        // The form is opened with invokeLater so that this thread stays free to poll and press
        // save while the form is showing.
        SwingUtilities.invokeLater(() -> {
            try {
                show.invoke(panel, ev);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        DatePickerSwing endPicker = (DatePickerSwing) field("endDatePicker");
        // One ten-second budget covers the opening of the form. The closing wait below gets ten
        // more seconds past it.
        long deadline = System.currentTimeMillis() + 10000;
        // Waiting for the end picker's date, and not only for the dialog, means the form's times
        // are filled before the title is changed.
        while (!dialog.isShowing() || endPicker.getDate() == null) {
            assertTrue(System.currentTimeMillis() < deadline, "form not shown");
            Thread.sleep(100);
        }
        Thread.sleep(500);
        // doClick runs the save handlers synchronously, and invokeAndWait returns only after they
        // have run on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JTextField) field("titleField")).setText(title);
                ((JButton) field("saveButton")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        while (dialog.isShowing()) {
            assertTrue(System.currentTimeMillis() < deadline + 10000, "form not closed after save");
            Thread.sleep(100);
        }
    }

    @Test
    void newEventGetsTimesAndAnEditKeepsThem() throws Exception {
        TestDb.connect();
        TestDb.clear("calendar_event");
        MelriRio.idioma("ES");
        UiTheme.applyTheme(0);
        AppIcons.loadIcons(1);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            panel = new CalendarPanel();
            frame.add(panel);
            frame.setSize(1200, 800);
            frame.setVisible(true);
        });
        try {
            // Date.getYear counts from 1900, so adding 1900 gives the calendar year. The year
            // spinner is expected to open on the current year.
            int year = new Date().getYear() + 1900;
            JSpinner yearSpinner = (JSpinner) field("yearSpinner");
            assertEquals("" + year, ((JSpinner.DefaultEditor) yearSpinner.getEditor()).getTextField().getText());

            // A null event opens the form the way the "New event" action does.
            saveThroughForm(null, "Cita");
            List<CalendarEvent> events = new CalendarDao().findByYear(year);
            assertEquals(1, events.size());
            CalendarEvent created = events.get(0);
            // 10 * 60 * 1000 = 600000 ms: a new event saved from the form is expected to span ten
            // minutes.
            assertEquals(10 * 60 * 1000, created.end.getTime() - created.start.getTime());

            // Editing only the title must leave the stored start and end exactly as they were
            // created.
            saveThroughForm(created, "Cita movida");
            CalendarEvent edited = new CalendarDao().findById(created.id);
            assertEquals("Cita movida", edited.title);
            assertEquals(created.start, edited.start);
            assertEquals(created.end, edited.end);
        } finally {
            // The frame is disposed on the event thread even when an assertion above has failed.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
