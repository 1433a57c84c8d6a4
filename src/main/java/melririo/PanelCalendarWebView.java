/*
 * Embeds a FullCalendar web page in the panel through a JavaFX WebView, and adds a Swing dialog
 * for creating, editing and deleting calendar events. The constructor reads categories and the
 * events JSON from CalendarDao once, builds per-category CSS and an HTML page with both embedded,
 * and loads it. When the page finishes loading, the Swing toolbar is enabled and a JSListener is
 * set as the page's "java" object. The page's select and eventClick handlers send JSON to
 * JSListener.log, which fills the shared static dialog widgets and shows the dialog. Save and
 * delete write through CalendarDao and then apply the same change to the page by running script
 * against its "calendar" and "temp" globals. The toolbar buttons move the page by clicking
 * FullCalendar's hidden header buttons.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import netscape.javascript.JSObject;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The panel uses BorderLayout, set in initComponents: the web view fills the center and the
 * toolbar sits north.
 */
class PanelCalendarWebView extends JPanel {

    /**
     * Built in the constructor after the page HTML is assembled. The page engine is reached
     * through its webview field, and only from the JavaFX thread inside Platform.runLater.
     */
    WebViewSwing webView;

    /**
     * This field and the other static widget fields are static so the static nested JSListener can
     * reach them. Each panel's initComponents assigns them again, so they always point at the most
     * recently built panel's widgets.
     */
    private static melririo.ButtonDelete buttonDelete;

    private melririo.ButtonSave buttonSave;

    private static melririo.DatePickerSwing endDatePicker;

    private static melririo.DatePickerSwing startDatePicker;

    private JButton buttonDay, buttonList, buttonMonth, buttonNext, buttonPrev, buttonToday, buttonWeek;

    private static JComboBox<Object> categoryCombo;

    /**
     * Besides holding the form, the dialog's name carries the id of the event being edited as a
     * decimal string. An empty name means a new event; saveEvent and onDeleteClick both parse it.
     */
    private static JDialog dialog;

    private JLabel titleLabel, categoryLabel, descriptionLabel, startDateLabel, endDateLabel;

    /**
     * Shows the calendar title text read from the page after the load and after each toolbar
     * click.
     */
    JLabel statusLabel;

    /**
     * Disabled until the page load succeeds, because every toolbar button runs script against the
     * page's DOM.
     */
    JPanel toolbar;

    private JPanel formPanel, datesPanel;

    private JScrollPane descriptionScroll;

    /**
     * Their visibility is also the record of whether the open dialog edits an all-day range or a
     * timed one; saveEvent reads it to choose how to build timestamps.
     */
    private static JSpinner endTimeSpinner, startTimeSpinner;

    private static JTextArea descriptionArea;

    private static JTextField titleField;

