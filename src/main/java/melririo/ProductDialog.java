/*
 * Modal dialog that creates a product or edits an existing one and reports back through showDialog
 * and getProduct. The constructor builds the widgets, fills the tax choices from TaxRepository
 * and, for an existing product, loads its values and stores its id as the component name, with
 * "-1" marking a new one. Price and total are kept in step: typing a price recomputes the total
 * with tax added, while typing a total or picking another tax recomputes the price with tax
 * removed. Saving and deleting go through ProductRepository, then patch its static product array
 * and dispose the dialog, which ends the modal wait in showDialog.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Diálogo para crear o modificar productos.
 */
class ProductDialog extends JDialog {

    /**
     * Value handed back by showDialog: the repository's result from saving or deleting,
     * Integer.MIN_VALUE when deletion is declined, or 0 when the window is closed without either.
     */
    private int result;
    private Product savedProduct = new Product();
    /**
     * Name the product had when the dialog opened; an update uses it to find the product's
     * charges, because the name field may have been edited since.
     */
    private String originalName = "";
    private ButtonDelete deleteButton;
    private ButtonSave saveButton;
    private JComboBox<String> categoryCombo;
    private JComboBox<String> taxCombo;
    private JFormattedTextField totalField;
    private JFormattedTextField priceField;
    private JLabel categoryLabel;
    private JLabel priceLabel;
    private JLabel taxLabel;
    private JLabel totalLabel;
    private JLabel nameLabel;
    private JPanel buttonPanel;
    private JPanel formPanel;
    private JTextField nameField;

    ProductDialog(Frame parent, boolean modal, Product product) {
        super(parent, modal);
        // Must run first, since refreshTexts and the tax setup below write to the components it
        // creates.
        initComponents();
        refreshTexts();
        Modal.setDialogIcon(ProductDialog.this);

        /* Taxes */
        List<String> taxesArray = new ArrayList<>();
        // Only taxes whose percentage is not below zero become choices, stored as text such as
        // "21.0".
        for (int i = 0; i < TaxRepository.taxes.size(); i++) {
            if (!(TaxRepository.taxes.get(i).percentage < 0)) {
                taxesArray.add("" + TaxRepository.taxes.get(i).percentage);
            }
        }

        // Replaces the placeholder items set in initComponents.
        taxCombo.setModel(new javax.swing.DefaultComboBoxModel<>(taxesArray.toArray(new String[]{})));

        if (product != null) {
            setTitle("Modificar Producto");
            // The id travels in the component name; onSave and onDelete parse it back with
            // Integer.parseInt.
            setName("" + product.productId);
            originalName = product.name;

            nameField.setText(product.name);
            priceField.setText("" + product.price);
            // This selection fires item events, but onTaxChanged ignores them while the combo is
            // not showing, so the stored price is not recomputed from the total during
            // construction.
            selectTax(product.iva);
            totalField.setText("" + product.total);
        } else {
            setTitle("Nuevo Producto");
            setName("-1");
            // A new product has nothing to delete yet.
            deleteButton.setVisible(false);
        }
    }

    public void refreshTexts() {
        // Currency suffix appended to the price and total labels, built from the current user's
        // currency through UiHelper's translation.
        String currency = " (" + new UiHelper().getTranslation(AppConfig.currentUser.currency) + ")";

        nameLabel.setText("Nombre del Producto");
        categoryLabel.setText("Categoría");
        saveButton.setText(AppConfig.properties.getProperty("Guardar"));
        deleteButton.setText(AppConfig.properties.getProperty("Eliminar"));
        priceLabel.setText(AppConfig.properties.getProperty("Precio") + currency);
        taxLabel.setText(AppConfig.properties.getProperty("IVA", "IVA"));
        totalLabel.setText(AppConfig.properties.getProperty("Total", "Total") + currency);
    }

