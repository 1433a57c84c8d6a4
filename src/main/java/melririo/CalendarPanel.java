/*
 * Shows one year as a grid. Each row is a month, and the columns repeat the Monday-to-Sunday
 * headers. Each day cell is HTML holding the day number and up to five dots for the events on that
 * day. loadYear reads the year's events from CalendarDao, groups them by month and day into
 * eventsByMonthDay, rebuilds the table model and renderers, and records where today falls; every
 * path that changes data ends by calling it again. Mouse and key handlers store the selected cell
 * and, once the right-hand details panel is open, list that day's events through showDayDetails. A
 * modal dialog edits one event at a time, and saveEvent and deleteEvent reload the year and then
 * replay a synthetic Enter key so the details panel redraws the same day.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Row index of calendarTable, row index of monthTable and the zero-based month number are the same
 * value throughout the class, and several methods depend on that to find a day's events from a
 * selected cell.
 */
final class CalendarPanel extends JPanel {

    private int anchorColumn = -1;
    private int anchorRow = -1;
    /**
     * Keyed first by zero-based month as Calendar.MONTH returns it (0 for January), then by day of
     * month starting at 1. An event spanning several days appears in the list of every day it
     * covers inside the displayed year, so one event can be counted in many cells.
     */
    private Map<Integer, Map<Integer, List<CalendarEvent>>> eventsByMonthDay;
    /**
     * Column and row of today's cell. loadYear resets both to -1 and sets them only when the
     * displayed year contains today, so in any other year the renderers highlight nothing and
     * scrollToCell returns early.
     */
    private int todayColumn = -1;

    private int todayRow = -1;
    /**
     * Monday-first order. An entry's index is the column offset inside each seven-column week,
     * which is why the renderers treat col % 7 equal to 5 and 6 as Saturday and Sunday.
     */
    private DayOfWeek[] weekDays;
    private Locale locale;
    /**
     * Short weekday names in weekDays order, rebuilt from the configured locale by initFormats.
     * Column i of the grid is labelled with entry i % 7.
     */
    private String[] weekdayHeaders;

    /**
     * Full month-name pattern in the configured locale, used for the month table rows.
     */
    private SimpleDateFormat monthFormat;

    private DatePickerSwing startDatePicker;
    private DatePickerSwing endDatePicker;
    
