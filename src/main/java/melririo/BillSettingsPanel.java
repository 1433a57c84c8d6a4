/*
 * Builds a tabbed settings screen for account and fiscal data, tax rates, document series, invoice
 * appearance (logo, background, currency), outgoing email and SMS credentials. The constructor
 * builds the widget tree with initComponents, fills labels and forms from the shared AppConfig
 * state, renders a sample invoice PDF into the preview and starts a worker thread that loads the
 * series table, currencies and stored images. The account, email and SMS tabs reload their data
 * from ancestor listeners each time they are shown. Save handlers write through repository and DAO
 * classes and, on success, copy the result back into AppConfig.session, AppConfig.currentUser or
 * AppConfig.emailConfig, which the other methods read. Longer actions run on a worker thread
 * started through Modal.runWithButtonsDisabled, disable the main frame, and re-enable it in a
 * finally block.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import org.json.JSONObject;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Panel de configuración de la cuenta del usuario mediante pestañas (Cuenta, Factura, Correo Electrónico, SMS).
 */
class BillSettingsPanel extends JPanel {

    /**
     * Index into invoicePreview's children used by the font size, color, accept and paste handlers
     * to pick the label they change; it starts at -1, so those handlers expect it to be set to a
     * real child index first.
     */
    private int selectedComponentIndex = -1;
    Map<String, Integer> columnWidthCache;
    /**
     * Label whose style pasteLabelStyle copies onto the selected preview child: its size when the
     * target is the logo, its font and foreground otherwise. acceptButtonActionPerformed sets its
     * foreground and then resets it to null, after which pasteLabelStyle does nothing.
     */
    private JLabel copiedLogoLabel;
    ImageIcon arrowLeftIcon = new ImageIcon(getClass().getResource("/icons/arrow_left.png"));
    ImageIcon arrowRightIcon = new ImageIcon(getClass().getResource("/icons/arrow_right.png"));
    /**
     * Maps the "items_*" keys to the five column panels; the LinkedHashMap keeps the order
     * concept, quantity, VAT, price, total for any iteration over it.
     */
    Map<String, Component> itemColumnPanels;
    private boolean moving = false;
    private Point dragStart = null;
    private boolean resizing = false;
    private Point pressPoint = null;
    private Point lastPoint = null;
    private boolean dragged = false;
    private Point dragOffset = null;
    private JLabel hoveredLabel = null;
    /**
     * Viewer for the generated preview PDF, created on the first successful refreshPdfPreview and
     * placed in previewHost's center; later calls reload the file into the existing viewer instead
     * of adding a second one.
     */
    private PanelViewPDFv2 pdfPreview;

