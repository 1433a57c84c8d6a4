/*
 * Swing panel that lists products from a repository search and, for the selected product, shows
 * its recent invoices and a twelve-month sales chart. A search runs when Enter is pressed in the
 * field, when the search button is clicked, or when the panel is shown. Each search calls
 * loadProducts, which rebuilds the product table and calls loadInvoices, which in turn refreshes
 * the chart through loadMonthlyChart. Row clicks and arrow keys on the product table reload the
 * invoices and the chart. Clicks on the edit or delete column open a product dialog or a delete
 * confirmation, then update the row or reload the list. Outside initComponents, columns of both
 * tables are addressed through the ordinals of the two nested enums, and visible texts come from
 * AppConfig.properties through updateTexts.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Keeps no product list of its own: the table models are the only store. loadInvoices and
 * loadMonthlyChart read the selected product back from its NAME cell.
 */
class InterfazProducto extends JPanel {

    /**
     * Logger registered under the MelriRio class name rather than under this class's name.
     */
    private static Logger logger = Logger.getLogger(MelriRio.class.getName());
    /**
     * Created once in the constructor and placed in chartContainer; loadMonthlyChart replaces its
     * values on every refresh.
     */
    private final Charts chart;

    /**
     * Ordinals are the product model's column indices and must keep the order of the six columns
     * built in initComponents: id, name, unit, price, edit icon, delete icon. Reordering constants
     * would write values into the wrong columns.
     */
    enum INDEX_TABLE_PRODUCT {
        ID,
        NAME,
        CATEGORY,
        PRICE,
        EDIT,
        DELETE,
    }

    /**
     * Ordinals index the five columns of the invoice model. FORMATO holds either the draft badge
     * or the numbered badge, and IR holds the arrow icon.
     */
    enum INDEX_TABLE_ASIGNACION {
        ID,
        TIPO,
        FORMATO,
        FECHA,
        IR
    }

    /**
     * initComponents must run first because it creates every component field that the setup below
     * uses.
     */
    InterfazProducto(MenuItemCustom.TypeMenu menu) {
        initComponents();
        // The component name is the menu type's string form.
        setName(menu + "");
        this.chart = new Charts();
        // The chart fills the center of the container's BorderLayout; repaint requests a redraw
        // after the child is added.
        this.chartContainer.add(chart, BorderLayout.CENTER);
        this.chartContainer.repaint();

        // Decorates the search field through UiHelper, using the close2 icon.
        new UiHelper().addClearablePrompt(AppIcons.close2Icon, searchField);
        TableFunction tf = new TableFunction(productTable);
        Map<Integer, TableFunction.ALIGNMENT> alignments = new LinkedHashMap<>();

        // Category is hidden but fillProductRow still writes the unit name into it, so the model
        // keeps that value.
        tf.hideColumns(new int[]{INDEX_TABLE_PRODUCT.CATEGORY.ordinal()});
        alignments.put(INDEX_TABLE_PRODUCT.PRICE.ordinal(), TableFunction.ALIGNMENT.RIGHT);
        tf.setAlignments(alignments);
        // Empties the product model before the first search.
        tf.clearRows();

        // clearRows removes the four placeholder rows of nulls that initComponents puts in the
        // invoice model.
        TableFunction tfInv = new TableFunction(invoicesTable);
        // The invoice id column is hidden, but each row's id stays in the model.
        tfInv.hideColumns(new int[]{INDEX_TABLE_ASIGNACION.ID.ordinal()});
        tfInv.setColumnAlignment(INDEX_TABLE_ASIGNACION.FECHA.ordinal(), TableFunction.ALIGNMENT.CENTER);
        tfInv.clearRows();
        // Runs last so the translated headers and labels replace the builder's placeholder texts,
        // such as the search button's "jButton2".
        updateTexts();
    }

