/*
 * Edits one invoice in a Swing form: a header with document type, series, number, client and date,
 * a charges tab of invoice line rows, an income tab, and a footer with the total and the save and
 * generate buttons. The constructor builds the widgets, fills the type and series combos and hands
 * the invoice, or null for a new one, to loadInvoice, which fills every part of the form. The
 * panel's component name holds the stored invoice id as text, or "" while nothing is stored.
 * ensureSaved, loadIncomes and onIncomeTabShown read that name, so lines can only be inserted
 * after ensureSaved has stored the invoice. Saving collects the visible line rows into the shared
 * items list, upserts them and then updates the invoice; generating does the same with number
 * assignment and then writes a PDF from that list.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.text.JTextComponent;

/**
 * Form for one invoice. The invoice field and the panel name together record whether the invoice
 * exists in storage and under which id, and itemsPanel holds the editable line rows after a fixed
 * entry row at index 0.
 */
class InvoicePanel extends JPanel {

    /**
     * Null until an invoice is loaded or ensureSaved stores one. saveInvoice replaces it with a
     * new Invoice built from the form, so references taken from it earlier go stale.
     */
    Invoice invoice;
    /**
     * Every series row returned by InvoiceRepository.getSeries(). loadSeries picks the ones whose
     * type matches the selected document type.
     */
    List<InvoiceType> documentTypes;
    /**
     * The client choices. Index 0 is the "unassigned" placeholder with id 0, followed by the
     * active clients. The type-ahead filter keeps a reference to this list, so it is cleared and
     * refilled in place rather than replaced.
     */
    List<Client> clients;

    /**
     * Opens an empty form for a new invoice.
     */
    InvoicePanel() {
        this(null);
    }

    /**
     * The order of steps matters. initComponents must create the combos first. The date picker
     * must exist before loadInvoice calls setDate. clients must be a list before loadInvoice
     * clears it.
     */
    InvoicePanel(Invoice invoice) {
        clients = null;
        initComponents();
        // The picker starts on the current time: the Calendar is set to now and read straight
        // back.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(new java.util.Date().getTime());
        java.util.Date fecha = new java.util.Date(cal.getTimeInMillis());

        // The picker is built here, not in initComponents, and fills datePanel's CENTER.
        // datePanel's width is fixed at 106 by the header layout.
        datePicker = new DatePickerSwing(fecha);
        datePicker.setDatePickerCSS("/css/FlatBee.css");
        // Moves keyboard focus from the client combo straight to the date picker.
        clientCombo.setNextFocusableComponent(datePicker);
        datePanel.add(datePicker, BorderLayout.CENTER);

        // Must be loaded before translateLabels, whose loadSeries call filters this list.
        documentTypes = new InvoiceRepository().getSeries();
        // Replaces the "Item 1".."Item 4" placeholder models with the real document types. Those
        // placeholders are Strings, so the re-select step inside translateLabels is skipped on
        // this first call.
        translateLabels();
        clients = new ArrayList<>();
        totalValueLabel.setText("0.0" + new UiHelper().getTranslation(AppConfig.currentUser.currency));
        clientMenuLabel.setText("");
        clientMenuLabel.setIcon(AppIcons.optionMoreVertIcon);

        // The PanelIngresos instance must stay the first and only child of incomePanel, because
        // loadIncomes, onIncomeTabShown and translateLabels all read it back with getComponent(0).
        incomePanel.add(new PanelIngresos(), BorderLayout.CENTER);
        incomePanel.revalidate();
        incomePanel.repaint();
        // Fills the form from the given invoice, or resets it for a new one when the argument is
        // null.
        loadInvoice(invoice);
        // Binds the type-ahead filter to the combo's editor. Because loadInvoice refills clients
        // in place, later loads feed the same filter.
        new ComboAutoComplete().bindClientFilter(clientCombo, clients);
    }