    /**
     * Cell last chosen by a key or mouse event. saveEvent and deleteEvent use it to reselect the
     * same cell after loadYear replaces the model. It stays -1 until the user picks a cell.
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;

    /**
     * The order of these steps matters. Components must exist before models and editors are set,
     * and the formats must exist before loadYear writes headers and month names. loadYear must
     * also run before refreshTexts compares the header of column 2 with weekdayHeaders.
     */
    CalendarPanel() {
        initComponents();

        // Because the dialog is modal, setVisible(true) in showEventForm does not return until the
        // form is closed.
        eventDialog.setModal(true);
        
        try{
            // Unbounded date models whose arrow buttons step by one hour. The editor applied below
            // shows only hours and minutes in 24-hour form.
            startTimeSpinner.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.HOUR_OF_DAY));
            endTimeSpinner.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.HOUR_OF_DAY));
        } catch(Exception ex){
            ex.printStackTrace();
        }
        
        applyTimeEditor(startTimeSpinner);
        applyTimeEditor(endTimeSpinner);
        
        Modal.setDialogIcon(eventDialog);

        weekDays = new DayOfWeek[]{
            DayOfWeek.MONDAY,
            DayOfWeek.TUESDAY,
            DayOfWeek.WEDNESDAY,
            DayOfWeek.THURSDAY,
            DayOfWeek.FRIDAY,
            DayOfWeek.SATURDAY,
            DayOfWeek.SUNDAY
        };

        initFormats();

        // Both tables use the month table's row height of 60, so each month name lines up with its
        // row of days.
        calendarTable.setRowHeight(monthTable.getRowHeight());

        eventsByMonthDay = new LinkedHashMap<>();

        // Date.getYear counts from 1900, so adding 1900 gives the calendar year. The spinner's
        // change listener skips loading while the panel is not showing, which is why loadYear is
        // called here directly.
        yearSpinner.setValue(new Date().getYear()+1900);
        loadYear((int) yearSpinner.getValue());
        
        calendarScrollPane.setViewportView(calendarTable);
        // Column dragging is blocked because the weekend colouring and the placement of days
        // depend on each column's position.
        calendarTable.getTableHeader().setReorderingAllowed(false);
    
        new TableRowHeaderSync(calendarScrollPane, monthTable);
        
        // Both pickers start on the current date, but showEventForm overwrites them every time the
        // form opens.
        startDatePicker = new DatePickerSwing(new Date());
        startDatePicker.setDatePickerCSS("/css/FlatBee.css");
        
        endDatePicker = new DatePickerSwing(new Date());
        endDatePicker.setDatePickerCSS("/css/FlatBee.css");
        
        startDatePicker.setNextFocusableComponent(endDatePicker);
        
        endDatePicker.setEnableDay(startDatePicker.datePicker, endDatePicker.datePicker);
        startDatePicker.setMinDate(startDatePicker.datePicker, endDatePicker.datePicker);
        
        refreshTexts();
        
        startDatePanel.add(startDatePicker, BorderLayout.CENTER);
        endDatePanel.add(endDatePicker, BorderLayout.CENTER);
        
        refreshTexts();
    }

    /**
     * Gives the spinner a 24-hour HH:mm text editor. If that throws, the stack trace is printed
     * and the spinner keeps whatever editor it had.
     */
    private void applyTimeEditor(JSpinner spinner) {
        try {
            spinner.setEditor(new JSpinner.DateEditor(spinner, "HH:mm"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Rebuilds the locale, the weekday headers and the month format from AppConfig.country, which
     * the single-argument Locale constructor treats as a language code. refreshTexts calls it
     * again so that a changed setting takes effect without a restart.
     */
    private void initFormats() {
        locale = new Locale(AppConfig.country);

        weekdayHeaders = new String[7];

        monthFormat = new SimpleDateFormat("MMMM", locale);

        for (int i = 0; i < weekdayHeaders.length; i++) {
            String day = shortDayName(weekDays[i]);
            weekdayHeaders[i] = day;
        }
    }
    
    /**
     * Relabels the columns and month rows only when column 2's header no longer matches the
     * locale's Wednesday name, so a call with an unchanged locale only resets the static labels
     * below. After relabelling, it replays Enter so an open details panel rebuilds its date line,
     * which is built from both the column header and the month name.
     */
    protected void refreshTexts(){
        initFormats();
        
        if(!calendarTable.getColumnModel().
                getColumn(2).
                getHeaderValue().
                toString().
                equalsIgnoreCase(weekdayHeaders[2])){
        
            for (int i = 0; i < calendarTable.getColumnCount(); i++) {
                String header = weekdayHeaders[i % weekdayHeaders.length];
                calendarTable.getColumnModel().getColumn(i).setHeaderValue(header);
            }

            calendarTable.getTableHeader().repaint();
            
            Calendar calendar = Calendar.getInstance();
            // Fixing day 1 before stepping through the months keeps a short month from rolling
            // over. On the 31st, for example, setting February alone would resolve to a day in
            // March and print the wrong name.
            calendar.set(Calendar.DAY_OF_MONTH, 1);

                for (int i = 0; i < monthTable.getRowCount(); i++) {
                    calendar.set(Calendar.MONTH, i);
                    String month = monthFormat.format(calendar.getTime());
                    // Upper-cases only the first character, so a lowercase name such as "enero"
                    // becomes "Enero".
                    month = month.substring(0, 1).toUpperCase() + month.substring(1);
                    monthTable.setValueAt(month, i, 0);
                }

                // A synthetic Enter key takes the same path as the user pressing Enter on the
                // selected cell.
                onCalendarKeyReleased(new KeyEvent(monthTable, 1, 1L, 1, KeyEvent.VK_ENTER, '0'));
        }
        
        // Each label reads its text from the properties file, falling back to the built-in text
        // when the key is missing.
        titleLabel.setText(AppConfig.properties.getProperty("Calendario.Titulo", "Titulo"));
        categoryLabel.setText(AppConfig.properties.getProperty("Calendario.Categoria", "Categoría"));
        descriptionLabel.setText(AppConfig.properties.getProperty("Calendario.Descripcion", "Descripción"));
        startDateLabel.setText(AppConfig.properties.getProperty("Calendario.FechaInicial", "Fecha inical"));
        endDateLabel.setText(AppConfig.properties.getProperty("Calendario.FechaFinal", "Fecha final"));
        newEventButton.setText(AppConfig.properties.getProperty("Calendario.NuevoEvento", "New event"));
        todayButton.setText(AppConfig.properties.getProperty("Calendario.Hoy", "Today"));
        saveButton.setText(AppConfig.properties.getProperty("Guardar", "Guardar"));
        deleteButton.setText(AppConfig.properties.getProperty("Eliminar", "Eliminar"));
    }
    
    /**
     * Uses the TextStyle.SHORT display name with its first letter upper-cased; in English, MONDAY
     * gives "Mon".
     */
    private String shortDayName(DayOfWeek day) {
        String dayName = day.getDisplayName(TextStyle.SHORT, locale);
        dayName = dayName.substring(0, 1).toUpperCase() + dayName.substring(1);
        return dayName;
    }
    
    /**
     * Builds the HTML for one day cell. The day number sits inside a custom day tag, which
     * showDayDetails and openEvent parse back with Jsoup, so that tag must stay. After it comes
     * one dot per event up to five, then "[+n]" for the rest. For 7 events, circleLimit is 5 and
     * plusCount is 2, giving five dots followed by [+2]. The addBorder flag, passed true for
     * today, wraps the number in bold.
     */
    private String buildDayCellHtml(int day, int eventCount, boolean addBorder) {
        // A day without events gets a single space span, so the line under the number still takes
        // up room and every cell keeps the same layout.
        String optionalEvents = eventCount <= 0?"<span>&#32;</span>":"";

        int circleLimit = eventCount > 5 ? 5 : eventCount;

        for (int i = 0; i < circleLimit; i++) {
            // •
            optionalEvents += "<span style='color:#3874ff; font-size: 12px'>&#8226;</span>";
        }

        // This is never negative for a positive count, because circleLimit is at most eventCount.
        int plusCount = eventCount - circleLimit;

        if (plusCount < 0) {
            plusCount = 0;
        }

        return "<html>"
                + "<table style='width: 50px; height: 50px; " + ( addBorder?"":"")+ " ' border='0' align='center' >"
                + "<tr>"
                + "<td style='text-align:center;'><day>" + ( addBorder?"<b>"+String.format("%s", day)+"</b>":day ) + "</day>"
                + "<br>"
                + optionalEvents
                + (plusCount > 0 ? String.format("[+%s]", plusCount) : "")
                + "</td>"
                + "</tr>"
                + "</table>"
                + "</html>";
    }

    /**
     * Rebuilds both tables for one year. The month table gets twelve named rows, and the calendar
     * gets a fresh read-only model with 49 columns, seven repeats of the weekday headers. Each
     * month fills one row starting at the column of its first weekday, so day d lands in column
     * offset + d - 1. Trailing columns no month reaches are then hidden, widths are fixed at 70
     * and the three renderers are installed. Today's row and column are recorded along the way.
     */
    private void loadYear(int year) {
        this.todayColumn = -1;
        this.todayRow = -1;
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff, so the part before the
        // space is today's date in the same shape dateFormat produces for each cell.
        String today = new Timestamp(new Date().getTime()).toString().split(" ")[0];

        // groupEventsByDay filters on the year spinner's value rather than on this parameter;
        // every caller here passes the spinner's value, which keeps the two in step.
        eventsByMonthDay = groupEventsByDay(new CalendarDao().findByYear(year));

        DefaultTableModel monthModel = (DefaultTableModel) monthTable.getModel();
        monthModel.setRowCount(0);

        // A cell editor is never opened on the HTML cells, so a double click only selects.
        DefaultTableModel calendarModel = new DefaultTableModel(new Object[0][], new String[0]) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        // Seven weeks of columns leave room for the widest case: a 31-day month that begins on a
        // Sunday needs columns 6 to 36.
        int cols = 7 * 7;

        for (int i = 0; i < cols; i++) {
            String header = weekdayHeaders[i % weekdayHeaders.length];
            calendarModel.addColumn(header);
        }
    
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        
        // Highest column the loop visits in any month; columns after it are hidden once the model
        // is in place.
        int limit = -1;

        for (int month = 0; month < 12; month++) {
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            String monthName = monthFormat.format(calendar.getTime());
            monthName = monthName.substring(0, 1).toUpperCase() + monthName.substring(1);
            monthModel.addRow(new Object[]{monthName});

            // For a month whose first day is a Wednesday, Calendar.WEDNESDAY maps to 2 below, so
            // day 1 goes in column 2.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            // Convert to a Monday-based column index
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    dayOfWeek = 6;
                    break;
                case Calendar.MONDAY:
                    dayOfWeek = 0;
                    break;
                case Calendar.TUESDAY:
                    dayOfWeek = 1;
                    break;
                case Calendar.WEDNESDAY:
                    dayOfWeek = 2;
                    break;
                case Calendar.THURSDAY:
                    dayOfWeek = 3;
                    break;
                case Calendar.FRIDAY:
                    dayOfWeek = 4;
                    break;
                case Calendar.SATURDAY:
                    dayOfWeek = 5;
                    break;
            }

            int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            // The row index is the zero-based month, the same key groupEventsByDay uses for
            // eventsByMonthDay.
            int rowIndex = month;
            calendarModel.addRow(new Object[0]); // New empty row

            int day = 1;
            
            // The loop runs one column past the month's last day. At that step day exceeds
            // daysInMonth, limit takes that column and col is set to cols, which ends the loop.
            // For a 30-day month starting in column 6, the days fill columns 6 to 35 and limit
            // reaches 36.
            for (int col = dayOfWeek; col < cols; col++) {
                if (day <= daysInMonth) {
                    int eventCount = 0;

                    // A month or day without a list counts as zero events.
                    Map<Integer, List<CalendarEvent>> eventsInMonth = eventsByMonthDay.get(calendar.get(Calendar.MONTH));

                    if (eventsInMonth != null && !eventsInMonth.isEmpty()) {
                        List<CalendarEvent> dayEvents = eventsInMonth.get(day);
                        eventCount = dayEvents == null ? 0 : dayEvents.size();
                    }
                    
                    // The calendar moves to this day so dateFormat can produce its yyyy-MM-dd
                    // string for the comparison with today.
                    calendar.set(Calendar.DAY_OF_MONTH, day);

                    String currentDay = dateFormat.format(new Date(calendar.getTimeInMillis()));
                        
                    if( currentDay.equalsIgnoreCase(today)){
                        todayColumn = col;
                        todayRow = rowIndex;
                    }

                    String cellHtml = buildDayCellHtml(day, eventCount, currentDay.equalsIgnoreCase(today));
                    
                    calendarModel.setValueAt(cellHtml, rowIndex, col);
                }
                
                limit = Integer.max(limit, col);

                if (day > daysInMonth) {
                    col = cols;
                }
                day++;
            }
        }

        // The new model brings a freshly built column model with all 49 columns, so columns hidden
        // by the previous load return before the trim below recalculates which to hide.
        calendarTable.setModel(calendarModel);

        // removeColumn only hides columns from the view, and the model keeps all 49. View and
        // model indexes stay equal because only columns at the end are removed. If the widest
        // month stops at column 35, limit is 36 and columns 37 to 48 are removed.
        if( (calendarTable.getColumnCount() -1) > limit){

             for(int j = (calendarTable.getColumnCount() -1);  j > limit; j--){
                TableColumn lastColumn = calendarTable.getColumnModel().getColumn(j);
                calendarTable.removeColumn(lastColumn);
            }
        }

        // Every column is pinned at 70 pixels. With auto-resize off, the grid scrolls sideways
        // instead of squeezing cells to fit the viewport.
        for (int c = 0; c < calendarTable.getColumnCount(); c++) {
            calendarTable.getColumnModel().getColumn(c).setMinWidth(70);
            calendarTable.getColumnModel().getColumn(c).setPreferredWidth(70);
            calendarTable.getColumnModel().getColumn(c).setMaxWidth(70);
        }

        // Colours the headers of the fifth and sixth column of each week (Saturday and Sunday) in
        // two shades of red, giving them only a bottom line. Every other header gets a bottom and
        // right-hand divider.
        calendarTable.getTableHeader().setDefaultRenderer(new TableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int col) {
                JLabel header = new JLabel(value.toString());
                header.setHorizontalAlignment(SwingConstants.CENTER);


                int column = (col % 7);

                if (column == 5) {
                    header.setOpaque(true);
                    header.setBackground(new Color(255, 230, 230));
                    header.setForeground(new Color(200, 0, 0));
                    
                    header.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(245, 247, 245)));
                } else if (column == 6) {
                    header.setOpaque(true);
                    header.setBackground(new Color(255, 200, 200));
                    header.setForeground(new Color(255, 0, 0));
                    
                    header.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(245, 247, 245)));
                } else {
                    header.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, new Color(245, 247, 245)));
                }

                return header;
            }
        });

        // One renderer instance draws every month cell, so background and foreground are reset on
        // each call before styling. The row holding today gets blue bold text, and selection
        // colours override both.
        monthTable.setDefaultRenderer(Object.class, new TableCellRenderer() {
            private static final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
                DefaultTableCellRenderer label = (DefaultTableCellRenderer) renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
   
                // Reset defaults
                label.setBackground(Color.WHITE);
                label.setForeground(Color.BLACK);
                
               if (row == todayRow && col == 0) {
                    label.setForeground(new Color(53, 67, 229));
                    label.setFont( label.getFont().deriveFont(Font.BOLD));
                }
                
                if (isSelected) {
                    label.setBackground(table.getSelectionBackground());
                    label.setForeground(table.getSelectionForeground());
                }
                
                return label;
            }
        });
        
        // The styling steps run in order and later ones win: weekend colours, then today's blue
        // fill and border, then grey for empty cells, then selection colours. Resetting first is
        // needed because the same renderer instance is reused for every cell.
        calendarTable.setDefaultRenderer(Object.class, new TableCellRenderer() {
            private static final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
                DefaultTableCellRenderer label = (DefaultTableCellRenderer) renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

                // Reset defaults
                label.setBackground(Color.WHITE);
                label.setForeground(Color.BLACK);

                // Highlight Saturdays and Sundays
                int columnInMonth = col % 7;
                if (columnInMonth == 5) { // Saturday
                    label.setBackground(new Color(255, 230, 230));
                    label.setForeground(new Color(200, 0, 0));
                } else if (columnInMonth == 6) { // Sunday
                    label.setBackground(new Color(255, 200, 200));
                    label.setForeground(new Color(255, 0, 0));
                }

                // Highlight today
                if (row == todayRow && col == todayColumn) {
                    label.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(53, 67, 229)));
                    label.setBackground(new Color(136, 169, 250));
                    label.setForeground(Color.WHITE);
                }
                
                // Cells before a month's first day and after its last hold no value and are drawn
                // light grey.
                if(value == null || value.toString().trim().isEmpty()){
                    label.setBackground(new Color(245, 245, 245));
                    label.setForeground(Color.LIGHT_GRAY);
                }

                if (isSelected) {
                    label.setBackground(table.getSelectionBackground());
                    label.setForeground(table.getSelectionForeground());
                }

                return label;
            }
        });
    }
    
    /**
     * Scrolls so the target cell and up to eight columns after it are in view, then selects the
     * target cell. The column scrolled to is column + 8, clamped to the last column: with today in
     * column 10 of 38 columns, the view scrolls to column 18. A row of -1, as when the displayed
     * year is not the current one, makes it return before selecting anything.
     */
    private void scrollToCell(JTable table, int row, int column) {
       
        int col = column + 8 > table.getColumnCount() - 1?table.getColumnCount() - 1:column + 8;
        
        if (row < 0 || row >= table.getRowCount() || col < 0 || col >= table.getColumnCount()) {
            return;
        }
        
        Rectangle cellRect = table.getCellRect(row, col, true);
        table.scrollRectToVisible(cellRect);
        table.setColumnSelectionInterval(column, column);
        table.setRowSelectionInterval(row, row);
    }
    
    /**
     * Walks each event from its start, one day at a time, while the moving time is not after the
     * event's end. It adds the event to every visited day that falls in the spinner's year. An
     * event starting at 09:00 two days before the year begins and ending at 10:00 on the year's
     * second day visits four days. The first two lie outside the year and are skipped, leaving the
     * event under month 0, days 1 and 2. Null or empty input gives an empty map.
     */
    private Map<Integer, Map<Integer, List<CalendarEvent>>> groupEventsByDay(List<CalendarEvent> events) {
        int yearFilter = (int) yearSpinner.getValue();
        Map<Integer, Map<Integer, List<CalendarEvent>>> grouped = new LinkedHashMap<>();

        if (events == null || events.isEmpty()) {
            return grouped;
        }

        for (CalendarEvent event : events) {

            // Calendar.add moves by whole days and rolls over month and year boundaries, so an
            // event crossing a month end is split correctly between month keys.
            Timestamp start = new Timestamp(event.start.getTime());
            Timestamp end = new Timestamp(event.end.getTime());

            Calendar cal = Calendar.getInstance();
            cal.setTime(start);

            while (!cal.getTime().after(end)) {

                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int year = cal.get(Calendar.YEAR);

                if (year == yearFilter) {
                    // The inner map and list are created on first use, and putting an existing
                    // entry back changes nothing. Events are kept in the order the DAO returned
                    // them.
                    Map<Integer, List<CalendarEvent>> monthMap
                            = grouped.containsKey(month) ? grouped.get(month) : new LinkedHashMap<>();

                    List<CalendarEvent> dayEvents
                            = monthMap.containsKey(day) ? monthMap.get(day) : new ArrayList<>();

                    dayEvents.add(event);

                    monthMap.put(day, dayEvents);
                    grouped.put(month, monthMap);
                }

                cal.add(Calendar.DATE, 1);
            }
        }

        return grouped;
    }
 
    /**
     * Clears the details list and refills it for the cell at col and row. The date line joins the
     * column's weekday header, the day number parsed from the cell's day tag, the month row's name
     * and the spinner's year. One CalendarEventPanel is then stacked per event of that day. An
     * empty cell blanks both labels, and a month with no events shows the zero count.
     */
    private void showDayDetails(int col, int row) {
        String cellValue = (String) calendarTable.getValueAt(row, col);
   
        eventsListPanel.removeAll();
        eventsListPanel.revalidate();
        eventsListPanel.repaint();
        
        if (cellValue == null || cellValue.isEmpty() ) {
            selectedDateLabel.setText("");
            eventCountLabel.setText("");
            return;
        }
        
        // Uses the text of a month tag when the month cell contains one, and the cell text as it
        // is otherwise.
        Document doc = Jsoup.parse((String)monthTable.getValueAt(row, 0));
        String mes = doc.getElementsByTag("month").isEmpty()? (String)monthTable.getValueAt(row, 0) : doc.getElementsByTag("month").get(0).text();
        
        doc = Jsoup.parse(cellValue);
        int dayNumber = Integer.parseInt(      doc.getElementsByTag("day").get(0).text());
        
        // The properties file may supply the pattern. The fallback expects four values in the
        // order weekday, day number, month name and year.
        selectedDateLabel.setText(
            String.format(AppConfig.properties.getProperty("Calendario.FechaCompleta", "%s, %s de %s de %s"), 
                    calendarTable.getColumnModel().getColumn(col).getHeaderValue(),
                    dayNumber, 
                    mes, 
                    yearSpinner.getValue()
            )
        );
        
        if(eventsByMonthDay == null || eventsByMonthDay.isEmpty()){
            eventCountLabel.setText(eventCountText(0));
            return;
        }
        
        // The row index doubles as the zero-based month key.
        Map<Integer, List<CalendarEvent>> map = eventsByMonthDay.get(row);
        
        if(map == null || map.isEmpty()){
            eventCountLabel.setText(eventCountText(0));
            return;
        }
        
        List<CalendarEvent> events = map.get(dayNumber);
        
        eventCountLabel.setText(eventCountText(events == null?0:events.size()));
        
        if(events == null || events.isEmpty()){
            return;
        }
        
        // Each event panel is as wide as the scroll pane minus 14 pixels, or 286 when the pane has
        // no width yet because it has not been laid out, and 78 pixels tall. Setting the maximum
        // size as well stops BoxLayout from stretching it.
        Dimension size = new Dimension((eventsScrollPane.getWidth() <= 0? 300: eventsScrollPane.getWidth())  - 14, 78);
        
        for(int i = 0; i < events.size(); i++){
            CalendarEventPanel eventPanel = new CalendarEventPanel(events.get( i) );
            
            // The event panel reports clicks as property changes. The view change carries the
            // event id and opens the edit form, while the remove change carries an array whose
            // first entry is the id and whose second is a timestamp.
            eventPanel.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // A change with no name is skipped, so the comparisons below do not throw.
                    if(evt.getPropertyName() == null) {return;}
                    
                    if( evt.getPropertyName().equalsIgnoreCase("PanelCalendarioEvento-click-view")  ){
                        int status = (int) evt.getNewValue();
                        openEvent(status);
                    } else if( evt.getPropertyName().equalsIgnoreCase("PanelCalendarioEvento-click-remove")  ){
                        Object[] data = (Object[]) evt.getNewValue();
                        deleteEvent((int)data[0], (Timestamp) data[1], (Timestamp) data[1]);
                    }
                }
            });
            
            eventPanel.setPreferredSize(size);
            eventPanel.setSize(size);
            eventPanel.setMaximumSize(size);

            eventsListPanel.add(eventPanel);
            eventsListPanel.revalidate();
            eventsListPanel.repaint();
        }
        
    }
    
    /**
     * Among the events of the currently selected cell's day, finds the one whose id equals the
     * given value and opens it in the form. It reads the table selection, not the cell the details
     * were drawn for, so the two must match. It does nothing if the selected cell is empty or no
     * event has that id.
     */
    private void openEvent(int status ){
        int column = calendarTable.getSelectedColumn();
        int row = calendarTable.getSelectedRow();
        String cellValue = (String) calendarTable.getValueAt(row, column);

        if (cellValue == null || cellValue.isEmpty() ) {
            return;
        }

        Document doc = Jsoup.parse(cellValue);
        int dayNumber = Integer.parseInt( doc.getElementsByTag("day").get(0).text());

        List<CalendarEvent> events = eventsByMonthDay.get(row).get(dayNumber);

        CalendarEvent calendarEvent = null;

        for(int i = 0; i < events.size(); i++){
            if(events.get(i).id == status){
                calendarEvent = events.get( i);
                break;
            }   
        }
        
        if(calendarEvent == null){ return; }
        
        showEventForm(calendarEvent);
    }
    
    /**
     * Fills and shows the modal form. A null event means a new one: the delete button is hidden
     * and the dialog name is emptied, so saveEvent inserts. Otherwise the dialog name becomes the
     * event id as text, so saveEvent updates and onDeleteClicked can parse the id back.
     */
    private void showEventForm(CalendarEvent event){
        if(event == null){
            deleteButton.setVisible(false);
            eventDialog.setName("");
        
            titleField.setText("");
            descriptionArea.setText("");
            Date start = new Date();
            // A new event lasts ten minutes from now by default.
            Date end = new Date(start.getTime() + 10 * 60 * 1000);
            startDatePicker.setDate(start);
            endDatePicker.setDate(end);
            startTimeSpinner.setValue(start);
            endTimeSpinner.setValue(end);
        }  else {
            deleteButton.setVisible(true);
            eventDialog.setName("" + event.id);
            
            titleField.setText(event.title);
            descriptionArea.setText(event.description);
            
            // The date pickers and the time spinners each get the full timestamp. saveEvent later
            // takes the day from the pickers and only the hour and minute from the spinners.
            startDatePicker.setDate( new Date( event.start.getTime()));
            endDatePicker.setDate(new Date( event.end.getTime()));
            startTimeSpinner.setValue(new Date(event.start.getTime()));
            endTimeSpinner.setValue(new Date(event.end.getTime()));
        }
        
        eventDialog.setLocationRelativeTo(calendarHostPanel.getParent());
        eventDialog.setVisible(true);
        
        // Runs once the modal dialog has closed.
        titleField.grabFocus();
    }
    
    /**
     * Asks CalendarDao to delete the row with this id from the calendar_event table and returns
     * the count it reports. Only a positive count leads to the reload below.
     */
    private int deleteEvent(int id, Timestamp start, Timestamp end){
        
         int response =  new CalendarDao().deleteById("calendar_event", id);
         
        // The displayed year is reloaded after every delete, because the event may have lain only
        // partly within it.
        if( response > 0 ){
                int year = (int) yearSpinner.getValue();

                loadYear(year);
                // Restores the selection recorded by the last key or mouse event, if any, so
                // the details panel can redraw the same day.
                if (selectedRow >= 0 && selectedColumn >= 0) {
                    calendarTable.setColumnSelectionInterval(selectedColumn, selectedColumn);
                    calendarTable.setRowSelectionInterval(selectedRow, selectedRow);
                
                    onCalendarKeyReleased(new KeyEvent(previousYearButton, 1, 1L, 1, KeyEvent.VK_ENTER, '0'));
                }
        }
        
        return response;
    }
    
    /**
     * Chooses the singular key and fallback only for exactly 1, so 0 and 2 both use the plural
     * form. The chosen pattern is then filled with the count, for example "0 eventos" with the
     * fallback text.
     */
    private String eventCountText(int count){
        String key = count == 1 ?"Calendario.TotalEvento" : "Calendario.TotalEventos";
        String text = count == 1 ?"%s evento" : "%s eventos";
        
        return String.format(AppConfig.properties.getProperty( key, text), count);
    }
    
    /**
     * Builds a CalendarEvent from the form. It inserts the event when the dialog name is empty and
     * otherwise updates the event whose id the name holds. It returns -1 for a blank title without
     * touching the database, the new id after an insert, the update's result after an update, and
     * 0 if any step throws. Only a positive result reloads the year and reselects the stored cell.
     */
    private int saveEvent(){
        CalendarEvent calendarEvent = new CalendarEvent();
        int response = 0;
        
        try{
            
            calendarEvent.title = titleField.getText().trim();
            
            if(calendarEvent.title.isEmpty()){
                return -1;
            }
            
            calendarEvent.description = descriptionArea.getText().trim();
            
            // With the time spinners visible, start and end combine each picker's day with its
            // spinner's hour and minute. When they are hidden, both values fall at the start of
            // their picker's day.
            if( startTimeSpinner.isVisible()){
                
                Date date = (Date) startTimeSpinner.getValue();
                
                calendarEvent.start = new Timestamp( CalendarDao.atTime(startDatePicker.getDate(), date.getHours(), date.getMinutes()) );
                
                Date date2 = (Date) endTimeSpinner.getValue();
                
                calendarEvent.end = new Timestamp( CalendarDao.atTime(endDatePicker.getDate(), date2.getHours(), date2.getMinutes()) );
            
            } else {
                calendarEvent.start = new Timestamp( CalendarDao.startOfDay(startDatePicker.getDate()) );
                calendarEvent.end = new Timestamp( CalendarDao.startOfDay(endDatePicker.getDate()) );
            }
            
            // The dialog name is the only marker of new versus existing; showEventForm sets it to
            // empty or to the event id.
            if(eventDialog.getName() == null || eventDialog.getName().isEmpty()){
                
                calendarEvent.id = new CalendarDao().insert(calendarEvent);
                response =  calendarEvent.id;
            } else { 
                // A name that is not a number makes parseInt throw, and the catch below then
                // leaves the result at 0.
                calendarEvent.id = Integer.parseInt(eventDialog.getName());
                response = new CalendarDao().update(calendarEvent);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
        
        int year = (int) yearSpinner.getValue();
        
        // The displayed year is reloaded after every save, because an edited event may have left
        // it or a saved range may lie only partly within it.
        if( response > 0 ){

            loadYear(year);
            
            if (selectedRow >= 0 && selectedColumn >= 0) {
                calendarTable.setColumnSelectionInterval(selectedColumn, selectedColumn);
                calendarTable.setRowSelectionInterval(selectedRow, selectedRow);
                
                onCalendarKeyReleased(new KeyEvent(previousYearButton, 1, 1L, 1, KeyEvent.VK_ENTER, '0'));
            }
        }
        
        return response;
    }
    
    /**
     * Creates every component, connects listeners to the handler methods and lays out three areas:
     * year navigation at the top, the calendar in the centre and the details panel on the right,
     * which starts hidden. The table models and label texts set here are placeholders that
     * loadYear and refreshTexts replace.
     */
    private void initComponents() {
        monthTable = new JTable();
        calendarTable = new JTable();
        monthScrollPane = new JScrollPane();
        eventDialog = new JDialog();
        formPanel = new JPanel();
        titleLabel = new JLabel();
        titleField = new JTextField();
        categoryCombo = new JComboBox<>();
        categoryLabel = new JLabel();
        dateTimePanel = new JPanel();
        startDateLabel = new JLabel();
        endDateLabel = new JLabel();
        startTimeSpinner = new JSpinner();
        endTimeSpinner = new JSpinner();
        startDatePanel = new JPanel();
        endDatePanel = new JPanel();
        descriptionLabel = new JLabel();
        descriptionScrollPane = new JScrollPane();
        descriptionArea = new JTextArea();
        saveButton = new ButtonSave();
        deleteButton = new ButtonDelete();
        calendarHostPanel = new JPanel();
        calendarScrollPane = new JScrollPane();
        navigationPanel = new JPanel();
        previousYearButton = new JButton();
        yearSpinner = new JSpinner();
        nextYearButton = new JButton();
        newEventButton = new ButtonAdd();
        todayButton = new JButton();
        detailsPanel = new JPanel();
        detailsHeaderPanel = new JPanel();
        selectedDateLabel = new JLabel();
        eventCountLabel = new JLabel();
        toggleDetailsButton = new JButton();
        detailsBodyPanel = new JPanel();
        eventsScrollPane = new JScrollPane();
        eventsListPanel = new JPanel();

        // Placeholder with four empty rows; loadYear clears it and adds twelve.
        monthTable.setModel(new DefaultTableModel(
            new Object[][] {
                {null},
                {null},
                {null},
                {null}
            },
            new String[] {
                "Mes"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        monthTable.setRowHeight(60);
        monthTable.setShowGrid(true);
        monthTable.getTableHeader().setReorderingAllowed(false);

        calendarTable.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String[] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        calendarTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        calendarTable.setRowSelectionAllowed(false);
        calendarTable.setShowGrid(true);
        // Mouse and key releases both end in recording the selected day and, when the details
        // panel is open, listing its events.
        calendarTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                onCalendarMouseReleased(evt);
            }
        });
        calendarTable.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onCalendarKeyReleased(evt);
            }
        });

        eventDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        eventDialog.setResizable(false);
        eventDialog.setSize(new Dimension(364, 400));

        titleLabel.setText("jLabel1");

        // The dialog title follows the typed title on every key release.
        titleField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onTitleKeyReleased(evt);
            }
        });

        categoryCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        categoryLabel.setText("jLabel2");

        startDateLabel.setText("jLabel5");

        endDateLabel.setText("jLabel6");

        startDatePanel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                onDetailsPropertyChanged(evt);
            }
        });
        startDatePanel.setLayout(new BorderLayout());

        endDatePanel.setLayout(new BorderLayout());
        GroupLayout dateTimePanelLayout = new GroupLayout(dateTimePanel);
        dateTimePanel.setLayout(dateTimePanelLayout);
        dateTimePanelLayout.setHorizontalGroup(dateTimePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dateTimePanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(dateTimePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(startDateLabel)
                    .addComponent(startTimeSpinner, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                    .addComponent(startDatePanel, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(dateTimePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(endDateLabel)
                    .addComponent(endTimeSpinner, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                    .addComponent(endDatePanel, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );
        dateTimePanelLayout.setVerticalGroup(dateTimePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, dateTimePanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(dateTimePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(startDateLabel)
                    .addComponent(endDateLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dateTimePanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(startDatePanel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(endDatePanel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dateTimePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(endTimeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(startTimeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        descriptionLabel.setText("jLabel4");

        descriptionArea.setColumns(20);
        descriptionArea.setRows(5);
        descriptionScrollPane.setViewportView(descriptionArea);

        descriptionArea.setDocument(new MaxLengthDocument(500));

        saveButton.setText("buttonSave1");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSaveClicked(evt);
            }
        });

        deleteButton.setText("buttonDelete1");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDeleteClicked(evt);
            }
        });
        GroupLayout formPanelLayout = new GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);
        formPanelLayout.setHorizontalGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(formPanelLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(titleField)
                    .addComponent(categoryCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(dateTimePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(formPanelLayout.createSequentialGroup()
                        .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(titleLabel)
                            .addComponent(categoryLabel)
                            .addComponent(descriptionLabel))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(descriptionScrollPane)
                    .addGroup(GroupLayout.Alignment.TRAILING, formPanelLayout.createSequentialGroup()
                        .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(14, 14, 14))
        );
        formPanelLayout.setVerticalGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(formPanelLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(titleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(titleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(categoryLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(categoryCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(dateTimePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(descriptionLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(descriptionScrollPane, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(14, 14, 14))
        );

        titleField.setDocument(new MaxLengthDocument(100));

        // The category controls are never shown, and saveEvent never reads the combo.
        categoryCombo.setVisible(false);

        categoryLabel.setVisible(false);

        eventDialog.getContentPane().add(formPanel, BorderLayout.CENTER);

        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                onComponentResized(evt);
            }
        });
        setLayout(new BorderLayout());

        // When the calendar area enters a displayed hierarchy, onAncestorAdded scrolls to today
        // and refreshes the details; the other two callbacks do nothing.
        calendarHostPanel.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent evt) {
                onAncestorAdded(evt);
            }
            public void ancestorMoved(AncestorEvent evt) {
            }
            public void ancestorRemoved(AncestorEvent evt) {
            }
        });

        calendarScrollPane.setBorder(null);
        calendarScrollPane.setAutoscrolls(true);

        GroupLayout calendarHostPanelLayout = new GroupLayout(calendarHostPanel);
        calendarHostPanel.setLayout(calendarHostPanelLayout);
        calendarHostPanelLayout.setHorizontalGroup(calendarHostPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(calendarHostPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(calendarScrollPane, GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
                .addContainerGap())
        );
        calendarHostPanelLayout.setVerticalGroup(calendarHostPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(calendarHostPanelLayout.createSequentialGroup()
                .addComponent(calendarScrollPane, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(calendarHostPanel, BorderLayout.CENTER);

        previousYearButton.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_left.png"))); // NOI18N
        previousYearButton.setText(" ");
        previousYearButton.setCursor(UiTheme.handCursor);
        previousYearButton.setHorizontalTextPosition(SwingConstants.CENTER);
        previousYearButton.setIconTextGap(0);
        previousYearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPreviousYear(evt);
            }
        });

        // The lowest year is 1900 with no upper bound and a step of 1; the constructor replaces
        // the starting value. The "#" pattern shows the year without a grouping separator.
        yearSpinner.setModel(new SpinnerNumberModel(1904, 1900, null, 1));
        yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, "#"));
        // Spinner arrows, typed values and the previous and next buttons all reach onYearChanged,
        // which reloads the grid. The property change listener's handler is empty.
        yearSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                onYearChanged(evt);
            }
        });
        yearSpinner.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                onYearPropertyChanged(evt);
            }
        });

        nextYearButton.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_right.png"))); // NOI18N
        nextYearButton.setText(" ");
        nextYearButton.setCursor(UiTheme.handCursor);
        nextYearButton.setHorizontalTextPosition(SwingConstants.CENTER);
        nextYearButton.setIconTextGap(0);
        nextYearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onNextYear(evt);
            }
        });

        newEventButton.setText(AppConfig.properties.getProperty("Calendario.NuevoEvento", "New event"));
        newEventButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onNewEventClicked(evt);
            }
        });

        todayButton.setText(AppConfig.properties.getProperty("Calendario.Hoy", "Today"));
        todayButton.setCursor(UiTheme.handCursor);
        todayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onTodayClicked(evt);
            }
        });
        GroupLayout navigationPanelLayout = new GroupLayout(navigationPanel);
        navigationPanel.setLayout(navigationPanelLayout);
        navigationPanelLayout.setHorizontalGroup(navigationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(navigationPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(previousYearButton, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(yearSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(nextYearButton, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(todayButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 223, Short.MAX_VALUE)
                .addComponent(newEventButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        navigationPanelLayout.setVerticalGroup(navigationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(navigationPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(navigationPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(previousYearButton)
                    .addComponent(yearSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nextYearButton)
                    .addComponent(todayButton)
                    .addComponent(newEventButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(navigationPanel, BorderLayout.NORTH);

        detailsPanel.setPreferredSize(new Dimension(314, 132));
        detailsPanel.setLayout(new BorderLayout());

        selectedDateLabel.setFont(new Font("Segoe UI", 1, 12)); // NOI18N
        selectedDateLabel.setText(" ");

        eventCountLabel.setText(" ");

        toggleDetailsButton.setIcon(new ImageIcon(getClass().getResource("/icons/close_azul.png"))); // NOI18N
        toggleDetailsButton.setText(" ");
        toggleDetailsButton.setCursor(UiTheme.handCursor);
        toggleDetailsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        toggleDetailsButton.setIconTextGap(0);
        toggleDetailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onToggleDetails(evt);
            }
        });
        GroupLayout detailsHeaderPanelLayout = new GroupLayout(detailsHeaderPanel);
        detailsHeaderPanel.setLayout(detailsHeaderPanelLayout);
        detailsHeaderPanelLayout.setHorizontalGroup(detailsHeaderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(detailsHeaderPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(detailsHeaderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(detailsHeaderPanelLayout.createSequentialGroup()
                        .addComponent(selectedDateLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(toggleDetailsButton, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
                    .addGroup(detailsHeaderPanelLayout.createSequentialGroup()
                        .addComponent(eventCountLabel)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        detailsHeaderPanelLayout.setVerticalGroup(detailsHeaderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(detailsHeaderPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(detailsHeaderPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(selectedDateLabel)
                    .addComponent(toggleDetailsButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eventCountLabel)
                .addContainerGap())
        );

        detailsPanel.add(detailsHeaderPanel, BorderLayout.NORTH);

        detailsBodyPanel.setPreferredSize(new Dimension(312, 74));
        detailsBodyPanel.setLayout(new BorderLayout());

        eventsScrollPane.setBorder(null);

        eventsListPanel.setBackground(UiTheme.panelColor);
        // Event panels stack top to bottom inside the scroll pane.
        eventsListPanel.setLayout(new BoxLayout(eventsListPanel, BoxLayout.PAGE_AXIS));
        eventsScrollPane.setViewportView(eventsListPanel);

        detailsBodyPanel.add(eventsScrollPane, BorderLayout.CENTER);

        detailsPanel.add(detailsBodyPanel, BorderLayout.CENTER);

        add(detailsPanel, BorderLayout.EAST);
        // Stays hidden until the first double click on a day. While it is hidden, key and mouse
        // selections only record the cell.
        detailsPanel.setVisible(false);
    }

    private void onComponentResized(ComponentEvent evt) {
    }

    /**
     * Changing the spinner is enough here, because its change listener performs the reload.
     */
    private void onPreviousYear(ActionEvent evt) {
        
        int year = ((int) yearSpinner.getValue()) - 1;
        yearSpinner.setValue(year);
    }

    private void onNextYear(ActionEvent evt) {
        int year = ((int) yearSpinner.getValue()) + 1;
        yearSpinner.setValue(year);
    }

    private void onYearPropertyChanged(PropertyChangeEvent evt) {
        
    }

    /**
     * Skips the reload while the panel is not on screen, as during construction, where loadYear is
     * called directly.
     */
    private void onYearChanged(ChangeEvent evt) {
        
        if (!yearSpinner.isShowing()) {
            return;
        }
        
        loadYear((int) yearSpinner.getValue());
    }

    /**
     * Arrow keys and Enter record the selected cell, and the details panel is filled only when it
     * is visible and a cell is selected. Other methods call this with a synthetic Enter event to
     * reuse the path, so the event's source is never read.
     */
    private void onCalendarKeyReleased(KeyEvent evt) {
        switch(evt.getKeyCode()){
            case KeyEvent.VK_DOWN :
            case KeyEvent.VK_UP :
            case KeyEvent.VK_LEFT :
            case KeyEvent.VK_RIGHT :
            case KeyEvent.VK_ENTER : 
                
                selectedColumn = calendarTable.getSelectedColumn();
                selectedRow = calendarTable.getSelectedRow();
                  
                if (!detailsPanel.isVisible() || selectedColumn < 0 || selectedRow < 0) {
                    return;
                }
                
                showDayDetails(selectedColumn, selectedRow);
                break;
        }
    }

    /**
     * Scrolls to today's cell and selects it, then replays Enter so an open details panel shows
     * today.
     */
    private void onAncestorAdded(AncestorEvent evt) {
        scrollToCell(calendarTable, todayRow, todayColumn);
        onCalendarKeyReleased(new KeyEvent(evt.getComponent(), 1, 1L, 1, KeyEvent.VK_ENTER, '0'));
    }

    /**
     * With the details panel open, every release shows the clicked day. With it closed, a double
     * click opens the panel and shows the day, while a single click shows a hint tooltip whose
     * text comes from the properties file. The clicked cell is recorded in every case.
     */
    private void onCalendarMouseReleased(MouseEvent evt) {
        selectedColumn = calendarTable.columnAtPoint(evt.getPoint());
        selectedRow = calendarTable.rowAtPoint(evt.getPoint());
          
        if (detailsPanel.isVisible()) {
            showDayDetails(selectedColumn, selectedRow);
        } else if (evt.getClickCount() >= 2 ) {
            calendarTable.setToolTipText(null);
            detailsPanel.setVisible(true);
            
            showDayDetails(selectedColumn, selectedRow);
        } else if (!detailsPanel.isVisible()) {
            new UiHelper().showTooltip(calendarTable, 
                    AppConfig.properties.getProperty("Calendario.TooltipVerEventos", "Haz doble clic para ver las citas y eventos de este día."), 
                    evt.getX(), 
                    evt.getY(), 10.0);
        } else {
            calendarTable.setToolTipText(null);
        }
    }

    /**
     * The button text reads ">" while the panel is open and "<" while it is closed.
     */
    private void onToggleDetails(ActionEvent evt) {
        detailsPanel.setVisible(!detailsPanel.isVisible());
        toggleDetailsButton.setText(detailsPanel.isVisible() ? ">" : "<");
    }

    private void onTitleKeyReleased(KeyEvent evt) {
        eventDialog.setTitle(titleField.getText().trim());
    }

    private void onSaveClicked(ActionEvent evt) {
        Modal.runWithButtonDisabledAndDialog(eventDialog, saveButton, () -> saveEvent());
    }

    /**
     * Continues only when the confirmation returns 0; the question is built from the DeseaX
     * pattern and the lowercased Eliminar text. The id is parsed from the dialog name, which holds
     * a number whenever the delete button is shown, because showEventForm shows that button only
     * for an existing event.
     */
    private void onDeleteClicked(ActionEvent evt) {
        if ( Modal.showConfirm(
                eventDialog,
                String.format( 
                        AppConfig.properties.getProperty("DeseaX"), 
                        AppConfig.properties.getProperty("Eliminar").toLowerCase()), 
                AppConfig.properties.getProperty("Eliminar")
        ) != 0) {
            return;
        }
        
        Modal.runWithButtonDisabledAndDialog(eventDialog, deleteButton,
                () -> deleteEvent(Integer.parseInt(eventDialog.getName()),
                        new Timestamp(startDatePicker.getDate().getTime()),
                        new Timestamp(endDatePicker.getDate().getTime())));
    }

    private void onNewEventClicked(ActionEvent evt) {
        showEventForm( (CalendarEvent) null);
    }

    private void onDetailsPropertyChanged(PropertyChangeEvent evt) {
    
    }

    /**
     * If the spinner already shows the current year, setting it fires no change and the current
     * grid is kept. Otherwise the listener reloads synchronously, so todayRow and todayColumn
     * describe the current year before scrolling either way.
     */
    private void onTodayClicked(ActionEvent evt) {
        Date today = new Date();
        yearSpinner.setValue(today.getYear() + 1900);
        scrollToCell(calendarTable, todayRow, todayColumn);
        onCalendarKeyReleased(new KeyEvent(todayButton, 1, 1L, 1, KeyEvent.VK_ENTER, '0'));
    }

    private JButton nextYearButton;
    private ButtonAdd newEventButton;
    /**
     * Static fields such as this one are shared by every CalendarPanel, and each new panel's
     * initComponents replaces them.
     */
    private static ButtonDelete deleteButton;
    private ButtonSave saveButton;
    private JPanel navigationPanel;
    private JSpinner yearSpinner;
    private JButton previousYearButton;
    private JButton todayButton;
    private JPanel calendarHostPanel;
    private JScrollPane calendarScrollPane;
    /**
     * Main grid with one row per month and columns repeating the weekdays; loadYear hides only
     * trailing view columns.
     */
    private JTable calendarTable;
    private JPanel detailsPanel;
    private JPanel detailsHeaderPanel;
    private JLabel selectedDateLabel;
    private JLabel eventCountLabel;
    private JButton toggleDetailsButton;
    private JPanel detailsBodyPanel;
    private JScrollPane eventsScrollPane;
    private JPanel eventsListPanel;
    /**
     * Its name carries the edited event's id as text, or is empty for a new event.
     */
    private static JDialog eventDialog;
    private JPanel formPanel;
    private JLabel titleLabel;
    private static JTextField titleField;
    private static JComboBox<Object> categoryCombo;
    private JLabel categoryLabel;
    private JPanel dateTimePanel;
    private JLabel startDateLabel;
    private JLabel endDateLabel;
    private static JSpinner endTimeSpinner;
    private static JSpinner startTimeSpinner;
    private JPanel startDatePanel;
    private JPanel endDatePanel;
    private JLabel descriptionLabel;
    private JScrollPane descriptionScrollPane;
    private static JTextArea descriptionArea;
    /**
     * Holds the month names; row i names month i of calendarTable.
     */
    private JTable monthTable;
    private JScrollPane monthScrollPane;
}