    /**
     * Reapplies every translatable text from AppConfig.properties and can be called again later. w
     * is the translated currency name in parentheses with a leading space, appended to the price
     * header.
     */
    protected void updateTexts() {
        String w = String.format(" (%s)", new UiHelper().getTranslation(AppConfig.currentUser.currency));
        productTable.getColumnModel().getColumn(INDEX_TABLE_PRODUCT.NAME.ordinal()).setHeaderValue(AppConfig.properties.getProperty("Producto"));
        productTable.getColumnModel().getColumn(INDEX_TABLE_PRODUCT.CATEGORY.ordinal()).setHeaderValue(AppConfig.properties.getProperty("Categoria"));
        productTable.getColumnModel().getColumn(INDEX_TABLE_PRODUCT.PRICE.ordinal()).setHeaderValue(AppConfig.properties.getProperty("Precio") + w);
        // updateUI makes the table and its header pick up the new header values.
        productTable.updateUI();

        // Button text is the "Nuevo" text, a space, then the lowercased "Producto" text.
        newButton.setText(AppConfig.properties.getProperty("Nuevo") + " " + AppConfig.properties.getProperty("Producto").toLowerCase());
        searchButton.setText(AppConfig.properties.getProperty("Buscar"));
        // Placeholder text is set as a client property that the look and feel reads, and it
        // reminds the user that Enter starts the search.
        searchField.putClientProperty("JTextField.placeholderText", AppConfig.properties.getProperty("Buscar") + " [" + AppConfig.properties.getProperty("PresionarEnter") + "]");
        documentsTitleLabel.setText(AppConfig.properties.getProperty("Producto.Ultimos30Documentos"));
        salesTitleLabel.setText(AppConfig.properties.getProperty("Producto.VentaUltimos12Meses"));
        priceToggle.setText(AppConfig.properties.getProperty("Precio"));
        quantityToggle.setText(AppConfig.properties.getProperty("Cantidad"));
        try {
            // Invoices are rebuilt only when the list already has rows, so type labels and draft
            // badges switch to the new texts; an empty list is left as it is.
            if (invoicesTable.getRowCount() > 0) {
                loadInvoices();
            }
        } catch (Exception ex) {
            // A failure while reloading is printed and does not undo the texts already set above.
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the product rows with the results for text, where null means the search field was
     * blank, and refreshes the invoice list and chart.
     */
    private void loadProducts(String text) {
        // The sorter is removed while rows are cleared and filled, so view row indices equal model
        // row indices; it is restored at the end.
        productTable.setRowSorter(null);
        new UiHelper().clearRows(productTable);
        // The repository decides what text or null matches. A null or empty result leaves the
        // table empty, but the sorter is still restored at the end.
        List<Product> data = new ProductRepository().searchProducts(text);
        // Runs after the old rows are cleared and before new rows are added, so the invoices and
        // chart follow the selection left after clearing, not the new results.
        loadInvoices();
        if ((data != null) && !(data.isEmpty())) {

            DefaultTableModel tabla = (DefaultTableModel) productTable.getModel();
            UiHelper ui = new UiHelper();
            // The currency text is translated once and appended after a space to every price,
            // which formatDecimal is asked to render with two decimals.
            String w = ui.getTranslation(AppConfig.currentUser.currency);
            for (int i = 0; i < data.size(); i++) {
                // An empty array makes DefaultTableModel add a row padded with nulls to the column
                // count. fillProductRow then writes row i, which equals model row i because no
                // sorter is installed.
                tabla.addRow(new Object[]{});
                this.fillProductRow(i, data.get(i), ui.formatDecimal(data.get(i).price, 2) + " " + w);
            }
            data = null;
        }
        // Re-enabling auto-creation installs a fresh row sorter, so any sort order chosen before
        // the reload is lost.
        productTable.setAutoCreateRowSorter(true);
    }

    /**
     * Writes one product into a view row. Callers pass the price already formatted with its
     * currency. From onMouseReleased, i is a view row, which JTable.setValueAt maps to the model
     * row.
     */
    private void fillProductRow(int i, Product p, String price) {
        productTable.setValueAt(p.productId, i, INDEX_TABLE_PRODUCT.ID.ordinal());
        productTable.setValueAt(p.name, i, INDEX_TABLE_PRODUCT.NAME.ordinal());
        productTable.setValueAt(p.unitName, i, INDEX_TABLE_PRODUCT.CATEGORY.ordinal());
        // Two trailing spaces keep the right-aligned price away from the cell edge.
        productTable.setValueAt(price + "  ", i, INDEX_TABLE_PRODUCT.PRICE.ordinal());
        // Edit and delete cells hold HTML icon strings; clicks on these two columns are dispatched
        // in onMouseReleased.
        productTable.setValueAt(AppIcons.editSelectHtml, i, INDEX_TABLE_PRODUCT.EDIT.ordinal());
        productTable.setValueAt(AppIcons.deleteHtml, i, INDEX_TABLE_PRODUCT.DELETE.ordinal());
    }

    /**
     * Clears the invoice table, redraws the chart, and lists the invoices whose charges match the
     * selected product's name.
     */
    private void loadInvoices() {
        new TableFunction(invoicesTable).clearRows();
        // getSelectedRow returns a view index and JTable.getValueAt expects one, so the lookup
        // stays correct while the table is sorted.
        int index = productTable.getSelectedRow();
        String productSelected = "";
        if (index > -1) {
            String tmp = productTable.getValueAt(index, INDEX_TABLE_PRODUCT.NAME.ordinal()).toString();
            productSelected = (tmp == null) ? "" : tmp.trim();
        }
        // The chart refreshes before the invoice lookup, so it updates even when the lookup
        // returns null.
        loadMonthlyChart();
        // With no selection the name passed is the empty string; ChargeDao decides what that
        // matches.
        List<Invoice> data = new ChargeDao().findInvoicesByChargeName(productSelected);
        if (data == null) {
            // A null result leaves the invoice table empty after the clear above.
            return;
        }

        DefaultTableModel tabla = (DefaultTableModel) invoicesTable.getModel();

        // Badge shown in FORMATO for drafts. Its label falls back to "Borrador" when the key is
        // missing.
        String html1 = "<html><center><p style='background:rgb(254, 243, 199); color: rgb(180, 83, 9); text-aling:center; width: 100px; height:54px; display: inline-block; margin:0px 12px; '>" + AppConfig.properties.getProperty("Borrador", "Borrador") + "</p></center></html>";
        // Badge for numbered documents. %s receives the joined format name and number, so format
        // "F" with number 42 shows "F 42".
        String html2 = "<html><center><p style='background: rgb(239 246 255); color: rgb(29 78 216); text-aling:center; width: 100px; height:54px; display: inline-block; margin:0px 12px; '><b> %s </b></p></center></html>";
        String data1;
        for (int i = 0; i < data.size(); i++) {
            tabla.addRow(new Object[]{});
            // The type label comes from the key Factura.Tipo.<type> and falls back to the raw type
            // code when that key is absent.
            data1 = AppConfig.properties.getProperty("Factura.Tipo." + data.get(i).invoiceType, data.get(i).invoiceType);

            invoicesTable.setValueAt(data.get(i).invoiceId, i, INDEX_TABLE_ASIGNACION.ID.ordinal());
            invoicesTable.setValueAt(data1, i, INDEX_TABLE_ASIGNACION.TIPO.ordinal());
            // A null issue date shows as an empty cell; any other date is formatted with
            // AppConfig.dateFormat.
            invoicesTable.setValueAt(data.get(i).issueDate == null ? "" : AppConfig.dateFormat.format(new Date(data.get(i).issueDate.getTime())), i, INDEX_TABLE_ASIGNACION.FECHA.ordinal());
            // documents without a number are still drafts
            data1 = data.get(i).invoiceNumber > 0 ? String.format(html2, (data.get(i).formatName + " " + data.get(i).invoiceNumber).trim()) : html1;
            // Trimming the joined text means an empty format name leaves just the number: "" with
            // number 7 gives "7".
            invoicesTable.setValueAt(data1, i, INDEX_TABLE_ASIGNACION.FORMATO.ordinal());
            // The arrow icon fills the last, 30-pixel column.
            invoicesTable.setValueAt(AppIcons.arrowRightHtml, i, INDEX_TABLE_ASIGNACION.IR.ordinal());

        }
    }

    /**
     * Sums the selected product's sales per month over the last twelve months,
     * either by amount or by quantity depending on the toggle.
     */
    private void loadMonthlyChart() {
        // Reads the selection the same way as loadInvoices, so when both run together they
        // describe the same row.
        int index = productTable.getSelectedRow();
        // The toggle picks the measure: line totals when priceToggle is selected, quantities
        // otherwise. quantityToggle starts selected.
        boolean byPrice = priceToggle.isSelected();
        String product = "";
        if (index > -1) {
            product = productTable.getValueAt(index, INDEX_TABLE_PRODUCT.NAME.ordinal()).toString();
        }
        String productSelected = (product == null) ? "" : product.trim();
        java.util.Date hoy = new java.util.Date();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(hoy.getTime());
        // The start is the first day of the month eleven months back, at the current time of day.
        // With the current month included, the range spans twelve calendar months. c is also the
        // loop cursor below.
        c.add(Calendar.MONTH, -11);
        c.set(Calendar.DAY_OF_MONTH, 1);
        Date from = new Date(c.getTimeInMillis());
        // The end is now, so the current month only holds lines up to today.
        Date to = new Date();
        Map<String, Double> data = new LinkedHashMap<>();
        String key;
        Date keyDt;

        // With no selection the DAO is skipped and the line list is empty, so all twelve months
        // are charted as zero.
        List<InvoiceLine> dataDet = productSelected.isEmpty() ? new ArrayList<>() : new ChargeDao().search(from, to, productSelected);
        // The loop counts days, not months, and visits every day from the start through today.
        int days = daysBetween(from, to);
        // yyyy-MM strings let a day and an invoice line be compared by year and month only.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        double dec;
        UiHelper ui = new UiHelper();
        for (int i = 0; i < days; i++) {
            keyDt = new Date(c.getTimeInMillis());
            // The label is the localized month name cut to three letters with the first one
            // capitalised, then a space and the last two digits of the year; "march" becomes "Mar"
            // followed by those digits.
            key = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            key = key.substring(0, 1).toUpperCase() + key.substring(1, 3) + " " + ("" + (c.get(Calendar.YEAR))).substring(2, 4);
            // Every day of a month resets its entry to zero and re-sums all lines of that month,
            // so the value kept is the full monthly sum. LinkedHashMap keeps each key's first
            // insertion position, so months stay in chronological order.
            data.put(key, 0D);
            for (InvoiceLine item : dataDet) {
                if (sdf.format(keyDt).equals(sdf.format((new java.util.Date(item.date.getTime()))))) {
                    // The key was just put above, so dec starts from the month's running total.
                    dec = data.containsKey(key) ? data.get(key) : 0D;
                    dec += byPrice ? item.total : item.quantity;
                    // Amounts are rounded to two decimals after each addition; quantities are left
                    // unrounded.
                    dec = byPrice ? ui.roundDecimal(dec, 2) : dec;
                    data.put(key, dec);
                }
            }
            // Moves the cursor one day forward; the first day of a new month produces a new key.
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The chart receives the ordered pairs of month label and value.
        chart.setValuesSingle(data);
    }

    /**
     * Days between the two instants, rounded so a daylight-saving hour does not drop one, plus one
     * so both end days count. For example, 47 hours apart gives 2 + 1 = 3.
     */
    private int daysBetween(Date oldDate, Date newDate) {
        // The difference is newDate minus oldDate, so a later oldDate gives a negative count.
        long diff = newDate.getTime() - oldDate.getTime();
        return (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1)) + 1;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builder-generated layout. Every component field is created here, and the listeners
        // registered below call the handler methods further down.
        buttonGroup = new javax.swing.ButtonGroup();
        mainPanel = new javax.swing.JPanel();
        searchCard = new melririo.PanelCustom();
        searchPanel = new javax.swing.JPanel();
        searchField = new javax.swing.JTextField();
        newButton = new javax.swing.JButton();
        searchButton = new javax.swing.JButton();
        tablePanel = new javax.swing.JPanel();
        productScroll = new javax.swing.JScrollPane();
        productTable = new javax.swing.JTable();
        rightPanel = new javax.swing.JPanel();
        chartPanel = new javax.swing.JPanel();
        chartCard = new melririo.PanelCustom();
        chartContainer = new javax.swing.JPanel();
        salesTitleLabel = new javax.swing.JLabel();
        priceToggle = new javax.swing.JToggleButton();
        quantityToggle = new javax.swing.JToggleButton();
        documentsPanel = new javax.swing.JPanel();
        documentsCard = new melririo.PanelCustom();
        documentsTitlePanel = new javax.swing.JPanel();
        documentsTitleLabel = new javax.swing.JLabel();
        documentsScroll = new javax.swing.JScrollPane();
        invoicesTable = new javax.swing.JTable();

        setBackground(UiTheme.backgroundColor);
        // Adding the panel to a container hierarchy calls onAncestorAdded, which reloads the
        // products if the panel is showing.
        addAncestorListener(new javax.swing.event.AncestorListener() {
            public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
            }
            public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
                onAncestorAdded(evt);
            }
            public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
            }
        });
        setLayout(new java.awt.BorderLayout());