    /**
     * Picks the entry whose parsed value equals the product's tax, comparing numbers so "21,0" and
     * "21.0" both match 21.0. With no match, the value is added as a new entry and selected: a tax
     * of 7.5 with only "21.0" and "10.0" listed adds "7.5".
     */
    private void selectTax(double itemTax) {
        boolean itemFound = false;

        for (int i = 0; i < taxCombo.getItemCount(); i++) {
            try {
                double comboTax = Double.parseDouble(taxCombo.getItemAt(i).replaceAll(",", "."));

                if (comboTax == itemTax) {
                    taxCombo.setSelectedIndex(i);
                    // Setting i to the count stops the loop after the first match.
                    i = taxCombo.getItemCount();
                    itemFound = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (!itemFound) {
            taxCombo.addItem("" + itemTax);
            taxCombo.setSelectedItem("" + itemTax);
        }
    }

    /**
     * setVisible blocks because the dialog is made modal, so result is read only after save,
     * delete or closing has disposed the window.
     */
    protected int showDialog() {
        setModal(true);
        setVisible(true);
        return result;
    }

    /**
     * The product saved by onSave, with its id (the generated one on insert); id 0 when nothing
     * was saved.
     */
    protected Product getProduct() {
        return savedProduct;
    }

    /**
     * A blank price is written back into the field as "0" before parsing, and commas become dots.
     * Either parse can throw NumberFormatException, for example on an empty total, which onSave
     * catches and reports against the total field. The category combo is never read.
     */
    protected Product buildProduct() {
        priceField.setText((priceField.getText().trim().isEmpty()) ? "0" : priceField.getText().trim());
        Product product = new Product();
        product.name = nameField.getText().trim();
        product.price = Double.parseDouble(priceField.getText().trim().replaceAll(",", "."));
        product.iva = getSelectedTax();
        product.total = Double.parseDouble(totalField.getText().trim().replaceAll(",", "."));
        return product;
    }

    /**
     * Returns the selected percentage, e.g. "10,5" gives 10.5. With no selection or an unparsable
     * entry the exception is printed and 0 is returned, which the price and total calculations
     * treat as no tax.
     */
    private double getSelectedTax() {
        double taxValue = 0;

        try {
            String selectedItem = (String) taxCombo.getSelectedItem();

            if (selectedItem.contains(",")) {
                selectedItem = selectedItem.replace(",", ".");
            }

            taxValue = Double.parseDouble(selectedItem);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return taxValue;
    }

    /**
     * A showConfirm result of 0 deletes the product through ProductRepository and removes it from
     * the static cache only when the reported result is positive; the outcome is then shown to the
     * user. Declining stores Integer.MIN_VALUE in result.
     */
    private void confirmDelete(final int productId, final Component parent) {
        try {
            if (Modal.showConfirm(parent, String.format(AppConfig.properties.getProperty("DeseaX"), AppConfig.properties.getProperty("Eliminar").toLowerCase()), AppConfig.properties.getProperty("Eliminar")) == 0) {
                ProductRepository repository = new ProductRepository();
                result = repository.deleteProduct(productId);
                if (result > 0) {
                    ProductRepository.removeCached(productId);
                }
                Modal.showResultMessage(parent, Modal.Type.DELETE, result);
            } else {
                result = Integer.MIN_VALUE;
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Derives the net price by taking the selected tax out of the total: total "121,00" with tax
     * 21 gives 121 / ((21 + 100) / 100) = 100, formatted to five decimals. An empty, zero or
     * unparsable total writes "0.0" instead.
     */
    private void computePrice() {
        String total = totalField.getText().trim();

        if (total.isEmpty()) {
            priceField.setText("0.0");
        } else {
            int quantity = 1;
            double price = 0;

            try {
                price = Double.parseDouble(total.replaceAll(",", "."));
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (quantity == 0 || price == 0) {
                    priceField.setText("0.0");
                } else {
                    double tax = getSelectedTax();
                    if (tax == 0) {
                        priceField.setText("" + new UiHelper().formatDecimal(price / quantity, 5));
                    } else {
                        priceField.setText("" + new UiHelper().formatDecimal((price / quantity) / ((tax + 100) / 100), 5));
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        formPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        priceLabel = new JLabel();
        taxLabel = new JLabel();
        priceField = new JFormattedTextField();
        totalField = new JFormattedTextField();
        totalLabel = new JLabel();
        categoryLabel = new JLabel();
        categoryCombo = new JComboBox<>();
        taxCombo = new JComboBox<>();
        buttonPanel = new JPanel();
        saveButton = new ButtonSave();
        deleteButton = new ButtonDelete();

        // Closing from the window frame leaves result unchanged, so showDialog returns 0 if
        // nothing was saved or deleted.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);

        nameLabel.setText("jLabel2");

        priceLabel.setText("jLabel3");

        taxLabel.setText("jLabel4");

        // Both numeric fields use a "#0.00" formatter and start as "0,00"; every parse in this
        // class turns commas into dots before calling Double.parseDouble.
        priceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        priceField.setText("0,00");
        priceField.setMinimumSize(new Dimension(50, 26));
        // keyTyped filters characters before they reach the field, and keyReleased recomputes the
        // total from the text once it has been updated.
        priceField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                recalcTotal(evt);
            }

            public void keyTyped(KeyEvent evt) {
                filterPriceKey(evt);
            }
        });

        totalField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        totalField.setText("0,00");
        totalField.setMinimumSize(new Dimension(50, 26));
        // Mirror of the price field: edits here recompute the price backwards from the total.
        totalField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                recalcPrice(evt);
            }

            public void keyTyped(KeyEvent evt) {
                filterTotalKey(evt);
            }
        });

        totalLabel.setText("jLabel3");

        categoryLabel.setText("jLabel1");

        categoryCombo.setEditable(true);

        taxCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        // A tax change keeps the total fixed and recomputes the price, not the other way round.
        taxCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onTaxChanged(evt);
            }
        });

        GroupLayout formPanelLayout = new GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);
        formPanelLayout.setHorizontalGroup(
                formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(formPanelLayout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(formPanelLayout.createSequentialGroup()
                                                .addComponent(categoryLabel)
                                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGroup(GroupLayout.Alignment.TRAILING, formPanelLayout.createSequentialGroup()
                                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addComponent(categoryCombo, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addGroup(GroupLayout.Alignment.LEADING, formPanelLayout.createSequentialGroup()
                                                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addGroup(formPanelLayout.createSequentialGroup()
                                                                                .addComponent(priceLabel)
                                                                                .addGap(0, 0, Short.MAX_VALUE))
                                                                        .addComponent(priceField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addComponent(taxLabel)
                                                                        .addComponent(taxCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addComponent(totalLabel)
                                                                        .addComponent(totalField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                                        .addGroup(GroupLayout.Alignment.LEADING, formPanelLayout.createSequentialGroup()
                                                                .addComponent(nameLabel)
                                                                .addGap(0, 0, Short.MAX_VALUE))
                                                        .addComponent(nameField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE))
                                                .addGap(20, 20, 20)))));
        formPanelLayout.setVerticalGroup(
                formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(formPanelLayout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(nameLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(categoryLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(categoryCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(priceLabel)
                                        .addComponent(taxLabel)
                                        .addComponent(totalLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(priceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(totalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(taxCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap()));

        // The category row stays in the layout but is hidden; its value never reaches the saved
        // product.
        categoryLabel.setVisible(false);
        categoryCombo.setVisible(false);

        getContentPane().add(formPanel, BorderLayout.CENTER);

        saveButton.setText("buttonSave1");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSave(evt);
            }
        });

        deleteButton.setText("buttonDelete1");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDelete(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 75, Short.MAX_VALUE)
                                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(20, 20, 20)));
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(19, 19, 19)));

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Sizes the dialog to the preferred sizes of the placeholder texts; refreshTexts replaces
        // those texts after this call.
        pack();
    }// </editor-fold>

    /**
     * Runs on keyTyped, so UiHelper can filter the character before the field receives it.
     */
    private void filterPriceKey(KeyEvent evt) {
        new UiHelper().filterNumericKey(evt);
    }

    /**
     * Normalizes the typed text through UiHelper, then adds the selected tax to the price: price
     * 100 with tax 21 gives 100 * (121 / 100) = 121, formatted to two decimals. An empty, zero or
     * unparsable price writes "0.0" to the total.
     */
    private void recalcTotal(KeyEvent evt) {
        new UiHelper().normalizeDecimalText(evt);
        String price = priceField.getText().trim();

        if (price.isEmpty()) {
            totalField.setText("0.0");
        } else {
            int quantity = 1;
            double priceNum = 0;

            try {
                priceNum = Double.parseDouble(price.replaceAll(",", "."));
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (quantity == 0 || priceNum == 0) {
                    totalField.setText("0.0");
                } else {
                    double tax = getSelectedTax();

                    if (tax == 0) {
                        totalField.setText("" + new UiHelper().formatDecimal(quantity * priceNum, 2));
                    } else {
                        totalField.setText("" + new UiHelper().formatDecimal((quantity * priceNum) * ((tax + 100) / 100), 2));
                    }
                }
            }
        }
    }

    /**
     * The total-side counterpart of recalcTotal: it normalizes the text, then leaves the backward
     * calculation to computePrice.
     */
    private void recalcPrice(KeyEvent evt) {
        new UiHelper().normalizeDecimalText(evt);
        computePrice();
    }

    private void filterTotalKey(KeyEvent evt) {
        new UiHelper().filterNumericKey(evt);
    }

    /**
     * Steps run in order: a name is required, the numbers must parse, the name must pass the
     * duplicate check, and only then does the product get updated or inserted. Each failed check
     * shows a message, moves focus to the offending field and keeps the dialog open.
     */
    private void onSave(ActionEvent evt) {
        if (nameField.getText().trim().isEmpty()) {
            Modal.showMessage(ProductDialog.this, String.format(AppConfig.properties.getProperty("IntroduzcaUnX"), AppConfig.properties.getProperty("Nombre")), JOptionPane.ERROR_MESSAGE);
            nameField.grabFocus();
        } else {
            Product product;
            try {
                product = buildProduct();
            } catch (NumberFormatException ex) {
                Modal.showMessage(ProductDialog.this, String.format(AppConfig.properties.getProperty("IntroduzcaUnX"), AppConfig.properties.getProperty("Total", "Total")), JOptionPane.ERROR_MESSAGE);
                totalField.grabFocus();
                return;
            }
            // The constructor set this name to the edited product's id, or to "-1" for a new
            // product.
            int productId = Integer.parseInt(getName());

            // The dialog's own id goes to the duplicate check along with the trimmed name.
            if (new ProductRepository().productNameExists(product.name, productId)) {
                Modal.showMessage(ProductDialog.this, AppConfig.properties.getProperty("Producto.YaExiste", "El producto ya existe."), JOptionPane.WARNING_MESSAGE);
                nameField.grabFocus();
                return;
            }

            Modal.Type type;

            if (productId > 0) {
                product.productId = productId;
                // Charges are handled with the pre-edit name before the product row itself is
                // updated.
                updateCharges(originalName, product);
                result = new ProductRepository().updateProduct(product);
                type = Modal.Type.UPDATE;
            } else {
                result = new ProductRepository().insertProduct(product);
                // The insert's return value becomes the new product's id, so the cache block below
                // runs only when that id is positive.
                product.productId = result;
                type = Modal.Type.CREATE;
            }

            // The in-memory product array follows the table only when the repository reports a
            // positive result: the edited product replaces its entry, a new one is appended.
            if (result > 0) {
                ProductRepository.removeCached(product.productId);
                // Arrays.copyOf grows the array by one slot, which starts as null and is filled
                // with the saved product on the next line.
                ProductRepository.products = Arrays.copyOf(ProductRepository.products, ProductRepository.products.length + 1);
                ProductRepository.products[ProductRepository.products.length - 1] = product;
                savedProduct = product;
            }

            Modal.showResultMessage(ProductDialog.this, type, result);
            // Disposes the window that holds the clicked button whatever the result, which ends
            // the modal wait in showDialog.
            SwingUtilities.getWindowAncestor(((JButton) evt.getSource())).dispose();
        }
    }

    /**
     * Acts only when at least one charge is recorded under the old name. On Yes, ChargeDao updates
     * those charges from the new product; No or closing the prompt leaves them untouched, and the
     * product update goes ahead either way.
     */
    private void updateCharges(String oldName, Product newProduct) {
        ChargeDao chargeDao = new ChargeDao();
        int chargeCount = chargeDao.countByName(oldName);

        if (chargeCount <= 0) {
            return;
        }

        int dialogResult = JOptionPane.showConfirmDialog(
                ProductDialog.this,
                String.format(
                        AppConfig.properties.getProperty("Producto.ActualizarCargos", "Existen %s cargos asociados a este producto. ¿Desea actualizarlos?"),
                        chargeCount
                ),
                AppConfig.properties.getProperty("Producto", "Producto"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE
        );

        if (dialogResult == JOptionPane.YES_OPTION) {
            chargeDao.updateByName(oldName, newProduct);
        }
    }

    private void onDelete(ActionEvent evt) {
        // New products carry id -1, so only a stored product reaches the confirmation; the dialog
        // is disposed in every case, confirmed or not.
        if (Integer.parseInt(getName()) > 0) {
            confirmDelete(Integer.parseInt(getName()), ProductDialog.this);
        }

        SwingUtilities.getWindowAncestor(((JButton) evt.getSource())).dispose();
    }

    private void onTaxChanged(ItemEvent evt) {
        // Skips selections made before the dialog is showing, such as the one made in the
        // constructor.
        if (taxCombo.isShowing()) {
            // Each change also fires a DESELECTED event for the old entry; only the SELECTED one
            // recomputes, so with total 110 and a switch to tax 10 the price becomes 100 once.
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                computePrice();
            }
        }
    }

}