    /**
     * Fills every part of the form from one invoice, or clears it when the invoice is null. It can
     * be called again on the same panel to switch invoices, so each branch resets all the widgets
     * it touches.
     */
    protected void loadInvoice(Invoice invoice) {
        this.invoice = invoice;
        // The lists are refilled on each opening, so series and contacts saved since then are
        // offered too. clients stays the same list object, which the type-ahead filter reads.
        documentTypes = new InvoiceRepository().getSeries();
        // Refilled in place: placeholder first, then the active clients. A null or empty result
        // from the DAO leaves only the placeholder.
        clients.clear();
        clients.add(new Client(0, AppConfig.properties.getProperty("SinAsignar", "Sin asignar")));
        List lst = new ClientDao().listActive();
        if (lst != null && !lst.isEmpty()) {
            clients.addAll(lst);
        }
        // The combo gets an array copy of the list, so later additions must go to both the list
        // and the combo, as promptNewClient does.
        clientCombo.setModel(new DefaultComboBoxModel(clients.toArray()));
        UiHelper helper = new UiHelper();
        // Each load opens on the charges tab.
        contentTabs.setSelectedIndex(0);
        // New invoice: name "" marks it unsaved. Number 0 keeps type, series and date editable. A
        // null line list leaves only the entry row, and a null income list shows no income
        // entries.
        if (invoice == null) {
            this.setName("");
            itemsPanel.removeAll();
            totalValueLabel.setText("0.0 " + helper.getTranslation(AppConfig.currentUser.currency));
            // Picks the document type whose type string is exactly "FACTURA" and loads its series.
            selectDocumentType("FACTURA");
            clientLabel.setText(AppConfig.properties.getProperty("SinAsignar", "Sin asignar"));
            datePicker.setDate(new java.util.Date());
            // An editable combo keeps its typed text after setSelectedIndex(-1), so the editor
            // text is cleared separately on the next line.
            clientCombo.setSelectedIndex(-1);
            ((JTextComponent) clientCombo.getEditor().getEditorComponent()).setText("");
            setEditableForId(0);
            loadItems((List) null);
            loadIncomes((List) null);
            return;
        }
        // Stores the id as decimal text, for example "42". Its being non-empty is what ensureSaved
        // treats as already stored.
        setName(invoice.invoiceId + "");
        // Total with 4 decimals, followed by a space and the user's currency text.
        totalValueLabel.setText(helper.formatDecimal(invoice.total, 4) + " " + helper.getTranslation(AppConfig.currentUser.currency));
        try {
            // A null issue date shows today. A failure here is only printed, so the rest of the
            // form still loads.
            datePicker.setDate(invoice.issueDate == null ? new java.util.Date() : new java.util.Date(invoice.issueDate.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Selects the client, or leaves the combo cleared when the id is below 0 or matches no
        // item.
        selectClient(invoice.clientId);
        // selectDocumentType rebuilds the series model, so selectSeries must run after it or the
        // chosen series would be lost.
        selectDocumentType(invoice.invoiceType);

        selectSeries(invoice.formatId);
        // A number above 0 means one was assigned. clientLabel sits under invoiceNumberLabel in
        // the header, so it shows that number or the "unassigned" text.
        if (invoice.invoiceNumber > 0) {
            clientLabel.setText(invoice.invoiceNumber + "");
        } else {
            clientLabel.setText(AppConfig.properties.getProperty("SinAsignar", "Sin asignar"));
        }

        // Invoice number 0 keeps type, series and date editable. Any assigned number locks them.
        setEditableForId(invoice.invoiceNumber);

        // Rebuilds the rows: the entry row followed by one row per stored line of this invoice.
        loadItems(new ChargeDao().findByInvoiceId(invoice.invoiceId));
        // The income query takes a map from origin to ids. Here it holds a single entry: FACTURA
        // with this invoice's id.
        Map<EntityIngreso.Origen, List<Integer>> map = new LinkedHashMap<>();
        map.put(EntityIngreso.Origen.FACTURA, Arrays.asList(invoice.invoiceId));
        loadIncomes(new IncomeRepository().findIncomesByOrigin(map));
    }

    /**
     * First clears the combo for ids of 0 or below, then scans for a matching clientId. For id 0
     * the scan finds the placeholder at index 0 and selects it after all. A negative id matches
     * nothing and stays cleared. Every model element must be a Client for the cast to hold.
     */
    private void selectClient(int id) {
        if (id <= 0) {
            clientCombo.setSelectedIndex(-1);
            ((JTextComponent) clientCombo.getEditor().getEditorComponent()).setText("");
        }
        for (int i = 0, l = clientCombo.getItemCount(); i < l; i++) {
            if (((Client) clientCombo.getModel().getElementAt(i)).clientId == id) {
                clientCombo.setSelectedIndex(i);
                ((JTextComponent) clientCombo.getEditor().getEditorComponent()).setText(((Client) clientCombo.getModel().getElementAt(i)).toString());
                // Setting i to l ends the loop at the first match.
                i = l;
            }
        }
    }

    /**
     * Takes an invoice number, not an id. For example, 0 enables the type combo, the series combo
     * and the date picker, while 7 disables all three.
     */
    private void setEditableForId(int id) {
        boolean enable = id <= 0;
        documentTypeCombo.setEnabled(enable);
        seriesCombo.setEnabled(enable);
        datePicker.setMiEnable(enable);
    }

    /**
     * Selects the document type whose type equals the argument exactly, case included, and
     * retitles the number label and the generate button with that item's text in lower case. With
     * a null or unknown type, sel stays "FACTURA", so the defaults read "Número de factura" and
     * "Generar factura".
     */
    private void selectDocumentType(String type) {
        String sel = "FACTURA";
        for (int i = 0, l = documentTypeCombo.getItemCount(); i < l; i++) {
            if (type != null && type.equals(((InvoiceType) documentTypeCombo.getItemAt(i)).type)) {
                documentTypeCombo.setSelectedIndex(i);
                sel = documentTypeCombo.getSelectedItem().toString();
                i = l;
            }
        }
        invoiceNumberLabel.setText(String.format(AppConfig.properties.getProperty("Factura.NumeroDeX", "Número de %s"), sel.toLowerCase()));
        generateButton.setText(String.format(AppConfig.properties.getProperty("Factura.GenerarX", "Generar %s"), sel.toLowerCase()));
        // The raw argument is passed on, not the matched item, so the series list follows the
        // requested type even when no combo item matched.
        loadSeries(type);
    }

    /**
     * Keeps the series whose type equals the argument ignoring case. A null or unknown type yields
     * an empty series combo. Otherwise the new model preselects the first match.
     */
    private void loadSeries(String type) {
        List filtered = new ArrayList();
        for (int i = 0; i < documentTypes.size(); i++) {
            if (documentTypes.get(i).type != null && documentTypes.get(i).type.equalsIgnoreCase(type)) {
                filtered.add(documentTypes.get(i));
            }
        }
        seriesCombo.setModel(new DefaultComboBoxModel(filtered.toArray()));
    }

    /**
     * Selects the series with this id. With no match, the first series chosen by loadSeries stays
     * selected.
     */
    private void selectSeries(int id) {
        for (int i = 0, l = seriesCombo.getItemCount(); i < l; i++) {
            if (((InvoiceType) seriesCombo.getItemAt(i)).id == id) {
                seriesCombo.setSelectedIndex(i);
                i = l;
            }
        }
    }

    /**
     * Scratch list filled by saveInvoice with the visible rows' lines, then passed to savePdf.
     * saveInvoice only appends, so onSaveClick and generatePdf clear it before each save.
     */
    private List<InvoiceLine> items = new ArrayList<>();

    /**
     * Rebuilds itemsPanel with a blank InvoiceLinePanel as component 0, then one row per line in
     * the list. saveInvoice skips index 0 because of this layout. Row width is the scroll pane
     * width minus 14: an 800-pixel pane gives 786.
     */
    private void loadItems(List<InvoiceLine> lst) {
        itemsPanel.removeAll();
        Dimension dim = new Dimension(itemsScrollPane.getWidth() - 14, UiTheme.rowHeight);
        final InvoiceLinePanel line = new InvoiceLinePanel();
        // The entry row's add button stores the invoice first if needed, inserts the typed line,
        // and on success appends a row for it after the existing rows.
        line.addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Needed before reading invoice.invoiceId: on a new form this inserts the invoice
                // and sets invoice.
                ensureSaved();
                InvoiceLine il = line.toInvoiceLine();
                il.invoiceId = invoice.invoiceId;
                int n = new ChargeDao().insert(il);
                // A positive result is the new line's id. On 0 or less nothing is appended and the
                // typed values stay in the entry row.
                if (n > 0) {
                    line.clearFields();
                    il.id = n;
                    // Rows made with totalValueLabel are bound to the footer total label.
                    InvoiceLinePanel l = new InvoiceLinePanel(totalValueLabel, il);
                    Dimension d2 = new Dimension(itemsScrollPane.getWidth() - 14, UiTheme.rowHeight);
                    l.setSize(d2);
                    l.setPreferredSize(d2);
                    l.setMaximumSize(d2);
                    itemsPanel.add(l);
                    itemsPanel.revalidate();
                    itemsPanel.repaint();
                    // The total is recomputed only after the row is in itemsPanel, and
                    // onItemsResized then fits all rows to the current width.
                    l.recalcTotal();
                    onItemsResized(null);
                }
            }
        });
        line.setMaximumSize(dim);
        line.setSize(dim);
        line.setPreferredSize(dim);
        itemsPanel.add(line);
        itemsPanel.revalidate();
        itemsPanel.repaint();
        // A null list, as for a new invoice, leaves just the entry row.
        if (lst == null) {
            return;
        }

        for (int i = 0; i < lst.size(); i++) {
            InvoiceLinePanel p = new InvoiceLinePanel(totalValueLabel, lst.get(i));
            p.setMaximumSize(dim);
            p.setSize(dim);
            p.setPreferredSize(dim);
            itemsPanel.add(p);
            itemsPanel.revalidate();
            itemsPanel.repaint();
        }
        // Recomputes the total once, after all stored rows are in place.
        line.recalcTotal();
    }