    /**
     * Order matters: initComponents creates every widget that the later steps dereference, and
     * localizeTexts overwrites the placeholder texts it sets.
     */
    PanelCalendarWebView() {

        initComponents();

        localizeTexts();

        Modal.setDialogIcon(dialog);

        try {

            // Each spinner gets an unbounded date model that starts at the current time. The arrow
            // keys step by one hour.
            startTimeSpinner.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.HOUR_OF_DAY));
            endTimeSpinner.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.HOUR_OF_DAY));

        } catch (Exception e) {

            e.printStackTrace();

        }

        // JSpinner.DateEditor requires the spinner to already hold a SpinnerDateModel, so this
        // must follow the setModel calls. On the default number model it throws
        // IllegalArgumentException, which setTimeEditor only prints.
        setTimeEditor(startTimeSpinner);

        setTimeEditor(endTimeSpinner);

        CalendarDao calendarDao = new CalendarDao();

        // Categories and events are read once. The page is built from this snapshot, and later
        // changes reach it only through the scripts that saveEvent and deleteEvent run.
        List<Category> categories = calendarDao.getCategories();

        // The returned text is spliced into the page as the value of FullCalendar's events option,
        // so it must be a valid JavaScript array or object literal.
        String eventsJson = calendarDao.getEventsJson();

        // Replaces the placeholder string model from initComponents with Category objects.
        // JSListener and saveEvent cast the items to Category, so this model must hold only
        // Category instances.
        categoryCombo.setModel(new DefaultComboBoxModel<>(categories.toArray()));

        // Collects a shared pointer-cursor rule plus five rules per category, all appended after
        // the page's own styles.
        StringBuilder cssBuilder = new StringBuilder("");

        cssBuilder.append(".fc-h-event .fc-event-main {\n");
        cssBuilder.append("    cursor: pointer;\n");
        cssBuilder.append("}\n");

        // Each category yields rules keyed by its class selector. For example, typeId 2 becomes
        // ".class-type-personal-event", which colors the month-view dot, the horizontal event
        // block and both parts of a time-grid event with the category's color and textColor.
        categories.stream().forEach(category -> {

            // categoryName maps every typeId other than 1 to 4 to "OTROS". Such categories share
            // one selector, and the rules appended last take effect because all are !important
            // with equal specificity.
            String classSelector = ".class-type-" + categoryName(category.typeId).toLowerCase() + "-event";

            String color = category.color;
            String textColor = category.textColor;

            cssBuilder.append("\n").append(classSelector).append(" .fc-daygrid-event-dot {");
            cssBuilder.append("\n  border-radius: 0.25rem !important;");
            cssBuilder.append("\n  border-color: ").append(color).append(" !important;");
            cssBuilder.append("\n}  ");

            cssBuilder.append("\n").append(classSelector).append(".fc-h-event {");
            cssBuilder.append("\n  border-color: ").append(color).append(" !important;");
            cssBuilder.append("\n  background-color: ").append(color).append(" !important;");
            cssBuilder.append("\n}  ");

            // In the time grid the inner event body takes the category color, while the rule below
            // gives the outer box a white background and a one-pixel border in that color.
            cssBuilder.append("\n").append(classSelector).append(".fc-v-event .fc-event-main{");
            cssBuilder.append("    color: ").append(textColor).append(" !important;\n");
            cssBuilder.append("\n  background-color: ").append(color).append(" !important;");
            cssBuilder.append("\n}  ");

            cssBuilder.append("\n").append(classSelector).append(".fc-v-event {");
            cssBuilder.append("    color: ").append(textColor).append(" !important;\n");
            cssBuilder.append("\n  background-color: white !important;");
            cssBuilder.append("\n  border: 1px solid ").append(color).append(" !important;");
            cssBuilder.append("\n}  ");

            cssBuilder.append("\n").append(classSelector).append(".fc-h-event .fc-event-main {\n");
            cssBuilder.append("    color: ").append(textColor).append(" !important;\n");
            cssBuilder.append("}\n");

        });

        // Stays disabled until the load listener sees SUCCEEDED.
        UiHelper.setEnabledRecursive(toolbar, false);

        String fullCalendarUrl = "";

        try {

            // Resolves the bundled script to a URI string so the page, loaded from a string, can
            // reference it. If the resource is missing the exception is printed and the script tag
            // gets an empty src.
            fullCalendarUrl = getClass().getResource("/js/fullcalendar.js").toURI().toString();

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Formatted for FullCalendar's initialDate, so the page opens on the current month.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // The page creates a global calendar in month view, selectable but not editable, with the
        // event data and CSS inlined. Its header toolbar is hidden by CSS but still rendered,
        // which lets clickCalendarButton click its buttons by class. select posts the selection
        // JSON and eventClick posts the event JSON to java.log when the bridge exists. eventClick
        // also keeps the clicked arg in the global temp, which saveEvent and deleteEvent use to
        // remove that event from the page.
        String js = "<html>\n"
                + "    <head>\n"
                + "        <meta charset='utf-8' />\n"
                + "        <script src='" + fullCalendarUrl + "'></script>\n"
                + "        <script>\n"
                + "            var calendar;\n"
                + "            var temp;\n"
                + "            document.addEventListener('DOMContentLoaded', function () {\n"
                + "                var calendarEl = document.getElementById('calendar');\n"
                + "\n"
                + "                calendar = new FullCalendar.Calendar(calendarEl, {\n"
                + "                    locale: '" + AppConfig.country + "',\n"
                + "                    height: '100%',\n"
                + "                    expandRows: true,\n"
                + "                    slotMinTime: '00:00',\n"
                + "                    slotMaxTime: '23:00',\n"
                + "                    headerToolbar: {\n"
                + "                        left: 'prev,next today',\n"
                + "                        center: 'title',\n"
                + "                        right: 'dayGridMonth,timeGridWeek,timeGridDay,listWeek'\n"
                + "                    },\n"
                + "                    initialView: 'dayGridMonth',\n"
                + "                    initialDate: '" + today + "',\n"
                + "                    navLinks: true, // can click day/week names to navigate views\n"
                + "//                    editable: true,\n"
                + "                    editable: false,\n"
                + "                    selectable: true,\n"
                + "                    nowIndicator: true,\n"
                + "                    dayMaxEvents: true, // allow \"more\" link when too many events\n"
                + "                    select: function (arg) {\n"
                + "                        if(typeof java !=='undefined'){\n"
                + "                            //evento que usamos en java \n"
                + "                            java.log(JSON.stringify(arg))\n"
                + "                        } else {\n"
                + "                             calendar.unselect();                             console.log(JSON.stringify(arg))\n"
                + "                        }\n"
                + "//                        java.log(arg)\n"
                + "//                        var title = prompt('Event Title:');\n"
                + "//                        if (title) {\n"
                + "//                            calendar.addEvent({\n"
                + "//                                title: \"title \",\n"
                + "//                                start: arg.start,\n"
                + "//                                end: arg.end,\n"
                + "//                                allDay: arg.allDay\n"
                + "//                            })\n"
                + "//                        }\n"
                + "//                        calendar.unselect()\n"
                + "                    },\n"
                + "                    eventClick: function (arg) {\n"
                + "                        temp = arg;\n"
                + "                        if(typeof java !=='undefined'){\n"
                + "                            //evento que usamos en java \n"
                + "                            java.log(JSON.stringify(arg.event))\n"
                + "                        } else {\n"
                + "                            console.log(JSON.stringify(arg.event))\n"
                + "//                            console.log(arg)\n"
                + "                        }\n"
                + "                        \n"
                + "//                        if (confirm('Are you sure you want to delete this event?')) {\n"
                + "//                            arg.event.remove()\n"
                + "//                        }\n"
                + "                    },\n"
                + "                    events: " + eventsJson
                + "                });\n"
                + "\n"
                + "                calendar.render();\n"
                + "                \n"
                + "            });\n"
                + "\n"
                + "        </script>\n"
                + "        <style>\n"
                + "\n"
                + "            html, body {\n"
                + "                overflow: hidden; /* don't do scrollbars */\n"
                + "                font-family: Arial, Helvetica Neue, Helvetica, sans-serif;\n"
                + "                font-size: 14px;\n"
                + "            }\n"
                + "\n"
                + "            #calendar-container {\n"
                + "                position: fixed;\n"
                + "                top: 0;\n"
                + "                left: 0;\n"
                + "                right: 0;\n"
                + "                bottom: 0;\n"
                + "            }\n"
                + "\n"
                + "            .fc-header-toolbar {\n"
                + "                /*\n"
                + "                the calendar will be butting up against the edges,\n"
                + "                but let's scoot in the header's buttons\n"
                + "                */\n"
                + "                padding-top: 1em;\n"
                + "                padding-left: 1em;\n"
                + "                padding-right: 1em;\n"
                + "            }\n"
                + "            \n"
                + "            .fc-header-toolbar {\n"
                + "                display: none !important;\n"
                + "            }\n"
                + cssBuilder
                + "\n"
                + "        </style>\n"
                + "    </head>\n"
                + "    <body>\n"
                + "        <div id='calendar-container'>\n"
                + "            <div id='calendar'></div>\n"
                + "        </div>\n"
                + "\n"
                + "    </body>\n"
                + "</html>";

        // The view is created on the calling thread and added to the center region set up by
        // initComponents.
        webView = new WebViewSwing();

        add(webView, BorderLayout.CENTER);

        // Listener setup touches JavaFX nodes and must run on the JavaFX application thread.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {

                try {

                    // Reacts to load state changes of the engine that setHTML below loads into.
                    webView.webview.getEngine().getLoadWorker().stateProperty().addListener(
                            new ChangeListener<Worker.State>() {
                        @Override
                        public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State newState) {
                            // Only a completed load is acted on. Earlier states and failures leave
                            // the toolbar disabled and no bridge is installed.
                            if (newState == Worker.State.SUCCEEDED) {

                                UiHelper.setEnabledRecursive(toolbar, true);

                                // expose the bridge the page calls as "java" once the page has loaded
                                JSObject bridgeWin = (JSObject) webView.webview.getEngine().executeScript("window");

                                bridgeWin.setMember("java", new JSListener());

                                // Reads the title text FullCalendar renders inside its hidden
                                // header; when the element is absent the script yields an empty
                                // string.
                                Object obj = webView.webview.getEngine().executeScript("var title = document.getElementsByClassName('fc-toolbar-title')[0]; title ? title.textContent : '';");

                                statusLabel.setText(obj.toString());

                            }
                        }
                    }
                    );

                    // Registered on the WebView node, so it fires for every mouse release over the
                    // page.
                    webView.webview.setOnMouseReleased(new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent event) {

                            // expose the bridge the page calls as "java"
                            JSObject win = (JSObject) webView.webview.getEngine().executeScript("window");

                            // The page's select and eventClick handlers call java.log only when
                            // this member exists. It is first set when the page finishes loading.
                            // Every release installs a new JSListener in place of the previous one.
                            win.setMember("java", new JSListener());

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Starts loading the generated page.
        webView.setHTML(js);

        // Both calls are given the inner pickers of the start and end pickers, linking the two.
        endDatePicker.setEnableDay(startDatePicker.datePicker, endDatePicker.datePicker);
        startDatePicker.setMinDate(startDatePicker.datePicker, endDatePicker.datePicker);

        // A new panel shows today in both date fields until a selection or click overwrites them.
        startDatePicker.setDate(new Date());
        endDatePicker.setDate(new Date());

    }

    /**
     * Each text comes from AppConfig.properties, with a Spanish default used when the key is
     * absent. It must run after initComponents, which sets the placeholders replaced here.
     */
    protected void localizeTexts() {

        buttonToday.setText(AppConfig.properties.getProperty("Calendario.Hoy", "Hoy"));
        buttonMonth.setText(AppConfig.properties.getProperty("Calendario.Mes", "Mes"));
        buttonWeek.setText(AppConfig.properties.getProperty("Calendario.Semana", "Semana"));
        buttonDay.setText(AppConfig.properties.getProperty("Calendario.Dia", "Día"));
        buttonList.setText(AppConfig.properties.getProperty("Calendario.Lista", "Lista"));
        titleLabel.setText(AppConfig.properties.getProperty("Calendario.Titulo", "Titulo"));
        categoryLabel.setText(AppConfig.properties.getProperty("Calendario.Categoria", "Categoría"));
        descriptionLabel.setText(AppConfig.properties.getProperty("Calendario.Descripcion", "Descripción"));
        startDateLabel.setText(AppConfig.properties.getProperty("Calendario.FechaInicial", "Fecha inical"));
        endDateLabel.setText(AppConfig.properties.getProperty("Calendario.FechaFinal", "Fecha final"));
        buttonSave.setText(AppConfig.properties.getProperty("Guardar", "Guardar"));
        buttonDelete.setText(AppConfig.properties.getProperty("Eliminar", "Eliminar"));

    }

    /**
     * Maps a typeId to the uppercase name used both in CSS selectors (lowercased) and as
     * CalendarEvent.type on save. categoryFromClass is its inverse for 1 to 4, but any other id
     * becomes "OTROS" and comes back as 5. For example, 7 becomes "OTROS", which maps to 5.
     */
    private String categoryName(int typeId) {

        String name = "";

        switch (typeId) {

            case 1 -> name = "NEGOCIO";

            case 2 -> name = "PERSONAL";

            case 3 -> name = "REUNION";

            case 4 -> name = "CUMPLEANOS";

            default -> name = "OTROS";

        }

        return name;

    }

    /**
     * Limits the spinner display to 24-hour hours and minutes. On failure the error is printed and
     * the spinner keeps its previous editor.
     */
    private void setTimeEditor(JSpinner spinner) {

        try {

            spinner.setEditor(new JSpinner.DateEditor(spinner, "HH:mm"));

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Runs on the JavaFX thread. It clicks the first element with the given class if one exists,
     * then copies the updated title into statusLabel. The class name is placed inside a
     * single-quoted JavaScript literal, so it must not contain quotes; every caller passes a fixed
     * FullCalendar button class.
     */
    private void clickCalendarButton(String buttonClass) {

        Platform.runLater(new Runnable() {

            @Override
            public void run() {

                try {

                    String script = "var button = document.getElementsByClassName('" + buttonClass + "')[0]; if (button) button.click();";

                    webView.webview.getEngine().executeScript(script);

                    // Read right after the click so the label follows the view or range just
                    // navigated to.
                    Object obj = webView.webview.getEngine().executeScript("var title = document.getElementsByClassName('fc-toolbar-title')[0]; title ? title.textContent : '';");

                    statusLabel.setText(obj.toString());

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

        });

    }

    /**
     * Receives date selections and event clicks from the calendar page and opens the edit dialog.
     */
    public static class JSListener {

        /**
         * Called from page script with a JSON string built by JSON.stringify. A payload without a
         * title is a new date selection and prepares an empty form; one with a title is a clicked
         * event and loads it for editing. Parsing runs on the calling thread, and all widget work
         * is queued to the Swing event thread. The casts below assume JsonConverter returns nested
         * objects as HashMap and arrays as ArrayList.
         */
        public void log(Object t) {

            JsonConverter converter = new JsonConverter();

            Map<String, Object> response = converter.parseToMap(t.toString());

            // Swing widgets are only touched on the Swing event thread.
            SwingUtilities.invokeLater(() -> {
            {
                // Selection payloads carry start and end strings and the view but no event title.
                if (response.get("title") == null) {

                    buttonDelete.setVisible(false);

                    // The empty name tells saveEvent to insert rather than update.
                    dialog.setName("");

                    dialog.setTitle("");

                    titleField.setText("");

                    descriptionArea.setText("");

                    Date start = null,
                     end = null;

                    // Month-view selections cover whole days, so the time spinners are hidden and
                    // saveEvent will store start-of-day timestamps. Both branches parse the dates
                    // the same way; only the spinner visibility differs.
                    if (((HashMap<String, Object>) response.get("view")).get("type").toString().equalsIgnoreCase("dayGridMonth")) {

                        setTimeFieldsVisible(false);

                        start = parseDateTime(response.get("startStr").toString());

                        end = parseDateTime(response.get("endStr").toString());

                    } else {

                        setTimeFieldsVisible(true);

                        start = parseDateTime(response.get("startStr").toString());

                        end = parseDateTime(response.get("endStr").toString());

                    }

                    // FullCalendar's selection end is exclusive, so a one-day month selection
                    // shows the following day as the end date.
                    startDatePicker.setDate(start);

                    startTimeSpinner.setValue(start);

                    endDatePicker.setDate(end);

                    endTimeSpinner.setValue(end);

                } else {

                    // Only clicked events can be deleted, so the delete button appears only in
                    // this branch.
                    buttonDelete.setVisible(true);

                    // All-day events hide the time spinners, timed events show them.
                    setTimeFieldsVisible(!"true".equals(String.valueOf(response.get("allDay"))));

                    // The first class name selects the category.
                    List it = (ArrayList) response.get("classNames");

                    if (it != null && !it.isEmpty()) {

                        // Takes the third dash-separated part of the class name. For example,
                        // "class-type-reunion-event" splits into class, type, reunion, event, and
                        // "REUNION" maps to 3. A class name with fewer than three parts throws
                        // here, before the dialog is shown.
                        int typeId = categoryFromClass(it.get(0).toString().split("-")[2].toUpperCase());

                        // Linear search for the first item with that typeId. Setting c to the item
                        // count ends the loop after the match. If nothing matches, the combo keeps
                        // its previous selection.
                        for (int c = 0; c < categoryCombo.getItemCount(); c++) {

                            if (((Category) categoryCombo.getItemAt(c)).typeId == typeId) {

                                categoryCombo.setSelectedIndex(c);

                                c = categoryCombo.getItemCount();

                            }

                        }

                    }

                    // The event id travels in the dialog name to saveEvent and onDeleteClick.
                    dialog.setName(response.get("id").toString());

                    titleField.setText(response.get("title").toString());

                    dialog.setTitle(response.get("title").toString());

                    // The description is not part of the page's event JSON, so it is read from the
                    // database by id. The id must parse as an integer, and a missing row gives an
                    // empty description.
                    CalendarEvent calendar = new CalendarDao().findById(Integer.parseInt(response.get("id").toString()));

                    descriptionArea.setText(calendar == null ? "" : calendar.description);

                    Date start = null;

                    try {

                        // An absent start falls back to the current time. Failures are printed and
                        // leave the widgets unchanged.
                        start = response.containsKey("start") ? parseDateTime((String) response.get("start")) : new Date();

                        startDatePicker.setDate(start);

                        startTimeSpinner.setValue(start);

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                    try {

                        Date end = response.containsKey("end") ? parseDateTime((String) response.get("end")) : new Date();

                        // When the event has no end, the end becomes start plus ten minutes.
                        // Date.setMinutes carries overflow into the hour and day, so a start at
                        // 23:55 gives an end at 00:05 on the next day.
                        if (!response.containsKey("end")) {

                            Date sd = (start == null ? new Date() : start);

                            end = new Date(sd.getTime());

                            end.setMinutes(sd.getMinutes() + 10);

                        }

                        endDatePicker.setDate(end);
                        
                        endTimeSpinner.setValue(end);

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }
            }

            // Shown for both payload kinds after the fields are filled, then centered over the
            // main frame, with focus on the title.
            dialog.setVisible(true);

            dialog.setLocationRelativeTo(SplashFrame.mainFrame);

            titleField.grabFocus();

            });

        }

        /**
         * Turns an uppercase category name back into a typeId. "OTROS" and any unrecognized name
         * both give 5.
         */
        private int categoryFromClass(String className) {

            int typeId = 0;

            switch (className) {

                case "NEGOCIO" ->
                    typeId = 1;

                case "PERSONAL" ->
                    typeId = 2;

                case "REUNION" ->
                    typeId = 3;

                case "CUMPLEANOS" ->
                    typeId = 4;

                default ->
                    typeId = 5;

            }

            return typeId;

        }

        /**
         * The visibility set here is what saveEvent later reads to choose between timed and
         * start-of-day timestamps.
         */
        private void setTimeFieldsVisible(boolean visible) {

            startTimeSpinner.setVisible(visible);

            endTimeSpinner.setVisible(visible);

        }

        /**
         * Accepts "yyyy-MM-dd" or a date and time joined by "T", and builds a Date in the default
         * time zone. Only the hour and minute are taken from the time part; seconds and any offset
         * are ignored. For example, a time part of "14:30:00+01:00" splits on ":" into 14, 30, and
         * the rest, giving 14:30 local time on that date.
         */
        private static Date parseDateTime(String dateTime) {

            Date date = null;

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            // Starts at the current instant. If the date part fails to parse, the result keeps
            // today's date, and in the date-only branch the current seconds as well.
            Calendar calendar = Calendar.getInstance();

            if (!dateTime.contains("T")) {

                try {

                    calendar.setTimeInMillis(dateFormat.parse(dateTime).getTime());

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                // A date-only string always yields midnight of that day.
                calendar.set(Calendar.HOUR_OF_DAY, 0);

                calendar.set(Calendar.MINUTE, 0);

            } else {

                String[] starts = dateTime.split("T");

                try {

                    calendar.setTimeInMillis(dateFormat.parse(starts[0]).getTime());

                    try {

                        // A time part without a colon throws here; the error is printed and the
                        // date stays at midnight.
                        String[] hourMinutes = starts[1].split(":");

                        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinutes[0]));

                        calendar.set(Calendar.MINUTE, Integer.parseInt(hourMinutes[1]));

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

            }

            date = new Date(calendar.getTimeInMillis());

            return date;

        }

    }

    /**
     * Runs on the JavaFX thread. It removes the event last clicked in the page, then deletes its
     * row. Because the page is updated first, a failing database delete still removes the event
     * from view. In all cases the finally block enables the main frame and hides the dialog.
     */
    private void deleteEvent(int id) {

        Platform.runLater(new Runnable() {
            @Override
            public void run() {

                try {

                    // temp is the eventClick argument stored by the page. This relies on the
                    // dialog having been opened by clicking this same event.
                    String script = " temp.event.remove()\n calendar.unselect()";

                    webView.webview.getEngine().executeScript(script);

                    // Deletes by id from the calendar_event table.
                    new CalendarDao().deleteById("calendar_event", id);

                } catch (Exception e) {

                    e.printStackTrace();

                } finally {

                    SplashFrame.mainFrame.setEnabled(true);

                    dialog.setVisible(false);

                }

            }

        });

    }

    /**
     * Runs on the JavaFX thread. It builds a CalendarEvent from the form, updates it when the
     * dialog name carries an id or inserts it otherwise, then updates the page to match. Errors
     * are printed and shown in a message dialog on the Swing thread.
     */
    private void saveEvent() {

        Platform.runLater(new Runnable() {

            @Override
            public void run() {

                boolean saved = false;

                try {

                    CalendarEvent calendar = new CalendarEvent();

                    calendar.title = titleField.getText().trim();

                    // A blank or whitespace-only title is stored as "NO TITLE".
                    calendar.title = calendar.title.isEmpty() ? "NO TITLE" : calendar.title;

                    calendar.description = descriptionArea.getText().trim();

                    // The start spinner's visibility is the only record of whether the last
                    // selection came from the month view. When it is hidden, both ends are saved
                    // at start of day and the spinner values are ignored. Clicking an existing
                    // event sets it from the event's allDay flag.
                    if (startTimeSpinner.isVisible()) {

                        Date date = (Date) startTimeSpinner.getValue();

                        // The date comes from the picker and only the hour and minute from the
                        // spinner, because the spinner's Date also carries the day it was created
                        // on.
                        calendar.start = new Timestamp(CalendarDao.atTime(startDatePicker.getDate(), date.getHours(), date.getMinutes()));

                        Date date2 = (Date) endTimeSpinner.getValue();

                        calendar.end = new Timestamp(CalendarDao.atTime(endDatePicker.getDate(), date2.getHours(), date2.getMinutes()));

                    } else {

                        // Both ends are truncated to start of day, so a month selection keeps
                        // FullCalendar's exclusive end day.
                        calendar.start = new Timestamp(CalendarDao.startOfDay(startDatePicker.getDate()));

                        calendar.end = new Timestamp(CalendarDao.startOfDay(endDatePicker.getDate()));

                    }

                    // Stores the category name, such as "REUNION" for typeId 3, which is the form
                    // the page's CSS classes are built from.
                    calendar.type = categoryName(((Category) categoryCombo.getSelectedItem()).typeId);

                    String script = "";

                    // A non-empty name is the id of a clicked event, so it must parse as an
                    // integer.
                    if (dialog.getName() != null && !dialog.getName().isEmpty()) {

                        calendar.id = Integer.parseInt(dialog.getName());

                        new CalendarDao().update(calendar);

                        // Replaces the clicked event in the page by removing temp's event and
                        // adding one rebuilt from the saved values.
                        script = " temp.event.remove() \n"
                                + "calendar.addEvent(" + calendar.toJson() + ") \n"
                                + " calendar.unselect() ";

                    } else {

                        // The generated id is assigned before toJson, so the event added to the
                        // page carries its id for later clicks.
                        calendar.id = new CalendarDao().insert(calendar);

                        script = " calendar.addEvent(" + calendar.toJson() + ") \n"
                                + " calendar.unselect() ";

                    }

                    // Set after the database write but before the page script. If only the script
                    // fails, the error is shown and the dialog still closes.
                    saved = true;

                    webView.webview.getEngine().executeScript(script);
                } catch (Exception e) {

                    e.printStackTrace();

                    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(dialog, e.toString()));

                } finally {

                    // Runs on every path, success or failure.
                    SplashFrame.mainFrame.setEnabled(true);

                    // The dialog stays open with the typed values when saving fails.
                    if (saved) {

                        dialog.setVisible(false);

                    }

                }
            }

        });

    }

    /**
     * Creates all widgets, including the static ones that JSListener uses, and lays out the dialog
     * form and the toolbar. The placeholder texts and the string item model set here are
     * overwritten by localizeTexts and by the constructor.
     */
    private void initComponents() {

        dialog = new JDialog();
        formPanel = new JPanel();
        titleLabel = new JLabel();
        titleField = new JTextField();
        categoryCombo = new JComboBox<>();
        categoryLabel = new JLabel();
        datesPanel = new JPanel();
        startDatePicker = new melririo.DatePickerSwing();
        endDatePicker = new melririo.DatePickerSwing();
        startDateLabel = new JLabel();
        endDateLabel = new JLabel();
        startTimeSpinner = new JSpinner();
        endTimeSpinner = new JSpinner();
        descriptionLabel = new JLabel();
        descriptionScroll = new JScrollPane();
        descriptionArea = new JTextArea();
        buttonSave = new melririo.ButtonSave();
        buttonDelete = new melririo.ButtonDelete();
        toolbar = new JPanel();
        buttonPrev = new JButton();
        buttonNext = new JButton();
        buttonToday = new JButton();
        buttonList = new JButton();
        buttonDay = new JButton();
        buttonWeek = new JButton();
        buttonMonth = new JButton();
        statusLabel = new JLabel();

        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setResizable(false);
        // The form has a fixed size of 364 by 400 and cannot be resized.
        dialog.setSize(new Dimension(364, 400));

        titleLabel.setText("jLabel1");

        titleField.setNextFocusableComponent(categoryCombo);
        // Each key release copies the trimmed title into the dialog title.
        titleField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                onTitleKey(evt);
            }
        });

        // Placeholder items only; the constructor installs Category objects.
        categoryCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        categoryCombo.setNextFocusableComponent(startDatePicker);

        categoryLabel.setText("jLabel2");

        startDatePicker.setDatePickerCSS("/css/FlatBee.css");
        startDatePicker.setNextFocusableComponent(endDatePicker);
        startDatePicker.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                onDateChanged(evt);
            }
        });

        endDatePicker.setDatePickerCSS("/css/FlatBee.css");
        endDatePicker.setNextFocusableComponent(descriptionArea);

        startDateLabel.setText("jLabel5");

        endDateLabel.setText("jLabel6");

        // Two columns: start label, picker and time spinner on the left, and the end ones on the
        // right. Both spinners share one row, so hiding them hides the whole time row.
        GroupLayout datesPanelLayout = new GroupLayout(datesPanel);
        datesPanel.setLayout(datesPanelLayout);
        datesPanelLayout.setHorizontalGroup(
            datesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(datesPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(datesPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(startTimeSpinner)
                    .addComponent(startDatePicker, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(startDateLabel, GroupLayout.Alignment.LEADING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(datesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(datesPanelLayout.createSequentialGroup()
                        .addComponent(endDateLabel)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(endTimeSpinner)
                    .addComponent(endDatePicker, GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );
        datesPanelLayout.setVerticalGroup(
            datesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(datesPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(datesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(startDateLabel)
                    .addComponent(endDateLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(datesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(endDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(startDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(datesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(startTimeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(endTimeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        descriptionLabel.setText("jLabel4");

        descriptionArea.setColumns(20);
        descriptionArea.setRows(5);
        descriptionScroll.setViewportView(descriptionArea);

        // Setting a new document drops any earlier text, so this happens before any text is put
        // into the area.
        descriptionArea.setDocument(new MaxLengthDocument(500));

        buttonSave.setText("buttonSave1");
        buttonSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSaveClick(evt);
            }
        });

        buttonDelete.setText("buttonDelete1");
        buttonDelete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onDeleteClick(evt);
            }
        });

        GroupLayout formPanelLayout = new GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);
        formPanelLayout.setHorizontalGroup(
            formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(titleField)
                    .addComponent(categoryCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(datesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(formPanelLayout.createSequentialGroup()
                        .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(titleLabel)
                            .addComponent(categoryLabel)
                            .addComponent(descriptionLabel))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(descriptionScroll)
                    .addGroup(GroupLayout.Alignment.TRAILING, formPanelLayout.createSequentialGroup()
                        .addComponent(buttonDelete, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(buttonSave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        formPanelLayout.setVerticalGroup(
            formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(titleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(categoryLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(categoryCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(datesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(descriptionLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(descriptionScroll)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(buttonSave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonDelete, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // As with the description, the title document is replaced here, before any text is set.
        titleField.setDocument(new MaxLengthDocument(100));

        dialog.getContentPane().add(formPanel, BorderLayout.CENTER);

        // Must be set before the constructor adds the web view to the center and before the
        // toolbar is added north below.
        setLayout(new BorderLayout());

        buttonPrev.setText("<");
        buttonPrev.setCursor(UiTheme.handCursor);
        buttonPrev.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onPrevClick(evt);
            }
        });

        buttonNext.setText(">");
        buttonNext.setCursor(UiTheme.handCursor);
        buttonNext.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onNextClick(evt);
            }
        });

        buttonToday.setText("jButton3");
        buttonToday.setCursor(UiTheme.handCursor);
        buttonToday.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onTodayClick(evt);
            }
        });

        buttonList.setText("jButton4");
        buttonList.setCursor(UiTheme.handCursor);
        buttonList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onListClick(evt);
            }
        });

        buttonDay.setText("jButton5");
        buttonDay.setCursor(UiTheme.handCursor);
        buttonDay.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onDayClick(evt);
            }
        });

        buttonWeek.setText("jButton6");
        buttonWeek.setCursor(UiTheme.handCursor);
        buttonWeek.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onWeekClick(evt);
            }
        });

        buttonMonth.setText("jButton7");
        buttonMonth.setCursor(UiTheme.handCursor);
        buttonMonth.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onMonthClick(evt);
            }
        });

        // A single space gives the label a text height before the first title is read.
        statusLabel.setText(" ");

        GroupLayout toolbarLayout = new GroupLayout(toolbar);
        toolbar.setLayout(toolbarLayout);
        // Navigation buttons on the left, the title between two stretchable gaps in the middle,
        // and the view buttons on the right.
        toolbarLayout.setHorizontalGroup(
            toolbarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(toolbarLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(buttonPrev)
                .addGap(0, 0, 0)
                .addComponent(buttonNext)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonToday)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(statusLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(buttonMonth)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonWeek)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonDay)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonList)
                .addContainerGap())
        );
        toolbarLayout.setVerticalGroup(
            toolbarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(toolbarLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(toolbarLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(buttonPrev)
                    .addComponent(buttonNext)
                    .addComponent(buttonToday)
                    .addComponent(buttonList)
                    .addComponent(buttonDay)
                    .addComponent(buttonWeek)
                    .addComponent(buttonMonth)
                    .addComponent(statusLabel))
                .addContainerGap())
        );

        add(toolbar, BorderLayout.NORTH);
    }

    /**
     * Each toolbar handler clicks the FullCalendar header button with the matching class, so the
     * page keeps its own navigation state.
     */
    private void onPrevClick(ActionEvent evt) {
        clickCalendarButton("fc-prev-button");
    }

    private void onNextClick(ActionEvent evt) {
        clickCalendarButton("fc-next-button");
    }

    private void onTodayClick(ActionEvent evt) {
        clickCalendarButton("fc-today-button");
    }

    private void onMonthClick(ActionEvent evt) {
        clickCalendarButton("fc-dayGridMonth-button");
    }

    private void onWeekClick(ActionEvent evt) {
        clickCalendarButton("fc-timeGridWeek-button");
    }

    private void onDayClick(ActionEvent evt) {
        clickCalendarButton("fc-timeGridDay-button");
    }

    private void onListClick(ActionEvent evt) {
        clickCalendarButton("fc-listWeek-button");
    }

    /**
     * All saving work, including reading the form, happens inside saveEvent's JavaFX task.
     */
    private void onSaveClick(ActionEvent evt) {
        saveEvent();
    }

    private void onDeleteClick(ActionEvent evt) {
        // The confirm text formats the DeseaX pattern with the lowercased Eliminar text. These
        // lookups have no default, so a missing Eliminar key throws at toLowerCase. The id is
        // parsed only after OK, and the delete button is visible only when the name holds a
        // clicked event's id.
        if (Modal.showConfirm(dialog, String.format(AppConfig.properties.getProperty("DeseaX"), AppConfig.properties.getProperty("Eliminar").toLowerCase()), AppConfig.properties.getProperty("Eliminar")) == JOptionPane.OK_OPTION) {
            deleteEvent(Integer.parseInt(dialog.getName()));
        }

    }

    private void onTitleKey(KeyEvent evt) {
        // Keeps the dialog title in step with the title field as the user types.
        dialog.setTitle(titleField.getText().trim());
    }

    private void onDateChanged(PropertyChangeEvent evt) {
        if (((melririo.DatePickerSwing) evt.getSource()).isShowing()) {
            if (endDatePicker.getDate() == null) {
                return;
            }
        }

    }

}
