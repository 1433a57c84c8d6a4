/*
 * Builds a dashboard panel that shows two views fed from repositories: a time series of invoice
 * totals, and a pie chart with a matching table of per-product totals. The constructor lays out
 * the Swing components first. It then puts configured text into the range selector and the table
 * headers, fills the color list, and loads the product totals and the seven-day series. Choosing a
 * range in the range combo reloads the series through loadChartData. The type combo switches the
 * series chart between bar and area. The toggle button expands the chart card by hiding the lower
 * row through switchLayout. Both loaders build a fresh map on each call.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

public class PanelDashboard extends javax.swing.JPanel {

    /**
     * Hex colors for the product table swatches, read by row position: row i in loadProductTotals
     * uses entry i, so there are swatches for eight rows.
     */
    List<String> colors = new ArrayList<>();

    public PanelDashboard() {

        initComponents();
        // Runs after initComponents, replacing the combo's hard-coded items and the table headers
        // set there with configured text, or English defaults when a key is absent.
        refreshText();
        //==========================================================
        // Pie Chart
        //----------------------------------------------------------
        colors.add("#22bad9");
        colors.add("#B7999C");
        colors.add("#AAAAAA");
        colors.add("#FAF4D3");
        colors.add("#D1AC00");
        colors.add("#EB5160");
        colors.add("#860061");
        colors.add("#ff5700");
        
        
        // The colors must be in place before this call, since each table row reads
        // colors.get(row); getTopCharges must therefore return at most eight rows here, one per
        // color.
        loadProductTotals();
        //==========================================================
        // Line Chart
        //----------------------------------------------------------
        loadChartData(0);
    }

    /**
     * Rebuilds the range combo items in the fixed order seven days, thirty days, last month, last
     * year. That order must match the range codes 0 to 3 that loadChartData reads from the combo
     * index.
     */
    public void refreshText() {
        String selector_last7days = AppConfig.properties.getProperty("Dashboard.PieChart.Ultimo7Dias", "Last 7 days");
        String selector_last30days = AppConfig.properties.getProperty("Dashboard.PieChart.Ultimo30Dias", "Last 30 days");
        String selector_last_month = AppConfig.properties.getProperty("Dashboard.PieChart.UltimoMes", "Last month");
        String selector_last_year = AppConfig.properties.getProperty("Dashboard.PieChart.UltimoAnio", "Last year");
        
        String [] selectors = { selector_last7days, selector_last30days, selector_last_month, selector_last_year };
        // The chosen range is selected again in the new model, so the combo keeps matching the chart.
        int selected = rangeSelector.getSelectedIndex();
        rangeSelector.setModel(new DefaultComboBoxModel<>(selectors));
        rangeSelector.setSelectedIndex(selected);
        
        // Column 0 is the color swatch column and keeps its empty header; only the product and
        // total headers get configured text.
        table.getColumnModel().getColumn(1).setHeaderValue(AppConfig.properties.getProperty("Dashboard.PieChart.Tabla.Producto", "Product"));
        table.getColumnModel().getColumn(2).setHeaderValue(AppConfig.properties.getProperty("Dashboard.PieChart.Tabla.Total", "Total"));
    }

    /**
     * Builds an ordered label-to-total map for a range code and hands it to the chart. Code 0 is
     * the last seven days, 1 the last thirty, 2 the previous calendar month, and 3 the current
     * month plus the eleven before it. Each branch asks InvoiceRepository for invoices between two
     * instants, walks the Calendar forward one day at a time, and sums invoice.total over invoices
     * whose issue date formats to the same day (month for code 3) as the walk.
     */
    private void loadChartData(int range) {
        Calendar c = Calendar.getInstance();

        // LinkedHashMap keeps insertion order, so the chart receives its labels in chronological
        // order.
        Map<String, Double> totals = new LinkedHashMap<>();
        if (range == 0) {
            // Ultimos 7 días
            Date today = new Date();
            c.setTimeInMillis(today.getTime());
            // Now minus seven days; with the inclusive count from daysBetween (7 + 1 = 8) the walk
            // covers the same weekday last week through today.
            c.add(Calendar.DATE, -7);
            Date from = new Date(c.getTimeInMillis());

            InvoiceRepository repo = new InvoiceRepository();
            List<Invoice> invoices = repo.listInvoicesBetween(from, today, 1);

            // c still points at from, so the loop below starts on that day without resetting the
            // calendar.
            int days = daysBetween(from, today);
            SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");

            String day = "";
            Date tempDate;
            for (int i = 0; i < days; i++) {
                tempDate = new Date(c.getTimeInMillis());
                day = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                // Keeps the first three characters of the locale's short weekday name,
                // capitalising the first, then appends the zero-padded day of month; Mon and day 5
                // give Mon-05. The display name needs at least three characters or substring
                // throws.
                day = day.substring(0,1).toUpperCase() + day.substring(1, 3);
                String temp = "" + c.get(Calendar.DAY_OF_MONTH);
                temp = (temp.length() == 1 ? "0" + temp : temp);
                day = day + "-" + temp;

                totals.put(day, 0.0);
                for (Invoice invoice : invoices) {
                    // Comparing yyyy-MM-dd strings matches by calendar day in the default time
                    // zone and ignores time of day; each invoice is tested against each day, so
                    // the work is days times invoices.
                    if (dbFormat.format(tempDate).equals(dbFormat.format(new Date(invoice.issueDate.getTime())))) {
                        // The key was just put with 0.0, so this adds the invoice to that day's
                        // running sum.
                        totals.put(day, (totals.containsKey(day) ? totals.get(day) : 0.0) + invoice.total);
                    }
                }
                c.add(Calendar.DATE, 1);
            }
        } else if (range == 1) {
            // Ultimos 30 días
            Date today = new Date();
            c.setTimeInMillis(today.getTime());
            // Thirty days back with the inclusive count gives 31 labels of month and day, such as
            // Mar-05; no label repeats within this span.
            c.add(Calendar.DATE, -30);
            Date from = new Date(c.getTimeInMillis());

            InvoiceRepository repo = new InvoiceRepository();
            List<Invoice> invoices = repo.listInvoicesBetween(from, today, 1);

            int days = daysBetween(from, today);
            SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");

            String day = "";
            Date tempDate;
            for (int i = 0; i < days; i++) {
                tempDate = new Date(c.getTimeInMillis());
                day = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                day = day.substring(0,1).toUpperCase() + day.substring(1, 3);
                String temp = "" + c.get(Calendar.DAY_OF_MONTH);
                temp = (temp.length() == 1 ? "0" + temp : temp);
                day = day + "-" + temp;

                totals.put(day, 0.0);
                for (Invoice invoice : invoices) {
                    if (dbFormat.format(tempDate).equals(dbFormat.format(new Date(invoice.issueDate.getTime())))) {
                        totals.put(day, (totals.containsKey(day) ? totals.get(day) : 0.0) + invoice.total);
                    }
                }
                c.add(Calendar.DATE, 1);
            }
        } else if (range == 2) {
            // Ultimo Mes
            Date today = new Date();
            c.setTimeInMillis(today.getTime());
            // Steps back one month and then to its first day. Calendar clamps the month step, so
            // from a 31st it lands on the previous month's last valid day before day 1 is set.
            // from and to keep the current time of day.
            c.add(Calendar.MONTH, -1);
            c.set(Calendar.DAY_OF_MONTH, 1);
            Date from = new Date(c.getTimeInMillis());

            // to is the last day of that month, so daysBetween returns the month length: a 30-day
            // month spans 29 days and yields 30 labels.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date to = new Date(c.getTimeInMillis());

            InvoiceRepository repo = new InvoiceRepository();
            List<Invoice> invoices = repo.listInvoicesBetween(from, to, 1);

            int days = daysBetween(from, to);
            SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");

            // Resets the calendar to from, because setting the last day moved it to the month's
            // end.
            c.setTimeInMillis(from.getTime());

            String day = "";
            Date tempDate;
            for (int i = 0; i < days; i++) {
                tempDate = new Date(c.getTimeInMillis());
                
                day = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                day = day.substring(0,1).toUpperCase() + day.substring(1, 3);
                String temp = "" + c.get(Calendar.DAY_OF_MONTH);
                temp = (temp.length() == 1 ? "0" + temp : temp);
                day = day + "-" + temp;

                totals.put(day, 0.0);
                for (Invoice invoice : invoices) {
                    if (dbFormat.format(tempDate).equals(dbFormat.format(new Date(invoice.issueDate.getTime())))) {
                        totals.put(day, (totals.containsKey(day) ? totals.get(day) : 0.0) + invoice.total);
                    }
                }
                c.add(Calendar.DATE, 1);
            }
        } else if (range == 3) {
            // Ultimo año
            Date today = new Date();
            c.setTimeInMillis(today.getTime());
            // Eleven months back, then to the first day; together with the current month this
            // gives twelve month labels.
            c.add(Calendar.MONTH, -11);
            c.set(Calendar.DAY_OF_MONTH, 1);

            Date from = new Date(c.getTimeInMillis());
            Date to = new Date();
            

            InvoiceRepository repo = new InvoiceRepository();
            List<Invoice> invoices = repo.listInvoicesBetween(from, to, 1);

            int days = daysBetween(from, to);
            // Matching by yyyy-MM makes each invoice count toward its month instead of its day.
            SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM");

            String day = "";
            Date tempDate;
            // The walk still steps one day at a time, so each month label is visited once for
            // every day of that month up to today.
            for (int i = 0; i < days; i++) {
                tempDate = new Date(c.getTimeInMillis());
                day = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                // Label is the capitalised three-letter month plus the last two digits of the
                // year, for example Mar and a year ending in 24 give Mar 24.
                day = day.substring(0,1).toUpperCase() + day.substring(1, 3) + " " + ("" + c.get(Calendar.YEAR)).substring(2, 4);

                // Each day of a month resets the month key to 0.0 and then sums every invoice of
                // that month again, so the last day visited leaves the full month total. The key
                // keeps its first insertion position, so months stay in order.
                totals.put(day, 0.0);
                for (Invoice invoice : invoices) {
                    if (dbFormat.format(tempDate).equals(dbFormat.format(new Date(invoice.issueDate.getTime())))) {
                        totals.put(day, (totals.containsKey(day) ? totals.get(day) : 0.0) + invoice.total);
                    }
                }
                c.add(Calendar.DATE, 1);
            }
        }
        
       // A range code outside 0 to 3 reaches here with an empty map.
       chart.setValuesSingle(totals);
    }
    
    //==========================================================
    // Pie Chart
    //----------------------------------------------------------
    private void loadProductTotals() {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // Clears the old rows first so that a reload replaces the list instead of appending to it.
        UiHelper.clearRows(table);
        
        ProductRepository repository = new ProductRepository();
        List<Map<String, Object>> totals = repository.getTopCharges((Timestamp) null, (Timestamp) null);
        Map<String, Double> values = new LinkedHashMap<>();
        
        String name;
        Double total = 0.0;
        for (int i = 0; i < totals.size(); i++) {
            name = (String) totals.get(i).get("name");
            // Each row map must carry a String under name and a BigDecimal under total_cantidad;
            // another type throws ClassCastException, and a missing total throws
            // NullPointerException on doubleValue.
            total = ((BigDecimal) totals.get(i).get("total_cantidad")).doubleValue();
            // A repeated name keeps one pie entry holding the later total, while the table still
            // gets a row for each occurrence.
            values.put(name, total);
            
            // Table row i uses colors entry i, because the swatch, the name and the total all
            // share the loop index.
            model.addRow(new Object[] { buildColorSwatch(colors.get(i)), name, total });
        }
        pieChart.setValues(values);
    }
    
    /**
     * Returns HTML text for the swatch column. That column is declared String, and Swing's
     * label-based renderer draws text starting with <html> as HTML, so the cell shows a block
     * painted in the given color.
     */
    private String buildColorSwatch(String color) {
        return "<html><center><p style='background:" + color + "; text-aling:center; width: 80px; height:50px; display: inline-block;'>_</p></center></html>";
    }
    
    /**
     * Inclusive day count: days between the two instants plus one. The days are rounded, so a gap
     * of 6 days 23 hours (a daylight-saving change) counts as 7 and gives 8.
     */
    private int daysBetween(Date d1, Date d2) {
        // Equal instants give 1. A d2 at least a day and a half before d1 gives zero or less, and
        // the callers' loops then run zero times.
        long diff = d2.getTime() - d1.getTime();
        return (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1)) + 1;
    }

    /**
     * Expanding switches target to a BorderLayout and adds topComponent again with the CENTER
     * constraint, because a fresh BorderLayout only places components added with a constraint. The
     * insertion index is controlsPanel's current position, whatever topComponent is passed. The
     * bottom component is hidden so the top fills the space. Collapsing restores a vertical
     * BoxLayout, which lays out every visible child in order, and shows the bottom again.
     */
    private void switchLayout(boolean expand, JPanel target, Component topComponent, Component bottoComponent) {
        if (expand) {
            target.setLayout(new BorderLayout());
            target.add(topComponent, BorderLayout.CENTER, target.getComponentZOrder(controlsPanel));
            bottoComponent.setVisible(false);
        } else {
            target.setLayout(new BoxLayout(target, BoxLayout.PAGE_AXIS));
            bottoComponent.setVisible(true);

        }

        // revalidate makes the new layout manager recompute child bounds, and repaint redraws the
        // area so that the old arrangement does not remain visible.
        target.repaint();
        target.revalidate();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new javax.swing.JScrollPane();
        contentPanel = new javax.swing.JPanel();
        spacerPanel = new javax.swing.JPanel();
        controlsPanel = new javax.swing.JPanel();
        chartCard = new melririo.PanelCustom();
        chart = new melririo.Charts();
        rangeSelector = new javax.swing.JComboBox<>();
        chartTypeSelector = new javax.swing.JComboBox<>();
        toggleButton = new javax.swing.JToggleButton();
        bottomPanel = new javax.swing.JPanel();
        pieChartPanel = new javax.swing.JPanel();
        pieChartCard = new melririo.PanelCustom();
        pieChart = new melririo.JPieChart();
        tableScrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        tableCardPanel = new javax.swing.JPanel();
        tableCard = new melririo.PanelCustom();

        setLayout(new java.awt.BorderLayout());

        contentPanel.setBackground(UiTheme.panelColor);
        // contentPanel stacks, top to bottom, the hidden spacer, the chart card and the bottom
        // row; switchLayout replaces this layout when the toggle is clicked.
        contentPanel.setLayout(new javax.swing.BoxLayout(contentPanel, javax.swing.BoxLayout.PAGE_AXIS));

        spacerPanel.setOpaque(false);

        javax.swing.GroupLayout spacerPanelLayout = new javax.swing.GroupLayout(spacerPanel);
        spacerPanel.setLayout(spacerPanelLayout);
        spacerPanelLayout.setHorizontalGroup(
            spacerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        spacerPanelLayout.setVerticalGroup(
            spacerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 257, Short.MAX_VALUE)
        );

        contentPanel.add(spacerPanel);
        // The spacer starts hidden, and BoxLayout gives invisible children zero size, so it takes
        // no room.
        spacerPanel.setVisible(false);

        controlsPanel.setOpaque(false);

        chartCard.setArc(UiTheme.iconOffset);
        chartCard.setBorderColorOpaque(false);
        chartCard.setOpaque(false);

        chart.setChartTitle("");
        chart.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                onChartPropertyChange(evt);
            }
        });

        // These hard-coded items are replaced by refreshText as soon as initComponents returns.
        rangeSelector.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Ultimos 7 días", "Ultimos 30 días", "Ultimo mes", "Ultimo año" }));
        // A combo change delivers a DESELECTED event for the old item and a SELECTED event for the
        // new one; the handlers act only on SELECTED, so each change reloads once.
        rangeSelector.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onRangeChanged(evt);
            }
        });

        chartTypeSelector.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Barra", "Area" }));
        chartTypeSelector.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onChartTypeChanged(evt);
            }
        });

        toggleButton.setText("<-->");
        toggleButton.setCursor(UiTheme.handCursor);
        toggleButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onToggleStateChanged(evt);
            }
        });
        // The layout switch runs from the action listener, which fires on clicks after the toggle
        // has flipped, so isSelected already shows the new state.
        toggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onToggleClicked(evt);
            }
        });

        javax.swing.GroupLayout chartCardLayout = new javax.swing.GroupLayout(chartCard);
        chartCard.setLayout(chartCardLayout);
        chartCardLayout.setHorizontalGroup(
            chartCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(chartCardLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(chartCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(chart, javax.swing.GroupLayout.DEFAULT_SIZE, 1049, Short.MAX_VALUE)
                    .addGroup(chartCardLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(chartTypeSelector, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(rangeSelector, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(toggleButton)))
                .addGap(10, 10, 10))
        );
        chartCardLayout.setVerticalGroup(
            chartCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(chartCardLayout.createSequentialGroup()
                .addGap(9, 9, 9)
                .addGroup(chartCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rangeSelector, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(chartTypeSelector, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(toggleButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chart, javax.swing.GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                .addGap(10, 10, 10))
        );

        javax.swing.GroupLayout controlsPanelLayout = new javax.swing.GroupLayout(controlsPanel);
        controlsPanel.setLayout(controlsPanelLayout);
        controlsPanelLayout.setHorizontalGroup(
            controlsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, controlsPanelLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(chartCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(20, 20, 20))
        );
        controlsPanelLayout.setVerticalGroup(
            controlsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(controlsPanelLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(chartCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(10, 10, 10))
        );

        contentPanel.add(controlsPanel);

        bottomPanel.setOpaque(false);
        bottomPanel.setLayout(new javax.swing.BoxLayout(bottomPanel, javax.swing.BoxLayout.LINE_AXIS));

        pieChartPanel.setOpaque(false);
        pieChartPanel.setPreferredSize(new java.awt.Dimension(406, 323));

        pieChartCard.setArc(UiTheme.iconOffset);
        pieChartCard.setBorderColorOpaque(false);
        pieChartCard.setOpaque(false);

        tableScrollPane.setBorder(null);

        // Three columns: color swatch, product name and total. The column classes select the
        // renderers, and no cell is editable.
        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "", "", "Total"
            }
        ) {
            Class[] columnClasses = new Class[] {
                java.lang.String.class,java.lang.String.class, java.lang.Object.class
            };
            boolean[] editable = new boolean [] {
                false,false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                // columnIndex must be 0 to 2, the length of both arrays.
                return columnClasses[columnIndex];
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return editable [column];
            }
        });
        table.setShowGrid(true);
        table.setShowVerticalLines(false);
        table.getTableHeader().setReorderingAllowed(false);
        tableScrollPane.setViewportView(table);
        // Column 0 is fixed at 30 pixels for the swatch and column 2 is capped at 60; the Concepto
        // header on column 1 is later replaced by refreshText.
        if (table.getColumnModel().getColumnCount() > 0) {
            table.getColumnModel().getColumn(0).setMinWidth(30);
            table.getColumnModel().getColumn(0).setPreferredWidth(30);
            table.getColumnModel().getColumn(0).setMaxWidth(30);
            table.getColumnModel().getColumn(1).setHeaderValue(new String("Concepto"));
            table.getColumnModel().getColumn(2).setPreferredWidth(60);
            table.getColumnModel().getColumn(2).setMaxWidth(60);
        }

        javax.swing.GroupLayout pieChartCardLayout = new javax.swing.GroupLayout(pieChartCard);
        pieChartCard.setLayout(pieChartCardLayout);
        pieChartCardLayout.setHorizontalGroup(
            pieChartCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pieChartCardLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pieChart, javax.swing.GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(tableScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 235, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pieChartCardLayout.setVerticalGroup(
            pieChartCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pieChartCardLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(pieChartCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(tableScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(pieChart, javax.swing.GroupLayout.DEFAULT_SIZE, 271, Short.MAX_VALUE))
                .addGap(20, 20, 20))
        );

        javax.swing.GroupLayout pieChartPanelLayout = new javax.swing.GroupLayout(pieChartPanel);
        pieChartPanel.setLayout(pieChartPanelLayout);
        pieChartPanelLayout.setHorizontalGroup(
            pieChartPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pieChartPanelLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(pieChartCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(10, 10, 10))
        );
        pieChartPanelLayout.setVerticalGroup(
            pieChartPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pieChartPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pieChartCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // bottomPanel lays out the pie card and the table card side by side along its line axis.
        bottomPanel.add(pieChartPanel);

        tableCardPanel.setOpaque(false);

        tableCard.setArc(UiTheme.iconOffset);
        tableCard.setBorderColorOpaque(false);
        tableCard.setOpaque(false);

        // tableCard holds no components; its layout only reserves a 376 by 311 area that can grow.
        javax.swing.GroupLayout tableCardLayout = new javax.swing.GroupLayout(tableCard);
        tableCard.setLayout(tableCardLayout);
        tableCardLayout.setHorizontalGroup(
            tableCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 376, Short.MAX_VALUE)
        );
        tableCardLayout.setVerticalGroup(
            tableCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 311, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout tableCardPanelLayout = new javax.swing.GroupLayout(tableCardPanel);
        tableCardPanel.setLayout(tableCardPanelLayout);
        tableCardPanelLayout.setHorizontalGroup(
            tableCardPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tableCardPanelLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(tableCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(20, 20, 20))
        );
        tableCardPanelLayout.setVerticalGroup(
            tableCardPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tableCardPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tableCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        bottomPanel.add(tableCardPanel);

        contentPanel.add(bottomPanel);

        scrollPane.setViewportView(contentPanel);

        // The whole content sits in a scroll pane, so the stacked cards can scroll when the panel
        // is shorter than their preferred height.
        add(scrollPane, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void onChartPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_onChartPropertyChange
        
    }//GEN-LAST:event_onChartPropertyChange

    private void onChartTypeChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_onChartTypeChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            // Index 0 ("Barra") gives BAR; any other index gives AREA.
            chart.setChartType(chartTypeSelector.getSelectedIndex() == 0 ? ChartTypes.BAR : ChartTypes.AREA);
        }
    }//GEN-LAST:event_onChartTypeChanged

    /**
     * The combo index is passed directly as the range code, so each new selection reloads the
     * series from the repository.
     */
    private void onRangeChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_onRangeChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            loadChartData(rangeSelector.getSelectedIndex());
        }
    }//GEN-LAST:event_onRangeChanged

    private void onToggleStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_onToggleStateChanged
    }//GEN-LAST:event_onToggleStateChanged

    private void onToggleClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onToggleClicked
        // The text shows the state after the click: -> <- when expanded and <- -> when collapsed;
        // the initial <--> appears only until the first click.
        toggleButton.setText(toggleButton.isSelected() ? "-> <-" : "<- ->");
        // controlsPanel is the part kept when expanded, and bottomPanel, which holds the pie chart
        // and its table, is hidden.
        switchLayout(toggleButton.isSelected(), contentPanel, controlsPanel, bottomPanel);
    }//GEN-LAST:event_onToggleClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel bottomPanel;
    private melririo.PanelCustom chartCard;
    private javax.swing.JComboBox<String> chartTypeSelector;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel controlsPanel;
    private javax.swing.JComboBox<String> rangeSelector;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JPanel spacerPanel;
    /**
     * Rows are filled only by loadProductTotals, in the same order as the pie values.
     */
    private javax.swing.JTable table;
    private javax.swing.JScrollPane tableScrollPane;
    private javax.swing.JToggleButton toggleButton;
    /**
     * Receives the series from loadChartData and the bar or area choice from onChartTypeChanged.
     */
    private melririo.Charts chart;
    /**
     * Receives the name-to-total map built by loadProductTotals.
     */
    private melririo.JPieChart pieChart;
    private melririo.PanelCustom pieChartCard;
    private javax.swing.JPanel pieChartPanel;
    private melririo.PanelCustom tableCard;
    private javax.swing.JPanel tableCardPanel;
    // End of variables declaration//GEN-END:variables
}
