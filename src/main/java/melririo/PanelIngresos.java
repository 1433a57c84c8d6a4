/*
 * Builds a Swing panel that records income entries for one origin: a form row with payment type,
 * amount, description and add button, a row of per-type summary panels, and a table of entries.
 * setOrigin has to run before entries are loaded or saved, because saveIngreso reads origin and
 * every formatted amount appends currencySymbol. loadEntries clears the table and totalsByType,
 * then adds one row per entry through addTableRow, which also adds that entry's amount to its
 * type's total; refreshSummary then pushes those totals into the summary panels. A click goes
 * through saveIngreso to IncomeRepository and, on a positive id, appends one row and refreshes
 * only that type's summary.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

class PanelIngresos extends JPanel {

    /**
     * Written onto each saved entry in its string form; stays null until setOrigin is called.
     */
    private EntityIngreso.Origen origin;

    /**
     * Column positions of the table model; each ordinal must match the column order built in
     * initComponents, since cells are written by ordinal and headers are looked up by index.
     */
    enum INDEX_COLUMN {
        ID, DATE, TYPE_PAY, DESCRIPTION, AMOUNT, ACTION
    };

    /**
     * Id of the owning record; -1 until setOrigin runs, and saveIngreso sets originId on a new
     * entry only when this is positive.
     */
    private int entityId = -1;
    String currencySymbol;
    /**
     * Running total per payment type, written by addTableRow and read by refreshSummary; its
     * insertion order sets the left-to-right order of the summary panels.
     */
    private Map<EntityIngreso.TYPE, EntityIngreso> totalsByType;

    private ButtonAdd addButton;
    private JComboBox<String> typeCombo;
    private JFormattedTextField amountField;
    private JLabel typeLabel;
    private JLabel descriptionLabel;
    private JLabel amountLabel;
    private JPanel formPanel;
    private JPanel topPanel;
    private JPanel summaryPanel;
    private JScrollPane tableScroll;
    private JTable table;
    private JTextField descriptionField;
    private PanelCustom inputPanel;

    /**
     * Components must exist before the alignment and text calls; resetTotals must precede the
     * first refreshSummary, which iterates totalsByType and, while the summary row is empty,
     * creates one IncomeEntryPanel per seeded type.
     */
    PanelIngresos() {
        initComponents();

        // Only the amount column gets a right-aligned renderer; the others keep the table's
        // default.
        Map<Integer, TableFunction.ALIGNMENT> mapFunc = new LinkedHashMap<>();
        mapFunc.put(INDEX_COLUMN.AMOUNT.ordinal(), TableFunction.ALIGNMENT.RIGHT);
        TableFunction tbf = new TableFunction(table);
        tbf.setAlignments(mapFunc);

        refreshTexts();
        resetTotals();
        refreshSummary(null);
        resetForm();
    }

    /**
     * Stores the origin and owner id and resolves the currency symbol from the current user's
     * currency through UiHelper; call it before loadEntries or a save so amounts carry a symbol.
     */
    protected void setOrigin(EntityIngreso.Origen b, int c) {
        this.origin = b;
        this.entityId = c;
        currencySymbol = new UiHelper().getTranslation(AppConfig.currentUser.currency);
    }

    public void refreshTexts() {
        // Each header is read from panelIngresos.tabla. plus the column's enum name with an empty
        // default, replacing the placeholder headers from initComponents; column 4, for example,
        // reads panelIngresos.tabla.AMOUNT.
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i)
                    .setHeaderValue(AppConfig.properties.getProperty("panelIngresos.tabla." + INDEX_COLUMN.values()[i].name(), ""));

        }

        typeLabel.setText(AppConfig.properties.getProperty("panelIngresos.tabla.TYPE_PAY", "Payment type"));
        this.descriptionLabel.setText(AppConfig.properties.getProperty("panelIngresos.tabla.DESCRIPTION", "Description"));
        amountLabel.setText(AppConfig.properties.getProperty("panelIngresos.tabla.AMOUNT", "Amount"));

        addButton.setText(AppConfig.properties.getProperty("ingresos.aniadir", "Add"));

        // Replacing the model resets the selection to the first item. selectedType relies on the
        // order of these five labels, so index 1 means TARJETA; keep both in step.
        typeCombo.setModel(new DefaultComboBoxModel<>(new String[]{
            AppConfig.properties.getProperty("ingresos.tipo.efectivo", "Cash"),
            AppConfig.properties.getProperty("ingresos.tipo.tarjeta", "Credit card"),
            AppConfig.properties.getProperty("ingresos.tipo.transferencia", "Transfer"),
            AppConfig.properties.getProperty("ingresos.tipo.bizum", "Bizum"),
            AppConfig.properties.getProperty("ingresos.tipo.otros", "Others")}));
    }

    /**
     * Reuses the map when it exists; every call puts fresh EntityIngreso objects under the five
     * types, so totals accumulated earlier are dropped rather than zeroed in place.
     */
    private void resetTotals() {
        if (totalsByType == null) {
            totalsByType = new LinkedHashMap<>();
        } else {
            totalsByType.clear();
        }

        totalsByType.put(EntityIngreso.TYPE.EFECTIVO, new EntityIngreso("EFECTIVO"));
        totalsByType.put(EntityIngreso.TYPE.TARJETA, new EntityIngreso("TARJETA"));
        totalsByType.put(EntityIngreso.TYPE.TRANSFERENCIA, new EntityIngreso("TRANSFERENCIA"));
        totalsByType.put(EntityIngreso.TYPE.BIZUM, new EntityIngreso("BIZUM"));
        totalsByType.put(EntityIngreso.TYPE.OTROS, new EntityIngreso("OTROS"));

    }

    /**
     * Rebuilds the table and totals from the given list. The summary refresh right after
     * resetTotals shows the fresh totals even when the list is null or empty and the method
     * returns early.
     */
    protected void loadEntries(List<EntityIngreso> ingresos) {
        resetForm();
        resetTotals();
        refreshSummary(null);

        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // Clearing also removes the four placeholder rows from initComponents, so model row i
        // lines up with list index i passed to addTableRow.
        new TableFunction(table).clearRows();
        if (ingresos == null || ingresos.isEmpty()) {
            return;
        }

        UiHelper ui = new UiHelper();

        for (int i = 0; i < ingresos.size(); i++) {
            addTableRow(model, ingresos.get(i), i, ui);
        }

        // Summary panels are updated once, after every row has been added and summed.
        refreshSummary(null);
        resetForm();

    }

    /**
     * Appends one row for ingreso and adds its amount to its type's total. index must be the
     * position of the row this call appends, which holds when it equals the row count before the
     * call. A null model is fetched from the table.
     */
    private void addTableRow(DefaultTableModel model, EntityIngreso ingreso, int index, UiHelper ui) {

        if (model == null) {
            model = (DefaultTableModel) table.getModel();
        }

        // An empty array yields a row of nulls; the cells are then filled one by one by column
        // ordinal.
        model.addRow(new Object[0]);

        table.setValueAt(ingreso.id, index, INDEX_COLUMN.ID.ordinal());
        table.setValueAt(ingreso.date, index, INDEX_COLUMN.DATE.ordinal());
        // Shows the label stored under ingresos.tipo. plus the lowercase type name, falling back
        // to the type name; TARJETA reads ingresos.tipo.tarjeta.
        table.setValueAt(AppConfig.properties.getProperty("ingresos.tipo." + ingreso.paymentType.toString().toLowerCase(), ingreso.paymentType.toString()),
                index, INDEX_COLUMN.TYPE_PAY.ordinal());
        table.setValueAt(ingreso.concept, index, INDEX_COLUMN.DESCRIPTION.ordinal());
        table.setValueAt(formatAmount(ingreso.total, ui), index, INDEX_COLUMN.AMOUNT.ordinal());
        table.setValueAt("", index, INDEX_COLUMN.ACTION.ordinal());

        // Types seeded by resetTotals are summed in place; any other type gets a new entry stored
        // under its type, but refreshSummary only updates summary panels that already exist.
        EntityIngreso entry = totalsByType.containsKey(ingreso.paymentType)
                ? totalsByType.get(ingreso.paymentType)
                : new EntityIngreso();

        // asegurar el tipo
        entry.paymentType = ingreso.paymentType;
        // acumular total
        entry.total += ingreso.total;
        // guardar/actualizar en el map
        totalsByType.put(ingreso.paymentType, entry);

    }

    /**
     * Formats with two decimals followed by a space and the currency symbol, so 12.5 becomes
     * formatDecimal(12.5, 2) plus the symbol. Zero stays plain text; positive and negative amounts
     * are wrapped in HTML so the cell renders them in two different colors.
     */
    private String formatAmount(double amount, UiHelper ui) {
        if (ui == null) {
            ui = new UiHelper();
        }
        String amountStr = ui.formatDecimal(amount, 2) + " " + currencySymbol;
        if (amount == 0) {
            return amountStr;
        }
        if (amount > 0) {
            return "<html><center><p style='color: #137333; height:54px; display: inline-block; margin:0px 12px; '>" + amountStr + "</p></center></html>";
        }
        return "<html><center><p style='color: #9E1E05; height:54px; display: inline-block; margin:0px 12px; '>" + amountStr + "</p></center></html>";
    }

    /**
     * If the panel is empty, one IncomeEntryPanel is created per map entry, and the argument is
     * ignored. Otherwise amounts are updated in place. Each child is matched by its component
     * name, parsed back with _parsePaymentType. A null type updates every panel. A given type
     * updates only the first matching panel.
     */
    private void refreshSummary(EntityIngreso.TYPE paymentType) {
        if (summaryPanel.getComponentCount() == 0) {
            totalsByType.entrySet().forEach((entry) -> {
                summaryPanel.add(new IncomeEntryPanel(entry.getValue()));
                // Revalidate and repaint so the BoxLayout row lays out each newly added panel.
                summaryPanel.revalidate();
                summaryPanel.repaint();
            });
        } else {
            if (paymentType != null) {
                for (int i = 0; i < summaryPanel.getComponentCount(); i++) {
                    // The child's component name is mapped back to a payment type to find the
                    // panel of the saved entry.
                    EntityIngreso.TYPE type = EntityIngreso._parsePaymentType(summaryPanel.getComponent(i).getName());
                    if (paymentType == type) {
                        if (totalsByType.containsKey(type)) {
                            EntityIngreso newEntry = totalsByType.get(type);
                            ((IncomeEntryPanel) summaryPanel.getComponent(i)).setAmount(newEntry.total);
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < summaryPanel.getComponentCount(); i++) {
                    EntityIngreso.TYPE type = EntityIngreso._parsePaymentType(summaryPanel.getComponent(i).getName());
                    if (totalsByType.containsKey(type)) {
                        EntityIngreso newEntry = totalsByType.get(type);
                        ((IncomeEntryPanel) summaryPanel.getComponent(i)).setAmount(newEntry.total);
                    }
                }
            }
        }
    }

    /**
     * Maps the combo index to a type in the label order set by refreshTexts; no selection (index
     * -1) or any index past 3 falls through to OTROS.
     */
    private EntityIngreso.TYPE selectedType() {
        switch (typeCombo.getSelectedIndex()) {
            case 0:
                return EntityIngreso.TYPE.EFECTIVO;
            case 1:
                return EntityIngreso.TYPE.TARJETA;
            case 2:
                return EntityIngreso.TYPE.TRANSFERENCIA;
            case 3:
                return EntityIngreso.TYPE.BIZUM;
            default:
                return EntityIngreso.TYPE.OTROS;
        }
    }

    /**
     * Reads the form, inserts a new entry through IncomeRepository and, when the returned id is
     * positive, appends it to the table, updates that type's summary and clears the form. Returns
     * the id, or -1 for a zero amount.
     */
    private int saveIngreso() {
        String amountText = amountField.getText().trim();
        // Empty text counts as zero, and a decimal comma becomes a dot before parsing, so "12,50"
        // parses as 12.5.
        if (amountText.isEmpty()) {
            amountText = "0.00";
        }
        if (amountText.contains(",")) {
            amountText = amountText.replace(",", ".");
        }
        EntityIngreso entry = new EntityIngreso();
        entry.total = Double.parseDouble(amountText);
        // A zero amount is not stored: the button is disabled and -1 returned before any
        // repository call.
        if (entry.total == 0) {
            addButton.setEnabled(false);
            return -1;
        }
        entry.paymentType = selectedType();
        entry.concept = descriptionField.getText().trim();
        entry.origin = this.origin.toString();
        // Each entry is stamped with the current time at the moment of saving.
        entry.date = new Timestamp((new Date()).getTime());
        if (entityId > 0) {
            entry.originId = this.entityId;
        }
        int id = new IncomeRepository().insertIncome(entry);
        if (id > 0) {
            // The current row count is the index of the row that addTableRow appends.
            addTableRow(null, entry, table.getRowCount(), new UiHelper());
            refreshSummary(entry.paymentType);
            resetForm();
        }
        return id;
    }

    /**
     * Selects the first type, sets the amount to 0,00 and empties the description.
     */
    private void resetForm() {
        typeCombo.setSelectedIndex(0);
        amountField.setText("0,00");
        // A synthetic key event runs the amount check so the button state follows the reset text;
        // 0,00 parses as 0, which disables the add button.
        onAmountKeyTyped(new KeyEvent(amountField, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER));
        descriptionField.setText("");
    }

    /**
     * Builds components and layout: the form inside a rounded PanelCustom with the summary row
     * below it, both in the north area, and the table in the center. Placeholder texts set here
     * are replaced by refreshTexts.
     */
    private void initComponents() {

        topPanel = new JPanel();
        formPanel = new JPanel();
        inputPanel = new PanelCustom();
        typeCombo = new JComboBox<>();
        descriptionField = new JTextField();
        typeLabel = new JLabel();
        descriptionLabel = new JLabel();
        amountField = new JFormattedTextField();
        amountLabel = new JLabel();
        addButton = new ButtonAdd();
        summaryPanel = new JPanel();
        tableScroll = new JScrollPane();
        table = new JTable();

        setLayout(new BorderLayout());

        topPanel.setBackground(UiTheme.scrollThumbColor);

        formPanel.setBackground(UiTheme.scrollThumbColor);

        inputPanel.setArc(UiTheme.iconOffset);
        inputPanel.setBorderColorOpaque(false);
        inputPanel.setOpaque(false);

        typeLabel.setText("jLabel1");

        descriptionLabel.setText("jLabel2");

        // The field uses a default NumberFormatter; the key listeners below keep the add button in
        // step with what is typed.
        amountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter()));
        amountField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                onAmountKeyReleased(evt);
            }

            @Override
            public void keyTyped(KeyEvent evt) {
                onAmountKeyTyped(evt);
            }
        });

        amountLabel.setText("jLabel3");

        addButton.setText("buttonAdd1");
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onAddClicked(evt);
            }
        });

        GroupLayout inputPanelLayout = new GroupLayout(inputPanel);
        inputPanel.setLayout(inputPanelLayout);
        inputPanelLayout.setHorizontalGroup(
                inputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(inputPanelLayout.createSequentialGroup()
                                .addGap(12, 12, 12)
                                .addGroup(inputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(typeLabel
                                        ))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(inputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(amountLabel
                                        )
                                        .addComponent(amountField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(inputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(descriptionField, GroupLayout.DEFAULT_SIZE, 176,
                                                Short.MAX_VALUE)
                                        .addComponent(descriptionLabel
                                        ))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(addButton
                                        , GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addGap(12, 12, 12))
        );

        inputPanelLayout.setVerticalGroup(
                inputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(inputPanelLayout.createSequentialGroup()
                                .addGap(12, 12, 12)
                                .addGroup(inputPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(typeLabel
                                        )
                                        .addComponent(descriptionLabel)
                                        .addComponent(amountLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(inputPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(descriptionField
                                                , GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(amountField
                                                , GroupLayout.PREFERRED_SIZE, -1,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(addButton
                                                , GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                .addGap(11, 11, 11))
        );

        amountField.setColumns(15);
        amountField.setValue(0.00);

        GroupLayout formPanelLayout = new GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);
        formPanelLayout.setHorizontalGroup(
                formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(formPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(inputPanel
                                        , GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                                .addContainerGap())
        );
        formPanelLayout.setVerticalGroup(
                formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(formPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(inputPanel
                                        , GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                                .addContainerGap())
        );

        summaryPanel.setOpaque(false);
        summaryPanel.setLayout(new BoxLayout(summaryPanel, BoxLayout.LINE_AXIS));

        GroupLayout topPanelLayout = new GroupLayout(topPanel);
        topPanel.setLayout(topPanelLayout);
        topPanelLayout.setHorizontalGroup(
                topPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(topPanelLayout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addGroup(topPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(formPanel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                                        .addComponent(summaryPanel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                                .addGap(0, 0, 0))
        );
        topPanelLayout.setVerticalGroup(
                topPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(topPanelLayout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(formPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(summaryPanel, GroupLayout.PREFERRED_SIZE, -1,
                                        GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        add(topPanel, BorderLayout.NORTH);

        // Six columns in INDEX_COLUMN order plus four empty placeholder rows, which loadEntries
        // clears.
        table.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null, null, null},
                    {null, null, null, null, null, null},
                    {null, null, null, null, null, null},
                    {null, null, null, null, null, null}
                },
                new String[]{
                    "id", "", "Tipo", "Descripcion", "Cantidad", "Boton"
                }
        ) {
            Class[] types = new Class[]{
                Integer.class, Object.class, String.class, String.class, String.class, Object.class
            };
            // No cell is editable, so rows change only through addTableRow and clearRows.
            boolean[] canEdit = new boolean[]{
                false, false, false, false, false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        table.getTableHeader().setReorderingAllowed(false);
        tableScroll.setViewportView(table);
        // Columns 0, 1 and 5 (ID, DATE, ACTION) stay in the model but are hidden by zero widths.
        if (table.getColumnModel().getColumnCount() > 0) {
            table.getColumnModel().getColumn(0).setMinWidth(0);
            table.getColumnModel().getColumn(0).setPreferredWidth(0);
            table.getColumnModel().getColumn(0).setMaxWidth(0);
            table.getColumnModel().getColumn(1).setMinWidth(0);
            table.getColumnModel().getColumn(1).setPreferredWidth(0);
            table.getColumnModel().getColumn(1).setMaxWidth(0);
            // This header is overwritten later by refreshTexts along with all the others.
            table.getColumnModel().getColumn(1).setHeaderValue("Fecha");
            table.getColumnModel().getColumn(5).setMinWidth(0);
            table.getColumnModel().getColumn(5).setPreferredWidth(0);
            table.getColumnModel().getColumn(5).setMaxWidth(0);
        }

        add(tableScroll, BorderLayout.CENTER);
    }

    /**
     * The save runs through Modal.runWithButtonDisabled, given the add button.
     */
    private void onAddClicked(ActionEvent evt) {
        Modal.runWithButtonDisabled(addButton, () -> saveIngreso());
    }

    /**
     * After a key is released the text is normalized and the button is enabled only for a nonzero
     * amount. A lone sign or separator such as "-", "." or "-," cannot be parsed and disables it;
     * "-3,5" parses as -3.5 and enables it, so negative amounts are accepted.
     */
    private void onAmountKeyReleased(KeyEvent evt) {
        new UiHelper().normalizeDecimalText(evt);
        String text = amountField.getText().trim();
        if (text.equals("-") || text.equals(".") || text.replace(",", ".").matches("-?\\.")) {
            addButton.setEnabled(false);
            return;
        }
        if (text.isEmpty()) {
            text = "0";
        }
        text = text.replace(",", ".");

        double rawAmount = Double.parseDouble(text);
        addButton.setEnabled(rawAmount != 0);
    }

    /**
     * Same check as onAmountKeyReleased, after filterNumericKey; during keyTyped the field text
     * does not yet include the typed character, and the following keyReleased checks again.
     */
    private void onAmountKeyTyped(KeyEvent evt) {
        new UiHelper().filterNumericKey(evt);
        String text = amountField.getText().trim();
        if (text.equals("-") || text.equals(".") || text.replace(",", ".").matches("-?\\.")) {
            addButton.setEnabled(false);
            return;
        }
        if (text.isEmpty()) {
            text = "0";
        }
        text = text.replace(",", ".");

        double rawAmount = Double.parseDouble(text);
        addButton.setEnabled(rawAmount != 0);
    }

}