    /**
     * The steps run in a fixed order: initComponents must come first because every later line
     * reads the fields it creates, and applyLabels must set the country and phone prefix models
     * before loadCompanyFields (which it calls at its end) selects items in them.
     */
    BillSettingsPanel(MenuItemCustom.TypeMenu type) {
        initComponents();
        // String concatenation stores the menu type's toString text as this panel's Swing
        // component name.
        this.setName(type + "");
        itemColumnPanels = new LinkedHashMap<String, Component>();
        itemColumnPanels.put("items_concepto", conceptPanel);
        itemColumnPanels.put("items_cantidad", quantityColumnPanel);
        itemColumnPanels.put("items_iva", vatPanel);
        itemColumnPanels.put("items_precio_unitario", pricePanel);
        itemColumnPanels.put("items_saldo", totalPanel);

        columnWidthCache = new LinkedHashMap<String, Integer>();

        // These run on the constructing thread: the sample PDF is written and shown first, then
        // texts, combo models and the company form are filled, then the email fields are copied
        // from AppConfig.emailConfig.
        refreshPdfPreview();
        applyLabels();
        loadEmailFields();

        ((JTextComponent) taxRateCombo.getEditor().getEditorComponent()).addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Runs for each character typed into the tax combo's editor; filterNumericKey
                // decides what reaches the text, and addTaxButtonActionPerformed later parses that
                // text, accepting a comma as decimal mark.
                new UiHelper().filterNumericKey(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // After each key release the editor text is passed to normalizeDecimalText; a new
                // UiHelper is created for every event, so it carries no state between keys.
                new UiHelper().normalizeDecimalText(e);
            }
        });
        // The checkbox and the global AppConfig.enabled flag both start from
        // currentUser.showSymbol; showSymbolCheckBoxActionPerformed keeps the three values in step
        // afterwards.
        showSymbolCheckBox.setSelected(AppConfig.currentUser.showSymbol);
        AppConfig.enabled = AppConfig.currentUser.showSymbol;
        // Both remove buttons start hidden; the worker thread below shows each one only when the
        // matching stored image exists, and the upload and delete handlers toggle them later.
        logoCloseButton.setVisible(false);
        templateCloseButton.setVisible(false);
        // Loads the series table, the currency list and the stored images on a separate thread so
        // the constructor returns without waiting for them. One try block covers all steps, so an
        // exception in loadDocumentTable also skips the currencies and images; it is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadDocumentTable();
                    loadCurrencies();

                    if (AppConfig.currentUser.logoImage != null) {
                        // The logo is scaled to 90x90, the size of logoImageLabel's
                        // AbsoluteConstraints box in logoLayer.
                        BufferedImage img = new UiHelper().resizeImage(AppConfig.currentUser.logoImage, new Dimension(90, 90));
                        logoImageLabel.setIcon(new ImageIcon(img));
                        logoCloseButton.setVisible(true);
                    }
                    if (AppConfig.currentUser.backgroundImage != null) {
                        BufferedImage img = AppConfig.currentUser.backgroundImage;
                        // invoicePreview receives the full-size background, while the side
                        // thumbnail is scaled to 150x200, the box given to templateImageLabel in
                        // templateLayer.
                        invoicePreview.image = new ImageIcon(AppConfig.currentUser.backgroundImage);
                        templateImageLabel.setIcon(new ImageIcon(new UiHelper().resizeImage(img, new Dimension(150, 200))));
                        invoicePreview.repaint();
                        templateCloseButton.setVisible(true);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, "load-img-factura").start();


        // The number is turned into text because decimalsCombo holds the Strings "2", "3" and "4";
        // for a non-editable JComboBox a value not in the list, such as 5, leaves the current
        // selection as it is.
        decimalsCombo.setSelectedItem(String.valueOf(AppConfig.currentUser.decimalPlaces));
        // accountEmailField is disabled in initComponents, so it only displays the login name
        // taken from AppConfig.userName.
        accountEmailField.setText(AppConfig.userName);
        invoicePreviewPanel.revalidate();
        invoicePreviewPanel.repaint();
        invoicePreviewPanel.updateUI();

        // The five header labels each get a hover cursor and a click handler that shifts their
        // parent panel one place left or right inside invoicePreviewPanel.
        Component colums[] = {conceptColumn, quantityColumn, priceColumn, vatColumn, totalColumn};

        for (int i = 0; i < colums.length; i++) {
            colums[i].addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    // The outer 13 pixels on each side act as move handles. For a 63-pixel header,
                    // x from 14 to 50 gives the default cursor, while x up to 13 or above 50 shows
                    // the hand cursor.
                    if (e.getX() > 13 && e.getX() <= e.getComponent().getWidth() - 13) {
                        e.getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    } else {
                        e.getComponent().setCursor(new Cursor(Cursor.HAND_CURSOR));
                    }
                }
            });
            // Clicking the left or right edge moves the column one position in that direction
            colums[i].addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // The new position starts from the current z-order index of the clicked
                    // header's parent panel. Example: a panel at index 2 clicked on its left edge
                    // moves to 1; one at index 0 would give -1 and is clamped to 0; a right-edge
                    // click on the last panel stays at count - 1. A click in the middle band
                    // leaves the index unchanged.
                    int index = invoicePreviewPanel.getComponentZOrder(e.getComponent().getParent());
                    if (e.getX() <= 13) {
                        index--;
                        if (index <= 0) {
                            index = 0;
                        }
                    } else if (e.getX() > e.getComponent().getWidth() - 13) {
                        index++;
                        if (index > invoicePreviewPanel.getComponentCount() - 1) {
                            index = invoicePreviewPanel.getComponentCount() - 1;
                        }
                    }
                    // Container.add with a component that is already a child removes it first and
                    // then inserts it at the given index, so the panel is moved rather than
                    // duplicated.
                    invoicePreviewPanel.add(e.getComponent().getParent(), index);
                    invoicePreviewPanel.revalidate();
                    invoicePreviewPanel.repaint();
                }
            });
        }
    }

    /**
     * Builds a sample invoice with a fixed recipient and five lines, writes it with
     * InvoicePdfWriter using AppConfig.session, then shows or reloads it in previewHost. It is
     * called again after currency, logo and background changes. Any exception is printed and the
     * previous preview stays on screen.
     */
    private void refreshPdfPreview() {
        try {
            // tempDir is concatenated without a separator here, so it has to end with one for the
            // file to land inside that folder; every call overwrites the same preview.pdf.
            File outputFile = new File(AppConfig.tempDir + "preview.pdf");

            // Client id 0 and the translated "Sin asignar" label, followed by fixed sample values
            // for every field the preview shows.
            Client recipient = new Client(0, AppConfig.properties.getProperty("SinAsignar", "Sin asignar"));
            recipient.firstName = "Carlos";
            recipient.lastName = "Ruiz";
            recipient.fullName = "Carlos Ruiz";
            recipient.documentNumber = "12345678A";
            recipient.countryCode = "ECU";
            recipient.status = "Los R\u00edos";
            recipient.city = "Babahoyo";
            recipient.address = "C/ Ejemplo 10";

            // Fixed number 2606, format "FAC" with id 1, and the current time as issue date; total
            // starts at 0 and is summed from the lines below.
            Invoice invoice = new Invoice();
            invoice.issueDate = new Timestamp(new java.util.Date().getTime());
            invoice.invoiceNumber = 2606;
            invoice.clientId = 0;
            invoice.formatName = "FAC";
            invoice.formatId = 1;
            invoice.total = 0.0;

            List<InvoiceLine> lines = new ArrayList<InvoiceLine>();
            // Line i has quantity 1, VAT 21 and gross total 2.95 + i, so the five totals are 2.95,
            // 3.95, 4.95, 5.95 and 6.95, and invoice.total ends at 24.75.
            for (int i = 0; i < 5; i++) {
                InvoiceLine line = new InvoiceLine();
                line.name = String.format("Producto %s", i + 1);
                line.quantity = 1;
                line.vat = 21.0;
                line.total = 2.95 + i;
                // The net price is the gross total divided by 1 + VAT/100, so price times 1.21
                // gives the total back. Example: 2.95 / 1.21 ≈ 2.438 for the first line and 6.95 /
                // 1.21 ≈ 5.744 for the last.
                line.price = line.total / ((line.vat + 100.0) / 100.0);
                lines.add(line);
                invoice.total += line.total;
            }

            InvoicePdfWriter writer = new InvoicePdfWriter(AppConfig.session, invoice, recipient, lines);
            writer.write(outputFile);

            // The first successful call creates the viewer, adds it to previewHost's center and
            // initializes it; revalidate and repaint make the new child appear right away.
            if (pdfPreview == null) {
                pdfPreview = new PanelViewPDFv2(outputFile);
                previewHost.add(pdfPreview, BorderLayout.CENTER);
                previewHost.revalidate();
                previewHost.repaint();
                pdfPreview.initView();

            } else {
                ((PanelViewPDFv2) previewHost.getComponent(0)).loadPdf(outputFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the series table and adds one row per series from InvoiceRepository.getSeries. It
     * runs on the constructor's worker thread and again after a series is added or deleted; a null
     * or empty list leaves the table empty.
     */
    private void loadDocumentTable() {
        List<InvoiceType> invoiceTypes = new InvoiceRepository().getSeries();

        DefaultTableModel documentModel = (DefaultTableModel) documentTable.getModel();
        new TableFunction(documentTable).clearRows();
        if (invoiceTypes == null || invoiceTypes.isEmpty()) {
            return;
        }

        // Red centered HTML text placed in column 4 only for rows whose flag in column 5 is false;
        // documentTableMousePressed deletes on a column 4 click only for those same rows, so both
        // checks must stay in agreement.
        String delete = "<html><p style='color: #cc0033;text-align: center; width: 78px;'>"
                + AppConfig.properties.getProperty("Eliminar", "Eliminar") + "</p></html>";
        int now = 0;

        while (now < invoiceTypes.size()) {
            InvoiceType invoiceType = invoiceTypes.get(now);

            // Column 0 is the hidden id, column 1 the type translated with the key "Factura.Tipo."
            // + type (falling back to the raw type), column 2 the fallback label or "", column 3
            // the order plus one so a stored 0 shows as 1, column 4 the delete text and column 5
            // the hidden flag.
            documentModel.addRow(new Object[]{invoiceType.id,
                AppConfig.properties.getProperty("Factura.Tipo." + invoiceType.type, invoiceType.type), invoiceType.fallbackLabel == null ? "" : invoiceType.fallbackLabel, invoiceType.order + 1, invoiceType.enabled ? "" : delete, invoiceType.enabled});

            now++;
        }
    }

    /**
     * Replaces the currency combo model with the values of AppConfig.currencies, in the map's
     * iteration order, then selects the entry whose value equals currentUser.currency. When none
     * matches, the first entry stays selected, because a DefaultComboBoxModel built from a
     * non-empty array starts on its first item.
     */
    private void loadCurrencies() {
        List<AltSelectOption> list = new ArrayList<AltSelectOption>(AppConfig.currencies.values());
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>(list.toArray());
        currencyCombo.setModel(model);
        int n = currencyCombo.getItemCount();
        for (int i = 0; i < n; i++) {
            AltSelectOption option = (AltSelectOption) currencyCombo.getItemAt(i);
            if (option.value.equals(AppConfig.currentUser.currency)) {
                currencyCombo.setSelectedIndex(i);
                i = n;// Simular break
            }
        }

        currencyCombo.revalidate();
    }

    /**
     * Sets every visible text from AppConfig.properties with Spanish defaults, replaces the
     * country and phone prefix models, adds the hint to the tax editor and finally fills the
     * company form. The model replacement must come before loadCompanyFields, which selects items
     * inside those models.
     */
    protected void applyLabels() {
        // Column indexes follow the six-column model built in initComponents; columns 0 and 5 have
        // zero width, so only 1 to 4 get visible headers.
        documentTable.getColumnModel().getColumn(1).setHeaderValue("Tipo de documento");
        documentTable.getColumnModel().getColumn(2).setHeaderValue("Formato");
        documentTable.getColumnModel().getColumn(3).setHeaderValue("Numero");
        documentTable.getColumnModel().getColumn(4).setHeaderValue("");

        seriesLabel.setText(AppConfig.properties.getProperty("Factura.SeriesDeDocumento", "Series de documentos"));

        accountTitleLabel.setText(AppConfig.properties.getProperty("Cuenta", "Cuenta"));
        saveAccountButton.setText(AppConfig.properties.getProperty("Guardar", "Guardar"));

        fiscalTitleLabel.setText(AppConfig.properties.getProperty("DatosFiscales", "Datos fiscales"));
        saveFiscalButton.setText(AppConfig.properties.getProperty("Guardar", "Guardar"));

        taxTitleLabel.setText(AppConfig.properties.getProperty("Impuestos", "Impuestos"));

        // Tab indexes 0 to 3 follow the addTab order in initComponents (account, invoice, email,
        // SMS); the "tab1", "tab3" and "tab4" titles given there are replaced here.
        mainTabs.setTitleAt(0, AppConfig.properties.getProperty("Cuenta", "Cuenta"));
        mainTabs.setTitleAt(1, AppConfig.properties.getProperty("Factura", "Factura"));
        mainTabs.setTitleAt(2, AppConfig.properties.getProperty("CorreoElectronico", "Correo electrónico"));
        mainTabs.setTitleAt(3, AppConfig.properties.getProperty("SMS", "SMS"));

        appearanceTabs.setTitleAt(0, AppConfig.properties.getProperty("Apariencia", "Aperiencia"));

        // requiredLabelFormat marks the company name and document number labels; these are the two
        // fields saveFiscalButtonActionPerformed refuses to save empty.
        companyNameLabel.setText(String.format(UiTheme.requiredLabelFormat, AppConfig.properties.getProperty("NombreDeLaEmpresa", "Nombre de la empresa")));
        responsibleLabel.setText(AppConfig.properties.getProperty("Responsable", "Responsable"));
        accountEmailLabel.setText(AppConfig.properties.getProperty("CorreoElectronico", "Correo electronico"));
        documentNumberLabel.setText(String.format(UiTheme.requiredLabelFormat, AppConfig.properties.getProperty("NDocumento", "Nº Documento")));
        phoneLabel.setText(AppConfig.properties.getProperty("Telefono", "Teléfono"));
        addressLabel.setText(AppConfig.properties.getProperty("Direccion", "Dirección"));
        cityLabel.setText(AppConfig.properties.getProperty("Ciudad", "Ciudad"));
        postalCodeLabel.setText(AppConfig.properties.getProperty("CodigoPostal", "Código postal"));
        provinceLabel.setText(AppConfig.properties.getProperty("Provincia", "Provincia"));
        countryLabel.setText(AppConfig.properties.getProperty("Pais", "País"));

        // The country items must be LabelOption objects, because reloadProvinces and
        // readCompanyForm cast the selected item to that type and read its code.
        countryCombo.setModel(new DefaultComboBoxModel<>(AppConfig.typeArray));

        // Phone prefix items must be SelectOption objects, since readCompanyForm casts the
        // selection and stores its value as isoPrefix.
        phonePrefixCombo.setModel(new DefaultComboBoxModel<>(new StateCache().listCountries().toArray()));
        addTaxButton.setText(AppConfig.properties.getProperty("Aniadir", "Añadir"));
        addDocumentSeriesButton.setText(AppConfig.properties.getProperty("Aniadir", "Añadir"));
        deleteTaxButton.setText(AppConfig.properties.getProperty("Eliminar", "Eliminar"));
        saveTemplateButton.setText(AppConfig.properties.getProperty("Guardar", "Guardar"));
        showSymbolCheckBox.setText(AppConfig.properties.getProperty("MostrarSimbolo", "Mostrar simbolo"));
        // Places hint text at 0.65 alpha in the tax combo's editor, which is the field
        // addTaxButtonActionPerformed reads.
        new TextPrompt("  " + AppConfig.properties.getProperty("Aniadir", "Añadir"),
                (JTextComponent) taxRateCombo.getEditor().getEditorComponent()).setAlpha(0.65f);

        fontSizeLabel.setText(AppConfig.properties.getProperty("Property.Font.Size", "Tamaño de la letra"));
        fontColorLabel.setText(AppConfig.properties.getProperty("Property.Font.Color", "Color de la letra"));
        acceptButton.setText(AppConfig.properties.getProperty("Aceptar", "Aceptar"));
        cancelButton.setText(AppConfig.properties.getProperty("Cancelar", "Cancelar"));

        emailLabel.setText(AppConfig.properties.getProperty("CorreoElectronico", "Correo electrónico"));
        passwordLabel.setText(AppConfig.properties.getProperty("Login.pass", "Contraseña"));
        incomingLabel.setText(AppConfig.properties.getProperty("Mail.Entrante", "Entrante"));
        outgoingLabel.setText(AppConfig.properties.getProperty("Mail.Saliente", "Saliente"));
        protocolLabel.setText(AppConfig.properties.getProperty("Mail.Protocolo", "Protocolo"));
        portLabel.setText(AppConfig.properties.getProperty("Mail.Puerto", "Puerto"));
        securityLabel.setText(AppConfig.properties.getProperty("Mail.Seguridad", "Seguridad"));
        serverLabel.setText(AppConfig.properties.getProperty("Mail.Servidor", "Servidor"));
        saveEmailConfigButton.setText(AppConfig.properties.getProperty("Guardar", "Guardar"));

        subjectLabel.setText(AppConfig.properties.getProperty("Mail.Asunto", "Asunto"));
        saveSignatureButton.setText(AppConfig.properties.getProperty("Guardar", "Guardar"));
        templateTitleLabel.setText(AppConfig.properties.getProperty("Plantilla", "Plantilla"));
        senderLabel.setText("Remitente");
        userLabel.setText("Usuario");
        senderPasswordLabel.setText("Contraseña");
        saveMessagingButton.setText(AppConfig.properties.getProperty("Guardar", "Guardar"));

        // Called last so the country and phone prefix models set above exist before the stored
        // session values are selected in them.
        loadCompanyFields();
    }

    /**
     * Copies AppConfig.emailConfig into the email tab; ports are shown as text. The protocol and
     * security combos are not editable, so a stored value that is not one of their items
     * (IMAP/POP, " "/SSL/TLS) leaves the previous selection.
     */
    private void loadEmailFields() {
        emailField.setText(AppConfig.emailConfig.username);
        passwordField.setText(AppConfig.emailConfig.password);
        incomingServerField.setText(AppConfig.emailConfig.getIncomingHost());
        incomingPortField.setText(String.valueOf(AppConfig.emailConfig.getIncomingPort()));
        incomingProtocolCombo.setSelectedItem(AppConfig.emailConfig.getIncomingProtocol());
        incomingSecurityCombo.setSelectedItem(AppConfig.emailConfig.getIncomingSecurity());

        outgoingServerField.setText(AppConfig.emailConfig.getOutgoingHost());
        outgoingPortField.setText(String.valueOf(AppConfig.emailConfig.getOutgoingPort()));
        outgoingSecurityCombo.setSelectedItem(AppConfig.emailConfig.getOutgoingSecurity());
    }

    /**
     * Detects the provider from the typed address, writes the detected servers, ports and security
     * back into the form, overwriting anything typed there, and returns that detected config with
     * the username and password attached. The sync handler uses it; the plain save uses
     * buildEmailConfig instead.
     */
    private EntityEmailConfig readEmailForm() {
        EntityEmailConfig config = new MailProviderDetector().detect(emailField.getText().trim());
        incomingProtocolCombo.setSelectedItem(config.getIncomingProtocol());
        incomingServerField.setText(config.getIncomingHost());
        incomingPortField.setText("" + config.getIncomingPort());
        incomingSecurityCombo.setSelectedItem(config.getIncomingSecurity());
        outgoingServerField.setText(config.getOutgoingHost());
        outgoingPortField.setText("" + config.getOutgoingPort());
        outgoingSecurityCombo.setSelectedItem(config.getOutgoingSecurity());
        config.username = emailField.getText().trim();
        // getPassword returns a char array, which is turned into a String for the entity.
        config.password = new String(passwordField.getPassword());
        return config;
    }

    /**
     * Uses the detected provider settings unless detection reports that manual setup is needed;
     * only then are the typed servers, ports (as trimmed text) and security choices used under the
     * name "Manual" with MANUAL authentication. In the detected case the server fields on screen
     * are ignored.
     */
    private EntityEmailConfig buildEmailConfig() {
        EntityEmailConfig config = new MailProviderDetector().detect(emailField.getText().trim());
        if (config.needsManualSetup()) {
            config = new EntityEmailConfig(
                    "Manual",
                    new EntityEmailConfig.MailServerConfig(incomingServerField.getText().trim(), incomingPortField.getText().trim(), incomingSecurityCombo.getSelectedItem().toString()),
                    new EntityEmailConfig.MailServerConfig(outgoingServerField.getText().trim(), outgoingPortField.getText().trim(), outgoingSecurityCombo.getSelectedItem().toString()),
                    MailProviderDetector.AuthType.MANUAL
            );
        }
        config.username = emailField.getText().trim();
        config.password = new String(passwordField.getPassword());
        return config;
    }

    /**
     * Shows an error message and focuses the email field when the address fails
     * AccessApi.isValidEmail; callers stop on false before anything is stored.
     */
    private boolean validateEmailField() {
        if (!AccessApi.isValidEmail(emailField.getText().trim())) {
            Modal.showMessage(BillSettingsPanel.this,
                    AppConfig.properties.getProperty("Alta.emailInvalido", "El correo electrónico introducido no es válido"),
                    0);
            emailField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Fills the province combo with the states of the selected country's code. A null list becomes
     * a single empty entry, so the combo still has one item to select.
     */
    private void reloadProvinces() {
        LabelOption country = ((LabelOption) countryCombo.getSelectedItem());
        List<String> list = new StateCache().getStates(country.code);
        provinceCombo.setModel(new DefaultComboBoxModel<>(list == null ? new String[]{""} : list.toArray()));
    }

    /**
     * Fills the fiscal form from AppConfig.session. The phone prefix item is found through
     * AppConfig.countryCodes by isoPrefix and the country through AppConfig.typeByName by
     * countryCode. The country is selected while the form may be hidden, where
     * countryComboItemStateChanged ignores it, so reloadProvinces is called explicitly before the
     * stored province is selected from the new list.
     */
    private void loadCompanyFields() {
        documentNumberField.setText(AppConfig.session.documentNumber);
        companyNameField.setText(AppConfig.session.firstName);
        phonePrefixCombo.setSelectedItem(AppConfig.countryCodes.get(AppConfig.session.isoPrefix));
        phoneField.setText(AppConfig.session.phone);
        countryCombo.setSelectedItem(AppConfig.typeByName.get(AppConfig.session.countryCode));
        reloadProvinces();
        provinceCombo.setSelectedItem(AppConfig.session.status);
        cityField.setText(AppConfig.session.city);
        postalCodeField.setText(AppConfig.session.postalCode);
        addressField.setText(AppConfig.session.address);
    }

    /**
     * Builds a new Client from the fiscal form with trimmed texts; fullName copies the company
     * name and clientId comes from the session, so the update targets the logged-in account.
     * Fields this method does not set keep the defaults of new Client().
     */
    private Client readCompanyForm() {
        Client client = new Client();
        client.documentNumber = documentNumberField.getText().trim();

        client.firstName = companyNameField.getText().trim();
        client.isoPrefix = ((SelectOption) phonePrefixCombo.getSelectedItem()).value;
        client.phone = phoneField.getText().trim();
        client.countryCode = ((LabelOption) countryCombo.getSelectedItem()).code;
        client.status = provinceCombo.getSelectedItem().toString();
        client.city = cityField.getText().trim();
        client.postalCode = postalCodeField.getText().trim();
        client.address = addressField.getText().trim();
        client.fullName = client.firstName;
        client.clientId = AppConfig.session.clientId;
        return client;
    }

    /**
     * Both parameters are ignored; the call only regenerates the PDF preview.
     */
    private void refreshPreview(JLabel label, boolean exportIntent) {
        refreshPdfPreview();
    }

    /**
     * Stores the chosen currency in AppConfig.currentUser in memory only and regenerates the
     * preview; the value reaches the database when saveInvoiceSettings runs, which reads the combo
     * again.
     */
    private void applyCurrencySelection() {
        AltSelectOption option = (AltSelectOption) currencyCombo.getSelectedItem();
        AppConfig.currentUser.currency = option.value;
        refreshPdfPreview();
    }

    /**
     * Preview label names have the form "kind,id"; the part before the first comma decides what is
     * copied. A "logo" label receives the copied size and preferred size, any other label the
     * copied font and color.
     */
    private void pasteLabelStyle() {
        if (copiedLogoLabel != null) {
            if (((JLabel) invoicePreview.getComponent(selectedComponentIndex)).getName().split(",")[0].equals("logo")) {
                ((JLabel) invoicePreview.getComponent(selectedComponentIndex)).setSize(copiedLogoLabel.getSize());
                ((JLabel) invoicePreview.getComponent(selectedComponentIndex)).setPreferredSize(copiedLogoLabel.getPreferredSize());
            } else {
                ((JLabel) invoicePreview.getComponent(selectedComponentIndex)).setFont(copiedLogoLabel.getFont());
                ((JLabel) invoicePreview.getComponent(selectedComponentIndex)).setForeground(copiedLogoLabel.getForeground());
            }
        }
    }

    Point mousePosition = new Point();
    private ButtonAdd addDocumentSeriesButton;
    private ButtonSave saveAccountButton;
    private ButtonSave saveFiscalButton;
    private ButtonSave saveTemplateButton;
    private ButtonSave acceptButton;
    private ButtonSave saveEmailConfigButton;
    private ButtonSave saveSignatureButton;
    private ButtonSave saveMessagingButton;
    /**
     * A ButtonSave, so like the save button it receives changeIconByAffected feedback after the
     * test email is sent.
     */
    private ButtonSave syncEmailButton;
    private ButtonAdd addTaxButton;
    private ButtonDelete deleteTaxButton;
    private ColorPickerSwing colorPicker;
    private JButton cancelButton;
    private JCheckBox showSymbolCheckBox;
    private JCheckBox enableMessagingCheckBox;
    private JComboBox<String> sampleCombo;
    private JComboBox<String> decimalsCombo;
    private JComboBox<Object> currencyCombo;
    private JComboBox<String> incomingProtocolCombo;
    private JComboBox<String> incomingSecurityCombo;
    private JComboBox<String> outgoingSecurityCombo;
    private JComboBox<Object> provinceCombo;
    /**
     * Editable. After loadTaxes its items come from TaxRepository and
     * deleteTaxButtonActionPerformed casts the selection to Tax; while index 0 is selected the
     * editor text is what addTaxButtonActionPerformed parses as a new rate.
     */
    private JComboBox<Object> taxRateCombo;
    private JComboBox<Object> countryCombo;
    private JComboBox<Object> phonePrefixCombo;
    private JLabel sampleTotalLabel;
    private JLabel accountTitleLabel;
    private JLabel fiscalTitleLabel;
    private JLabel createAccountLabel;
    private JLabel taxTitleLabel;
    private JLabel afilnetLabel;
    private JLabel templateTitleLabel;
    private JLabel quantityColumn;
    private JLabel conceptColumn;
    private JLabel vatColumn;
    private JLabel priceColumn;
    private JLabel totalColumn;
    private JLabel cityLabel;
    private JLabel postalCodeLabel;
    /**
     * Remove button drawn over the logo thumbnail on logoLayer's palette layer; shown only while a
     * logo is stored.
     */
    private JLabel logoCloseButton;
    private JLabel templateCloseButton;
    private JLabel addressLabel;
    private JLabel quantityLine1;
    private JLabel quantityLine2;
    private JLabel conceptLine1;
    private JLabel conceptLine2;
    private JLabel vatLine1;
    private JLabel vatLine2;
    private JLabel totalLine1;
    private JLabel totalLine2;
    private JLabel priceLine1;
    private JLabel priceLine2;
    private JLabel passwordLabel;
    private JLabel protocolLabel;
    private JLabel portLabel;
    private JLabel securityLabel;
    private JLabel serverLabel;
    private JLabel emailLabel;
    private JLabel incomingLabel;
    private JLabel fontColorLabel;
    private JLabel fontSizeLabel;
    private JLabel logoImageLabel;
    private JLabel accountEmailLabel;
    private JLabel companyNameLabel;
    private JLabel documentNumberLabel;
    private JLabel countryLabel;
    private JLabel phoneLabel;
    private JLabel provinceLabel;
    private JLabel responsibleLabel;
    private JLabel senderPasswordLabel;
    private JLabel senderLabel;
    private JLabel userLabel;
    private JLabel outgoingLabel;
    private JLabel seriesLabel;
    private JLabel subjectLabel;
    private JLabel templateImageLabel;
    private JLayeredPane logoLayer;
    private JLayeredPane templateLayer;
    private JPanel invoiceButtonPanel;
    private JPanel dialogButtonPanel;
    private JPanel accountPanel;
    private JPanel invoiceSidePanel;
    private JPanel emailPanel;
    /**
     * Besides laying out the SMS fields, its component name carries the stored SMS record id
     * between smsTabAncestorAdded and saveMessaging.
     */
    private JPanel messagingPanel;
    private JPanel appearancePanel;
    private JPanel columnsPanel;
    private JPanel quantityColumnPanel;
    private JPanel invoicePreviewPanel;
    private JPanel currencyPanel;
    private JPanel conceptPanel;
    private JPanel accountTabPanel;
    private JPanel dialogRoot;
    private JPanel emailTabPanel;
    private JPanel invoiceTabPanel;
    private JPanel placeholderPanel;
    private JPanel logoCard;
    private JPanel decimalsPanel;
    private JPanel pricePanel;
    /**
     * BorderLayout host whose center holds the PDF viewer created by refreshPdfPreview.
     */
    private JPanel previewHost;
    private JPanel smsTabPanel;
    private JPanel vatPanel;
    private JPanel templateCard;
    /**
     * Holds the shared AppConfig.controller editor, which emailTabAncestorAdded adds only when
     * this panel is still empty.
     */
    private JPanel emailTemplateHost;
    private JPanel totalPanel;
    private JPasswordField messagePasswordField;
    private JPasswordField passwordField;
    private JScrollPane documentTableScroll;
    private JScrollPane invoiceViewScroll;
    private JScrollPane accountScroll;
    private JScrollPane appearanceScroll;
    private JScrollPane emailScroll;
    private JScrollPane columnsScroll;
    private JSeparator emailSeparator;
    private JSpinner fontSizeSpinner;
    private JTabbedPane mainTabs;
    private JTabbedPane appearanceTabs;
    private JTable documentTable;
    private JTextField cityField;
    private JTextField addressField;
    private JTextField incomingPortField;
    private JTextField incomingServerField;
    private JTextField protocolNameField;
    private JTextField outgoingPortField;
    private JTextField outgoingServerField;
    private JTextField emailField;
    private JTextField accountEmailField;
    private JTextField responsibleField;
    private JTextField companyNameField;
    private JTextField documentNumberField;
    private JTextField phoneField;
    private JTextField messageSenderField;
    private JTextField messageUserField;
    private JTextField subjectField;
    private JTextField postalCodeField;
    /**
     * Font and color dialog holding the size spinner, the color picker and the Accept and Cancel
     * buttons in its content pane.
     */
    private JDialog dialog;
    private PanelCustom documentCard;
    private PanelCustom smtpCard;
    private PanelCustom emailTemplateCard;
    private PanelCustom messagingCard;
    private PanelCustom accountCard;
    private PanelCustom fiscalCard;
    private PanelCustom taxCard;
    /**
     * Preview panel whose image field holds the background picture; its label children are the
     * ones selectedComponentIndex points at.
     */
    private panelFacturaView invoicePreview;

    /**
     * Collects the invoice settings for the current user: currency from the selected
     * AltSelectOption, the show-symbol flag and the decimal count parsed from the combo text, e.g.
     * "3" becomes 3.
     */
    private DocumentStyle readInvoiceSettings() {
        DocumentStyle settings = new DocumentStyle();
        settings.id = AppConfig.currentUser.id;
        settings.currency = ((AltSelectOption) currencyCombo.getSelectedItem()).value;
        settings.showSymbol = showSymbolCheckBox.isSelected();
        settings.decimalPlaces = Integer.parseInt(decimalsCombo.getSelectedItem().toString());
        return settings;
    }

    private int saveInvoiceSettings() {
        int affected = 0;
        // The save button sits in the invoice tab's side panel; when any other tab is selected
        // nothing is written and 0 is returned.
        if (mainTabs.getSelectedComponent().equals(invoiceTabPanel)) {
            InvoiceRepository repository = new InvoiceRepository();
            affected = repository.updateInvoiceConfig(readInvoiceSettings());
            // Only when at least one row changed is AppConfig.currentUser replaced by a fresh
            // read; on 0 or a negative result the in-memory object keeps the values that were
            // edited.
            if (affected > 0) {
                // Keep the already loaded images when the settings are reloaded
                BufferedImage logoImage = AppConfig.currentUser.logoImage;
                BufferedImage backgroundImage = AppConfig.currentUser.backgroundImage;
                AppConfig.currentUser = repository.getInvoiceConfig();
                AppConfig.currentUser.logoImage = logoImage;
                AppConfig.currentUser.backgroundImage = backgroundImage;
            }
        }
        return affected;
    }

    /**
     * The record id travels in messagingPanel's name, set by smsTabAncestorAdded or an insert. Null, empty or
     * "0" means no record yet and leads to an insert; a positive number leads to an update. A name
     * that is not a number makes parseInt throw.
     */
    private int saveMessaging() {
        EntityMensajeria messaging = new EntityMensajeria();
        if (messagingPanel.getName() != null && !messagingPanel.getName().isEmpty() && !messagingPanel.getName().equals("0")) {
            messaging.messageId = Integer.parseInt(messagingPanel.getName());
        } else {
            messaging.messageId = 0;
        }
        // Text fields are trimmed, while the password is taken exactly as typed from the password
        // field's char array.
        messaging.active = enableMessagingCheckBox.isSelected();
        messaging.type = EntityMensajeria.TYPE.SMS;
        messaging.sender = messageSenderField.getText().trim();
        messaging.user = messageUserField.getText().trim();
        messaging.password = new String(messagePasswordField.getPassword());
        int affected;
        // Zero from the name check above means no stored record, so the row is inserted; any
        // positive id updates that row instead.
        if (messaging.messageId <= 0) {
            affected = new MessagingConfigRepository().insertMessagingConfig(messaging);
            // The insert returns the new row's id; kept here so the next save updates that row.
            if (affected > 0) {
                messagingPanel.setName("" + affected);
            }
        } else {
            // On update the panel name is left unchanged, because the id it holds is still the
            // row's id.
            affected = new MessagingConfigRepository().updateMessagingConfig(messaging);
        }
        return affected;
    }

    /**
     * Replaces the combo model and the static TaxRepository.taxes with the same list. Index
     * 0 is selected so the combo starts in the state taxRateComboItemStateChanged treats as "type
     * a new rate".
     */
    private void loadTaxes() {
        List list = new TaxRepository().loadTaxes();
        taxRateCombo.setModel(new DefaultComboBoxModel<>(list.toArray()));
        // An empty list leaves a model with no items, and setSelectedIndex(0) then throws
        // IllegalArgumentException, so TaxRepository.taxes is not replaced; the list must hold at
        // least one entry.
        taxRateCombo.setSelectedIndex(0);
        // The static list gets its own ArrayList, so later changes to TaxRepository.taxes do not
        // alter the combo model, which was built from an array copy above.
        TaxRepository.taxes = new ArrayList<>(list);
    }

    /**
     * Creates every component, sets fixed sizes, models and listeners, and nests the GroupLayout,
     * BoxLayout and AbsoluteLayout containers. Every other method reads the fields assigned here,
     * so it runs first in the constructor. In the layout calls -1 is GroupLayout.DEFAULT_SIZE, -2
     * is PREFERRED_SIZE and 32767 is Short.MAX_VALUE.
     */
    private void initComponents() {
        placeholderPanel = new JPanel();
        dialog = new JDialog();
        dialogRoot = new JPanel();
        fontSizeLabel = new JLabel();
        fontSizeSpinner = new JSpinner();
        colorPicker = new ColorPickerSwing();
        fontColorLabel = new JLabel();
        dialogButtonPanel = new JPanel();
        cancelButton = new JButton();
        acceptButton = new ButtonSave();
        sampleTotalLabel = new JLabel();
        sampleCombo = new JComboBox<>();
        conceptPanel = new JPanel();
        conceptColumn = new ColumnHeaderLabel("Concepto");
        conceptLine1 = new JLabel();
        conceptLine2 = new JLabel();
        quantityColumnPanel = new JPanel();
        quantityColumn = new ColumnHeaderLabel("Cant.");
        quantityLine1 = new JLabel();
        quantityLine2 = new JLabel();
        pricePanel = new JPanel();
        priceColumn = new ColumnHeaderLabel("Precio");
        priceLine1 = new JLabel();
        priceLine2 = new JLabel();
        vatPanel = new JPanel();
        vatColumn = new ColumnHeaderLabel("Imp.   ");
        vatLine1 = new JLabel();
        vatLine2 = new JLabel();
        totalPanel = new JPanel();
        totalColumn = new ColumnHeaderLabel("Total");
        totalLine1 = new JLabel();
        totalLine2 = new JLabel();
        invoicePreviewPanel = new JPanel();
        invoiceViewScroll = new JScrollPane();
        invoicePreview = new panelFacturaView();
        columnsScroll = new JScrollPane();
        columnsPanel = new JPanel();
        mainTabs = new JTabbedPane();
        accountTabPanel = new JPanel();
        accountScroll = new JScrollPane();
        accountPanel = new JPanel();
        accountCard = new PanelCustom();
        responsibleField = new JTextField();
        responsibleLabel = new JLabel();
        accountEmailLabel = new JLabel();
        accountEmailField = new JTextField();
        saveAccountButton = new ButtonSave();
        accountTitleLabel = new JLabel();
        fiscalCard = new PanelCustom();
        documentNumberLabel = new JLabel();
        documentNumberField = new JTextField();
        companyNameLabel = new JLabel();
        companyNameField = new JTextField();
        phoneLabel = new JLabel();
        phoneField = new JTextField();
        countryCombo = new JComboBox<>();
        countryLabel = new JLabel();
        addressField = new JTextField();
        addressLabel = new JLabel();
        provinceLabel = new JLabel();
        provinceCombo = new JComboBox<>();
        cityLabel = new JLabel();
        cityField = new JTextField();
        postalCodeLabel = new JLabel();
        postalCodeField = new JTextField();
        phonePrefixCombo = new JComboBox<>();
        saveFiscalButton = new ButtonSave();
        fiscalTitleLabel = new JLabel();
        taxCard = new PanelCustom();
        taxRateCombo = new JComboBox<>();
        deleteTaxButton = new ButtonDelete();
        addTaxButton = new ButtonAdd();
        taxTitleLabel = new JLabel();
        documentCard = new PanelCustom();
        documentTableScroll = new JScrollPane();
        documentTable = new JTable();
        addDocumentSeriesButton = new ButtonAdd();
        seriesLabel = new JLabel();
        invoiceTabPanel = new JPanel();
        invoiceSidePanel = new JPanel();
        appearanceTabs = new JTabbedPane();
        appearanceScroll = new JScrollPane();
        appearancePanel = new JPanel();
        logoCard = new JPanel();
        logoLayer = new JLayeredPane();
        logoCloseButton = new JLabel();
        logoImageLabel = new JLabel();
        templateCard = new JPanel();
        templateLayer = new JLayeredPane();
        templateImageLabel = new JLabel();
        templateCloseButton = new JLabel();
        currencyPanel = new JPanel();
        currencyCombo = new JComboBox<>();
        showSymbolCheckBox = new JCheckBox();
        decimalsPanel = new JPanel();
        decimalsCombo = new JComboBox<>();
        invoiceButtonPanel = new JPanel();
        saveTemplateButton = new ButtonSave();
        previewHost = new JPanel();
        emailTabPanel = new JPanel();
        emailScroll = new JScrollPane();
        emailPanel = new JPanel();
        smtpCard = new PanelCustom();
        emailLabel = new JLabel();
        emailField = new JTextField();
        passwordLabel = new JLabel();
        emailSeparator = new JSeparator();
        protocolLabel = new JLabel();
        protocolNameField = new JTextField();
        serverLabel = new JLabel();
        incomingServerField = new JTextField();
        outgoingServerField = new JTextField();
        portLabel = new JLabel();
        incomingPortField = new JTextField();
        outgoingPortField = new JTextField();
        securityLabel = new JLabel();
        incomingLabel = new JLabel();
        outgoingLabel = new JLabel();
        incomingProtocolCombo = new JComboBox<>();
        incomingSecurityCombo = new JComboBox<>();
        outgoingSecurityCombo = new JComboBox<>();
        saveEmailConfigButton = new ButtonSave();
        passwordField = new JPasswordField();
        syncEmailButton = new ButtonSave();
        emailTemplateCard = new PanelCustom();
        subjectLabel = new JLabel();
        subjectField = new JTextField();
        emailTemplateHost = new JPanel();
        saveSignatureButton = new ButtonSave();
        templateTitleLabel = new JLabel();
        smsTabPanel = new JPanel();
        messagingCard = new PanelCustom();
        saveMessagingButton = new ButtonSave();
        messagingPanel = new JPanel();
        messageSenderField = new JTextField();
        messageUserField = new JTextField();
        userLabel = new JLabel();
        messagePasswordField = new JPasswordField();
        senderPasswordLabel = new JLabel();
        senderLabel = new JLabel();
        enableMessagingCheckBox = new JCheckBox();
        createAccountLabel = new JLabel();
        afilnetLabel = new JLabel();
        GroupLayout placeholderLayout = new GroupLayout(placeholderPanel);
        placeholderPanel.setLayout(placeholderLayout);
        placeholderLayout.setHorizontalGroup(placeholderLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 756, 32767));
        placeholderLayout.setVerticalGroup(placeholderLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 335, 32767));
        dialogRoot.setOpaque(false);
        fontSizeLabel.setText("jLabel4");
        // Font size starts at 11 and the spinner accepts 0 to 84 in steps of 1; each change
        // reaches fontSizeSpinnerStateChanged.
        fontSizeSpinner.setModel(new SpinnerNumberModel(11, 0, 84, 1));
        fontSizeSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                fontSizeSpinnerStateChanged(event);
            }
        });
        colorPicker.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                colorPickerPropertyChange(event);
            }
        });
        GroupLayout colorPickerLayout = new GroupLayout(colorPicker);
        colorPicker.setLayout(colorPickerLayout);
        colorPickerLayout.setHorizontalGroup(colorPickerLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, 32767));
        colorPickerLayout.setVerticalGroup(colorPickerLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, 32767));
        fontColorLabel.setText("jLabel5");
        GroupLayout dialogRootLayout = new GroupLayout(dialogRoot);
        dialogRoot.setLayout(dialogRootLayout);
        dialogRootLayout.setHorizontalGroup(dialogRootLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(dialogRootLayout.createSequentialGroup().addContainerGap()
                .addGroup(dialogRootLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(fontSizeLabel).addComponent(fontColorLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(dialogRootLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(colorPicker, -1, -1, 32767)
                .addComponent(fontSizeSpinner, -1, 190, 32767)).addContainerGap()));
        dialogRootLayout.setVerticalGroup(dialogRootLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(dialogRootLayout.createSequentialGroup().addContainerGap()
                .addGroup(dialogRootLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(fontSizeSpinner, -2, -1, -2)
                .addComponent(fontSizeLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(dialogRootLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(fontColorLabel)
                .addComponent(colorPicker, -2, -1, -2)).addContainerGap()));
        // The dialog's center holds the size and color editors, and its south edge the Cancel and
        // Accept row added further down.
        dialog.getContentPane().add(dialogRoot, "Center");
        dialogButtonPanel.setOpaque(false);
        cancelButton.setText("jButton2");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                cancelButtonActionPerformed(event);
            }
        });
        acceptButton.setIcon(null);
        acceptButton.setText("buttonSave4");
        acceptButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                acceptButtonActionPerformed(event);
            }
        });
        GroupLayout dialogButtonLayout = new GroupLayout(dialogButtonPanel);
        dialogButtonPanel.setLayout(dialogButtonLayout);
        dialogButtonLayout.setHorizontalGroup(dialogButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(dialogButtonLayout.createSequentialGroup().addContainerGap().addComponent(cancelButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 39, 32767).addComponent(acceptButton, -2, -1, -2)
                .addContainerGap()));
        dialogButtonLayout.setVerticalGroup(dialogButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(dialogButtonLayout.createSequentialGroup().addContainerGap()
                .addGroup(dialogButtonLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(acceptButton, -2, -1, -2)
                .addComponent(cancelButton)).addContainerGap()));
        dialog.getContentPane().add(dialogButtonPanel, "South");
        // Alignment value 4 is SwingConstants.RIGHT and 0 is CENTER; the sample total text is
        // right-aligned.
        sampleTotalLabel.setHorizontalAlignment(4);
        sampleTotalLabel.setText(" 10,90 \u20ac");
        sampleTotalLabel.setHorizontalTextPosition(0);
        sampleCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        conceptPanel.setMaximumSize(new Dimension(304, 104));
        conceptPanel.setMinimumSize(new Dimension(304, 104));
        conceptPanel.setName("concepto");
        conceptPanel.setOpaque(false);
        conceptPanel.setPreferredSize(new Dimension(304, 104));
        conceptColumn.setFont(new Font("Lucida Grande", 1, 12));
        conceptColumn.setText(" ");
        conceptColumn.setMaximumSize(new Dimension(304, 32));
        conceptColumn.setMinimumSize(new Dimension(304, 32));
        conceptColumn.setPreferredSize(new Dimension(304, 32));
        conceptLine1.setBackground(new Color(255, 102, 102));
        conceptLine1.setFont(new Font("Lucida Grande", 0, 11));
        conceptLine1.setText("Concepto 1");
        conceptLine1.setMaximumSize(new Dimension(304, 28));
        conceptLine1.setMinimumSize(new Dimension(304, 16));
        conceptLine1.setPreferredSize(new Dimension(304, 16));
        conceptLine2.setFont(new Font("Lucida Grande", 0, 11));
        conceptLine2.setText("Concepto 2");
        conceptLine2.setMaximumSize(new Dimension(304, 28));
        conceptLine2.setMinimumSize(new Dimension(304, 16));
        conceptLine2.setPreferredSize(new Dimension(304, 16));
        GroupLayout conceptLayout = new GroupLayout(conceptPanel);
        conceptPanel.setLayout(conceptLayout);
        conceptLayout.setHorizontalGroup(conceptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(conceptColumn, -2, -1, -2).addComponent(conceptLine1, -2, -1, -2).addComponent(conceptLine2, -2, -1, -2));
        conceptLayout.setVerticalGroup(conceptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(conceptLayout.createSequentialGroup().addComponent(conceptColumn, -2, -1, -2).addGap(0, 0, 0)
                .addComponent(conceptLine1, -2, 28, -2).addGap(0, 0, 0).addComponent(conceptLine2, -2, 28, -2)));
        quantityColumnPanel.setMaximumSize(new Dimension(43, 104));
        quantityColumnPanel.setMinimumSize(new Dimension(43, 104));
        quantityColumnPanel.setName("cantidad");
        quantityColumnPanel.setOpaque(false);
        quantityColumnPanel.setPreferredSize(new Dimension(43, 104));
        // BoxLayout axis 3 is PAGE_AXIS, so the header and the two sample lines stack top to
        // bottom in each column panel.
        quantityColumnPanel.setLayout(new BoxLayout(quantityColumnPanel, 3));
        quantityColumn.setFont(new Font("Lucida Grande", 0, 10));
        quantityColumn.setHorizontalAlignment(0);
        quantityColumn.setText(" ");
        quantityColumn.setMaximumSize(new Dimension(63, 32));
        quantityColumn.setPreferredSize(new Dimension(63, 32));
        quantityColumnPanel.add(quantityColumn);
        quantityLine1.setBackground(new Color(255, 102, 102));
        quantityLine1.setFont(new Font("Lucida Grande", 0, 11));
        quantityLine1.setHorizontalAlignment(4);
        quantityLine1.setText("4     ");
        quantityLine1.setMaximumSize(new Dimension(304, 28));
        quantityLine1.setMinimumSize(new Dimension(304, 16));
        quantityLine1.setPreferredSize(new Dimension(304, 16));
        quantityColumnPanel.add(quantityLine1);
        quantityLine2.setFont(new Font("Lucida Grande", 0, 11));
        quantityLine2.setHorizontalAlignment(4);
        quantityLine2.setText("3     ");
        quantityLine2.setMaximumSize(new Dimension(304, 28));
        quantityLine2.setMinimumSize(new Dimension(304, 16));
        quantityLine2.setPreferredSize(new Dimension(304, 16));
        quantityColumnPanel.add(quantityLine2);
        pricePanel.setMaximumSize(new Dimension(61, 104));
        pricePanel.setMinimumSize(new Dimension(61, 104));
        pricePanel.setName("precio");
        pricePanel.setOpaque(false);
        pricePanel.setPreferredSize(new Dimension(61, 104));
        pricePanel.setLayout(new BoxLayout(pricePanel, 3));
        priceColumn.setFont(new Font("Lucida Grande", 0, 10));
        priceColumn.setHorizontalAlignment(0);
        priceColumn.setText(" ");
        priceColumn.setMaximumSize(new Dimension(63, 32));
        priceColumn.setPreferredSize(new Dimension(63, 32));
        pricePanel.add(priceColumn);
        priceLine1.setBackground(new Color(255, 102, 102));
        priceLine1.setFont(new Font("Lucida Grande", 0, 11));
        priceLine1.setHorizontalAlignment(4);
        priceLine1.setText("1,43 \u20ac  ");
        priceLine1.setMaximumSize(new Dimension(304, 28));
        priceLine1.setMinimumSize(new Dimension(304, 16));
        priceLine1.setPreferredSize(new Dimension(304, 16));
        pricePanel.add(priceLine1);
        priceLine2.setFont(new Font("Lucida Grande", 0, 11));
        priceLine2.setHorizontalAlignment(4);
        priceLine2.setText("1,38 \u20ac  ");
        priceLine2.setMaximumSize(new Dimension(304, 28));
        priceLine2.setMinimumSize(new Dimension(304, 16));
        priceLine2.setPreferredSize(new Dimension(304, 16));
        pricePanel.add(priceLine2);
        vatPanel.setMaximumSize(new Dimension(53, 104));
        vatPanel.setMinimumSize(new Dimension(53, 104));
        vatPanel.setName("iva");
        vatPanel.setOpaque(false);
        vatPanel.setPreferredSize(new Dimension(53, 104));
        vatPanel.setLayout(new BoxLayout(vatPanel, 3));
        vatColumn.setFont(new Font("Lucida Grande", 0, 10));
        vatColumn.setHorizontalAlignment(0);
        vatColumn.setText(" ");
        vatColumn.setMaximumSize(new Dimension(63, 32));
        vatColumn.setPreferredSize(new Dimension(63, 32));
        vatPanel.add(vatColumn);
        vatLine1.setBackground(new Color(255, 102, 102));
        vatLine1.setFont(new Font("Lucida Grande", 0, 11));
        vatLine1.setText(" 21.0%");
        vatLine1.setMaximumSize(new Dimension(304, 28));
        vatLine1.setMinimumSize(new Dimension(304, 16));
        vatLine1.setPreferredSize(new Dimension(304, 16));
        vatPanel.add(vatLine1);
        vatLine2.setFont(new Font("Lucida Grande", 0, 11));
        vatLine2.setText(" 21.0%");
        vatLine2.setMaximumSize(new Dimension(304, 28));
        vatLine2.setMinimumSize(new Dimension(304, 16));
        vatLine2.setPreferredSize(new Dimension(304, 16));
        vatPanel.add(vatLine2);
        totalPanel.setMaximumSize(new Dimension(47, 104));
        totalPanel.setMinimumSize(new Dimension(47, 104));
        totalPanel.setName("total");
        totalPanel.setOpaque(false);
        totalPanel.setPreferredSize(new Dimension(47, 104));
        totalPanel.setLayout(new BoxLayout(totalPanel, 3));
        totalColumn.setFont(new Font("Lucida Grande", 0, 10));
        totalColumn.setHorizontalAlignment(4);
        totalColumn.setText(" ");
        totalColumn.setMaximumSize(new Dimension(63, 32));
        totalColumn.setPreferredSize(new Dimension(63, 32));
        totalPanel.add(totalColumn);
        totalLine1.setBackground(new Color(255, 102, 102));
        totalLine1.setFont(new Font("Lucida Grande", 0, 11));
        totalLine1.setHorizontalAlignment(4);
        totalLine1.setText("6,90 \u20ac");
        totalLine1.setMaximumSize(new Dimension(304, 28));
        totalLine1.setMinimumSize(new Dimension(304, 16));
        totalLine1.setPreferredSize(new Dimension(304, 16));
        totalPanel.add(totalLine1);
        totalLine2.setFont(new Font("Lucida Grande", 0, 11));
        totalLine2.setHorizontalAlignment(4);
        totalLine2.setText("5,00 \u20ac");
        totalLine2.setMaximumSize(new Dimension(304, 28));
        totalLine2.setMinimumSize(new Dimension(304, 16));
        totalLine2.setPreferredSize(new Dimension(304, 16));
        totalPanel.add(totalLine2);
        // The fixed width equals the sum of the five column panel widths: 304 + 43 + 61 + 53 + 47
        // = 508, so all five fit side by side without stretching.
        invoicePreviewPanel.setMaximumSize(new Dimension(508, 104));
        invoicePreviewPanel.setMinimumSize(new Dimension(508, 104));
        invoicePreviewPanel.setOpaque(false);
        invoicePreviewPanel.setPreferredSize(new Dimension(508, 104));
        // Axis 2 is LINE_AXIS, laying the column panels out left to right; the header click
        // handlers reorder them by changing their index in this container.
        invoicePreviewPanel.setLayout(new BoxLayout(invoicePreviewPanel, 2));
        invoiceViewScroll.setBorder(null);
        invoicePreview.setMinimumSize(new Dimension(596, 842));
        GroupLayout invoicePreviewLayout = new GroupLayout(invoicePreview);
        invoicePreview.setLayout(invoicePreviewLayout);
        invoicePreviewLayout.setHorizontalGroup(invoicePreviewLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 1012, 32767));
        invoicePreviewLayout.setVerticalGroup(invoicePreviewLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 1937, 32767));
        invoiceViewScroll.setViewportView(invoicePreview);
        columnsScroll.setBorder(null);
        columnsScroll.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                columnsScrollAncestorAdded(event);
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {}

            @Override
            public void ancestorRemoved(AncestorEvent event) {}
        });
        columnsPanel.setLayout(new BoxLayout(columnsPanel, 3));
        columnsScroll.setViewportView(columnsPanel);
        // The panel itself is a BorderLayout container whose center holds mainTabs, added at the
        // end of this method.
        setLayout(new BorderLayout());
        accountTabPanel.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                accountTabAncestorAdded(event);
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {}

            @Override
            public void ancestorRemoved(AncestorEvent event) {}
        });
        accountTabPanel.setLayout(new BorderLayout());
        accountPanel.setBackground(UiTheme.backgroundColor);
        accountCard.setArc(UiTheme.iconOffset);
        accountCard.setBorderColorOpaque(false);
        accountCard.setOpaque(false);
        responsibleLabel.setText("jLabel1");
        accountEmailLabel.setText("jLabel5");
        accountEmailField.setEnabled(false);
        saveAccountButton.setText("buttonSave1");
        saveAccountButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                saveAccountButtonActionPerformed(event);
            }
        });
        GroupLayout accountCardLayout = new GroupLayout(accountCard);
        accountCard.setLayout(accountCardLayout);
        accountCardLayout.setHorizontalGroup(accountCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(accountCardLayout.createSequentialGroup()
                .addGroup(accountCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                accountCardLayout.createSequentialGroup().addGap(8, 8, 8)
                .addGroup(accountCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(responsibleLabel).addComponent(accountEmailLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(accountCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(responsibleField).addComponent(accountEmailField)))
                .addGroup(GroupLayout.Alignment.TRAILING,
                accountCardLayout.createSequentialGroup().addContainerGap(-1, 32767).addComponent(saveAccountButton, -2, -1, -2))).addGap(8, 8, 8)));
        accountCardLayout.setVerticalGroup(accountCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(accountCardLayout.createSequentialGroup().addGap(8, 8, 8)
                .addGroup(accountCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(responsibleField, -2, -1, -2)
                .addComponent(responsibleLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(accountCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(accountEmailLabel)
                .addComponent(accountEmailField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(saveAccountButton, -2, -1, -2).addGap(8, 8, 8)));
        // The responsible person field, its label and the account save button are built but
        // hidden, so the account card shows only the email row.
        responsibleField.setVisible(false);
        responsibleLabel.setVisible(false);
        saveAccountButton.setVisible(false);
        accountTitleLabel.setFont(UiTheme.labelFont);
        accountTitleLabel.setText("jLabel2");
        fiscalCard.setArc(UiTheme.iconOffset);
        fiscalCard.setBorderColorOpaque(false);
        fiscalCard.setOpaque(false);
        documentNumberLabel.setText("jLabel1");
        companyNameLabel.setText("jLabel2");
        phoneLabel.setText("jLabel4");
        countryCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        countryCombo.setMinimumSize(new Dimension(150, 27));
        countryCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                countryComboItemStateChanged(event);
            }
        });
        countryLabel.setText("jLabel1");
        addressField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                addressFieldActionPerformed(event);
            }
        });
        addressLabel.setText("jLabel1");
        provinceLabel.setText("jLabel3");
        provinceCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        cityLabel.setText("jLabel3");
        postalCodeLabel.setText("jLabel4");
        phonePrefixCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        phonePrefixCombo.setMinimumSize(new Dimension(150, 27));
        saveFiscalButton.setText("buttonSave1");
        saveFiscalButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                saveFiscalButtonActionPerformed(event);
            }
        });
        GroupLayout fiscalCardLayout = new GroupLayout(fiscalCard);
        fiscalCard.setLayout(fiscalCardLayout);
        fiscalCardLayout.setHorizontalGroup(fiscalCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                fiscalCardLayout.createSequentialGroup()
                .addGroup(fiscalCardLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(fiscalCardLayout.createSequentialGroup().addContainerGap(-1, 32767).addComponent(saveFiscalButton, -2, -1, -2))
                .addGroup(fiscalCardLayout.createSequentialGroup().addGap(8, 8, 8)
                .addGroup(fiscalCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(fiscalCardLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(phoneLabel, -1, -1, 32767).addComponent(companyNameLabel, -1, -1, 32767).addComponent(documentNumberLabel, -1, -1, 32767))
                .addComponent(countryLabel).addComponent(addressLabel).addComponent(cityLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(fiscalCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(documentNumberField).addComponent(companyNameField)
                .addComponent(addressField)
                .addGroup(fiscalCardLayout.createSequentialGroup().addComponent(countryCombo, 0, -1, 32767)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(provinceLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(provinceCombo, 0, -1, 32767))
                .addGroup(fiscalCardLayout.createSequentialGroup().addComponent(cityField)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(postalCodeLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(postalCodeField, -2, 120, -2))
                .addGroup(GroupLayout.Alignment.TRAILING,
                fiscalCardLayout.createSequentialGroup().addComponent(phonePrefixCombo, 0, -1, 32767)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(phoneField, -2, 510, -2)))))
                .addGap(8, 8, 8)));
        fiscalCardLayout.setVerticalGroup(fiscalCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(fiscalCardLayout.createSequentialGroup().addGap(8, 8, 8)
                .addGroup(fiscalCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(documentNumberLabel)
                .addComponent(documentNumberField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(fiscalCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(companyNameLabel)
                .addComponent(companyNameField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(fiscalCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(phoneLabel)
                .addComponent(phoneField, -2, -1, -2).addComponent(phonePrefixCombo, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(fiscalCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(countryCombo, -2, -1, -2)
                .addComponent(countryLabel).addComponent(provinceLabel).addComponent(provinceCombo, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(fiscalCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cityField, -2, -1, -2)
                .addComponent(cityLabel).addComponent(postalCodeLabel).addComponent(postalCodeField, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(fiscalCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(addressField, -2, -1, -2)
                .addComponent(addressLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(saveFiscalButton, -2, -1, -2)
                .addGap(8, 8, 8)));
        fiscalTitleLabel.setFont(UiTheme.labelFont);
        fiscalTitleLabel.setText("jLabel3");
        taxCard.setArc(UiTheme.iconOffset);
        taxCard.setBorderColorOpaque(false);
        taxCard.setOpaque(false);
        taxRateCombo.setEditable(true);
        taxRateCombo.setModel(new DefaultComboBoxModel<>(new String[]{"", "0", "10", "15", "20", "21"}));
        taxRateCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                taxRateComboItemStateChanged(event);
            }
        });
        deleteTaxButton.setText("buttonDelete1");
        deleteTaxButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                deleteTaxButtonActionPerformed(event);
            }
        });
        addTaxButton.setText("buttonAdd1");
        addTaxButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                addTaxButtonActionPerformed(event);
            }
        });
        GroupLayout taxCardLayout = new GroupLayout(taxCard);
        taxCard.setLayout(taxCardLayout);
        taxCardLayout.setHorizontalGroup(taxCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(taxCardLayout.createSequentialGroup().addGap(8, 8, 8).addComponent(taxRateCombo, -2, 114, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(addTaxButton, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(deleteTaxButton, -2, -1, -2)
                .addContainerGap(-1, 32767)));
        taxCardLayout.setVerticalGroup(taxCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(taxCardLayout.createSequentialGroup().addGap(8, 8, 8)
                .addGroup(taxCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(taxRateCombo, -2, -1, -2)
                .addComponent(deleteTaxButton, -2, -1, -2).addComponent(addTaxButton, -2, -1, -2)).addGap(8, 8, 8)));
        // Delete starts hidden; taxRateComboItemStateChanged shows it once an existing rate is
        // selected.
        deleteTaxButton.setVisible(false);
        taxTitleLabel.setFont(UiTheme.labelFont);
        taxTitleLabel.setText("jLabel4");
        documentCard.setArc(UiTheme.iconOffset);
        documentCard.setBorderColorOpaque(false);
        documentCard.setOpaque(false);
        documentTable.setAutoCreateRowSorter(true);
        // Six columns typed Integer, String, String, Integer, Object and Boolean, none editable,
        // so clicks go to the mouse listener instead of opening a cell editor. The four empty
        // placeholder rows are removed by loadDocumentTable.
        documentTable.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null, null, null},
                {null, null, null, null, null, null}, {null, null, null, null, null, null},
                {null, null, null, null, null, null}}, new String[]{"id", "Title 2", "Title 3", "Title 4", "", ""}) {
            Class[] types = {Integer.class, String.class, String.class, Integer.class, Object.class, Boolean.class};
            boolean[] canEdit = {false, false, false, false, false, false};

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        documentTable.setFocusable(false);
        documentTable.setShowGrid(true);
        documentTable.setShowVerticalLines(false);
        documentTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                documentTableMousePressed(event);
            }
        });
        documentTableScroll.setViewportView(documentTable);
        // Columns 0 (id) and 5 (flag) get zero width so their values stay in the model for the
        // click handler without being seen, and column 4 is fixed at 110 pixels for the 78-pixel
        // delete text.
        if (documentTable.getColumnModel().getColumnCount() > 0) {
            documentTable.getColumnModel().getColumn(0).setMinWidth(0);
            documentTable.getColumnModel().getColumn(0).setPreferredWidth(0);
            documentTable.getColumnModel().getColumn(0).setMaxWidth(0);
            documentTable.getColumnModel().getColumn(4).setMinWidth(110);
            documentTable.getColumnModel().getColumn(4).setPreferredWidth(110);
            documentTable.getColumnModel().getColumn(4).setMaxWidth(110);
            documentTable.getColumnModel().getColumn(5).setMinWidth(0);
            documentTable.getColumnModel().getColumn(5).setPreferredWidth(0);
            documentTable.getColumnModel().getColumn(5).setMaxWidth(0);
            documentTable.getColumnModel().getColumn(5).setHeaderValue("Maestra");
        }
        addDocumentSeriesButton.setText("buttonAdd1");
        addDocumentSeriesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                addDocumentSeriesButtonActionPerformed(event);
            }
        });
        GroupLayout documentCardLayout = new GroupLayout(documentCard);
        documentCard.setLayout(documentCardLayout);
        documentCardLayout.setHorizontalGroup(documentCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(documentCardLayout.createSequentialGroup().addContainerGap()
                .addGroup(documentCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(documentTableScroll)
                .addComponent(addDocumentSeriesButton, -2, -1, -2)).addContainerGap()));
        documentCardLayout.setVerticalGroup(documentCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(documentCardLayout.createSequentialGroup().addGap(8, 8, 8).addComponent(addDocumentSeriesButton, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(documentTableScroll, -1, 218, 32767)
                .addContainerGap()));
        seriesLabel.setFont(UiTheme.labelFont);
        seriesLabel.setText("jLabel4");
        GroupLayout accountPanelLayout = new GroupLayout(accountPanel);
        accountPanel.setLayout(accountPanelLayout);
        accountPanelLayout.setHorizontalGroup(accountPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(accountPanelLayout.createSequentialGroup().addGap(8, 8, 8)
                .addGroup(accountPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(accountCard, -1, -1, 32767)
                .addComponent(fiscalCard, -1, -1, 32767).addComponent(taxCard, -1, -1, 32767).addComponent(documentCard, -1, -1, 32767)
                .addGroup(accountPanelLayout.createSequentialGroup()
                .addGroup(accountPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(accountTitleLabel).addComponent(fiscalTitleLabel)
                .addComponent(taxTitleLabel).addComponent(seriesLabel)).addGap(0, 0, 32767))).addGap(8, 8, 8)));
        accountPanelLayout.setVerticalGroup(accountPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(accountPanelLayout.createSequentialGroup().addContainerGap().addComponent(accountTitleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(accountCard, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(fiscalTitleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fiscalCard, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(taxTitleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(taxCard, -2, -1, -2).addGap(18, 18, 18)
                .addComponent(seriesLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(documentCard, -2, -1, -2)
                .addGap(8, 8, 8)));
        accountScroll.setViewportView(accountPanel);
        accountTabPanel.add(accountScroll, "Center");
        // The addTab order set here (account, invoice, email, SMS) gives the tab indexes
        // applyLabels uses.
        mainTabs.addTab("tab1", accountTabPanel);
        invoiceTabPanel.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                invoiceTabAncestorAdded(event);
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {}

            @Override
            public void ancestorRemoved(AncestorEvent event) {}
        });
        // JTabbedPane hides the components of tabs that are not selected, so leaving the invoice
        // tab fires componentHidden and hides the save button that invoiceTabAncestorAdded shows.
        invoiceTabPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent event) {
                invoiceTabComponentHidden(event);
            }
        });
        invoiceTabPanel.setLayout(new BorderLayout());
        invoiceSidePanel.setPreferredSize(new Dimension(256, 442));
        invoiceSidePanel.setLayout(new BorderLayout());
        appearanceTabs.setPreferredSize(new Dimension(256, 844));
        appearanceTabs.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                appearanceTabsAncestorAdded(event);
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {}

            @Override
            public void ancestorRemoved(AncestorEvent event) {}
        });
        appearanceScroll.setBorder(null);
        // Policy 31 is HORIZONTAL_SCROLLBAR_NEVER, keeping the 256-pixel side column from
        // scrolling sideways.
        appearanceScroll.setHorizontalScrollBarPolicy(31);
        logoCard.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, new Color(0, 0, 0)),
                "Logo"));
        logoCard.setOpaque(false);
        logoLayer.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, UiTheme.backgroundColor));
        logoLayer.setOpaque(true);
        logoLayer.setLayout(new AbsoluteLayout());
        logoCloseButton.setHorizontalAlignment(0);
        logoCloseButton.setIcon(new ImageIcon(getClass().getResource("/icons/close_mac_hover.png")));
        logoCloseButton.setText(" ");
        logoCloseButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        logoCloseButton.setHorizontalTextPosition(0);
        logoCloseButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                logoCloseButtonMousePressed(event);
            }
        });
        // PALETTE_LAYER sits above the default layer, so the remove icon at x 76 stays on top of
        // the 90-pixel logo image in its top-right corner.
        logoLayer.setLayer(logoCloseButton, JLayeredPane.PALETTE_LAYER.intValue());
        logoLayer.add(logoCloseButton, new AbsoluteConstraints(76, 0, -1, -1));
        logoImageLabel.setHorizontalAlignment(0);
        logoImageLabel.setText(" ");
        // Cursor type 12 is HAND_CURSOR, marking the thumbnail as clickable to choose a new image.
        logoImageLabel.setCursor(new Cursor(12));
        logoImageLabel.setHorizontalTextPosition(0);
        logoImageLabel.setMinimumSize(new Dimension(90, 90));
        logoImageLabel.setPreferredSize(new Dimension(90, 90));
        logoImageLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                logoImageLabelMousePressed(event);
            }
        });
        logoLayer.add(logoImageLabel, new AbsoluteConstraints(0, 0, 90, 90));
        GroupLayout logoCardLayout = new GroupLayout(logoCard);
        logoCard.setLayout(logoCardLayout);
        logoCardLayout.setHorizontalGroup(logoCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(logoCardLayout.createSequentialGroup().addContainerGap(-1, 32767).addComponent(logoLayer, -2, -1, -2)
                .addContainerGap(-1, 32767)));
        logoCardLayout.setVerticalGroup(logoCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(logoCardLayout.createSequentialGroup().addContainerGap().addComponent(logoLayer, -2, -1, -2)
                .addContainerGap(-1, 32767)));
        templateCard.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, new Color(0, 0, 0)),
                "Plantilla"));
        templateCard.setOpaque(false);
        templateLayer.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, UiTheme.backgroundColor));
        templateLayer.setLayout(new AbsoluteLayout());
        templateImageLabel.setHorizontalAlignment(0);
        templateImageLabel.setText(" ");
        templateImageLabel.setCursor(new Cursor(12));
        templateImageLabel.setHorizontalTextPosition(0);
        templateImageLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                templateImageLabelMousePressed(event);
            }
        });
        templateLayer.add(templateImageLabel, new AbsoluteConstraints(0, 0, 150, 200));
        templateCloseButton.setHorizontalAlignment(0);
        templateCloseButton.setIcon(new ImageIcon(getClass().getResource("/icons/close_mac_hover.png")));
        templateCloseButton.setText(" ");
        templateCloseButton.setCursor(new Cursor(12));
        templateCloseButton.setHorizontalTextPosition(0);
        templateCloseButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                templateCloseButtonMousePressed(event);
            }
        });
        templateLayer.setLayer(templateCloseButton, JLayeredPane.PALETTE_LAYER.intValue());
        // Same layering as the logo: the remove icon at x 135 sits over the top-right corner of
        // the 150-pixel-wide template thumbnail.
        templateLayer.add(templateCloseButton, new AbsoluteConstraints(135, 0, -1, -1));
        GroupLayout templateCardLayout = new GroupLayout(templateCard);
        templateCard.setLayout(templateCardLayout);
        templateCardLayout.setHorizontalGroup(templateCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(templateCardLayout.createSequentialGroup().addGap(32, 32, 32).addComponent(templateLayer, -2, 150, -2)
                .addContainerGap(37, 32767)));
        templateCardLayout.setVerticalGroup(templateCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(templateCardLayout.createSequentialGroup().addContainerGap().addComponent(templateLayer, -2, 200, -2)
                .addContainerGap(-1, 32767)));
        currencyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, new Color(0, 0, 0)),
                "Moneda"));
        currencyPanel.setOpaque(false);
        currencyCombo.setFont(new Font("Arial Unicode MS", 0, 13));
        // Placeholder items; the worker thread started in the constructor replaces them with
        // AppConfig.currencies through loadCurrencies.
        currencyCombo.setModel(new DefaultComboBoxModel<>(new String[]{"\u20ac", "$"}));
        currencyCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                currencyComboItemStateChanged(event);
            }
        });
        currencyCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                currencyComboActionPerformed(event);
            }
        });
        showSymbolCheckBox.setText("jCheckBox1");
        showSymbolCheckBox.setCursor(new Cursor(12));
        showSymbolCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                showSymbolCheckBoxActionPerformed(event);
            }
        });
        GroupLayout currencyPanelLayout = new GroupLayout(currencyPanel);
        currencyPanel.setLayout(currencyPanelLayout);
        currencyPanelLayout.setHorizontalGroup(currencyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(currencyPanelLayout.createSequentialGroup().addContainerGap()
                .addGroup(currencyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(currencyCombo, 0, -1, 32767)
                .addGroup(currencyPanelLayout.createSequentialGroup().addComponent(showSymbolCheckBox).addGap(0, 0, 32767))).addContainerGap()));
        currencyPanelLayout.setVerticalGroup(currencyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(currencyPanelLayout.createSequentialGroup().addContainerGap().addComponent(showSymbolCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(currencyCombo, -2, -1, -2).addGap(0, 0, 0)));
        decimalsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, new Color(0, 0, 0)),
                "N\u00famero de decimales"));
        decimalsPanel.setOpaque(false);
        // Decimal counts are Strings, which is why readInvoiceSettings parses them and the
        // constructor selects String.valueOf(decimalPlaces).
        decimalsCombo.setModel(new DefaultComboBoxModel<>(new String[]{"2", "3", "4"}));
        GroupLayout decimalsPanelLayout = new GroupLayout(decimalsPanel);
        decimalsPanel.setLayout(decimalsPanelLayout);
        decimalsPanelLayout.setHorizontalGroup(decimalsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(decimalsPanelLayout.createSequentialGroup().addContainerGap().addComponent(decimalsCombo, 0, -1, 32767)
                .addContainerGap()));
        decimalsPanelLayout.setVerticalGroup(decimalsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(decimalsPanelLayout.createSequentialGroup().addContainerGap().addComponent(decimalsCombo, -2, -1, -2).addGap(0, 0, 0)));
        GroupLayout appearancePanelLayout = new GroupLayout(appearancePanel);
        appearancePanel.setLayout(appearancePanelLayout);
        appearancePanelLayout.setHorizontalGroup(appearancePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(appearancePanelLayout.createSequentialGroup().addContainerGap()
                .addGroup(appearancePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(logoCard, -1, -1, 32767)
                .addComponent(templateCard, -1, -1, 32767).addComponent(currencyPanel, -1, -1, 32767).addComponent(decimalsPanel, -1, -1, 32767))
                .addContainerGap()));
        appearancePanelLayout.setVerticalGroup(appearancePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(appearancePanelLayout.createSequentialGroup().addContainerGap().addComponent(logoCard, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(templateCard, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(currencyPanel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(decimalsPanel, -2, -1, -2).addContainerGap()));
        // The template and decimal cards are built but hidden, so only the logo and currency cards
        // appear in the side panel.
        templateCard.setVisible(false);
        decimalsPanel.setVisible(false);
        appearanceScroll.setViewportView(appearancePanel);
        appearanceTabs.addTab("tab3", appearanceScroll);
        invoiceSidePanel.add(appearanceTabs, "Center");
        invoiceButtonPanel.setOpaque(false);
        saveTemplateButton.setText("buttonSave3");
        saveTemplateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                saveTemplateButtonActionPerformed(event);
            }
        });
        GroupLayout invoiceButtonLayout = new GroupLayout(invoiceButtonPanel);
        invoiceButtonPanel.setLayout(invoiceButtonLayout);
        invoiceButtonLayout.setHorizontalGroup(invoiceButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                invoiceButtonLayout.createSequentialGroup().addContainerGap(144, 32767).addComponent(saveTemplateButton, -2, -1, -2)
                .addContainerGap()));
        invoiceButtonLayout.setVerticalGroup(invoiceButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                invoiceButtonLayout.createSequentialGroup().addContainerGap().addComponent(saveTemplateButton, -2, -1, -2).addContainerGap()));
        invoiceSidePanel.add(invoiceButtonPanel, "South");
        // Hidden until the invoice tab is shown; see invoiceTabAncestorAdded and
        // invoiceTabComponentHidden.
        invoiceButtonPanel.setVisible(false);
        invoiceTabPanel.add(invoiceSidePanel, "West");
        previewHost.setLayout(new BorderLayout());
        invoiceTabPanel.add(previewHost, "Center");
        mainTabs.addTab("tab3", invoiceTabPanel);
        emailTabPanel.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                emailTabAncestorAdded(event);
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {}

            @Override
            public void ancestorRemoved(AncestorEvent event) {}
        });
        emailTabPanel.setLayout(new BorderLayout());
        emailPanel.setBackground(UiTheme.backgroundColor);
        smtpCard.setArc(UiTheme.iconOffset);
        smtpCard.setBorderColorOpaque(false);
        smtpCard.setOpaque(false);
        emailLabel.setText("jLabel7");
        passwordLabel.setText("jLabel20");
        protocolLabel.setText("jLabel7");
        // Read-only label field fixed to SMTP above the outgoing column; the incoming protocol is
        // chosen in incomingProtocolCombo.
        protocolNameField.setEditable(false);
        protocolNameField.setText("SMTP");
        serverLabel.setText("jLabel20");
        portLabel.setText("jLabel21");
        securityLabel.setText("jLabel22");
        incomingLabel.setHorizontalAlignment(0);
        incomingLabel.setText("jLabel23");
        outgoingLabel.setHorizontalAlignment(0);
        outgoingLabel.setText("jLabel24");
        incomingProtocolCombo.setModel(new DefaultComboBoxModel<>(new String[]{"IMAP", "POP"}));
        // The first security entry is a single space, and buildEmailConfig passes the selected
        // item's text as is, so that space is what a manual config receives when no security is
        // chosen.
        incomingSecurityCombo.setModel(new DefaultComboBoxModel<>(new String[]{" ", "SSL", "TLS"}));
        outgoingSecurityCombo.setModel(new DefaultComboBoxModel<>(new String[]{" ", "SSL", "TLS"}));
        saveEmailConfigButton.setText("buttonSave5");
        saveEmailConfigButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                saveEmailConfigButtonActionPerformed(event);
            }
        });
        syncEmailButton.setText("Sinconizar cuenta");
        syncEmailButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                syncEmailButtonActionPerformed(event);
            }
        });
        GroupLayout smtpCardLayout = new GroupLayout(smtpCard);
        smtpCard.setLayout(smtpCardLayout);
        smtpCardLayout.setHorizontalGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                smtpCardLayout.createSequentialGroup()
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(smtpCardLayout.createSequentialGroup().addGap(0, 0, 32767).addComponent(syncEmailButton, -2, -1, -2))
                .addGroup(smtpCardLayout.createSequentialGroup().addContainerGap(-1, 32767).addComponent(saveEmailConfigButton, -2, -1, -2))
                .addGroup(smtpCardLayout.createSequentialGroup().addGap(8, 8, 8)
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(smtpCardLayout.createSequentialGroup()
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(emailLabel).addComponent(passwordLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(emailField).addComponent(passwordField)))
                .addComponent(emailSeparator)
                .addGroup(smtpCardLayout.createSequentialGroup()
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(protocolLabel).addComponent(serverLabel)
                .addComponent(portLabel).addComponent(securityLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(incomingLabel, -1, -1, 32767)
                .addComponent(incomingServerField).addComponent(incomingPortField, GroupLayout.Alignment.TRAILING).addComponent(incomingProtocolCombo, 0, 286, 32767)
                .addComponent(incomingSecurityCombo, 0, -1, 32767)).addGap(18, 18, 18)
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(protocolNameField).addComponent(outgoingServerField)
                .addComponent(outgoingPortField).addComponent(outgoingLabel, -1, -1, 32767).addComponent(outgoingSecurityCombo, 0, 278, 32767)))))).addGap(14, 14, 14)));
        smtpCardLayout.setVerticalGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(smtpCardLayout.createSequentialGroup().addGap(14, 14, 14)
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(emailLabel)
                .addComponent(emailField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(passwordLabel)
                .addComponent(passwordField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(syncEmailButton, -2, -1, -2).addGap(18, 18, 18).addComponent(emailSeparator, -2, 10, -2).addGap(8, 8, 8)
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(incomingLabel).addComponent(outgoingLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(protocolLabel)
                .addComponent(protocolNameField, -2, -1, -2).addComponent(incomingProtocolCombo, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(serverLabel)
                .addComponent(incomingServerField, -2, -1, -2).addComponent(outgoingServerField, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(portLabel)
                .addComponent(incomingPortField, -2, -1, -2).addComponent(outgoingPortField, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(smtpCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(securityLabel)
                .addComponent(incomingSecurityCombo, -2, -1, -2).addComponent(outgoingSecurityCombo, -2, -1, -2)).addGap(18, 18, 18).addComponent(saveEmailConfigButton, -2, -1, -2)
                .addGap(14, 14, 14)));
        emailTemplateCard.setArc(UiTheme.iconOffset);
        emailTemplateCard.setBorderColorOpaque(false);
        emailTemplateCard.setOpaque(false);
        subjectLabel.setText("jLabel7");
        emailTemplateHost.setLayout(new BorderLayout());
        saveSignatureButton.setText("buttonSave6");
        saveSignatureButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                saveSignatureButtonActionPerformed(event);
            }
        });
        GroupLayout emailTemplateCardLayout = new GroupLayout(emailTemplateCard);
        emailTemplateCard.setLayout(emailTemplateCardLayout);
        emailTemplateCardLayout.setHorizontalGroup(emailTemplateCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(emailTemplateCardLayout.createSequentialGroup().addContainerGap()
                .addGroup(emailTemplateCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(subjectField)
                .addGroup(emailTemplateCardLayout.createSequentialGroup().addComponent(subjectLabel).addGap(0, 0, 32767))
                .addComponent(emailTemplateHost, -1, -1, 32767)
                .addGroup(GroupLayout.Alignment.TRAILING,
                emailTemplateCardLayout.createSequentialGroup().addGap(0, 0, 32767).addComponent(saveSignatureButton, -2, -1, -2))).addContainerGap()));
        emailTemplateCardLayout.setVerticalGroup(emailTemplateCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(emailTemplateCardLayout.createSequentialGroup().addContainerGap().addComponent(subjectLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(subjectField, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(emailTemplateHost, -1, 472, 32767)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(saveSignatureButton, -2, -1, -2).addContainerGap()));
        subjectField.setDocument(new MaxLengthDocument(249));
        templateTitleLabel.setFont(UiTheme.labelFont);
        templateTitleLabel.setText("jLabel7");
        GroupLayout emailPanelLayout = new GroupLayout(emailPanel);
        emailPanel.setLayout(emailPanelLayout);
        emailPanelLayout.setHorizontalGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(emailPanelLayout.createSequentialGroup().addGap(8, 8, 8)
                .addGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(emailPanelLayout.createSequentialGroup().addComponent(templateTitleLabel).addContainerGap(-1, 32767))
                .addGroup(emailPanelLayout.createSequentialGroup()
                .addGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(smtpCard, -1, -1, 32767)
                .addComponent(emailTemplateCard, -1, -1, 32767)).addGap(8, 8, 8)))));
        emailPanelLayout.setVerticalGroup(emailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(emailPanelLayout.createSequentialGroup().addContainerGap().addComponent(smtpCard, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(templateTitleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(emailTemplateCard, -2, -1, -2)
                .addContainerGap(-1, 32767)));
        emailScroll.setViewportView(emailPanel);
        emailTabPanel.add(emailScroll, "Center");
        mainTabs.addTab("tab3", emailTabPanel);
        smsTabPanel.setBackground(UiTheme.backgroundColor);
        smsTabPanel.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                smsTabAncestorAdded(event);
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {}

            @Override
            public void ancestorRemoved(AncestorEvent event) {}
        });
        messagingCard.setArc(UiTheme.iconOffset);
        messagingCard.setBorderColorOpaque(false);
        messagingCard.setOpaque(false);
        saveMessagingButton.setText("buttonSave5");
        saveMessagingButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                saveMessagingButtonActionPerformed(event);
            }
        });
        messagingPanel.setOpaque(false);
        messageSenderField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                messageSenderFieldActionPerformed(event);
            }
        });
        userLabel.setText("jLabel5");
        senderPasswordLabel.setText("jLabel6");
        senderLabel.setText("jLabel4");
        enableMessagingCheckBox.setText("Activar");
        GroupLayout messagingPanelLayout = new GroupLayout(messagingPanel);
        messagingPanel.setLayout(messagingPanelLayout);
        messagingPanelLayout.setHorizontalGroup(messagingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(messagingPanelLayout.createSequentialGroup().addContainerGap()
                .addGroup(messagingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(userLabel).addComponent(senderPasswordLabel)
                .addComponent(senderLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(messagingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(messagingPanelLayout.createSequentialGroup().addComponent(enableMessagingCheckBox).addGap(0, 0, 32767)).addComponent(messageUserField)
                .addComponent(messagePasswordField).addComponent(messageSenderField)).addContainerGap()));
        messagingPanelLayout.setVerticalGroup(messagingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(messagingPanelLayout.createSequentialGroup().addContainerGap().addComponent(enableMessagingCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(messagingPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(messageSenderField, -2, -1, -2)
                .addComponent(senderLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(messagingPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(messageUserField, -2, -1, -2)
                .addComponent(userLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(messagingPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(messagePasswordField, -2, -1, -2)
                .addComponent(senderPasswordLabel)).addContainerGap(-1, 32767)));
        createAccountLabel.setForeground(new Color(51, 153, 255));
        createAccountLabel.setText("Crear cuenta");
        createAccountLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(51, 153, 255)));
        createAccountLabel.setCursor(new Cursor(12));
        createAccountLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                createAccountLabelMousePressed(event);
            }
        });
        GroupLayout messagingCardLayout = new GroupLayout(messagingCard);
        messagingCard.setLayout(messagingCardLayout);
        messagingCardLayout.setHorizontalGroup(messagingCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(messagingCardLayout.createSequentialGroup().addGap(14, 14, 14)
                .addGroup(messagingCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                messagingCardLayout.createSequentialGroup().addGap(0, 427, 32767).addComponent(createAccountLabel).addGap(18, 18, 18)
                .addComponent(saveMessagingButton, -2, -1, -2)).addComponent(messagingPanel, -1, -1, 32767)).addGap(14, 14, 14)));
        messagingCardLayout.setVerticalGroup(messagingCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(messagingCardLayout.createSequentialGroup().addGap(14, 14, 14).addComponent(messagingPanel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, -1, 32767)
                .addGroup(messagingCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(saveMessagingButton, -2, -1, -2)
                .addComponent(createAccountLabel)).addGap(14, 14, 14)));
        afilnetLabel.setFont(UiTheme.labelFont);
        afilnetLabel.setText("Afilnet");
        GroupLayout smsTabLayout = new GroupLayout(smsTabPanel);
        smsTabPanel.setLayout(smsTabLayout);
        smsTabLayout.setHorizontalGroup(smsTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(smsTabLayout.createSequentialGroup().addContainerGap()
                .addGroup(smsTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(messagingCard, -1, -1, 32767)
                .addGroup(smsTabLayout.createSequentialGroup().addComponent(afilnetLabel).addGap(0, 0, 32767))).addContainerGap()));
        smsTabLayout.setVerticalGroup(smsTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(smsTabLayout.createSequentialGroup().addContainerGap().addComponent(afilnetLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(messagingCard, -2, -1, -2)
                .addContainerGap(728, 32767)));
        mainTabs.addTab("tab4", smsTabPanel);
        // Adds the tabs to the center of this panel's BorderLayout, completing the hierarchy the
        // ancestor listeners react to.
        add(mainTabs, "Center");
    }

    /**
     * The deselect half of a change is ignored. The isShowing
     * check skips selections made while the form is filled; loadCompanyFields reloads the
     * provinces itself.
     */
    private void countryComboItemStateChanged(ItemEvent event) {
        if (((JComboBox) event.getSource()).isShowing() && event.getStateChange() == ItemEvent.SELECTED) {
            reloadProvinces();
        }
    }

    private void addressFieldActionPerformed(ActionEvent event) {}

    /**
     * ancestorAdded fires each time the account tab becomes visible, so the tax list is reloaded
     * from the repository on every visit.
     */
    private void accountTabAncestorAdded(AncestorEvent event) {
        loadTaxes();
    }

    /**
     * Exceptions from the toggling are printed only. The isShowing check skips selections made
     * while loadTaxes replaces the model, and the deselect half of each change is ignored.
     */
    private void taxRateComboItemStateChanged(ItemEvent event) {
        try {
            if (((JComboBox) event.getSource()).isShowing() && event.getStateChange() == ItemEvent.SELECTED) {
                // The first (empty) entry lets the user type a new rate; existing rates can only be deleted
                ((JComboBox) event.getSource()).setEditable(((JComboBox) event.getSource()).getSelectedIndex() <= 0);
                // Example: with the empty entry at index 0 selected the editor is editable, Add is
                // visible and Delete hidden; selecting index 2 makes the combo read-only, hides
                // Add and shows Delete.
                addTaxButton.setVisible(((JComboBox) event.getSource()).getSelectedIndex() <= 0);
                deleteTaxButton.setVisible(((JComboBox) event.getSource()).getSelectedIndex() > 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void columnsScrollAncestorAdded(AncestorEvent event) {}

    private void appearanceTabsAncestorAdded(AncestorEvent event) {}

    /**
     * Uploads a new logo. It checks the upload limit, lets the user pick an image, rejects files
     * over 1 MB, scales it, writes a temporary PNG, uploads it, stores the returned name for the
     * user, and only then updates AppConfig.currentUser, the thumbnail and the PDF preview. Any
     * exception is printed and its message is shown.
     */
    private void logoImageLabelMousePressed(MouseEvent event) {
        // The repository decides whether another logo change is allowed for this user; when it
        // refuses, a warning is shown and no file dialog opens.
        if (!new InvoiceRepository().canUploadLogo(AppConfig.currentUser.id)) {
            Modal.showMessage(this,
                    AppConfig.properties.getProperty("AvisoLimiteLogo",
                    "Has superado el limite de cambios de logo. En 1 hora se volvera a poder subir el logo."), 2);
            return;
        }
        JFileChooser chooser = Modal.createImageFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                File selectedFile = chooser.getSelectedFile();
                // 1048576 bytes is 1024 × 1024, so a file of exactly 1 MB passes and one byte more
                // is rejected before it is read.
                if (selectedFile.length() > 1048576L) {
                    Modal.showMessage(this, AppConfig.properties.getProperty("AvisoLogo", "Tama\u00f1o maximo del logo 1 MB"), 0);
                    return;
                }
                // ImageIO.read returns null for a format it has no reader for; the exception that
                // follows is caught below and its message shown.
                BufferedImage image = ImageIO.read(selectedFile);
                // Images up to 250 pixels on both sides keep their own size, e.g. 200x120 stays
                // 200x120; anything larger, such as 300x120, is passed to resizeImage with a
                // 250x250 target.
                Dimension dimension = image.getWidth() <= 250 && image.getHeight() <= 250
                        ? new Dimension(image.getWidth(), image.getHeight()) : new Dimension(250, 250);
                BufferedImage resized = new UiHelper().resizeImage(image, dimension);
                // The temporary PNG is named after the current time in milliseconds and is deleted
                // again after the upload and local copy.
                File file = new File(AppConfig.tempDir + File.separator + new Date().getTime() + ".png");
                ImageIO.write(resized, "png", file);
                // The upload returns a JSON object; org.json's getString throws when the "name"
                // key is missing, which lands in the catch block below.
                String logoName = new LogoApi()
                        .uploadLogo("https://connectivity.billing.example/api/upload.php", AppConfig.userName, AppConfig.password, AppConfig.dbHost, file.toPath())
                        .getString("name");
                new GoogleDrive().saveLocalCopy(file.toPath(), logoName);
                // A failed delete is only printed; the flow continues with the returned name.
                if (!file.delete()) {
                    System.out.println(file + " NO ELIMINADO");
                }
                // A null or blank name from the upload is treated as a failure and shows the
                // generic error message; the database is not touched.
                if (logoName != null && !logoName.trim().isEmpty()) {
                    InvoiceRepository repository = new InvoiceRepository();
                    int affected = repository.updateLogoId(logoName, AppConfig.currentUser.id);
                    // Memory, thumbnail, preview and remove button change only after the database
                    // row was updated; otherwise only the update result message is shown.
                    if (affected > 0) {
                        AppConfig.currentUser.logoImage = resized;
                        AppConfig.currentUser.logoName = logoName;
                        // The thumbnail is scaled to the label's current on-screen size, while the
                        // stored image keeps the size chosen above.
                        logoImageLabel.setIcon(new ImageIcon(new UiHelper().resizeImage(resized, logoImageLabel.getSize())));
                        refreshPreview(null, true);
                        logoCloseButton.setVisible(true);
                        // The message includes the remaining logo changes for this hour, read from
                        // the repository after the update.
                        Modal.showInfo(this,
                                String.format(AppConfig.properties.getProperty("AvisoLogoActualizado",
                                "Logo actualizado correctamente. Puedes cambiar el logo hasta 3 veces por hora. Intentos restantes esta hora: %s."),
                                Integer.valueOf(repository.getLogoAttemptsLeft(AppConfig.currentUser.id))));
                        return;
                    }
                    Modal.showResultMessage(this, Modal.Type.UPDATE, affected);
                    return;
                }
                Modal.showInfo(this,
                        AppConfig.properties.getProperty("ErrorInesperado",
                        "Ocurri\u00f3 algo inesperado, int\u00e9ntelo m\u00e1s tarde"));
            } catch (Exception e) {
                e.printStackTrace();
                Modal.showMessage(this, e.getMessage(), 0);
            }
        }
    }

    /**
     * Removes the logo after a yes/no confirmation. The remote delete must answer "true" before
     * the database name is cleared, and memory, thumbnail, preview and button change only when
     * that update touched a row. Exceptions are printed only.
     */
    private void logoCloseButtonMousePressed(MouseEvent event) {
        try {
            // Option type 0 is YES_NO_OPTION and a return of 0 is YES_OPTION; any other answer,
            // including closing the dialog, leaves the logo in place.
            if (JOptionPane.showConfirmDialog(this,
                    String.format(AppConfig.properties.getProperty("DeseaX"), AppConfig.properties.getProperty("Eliminar").toLowerCase()),
                    AppConfig.properties.getProperty("Eliminar"), 0) != 0) {
                return;
            }
            String result = new GoogleDrive().deleteLogo(AppConfig.currentUser.logoName);
            if (result != null && result.equals("true")) {
                int affected = new InvoiceRepository().updateLogoId("", AppConfig.currentUser.id);
                // The result message is shown for any affected count, but the in-memory logo is
                // cleared only when a row changed.
                if (affected > 0) {
                    AppConfig.currentUser.logoImage = null;
                    AppConfig.currentUser.logoName = "";
                    logoImageLabel.setIcon(null);
                    refreshPreview(null, false);
                    logoCloseButton.setVisible(false);
                }
                Modal.showResultMessage(this, Modal.Type.DELETE, affected);
                return;
            }
            Modal.showInfo(this,
                    AppConfig.properties.getProperty("ErrorInesperado", "Ocurri\u00f3 algo inesperado, int\u00e9ntelo m\u00e1s tarde"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the combo is on screen, so model replacements and selections made during
     * loading do not trigger a PDF refresh; user choices do.
     */
    private void currencyComboActionPerformed(ActionEvent event) {
        if (!currencyCombo.isShowing()) {
            return;
        }
        applyCurrencySelection();
    }

    private void currencyComboItemStateChanged(ItemEvent event) {}

    /**
     * Keeps AppConfig.enabled and currentUser.showSymbol equal to the checkbox, then rebuilds the
     * currency combo from AppConfig.currencies; the isShowing guard skips calls while the panel is
     * hidden.
     */
    private void showSymbolCheckBoxActionPerformed(ActionEvent event) {
        if (!showSymbolCheckBox.isShowing()) {
            return;
        }
        AppConfig.enabled = showSymbolCheckBox.isSelected();
        AppConfig.currentUser.showSymbol = AppConfig.enabled;
        loadCurrencies();
    }

    /**
     * Validates that document number and company name are not empty, then saves the fiscal data on
     * a worker thread with the button disabled. The button icon shows the outcome and the main
     * frame is disabled until the work ends.
     */
    private void saveFiscalButtonActionPerformed(ActionEvent event) {
        if (documentNumberField.getText().trim().isEmpty()) {
            Modal.showInfo(this,
                    String.format(AppConfig.properties.getProperty("IntroduzcaUnX", "Introduzca un %s"),
                    AppConfig.properties.getProperty("NDocumento", "N\u00ba Documento").toLowerCase()));
            documentNumberField.grabFocus();
            return;
        }
        if (companyNameField.getText().trim().isEmpty()) {
            Modal.showInfo(this,
                    String.format(AppConfig.properties.getProperty("IntroduzcaUnX", "Introduzca un %s"),
                    AppConfig.properties.getProperty("NombreDeLaEmpresa", "Nombre de la empresa").toLowerCase()));
            companyNameField.grabFocus();
            return;
        }
        // The Command is handed to Modal.runWithButtonsDisabled together with the pressed button,
        // and it only starts the worker thread; the database work happens on that thread.
        Command action = () -> {
            Runnable runnable = () -> {
                // Starts at -1 so that an exception before the update leaves a negative value,
                // which the finally block reports as a failed update.
                int affected = -1;
                SplashFrame.mainFrame.setEnabled(false);
                try {
                    Client company = readCompanyForm();
                    affected = new InvoiceRepository().updateAccountInfo(company);
                    if (affected > 0) {
                        // AppConfig.session becomes the Client read from the form, which holds
                        // only the fields readCompanyForm fills; other panels reading the session
                        // see the new values.
                        AppConfig.session = company;
                    }
                    // The one-second pause keeps the main frame disabled for at least that long
                    // after the update returns.
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Java still runs the finally block after this return, so the icon, the error
                    // message and the re-enabling of the main frame happen on this path too.
                    return;
                } finally {
                    ((ButtonSave) event.getSource()).changeIconByAffected(affected);
                    // Negative results get an explicit message; zero and positive results are
                    // shown only through changeIconByAffected.
                    if (affected < 0) {
                        Modal.showResultMessage(this, Modal.Type.UPDATE, affected);
                    }
                    SplashFrame.mainFrame.setEnabled(true);
                    ((JButton) event.getSource()).grabFocus();
                }
            };
            new Thread(runnable, "threadWaitting").start();
        };
        Modal.runWithButtonsDisabled(new Component[]{(ButtonSave) event.getSource()}, action);
    }

    /**
     * Runs saveInvoiceSettings while the save button is disabled; the affected count it returns is
     * handed to Modal.runWithButtonDisabled.
     */
    private void saveTemplateButtonActionPerformed(ActionEvent event) {
        Modal.runWithButtonDisabled(saveTemplateButton, () -> saveInvoiceSettings());
    }

    /**
     * ancestorAdded fires whenever the invoice tab becomes visible, so its save button reappears
     * on each visit.
     */
    private void invoiceTabAncestorAdded(AncestorEvent event) {
        invoiceButtonPanel.setVisible(true);
    }

    private void invoiceTabComponentHidden(ComponentEvent event) {
        invoiceButtonPanel.setVisible(false);
    }

    /**
     * Deletes a document series when the user clicks the delete text in column 4 of a row whose
     * hidden flag in column 5 is false, after confirmation. The && chain short-circuits, so the
     * confirmation dialog opens only for such clicks.
     */
    private void documentTableMousePressed(MouseEvent event) {
        if (documentTable.getSelectedRow() != -1) {
            int selectedRow = documentTable.getSelectedRow();
            // JTable.getValueAt takes view coordinates, the same ones getSelectedRow returns, so
            // with the row sorter on both refer to the same sorted row. Only a 0 result from
            // Modal.showConfirm proceeds.
            if (documentTable.getSelectedColumn() == 4 && !Boolean.parseBoolean(documentTable.getValueAt(selectedRow, 5).toString())
                    && Modal.showConfirm(this,
                    String.format(AppConfig.properties.getProperty("DeseaX"), AppConfig.properties.getProperty("Eliminar").toLowerCase()),
                    AppConfig.properties.getProperty("Eliminar")) == 0) {
                // The series id is read from hidden column 0; the table is reloaded only when a
                // row was removed, while the result message is shown in every case.
                int affected = new InvoiceRepository().deleteSeries(Integer.parseInt(documentTable.getValueAt(selectedRow, 0).toString()));
                if (affected > 0) {
                    loadDocumentTable();
                }
                Modal.showResultMessage(this, Modal.Type.DELETE, affected);
            }
        }
    }

    /**
     * Opens the modal series dialog centered on this panel; a positive result from showDialog
     * reloads the table, anything else leaves it as is.
     */
    private void addDocumentSeriesButtonActionPerformed(ActionEvent event) {
        DocumentSeriesDialog seriesDialog = new DocumentSeriesDialog(null, true);
        seriesDialog.setLocationRelativeTo(this);
        if (seriesDialog.showDialog() > 0) {
            loadDocumentTable();
        }
    }

    /**
     * Uploads a new invoice background. Unlike the logo there is no upload limit check; the same 1
     * MB size limit applies, large images are scaled, and the previous background name is passed
     * to the upload. Exceptions are printed only.
     */
    private void templateImageLabelMousePressed(MouseEvent event) {
        JFileChooser chooser = Modal.createImageFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                File selectedFile = chooser.getSelectedFile();
                if (selectedFile.length() > 1048576L) {
                    Modal.showInfo(this,
                            String.format(AppConfig.properties.getProperty("HaSuperadoElTamanioX",
                            "El archivo ha superado el tama\u00f1o de %s MB"), "1"));
                    return;
                }
                BufferedImage image = ImageIO.read(selectedFile);
                // Images up to 1024x1754 keep their size, e.g. 800x1000; larger ones, such as
                // 1200x900, are passed to resizeImage with the 1024x1754 target.
                Dimension dimension = image.getWidth() <= 1024 && image.getHeight() <= 1754
                        ? new Dimension(image.getWidth(), image.getHeight()) : new Dimension(1024, 1754);
                BufferedImage resized = new UiHelper().resizeImage(image, dimension);
                // The temporary name combines a "tmp_" prefix, the current time in milliseconds
                // and AppConfig.dbHost.
                File file = new File(AppConfig.tempDir + File.separator + "tmp_" + new Date().getTime() + "_" + AppConfig.dbHost + ".png");
                ImageIO.write(resized, "png", file);
                // The current background name goes with the upload, and the returned name becomes
                // the one stored below; null or blank means the upload failed.
                String backgroundName = new GoogleDrive().uploadImage(file, AppConfig.currentUser.backgroundName, GoogleDrive.TYPE_IMG.BILL_WALLPAPER);
                if (backgroundName != null && !backgroundName.trim().isEmpty()) {
                    int affected = new InvoiceRepository().updateTemplateBackground(backgroundName, AppConfig.currentUser.id);
                    // Memory, preview image, thumbnail, remove button and PDF are updated only
                    // when the database row changed; the result message is shown either way.
                    if (affected > 0) {
                        AppConfig.currentUser.backgroundImage = resized;
                        AppConfig.currentUser.backgroundName = backgroundName;
                        invoicePreview.image = new ImageIcon(AppConfig.currentUser.backgroundImage);
                        templateImageLabel.setIcon(new ImageIcon(new UiHelper().resizeImage(resized, templateImageLabel.getSize())));
                        invoicePreview.repaint();
                        templateCloseButton.setVisible(true);
                        refreshPdfPreview();
                    }
                    Modal.showResultMessage(this, Modal.Type.UPDATE, affected);
                    return;
                }
                Modal.showInfo(this,
                        AppConfig.properties.getProperty("ErrorInesperado",
                        "Ocurri\u00f3 algo inesperado, int\u00e9ntelo m\u00e1s tarde"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the invoice background after a YES_NO confirmation; as with the logo, the remote
     * delete must answer "true" first, and memory and screen are cleared only when the database
     * update touched a row.
     */
    private void templateCloseButtonMousePressed(MouseEvent event) {
        try {
            if (JOptionPane.showConfirmDialog(this,
                    String.format(AppConfig.properties.getProperty("DeseaX"), AppConfig.properties.getProperty("Eliminar").toLowerCase()),
                    AppConfig.properties.getProperty("Eliminar"), 0) != 0) {
                return;
            }
            String result = new GoogleDrive().deleteRemoteFile(AppConfig.currentUser.backgroundName);
            if (result != null && result.equals("true")) {
                int affected = new InvoiceRepository().updateTemplateBackground("", AppConfig.currentUser.id);
                // Clearing invoicePreview.image and repainting drops the background from the
                // on-screen preview, and the regenerated PDF follows the now empty currentUser
                // values.
                if (affected > 0) {
                    AppConfig.currentUser.backgroundImage = null;
                    AppConfig.currentUser.backgroundName = "";
                    templateImageLabel.setIcon(null);
                    invoicePreview.image = null;
                    invoicePreview.repaint();
                    templateCloseButton.setVisible(false);
                    refreshPdfPreview();
                }
                Modal.showResultMessage(this, Modal.Type.DELETE, affected);
                return;
            }
            Modal.showInfo(this,
                    AppConfig.properties.getProperty("ErrorInesperado", "Ocurri\u00f3 algo inesperado, int\u00e9ntelo m\u00e1s tarde"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "foreground" property changes from the color picker are applied, recoloring the preview
     * label at selectedComponentIndex; other property events are ignored.
     */
    private void colorPickerPropertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("foreground")) {
            ((JLabel) invoicePreview.getComponent(selectedComponentIndex)).setForeground((Color) event.getNewValue());
        }
    }

    /**
     * Applies the spinner value to the selected preview label while the spinner is on screen: a
     * "logo" label gets its image rescaled to a square of that size, any other label a font of
     * that size with its name and style kept, and the label is resized to fit.
     */
    private void fontSizeSpinnerStateChanged(ChangeEvent event) {
        if (!((JSpinner) event.getSource()).isShowing()) {
            return;
        }
        if (((JSpinner) event.getSource()).isShowing()) {
            int size = (Integer) ((JSpinner) event.getSource()).getValue();
            JLabel component = (JLabel) invoicePreview.getComponent(selectedComponentIndex);
            Dimension dimension;
            // The part of the name before the first comma picks the branch, the same "kind,id"
            // format pasteLabelStyle and acceptButtonActionPerformed use.
            if (component.getName().split(",")[0].equals("logo")) {
                BufferedImage image = new UiHelper().resizeImage(AppConfig.currentUser.logoImage, new Dimension(size, size));
                component.setIcon(new ImageIcon(image));
                dimension = new Dimension(image.getWidth(), image.getHeight());
            } else {
                Font font = component.getFont();
                Font resizedFont = new Font(font.getFontName(), font.getStyle(), size);
                component.setFont(resizedFont);
                FontMetrics fontMetrics = component.getFontMetrics(resizedFont);
                int stringWidth = fontMetrics.stringWidth(component.getText());
                // Text width has a floor of 25 pixels and 4 pixels are added: text 18 pixels wide
                // gives a 29-pixel label, text 40 pixels wide gives 44. The height is the font's
                // line height.
                int width = stringWidth < 25 ? 25 : stringWidth;
                dimension = new Dimension(width + 4, fontMetrics.getHeight());
            }
            component.setSize(dimension);
            component.setPreferredSize(dimension);
            component.revalidate();
        }
    }

    /**
     * Turns the selected preview label into a LayoutElement and stores it: logos save their width
     * and an empty url, other labels the hex color of their foreground and their font size. On
     * success the cached AppConfig.typeMap is reloaded.
     */
    private void acceptButtonActionPerformed(ActionEvent event) {
        copiedLogoLabel.setForeground(colorPicker.getColorFx());
        JLabel component = (JLabel) invoicePreview.getComponent(selectedComponentIndex);
        String name = component.getName();
        System.out.println("tempName: " + name);
        String[] parts = name.split(",");
        LayoutElement style = new LayoutElement();
        if (parts[0].equals("logo")) {
            style.size = component.getWidth();
            style.url = "";
        } else {
            style.url = UiHelper.toHex(component.getForeground());
            style.size = component.getFont().getSize();
        }
        // The id is the part after the first comma, trimmed: a name "total, 7" gives 7. A name
        // without a comma or with text there makes this line throw.
        style.id = Integer.parseInt(parts[1].trim());
        InvoiceRepository repository = new InvoiceRepository();
        if (repository.updateAxisConfig(style) > 0) {
            AppConfig.typeMap = repository.getAxisConfigs();
        }
        copiedLogoLabel = null;
    }

    /**
     * Cancelling re-applies the style held in copiedLogoLabel to the selected preview label.
     */
    private void cancelButtonActionPerformed(ActionEvent event) {
        pasteLabelStyle();
    }

    /**
     * Builds the HTML body of the confirmation email: looks up the public IP and its location,
     * loads the language properties, formats the current date, and fills the template's {{key}}
     * placeholders. Every inserted value goes through escapeHtml.
     */
    private String buildConfiguredEmailHtml() {
        RequestClient webUtils = new RequestClient();
        String ip = webUtils.fetchPublicIp();
        System.out.println("ip: " + ip);
        String location = webUtils.lookupIpLocation(ip);
        Properties properties = loadTemplateProperties();
        // The pattern comes from the template language file. SimpleDateFormat without a locale
        // uses the JVM default locale, so MMMM month names follow that locale rather than
        // AppConfig.country.
        String dateTime = new SimpleDateFormat(properties.getProperty("dateFormat", "dd 'de' MMMM 'de' yyyy HH:mm"))
                .format(new Date());
        // Property placeholders are filled first and {{email}}, {{ip}}, {{location}} and
        // {{dateTime}} afterwards. Escaping leaves braces alone, so a property value that itself
        // contains one of those four placeholders would be filled too. A missing template resource
        // yields "".
        return applyTemplateProperties(readResource("/template/email_configuracion/template_email_configurado.html"), properties)
                .replace("{{email}}", escapeHtml(AppConfig.emailConfig.username)).replace("{{ip}}", escapeHtml(ip)).replace("{{location}}", escapeHtml(location))
                .replace("{{dateTime}}", escapeHtml(dateTime));
    }

    /**
     * Chooses the template language from AppConfig.country, upper-cased with Locale.ROOT so the
     * file name does not depend on the JVM locale: "es" loads ES.properties and null also means
     * ES. A missing or empty file falls back to EN.properties.
     */
    private Properties loadTemplateProperties() {
        Properties properties = loadProperties("/template/email_configuracion/lang/"
                + (AppConfig.country == null ? "ES" : AppConfig.country.toUpperCase(Locale.ROOT)) + ".properties");
        if (properties.isEmpty()) {
            properties = loadProperties("/template/email_configuracion/lang/EN.properties");
        }
        return properties;
    }

    /**
     * Replaces every {{key}} with the escaped value of that key; keys without a matching
     * placeholder leave the template unchanged. The key order comes from a Set, so no value should
     * depend on another being filled first.
     */
    private String applyTemplateProperties(String template, Properties properties) {
        for (String key : properties.stringPropertyNames()) {
            template = template.replace("{{" + key + "}}", escapeHtml(properties.getProperty(key)));
        }
        return template;
    }

    /**
     * Reads a classpath resource fully as UTF-8 text; a missing resource or a read error returns
     * "".
     */
    private String readResource(String path) {
        try {
            try (InputStream resourceAsStream = getClass().getResourceAsStream(path)) {
                if (resourceAsStream != null) {
                    return new String(resourceAsStream.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private Properties loadProperties(String path) {
        Properties properties = new Properties();
        try (InputStream resourceAsStream = getClass().getResourceAsStream(path)) {
            if (resourceAsStream != null) {
                // Reading through a UTF-8 reader lets the language files hold non-ASCII text
                // directly, whereas Properties.load on a raw stream would decode it as ISO-8859-1.
                // A missing file gives an empty Properties, which loadTemplateProperties treats as
                // the signal to fall back.
                properties.load(new InputStreamReader(resourceAsStream, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Null becomes "". "&" is replaced first so the entities produced by the later replacements
     * are not escaped again: "<a&b>" becomes "&lt;a&amp;b&gt;".
     */
    private String escapeHtml(String text) {
        return text == null ? ""
                : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Saves the email settings and then sends a confirmation email to the configured address on a
     * worker thread, with both email buttons disabled and the main frame disabled while it runs.
     */
    private void saveEmailConfigButtonActionPerformed(ActionEvent event) {
        // Returns at once while the save button is disabled, i.e. while an earlier save or sync
        // run has not re-enabled it yet.
        if (!saveEmailConfigButton.isEnabled()) {
            return;
        }
        if (!validateEmailField()) {
            return;
        }
        EntityEmailConfig config = buildEmailConfig();
        config.id = AppConfig.emailConfig.id;
        int affected;
        // A positive id from the loaded AppConfig.emailConfig means a stored row exists and is
        // updated; 0 or below inserts a new one.
        if (config.id > 0) {
            affected = new MailConfigDao().updateEmailConfig(config);
        } else {
            affected = new MailConfigDao().insertEmailConfig(config);
        }
        // Re-reading the stored config before sending makes the test email use exactly what was
        // saved; it also replaces AppConfig.emailConfig even when the write failed.
        AppConfig.emailConfig = new MailConfigDao().getEmailConfig();
        Command action = () -> {
            Runnable runnable = () -> {
                String response = "";
                try {
                    SplashFrame.mainFrame.setEnabled(false);
                    // Sends the confirmation email to the configured username with the configured
                    // sender name; the JSON answer is evaluated in the finally block.
                    response = new EmailSender(AppConfig.emailConfig, AppConfig.session.firstName).sendEmail("Configuracion de email", buildConfiguredEmailHtml(), AppConfig.emailConfig.username, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    // An empty response, as left by the exception path, only re-enables both
                    // buttons without an icon change or message.
                    if (response != null && !response.isEmpty()) {
                        Map map = new RequestClient().parseJson(response);
                        // An "enviado" of 0 marks failure: both buttons get the failure icon and
                        // the server's message is shown. Any other value shows the icon for the
                        // earlier save's affected count.
                        if (((Integer) map.get("enviado")).intValue() == 0) {
                            saveEmailConfigButton.changeIconByAffected(-1);
                            syncEmailButton.changeIconByAffected(-1);
                            Modal.showInfo(SplashFrame.mainFrame, map.get("message").toString());
                        } else {
                            saveEmailConfigButton.changeIconByAffected(affected);
                            syncEmailButton.changeIconByAffected(affected);
                        }
                    } else {
                        saveEmailConfigButton.setEnabled(true);
                        syncEmailButton.setEnabled(true);
                    }
                    SplashFrame.mainFrame.setEnabled(true);
                    saveEmailConfigButton.grabFocus();
                }
            };
            new Thread(runnable, "threadWaitting").start();
        };
        Modal.runWithButtonsDisabled(new Component[]{saveEmailConfigButton, syncEmailButton}, action);
    }

    /**
     * Each time the email tab is shown, it sets the editor's button options, loads the invoice
     * email template's subject and body into the shared editor, and keeps the template id in
     * saveSignatureButton's name for the save handler.
     */
    private void emailTabAncestorAdded(AncestorEvent event) {
        Map options = new LinkedHashMap<>();
        options.put("idComodin", true);
        options.put("idHTML", true);
        AppConfig.controller.applyButtonVisibility(options);
        // The template is re-read on every visit, so unsaved subject or body edits are replaced
        // when the tab is shown again.
        Message2 template = new MailConfigDao().getInvoiceTemplate();
        subjectField.setText(template.subject);
        AppConfig.controller.setEditorHtml(template.body);
        saveSignatureButton.setName("" + template.messageId);
        // The shared editor is added only once; a Swing component can have just one parent, and
        // the count check prevents repeated visits from adding it again.
        if (emailTemplateHost.getComponentCount() <= 0) {
            emailTemplateHost.add(AppConfig.controller, "Center");
            emailTemplateHost.revalidate();
            emailTemplateHost.repaint();
        }
    }

    /**
     * Saves the subject and the editor's HTML under the id stored in the button name, so
     * emailTabAncestorAdded must have run first; the result is shown through
     * Modal.showResultMessage.
     */
    private void saveSignatureButtonActionPerformed(ActionEvent event) {
        int affected = new MailConfigDao().updateInvoiceTemplate(new Message2(Integer.parseInt(saveSignatureButton.getName()), subjectField.getText().trim(), AppConfig.controller.editor.getHtmlText()));
        Modal.showResultMessage(this, Modal.Type.UPDATE, affected);
    }

    private void saveAccountButtonActionPerformed(ActionEvent event) {}

    /**
     * Adds the rate typed in the tax combo's editor. Blank text does nothing; unparseable text
     * throws inside the try and is only printed.
     */
    private void addTaxButtonActionPerformed(ActionEvent event) {
        String text = ((JTextField) taxRateCombo.getEditor().getEditorComponent()).getText().trim();
        if (text.isEmpty()) {
            return;
        }
        try {
            // A comma is accepted as decimal mark: "7,5" becomes 7.5 before parsing.
            Double value = Double.parseDouble(text.contains(",") ? text.replace(",", ".") : text);
            double rate = new UiHelper().roundDecimal(value.doubleValue(), 2);
            TaxRepository repository = new TaxRepository();
            // The rounded rate is checked for duplicates before insert, and the existing value is
            // put into the error message.
            if (repository.taxValueExists(rate)) {
                Modal.showError(SplashFrame.mainFrame,
                        String.format(AppConfig.properties.getProperty("configuracion.impuesto.yaexisteunImpuesto"), Double.valueOf(rate)));
                return;
            }
            int affected = repository.insertTax(new Tax(rate));
            Modal.showResultMessage(SplashFrame.mainFrame, Modal.Type.CREATE, affected);
            // The combo and TaxRepository.taxes are reloaded only after a successful insert; the
            // result message appears in both cases.
            if (affected <= 0) {
                return;
            }
            loadTaxes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void messageSenderFieldActionPerformed(ActionEvent event) {}

    /**
     * Runs saveMessaging while the pressed button is disabled; the returned id or affected count
     * goes to Modal.runWithButtonDisabled.
     */
    private void saveMessagingButtonActionPerformed(ActionEvent event) {
        Modal.runWithButtonDisabled((JButton) event.getSource(), () -> saveMessaging());
    }

    /**
     * Loads the stored SMS configuration every time the tab is shown. With no record the fields
     * are cleared and the panel name set to "0", so the next save inserts; otherwise the record's
     * id is kept in the name for updates.
     */
    private void smsTabAncestorAdded(AncestorEvent event) {
        EntityMensajeria messaging = new MessagingConfigRepository().getMessagingConfig();
        if (messaging == null) {
            messagingPanel.setName("0");
            messageSenderField.setText("");
            messageUserField.setText("");
            messagePasswordField.setText("");
            enableMessagingCheckBox.setSelected(false);
        } else {
            messagingPanel.setName("" + messaging.messageId);
            messageSenderField.setText(messaging.sender);
            messageUserField.setText(messaging.user);
            messagePasswordField.setText(messaging.password);
            enableMessagingCheckBox.setSelected(messaging.active);
        }
    }

    /**
     * Builds a registration link from the session's company name, city and phone and opens it in
     * the system browser.
     */
    private void createAccountLabelMousePressed(MouseEvent event) {
        // Every value passes through RequestClient.encode before it is put in the query string. The
        // company name fills both the first and the second parameter.
        String urlFormat = "https://www.afilnet.com/es/client/registro/?empresa=%s&nombre=%s&ciudad=%s&telefono=%s";
        RequestClient webUtils = new RequestClient();
        String url = String.format(urlFormat, webUtils.urlEncode(AppConfig.session.firstName), webUtils.urlEncode(AppConfig.session.firstName), webUtils.urlEncode(AppConfig.session.city), webUtils.urlEncode(AppConfig.session.phone));
        try {
            // A failure to open the browser is only printed; the user sees no message.
            new DesktopHelper().openUri(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the selected tax rate after the user picks the second of two options; only a Tax
     * with a positive id qualifies. The combo is reloaded only when a row was removed.
     */
    private void deleteTaxButtonActionPerformed(ActionEvent event) {
        Tax selectedItem = (Tax) taxRateCombo.getSelectedItem();
        if (selectedItem != null && selectedItem.taxId > 0) {
            String[] options = {AppConfig.properties.getProperty("configuracion.impuesto.modal.noConserva"),
                    AppConfig.properties.getProperty("configuracion.impuesto.modal.siEliminar")};
            // Option index 1 is the second option in the array; any other answer, including
            // closing the dialog, keeps the rate.
            if (Modal.showOptionDialog(SplashFrame.mainFrame,
                    String.format(AppConfig.properties.getProperty("configuracion.impuesto.modal.borrar.mensaje"),
                    Double.valueOf(selectedItem.percentage)), AppConfig.properties.getProperty("configuracion.impuesto.modal.borrar.titulo"), options)
                    != 1) {
                return;
            }
            int affected = new TaxRepository().deleteTax(selectedItem.taxId);
            Modal.showResultMessage(SplashFrame.mainFrame, Modal.Type.DELETE, affected);
            if (affected <= 0) {
                return;
            }
            loadTaxes();
        }
    }

    /**
     * Stores the detected email settings and verifies them by sending a confirmation email. For
     * OAuth2 providers it first opens the authorization page and waits for an access token. Both
     * buttons must be enabled, which rules out a concurrent save or sync.
     */
    private void syncEmailButtonActionPerformed(ActionEvent event) {
        if (saveEmailConfigButton.isEnabled() && syncEmailButton.isEnabled()) {
            if (!validateEmailField()) {
                return;
            }
            // readEmailForm overwrites the server fields on screen with the detected provider
            // settings before they are stored.
            EntityEmailConfig config = readEmailForm();
            config.id = AppConfig.emailConfig.id;
            int affected;
            // Existing configs are updated with tokens reset (the true flag), so a new
            // authorization is needed; without a stored id a new row is inserted.
            if (config.id > 0) {
                affected = new MailConfigDao().updateEmailConfigResetTokens(config, true);
            } else {
                affected = new MailConfigDao().insertEmailConfig(config);
            }
            System.out.println("miconfiguraionEmail.getAuthType(): " + config.getAuthType());
            Command action = () -> {
                Runnable runnable = () -> {
                    String response = "";
                    try {
                        SplashFrame.mainFrame.setEnabled(false);
                        // Non-OAuth2 configs count as authorized from the start and go straight to
                        // the test email.
                        boolean authorized = true;
                        if (config.getAuthType() == MailProviderDetector.AuthType.OAUTH2) {
                            authorized = false;
                            String authUrl = new MailProviderDetector().buildOAuthUrl(config, AppConfig.dbHost);
                            // A null authorization URL produces a synthetic failure response, so
                            // the finally block shows that message and no email is sent.
                            if (authUrl == null) {
                                JSONObject object = new JSONObject();
                                object.put("enviado", 0);
                                object.put("message", "OAuth no configurado para " + config.getAddress());
                                response = object.toString();
                            } else {
                                new DesktopHelper().openUri(authUrl);
                                MailConfigDao repository = new MailConfigDao();
                                // Poll for the OAuth authorization for up to 6 minutes
                                long deadline = System.currentTimeMillis() + 360000L;
                                // The token is checked right away and then after each pause,
                                // ending at the deadline; with 20-second pauses that is about 18
                                // checks. If no token appears, response stays "" and the finally
                                // block only re-enables the buttons.
                                while (!authorized && System.currentTimeMillis() < deadline) {
                                    authorized = repository.hasAccessToken();
                                    if (!authorized) {
                                        // The pause is cut to the remaining time: with 5 seconds
                                        // left it sleeps 5 seconds, and at 0 or less it does not
                                        // sleep and the loop ends.
                                        long wait = Math.min(20000L, deadline - System.currentTimeMillis());
                                        if (wait > 0L) {
                                            Thread.sleep(wait);
                                        }
                                    }
                                }
                            }
                        }
                        // The config is re-read before sending so the email uses the stored
                        // settings, including any token obtained during the wait.
                        if (authorized) {
                            AppConfig.emailConfig = new MailConfigDao().getEmailConfig();
                            response = new EmailSender(AppConfig.emailConfig, AppConfig.session.firstName).sendEmail("Configuracion de email", buildConfiguredEmailHtml(), AppConfig.emailConfig.username, null);
                        }
                    } catch (Exception e) {
                        // Any exception, including an interrupted sleep, becomes a failure
                        // response; after the return the finally block still runs and shows its
                        // message.
                        JSONObject object = new JSONObject();
                        object.put("enviado", 0);
                        object.put("message", "No se pudo iniciar OAuth. Int\u00e9ntelo de nuevo m\u00e1s tarde.");
                        response = object.toString();
                        return;
                    } finally {
                        // Same evaluation as in the save handler: "enviado" 0 shows the failure
                        // icon and message, any other value the icon for the stored affected
                        // count, and an empty response only re-enables the buttons.
                        if (response != null && !response.isEmpty()) {
                            Map map = new RequestClient().parseJson(response);
                            if (((Integer) map.get("enviado")).intValue() == 0) {
                                syncEmailButton.changeIconByAffected(-1);
                                saveEmailConfigButton.changeIconByAffected(-1);
                                Modal.showInfo(SplashFrame.mainFrame, map.get("message").toString());
                            } else {
                                syncEmailButton.changeIconByAffected(affected);
                                saveEmailConfigButton.changeIconByAffected(affected);
                            }
                        } else {
                            syncEmailButton.setEnabled(true);
                            saveEmailConfigButton.setEnabled(true);
                        }
                        SplashFrame.mainFrame.setEnabled(true);
                        syncEmailButton.grabFocus();
                    }
                };
                new Thread(runnable, "threadWaitting").start();
            };
            Modal.runWithButtonsDisabled(new Component[]{syncEmailButton, saveEmailConfigButton}, action);
        }
    }
}