    /**
     * Shows the given income entries (null for a new invoice). The income panel is enabled only
     * when the panel name holds a stored id, and new entries are tied to that id under the FACTURA
     * origin.
     */
    private void loadIncomes(List<EntityIngreso> lst) {
        ((PanelIngresos) incomePanel.getComponent(0)).loadEntries(lst);
        // Name "42" gives id 42 and an enabled panel. Name "" gives 0, so the panel is disabled
        // and the origin id is 0.
        int id = getName() == null || getName().isEmpty() ? 0 : Integer.parseInt(getName());
        UiHelper.setEnabledRecursive(incomePanel, id > 0);
        ((PanelIngresos) incomePanel.getComponent(0)).setOrigin(EntityIngreso.Origen.FACTURA, id);
    }

    /**
     * Sets every visible text from AppConfig.properties, falling back to the built-in Spanish or
     * English defaults. It also rebuilds the document-type model and then restores the type and
     * series that were shown.
     */
    protected void translateLabels() {
        // On a language switch the shown type and series are selected again after the rebuild.
        String shownType = documentTypeCombo.getSelectedItem() instanceof InvoiceType ? ((InvoiceType) documentTypeCombo.getSelectedItem()).type : null;
        int shownSeries = seriesCombo.getSelectedItem() instanceof InvoiceType ? ((InvoiceType) seriesCombo.getSelectedItem()).id : 0;
        documentTypeCombo.setModel(new DefaultComboBoxModel(InvoiceRepository.getDocumentTypes().toArray()));
        // The new model preselects its first document type, so the series are loaded for that type
        // until the restore step below.
        loadSeries(((InvoiceType) documentTypeCombo.getSelectedItem()).type);
        documentTypeLabel.setText(AppConfig.properties.getProperty("Factura.TipoDeDocumento", "Tipo de documento"));
        // Fills any %s in the translated text with nothing. The default "Emitir a" has no
        // placeholder and stays as it is.
        emitToLabel.setText(String.format(AppConfig.properties.getProperty("Factura.EmitiraX", "Emitir a"), ""));
        addChargeButton.setText(String.format("%s %s", AppConfig.properties.getProperty("Nuevo", "Nuevo"), AppConfig.properties.getProperty("Cargo", "Cargo").toLowerCase()));
        conceptLabel.setText(AppConfig.properties.getProperty("Concepto", "Concepto"));
        quantityLabel.setText(AppConfig.properties.getProperty("Cantidad", "Cantidad"));
        taxLabel.setText(AppConfig.properties.getProperty("IVA", "IVA"));
        totalLabel.setText(AppConfig.properties.getProperty("Total", "Total"));
        dateLabel.setText(AppConfig.properties.getProperty("Fecha", "Fecha"));
        priceLabel.setText(AppConfig.properties.getProperty("Precio", "Precio"));
        unitLabel.setText(AppConfig.properties.getProperty("Unidad", "Unidad"));
        // A generic label. When a type was shown, selectDocumentType at the end replaces it with
        // the type-specific text.
        invoiceNumberLabel.setText(AppConfig.properties.getProperty("Factura.NumerDeFactura", "Número de factura"));
        cashLabel.setText(AppConfig.properties.getProperty("Efectivo", "Efectivo"));
        transferLabel.setText(AppConfig.properties.getProperty("Transferencia", "Transferencia"));
        cardLabel.setText(AppConfig.properties.getProperty("Tarjeta", "Tarjeta"));
        deleteMenuItem.setText(AppConfig.properties.getProperty("Eliminar", "Eliminar"));
        downloadMenuItem.setText(AppConfig.properties.getProperty("Descargar", "Descargar"));
        sendMenuItem.setText(AppConfig.properties.getProperty("Enviar", "Enviar"));
        saveButton.setText(AppConfig.properties.getProperty("Guardar", "Guardar"));
        pendingLabel.setText(AppConfig.properties.getProperty("PendienteDePagar", "Pendiente de pagar"));
        footerTotalLabel.setText(AppConfig.properties.getProperty("Total", "Total"));
        serieLabel.setText(AppConfig.properties.getProperty("Factura.Serie", "Serie"));
        // Uses the FACTURA type's name. The restore step below also replaces this text when a type
        // was shown.
        generateButton.setText(String.format(AppConfig.properties.getProperty("Factura.GenerarX", "Generar %s"), AppConfig.properties.getProperty("Factura.Tipo.FACTURA", "Factura")));
        new TextPrompt("  " + AppConfig.properties.getProperty("PanelCrearFactura.BuscarCliente", "Buscar cliente"), (JTextComponent) clientCombo.getEditor().getEditorComponent()).setAlpha(0.65F);
        // Tab 0 is the charges tab and tab 1 the income tab, in the order initComponents adds
        // them.
        contentTabs.setTitleAt(0, AppConfig.properties.getProperty("panelCrearFactura.tab.cargos", "Charges"));
        contentTabs.setTitleAt(1, AppConfig.properties.getProperty("panelCrearFactura.tab.ingresos", "Income"));
        // selectDocumentType also reloads the series, so selectSeries must follow it to put back
        // the shown series id.
        if (shownType != null) {
            selectDocumentType(shownType);
            selectSeries(shownSeries);
        }
        // On the constructor's call incomePanel has no child yet, because PanelIngresos is added
        // after translateLabels runs.
        if (incomePanel.getComponentCount() > 0) {
            ((PanelIngresos) incomePanel.getComponent(0)).refreshTexts();
        }
    }

