/*
 * Wraps a JavaFX DatePicker in a Swing JPanel through a JFXPanel, so Swing forms can hold a date
 * field that accepts typing or a calendar popup. The constructor creates the picker on the calling
 * thread, then queues scene set-up on the JavaFX thread: initial value, locale hooks, text
 * parsing, Tab handling and the yyyy-MM-dd converter. Value changes go back to Swing as a property
 * change named DatePickerSwing with old and new epoch milliseconds. Dates cross the boundary as
 * java.util.Date, turned into LocalDate and back with the system time zone. Most setters hand
 * their work to Platform.runLater, but some touch the picker directly on the calling thread.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.WeekFields;
import java.util.Date;
import java.util.Locale;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Tooltip;
import javafx.scene.control.skin.DatePickerSkin;
import javafx.scene.input.KeyCode;
import javafx.util.StringConverter;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class DatePickerSwing extends JPanel {
    
    private String datePickerCSS;
    private String datePickerPrompt;
    private boolean datePickerEditable = true;
    private double datePickerRotate;
    private String toolTip;
    private boolean datePickerShowWeekNumbers;
    private Date date;
    private Locale locale;

    /**
     * The same yyyy-MM-dd pattern backs the converter, the live editor parsing and the shape check
     * on typed text.
     */
    private final String datePattern = "yyyy-MM-dd";

    /**
     * Cursors used by the day cells that setEnableDay and setMinDate install: enabledCursor for
     * selectable days, disabledCursor for greyed-out ones.
     */
    private final Cursor enabledCursor = Cursor.HAND;
    private final Cursor disabledCursor = Cursor.NONE;

    protected DatePicker datePicker;

    public DatePickerSwing() {
        this(null);
    }

    public DatePickerSwing(Date date) {

        final JFXPanel fxPanel = new JFXPanel();
        // The picker is created before the runLater block so that setters called just after
        // construction already have an object to act on.
        datePicker = new DatePicker();
        this.setDatePickerEditable(true);

        // AppConfig.country is passed as the only Locale argument, which Locale treats as the
        // language code.
        locale = new Locale(AppConfig.country);

        // Without this, JavaFX shuts its runtime down when its last window closes, and later
        // JFXPanels could no longer run FX work.
        Platform.setImplicitExit(false);
        // The JFXPanel created above starts the JavaFX runtime, so this queued block can run;
        // everything scene-related happens here on the FX thread.
        Platform.runLater(() -> {

            try {
                // The given Date becomes a LocalDate in the system zone, so its time of day is
                // dropped.
                if (date != null)
                    datePicker.setValue(
                            Instant.ofEpochMilli(date.getTime())
                                    .atZone(ZoneId.systemDefault())
                                    .toLocalDate()
                    );

                // Showing, hiding and selecting each reset the process-wide FORMAT default locale
                // to this picker's locale, which affects every formatter created later in the JVM.
                datePicker.setOnShowing(event -> Locale.setDefault(Locale.Category.FORMAT, locale));

                datePicker.setOnHiding(event -> Locale.setDefault(Locale.Category.FORMAT, locale));

                datePicker.setOnAction(event -> Locale.setDefault(Locale.Category.FORMAT, locale));

                datePicker.valueProperty().addListener(new ChangeListener<LocalDate>() {
                    @Override
                    public void changed(ObservableValue<? extends LocalDate> val, LocalDate oldValue, LocalDate newValue) {
                        // isShowing here is the JPanel's, so no event fires while the panel is off
                        // screen, including the initial value set during construction.
                        if (!isShowing())
                            return;
                        // A null date is sent as 0; old and new values that are equal produce no
                        // event.
                        firePropertyChange("DatePickerSwing",
                                toEpochMillis(oldValue),
                                toEpochMillis(newValue));
                    }
                });

                Scene scene = new Scene(datePicker);
                // The scene is filled with the Swing look-and-feel panel colour so the embedded
                // field blends with its Swing parent.
                scene.setFill(new UiHelper().toFxColor(UIManager.getDefaults().getColor("Panel.background")));

                fxPanel.setBackground(UIManager.getDefaults().getColor("Panel.background"));

                final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(datePattern);

                // Empty text converts to null, clearing the value; text that does not match the
                // pattern makes LocalDate.parse throw.
                StringConverter converter = new StringConverter<LocalDate>() {
                    @Override
                    public String toString(LocalDate date) {
                        return formatDate(date);
                    }

                    @Override
                    public LocalDate fromString(String text) {
                        return parseDate(text);
                    }

                    public String formatDate(LocalDate date) {
                        if (date != null)
                            return formatter.format(date);
                        else
                            return "";
                    }

                    public LocalDate parseDate(String text) {
                        if (text == null || text.isEmpty())
                            return null;
                        else
                            return LocalDate.parse(text, formatter);
                    }

                };

                // A date is committed as soon as the text has the full yyyy-MM-dd shape, so the
                // value changes without Enter or a focus change.
                datePicker.getEditor().textProperty().addListener((observable, oldValue, newValue) -> {
                    if (newValue == null || newValue.isEmpty())
                        return;
                    
                    // The regex checks only digit counts; a month of 13 passes it, and the parse
                    // below then throws and the stack trace is printed.
                    if (!newValue.matches("^\\d{4}-\\d{2}-\\d{2}$"))
                        return;

                    LocalDate parsedDate;
                    try {
                        parsedDate = LocalDate.parse(newValue, formatter);
                        datePicker.setValue(parsedDate);
                    } catch (Exception e) {
                        //if the DatePicker is doing something weird, it can help to catch the exception and print it
                        e.printStackTrace();
                    }
                });

                // Tab and Shift+Tab in the editor move Swing focus forward or back from this
                // panel, so keyboard users can leave the field.
                datePicker.getEditor().setOnKeyPressed(event -> {
                    if (event.getCode() == KeyCode.TAB && event.isShiftDown())
                        DatePickerSwing.this.transferFocusBackward();
                    else if (KeyCode.TAB == event.getCode())
                        DatePickerSwing.this.transferFocus();
                });

                datePicker.setConverter(converter);
                // The scene is attached last, after the converter and listeners are in place.
                fxPanel.setScene(scene);

            } catch (Exception exp) {
                exp.printStackTrace();
            }

        });

        // Swing focus on the JFXPanel is passed on to the picker on the FX thread and the editor
        // text is selected; the skin check waits until the picker has been displayed.
        fxPanel.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                try {
                    Platform.runLater(() -> {
                        if (datePicker != null && datePicker.getSkin() != null) {
                            datePicker.requestFocus();
                            datePicker.getEditor().selectAll();
                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        // Focus given to the outer panel is forwarded to the JFXPanel, which then passes it on to
        // the picker as above.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                fxPanel.grabFocus();
            }
        });

        fxPanel.setFocusable(true);
        fxPanel.setFocusCycleRoot(true);
        fxPanel.setFocusTraversalPolicyProvider(true);

        // Preferred size is 124 by 24 pixels; the JFXPanel fills it through the BorderLayout
        // centre.
        setPreferredSize(new Dimension(124, 24));
        setLayout(new java.awt.BorderLayout());
        add(fxPanel, BorderLayout.CENTER);

        revalidate();
        repaint();

        updateUI();
    }

    /**
     * Re-reads the default locale and rewrites the weekday header cells of the calendar popup; a
     * null skin, before the picker has been shown, makes the lookup throw and the exception is
     * printed.
     */
    protected void setChangeLang() {

        Platform.runLater(() -> {

            try {
                locale = Locale.getDefault();

                DatePickerSkin datePickerSkin = (DatePickerSkin) datePicker.getSkin();
                Node popupContent = datePickerSkin.getPopupContent();

                int count = 0;

                // Header cells get names in lookup order starting from the locale's first day of
                // the week.
                for (Node node2 : popupContent.lookupAll(".day-name-cell")) {
                    ((DateCell) node2).setText(shortDayName(WeekFields.of(locale).getFirstDayOfWeek().plus(count)));
                    // The count offsets each header cell from the first day of the week, so with
                    // Monday as the first day the third cell gets Wednesday's name.
                    count++;
                }

                // The header text is changed directly on the nodes, so CSS and layout are re-run
                // to show it at once.
                datePicker.applyCss();
                datePicker.layout();

                datePicker.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });


    }

    private String shortDayName(DayOfWeek day) {
        String name = day.getDisplayName(TextStyle.SHORT, locale);
        // Only the first letter is upper-cased, turning a short name such as mon into Mon.
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    private long toEpochMillis(LocalDate date) {
        // A cleared date is reported as 0 in property change events.
        if (date == null)
            return 0;

        try {
            // Midnight at the start of the day in the system zone is taken as the instant.
            Instant instant = date.atStartOfDay(ZoneId.systemDefault()).toInstant();
            return instant.toEpochMilli();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getDatePickerCSS() {
        return this.datePickerCSS;
    }

    public void setDatePickerCSS(String datePickerCSS) {
        try {
            this.datePickerCSS = datePickerCSS;
            // The path is resolved as a classpath resource relative to this class; a missing
            // resource throws and is printed, and every call adds one more stylesheet.
            this.datePicker.getStylesheets().add(getClass().getResource(this.datePickerCSS).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDatePickerPrompt() {
        return this.datePickerPrompt;
    }

    public void setDatePickerPrompt(String datePickerPrompt) {
        this.datePickerPrompt = datePickerPrompt;
        Platform.runLater(() -> {
            try {
                // Only the prompt update is queued on the FX thread; the field is set at once.
                datePicker.setPromptText(this.datePickerPrompt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public boolean isDatePickerEditable() {
        return this.datePickerEditable;
    }

    public void setDatePickerEditable(boolean datePickerEditable) {
        this.datePickerEditable = datePickerEditable;
        // Runs on the calling thread, and the constructor calls it before the FX scene exists.
        this.datePicker.setEditable(this.datePickerEditable);
    }

    public void setMiEnable(boolean miEnable) {
        try {
            // The change goes through the Swing event queue and then the FX thread; a disabled
            // picker is drawn at 0.9 opacity, and it is editable only when enabled and the
            // editable flag is set.
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    Platform.runLater(() -> {
                        datePicker.setDisable(!miEnable);
                        datePicker.setStyle("-fx-opacity: " + ((miEnable == true) ? "1" : "0.9"));
                        datePicker.getEditor().setStyle("-fx-opacity: " + ((miEnable == true) ? "1" : "0.9"));
                        datePicker.setEditable(miEnable && datePickerEditable);
                    });
                }
            });
        } catch (Exception e) {
            ConsolaPretty.printException(e);
            e.printStackTrace();
        }
    }

    public double getDatePickerRotate() {
        return this.datePickerRotate;
    }

    public void setDatePickerRotate(double datePickerRotate) {
        this.datePickerRotate = datePickerRotate;
        this.datePicker.setRotate(this.datePickerRotate);
    }

    @Override
    public String getToolTipText() {
        return this.toolTip;
    }

    @Override
    public void setToolTipText(String toolTip) {
        this.toolTip = toolTip;
        // Null or empty text removes the tooltip instead of showing an empty one.
        if (this.toolTip != null && !this.toolTip.isEmpty())
            this.datePicker.setTooltip(new Tooltip(this.toolTip));
        else
            this.datePicker.setTooltip(null);
    }

    public boolean isDatePickerShowWeekNumbers() {
        return this.datePickerShowWeekNumbers;
    }

    public void setDatePickerShowWeekNumbers(boolean datePickerShowWeekNumbers) {
        this.datePickerShowWeekNumbers = datePickerShowWeekNumbers;
        this.datePicker.setShowWeekNumbers(this.datePickerShowWeekNumbers);
    }

    /**
     * Days before the start picker's value are greyed out and disabled in the end picker's
     * calendar, and each redrawn cell moves the end value up to the start value if it has fallen
     * behind.
     */
    protected void setEnableDay(DatePicker start, DatePicker end) {

        end.setDayCellFactory((DatePicker param) -> {
            return new DateCell() {
                @Override
                public void updateItem(LocalDate item, boolean empty) {
                    super.updateItem(item, empty);

                    if (item != null && start.getValue() != null && item.isBefore(start.getValue())) {
                        setDisable(true);
                        setStyle("-fx-background-color: #EEEEEE;");
                        setCursor(disabledCursor);
                    } else {
                        setCursor(enabledCursor);
                    }

                    if (item == null || end.getValue() == null || start.getValue() == null) {
                        return;
                    }

                    if (end.getValue().isBefore(start.getValue())) {
                        end.setValue(start.getValue());
                    }
                }
            };
        });

    }

    /**
     * When a start-picker cell is redrawn and the end value is before the start value, end is set
     * to start, so the range stays ordered from either side.
     */
    protected void setMinDate(DatePicker start, DatePicker end) {
        start.setDayCellFactory((DatePicker param) -> {
            return new DateCell() {

                @Override
                public void updateItem(LocalDate item, boolean empty) {
                    super.updateItem(item, empty);

                    setCursor(enabledCursor);

                    if (item == null || end.getValue() == null || start.getValue() == null) {
                        return;
                    }
                    if (end.getValue().isBefore(start.getValue())) {
                        end.setValue(start.getValue());
                    }
                }
            };
        });
    }

    public Date getDate() {
        // Returns null when there is no picker, when the editor text is blank, even if a value is
        // still held, or when there is no value. Otherwise the ISO LocalDate text is parsed as
        // local midnight in the default zone.
        Long time = null;
        try {
            time = datePicker == null
                    ? null
                    : datePicker.editorProperty().getValue().getText().trim().isEmpty()
                    ? null
                    : datePicker.getValue() == null
                    ? null
                    : new java.text.SimpleDateFormat("yyyy-MM-dd").parse(datePicker.getValue().toString()).getTime();

        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return time == null ? null : new Date(time);
    }

    public void setDate(Date date) {
        // The picker update is queued, so a getDate right after this call may still return the
        // previous value.
        this.date = date;
        Platform.runLater(() -> {
            try {
                datePicker.setValue(date == null
                        ? null
                        : Instant.ofEpochMilli(date.getTime())
                        .atZone(ZoneId.systemDefault())
                        .toLocalDate()
                );
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        });

    }
}