        mainPanel.setBackground(UiTheme.backgroundColor);

        searchCard.setArc(UiTheme.iconOffset);
        searchCard.setBorderColorOpaque(false);
        searchCard.setOpaque(false);

        // Key releases in the search field go to onSearchKeyReleased, which acts only on Enter.
        searchField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onSearchKeyReleased(evt);
            }
        });

        newButton.setText("");
        newButton.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        newButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNewClicked(evt);
            }
        });

        // Placeholder text that updateTexts replaces.
        searchButton.setText("jButton2");
        searchButton.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSearchClicked(evt);
            }
        });

        javax.swing.GroupLayout searchPanelLayout = new javax.swing.GroupLayout(searchPanel);
        searchPanel.setLayout(searchPanelLayout);
        // Search row: the new button, a 240-pixel search field, then the search button,
        // left-aligned with the slack on the right.
        searchPanelLayout.setHorizontalGroup(
            searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, searchPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(newButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(searchField, javax.swing.GroupLayout.PREFERRED_SIZE, 240, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(searchButton)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        searchPanelLayout.setVerticalGroup(
            searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(searchPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(searchField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(newButton)
                    .addComponent(searchButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        productScroll.setBorder(null);
        productScroll.setFocusable(false);

        // The auto row sorter allows sorting by header click; loadProducts removes it and restores
        // it around each reload.
        productTable.setAutoCreateRowSorter(true);
        // Six columns in INDEX_TABLE_PRODUCT order. updateTexts replaces the name, unit and price
        // headers; the id header stays but its column is hidden.
        productTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "id", "Nombre", "Unidad", "", "", ""
            }
        ) {
            // Column classes: Integer for the id, String for the name, unit and price text, and
            // Object for the two icon cells.
            Class[] types = new Class [] {
                java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Object.class, java.lang.Object.class
            };
            // No cell is editable; products are changed only through ProductDialog.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        productTable.setShowGrid(false);
        productTable.getTableHeader().setReorderingAllowed(false);
        // The mouse-moved, mouse-exited and mouse-pressed handlers are empty; only the release
        // handler acts.
        productTable.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                onMouseMoved(evt);
            }
        });
        productTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseExited(java.awt.event.MouseEvent evt) {
                onMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                onMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                onMouseReleased(evt);
            }
        });
        // Releasing the up or down arrow key reloads the invoices for the newly selected row.
        productTable.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onTableKeyReleased(evt);
            }
        });
        productScroll.setViewportView(productTable);
        // Column 0 (id) gets zero width so it stays in the model but not on screen. The price
        // column is fixed at 110 pixels and both icon columns at 30.
        if (productTable.getColumnModel().getColumnCount() > 0) {
            productTable.getColumnModel().getColumn(0).setMinWidth(0);
            productTable.getColumnModel().getColumn(0).setPreferredWidth(0);
            productTable.getColumnModel().getColumn(0).setMaxWidth(0);
            productTable.getColumnModel().getColumn(3).setMinWidth(110);
            productTable.getColumnModel().getColumn(3).setPreferredWidth(110);
            productTable.getColumnModel().getColumn(3).setMaxWidth(110);
            productTable.getColumnModel().getColumn(4).setMinWidth(30);
            productTable.getColumnModel().getColumn(4).setPreferredWidth(30);
            productTable.getColumnModel().getColumn(4).setMaxWidth(30);
            productTable.getColumnModel().getColumn(5).setMinWidth(30);
            productTable.getColumnModel().getColumn(5).setPreferredWidth(30);
            productTable.getColumnModel().getColumn(5).setMaxWidth(30);
        }
        // Row height is 26 pixels, with horizontal lines only.
        productTable.setRowHeight(26);
        productTable.setShowGrid(false);
        productTable.setShowHorizontalLines(true);
        productTable.getTableHeader().setReorderingAllowed(false);

        javax.swing.GroupLayout tablePanelLayout = new javax.swing.GroupLayout(tablePanel);
        tablePanel.setLayout(tablePanelLayout);
        tablePanelLayout.setHorizontalGroup(
            tablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tablePanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(productScroll, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        tablePanelLayout.setVerticalGroup(
            tablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tablePanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(productScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
                .addContainerGap())
        );

        javax.swing.GroupLayout tableCardLayout = new javax.swing.GroupLayout(searchCard);
        searchCard.setLayout(tableCardLayout);
        tableCardLayout.setHorizontalGroup(
            tableCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tableCardLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(tableCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(searchPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(tablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        tableCardLayout.setVerticalGroup(
            tableCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tableCardLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(searchPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(searchCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(6, 6, 6))
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(searchCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(mainPanel, java.awt.BorderLayout.CENTER);

        rightPanel.setBackground(UiTheme.backgroundColor);
        // The right panel is 408 pixels wide, with the chart on top and the documents list filling
        // the rest.
        rightPanel.setPreferredSize(new java.awt.Dimension(408, 300));
        rightPanel.setLayout(new java.awt.BorderLayout());

        chartPanel.setBackground(UiTheme.backgroundColor);
        chartPanel.setPreferredSize(new java.awt.Dimension(408, 340));

        chartCard.setArc(UiTheme.iconOffset);
        chartCard.setBorderColorOpaque(false);
        chartCard.setOpaque(false);

        chartContainer.setLayout(new java.awt.BorderLayout());

        salesTitleLabel.setText(AppConfig.properties.getProperty("Producto.VentaUltimos12Meses"));

        // Both toggles share buttonGroup, so selecting one deselects the other and both fire item
        // events.
        buttonGroup.add(priceToggle);
        priceToggle.setText("Precio");
        priceToggle.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onPriceSelected(evt);
            }
        });

        buttonGroup.add(quantityToggle);
        // Quantity is the chart's starting measure.
        quantityToggle.setSelected(true);
        quantityToggle.setText("Cantidad");
        quantityToggle.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onQuantitySelected(evt);
            }
        });

        javax.swing.GroupLayout chartCardLayout = new javax.swing.GroupLayout(chartCard);
        chartCard.setLayout(chartCardLayout);
        chartCardLayout.setHorizontalGroup(
            chartCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(chartCardLayout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(chartContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(1, 1, 1))
            .addGroup(chartCardLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(salesTitleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 192, Short.MAX_VALUE)
                .addComponent(quantityToggle)
                .addGap(0, 0, 0)
                .addComponent(priceToggle)
                .addContainerGap())
        );
        chartCardLayout.setVerticalGroup(
            chartCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(chartCardLayout.createSequentialGroup()
                .addGap(9, 9, 9)
                .addGroup(chartCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(salesTitleLabel)
                    .addComponent(priceToggle)
                    .addComponent(quantityToggle))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(chartContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(1, 1, 1))
        );

        javax.swing.GroupLayout chartPanelLayout = new javax.swing.GroupLayout(chartPanel);
        chartPanel.setLayout(chartPanelLayout);
        chartPanelLayout.setHorizontalGroup(
            chartPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(chartPanelLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(chartCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(14, 14, 14))
        );
        chartPanelLayout.setVerticalGroup(
            chartPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(chartPanelLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(chartCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(7, 7, 7))
        );

        rightPanel.add(chartPanel, java.awt.BorderLayout.NORTH);

        documentsPanel.setBackground(UiTheme.backgroundColor);

        documentsCard.setArc(UiTheme.iconOffset);
        documentsCard.setBorderColorOpaque(false);
        documentsCard.setOpaque(false);

        documentsTitleLabel.setText(AppConfig.properties.getProperty("Producto.Ultimos30Documentos"));

        javax.swing.GroupLayout documentsTitlePanelLayout = new javax.swing.GroupLayout(documentsTitlePanel);
        documentsTitlePanel.setLayout(documentsTitlePanelLayout);
        documentsTitlePanelLayout.setHorizontalGroup(
            documentsTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(documentsTitlePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(documentsTitleLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        documentsTitlePanelLayout.setVerticalGroup(
            documentsTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(documentsTitlePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(documentsTitleLabel)
                .addContainerGap())
        );

        // Five columns in INDEX_TABLE_ASIGNACION order. The four rows of nulls are builder
        // placeholders that the constructor clears.
        invoicesTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4", ""
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // The invoice table is shown without a header.
        invoicesTable.setTableHeader(null);
        documentsScroll.setViewportView(invoicesTable);
        // The type column is capped at 80 pixels and the arrow column is fixed at 30.
        if (invoicesTable.getColumnModel().getColumnCount() > 0) {
            invoicesTable.getColumnModel().getColumn(1).setPreferredWidth(80);
            invoicesTable.getColumnModel().getColumn(1).setMaxWidth(80);
            invoicesTable.getColumnModel().getColumn(4).setMinWidth(30);
            invoicesTable.getColumnModel().getColumn(4).setPreferredWidth(30);
            invoicesTable.getColumnModel().getColumn(4).setMaxWidth(30);
        }
        invoicesTable.setTableHeader(null);

        javax.swing.GroupLayout documentsCardLayout = new javax.swing.GroupLayout(documentsCard);
        documentsCard.setLayout(documentsCardLayout);
        documentsCardLayout.setHorizontalGroup(
            documentsCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(documentsCardLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(documentsCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(documentsTitlePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(documentsScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
                .addContainerGap())
        );
        documentsCardLayout.setVerticalGroup(
            documentsCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(documentsCardLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(documentsTitlePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(documentsScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
                .addContainerGap())
        );

        javax.swing.GroupLayout documentsPanelLayout = new javax.swing.GroupLayout(documentsPanel);
        documentsPanel.setLayout(documentsPanelLayout);
        documentsPanelLayout.setHorizontalGroup(
            documentsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(documentsPanelLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(documentsCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(14, 14, 14))
        );
        documentsPanelLayout.setVerticalGroup(
            documentsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(documentsPanelLayout.createSequentialGroup()
                .addGap(7, 7, 7)
                .addComponent(documentsCard, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        rightPanel.add(documentsPanel, java.awt.BorderLayout.CENTER);

        // The right panel sits on the east side while the product search card fills the center.
        add(rightPanel, java.awt.BorderLayout.EAST);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Does nothing when the mouse moves over the product table.
     */
    private void onMouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onMouseMoved

    }//GEN-LAST:event_onMouseMoved

    private void onMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onMouseExited

    }//GEN-LAST:event_onMouseExited

    private void onMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onMousePressed

    }//GEN-LAST:event_onMousePressed

    /**
     * Only Enter (key code 10, the value of KeyEvent.VK_ENTER) starts a search. Blank or
     * whitespace-only text is passed as null instead of an empty string.
     */
    private void onSearchKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onSearchKeyReleased
        if ((evt != null) && (evt.getKeyCode() == 10)) {
            if (searchField.getText().trim().length() > 0) {
                loadProducts(searchField.getText().trim());
            } else {
                loadProducts((String) null);
            }
        }
    }//GEN-LAST:event_onSearchKeyReleased

    /**
     * Opens ProductDialog with no product. A positive result reloads the whole list with a null
     * search, ignoring any text in the search field.
     */
    private void onNewClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onNewClicked
        ProductDialog modal = new ProductDialog(null, true, null);
        modal.setLocationRelativeTo(InterfazProducto.this);
        int rs = modal.showDialog();

        if (rs > 0) {
            loadProducts((String) null);
        }
        rs = 0;
        modal = null;
    }//GEN-LAST:event_onNewClicked

    /**
     * Uses the same trimming and null rule as the Enter handler.
     */
    private void onSearchClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSearchClicked
        if (searchField.getText().trim().length() > 0) {
            loadProducts(searchField.getText().trim());
        } else {
            loadProducts((String) null);
        }
    }//GEN-LAST:event_onSearchClicked

    /**
     * Focus moves to the search field each time the panel is added; the list loads only if the
     * panel is currently showing.
     */
    private void onAncestorAdded(javax.swing.event.AncestorEvent evt) {//GEN-FIRST:event_onAncestorAdded
        searchField.grabFocus();
        if (isShowing()) {
            loadProducts((String) null);
        }
    }//GEN-LAST:event_onAncestorAdded

    /**
     * Dispatches on the clicked column: edit, delete, or any other column, which shows that row's
     * invoices and chart. index is a view row from rowAtPoint.
     */
    private void onMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onMouseReleased
        int index = ((JTable) evt.getComponent()).rowAtPoint(evt.getPoint());
        int col = ((JTable) evt.getComponent()).columnAtPoint(evt.getPoint());
        String m;
        if (col == INDEX_TABLE_PRODUCT.EDIT.ordinal()) {
            // The product is fetched again from the repository by the hidden id cell, not rebuilt
            // from the row's texts.
            Product p = new ProductRepository().findProduct(Integer.parseInt(productTable.getValueAt(index, INDEX_TABLE_PRODUCT.ID.ordinal()).toString()));
            ProductDialog modal = new ProductDialog(null, true, p);
            modal.setLocationRelativeTo(InterfazProducto.this);
            int rs = modal.showDialog();
            // A result of Integer.MIN_VALUE returns without touching the table.
            if (rs == Integer.MIN_VALUE) {
                return;
            }

            if (rs > 0) {
                p = modal.getProduct();
                m = "";
                // A returned product with a positive id updates just this row in place; otherwise
                // the whole list is reloaded.
                if (p.productId > 0) {
                    UiHelper ui = new UiHelper();
                    String w = ui.getTranslation(AppConfig.currentUser.currency);
                    this.fillProductRow(index, p, ui.formatDecimal(p.price, 2) + " " + w);

                } else {
                    loadProducts((String) null);
                }
            }
            rs = 0;
            modal = null;
        } else if (col == INDEX_TABLE_PRODUCT.DELETE.ordinal()) {
            m = AppConfig.properties.getProperty("crm.modal.borrar.mensaje");

            // Button order matters: index 0 is cancel and index 1 is delete, which the rs != 1
            // check relies on.
            String[] botones = new String[]{
                AppConfig.properties.getProperty("crm.modal.boton.cancelar"),
                AppConfig.properties.getProperty("crm.modal.boton.borrar")};

            int rs = Modal.showOptionDialog(SplashFrame.mainFrame
                    , m
                    , AppConfig.properties.getProperty("crm.modal.borrar.titulo")
                    , botones);
            // Any result other than the delete button's index leaves the product untouched.
            if (rs != 1) {
                return;
            }
            // Deletes as ProductDialog.confirmDelete does, then reloads the list.
            int id = Integer.parseInt(productTable.getValueAt(index, INDEX_TABLE_PRODUCT.ID.ordinal()).toString());
            // rs now holds the repository's result. A positive value also removes the id from the
            // product cache, and the result message is shown either way.
            rs = new ProductRepository().deleteProduct(id);
            if (rs > 0) {
                ProductRepository.removeCached(id);
            }
            Modal.showResultMessage(SplashFrame.mainFrame, Modal.Type.DELETE, rs);
            // The list is reloaded whether or not the delete succeeded.
            loadProducts((String) null);

        } else {
            // Any other column: the press has already moved the selection, so loadInvoices reads
            // the clicked row.
            this.loadInvoices();
        }
    }//GEN-LAST:event_onMouseReleased

    private void onTableKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onTableKeyReleased
        // Handled on release, so the selection has already moved to the new row before the
        // invoices reload.
        if ((evt.getKeyCode() == KeyEvent.VK_UP) || (evt.getKeyCode() == KeyEvent.VK_DOWN)) {
            this.loadInvoices();
        }
    }//GEN-LAST:event_onTableKeyReleased

    private void onQuantitySelected(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_onQuantitySelected
        // For one switch, ButtonGroup fires DESELECTED on one toggle and SELECTED on the other.
        // Reacting only to SELECTED redraws the chart once.
        if (ItemEvent.SELECTED == evt.getStateChange()) {
            loadMonthlyChart();
        }
    }//GEN-LAST:event_onQuantitySelected

    private void onPriceSelected(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_onPriceSelected
        // Same rule as onQuantitySelected; loadMonthlyChart reads priceToggle's state itself.
        if (ItemEvent.SELECTED == evt.getStateChange()) {
            loadMonthlyChart();
        }
    }//GEN-LAST:event_onPriceSelected

    // <editor-fold defaultstate="collapsed" desc=" Variables Declaration ">//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup;
    private melririo.PanelCustom chartCard;
    /**
     * Holds the chart in its BorderLayout center.
     */
    private javax.swing.JPanel chartContainer;
    private javax.swing.JPanel chartPanel;
    private melririo.PanelCustom documentsCard;
    private javax.swing.JScrollPane documentsScroll;
    private javax.swing.JPanel documentsTitlePanel;
    private javax.swing.JLabel documentsTitleLabel;
    private javax.swing.JPanel documentsPanel;
    /**
     * Lists the selected product's invoices; loadInvoices rebuilds it on every refresh.
     */
    private javax.swing.JTable invoicesTable;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton newButton;
    /**
     * While selected, the chart sums line totals instead of quantities.
     */
    private javax.swing.JToggleButton priceToggle;
    private javax.swing.JScrollPane productScroll;
    /**
     * Product list. Its NAME cells drive the invoice and chart lookups, and its hidden ID cells
     * drive edit and delete.
     */
    private javax.swing.JTable productTable;
    private javax.swing.JToggleButton quantityToggle;
    private javax.swing.JPanel rightPanel;
    private javax.swing.JButton searchButton;
    private melririo.PanelCustom searchCard;
    /**
     * Its trimmed text becomes the search argument, or null when blank.
     */
    private javax.swing.JTextField searchField;
    private javax.swing.JPanel searchPanel;
    private javax.swing.JLabel salesTitleLabel;
    private javax.swing.JPanel tablePanel;
    // End of variables declaration//GEN-END:variables
}