    /**
     * Builds a new Invoice from the widgets. The number starts at 0 and the total at 0. An
     * existing invoice keeps its id and number, so an update targets the same record and an
     * assigned number is carried over. saveInvoice sets the total afterwards.
     */
    private Invoice createInvoiceFromForm() {
        int cid = -1;
        try {
            // In the editable combo the selected item is a String when the typed text matches no
            // client, and then clientId stays -1.
            if (clientCombo.getSelectedItem() instanceof Client) {
                cid = ((Client) clientCombo.getSelectedItem()).clientId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Invoice inv = new Invoice();
        inv.clientId = cid;
        inv.invoiceNumber = 0;
        inv.total = 0;
        java.util.Date date = datePicker.getDate();
        // A null picker date becomes the current time.
        inv.issueDate = date == null ? new Timestamp(new java.util.Date().getTime()) : new Timestamp(date.getTime());
        if (invoice != null) {
            inv.invoiceId = invoice.invoiceId;
            inv.invoiceNumber = invoice.invoiceNumber;
        }
        // Type, series id and series name come from the selected InvoiceType items.
        inv.invoiceType = ((InvoiceType) documentTypeCombo.getSelectedItem()).type;
        inv.formatId = ((InvoiceType) seriesCombo.getSelectedItem()).id;
        inv.formatName = ((InvoiceType) seriesCombo.getSelectedItem()).fallbackLabel;
        return inv;
    }

    /**
     * Stores a new invoice only when the name is empty and records the returned id in the name.
     * For example, an id of 15 makes the name "15". An id of 0 or less leaves the name "", so the
     * next call inserts again, though invoice is replaced either way.
     */
    private void ensureSaved() {
        if (getName() == null || getName().isEmpty()) {
            Invoice inv = createInvoiceFromForm();
            inv.invoiceId = new InvoiceRepository().insertInvoice(inv);
            setName(inv.invoiceId > 0 ? inv.invoiceId + "" : "");
            invoice = inv;
        }
    }

    /**
     * Saves the visible rows and then the invoice header. Rows are upserted first, and the invoice
     * is updated only if that succeeded or there were no rows. Otherwise -1 is returned and the
     * header is left as stored. With assignNumber, an invoice still numbered 0 gets the next
     * number of its series.
     */
    private int saveInvoice(final boolean assignNumber, final boolean forzarActualizar, Component cmp) {
        double total = 0;
        // component 0 is the entry row for new charges
        for (int i = 1, l = itemsPanel.getComponentCount(); i < l; i++) {
            // Rows that are not visible are left out of both the save and the total.
            if (itemsPanel.getComponent(i).isVisible()) {
                InvoiceLine il = ((InvoiceLinePanel) itemsPanel.getComponent(i)).toInvoiceLine();
                // Callers run ensureSaved first, so invoice is non-null here. A row's own
                // invoiceId is overwritten only by a positive id.
                if (invoice.invoiceId > 0) {
                    il.invoiceId = invoice.invoiceId;
                }
                items.add(il);
                // Sums the rows' totals: rows of 10.0 and 5.5 give an invoice total of 15.5.
                total += il.total;
            }
        }

        int r = -1;

        if (!items.isEmpty()) {
            r = new ChargeDao().upsertAll(items);
        }

        // With no rows the invoice is still updated, with a total of 0.
        if (r > 0 || items.isEmpty()) {
            invoice = createInvoiceFromForm();
            invoice.total = total;
            // Only numbers 0 are replaced. createInvoiceFromForm copies an existing number, so a
            // numbered invoice keeps its number on every save.
            if (assignNumber && invoice.invoiceNumber == 0) {
                InvoiceType selected = (InvoiceType) seriesCombo.getSelectedItem();
                // The stored counter is changed first and the series list is read again, so the
                // invoice takes the counter value as stored after the change. A counter that reads
                // 42 afterwards gives invoice number 42.
                new InvoiceRepository().incrementSeriesNumber(selected.id);
                InvoiceType series = (InvoiceType) new InvoiceRepository().getSeries().stream().filter((p) -> (p.id == selected.id)).findFirst().get();
                invoice.invoiceNumber = series.order;
                clientLabel.setText(invoice.invoiceNumber + "");
                // The number now exists, so type, series and date are locked from here on.
                setEditableForId(invoice.invoiceNumber);
            }
            // The result of this update becomes the method's return value.
            r = new InvoiceRepository().updateInvoice(invoice);
        }
        return r;
    }

    /**
     * Stores the invoice if needed, saves it with number assignment, then writes the PDF from the
     * freshly filled items list. Any exception along the way is only printed.
     */
    protected void generatePdf() {
        try {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            ensureSaved();
            saveInvoice(true, false, generateButton);
            Client c = null;
            try {
                // The cast fails when the editor holds typed text matching no client. The
                // exception is printed and c stays null, which savePdf turns into the placeholder
                // client.
                c = (Client) clientCombo.getSelectedItem();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            savePdf(this, invoice, c, items);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks where to write the PDF of a saved invoice and writes it. A null client prints as the
     * placeholder client.
     */
    static void savePdf(Component parent, Invoice invoice, Client c, List<InvoiceLine> items) throws Exception {
        // Suggests a file name made of the series name, the invoice number, "__", the issue date
        // as yyyy_MM_dd and ".pdf". For example, series "A" and number 7 give "A7__", then the
        // date and ".pdf". issueDate must be non-null.
        JFileChooser fileChooser = Modal.createPdfFileChooser();
        // This writes "" into the passed invoice in place of a null series name, so the file name
        // never starts with "null".
        invoice.formatName = invoice.formatName == null ? "" : invoice.formatName;
        String name = invoice.formatName
            + invoice.invoiceNumber
            + "__"
            + new SimpleDateFormat("yyyy_MM_dd").format(new java.util.Date(invoice.issueDate.getTime()))
            + ".pdf";
        fileChooser.setSelectedFile(new File(name));
        int userOp = fileChooser.showSaveDialog(parent);
        // Cancel or a dialog error writes nothing.
        if (userOp == JFileChooser.APPROVE_OPTION) {
            File archivo = fileChooser.getSelectedFile();
            // The extension check ignores case: "out" becomes "out.pdf", while "OUT.PDF" is kept
            // as is.
            if (!archivo.getAbsolutePath().toLowerCase().endsWith(".pdf")) {
                archivo = new File(archivo.getAbsolutePath() + ".pdf");
            }
            if (c == null) {
                c = new Client(0, AppConfig.properties.getProperty("SinAsignar", "Sin asignar"));
            }
            InvoicePdfWriter generator = new InvoicePdfWriter(AppConfig.session, invoice, c, items);
            generator.write(archivo);
        }
    }

    /**
     * Opens the contact dialog prefilled from the typed client text. It returns true only when the
     * dialog reports a new client id above 0. In that case the client is cached, added to the
     * filter list and to the combo, and selected.
     */
    private boolean promptNewClient() {
        int r = 0;
        String text = clientCombo.getSelectedItem().toString().trim();
        Client c = new Client(0, "");
        // split the typed text into first and last name
        if (text.contains(" ")) {
            // The text is trimmed, so the split yields at least two words. Two words give first
            // and last name ("Ana Ruiz"), three put the last two in the last name, and four or
            // more put the first two in the first name and the rest in the last name.
            String[] arr = text.split(" ");
            switch (arr.length) {
                case 2: {
                    c.firstName = arr[0].trim();
                    c.lastName = arr[1].trim();
                    break;
                }
                case 3: {
                    c.firstName = arr[0].trim();
                    c.lastName = arr[1].trim() + " " + arr[2].trim();
                    break;
                }
                default: {
                    c.firstName = arr[0].trim() + " " + arr[1].trim();
                    for (int i = 2; i < arr.length; i++) {
                        c.lastName += arr[i].trim() + " ";
                    }
                    c.lastName = c.lastName.trim();
                    break;
                }
            }
        } else {
            c.firstName = text;
        }
        // A modal dialog with no owner frame, centred on this panel. showDialog's positive result
        // is taken as the new client's id.
        ContactDialog form = new ContactDialog(null, true, c);
        form.setLocationRelativeTo(this);
        r = form.showDialog();
        boolean editado = false;
        if (r > 0) {
            c = form.readForm();
            c.clientId = r;
            // Cached by id so later lookups of this client in ClientDao.clientCache find it.
            ClientDao.clientCache.put(c.clientId, c);
            // Both are needed: the combo model is an array copy of clients, and the type-ahead
            // filter reads clients.
            clients.add(c);
            clientCombo.addItem(c);
            clientCombo.setSelectedItem(c);
            editado = true;
        }
        form = null;
        return editado;
    }

    /**
     * Builds the widget tree. The header (filterCard) goes NORTH. mainPanel goes CENTER, holding
     * contentTabs with the charges tab (column titles, item rows and the footer with total and
     * buttons) and the income tab. Texts set here are placeholders that translateLabels replaces.
     */
    private void initComponents() {
        popupMenu = new JPopupMenu();
        sendMenuItem = new JMenuItem();
        downloadMenuItem = new JMenuItem();
        deleteMenuItem = new JMenuItem();
        invoiceTabs = new JTabbedPane();
        sidePanel = new JPanel();
        rightPanel = new JPanel();
        totalsCard = new PanelCustom();
        cashLabel = new JLabel();
        cashAmountLabel = new JLabel();
        transferAmountLabel = new JLabel();
        transferLabel = new JLabel();
        cardLabel = new JLabel();
        cardAmountLabel = new JLabel();
        summaryCard = new PanelCustom();
        pendingLabel = new JLabel();
        pendingAmountLabel = new JLabel();
        addCard = new PanelCustom();
        addItemButton = new ButtonAdd();
        headerPanel = new JPanel();
        filterCard = new PanelCustom();
        clientCombo = new JComboBox<>();
        emitToLabel = new JLabel();
        dateLabel = new JLabel();
        clientLabel = new JLabel();
        invoiceNumberLabel = new JLabel();
        clientMenuLabel = new JLabel();
        documentTypeCombo = new JComboBox<>();
        documentTypeLabel = new JLabel();
        serieLabel = new JLabel();
        seriesCombo = new JComboBox<>();
        datePanel = new JPanel();
        mainPanel = new JPanel();
        contentCard = new PanelCustom();
        contentTabs = new JTabbedPane();
        chargesTabPanel = new JPanel();
        chargesPanel = new JPanel();
        optionsPanel = new JPanel();
        chargesCard = new PanelCustom();
        unitLabel = new JLabel();
        conceptLabel = new JLabel();
        quantityLabel = new JLabel();
        taxLabel = new JLabel();
        priceLabel = new JLabel();
        totalLabel = new JLabel();
        addChargeButton = new ButtonAdd();
        itemsScrollPane = new JScrollPane();
        itemsPanel = new JPanel();
        buttonsPanel = new JPanel();
        actionsCard = new PanelCustom();
        generateButton = new JButton();
        saveButton = new ButtonSave();
        footerTotalLabel = new JLabel();
        totalValueLabel = new JLabel();
        incomePanel = new JPanel();

        sendMenuItem.setText("jMenuItem1");
        sendMenuItem.setCursor(new Cursor(Cursor.HAND_CURSOR));
        popupMenu.add(sendMenuItem);

        downloadMenuItem.setText("jMenuItem1");
        downloadMenuItem.setCursor(new Cursor(Cursor.HAND_CURSOR));
        popupMenu.add(downloadMenuItem);

        deleteMenuItem.setText("jMenuItem1");
        deleteMenuItem.setCursor(new Cursor(Cursor.HAND_CURSOR));
        popupMenu.add(deleteMenuItem);

        setLayout(new BorderLayout());

        sidePanel.setLayout(new BorderLayout());

        rightPanel.setBackground(UiTheme.scrollThumbColor);
        rightPanel.setPreferredSize(new Dimension(200, 80));

        totalsCard.setArc(new Point(12, 12));
        totalsCard.setBorderColorOpaque(false);
        totalsCard.setOpaque(false);

        cashLabel.setFont(new Font("Lucida Grande", 1, 13)); // NOI18N
        cashLabel.setIcon(AppIcons.cashIcon);
        cashLabel.setText("jLabel2");

        cashAmountLabel.setText("0,0");

        transferAmountLabel.setText("0,0");

        transferLabel.setFont(new Font("Lucida Grande", 1, 13)); // NOI18N
        transferLabel.setIcon(AppIcons.transferIcon);
        transferLabel.setText("jLabel2");

        cardLabel.setFont(new Font("Lucida Grande", 1, 13)); // NOI18N
        cardLabel.setIcon(AppIcons.cardIcon);
        cardLabel.setText("jLabel2");

        cardAmountLabel.setText("0,0");

        GroupLayout totalsCardLayout = new GroupLayout(totalsCard);
        totalsCard.setLayout(totalsCardLayout);
        totalsCardLayout.setHorizontalGroup(
            totalsCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(totalsCardLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(totalsCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cashLabel)
                    .addComponent(transferLabel)
                    .addComponent(cardLabel)
                    .addGroup(totalsCardLayout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addGroup(totalsCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cashAmountLabel)
                            .addComponent(transferAmountLabel)
                            .addComponent(cardAmountLabel))))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        totalsCardLayout.setVerticalGroup(
            totalsCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(totalsCardLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(cashLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cashAmountLabel)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(transferLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(transferAmountLabel)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(cardLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cardAmountLabel)
                .addGap(14, 14, 14))
        );

        summaryCard.setArc(new Point(12, 12));
        summaryCard.setBorderColorOpaque(false);
        summaryCard.setOpaque(false);

        pendingLabel.setFont(new Font("Lucida Grande", 1, 13)); // NOI18N
        pendingLabel.setText("jLabel2");

        pendingAmountLabel.setText("0,0");

        GroupLayout summaryCardLayout = new GroupLayout(summaryCard);
        summaryCard.setLayout(summaryCardLayout);
        summaryCardLayout.setHorizontalGroup(
            summaryCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(summaryCardLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(summaryCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pendingLabel)
                    .addGroup(summaryCardLayout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addComponent(pendingAmountLabel)))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        summaryCardLayout.setVerticalGroup(
            summaryCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(summaryCardLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(pendingLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(pendingAmountLabel)
                .addGap(53, 53, 53))
        );

        addCard.setArc(new Point(12, 12));
        addCard.setBorderColorOpaque(false);
        addCard.setOpaque(false);

        addItemButton.setText("Añadir");

        GroupLayout addCardLayout = new GroupLayout(addCard);
        addCard.setLayout(addCardLayout);
        addCardLayout.setHorizontalGroup(
            addCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(addCardLayout.createSequentialGroup()
                .addContainerGap(77, Short.MAX_VALUE)
                .addComponent(addItemButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(77, Short.MAX_VALUE))
        );
        addCardLayout.setVerticalGroup(
            addCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, addCardLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(addItemButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(totalsCard, -1, -1, Short.MAX_VALUE)
                    .addComponent(summaryCard, -1, -1, Short.MAX_VALUE)
                    .addComponent(addCard, -1, -1, Short.MAX_VALUE))
                .addContainerGap())
        );
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(totalsCard, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(addCard, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addComponent(summaryCard, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(63, 63, 63))
        );

        sidePanel.add(rightPanel, BorderLayout.EAST);
        // The side column with the payment totals and the add card starts hidden.
        rightPanel.setVisible(false);

        invoiceTabs.addTab(AppConfig.properties.getProperty("Factura", "Factura"), sidePanel);

        headerPanel.setBackground(UiTheme.scrollThumbColor);
        filterCard.setArc(UiTheme.iconOffset);
        filterCard.setBorderColorOpaque(false);
        filterCard.setOpaque(false);

        // Editable, so getSelectedItem can return the typed String instead of a Client.
        // createInvoiceFromForm, generatePdf and onSaveClick check or catch for this.
        clientCombo.setEditable(true);
        clientCombo.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                onClientFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                onClientFocusLost(evt);
            }
        });
        clientCombo.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                onClientMousePressed(evt);
            }
        });
        clientCombo.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onClientKeyReleased(evt);
            }
        });

        emitToLabel.setText("jLabel1");

        dateLabel.setText("jLabel6");

        clientLabel.setHorizontalAlignment(SwingConstants.CENTER);
        clientLabel.setText("-");
        clientLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        invoiceNumberLabel.setText("jLabel9");

        clientMenuLabel.setHorizontalAlignment(SwingConstants.CENTER);
        clientMenuLabel.setText("jLabel10");
        // The popup opens both as the label's context menu and on any press through
        // onClientMenuClick. The label itself is hidden further down.
        clientMenuLabel.setComponentPopupMenu(popupMenu);
        clientMenuLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        clientMenuLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        clientMenuLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                onClientMenuClick(evt);
            }
        });

        // Placeholder Strings. translateLabels swaps in InvoiceType items, and its instanceof
        // checks rely on these being Strings on the first call.
        documentTypeCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // ActionEvents also come from programmatic selection, such as selectDocumentType's
        // setSelectedIndex, not only from the user.
        documentTypeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDocumentTypeChanged(evt);
            }
        });

        documentTypeLabel.setText("jLabel2");

        serieLabel.setText("jLabel2");

        seriesCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        datePanel.setLayout(new BorderLayout());

        GroupLayout filterCardLayout = new GroupLayout(filterCard);
        filterCard.setLayout(filterCardLayout);
        filterCardLayout.setHorizontalGroup(
            filterCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(filterCardLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(filterCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(documentTypeLabel)
                    .addComponent(documentTypeCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(filterCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(serieLabel)
                    .addComponent(seriesCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(filterCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(invoiceNumberLabel)
                    .addComponent(clientLabel))
                .addGap(18, 18, 18)
                .addGroup(filterCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(clientCombo, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                    .addComponent(emitToLabel))
                .addGap(18, 18, 18)
                .addGroup(filterCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(filterCardLayout.createSequentialGroup()
                        .addComponent(dateLabel)
                        .addPreferredGap(ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(clientMenuLabel)
                        .addGap(8, 8, 8))
                    .addGroup(filterCardLayout.createSequentialGroup()
                        .addComponent(datePanel, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(-1, Short.MAX_VALUE))))
        );
        filterCardLayout.setVerticalGroup(
            filterCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(filterCardLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(filterCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(filterCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(emitToLabel)
                        .addComponent(invoiceNumberLabel)
                        .addComponent(documentTypeLabel)
                        .addComponent(serieLabel))
                    .addGroup(GroupLayout.Alignment.TRAILING, filterCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(dateLabel)
                        .addComponent(clientMenuLabel)))
                .addGap(8, 8, 8)
                .addGroup(filterCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(filterCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(clientCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(clientLabel)
                        .addComponent(documentTypeCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(seriesCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addComponent(datePanel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        clientMenuLabel.setVisible(false);

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(filterCard, -1, -1, Short.MAX_VALUE)
                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(filterCard, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1))
        );

        add(headerPanel, BorderLayout.NORTH);

        mainPanel.setBackground(UiTheme.scrollThumbColor);

        contentCard.setArc(UiTheme.iconOffset);
        contentCard.setBorderColorOpaque(false);
        contentCard.setOpaque(false);

        chargesTabPanel.setLayout(new BorderLayout());

        chargesPanel.setBackground(UiTheme.scrollThumbColor);
        chargesPanel.setLayout(new BorderLayout());

        optionsPanel.setOpaque(false);

        chargesCard.setArc(new Point(12, 12));
        chargesCard.setBorderColorOpaque(false);
        chargesCard.setOpaque(false);

        unitLabel.setText("jLabel8");

        conceptLabel.setText("jLabel2");

        quantityLabel.setText("jLabel5");

        taxLabel.setText("jLabel4");

        priceLabel.setText("jLabel7");

        totalLabel.setText("jLabel3");

        GroupLayout chargesCardLayout = new GroupLayout(chargesCard);
        chargesCard.setLayout(chargesCardLayout);
        chargesCardLayout.setHorizontalGroup(
            chargesCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(chargesCardLayout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addComponent(unitLabel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(conceptLabel, -1, 527, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(quantityLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(taxLabel, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(priceLabel, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(totalLabel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        chargesCardLayout.setVerticalGroup(
            chargesCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(chargesCardLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(chargesCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(conceptLabel)
                    .addComponent(totalLabel)
                    .addComponent(taxLabel)
                    .addComponent(quantityLabel)
                    .addComponent(priceLabel)
                    .addComponent(unitLabel))
                .addGap(8, 8, 8))
        );

        unitLabel.setVisible(false);

        addChargeButton.setText("buttonAdd2");
        addChargeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAddChargeClick(evt);
            }
        });

        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        optionsPanelLayout.setHorizontalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addComponent(chargesCard, -1, -1, Short.MAX_VALUE)
                        .addGap(8, 8, 8))
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addComponent(addChargeButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(-1, Short.MAX_VALUE))))
        );
        optionsPanelLayout.setVerticalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(addChargeButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(chargesCard, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        addChargeButton.setVisible(false);

        chargesPanel.add(optionsPanel, BorderLayout.NORTH);

        itemsScrollPane.setBorder(null);
        itemsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Each resize of the scroll pane re-fits the row widths.
        itemsScrollPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                onItemsResized(evt);
            }
        });

        itemsPanel.setBackground(UiTheme.scrollThumbColor);
        // Rows stack top to bottom. Each row's maximum size keeps BoxLayout from stretching it
        // taller than the row height.
        itemsPanel.setLayout(new BoxLayout(itemsPanel, BoxLayout.PAGE_AXIS));
        itemsScrollPane.setViewportView(itemsPanel);

        chargesPanel.add(itemsScrollPane, BorderLayout.CENTER);

        chargesTabPanel.add(chargesPanel, BorderLayout.CENTER);

        buttonsPanel.setBackground(UiTheme.scrollThumbColor);

        actionsCard.setArc(new Point(12, 12));
        actionsCard.setBorderColorOpaque(false);
        actionsCard.setOpaque(false);

        generateButton.setText("Generar ");
        generateButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        generateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExportClick(evt);
            }
        });

        saveButton.setText("buttonSave1");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSaveClick(evt);
            }
        });

        footerTotalLabel.setFont(new Font("Lucida Grande", 1, 13)); // NOI18N
        footerTotalLabel.setText("jLabel2");

        totalValueLabel.setFont(new Font("Arial Unicode MS", 1, 14)); // NOI18N
        totalValueLabel.setText("0,0");

        GroupLayout actionsCardLayout = new GroupLayout(actionsCard);
        actionsCard.setLayout(actionsCardLayout);
        actionsCardLayout.setHorizontalGroup(
            actionsCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(actionsCardLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(footerTotalLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(totalValueLabel)
                .addPreferredGap(ComponentPlacement.RELATED, 809, Short.MAX_VALUE)
                .addComponent(generateButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        actionsCardLayout.setVerticalGroup(
            actionsCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(actionsCardLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(actionsCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(actionsCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(totalValueLabel)
                        .addComponent(footerTotalLabel))
                    .addGroup(actionsCardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(generateButton)
                        .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                .addGap(8, 8, 8))
        );

        GroupLayout buttonsPanelLayout = new GroupLayout(buttonsPanel);
        buttonsPanel.setLayout(buttonsPanelLayout);
        buttonsPanelLayout.setHorizontalGroup(
            buttonsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(actionsCard, -1, -1, Short.MAX_VALUE)
                .addContainerGap())
        );
        buttonsPanelLayout.setVerticalGroup(
            buttonsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(actionsCard, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        chargesTabPanel.add(buttonsPanel, BorderLayout.PAGE_END);

        // Tab index 0. translateLabels titles it by this index.
        contentTabs.addTab("tab1", chargesTabPanel);

        // Fires when incomePanel joins a showing hierarchy, such as when its tab is selected. This
        // re-checks whether the invoice has been stored since loadIncomes ran.
        incomePanel.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent evt) {
                onIncomeTabShown(evt);
            }
            public void ancestorMoved(AncestorEvent evt) {
            }
            public void ancestorRemoved(AncestorEvent evt) {
            }
        });
        incomePanel.setLayout(new BorderLayout());
        // Tab index 1, holding only the PanelIngresos child.
        contentTabs.addTab("tab2", incomePanel);

        GroupLayout contentCardLayout = new GroupLayout(contentCard);
        contentCard.setLayout(contentCardLayout);
        contentCardLayout.setHorizontalGroup(
            contentCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1117, Short.MAX_VALUE)
            .addGroup(contentCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(contentCardLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(contentTabs)
                    .addContainerGap()))
        );
        contentCardLayout.setVerticalGroup(
            contentCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 372, Short.MAX_VALUE)
            .addGroup(contentCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(contentCardLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(contentTabs, -1, 257, Short.MAX_VALUE)
                    .addContainerGap()))
        );

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(contentCard, -1, -1, Short.MAX_VALUE)
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(contentCard, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * The generate button saves, assigns a number if needed and then asks where to write the PDF.
     */
    private void onExportClick(ActionEvent evt) {
        generatePdf();
    }

    /**
     * Sizes are only applied while the rows are on screen, since the scroll pane width is
     * meaningful only then. Each row is set to the width minus 14. The preferred size is cleared
     * so the layout can compute the height, then pinned to the pane's width so only vertical
     * scrolling occurs.
     */
    private void onItemsResized(ComponentEvent evt) {
        if (!itemsPanel.isShowing()) {
            return;
        }
        new UiHelper().resizeComponents(itemsPanel, itemsScrollPane.getWidth() - 14, -1, "0");
        itemsPanel.setPreferredSize(null);
        itemsPanel.setPreferredSize(new Dimension(itemsScrollPane.getWidth(), itemsPanel.getPreferredSize().height));
    }

    private void onClientMenuClick(MouseEvent evt) {
        // Opens the popup directly below the label, at a y offset equal to the label's height.
        popupMenu.show(clientMenuLabel, 0, clientMenuLabel.getHeight());
    }

    /**
     * Makes sure a client is chosen or created, then stores the invoice if needed and saves the
     * rows and header without assigning a number. Cancelling the new-client dialog aborts the
     * save.
     */
    private void onSaveClick(ActionEvent evt) {
        if (clientCombo.getItemCount() == 0 && !promptNewClient()) {
            return;
        }

        // With exactly one item and typed text, the text is compared to that client's trimmed full
        // name, ignoring case. Typing "ana ruiz" against "Ana Ruiz " selects the item. Any other
        // text opens the new-client dialog.
        if (clientCombo.getItemCount() == 1 && clientCombo.getSelectedItem() instanceof String) {
            try {
                String typed = clientCombo.getSelectedItem().toString().toLowerCase();
                // A failed cast or a null name is caught and printed, and the save then continues
                // with the text as typed.
                if (((Client) clientCombo.getItemAt(0)).fullName.trim().toLowerCase().equalsIgnoreCase(typed)) {
                    clientCombo.setSelectedIndex(0);
                } else if (!promptNewClient()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        ensureSaved();
        // The save button is handed to Modal.runWithButtonDisabled, which runs saveInvoice with
        // it.
        Modal.runWithButtonDisabled(saveButton, () -> saveInvoice(false, true, saveButton));
    }

    /**
     * Shows a blank line row in an OK/Cancel dialog 600 pixels wide. On OK it stores the invoice
     * if needed, inserts the line, and moves the same row into itemsPanel with its delete button
     * shown and its add button hidden.
     */
    private void onAddChargeClick(ActionEvent evt) {
        Dimension form = new Dimension(600, UiTheme.rowHeight);
        final InvoiceLinePanel f = new InvoiceLinePanel();
        f.setSize(form);
        f.setPreferredSize(form);
        // Keeps the current maximum width but caps the height at the row height, so BoxLayout
        // never stretches the row.
        f.setMaximumSize(new Dimension(f.getMaximumSize().width, form.height));
        f.cardPanel.setBorderColorOpaque(false);
        int response = JOptionPane.showConfirmDialog(this, f, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
        if (response == JOptionPane.OK_OPTION) {
            ensureSaved();
            f.deleteButton.setVisible(true);
            f.addButton.setVisible(false);
            InvoiceLine il = f.toInvoiceLine();
            il.invoiceId = invoice.invoiceId;
            int n = new ChargeDao().insert(il);
            if (n > 0) {
                // The new line id goes into the row's name only when the insert returned a
                // positive id. The row is added either way.
                f.setName(n + "");
            }
            // Wires the row to the footer total label before recalcTotal runs.
            f.totalLabel = totalValueLabel;
            // Width is the pane width minus 20, with a 2-pixel bottom border in the theme colour
            // separating rows.
            Dimension dim = new Dimension(itemsScrollPane.getWidth() - 20, UiTheme.rowHeight);
            f.setSize(dim);
            f.setPreferredSize(dim);
            f.setMaximumSize(new Dimension(f.getMaximumSize().width, dim.height));
            f.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, UiTheme.scrollThumbColor));
            itemsPanel.add(f);
            itemsPanel.revalidate();
            itemsPanel.repaint();
            f.recalcTotal();
            onItemsResized(null);
        }
    }

    /**
     * Before a number is assigned, a type change reloads the series and retitles the number label
     * and the generate button. Once numbered, the saved type is selected back.
     */
    private void onDocumentTypeChanged(ActionEvent evt) {
        if (invoice == null || invoice.invoiceNumber == 0) {
            loadSeries(((InvoiceType) documentTypeCombo.getSelectedItem()).type);
            String sel = documentTypeCombo.getSelectedItem().toString();
            invoiceNumberLabel.setText(String.format(AppConfig.properties.getProperty("Factura.NumeroDeX", "Número de %s"), sel.toLowerCase()));
            generateButton.setText(String.format(AppConfig.properties.getProperty("Factura.GenerarX", "Generar %s"), sel.toLowerCase()));
        } else {
            selectDocumentType(invoice.invoiceType);
        }
    }

    private void onClientFocusLost(FocusEvent evt) {
    }

    private void onClientFocusGained(FocusEvent evt) {
    }

    private void onClientMousePressed(MouseEvent evt) {
    }

    private void onClientKeyReleased(KeyEvent evt) {

    }

    /**
     * Same enabling rule as loadIncomes, read again from the panel name. For example, a new
     * invoice stored as "15" by adding a line enables the income panel, with origin id 15, the
     * next time the tab is shown.
     */
    private void onIncomeTabShown(AncestorEvent evt) {
        int id = getName() == null || getName().isEmpty() ? 0 : Integer.parseInt(getName());
        UiHelper.setEnabledRecursive(incomePanel, id > 0);
        ((PanelIngresos) incomePanel.getComponent(0)).setOrigin(EntityIngreso.Origen.FACTURA, id);
    }

    // Variables declaration
    private ButtonAdd addItemButton;
    private ButtonAdd addChargeButton;
    private ButtonSave saveButton;
    private JButton generateButton;
    /**
     * Items are Client objects, placeholder first. The selected item may be a typed String.
     */
    private JComboBox<Object> clientCombo;
    /**
     * InvoiceType series of the selected document type, rebuilt by loadSeries.
     */
    private JComboBox<Object> seriesCombo;
    /**
     * InvoiceType document types, once translateLabels has replaced the placeholder Strings.
     */
    private JComboBox<Object> documentTypeCombo;
    private JLabel emitToLabel;
    private JLabel conceptLabel;
    private JLabel cashLabel;
    private JLabel cardLabel;
    private JLabel transferLabel;
    private JLabel totalLabel;
    private JLabel cashAmountLabel;
    private JLabel cardAmountLabel;
    private JLabel transferAmountLabel;
    private JLabel taxLabel;
    private JLabel quantityLabel;
    private JLabel dateLabel;
    private JLabel priceLabel;
    private JLabel unitLabel;
    private JLabel invoiceNumberLabel;
    private JLabel clientMenuLabel;
    /**
     * Shows the invoice number, or the "unassigned" text while none is set.
     */
    private JLabel clientLabel;
    private JLabel pendingAmountLabel;
    private JLabel pendingLabel;
    private JLabel serieLabel;
    private JLabel documentTypeLabel;
    /**
     * The footer total label. Line rows receive it so their totals can be reflected here.
     */
    private JLabel totalValueLabel;
    private JLabel footerTotalLabel;
    private JMenuItem deleteMenuItem;
    private JMenuItem downloadMenuItem;
    private JMenuItem sendMenuItem;
    private JPanel optionsPanel;
    private JPanel sidePanel;
    private JPanel rightPanel;
    private JPanel buttonsPanel;
    private JPanel mainPanel;
    private JPanel chargesPanel;
    private JPanel headerPanel;
    /**
     * Holds a single PanelIngresos at index 0.
     */
    private JPanel incomePanel;
    private JPanel datePanel;
    private JPanel chargesTabPanel;
    /**
     * Index 0 is the entry row for new lines, and stored rows follow from index 1.
     */
    private JPanel itemsPanel;
    private JPopupMenu popupMenu;
    private JScrollPane itemsScrollPane;
    private JTabbedPane invoiceTabs;
    private JTabbedPane contentTabs;
    private PanelCustom summaryCard;
    private PanelCustom actionsCard;
    private PanelCustom chargesCard;
    private PanelCustom addCard;
    private PanelCustom filterCard;
    private PanelCustom contentCard;
    private PanelCustom totalsCard;
    // End of variables declaration

    private DatePickerSwing datePicker;
}
