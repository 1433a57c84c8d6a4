/*
 * Shows a Swing month calendar: a header with the month name, the year and arrow buttons, a
 * Monday-first row of weekday labels, and a 6 by 7 grid of day cells. refreshDate rebuilds every
 * cell for a given year and 0-based month, marking today with an icon and weekends in gray. It
 * stores the shown month and year in component names, which the arrow handlers parse back to step
 * the view. Pressing a day cell paints it and fires a "calendarStyle" property change.
 * SIZE_CALENDAR picks the weekday label form and the cell alignment, and onResize can switch it by
 * width when useResize is on.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Every method here finds its widgets by child index, so initComponents must have built seven
 * weekday labels in Monday-to-Sunday order and 42 day cells in row-major order. DayNames,
 * refreshDate, setSizeCalendar and the cell helpers all depend on that layout.
 */
public class PanelCalendar extends javax.swing.JPanel {

    /**
     * BIG uses full weekday names and puts day numbers at the top right of each cell. MEDIUM uses
     * short names and SMALL uses one letter; both center the numbers. onResize maps widths of up
     * to 450, up to 650, and above that to SMALL, MEDIUM and BIG.
     */
    enum SIZE_CALENDAR {
        SMALL, MEDIUM, BIG
    };
    /**
     * 6 rows times columnCount 7 gives the 42 cells of jPanelDays. Six rows are required: a 31-day
     * month starting on Sunday needs cells 6 through 36.
     */
    private final int rowCount = 6;
    private final int columnCount = 7;
    /**
     * refreshDate uses this array only for its shape. rowCount bounds the outer loop and each
     * row's length of 7 bounds the inner loop.
     */
    private String[][] gridText = new String[rowCount][columnCount];
    /**
     * A single Calendar that refreshDate mutates in place. After a refresh it holds the shown
     * month, with its day set to the last day the loop drew.
     */
    private Calendar calendar;
    /**
     * Must not be null before DayNames, refreshDate or setSizeCalendar runs, because each one
     * switches on it.
     */
    private SIZE_CALENDAR sizeCalendar;
    /**
     * While false, onResize returns at once and the size mode changes only through
     * setSizeCalendar.
     */
    private boolean useResize = false;
    /**
     * One cursor pair is shared by every cell. Day cells get the hand cursor and blank cells the
     * default one.
     */
    private final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
    private final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    
    /**
     * Static, so every PanelCalendar in the program shares it. In this class it is only reset to
     * -1 by refreshDate and compared in the press handler. When it is not -1, refreshDate paints
     * colorBackUp onto the cell at that index in this instance's grid.
     */
    static int selectedIndex = -1;
    static int previousIndex = -1;
    /**
     * The background that refreshDate puts back on the selected cell before clearing the
     * selection. A null value makes that cell take its parent's background again.
     */
    protected Color colorBackUp = null;
            
    /**
     * Paints Saturday and Sunday numbers. It has the same RGB as the weekday header labels that
     * initComponents sets up.
     */
    private final Color grayColor = new Color(130, 130, 130);
    private final Color blueColor = new Color(44, 130, 232);
    private final Color whiteColor = Color.WHITE;

    /**
     * Starts in SMALL mode with one-letter weekday names and centered cells.
     */
    public PanelCalendar() {
        this(SIZE_CALENDAR.SMALL);
    }

    /**
     * The order matters. The widgets must exist before DayNames and refreshDate index into them,
     * and the size must be set before either one switches on it.
     */
    public PanelCalendar(SIZE_CALENDAR sizeCalendar) {
        // Builds the weekday labels, the header and the 42 cells that every later step looks up by
        // index.
        initComponents();

        // Assigned before DayNames because a switch on a null enum throws NullPointerException.
        this.sizeCalendar = sizeCalendar;
        // Uses the default time zone and locale. refreshDate overwrites its date fields, so only
        // the zone and locale rules carry over.
        this.calendar = Calendar.getInstance();

        DayNames();

        // The month argument is 0-based like Calendar.MONTH, so 10 opens the calendar on November
        // 2022.
        refreshDate(2022, 10);

        // refreshDate has already applied the alignment for this size. This call applies it a
        // second time over the same cells and leaves the weekday names alone.
        setSizeCalendar(sizeCalendar);
    }

    /**
     * Writes weekday names into the seven header labels for the current size, Monday first.
     * onResize calls it before setSizeCalendar whenever the mode changes.
     */
    protected void DayNames() {
        String[] days = null;

        // Maps each header column to a Calendar weekday constant: column 0 gets 2 (MONDAY) through
        // column 5 with 7 (SATURDAY), and column 6 gets 1 (SUNDAY). Every names array below is
        // indexed by those constants, so index 0 is never read.
        int[] dayValues = {2,3,4,5,6,7,1};
        
        switch (this.sizeCalendar) {
            case BIG:
                // DateFormatSymbols for the default locale. getWeekdays returns an 8-entry array
                // indexed by the Calendar constants, with an empty entry 0.
                days = new DateFormatSymbols().getWeekdays();
                break;
            case SMALL:
                // Uses the same layout as the DateFormatSymbols arrays, with index 1 for Sunday.
                // Column 0 reads days[2] and shows "L", and column 6 reads days[1] and shows "D",
                // matching the letters initComponents sets.
                days = new String[]{"", "D", "L", "M", "X", "J", "V", "S"};
                break;
            default:
                // MEDIUM, and any other value, gets the locale's short weekday names.
                days = new DateFormatSymbols().getShortWeekdays();
        }

        for (int i = 0; i < dayValues.length; i++) {
            // Assumes the first seven children of weekdayPanel are JLabels. A different child type
            // there would make this cast throw.
            JLabel label = (JLabel) weekdayPanel.getComponent(i);
            label.setText(days[dayValues[i]]);
        }
    }

    /**
     * Rebuilds the grid for year and a 0-based month (0 is January, 11 is December). It first
     * clears any highlight and resets all 42 cells, then writes day numbers starting at the column
     * of the first weekday, and finally revalidates. The arrow handlers call it with values parsed
     * from the label names set below.
     */
    protected void refreshDate(int year, int month) {
        
        // The panel's own name keeps the month index. The press handler parses it into indexParent
        // when this calendar sits in a container named "jPanelYear".
        setName(""+month);
        
        // Uses the cell's index in jPanelDays. Cell panels stay in the grid across refreshes, so
        // the restored color lands on the same grid position.
        if (selectedIndex != -1) {
            jPanelDays.getComponent(selectedIndex).setBackground(colorBackUp);
        }
        // Clearing both fields after restoring means a second refresh does not repaint a stale
        // color. It also means every navigation drops the highlight.
        colorBackUp = null;
        selectedIndex =-1;
        
        
        
        // This local shares the field's object, so every set below changes the shared calendar
        // that the weekday checks later read.
        Calendar calendar = this.calendar;
        // Setting day 1 keeps the resolved date inside the requested month. Otherwise a day of 31
        // left from the current date, combined with month 1 (February), would normalize into March
        // and shift the whole grid.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);

        // The label's name, not its text, holds the 0-based month. onNextMonth, onPrevMonth,
        // onPrevYear and onNextYear parse it with Integer.parseInt, so it must stay a plain
        // integer string.
        jLabelNameMonth.setName("" + month);
        // LONG_STANDALONE asks for the month name in its stand-alone form for the default locale,
        // as it would appear on its own in a header.
        jLabelNameMonth.setText("" + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG_STANDALONE, Locale.getDefault()));
        jLabelYear.setText("" + year);
        // The year is also stored in the name, and the year and month handlers parse that name.
        jLabelYear.setName("" + year);

        int horizontalAlignment;
        int verticalAlignment;

        // BIG places numbers at the top right of each cell. SMALL and MEDIUM center them.
        // setSizeCalendar repeats this choice.
        switch (this.sizeCalendar) {
            case BIG:
                horizontalAlignment = SwingConstants.RIGHT;
                verticalAlignment = SwingConstants.TOP;
                break;
            default:
                horizontalAlignment = SwingConstants.CENTER;
                verticalAlignment = SwingConstants.CENTER;
        }

