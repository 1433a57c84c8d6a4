/*
 * Builds one MainFrame on the Swing thread with seven tabs, five blank panels followed by a
 * CalendarPanel at index 5 and a Dashboard panel at index 6, and checks that each sidebar entry
 * selects its tab and that choosing English from the language popup retranslates the sidebar and
 * the calendar. Both tests share the static frame and calendar, so the language switch stays in
 * effect for the rest of the class until tearDown sets ES again. The database, the Spanish texts,
 * the country list, theme 0 and a data directory holding config.json are all in place before the
 * frame is built.
 */
package melririo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sidebar and the language menu of the main window. */
class MainFrameTest {
    static MainFrame frame;
    static CalendarPanel calendar;

    @BeforeAll
    static void setUp() throws Exception {
        TestDb.connect();
        MelriRio.idioma("ES");
        AppConfig.typeArray = new UiHelper().loadCountries("ES");
        UiTheme.applyTheme(0);
        Path dataDir = Files.createTempDirectory("melririo");
        // A minimal config.json with lang ES in a fresh directory, which becomes AppConfig.dataDir
        // with a trailing slash appended.
        Files.writeString(dataDir.resolve("config.json"), "{\"lang\":\"ES\"}");
        AppConfig.dataDir = dataDir + "/";
        SwingUtilities.invokeAndWait(() -> {
            frame = new MainFrame();
            SplashFrame.mainFrame = frame;
            for (int i = 0; i < 5; i++) {
                frame.tabbedPane.add("tab" + i, new JPanel());
            }
            calendar = new CalendarPanel();
            frame.tabbedPane.add("Calendar", calendar);
            frame.tabbedPane.add("Dashboard", new JPanel());
            frame.setVisible(true);
        });
    }

    @AfterAll
    static void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
        MelriRio.idioma("ES");
    }

    @Test
    void eachSidebarEntryOpensItsTab() throws Exception {
        // menuPanel: MENU, LANG, FACTURAS, CALENDAR, CONTACTOS, PRODUCTOS, INICIO; settings sits in configPanel
        int[] expectedTab = {-1, -1, 0, 5, 1, 2, 6};
        // The sidebar must hold exactly seven entries; the loop starts at 2 because MENU and LANG,
        // marked -1, open no tab, and for example CALENDAR at position 3 must select tab 5, the
        // CalendarPanel.
        assertEquals(expectedTab.length, frame.menuPanel.getComponentCount());
        for (int i = 2; i < expectedTab.length; i++) {
            MenuItemCustom item = (MenuItemCustom) frame.menuPanel.getComponent(i);
            // activate runs through invokeAndWait so the selection is settled before the assertion
            // reads it; the entry's label names the failing case.
            SwingUtilities.invokeAndWait(item::activate);
            assertEquals(expectedTab[i], frame.tabbedPane.getSelectedIndex(), item.textLabel.getText());
        }
        // The settings entry is the first component of configPanel, not of menuPanel, and must
        // select tab 3.
        SwingUtilities.invokeAndWait(((MenuItemCustom) frame.configPanel.getComponent(0))::activate);
        assertEquals(3, frame.tabbedPane.getSelectedIndex());
    }

    @Test
    void switchingLanguageRetranslatesTheSidebarAndTheTabs() throws Exception {
        // The Spanish Today label is captured first, to prove below that the calendar button's
        // text really changed.
        String todayEs = todayLabel();
        MenuItemCustom lang = (MenuItemCustom) frame.menuPanel.getComponent(1);
        SwingUtilities.invokeAndWait(() -> {
            // A synthetic press is handed straight to each mouse listener of the language icon,
            // which opens the popup without a real click.
            MouseEvent press = new MouseEvent(lang.langIconLabel, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false);
            for (MouseListener l : lang.langIconLabel.getMouseListeners()) {
                l.mousePressed(press);
            }
        });
        // The private popup is read by reflection through ContactsTest.field, and only the item
        // named EN is clicked.
        JPopupMenu menu = (JPopupMenu) ContactsTest.field(frame, "langPopupMenu");
        for (Component c : menu.getComponents()) {
            if ("EN".equals(c.getName())) {
                SwingUtilities.invokeAndWait(((JMenuItem) c)::doClick);
            }
        }
        assertEquals("EN", AppConfig.country);
        MenuItemCustom invoices = (MenuItemCustom) frame.menuPanel.getComponent(2);
        // Expected texts come from AppConfig.properties after the switch, with a default for a
        // missing key, so the check follows whatever the English file holds.
        assertEquals(AppConfig.properties.getProperty("Facturas", "Facturas"), invoices.textLabel.getText());
        assertEquals(AppConfig.properties.getProperty("Calendario.Hoy", "Today"), todayLabel());
        assertNotEquals(todayEs, todayLabel());
    }

    private static String todayLabel() throws Exception {
        return ((AbstractButton) ContactsTest.field(calendar, "todayButton")).getText();
    }
}
