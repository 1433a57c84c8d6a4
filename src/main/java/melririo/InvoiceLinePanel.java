/*
 * Edits one invoice line made of a concept combo, quantity spinner, tax-rate combo, unit price
 * field and tax-inclusive total field, and keeps price and total consistent in both directions.
 * Typing a price or changing the quantity recomputes the total. Typing a total or changing the
 * rate recomputes the unit price. After either recomputation the totals of all visible saved
 * sibling panels in the same parent are summed into a shared label. The component name carries the
 * line id, with "-1" marking the entry row that is not saved yet. toInvoiceLine reads the fields
 * back into an InvoiceLine, and delete removes a saved line through ChargeDao and hides the panel.
 */
package melririo;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.JTextComponent;

/**
 * Panel de una línea de factura/ticket (concepto, cantidad, precio, etc.).
 */
class InvoiceLinePanel extends javax.swing.JPanel {

    List<Object> pendingItems = null;
    /**
     * Shared label that shows the sum of all visible saved lines in the same parent; when it is
     * null, updateTotalLabel does nothing.
     */
    JLabel totalLabel;

    /**
     * The no-argument form builds an entry row with no shared total label.
     */
    InvoiceLinePanel() {
        this(null, null);
    }

    InvoiceLinePanel(JLabel lblImporte, InvoiceLine line) {
        initComponents();
        this.totalLabel = lblImporte;

        try {
            // Quantity starts at 1 and may range from -100 to 100 in steps of 1; the values are
            // Integers, which recalcTotal and toInvoiceLine cast with (int).
            quantitySpinner.setModel(new SpinnerNumberModel(1, -100, 100, 1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        List<Object> toArr = new ArrayList();
        // Each rate becomes its percentage as text, so 21.0 shows as "21.0", and negative
        // percentages are left out. This list replaces the placeholder rates.
        for (int i = 0; i < TaxRepository.taxes.size(); i++) {
            if (TaxRepository.taxes.get(i).percentage < 0) {
                continue;
            }
            toArr.add("" + TaxRepository.taxes.get(i).percentage);
        }
        taxRateCombo.setModel(new DefaultComboBoxModel<>(toArr.toArray(new String[0])));

        totalField.setText("0.0");
        unitPriceField.setText("0.0");

        addButton.setText(" ");
        unitCombo.setModel(new DefaultComboBoxModel<>(TypeUnit.values()));

        if (ProductRepository.products != null && ProductRepository.products.length > 0) {
            List<Object> toArr0 = new ArrayList<>();
            // A blank first entry lets the combo start with no product chosen; the same list feeds
            // the autocomplete filter, so filtered choices come from these products.
            toArr0.add(new Product(-1, ""));
            toArr0.addAll(Arrays.asList(ProductRepository.products));
            conceptCombo.setModel(new DefaultComboBoxModel<>(toArr0.toArray()));
            new ComboAutoComplete().bindAuFilter(conceptCombo, toArr0);
        } else {
            // Without products the concept is free text typed into an editable combo.
            conceptCombo.setModel(new DefaultComboBoxModel<>(new String[]{""}));
            conceptCombo.setEditable(true);
        }

        // The prompt shows the localized concept word faintly in the empty editor; the cast
        // assumes the combo editor's component is a text component.
        TextPrompt tp = new TextPrompt("  " + AppConfig.properties.getProperty("Concepto", "Concepto"), (JTextComponent) conceptCombo.getEditor().getEditorComponent());
        tp.setAlpha(0.65f);

        initComponentsExtra();

        // An existing line gets its add button hidden, while its delete button stays visible.
        if (line != null) {
            addButton.setVisible(false);
            final UiHelper ui = new UiHelper();

            this.setName("" + line.id);
            // While the panel is not yet showing, onTaxRateChanged returns at once, so selecting
            // the rate here does not recompute the price.
            selectTaxRate(line.vat);
            // The total keeps 2 decimals and the unit price 5, matching what recalcTotal and
            // recalcUnitPrice write.
            totalField.setText(ui.formatDecimal(line.total, 2));
            unitPriceField.setText(ui.formatDecimal(line.price, 5));
            conceptCombo.getEditor().setItem(line.name);
            // If the quantity differs from the initial 1, the spinner's change listener runs
            // recalcTotal, so the total shown is recomputed from the loaded price, quantity and
            // rate.
            quantitySpinner.setValue(line.quantity);
            selectUnitByName(line.unit);

        } else {
            // "-1" marks the entry row: updateTotalLabel skips it and toInvoiceLine returns it as
            // the id. Delete stays hidden because nothing is saved yet.
            this.setName("-1");
            addButton.setVisible(true);
            deleteButton.setVisible(false);
        }
    }

    private void initComponentsExtra() {
    }

    /**
     * Selects the first TypeUnit whose code equals the id, and leaves the selection as it was when
     * nothing matches. Setting i to count ends the loop after the match.
     */
    private void selectUnitById(int id) {

        final int count = unitCombo.getItemCount();
        for (int i = 0; i < count; i++) {
            try {
                if (unitCombo.getModel().getElementAt(i) instanceof TypeUnit) {
                    if (((TypeUnit) unitCombo.getModel().getElementAt(i)).code == id) {
                        unitCombo.setSelectedIndex(i);
                        i = count;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stops at the first TypeUnit whose label equals the name. An item that is not a TypeUnit but
     * has the same text counts as found without being selected. With no match the name is appended
     * as a plain string and selected.
     */
    private void selectUnitByName(String name) {

        boolean f = false;
        final int count = unitCombo.getItemCount();
        for (int i = 0; i < count; i++) {
            try {
                if (unitCombo.getModel().getElementAt(i) instanceof TypeUnit
                        && ((TypeUnit) unitCombo.getModel().getElementAt(i)).label.equals(name)) {
                    unitCombo.setSelectedIndex(i);
                    i = count;
                    f = true;
                } else if (unitCombo.getModel().getElementAt(i).toString().equals(name)) {
                    i = count;
                    f = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!f) {
            unitCombo.addItem(name);
            unitCombo.setSelectedItem(name);
        }
    }

    /**
     * Derives the total from the unit price as quantity × price × (100 + rate) / 100, rounded to 2
     * decimals. For quantity 3, price 10 and rate 21 this is 30 × 1.21 = 36.30. A comma is
     * accepted as the decimal separator.
     */
    protected void recalcTotal() {
        final var unitPriceStr = unitPriceField.getText().trim();
        // A blank price gives a zero total.
        if (unitPriceStr.isEmpty()) {
            totalField.setText("0.0");
        } else {
            int cant = 0;
            double price = 0;
            try {
                cant = (int) quantitySpinner.getValue();
                price = Double.parseDouble(unitPriceStr.replaceAll(",", "."));
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The finally block also runs after a parse failure, while the unparsed value is
                // still 0, so a bad quantity or price writes "0.0" instead of leaving the old
                // total.
                if (cant == 0 || price == 0) {
                    totalField.setText("0.0");
                } else {
                    double iva = 0.0;
                    try {
                        // An unreadable rate counts as 0, which gives a total without tax.
                        iva = Double.parseDouble(taxRateCombo.getSelectedItem().toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (iva == 0) {
                        totalField.setText("" + new UiHelper().formatDecimal((cant * price), 2));
                    } else {
                        totalField.setText("" + new UiHelper().formatDecimal((cant * price) * ((iva + 100) / 100), 2));
                    }
                }
            }
        }
        // Runs on every branch so the shared total follows this line's new value.
        updateTotalLabel();
    }

    /**
     * Inverse of recalcTotal: unit price = total / quantity / ((100 + rate) / 100), rounded to 5
     * decimals. A total of 36.30 for quantity 3 at rate 21 gives 12.10 / 1.21 = 10.00000.
     */
    protected void recalcUnitPrice() {
        final var totalStr = totalField.getText().trim();
        if (totalStr.isEmpty()) {
            unitPriceField.setText("0.0");
        } else {
            int cant = 0;
            double total = 0;
            try {
                cant = (int) quantitySpinner.getValue();
                total = Double.parseDouble(totalStr.replaceAll(",", "."));
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Zero quantity is caught here before the division; a zero total also gives a zero
                // price.
                if (cant == 0 || total == 0) {
                    unitPriceField.setText("0.0");
                } else {
                    double iva = 0.0;
                    try {
                        iva = Double.parseDouble(taxRateCombo.getSelectedItem().toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (iva == 0) {
                        unitPriceField.setText("" + new UiHelper().formatDecimal(total / cant, 5));
                    } else {
                        unitPriceField.setText("" + new UiHelper().formatDecimal((total / cant) / ((iva + 100) / 100), 5));
                    }
                }
            }
        }
        updateTotalLabel();
    }

    /**
     * Sums the total fields of the sibling panels and writes the sum, with the translation of the
     * current user's currency, into the shared label. Nothing is written until the panel has a
     * parent.
     */
    private void updateTotalLabel() {

        if (totalLabel == null) {
            return;
        }

        if (getParent() != null) {

            final int count = getParent().getComponentCount();
            double total = 0.0;
            String name = "";
            for (int i = 0; i < count; i++) {
                name = getParent().getComponent(i).getName();
                name = name == null ? "" : name.trim();

                // "-1" is the entry row, whose line is not added yet.
                if (name.isEmpty() || name.equals("-1") || !getParent().getComponent(i).isVisible()) {
                    continue;
                }
                // Unnamed components, the entry row, hidden panels such as deleted lines, and
                // blank totals all add nothing.
                if (((InvoiceLinePanel) (getParent().getComponent(i))).totalField.getText().trim().isEmpty()) {
                    continue;
                }

                // Every counted sibling must be an InvoiceLinePanel, since it is cast to reach its
                // total field. A comma is read as the decimal point, so "36,30" and "10.00" add up
                // to 46.30.
                total += Double.parseDouble(((InvoiceLinePanel) (getParent().getComponent(i))).totalField.getText().trim().replace(",", "."));
            }

            final var ui = new UiHelper();
            // The sum is formatted to 2 decimals and followed by a space and the translated
            // currency.
            totalLabel.setText(ui.formatDecimal(total, 2) + " " + ui.getTranslation(AppConfig.currentUser.currency));
        }
    }

    /**
     * Builds a line from the current field values. The id comes from the component name, so the
     * entry row yields -1. Observation, sort order and print flag are fixed at null, 0 and false.
     */
    protected InvoiceLine toInvoiceLine() {

        final InvoiceLine line = new InvoiceLine();
        if (getName() != null && !getName().isEmpty()) {
            line.id = Integer.parseInt(getName());
        }
        line.quantity = (int) quantitySpinner.getValue();
        line.vat = 0.0;
        try {
            // An unreadable rate leaves vat at 0.0.
            line.vat = Double.parseDouble(taxRateCombo.getSelectedItem().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        line.name = conceptCombo.getEditor().getItem().toString();
        line.observation = null;
        line.sortOrder = 0;
        // parseAmount turns a blank or unreadable amount into 0.
        line.price = parseAmount(unitPriceField.getText());
        line.printObservation = false;
        line.total = parseAmount(totalField.getText());
        // The unit combo is hidden in the layout but still supplies the unit text, whether a
        // TypeUnit or a name added by selectUnitByName.
        line.unit = unitCombo.getSelectedItem().toString();

        return line;
    }

    /**
     * Resets the entry row for the next line. selectTaxRate(0) appends a "0.0" item when no zero
     * rate exists. Setting the quantity back to 1 can fire recalcTotal, which then rewrites the
     * total from the zero price as "0.0".
     */
    protected void clearFields() {
        conceptCombo.setSelectedItem("");
        conceptCombo.getEditor().setItem("");
        selectTaxRate(0);
        totalField.setText("0.00");
        unitPriceField.setText("0.00");
        quantitySpinner.setValue(1);
    }

    /**
     * A null or blank amount gives 0, and "1,5" reads as 1.5. Text that still fails to parse gives
     * 0 after its stack trace is printed.
     */
    private double parseAmount(String raw) {
        if (raw == null) {
            return 0.0d;
        }

        double value = 0.0d;
        try {
            final String text = raw.trim();
            final String normalized = (text.isEmpty() ? "0" : text).replace(",", ".");
            value = Double.parseDouble(normalized);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Matches by numeric value, so a rate of 21 selects an item "21" or "21.0". With no match the
     * rate is appended as text, e.g. 7.5 becomes "7.5", and selected. Changing the selection runs
     * the combo's action listener, onTaxRateChanged.
     */
    private void selectTaxRate(double rate) {
        boolean f = false;
        for (int i = 0; i < taxRateCombo.getItemCount(); i++) {
            try {
                double value = Double.parseDouble(taxRateCombo.getItemAt(i).replaceAll(",", "."));
                if (value == rate) {
                    taxRateCombo.setSelectedIndex(i);
                    i = taxRateCombo.getItemCount();
                    f = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!f) {
            taxRateCombo.addItem("" + rate);
            taxRateCombo.setSelectedItem("" + rate);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popupMenu = new javax.swing.JPopupMenu();
        cardPanel = new PanelCustom();
        unitCombo = new javax.swing.JComboBox<>();
        conceptCombo = new javax.swing.JComboBox<>();
        quantitySpinner = new javax.swing.JSpinner();
        taxRateCombo = new javax.swing.JComboBox<>();
        unitPriceField = new javax.swing.JTextField();
        totalField = new javax.swing.JTextField();
        addButton = new ButtonAdd();
        deleteButton = new ButtonDelete();
        trailingLabel = new javax.swing.JLabel();

        setOpaque(false);

        cardPanel.setArc(new java.awt.Point(12, 12));
        cardPanel.setBorderColor(UiTheme.scrollThumbColor);
        cardPanel.setBorderColorOpaque(false);
        cardPanel.setOpaque(false);

        // These placeholder items, like those of the concept and rate combos, are replaced by the
        // models the constructor installs.
        unitCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        unitCombo.addActionListener((java.awt.event.ActionEvent evt) -> {
            onUnitChanged(evt);
        });

        conceptCombo.setEditable(true);
        conceptCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        conceptCombo.setMinimumSize(new java.awt.Dimension(200, 26));
        // Item events drive the product prefill in onConceptSelected.
        conceptCombo.addItemListener((java.awt.event.ItemEvent evt) -> {
            onConceptSelected(evt);
        });

        // Every quantity change, typed or by the arrows, recomputes the total.
        quantitySpinner.addChangeListener((javax.swing.event.ChangeEvent evt) -> {
            onQuantityChanged(evt);
        });

        taxRateCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"0", "4", "10", "21"}));
        taxRateCombo.addActionListener((java.awt.event.ActionEvent evt) -> {
            onTaxRateChanged(evt);
        });

        unitPriceField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // keyTyped filters each character before it lands. keyReleased then normalizes the text
        // and recomputes the other amount, so price edits update the total.
        unitPriceField.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onUnitPriceKeyReleased(evt);
            }

            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                onUnitPriceKeyTyped(evt);
            }
        });

        totalField.setFont(new java.awt.Font("Lucida Grande", 1, 13)); // NOI18N
        totalField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // Same pair of steps as the price field, but a typed total recomputes the unit price.
        totalField.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onTotalKeyReleased(evt);
            }

            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                onTotalKeyTyped(evt);
            }
        });

        addButton.setText(" ");
        addButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        addButton.addActionListener((java.awt.event.ActionEvent evt) -> {
            onAddClicked(evt);
        });

        deleteButton.setText(" ");
        deleteButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        deleteButton.addActionListener((java.awt.event.ActionEvent evt) -> {
            onDeleteClicked(evt);
        });

        trailingLabel.setText(" ");

        final javax.swing.GroupLayout cardPanelLayout = new javax.swing.GroupLayout(cardPanel);
        cardPanel.setLayout(cardPanelLayout);
        // One row holds unit, concept (the only part that stretches), quantity, rate, unit price,
        // total, the add and delete buttons, and the trailing label.
        cardPanelLayout.setHorizontalGroup(
                cardPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(cardPanelLayout.createSequentialGroup()
                                .addGap(8, 8, 8)
                                .addComponent(unitCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(conceptCombo, 0, 69, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(quantitySpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(taxRateCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(unitPriceField, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(totalField, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(addButton, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(deleteButton, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(trailingLabel)
                                .addContainerGap())
        );
        cardPanelLayout.setVerticalGroup(
                cardPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(cardPanelLayout.createSequentialGroup()
                                .addGap(7, 7, 7)
                                .addGroup(cardPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(conceptCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(quantitySpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(taxRateCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(unitPriceField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(totalField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(unitCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(addButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(deleteButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(trailingLabel))
                                .addGap(6, 6, 6))
        );

        // Hidden after layout, so it takes no room, yet it still holds the unit that toInvoiceLine
        // reads.
        unitCombo.setVisible(false);

        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(cardPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(2, 2, 2))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(cardPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Acts only on real products with an id above zero; the blank first entry and typed text are
     * ignored.
     */
    private void onConceptSelected(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_onConceptSelected

        final Component w = ((JComboBox<?>) evt.getSource());
        if ((w.isShowing() && evt.getStateChange() == ItemEvent.ITEM_STATE_CHANGED) || evt.getStateChange() == ItemEvent.SELECTED) {

            if (conceptCombo.getSelectedItem() instanceof Product) {
                final var product = (Product) conceptCombo.getSelectedItem();
                if (product.productId > 0) {
                    selectUnitById(product.unitTypeId);
                    // Price and total come straight from the product. recalcUnitPrice then
                    // re-derives the price from the total using the rate still selected.
                    // selectTaxRate runs afterwards; while the panel is showing, its action fires
                    // onTaxRateChanged, which derives the price again with the product's rate.
                    unitPriceField.setText("" + product.price);
                    totalField.setText("" + product.total);
                    recalcUnitPrice();
                    selectTaxRate(product.iva);
                }
            }
        }
    }//GEN-LAST:event_onConceptSelected

    /**
     * The unit price stays fixed and the total follows the quantity.
     */
    private void onQuantityChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_onQuantityChanged
        recalcTotal();
    }//GEN-LAST:event_onQuantityChanged

    private void onUnitChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onUnitChanged

    }//GEN-LAST:event_onUnitChanged

    private void onUnitPriceKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onUnitPriceKeyReleased

        new UiHelper().normalizeDecimalText(evt);
        recalcTotal();
    }//GEN-LAST:event_onUnitPriceKeyReleased

    private void onUnitPriceKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onUnitPriceKeyTyped

        new UiHelper().filterNumericKey(evt);
    }//GEN-LAST:event_onUnitPriceKeyTyped

    private void onTotalKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onTotalKeyReleased

        new UiHelper().normalizeDecimalText(evt);
        recalcUnitPrice();
    }//GEN-LAST:event_onTotalKeyReleased

    private void onTotalKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onTotalKeyTyped

        new UiHelper().filterNumericKey(evt);
    }//GEN-LAST:event_onTotalKeyTyped

    /**
     * Returns while the panel is not showing, as during construction. Blanks are filled with "0.0"
     * so recalcUnitPrice has numbers to read. The total is held and the unit price adjusted: a
     * total of 36.30, quantity 3 and a rate moving from 21 to 10 give 12.10 / 1.10 = 11.00000.
     */
    private void onTaxRateChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onTaxRateChanged

        final Component w = ((JComboBox) evt.getSource());
        if (!w.isShowing()) {
            return;
        }
        if (unitPriceField.getText().trim().isEmpty()) {
            unitPriceField.setText("0.0");
        }
        if (totalField.getText().trim().isEmpty()) {
            totalField.setText("0.0");
        }
        recalcUnitPrice();
    }//GEN-LAST:event_onTaxRateChanged

    /**
     * Only saved lines with an id above zero can be deleted. The && runs the delete only after a
     * YES answer, and only a positive count of removed rows hides the panel. Once hidden, the
     * panel drops out of updateTotalLabel's sum, so the refresh right after lowers the total. Any
     * failure, such as a non-numeric name, is printed and leaves the panel in place.
     */
    private void onDeleteClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onDeleteClicked

        try {
            if (getName() != null && Integer.parseInt(getName()) > 0) {

                if (Modal.showConfirm(SplashFrame.mainFrame, String.format(AppConfig.properties.getProperty("DeseaX"), AppConfig.properties.getProperty("Eliminar").toLowerCase()), AppConfig.properties.getProperty("Eliminar")) == JOptionPane.YES_OPTION && new ChargeDao().deleteById("charge", Integer.parseInt(getName())) > 0) {
                    Platform.runLater(() -> {
                    });
                    setVisible(false);
                    updateTotalLabel();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }//GEN-LAST:event_onDeleteClicked

    private void onAddClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onAddClicked

    }//GEN-LAST:event_onAddClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected ButtonAdd addButton;
    protected PanelCustom cardPanel;
    private javax.swing.JComboBox<String> taxRateCombo;
    private javax.swing.JComboBox<Object> conceptCombo;
    protected ButtonDelete deleteButton;
    private javax.swing.JPopupMenu popupMenu;
    private javax.swing.JSpinner quantitySpinner;
    /**
     * Also read by sibling panels in updateTotalLabel, which sum this text.
     */
    protected javax.swing.JTextField totalField;
    private javax.swing.JComboBox<Object> unitCombo;
    private javax.swing.JLabel trailingLabel;
    private javax.swing.JTextField unitPriceField;
    // End of variables declaration//GEN-END:variables
}