        // The first pass turns all 42 cells into blank, see-through labels with no listener.
        // Numbers, icons and listeners from the previous month disappear along with the removed
        // children.
        int cell = 0;
        // Counts the children of jPanelDays, which initComponents sets at 42.
        int numCells = jPanelDays.getComponentCount();
        for (cell = 0; cell < numCells; cell++) {
            JPanel cellPanel = (JPanel) jPanelDays.getComponent(cell);

            setupLabelCell(cellPanel, horizontalAlignment, verticalAlignment, "", "");
        }

        // Converts Calendar.DAY_OF_WEEK (Sunday 1 through Saturday 7) into a Monday-first column
        // number from 1 to 7. Monday gives 2 - 1 = 1, Saturday gives 6, and Sunday gives 0, which
        // becomes 7. This number is the 1-based column where day 1 goes.
        int firstDayOfWeek = this.calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (firstDayOfWeek <= 0) {
            firstDayOfWeek = 7;
        }
        // The number of days in the shown month, for example 30 for April or 29 for February 2024.
        // The loop stops after drawing this day.
        int maxDayOfYear = this.calendar.getActualMaximum(Calendar.DATE);

        // Counts cells until drawing starts, then restarts at 1 and counts day numbers.
        int valuePoint = 1;
        boolean beginDraw = false;
        int r;
        int c;
        int index = 0;

        // Today's date is read through Date's getters. getMonth is 0-based, so 1 is added, and
        // getYear counts from 1900, so 1900 is added back.
        Date date = new Date();
        int day = date.getDate();
        int month2 = date.getMonth() + 1;
        int year2 = date.getYear() + 1900;
        // Builds the string with no zero padding, for example "2022-11-5", in exactly the format
        // dateString uses, so plain string equality finds today's cell.
        String monthString = year2 + "-" + month2 + "-" + day;

        // Worked example for a month that starts on Wednesday, where firstDayOfWeek is 3. Cells 0
        // and 1 pass with valuePoint 1 and 2 and draw nothing. At cell 2 valuePoint equals 3,
        // resets to 1 and starts drawing, so day 1 lands in the Wednesday column.
        out:
        for (r = 0; r < rowCount; r++) {
            String[] strings = gridText[r];
            for (c = 0; c < strings.length; c++) {
                // beginDraw makes this trigger only once. Without it, a later day number equal to
                // firstDayOfWeek would reset the count to 1.
                if (valuePoint == firstDayOfWeek && !beginDraw) {
                    valuePoint = 1;
                    beginDraw = true;
                }
                // Cells before the start are skipped here and stay blank from the reset pass.
                if (beginDraw && valuePoint <= maxDayOfYear) {
                    // index advances on every visited cell, leading blanks included. It therefore
                    // equals r * 7 + c, and cell i holds day i - (firstDayOfWeek - 1) + 1.
                    JPanel cellPanel = (JPanel) jPanelDays.getComponent(index);
                    cellPanel.setOpaque(true);

                    // Built with the 1-based month. It becomes the cell's component name and is
                    // used for the today and day-26 tests.
                    String dateString = year + "-" + (month + 1) + "-" + valuePoint;

                    // Moves the shared calendar to this day so the weekend test below reads this
                    // day's weekday.
                    calendar.set(Calendar.DATE, valuePoint);

                    // Day 26 of month 6 (June) in any year gets a PanelCalendarDay container
                    // instead of a plain label, for example "2022-6-26". Every other day uses
                    // setupLabelCell.
                    if (dateString.endsWith("-6-26")) {
                        setupDayCell(cellPanel, horizontalAlignment, verticalAlignment, "" + valuePoint, dateString);
                    } else {
                        setupLabelCell(cellPanel, horizontalAlignment, verticalAlignment, "" + valuePoint, dateString);
                    }

                    // Today gets white text and the today icon. Because this is checked first,
                    // today is never grayed even on a weekend.
                    if (monthString.equals(dateString)) {
                        setCellForeground(cellPanel, Color.WHITE);
                        setCellIcon(cellPanel, AppIcons.calendarTodayIcon);
                    } else if (this.calendar.get(Calendar.DAY_OF_WEEK) == 7 || this.calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                        setCellForeground(cellPanel, grayColor);
                    }

                }
                // Exits both loops through the label right after the last day is drawn, before
                // index++. index is left on the cell that holds that day.
                if (valuePoint == maxDayOfYear) {
                    break out;
                }
                valuePoint++;
                index++;
            }
            if (valuePoint == maxDayOfYear) {
                break out;
            }
        }

        // pref: disable others cell 
        for (cell = index + 1; cell < jPanelDays.getComponentCount(); cell++) {
            // Cells after index are made see-through again. The reset pass already did this, since
            // their text was empty.
            JPanel cellPanel = (JPanel) jPanelDays.getComponent(cell);
            cellPanel.setOpaque(false);
        }

        // Children were replaced inside many cells, so the grid must be laid out and painted again
        // to show the new labels.
        jPanelDays.revalidate();
        jPanelDays.repaint();
    }

    /**
     * Replaces the cell's content with a fresh JLabel under BorderLayout. Empty text means a blank
     * cell with the default cursor and no click listener. Non-empty text gets the hand cursor and
     * a press listener.
     */
    private void setupLabelCell(JPanel cellPanel, int horizontalAlignment, int verticalAlignment, String text, String name) {
        cellPanel.removeAll();
        cellPanel.setLayout(new BorderLayout());

        // Only cells with a number paint their own background. Blank cells let the grid's
        // background show through.
        cellPanel.setOpaque(!text.isEmpty());
        JLabel cellLabel = new JLabel();

        // The same font is used for every cell in every size mode.
        cellLabel.setFont(new Font("Helvetica Neue", Font.PLAIN, 11));
        cellLabel.setText(text);
        cellPanel.add(cellLabel, BorderLayout.CENTER);

        cellLabel.setCursor(text.isEmpty() ? defaultCursor : handCursor);
        cellLabel.setHorizontalAlignment(horizontalAlignment);
        cellLabel.setVerticalAlignment(verticalAlignment);

        // Only SMALL centers the text over the icon, so the today icon sits behind the number.
        // Other modes keep the default text position beside the icon.
        if (sizeCalendar == SIZE_CALENDAR.SMALL) {
            cellLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        }
        // The name carries the date string, for example "2022-11-5". Blank cells get an empty
        // name.
        cellLabel.setName(name);
        // This replaces the text set earlier with the number padded by one space on each side, for
        // example " 5 ".
        cellLabel.setText(" " + text + " ");

        // Blank cells return before the listener is attached, so they cannot be clicked. They also
        // skip revalidation, which refreshDate does once for the whole grid.
        if (text.isEmpty()) {
            return;
        }

        addClickListener(cellPanel, cellLabel);

        cellPanel.revalidate();
        cellPanel.repaint();
    }

    /**
     * Same setup as setupLabelCell, but the content is a PanelCalendarDay built from the text,
     * name and alignment. It is only called with a day number, so it always attaches the listener.
     */
    private void setupDayCell(JPanel cellPanel, int horizontalAlignment, int verticalAlignment, String text, String name) {
        cellPanel.removeAll();
        cellPanel.setLayout(new BorderLayout());
        cellPanel.setOpaque(!text.isEmpty());

        PanelCalendarDay cellContainer = new PanelCalendarDay(text, name, horizontalAlignment, verticalAlignment);
        // Kept non-opaque so the cell panel's background, which the press handler repaints, shows
        // through the container.
        cellContainer.setOpaque(false);
        cellContainer.setCursor(handCursor);
        cellPanel.add(cellContainer, BorderLayout.CENTER);

        addClickListener(cellPanel, cellContainer);
        
        cellPanel.revalidate();
        cellPanel.repaint();
    }

    /**
     * The listener goes on the inner component, but the highlight is painted on the enclosing
     * panel. Each rebuild creates a new component, so listeners do not pile up.
     */
    private void addClickListener(JPanel panel, JComponent component) {
        component.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {   
                
                // A new CalendarStyle is made for each press, with indexParent, indexChild and
                // backgroundColor filled in here.
                CalendarStyle calendarStyle = new CalendarStyle();
                
                // getParent and getName resolve to this PanelCalendar, because MouseAdapter has
                // neither method. The panel name holds the month index from refreshDate, so inside
                // a container named "jPanelYear" a press in November gives indexParent 10.
                if (getParent().getName() != null && getParent().getName().equals("jPanelYear")){
                    calendarStyle.indexParent = Integer.parseInt(getName());
                }
                // The z-order of a child equals its index in jPanelDays, so it is r * 7 + c. For
                // example, row 2, column 3 gives 17.
                calendarStyle.indexChild = panel.getParent().getComponentZOrder(panel);
                
                // The color before highlighting is captured only when the pressed cell is not at
                // selectedIndex. Otherwise backgroundColor is left as CalendarStyle sets it.
                if ((panel.getParent().getComponentZOrder(panel) != selectedIndex )) {
                    calendarStyle.backgroundColor = panel.getBackground();
                }               
               
                // The highlight is painted before the event fires, so listeners already see the
                // cell in its pressed state.
                panel.setBackground(UiTheme.textColor);                              
                // Because the old value is null, the property change always goes out, even on a
                // repeated press of the same cell with an equal style.
                firePropertyChange("calendarStyle", null, calendarStyle);
               
                
                // Only presses counted as a second or later rapid click reach this line. It prints
                // and does nothing else.
                if (e.getClickCount() >= 2) {
                    System.out.println("click...");
                }
            }
        });
    }

    /**
     * Goes by the type of the cell's first child. A PanelCalendarDay receives the icon on its
     * jLabelDay, and any other child type is ignored. The cell must have a child, which both setup
     * methods always add.
     */
    private void setCellIcon(JPanel cellPanel, ImageIcon icon) {
        if (cellPanel.getComponent(0) instanceof JLabel) {
            JLabel cellLabel = (JLabel) cellPanel.getComponent(0);
            cellLabel.setIcon(icon);
        } else if (cellPanel.getComponent(0) instanceof PanelCalendarDay) {
            PanelCalendarDay cellContainer = (PanelCalendarDay) cellPanel.getComponent(0);
            cellContainer.jLabelDay.setIcon(icon);
        }
    }

    /**
     * Dispatches on the first child's type the same way setCellIcon does. It is used for white
     * today text and gray weekend text.
     */
    private void setCellForeground(JPanel cellPanel, Color color) {
        if (cellPanel.getComponent(0) instanceof JLabel) {
            JLabel cellLabel = (JLabel) cellPanel.getComponent(0);
            cellLabel.setForeground(color);
        } else if (cellPanel.getComponent(0) instanceof PanelCalendarDay) {
            PanelCalendarDay cellContainer = (PanelCalendarDay) cellPanel.getComponent(0);
            cellContainer.jLabelDay.setForeground(color);
        }
    }

    /**
     * Shows or hides both month arrows together. The month name stays visible either way.
     */
    protected void setVisibleArrowMonth(boolean b) {
        prevMonthButton.setVisible(b);
        nextMonthButton.setVisible(b);
    }

    /**
     * Hides or shows the year arrows together with the year label. Navigation still parses the
     * label's name whether or not it is visible.
     */
    protected void setVisibleYear(boolean b) {
        prevYearButton.setVisible(b);
        nextYearButton.setVisible(b);
        jLabelYear.setVisible(b);
    }

    public SIZE_CALENDAR getSizeCalendar() {
        return sizeCalendar;
    }

    /**
     * Re-aligns the content of the existing cells for the new size without rebuilding days or
     * weekday names. onResize calls DayNames first for the names. A label built in SMALL mode
     * keeps its centered text position after switching.
     */
    public void setSizeCalendar(SIZE_CALENDAR sizeCalendar) {
        this.sizeCalendar = sizeCalendar;

        int horizontalAlignment;
        int verticalAlignment;

        switch (this.sizeCalendar) {
            case BIG:
                horizontalAlignment = SwingConstants.RIGHT;
                verticalAlignment = SwingConstants.TOP;
                break;
            default:
                horizontalAlignment = SwingConstants.CENTER;
                verticalAlignment = SwingConstants.CENTER;
        }

        int cell = 0;
        int numCells = jPanelDays.getComponentCount();
        for (cell = 0; cell < numCells; cell++) {
            JPanel cellPanel = (JPanel) jPanelDays.getComponent(cell);

            // Plain labels take the alignment directly, a PanelCalendarDay receives it through
            // alignDay, and other child types are left unchanged.
            if (cellPanel.getComponent(0) instanceof JLabel) {
                JLabel cellLabel = (JLabel) cellPanel.getComponent(0);
                cellLabel.setHorizontalAlignment(horizontalAlignment);
                cellLabel.setVerticalAlignment(verticalAlignment);

            } else if (cellPanel.getComponent(0) instanceof PanelCalendarDay) {
                PanelCalendarDay cellContainer = (PanelCalendarDay) cellPanel.getComponent(0);
                cellContainer.alignDay(horizontalAlignment, verticalAlignment);
            }
        }
    }

    public boolean isUseResize() {
        return useResize;
    }

    /**
     * onResize runs at once with a null event, which it never reads, so the current width picks
     * the mode right away. Passing false leaves the current mode in place.
     */
    public void setUseResize(boolean useResize) {
        this.useResize = useResize;

        onResize(null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the tree: this panel holds mainPanel in CENTER. mainPanel has headerPanel in
        // NORTH, which holds jPanelMonth in NORTH and weekdayPanel in CENTER, and jPanelDays with
        // the 42 cells in CENTER.
        mainPanel = new javax.swing.JPanel();
        headerPanel = new javax.swing.JPanel();
        weekdayPanel = new javax.swing.JPanel();
        mondayLabel = new javax.swing.JLabel();
        tuesdayLabel = new javax.swing.JLabel();
        wednesdayLabel = new javax.swing.JLabel();
        thursdayLabel = new javax.swing.JLabel();
        fridayLabel = new javax.swing.JLabel();
        saturdayLabel = new javax.swing.JLabel();
        sundayLabel = new javax.swing.JLabel();
        jPanelMonth = new javax.swing.JPanel();
        jLabelNameMonth = new javax.swing.JLabel();
        jLabelYear = new javax.swing.JLabel();
        hiddenLabel = new javax.swing.JLabel();
        prevMonthButton = new javax.swing.JButton();
        nextMonthButton = new javax.swing.JButton();
        prevYearButton = new javax.swing.JButton();
        nextYearButton = new javax.swing.JButton();
        jPanelDays = new javax.swing.JPanel();
        cellPanel0 = new javax.swing.JPanel();
        cellLabel0 = new javax.swing.JLabel();
        cellPanel1 = new javax.swing.JPanel();
        cellLabel1 = new javax.swing.JLabel();
        cellPanel2 = new javax.swing.JPanel();
        cellLabel2 = new javax.swing.JLabel();
        cellPanel3 = new javax.swing.JPanel();
        cellLabel3 = new javax.swing.JLabel();
        cellPanel4 = new javax.swing.JPanel();
        cellLabel4 = new javax.swing.JLabel();
        cellPanel5 = new javax.swing.JPanel();
        cellLabel5 = new javax.swing.JLabel();
        cellPanel6 = new javax.swing.JPanel();
        cellLabel6 = new javax.swing.JLabel();
        cellPanel7 = new javax.swing.JPanel();
        cellLabel7 = new javax.swing.JLabel();
        cellPanel8 = new javax.swing.JPanel();
        cellLabel8 = new javax.swing.JLabel();
        cellPanel9 = new javax.swing.JPanel();
        cellLabel9 = new javax.swing.JLabel();
        cellPanel10 = new javax.swing.JPanel();
        cellLabel10 = new javax.swing.JLabel();
        cellPanel11 = new javax.swing.JPanel();
        cellLabel11 = new javax.swing.JLabel();
        cellPanel12 = new javax.swing.JPanel();
        cellLabel12 = new javax.swing.JLabel();
        cellPanel13 = new javax.swing.JPanel();
        cellLabel13 = new javax.swing.JLabel();
        cellPanel14 = new javax.swing.JPanel();
        cellLabel14 = new javax.swing.JLabel();
        cellPanel15 = new javax.swing.JPanel();
        cellLabel15 = new javax.swing.JLabel();
        cellPanel16 = new javax.swing.JPanel();
        cellLabel16 = new javax.swing.JLabel();
        cellPanel17 = new javax.swing.JPanel();
        cellLabel17 = new javax.swing.JLabel();
        cellPanel18 = new javax.swing.JPanel();
        cellLabel18 = new javax.swing.JLabel();
        cellPanel19 = new javax.swing.JPanel();
        cellLabel19 = new javax.swing.JLabel();
        cellPanel20 = new javax.swing.JPanel();
        cellLabel20 = new javax.swing.JLabel();
        cellPanel21 = new javax.swing.JPanel();
        cellLabel21 = new javax.swing.JLabel();
        cellPanel22 = new javax.swing.JPanel();
        cellLabel22 = new javax.swing.JLabel();
        cellPanel23 = new javax.swing.JPanel();
        cellLabel23 = new javax.swing.JLabel();
        cellPanel24 = new javax.swing.JPanel();
        cellLabel24 = new javax.swing.JLabel();
        cellPanel25 = new javax.swing.JPanel();
        cellLabel25 = new javax.swing.JLabel();
        cellPanel26 = new javax.swing.JPanel();
        cellLabel26 = new javax.swing.JLabel();
        cellPanel27 = new javax.swing.JPanel();
        cellLabel27 = new javax.swing.JLabel();
        cellPanel28 = new javax.swing.JPanel();
        cellLabel28 = new javax.swing.JLabel();
        cellPanel29 = new javax.swing.JPanel();
        cellLabel29 = new javax.swing.JLabel();
        cellPanel30 = new javax.swing.JPanel();
        cellLabel30 = new javax.swing.JLabel();
        cellPanel31 = new javax.swing.JPanel();
        cellLabel31 = new javax.swing.JLabel();
        cellPanel32 = new javax.swing.JPanel();
        cellLabel32 = new javax.swing.JLabel();
        cellPanel33 = new javax.swing.JPanel();
        cellLabel33 = new javax.swing.JLabel();
        cellPanel34 = new javax.swing.JPanel();
        cellLabel34 = new javax.swing.JLabel();
        cellPanel35 = new javax.swing.JPanel();
        cellLabel35 = new javax.swing.JLabel();
        cellPanel36 = new javax.swing.JPanel();
        cellLabel36 = new javax.swing.JLabel();
        cellPanel37 = new javax.swing.JPanel();
        cellLabel37 = new javax.swing.JLabel();
        cellPanel38 = new javax.swing.JPanel();
        cellLabel38 = new javax.swing.JLabel();
        cellPanel39 = new javax.swing.JPanel();
        cellLabel39 = new javax.swing.JLabel();
        cellPanel40 = new javax.swing.JPanel();
        cellLabel40 = new javax.swing.JLabel();
        cellPanel41 = new javax.swing.JPanel();
        cellLabel41 = new javax.swing.JLabel();

        // Every resize of the panel goes to onResize, which does nothing unless useResize is true.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                onResize(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        mainPanel.setLayout(new java.awt.BorderLayout());

        headerPanel.setLayout(new java.awt.BorderLayout());

        // One row of seven equal columns. DayNames finds its labels by child index in this row.
        weekdayPanel.setLayout(new java.awt.GridLayout(1, 7));

        // The gray here is the same RGB as grayColor, so headers match weekend numbers.
        mondayLabel.setForeground(new java.awt.Color(130, 130, 130));
        mondayLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        mondayLabel.setText("L");
        // Monday is added first, making it child 0, which is the index DayNames writes with
        // dayValues[0].
        weekdayPanel.add(mondayLabel);

        tuesdayLabel.setForeground(new java.awt.Color(130, 130, 130));
        tuesdayLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        tuesdayLabel.setText("M");
        weekdayPanel.add(tuesdayLabel);

        wednesdayLabel.setForeground(new java.awt.Color(130, 130, 130));
        wednesdayLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        wednesdayLabel.setText("X");
        weekdayPanel.add(wednesdayLabel);

        thursdayLabel.setForeground(new java.awt.Color(130, 130, 130));
        thursdayLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        thursdayLabel.setText("J");
        weekdayPanel.add(thursdayLabel);

        fridayLabel.setForeground(new java.awt.Color(130, 130, 130));
        fridayLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        fridayLabel.setText("V");
        weekdayPanel.add(fridayLabel);

        saturdayLabel.setForeground(new java.awt.Color(130, 130, 130));
        saturdayLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        saturdayLabel.setText("S");
        weekdayPanel.add(saturdayLabel);

        sundayLabel.setForeground(new java.awt.Color(130, 130, 130));
        sundayLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        sundayLabel.setText("D");
        // Sunday is added last, as child 6, matching dayValues[6] = 1 (SUNDAY).
        weekdayPanel.add(sundayLabel);

        headerPanel.add(weekdayPanel, java.awt.BorderLayout.CENTER);

        // This text lasts until the constructor's refreshDate call writes the month name and
        // stores the month index in the name.
        jLabelNameMonth.setText("jLabel50");

        jLabelYear.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // refreshDate replaces this text and also sets the name that the handlers parse.
        jLabelYear.setText("2020");

        // Never made visible. It keeps its slot between the month arrows in the header layout.
        hiddenLabel.setText("jLabel1");

        // The icon is loaded from the classpath root at construction, so the resource must be
        // packaged with the classes.
        prevMonthButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/arrow_left.png"))); // NOI18N
        // A single space with centered text position keeps the text over the icon, so the button
        // shows only the arrow.
        prevMonthButton.setText(" ");
        prevMonthButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        // Clicks go to onPrevMonth, which parses the stored month and year and redraws.
        prevMonthButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPrevMonth(evt);
            }
        });

        // This button is linked to onNextMonth, which adds 2 to the stored 0-based month.
        nextMonthButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/arrow_right.png"))); // NOI18N
        nextMonthButton.setText(" ");
        nextMonthButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        nextMonthButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNextMonth(evt);
            }
        });

        // The year arrows reuse the month arrow images.
        prevYearButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/arrow_left.png"))); // NOI18N
        prevYearButton.setText(" ");
        prevYearButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        prevYearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPrevYear(evt);
            }
        });

        nextYearButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/arrow_right.png"))); // NOI18N
        nextYearButton.setText(" ");
        nextYearButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        // Clicks go to onNextYear, which keeps the month and adds one to the year.
        nextYearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNextYear(evt);
            }
        });

        // The horizontal layout runs: month name at 80 px, the previous-month arrow, the hidden
        // label, and the next-month arrow at 34 px each. A gap of at least 289 px grows with the
        // panel, followed by the previous-year arrow (34), the year label (50) and the next-year
        // arrow (34).
        javax.swing.GroupLayout jPanelMonthLayout = new javax.swing.GroupLayout(jPanelMonth);
        jPanelMonth.setLayout(jPanelMonthLayout);
        jPanelMonthLayout.setHorizontalGroup(
            jPanelMonthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMonthLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelNameMonth, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(prevMonthButton, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(hiddenLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nextMonthButton, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 289, Short.MAX_VALUE)
                .addComponent(prevYearButton, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelYear, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nextYearButton, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Two baseline groups sit side by side. The month name and previous-month arrow align with
        // each other, and the year controls align with the next-month arrow.
        jPanelMonthLayout.setVerticalGroup(
            jPanelMonthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMonthLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelMonthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelMonthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelYear, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(hiddenLabel)
                        .addComponent(nextMonthButton)
                        .addComponent(prevYearButton)
                        .addComponent(nextYearButton))
                    .addGroup(jPanelMonthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelNameMonth)
                        .addComponent(prevMonthButton)))
                .addContainerGap())
        );

        // The label stays in the layout groups but is not shown.
        hiddenLabel.setVisible(false);

        // The month bar sits above the weekday row inside headerPanel.
        headerPanel.add(jPanelMonth, java.awt.BorderLayout.NORTH);

        mainPanel.add(headerPanel, java.awt.BorderLayout.NORTH);

        // Six rows by seven columns with 2 px gaps, matching rowCount and columnCount. Children
        // fill the grid row by row in add order, so child i sits at row i / 7, column i % 7.
        jPanelDays.setLayout(new java.awt.GridLayout(6, 7, 2, 2));

        // Each cell's layout set here lasts only until refreshDate's reset pass replaces it with
        // BorderLayout.
        cellPanel0.setLayout(new java.awt.BorderLayout());

        cellLabel0.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel0.setText("jLabel1");
        cellPanel0.add(cellLabel0, java.awt.BorderLayout.CENTER);

        // Child 0 is row 0, column 0 (Monday). It holds day 1 only when the month starts on Monday
        // and is blank otherwise.
        jPanelDays.add(cellPanel0);

        cellLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel1.setText("jLabel1");

        // The GroupLayout with container gaps lasts only until the first refreshDate swaps in
        // BorderLayout.
        javax.swing.GroupLayout cellPanel1Layout = new javax.swing.GroupLayout(cellPanel1);
        cellPanel1.setLayout(cellPanel1Layout);
        cellPanel1Layout.setHorizontalGroup(
            cellPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cellLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE)
                .addContainerGap())
        );
        cellPanel1Layout.setVerticalGroup(
            cellPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cellLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 44, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Child 1 is row 0, Tuesday column. It is blank when the month starts on any day but
        // Monday or Tuesday.
        jPanelDays.add(cellPanel1);

        // Set up with the font, today icon, text "20" and centered text position that a today cell
        // gets. refreshDate clears all of it during construction.
        cellLabel2.setFont(new java.awt.Font("Helvetica Neue", 0, 11)); // NOI18N
        cellLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // A second classpath image, the same one refreshDate later applies through
        // AppIcons.calendarTodayIcon.
        cellLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/calendar_today.png"))); // NOI18N
        cellLabel2.setText("20");
        cellLabel2.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        javax.swing.GroupLayout cellPanel2Layout = new javax.swing.GroupLayout(cellPanel2);
        cellPanel2.setLayout(cellPanel2Layout);
        // The label has 1 px gaps on each side and a preferred size of 87 by 54 px, and can grow.
        cellPanel2Layout.setHorizontalGroup(
            cellPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel2Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel2Layout.setVerticalGroup(
            cellPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel2Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 2 is row 0, Wednesday column. It holds day 1 when the month starts on Wednesday
        // and day 3 when it starts on Monday.
        jPanelDays.add(cellPanel2);

        cellLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel3.setText("jLabel1");

        javax.swing.GroupLayout cellPanel3Layout = new javax.swing.GroupLayout(cellPanel3);
        cellPanel3.setLayout(cellPanel3Layout);
        cellPanel3Layout.setHorizontalGroup(
            cellPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel3Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel3Layout.setVerticalGroup(
            cellPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel3Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 3 is row 0, Thursday column. It is blank when the month starts Friday, Saturday or
        // Sunday.
        jPanelDays.add(cellPanel3);

        cellLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel4.setText("jLabel1");

        javax.swing.GroupLayout cellPanel4Layout = new javax.swing.GroupLayout(cellPanel4);
        cellPanel4.setLayout(cellPanel4Layout);
        cellPanel4Layout.setHorizontalGroup(
            cellPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel4Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel4, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel4Layout.setVerticalGroup(
            cellPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel4Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel4, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 4 is row 0, Friday column. It is blank only when the month starts on Saturday or
        // Sunday.
        jPanelDays.add(cellPanel4);

        cellLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel5.setText("jLabel1");

        javax.swing.GroupLayout cellPanel5Layout = new javax.swing.GroupLayout(cellPanel5);
        cellPanel5.setLayout(cellPanel5Layout);
        // This cell uses default container gaps and sizes instead of the fixed 1 px gaps and 87 by
        // 54 size of its neighbors.
        cellPanel5Layout.setHorizontalGroup(
            cellPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cellLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        cellPanel5Layout.setVerticalGroup(
            cellPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cellLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Child 5 is row 0, Saturday column. It is blank only for a month starting on Sunday, and
        // when drawn its number is gray unless it is today.
        jPanelDays.add(cellPanel5);

        cellLabel6.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel6.setText("jLabel1");

        javax.swing.GroupLayout cellPanel6Layout = new javax.swing.GroupLayout(cellPanel6);
        cellPanel6.setLayout(cellPanel6Layout);
        cellPanel6Layout.setHorizontalGroup(
            cellPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel6Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel6, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel6Layout.setVerticalGroup(
            cellPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel6Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel6, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 6 is row 0, Sunday column. It always holds a day, 7 - (firstDayOfWeek - 1), so day
        // 1 for a Sunday start and day 7 for a Monday start.
        jPanelDays.add(cellPanel6);

        cellLabel7.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel7.setText("jLabel1");

        javax.swing.GroupLayout cellPanel7Layout = new javax.swing.GroupLayout(cellPanel7);
        cellPanel7.setLayout(cellPanel7Layout);
        cellPanel7Layout.setHorizontalGroup(
            cellPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel7Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel7, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel7Layout.setVerticalGroup(
            cellPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel7Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel7, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 7 is row 1, column 0. It holds day 8 - (firstDayOfWeek - 1), so always a day
        // between 2 and 8.
        jPanelDays.add(cellPanel7);

        cellLabel8.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel8.setText("jLabel1");

        javax.swing.GroupLayout cellPanel8Layout = new javax.swing.GroupLayout(cellPanel8);
        cellPanel8.setLayout(cellPanel8Layout);
        cellPanel8Layout.setHorizontalGroup(
            cellPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel8Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel8, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel8Layout.setVerticalGroup(
            cellPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel8Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel8, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel8);

        cellLabel9.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel9.setText("jLabel1");

        javax.swing.GroupLayout cellPanel9Layout = new javax.swing.GroupLayout(cellPanel9);
        cellPanel9.setLayout(cellPanel9Layout);
        cellPanel9Layout.setHorizontalGroup(
            cellPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel9Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel9, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel9Layout.setVerticalGroup(
            cellPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel9Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel9, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 9 is row 1, Wednesday column, holding a day between 4 and 10 depending on the
        // starting weekday.
        jPanelDays.add(cellPanel9);

        cellLabel10.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel10.setText("jLabel1");

        javax.swing.GroupLayout cellPanel10Layout = new javax.swing.GroupLayout(cellPanel10);
        cellPanel10.setLayout(cellPanel10Layout);
        cellPanel10Layout.setHorizontalGroup(
            cellPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel10Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel10, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel10Layout.setVerticalGroup(
            cellPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel10Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel10, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel10);

        cellLabel11.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel11.setText("jLabel1");

        javax.swing.GroupLayout cellPanel11Layout = new javax.swing.GroupLayout(cellPanel11);
        cellPanel11.setLayout(cellPanel11Layout);
        cellPanel11Layout.setHorizontalGroup(
            cellPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel11Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel11, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel11Layout.setVerticalGroup(
            cellPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel11Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel11, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 11 is row 1, Friday column. Its day is 12 minus the leading blank count, so
        // between 6 and 12.
        jPanelDays.add(cellPanel11);

        cellLabel12.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel12.setText("jLabel1");

        javax.swing.GroupLayout cellPanel12Layout = new javax.swing.GroupLayout(cellPanel12);
        cellPanel12.setLayout(cellPanel12Layout);
        cellPanel12Layout.setHorizontalGroup(
            cellPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel12Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel12, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel12Layout.setVerticalGroup(
            cellPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel12Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel12, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel12);

        cellLabel13.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel13.setText("jLabel1");

        javax.swing.GroupLayout cellPanel13Layout = new javax.swing.GroupLayout(cellPanel13);
        cellPanel13.setLayout(cellPanel13Layout);
        cellPanel13Layout.setHorizontalGroup(
            cellPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel13Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel13, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel13Layout.setVerticalGroup(
            cellPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel13Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel13, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 13 is row 1, Sunday column, holding a day between 8 and 14, gray unless it is
        // today.
        jPanelDays.add(cellPanel13);

        cellLabel14.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel14.setText("jLabel1");

        javax.swing.GroupLayout cellPanel14Layout = new javax.swing.GroupLayout(cellPanel14);
        cellPanel14.setLayout(cellPanel14Layout);
        cellPanel14Layout.setHorizontalGroup(
            cellPanel14Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel14Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel14, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel14Layout.setVerticalGroup(
            cellPanel14Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel14Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel14, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 14 is row 2, column 0. It holds day 15 minus the leading blanks, so between 9 and
        // 15.
        jPanelDays.add(cellPanel14);

        cellLabel15.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel15.setText("jLabel1");

        javax.swing.GroupLayout cellPanel15Layout = new javax.swing.GroupLayout(cellPanel15);
        cellPanel15.setLayout(cellPanel15Layout);
        cellPanel15Layout.setHorizontalGroup(
            cellPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel15Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel15, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel15Layout.setVerticalGroup(
            cellPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel15Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel15, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel15);

        cellLabel16.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel16.setText("jLabel1");

        javax.swing.GroupLayout cellPanel16Layout = new javax.swing.GroupLayout(cellPanel16);
        cellPanel16.setLayout(cellPanel16Layout);
        cellPanel16Layout.setHorizontalGroup(
            cellPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel16Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel16, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel16Layout.setVerticalGroup(
            cellPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel16Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel16, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel16);

        cellLabel17.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel17.setText("jLabel1");

        javax.swing.GroupLayout cellPanel17Layout = new javax.swing.GroupLayout(cellPanel17);
        cellPanel17.setLayout(cellPanel17Layout);
        cellPanel17Layout.setHorizontalGroup(
            cellPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel17Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel17, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel17Layout.setVerticalGroup(
            cellPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel17Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel17, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel17);

        cellLabel18.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel18.setText("jLabel1");

        javax.swing.GroupLayout cellPanel18Layout = new javax.swing.GroupLayout(cellPanel18);
        cellPanel18.setLayout(cellPanel18Layout);
        cellPanel18Layout.setHorizontalGroup(
            cellPanel18Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel18Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel18, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel18Layout.setVerticalGroup(
            cellPanel18Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel18Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel18, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 18 is row 2, Friday column (18 = 2 * 7 + 4). It holds a day between 13 and 19.
        jPanelDays.add(cellPanel18);

        cellLabel19.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel19.setText("jLabel1");

        javax.swing.GroupLayout cellPanel19Layout = new javax.swing.GroupLayout(cellPanel19);
        cellPanel19.setLayout(cellPanel19Layout);
        cellPanel19Layout.setHorizontalGroup(
            cellPanel19Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel19Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel19, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel19Layout.setVerticalGroup(
            cellPanel19Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel19Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel19, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel19);

        cellLabel20.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel20.setText("jLabel1");

        javax.swing.GroupLayout cellPanel20Layout = new javax.swing.GroupLayout(cellPanel20);
        cellPanel20.setLayout(cellPanel20Layout);
        cellPanel20Layout.setHorizontalGroup(
            cellPanel20Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel20Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel20, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel20Layout.setVerticalGroup(
            cellPanel20Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel20Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel20, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel20);

        cellLabel21.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel21.setText("jLabel1");

        javax.swing.GroupLayout cellPanel21Layout = new javax.swing.GroupLayout(cellPanel21);
        cellPanel21.setLayout(cellPanel21Layout);
        cellPanel21Layout.setHorizontalGroup(
            cellPanel21Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel21Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel21, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel21Layout.setVerticalGroup(
            cellPanel21Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel21Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel21, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 21 is row 3, Monday column, holding a day between 16 and 22.
        jPanelDays.add(cellPanel21);

        cellLabel22.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel22.setText("jLabel1");

        javax.swing.GroupLayout cellPanel22Layout = new javax.swing.GroupLayout(cellPanel22);
        cellPanel22.setLayout(cellPanel22Layout);
        cellPanel22Layout.setHorizontalGroup(
            cellPanel22Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel22Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel22, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel22Layout.setVerticalGroup(
            cellPanel22Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel22Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel22, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel22);

        cellLabel23.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel23.setText("jLabel1");

        javax.swing.GroupLayout cellPanel23Layout = new javax.swing.GroupLayout(cellPanel23);
        cellPanel23.setLayout(cellPanel23Layout);
        cellPanel23Layout.setHorizontalGroup(
            cellPanel23Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel23Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel23, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel23Layout.setVerticalGroup(
            cellPanel23Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel23Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel23, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel23);

        cellLabel24.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel24.setText("jLabel1");

        javax.swing.GroupLayout cellPanel24Layout = new javax.swing.GroupLayout(cellPanel24);
        cellPanel24.setLayout(cellPanel24Layout);
        cellPanel24Layout.setHorizontalGroup(
            cellPanel24Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel24Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel24, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel24Layout.setVerticalGroup(
            cellPanel24Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel24Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel24, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel24);

        cellLabel25.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel25.setText("jLabel1");

        javax.swing.GroupLayout cellPanel25Layout = new javax.swing.GroupLayout(cellPanel25);
        cellPanel25.setLayout(cellPanel25Layout);
        cellPanel25Layout.setHorizontalGroup(
            cellPanel25Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel25Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel25, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel25Layout.setVerticalGroup(
            cellPanel25Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel25Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel25, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 25 is row 3, Saturday column (25 = 3 * 7 + 4). It holds a day between 20 and 26.
        jPanelDays.add(cellPanel25);

        cellLabel26.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel26.setText("jLabel1");

        javax.swing.GroupLayout cellPanel26Layout = new javax.swing.GroupLayout(cellPanel26);
        cellPanel26.setLayout(cellPanel26Layout);
        cellPanel26Layout.setHorizontalGroup(
            cellPanel26Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel26Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel26, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel26Layout.setVerticalGroup(
            cellPanel26Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel26Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel26, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel26);

        cellLabel27.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel27.setText("jLabel1");

        javax.swing.GroupLayout cellPanel27Layout = new javax.swing.GroupLayout(cellPanel27);
        cellPanel27.setLayout(cellPanel27Layout);
        cellPanel27Layout.setHorizontalGroup(
            cellPanel27Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel27Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel27, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel27Layout.setVerticalGroup(
            cellPanel27Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel27Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel27, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 27 is row 3, Sunday column, with day 28 minus the leading blanks. Every month has
        // at least 28 days, so cells 7 through 27 always show a number.
        jPanelDays.add(cellPanel27);

        cellLabel28.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel28.setText("jLabel1");

        javax.swing.GroupLayout cellPanel28Layout = new javax.swing.GroupLayout(cellPanel28);
        cellPanel28.setLayout(cellPanel28Layout);
        cellPanel28Layout.setHorizontalGroup(
            cellPanel28Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel28Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel28, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel28Layout.setVerticalGroup(
            cellPanel28Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel28Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel28, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 28 is row 4, column 0, with day 29 minus the leading blanks. It stays blank only
        // for a 28-day February that starts on Monday, because day 28 then fills cell 27.
        jPanelDays.add(cellPanel28);

        cellLabel29.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel29.setText("jLabel1");

        javax.swing.GroupLayout cellPanel29Layout = new javax.swing.GroupLayout(cellPanel29);
        cellPanel29.setLayout(cellPanel29Layout);
        cellPanel29Layout.setHorizontalGroup(
            cellPanel29Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel29Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel29, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel29Layout.setVerticalGroup(
            cellPanel29Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel29Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel29, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel29);

        cellLabel30.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel30.setText("jLabel1");

        javax.swing.GroupLayout cellPanel30Layout = new javax.swing.GroupLayout(cellPanel30);
        cellPanel30.setLayout(cellPanel30Layout);
        cellPanel30Layout.setHorizontalGroup(
            cellPanel30Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel30Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel30, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel30Layout.setVerticalGroup(
            cellPanel30Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel30Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel30, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel30);

        cellLabel31.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel31.setText("jLabel1");

        javax.swing.GroupLayout cellPanel31Layout = new javax.swing.GroupLayout(cellPanel31);
        cellPanel31.setLayout(cellPanel31Layout);
        cellPanel31Layout.setHorizontalGroup(
            cellPanel31Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel31Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel31, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel31Layout.setVerticalGroup(
            cellPanel31Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel31Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel31, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel31);

        cellLabel32.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel32.setText("jLabel1");

        javax.swing.GroupLayout cellPanel32Layout = new javax.swing.GroupLayout(cellPanel32);
        cellPanel32.setLayout(cellPanel32Layout);
        cellPanel32Layout.setHorizontalGroup(
            cellPanel32Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel32Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel32, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel32Layout.setVerticalGroup(
            cellPanel32Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel32Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel32, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel32);

        cellLabel33.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel33.setText("jLabel1");

        javax.swing.GroupLayout cellPanel33Layout = new javax.swing.GroupLayout(cellPanel33);
        cellPanel33.setLayout(cellPanel33Layout);
        cellPanel33Layout.setHorizontalGroup(
            cellPanel33Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel33Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel33, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel33Layout.setVerticalGroup(
            cellPanel33Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel33Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel33, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel33);

        cellLabel34.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel34.setText("jLabel1");

        javax.swing.GroupLayout cellPanel34Layout = new javax.swing.GroupLayout(cellPanel34);
        cellPanel34.setLayout(cellPanel34Layout);
        cellPanel34Layout.setHorizontalGroup(
            cellPanel34Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel34Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel34, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel34Layout.setVerticalGroup(
            cellPanel34Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel34Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel34, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 34 is row 4, Sunday column, with day 35 minus the leading blanks. With no blanks
        // that would be day 35, so it is drawn only when the month starts late enough in the week.
        jPanelDays.add(cellPanel34);

        cellLabel35.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel35.setText("jLabel1");

        javax.swing.GroupLayout cellPanel35Layout = new javax.swing.GroupLayout(cellPanel35);
        cellPanel35.setLayout(cellPanel35Layout);
        cellPanel35Layout.setHorizontalGroup(
            cellPanel35Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel35Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel35, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel35Layout.setVerticalGroup(
            cellPanel35Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel35Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel35, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 35 is row 5, column 0, with day 36 minus the leading blanks. It is used only when
        // there are five blanks and 31 days (day 31), or six blanks and at least 30 days (day 30).
        jPanelDays.add(cellPanel35);

        cellLabel36.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel36.setText("jLabel1");

        javax.swing.GroupLayout cellPanel36Layout = new javax.swing.GroupLayout(cellPanel36);
        cellPanel36.setLayout(cellPanel36Layout);
        cellPanel36Layout.setHorizontalGroup(
            cellPanel36Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel36Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel36, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel36Layout.setVerticalGroup(
            cellPanel36Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel36Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel36, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 36 is row 5, column 1, the last cell that can hold a number. It is used only for a
        // 31-day month starting on Sunday (6 + 31 - 1 = 36).
        jPanelDays.add(cellPanel36);

        cellLabel37.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel37.setText("jLabel1");

        javax.swing.GroupLayout cellPanel37Layout = new javax.swing.GroupLayout(cellPanel37);
        cellPanel37.setLayout(cellPanel37Layout);
        cellPanel37Layout.setHorizontalGroup(
            cellPanel37Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel37Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel37, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel37Layout.setVerticalGroup(
            cellPanel37Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel37Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel37, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 37 is row 5, Wednesday column. It would need day 38 minus at most 6 blanks, which
        // is at least 32, so it never shows a number.
        jPanelDays.add(cellPanel37);

        cellLabel38.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel38.setText("jLabel1");

        javax.swing.GroupLayout cellPanel38Layout = new javax.swing.GroupLayout(cellPanel38);
        cellPanel38.setLayout(cellPanel38Layout);
        cellPanel38Layout.setHorizontalGroup(
            cellPanel38Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel38Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel38, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel38Layout.setVerticalGroup(
            cellPanel38Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel38Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel38, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel38);

        cellLabel39.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel39.setText("jLabel1");

        javax.swing.GroupLayout cellPanel39Layout = new javax.swing.GroupLayout(cellPanel39);
        cellPanel39.setLayout(cellPanel39Layout);
        cellPanel39Layout.setHorizontalGroup(
            cellPanel39Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel39Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel39, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel39Layout.setVerticalGroup(
            cellPanel39Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel39Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel39, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        jPanelDays.add(cellPanel39);

        cellLabel40.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel40.setText("jLabel1");

        javax.swing.GroupLayout cellPanel40Layout = new javax.swing.GroupLayout(cellPanel40);
        cellPanel40.setLayout(cellPanel40Layout);
        cellPanel40Layout.setHorizontalGroup(
            cellPanel40Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel40Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel40, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel40Layout.setVerticalGroup(
            cellPanel40Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel40Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel40, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 40 is row 5, Saturday column. It stays blank in every month.
        jPanelDays.add(cellPanel40);

        cellLabel41.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellLabel41.setText("jLabel1");

        javax.swing.GroupLayout cellPanel41Layout = new javax.swing.GroupLayout(cellPanel41);
        cellPanel41.setLayout(cellPanel41Layout);
        cellPanel41Layout.setHorizontalGroup(
            cellPanel41Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel41Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel41, javax.swing.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );
        cellPanel41Layout.setVerticalGroup(
            cellPanel41Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(cellPanel41Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(cellLabel41, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        // Child 41, the last one, is row 5, Sunday column. This completes the 42 children that
        // refreshDate counts with getComponentCount.
        jPanelDays.add(cellPanel41);

        mainPanel.add(jPanelDays, java.awt.BorderLayout.CENTER);

        add(mainPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Picks a mode from the current width and, only when it differs, updates the weekday names and
     * cell alignment. Day cells are not rebuilt, so their icons, colors and listeners stay as they
     * were.
     */
    private void onResize(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_onResize
        if (!useResize) {
            return;
        }
        SIZE_CALENDAR sc;
        // The bounds are inclusive: a width of 450 stays SMALL, 600 gives MEDIUM, and 651 gives
        // BIG.
        if (this.getWidth() <= 450) {
            sc = SIZE_CALENDAR.SMALL;
        } else if (this.getWidth() <= 650) {
            sc = SIZE_CALENDAR.MEDIUM;
        } else {
            sc = SIZE_CALENDAR.BIG;
        }

        // Comparing first keeps every pixel of resizing from relabeling headers and walking all 42
        // cells.
        if (sizeCalendar != sc) {
            sizeCalendar = sc;

            DayNames();

            setSizeCalendar(sizeCalendar);
        }
    }//GEN-LAST:event_onResize

    /**
     * Steps forward one month, parsing the 0-based month and the year from the label names and
     * wrapping December into January of the next year.
     */
    private void onNextMonth(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onNextMonth
        // Adding 1 gives the 1-based month and another 1 advances it. Name "4" (May) becomes 6,
        // and refreshDate(year, 5) draws June. Name "11" (December) becomes 13.
        int month = Integer.parseInt(jLabelNameMonth.getName()) + 2;
        int year = Integer.parseInt(jLabelYear.getName());

        // 13 wraps to 1 and the year increases, so December 2022 leads to refreshDate(2023, 0),
        // which is January 2023.
        if (month > 12) {
            month = 1;
            year++;
        }

        refreshDate(year, month - 1);
    }//GEN-LAST:event_onNextMonth

    /**
     * Steps back one month. The 0-based stored month minus 1 is the previous month's index, so
     * name "4" (May) gives refreshDate(year, 3), which is April.
     */
    private void onPrevMonth(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPrevMonth
        int month = Integer.parseInt(jLabelNameMonth.getName());
        int year = Integer.parseInt(jLabelYear.getName());

        // Only January, stored as 0, reaches this branch. It becomes 12 with the year reduced, so
        // refreshDate(year - 1, 11) draws December of the previous year.
        if (month < 1) {
            month = 12;
            year--;
        }

        refreshDate(year, month - 1);
    }//GEN-LAST:event_onPrevMonth

    /**
     * The month index is passed unchanged and only the year drops, so November 2022 becomes
     * November 2021.
     */
    private void onPrevYear(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPrevYear
        int month = Integer.parseInt(jLabelNameMonth.getName());
        refreshDate(Integer.parseInt(jLabelYear.getName()) - 1, month);
    }//GEN-LAST:event_onPrevYear

    /**
     * Mirrors onPrevYear with the year increased. Like every navigation, it clears the highlighted
     * cell through refreshDate.
     */
    private void onNextYear(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onNextYear
        int month = Integer.parseInt(jLabelNameMonth.getName());
        refreshDate(Integer.parseInt(jLabelYear.getName()) + 1, month);
    }//GEN-LAST:event_onNextYear

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel cellLabel0;
    /**
     * Like the other cellLabel fields, it refers to the label made in initComponents. The
     * constructor's refreshDate removes every such label from its cell, so changing it later has
     * no visible effect.
     */
    private javax.swing.JLabel cellLabel1;
    private javax.swing.JLabel cellLabel10;
    private javax.swing.JLabel cellLabel11;
    private javax.swing.JLabel cellLabel12;
    private javax.swing.JLabel cellLabel13;
    private javax.swing.JLabel cellLabel14;
    private javax.swing.JLabel cellLabel15;
    private javax.swing.JLabel cellLabel16;
    private javax.swing.JLabel cellLabel17;
    private javax.swing.JLabel cellLabel18;
    private javax.swing.JLabel cellLabel19;
    private javax.swing.JLabel cellLabel2;
    private javax.swing.JLabel cellLabel20;
    private javax.swing.JLabel cellLabel21;
    private javax.swing.JLabel cellLabel22;
    private javax.swing.JLabel cellLabel23;
    private javax.swing.JLabel cellLabel24;
    private javax.swing.JLabel cellLabel25;
    private javax.swing.JLabel cellLabel26;
    private javax.swing.JLabel cellLabel27;
    private javax.swing.JLabel cellLabel28;
    private javax.swing.JLabel cellLabel29;
    private javax.swing.JLabel cellLabel3;
    private javax.swing.JLabel cellLabel30;
    private javax.swing.JLabel cellLabel31;
    private javax.swing.JLabel cellLabel32;
    private javax.swing.JLabel cellLabel33;
    private javax.swing.JLabel cellLabel34;
    private javax.swing.JLabel cellLabel35;
    private javax.swing.JLabel cellLabel36;
    private javax.swing.JLabel cellLabel37;
    private javax.swing.JLabel cellLabel38;
    private javax.swing.JLabel cellLabel39;
    private javax.swing.JLabel cellLabel4;
    private javax.swing.JLabel cellLabel40;
    private javax.swing.JLabel cellLabel41;
    private javax.swing.JLabel cellLabel5;
    private javax.swing.JLabel cellLabel6;
    private javax.swing.JLabel cellLabel7;
    private javax.swing.JLabel cellLabel8;
    private javax.swing.JLabel cellLabel9;
    /**
     * The cellPanel fields stay the live grid cells. refreshDate empties and refills each one but
     * never removes it from jPanelDays, so cellPanel0 remains child 0.
     */
    private javax.swing.JPanel cellPanel0;
    private javax.swing.JPanel cellPanel1;
    private javax.swing.JPanel cellPanel10;
    private javax.swing.JPanel cellPanel11;
    private javax.swing.JPanel cellPanel12;
    private javax.swing.JPanel cellPanel13;
    private javax.swing.JPanel cellPanel14;
    private javax.swing.JPanel cellPanel15;
    private javax.swing.JPanel cellPanel16;
    private javax.swing.JPanel cellPanel17;
    private javax.swing.JPanel cellPanel18;
    private javax.swing.JPanel cellPanel19;
    private javax.swing.JPanel cellPanel2;
    private javax.swing.JPanel cellPanel20;
    private javax.swing.JPanel cellPanel21;
    private javax.swing.JPanel cellPanel22;
    private javax.swing.JPanel cellPanel23;
    private javax.swing.JPanel cellPanel24;
    private javax.swing.JPanel cellPanel25;
    private javax.swing.JPanel cellPanel26;
    private javax.swing.JPanel cellPanel27;
    private javax.swing.JPanel cellPanel28;
    private javax.swing.JPanel cellPanel29;
    private javax.swing.JPanel cellPanel3;
    private javax.swing.JPanel cellPanel30;
    private javax.swing.JPanel cellPanel31;
    private javax.swing.JPanel cellPanel32;
    private javax.swing.JPanel cellPanel33;
    private javax.swing.JPanel cellPanel34;
    private javax.swing.JPanel cellPanel35;
    private javax.swing.JPanel cellPanel36;
    private javax.swing.JPanel cellPanel37;
    private javax.swing.JPanel cellPanel38;
    private javax.swing.JPanel cellPanel39;
    private javax.swing.JPanel cellPanel4;
    private javax.swing.JPanel cellPanel40;
    private javax.swing.JPanel cellPanel41;
    private javax.swing.JPanel cellPanel5;
    private javax.swing.JPanel cellPanel6;
    private javax.swing.JPanel cellPanel7;
    private javax.swing.JPanel cellPanel8;
    private javax.swing.JPanel cellPanel9;
    private javax.swing.JLabel fridayLabel;
    /**
     * Never shown. It only keeps its slot in the header layout between the month arrows.
     */
    private javax.swing.JLabel hiddenLabel;
    private javax.swing.JPanel headerPanel;
    /**
     * Its 42 children, in add order, are the grid that refreshDate, setSizeCalendar and the press
     * handler index into.
     */
    protected javax.swing.JPanel jPanelDays;
    /**
     * Holds the month name, the month and year arrows and the year label, all laid out with
     * GroupLayout.
     */
    protected javax.swing.JPanel jPanelMonth;
    /**
     * The text shows the localized month, and the name holds the 0-based month index that the four
     * navigation handlers parse.
     */
    protected javax.swing.JLabel jLabelNameMonth;
    /**
     * The name holds the year as a decimal string for the handlers. Its text shows the same value
     * and can be hidden with setVisibleYear.
     */
    protected javax.swing.JLabel jLabelYear;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JLabel mondayLabel;
    /**
     * Shown or hidden together with prevMonthButton through setVisibleArrowMonth.
     */
    private javax.swing.JButton nextMonthButton;
    private javax.swing.JButton nextYearButton;
    /**
     * Calls onPrevMonth, which wraps January back to December of the previous year.
     */
    private javax.swing.JButton prevMonthButton;
    /**
     * setVisibleYear hides this button together with nextYearButton and jLabelYear.
     */
    private javax.swing.JButton prevYearButton;
    private javax.swing.JLabel saturdayLabel;
    private javax.swing.JLabel sundayLabel;
    private javax.swing.JLabel thursdayLabel;
    private javax.swing.JLabel tuesdayLabel;
    /**
     * Holds exactly seven labels, Monday first. DayNames rewrites their text by index whenever the
     * size mode changes.
     */
    private javax.swing.JPanel weekdayPanel;
    private javax.swing.JLabel wednesdayLabel;
    // End of variables declaration//GEN-END:variables
}
