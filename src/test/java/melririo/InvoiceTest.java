/*
 * Covers the invoice path against the test database. It saves a header and its charges the way the
 * editor does, takes the next series number, and finds the invoice by client search and date
 * range. It also tests listing and deleting series, PDF totals per VAT rate, mail template
 * rendering, the list's search chips and hover cells, income sums per payment type, and the
 * editor's default date. setUp clears the invoice, charge, client, income and series tables and
 * inserts one FACTURA series labelled FAC. It also replaces the current user with a fresh EUR
 * style and the session with a company named Mi empresa. header gives every new invoice that
 * series, and line builds a charge whose total includes VAT.
 */
package melririo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Invoices as the editor saves and numbers them, the list finds them, the PDF prints them and the income tab sums them. */
class InvoiceTest {

    @BeforeEach
    void setUp() throws Exception {
        MelriRio.idioma("ES");
        TestDb.clear("factura", "charge", "client", "ingresos", "config_factura_series");
        InvoiceType series = new InvoiceType("FACTURA");
        series.fallbackLabel = "FAC";
        new InvoiceRepository().insertSeries(series);
        // A fresh style is used so that currency and symbol display are known for the amounts
        // checked below.
        AppConfig.currentUser = new DocumentStyle();
        AppConfig.currentUser.currency = "EUR";
        AppConfig.currentUser.showSymbol = true;
        // The session acts as the issuing company, and its name appears in the rendered mail
        // subject.
        AppConfig.session = new Client(1, "Mi empresa");
    }

    /**
     * total is quantity times price plus VAT. For example, line("Corte", 2, 10.0, 21.0) gives 2 *
     * 10 * 121 / 100 = 24.2.
     */
    static InvoiceLine line(String name, int qty, double price, double vat) {
        InvoiceLine l = new InvoiceLine();
        l.name = name;
        l.quantity = qty;
        l.price = price;
        l.vat = vat;
        l.total = qty * price * (100 + vat) / 100;
        l.unit = "Unidad";
        return l;
    }

    /**
     * After setUp the only series is FAC, so formatName is FAC and invoice number 4 renders as
     * FAC4 in the template test.
     */
    static Invoice header(int clientId) {
        Invoice inv = new Invoice();
        inv.clientId = clientId;
        inv.invoiceType = "FACTURA";
        inv.issueDate = new Timestamp(System.currentTimeMillis());
        InvoiceType series = new InvoiceRepository().getSeries().stream().filter(s -> s.type.equals("FACTURA")).findFirst().get();
        inv.formatId = series.id;
        inv.formatName = series.fallbackLabel;
        return inv;
    }

    @Test
    void invoiceSavedAsTheEditorDoesIsNumberedAndFoundByClient() throws Exception {
        try (Statement st = TestDb.connect().createStatement()) {
            // Three clients, but only client 1 has an email and the surname Ruiz that the search
            // below looks for.
            st.execute("INSERT INTO client (id, nombre, apellidos, email) VALUES (1, 'Ana', 'Ruiz', 'ana@example.test'), (2, 'Luis', 'Gil', ''), (3, '', 'Gil SL', '')");
        }
        new ClientDao().load();
        InvoiceRepository repo = new InvoiceRepository();
        ChargeDao charges = new ChargeDao();
        // ensureSaved, then the entry row's "+" inserts each charge
        Invoice inv = header(1);
        inv.invoiceId = repo.insertInvoice(inv);
        assertTrue(inv.invoiceId > 0);
        InvoiceLine a = line("Corte", 2, 10.0, 21.0);
        InvoiceLine b = line("Libro", 1, 100.0, 4.0);
        for (InvoiceLine l : Arrays.asList(a, b)) {
            l.invoiceId = inv.invoiceId;
            l.id = charges.insert(l);
            assertTrue(l.id > 0);
        }
        // "Generar": upsert the rows, take the next series number, update the header
        a.quantity = 3;
        // With quantity 3, Corte's total is 3 * 10 * 1.21 = 36.3. Libro stays 1 * 100 * 1.04 =
        // 104, so the header total becomes 140.3.
        a.total = 36.3;
        assertTrue(charges.upsertAll(Arrays.asList(a, b)) > 0);
        int before = repo.getSeries().stream().filter(s -> s.id == inv.formatId).findFirst().get().order;
        // The increment reports one updated row. The series order read back afterwards becomes
        // this invoice's number.
        assertEquals(1, repo.incrementSeriesNumber(inv.formatId));
        inv.invoiceNumber = repo.getSeries().stream().filter(s -> s.id == inv.formatId).findFirst().get().order;
        assertEquals(before + 1, inv.invoiceNumber);
        inv.total = a.total + b.total;
        assertEquals(1, repo.updateInvoice(inv));

        // The search term is lowercase, and ruiz matches only client 1.
        List<Integer> ids = new ClientDao().findIdsMatching(Arrays.asList("ruiz"));
        assertEquals(List.of(1), ids);
        // the list's default range: seven days ago to now
        java.util.Date to = new java.util.Date(), from = new java.util.Date(to.getTime() - 7L * 24 * 3600 * 1000);
        List<Invoice> found = repo.listInvoicesByClients(1, ids, from, to);
        assertEquals(1, found.size());
        assertEquals(inv.invoiceNumber, found.get(0).invoiceNumber);
        assertEquals(140.3, found.get(0).total, 0.001);
        assertEquals(1, repo.countInvoices(ids, from, to));
        // Client 2 has no invoices, so the same date range yields none for it.
        assertTrue(repo.listInvoicesByClients(1, Arrays.asList(2), from, to).isEmpty());
        List<InvoiceLine> read = charges.findByInvoiceId(inv.invoiceId);
        assertEquals(2, read.size());
        // The upserted quantity of 3, not the inserted 2, is what is stored for the first charge.
        assertEquals(3, read.get(0).quantity);
    }

    @Test
    void deletedSeriesAreNotListed() throws Exception {
        InvoiceRepository repo = new InvoiceRepository();
        InvoiceType extra = new InvoiceType("FACTURA");
        extra.fallbackLabel = "B";
        int id = repo.insertSeries(extra);
        assertTrue(repo.getSeries().stream().anyMatch(s -> s.id == id));
        repo.deleteSeries(id);
        assertFalse(repo.getSeries().stream().anyMatch(s -> s.id == id));
    }

    @Test
    void pdfOfATwoRateInvoiceCarriesSubtotalTaxPerRateAndTotal() throws Exception {
        Invoice inv = header(0);
        inv.invoiceNumber = 3;
        // Net is 20 + 100 + 5 = 125. VAT at 21% of 20 gives 4.2 and at 4% of 100 gives 4.0. The
        // total is 125 + 4.2 + 4.0 = 133.2.
        List<InvoiceLine> lines = Arrays.asList(line("Corte", 2, 10.0, 21.0), line("Libro", 1, 100.0, 4.0), line("Tasa", 1, 5.0, 0.0));
        File file = Files.createTempFile("invoice", ".pdf").toFile();
        InvoicePdfWriter writer = new InvoicePdfWriter(AppConfig.session, inv, new Client(0, "Cliente"), lines);
        writer.write(file);
        String text;
        try (PDDocument doc = PDDocument.load(file)) {
            text = new PDFTextStripper().getText(doc);
        }
        // Expected amounts use the writer's own amountFormat, so the checks hold whatever decimal
        // separator that format uses.
        java.text.DecimalFormat f = writer.amountFormat;
        assertTrue(text.contains("Subtotal " + f.format(125.0) + " €"), text);
        assertTrue(text.contains("(" + f.format(21) + "%) " + f.format(4.2) + " €"), text);
        assertTrue(text.contains("(" + f.format(4) + "%) " + f.format(4.0) + " €"), text);
        assertTrue(text.contains("Total " + f.format(133.2) + " €"), text);
    }

    @Test
    void templateValuesWithDollarSignsAreInsertedLiterally() {
        AppConfig.currentUser.currency = "USD";
        Invoice inv = header(0);
        inv.invoiceNumber = 4;
        inv.total = 12;
        // Stores a subject and an HTML body with placeholders. The client name below holds a
        // dollar sign and a backslash-digit pair, which String.replaceAll would read as group
        // references.
        new MailConfigDao().updateInvoiceTemplate(new Message2(1, "Factura #NumeroDeFactura# - #NombreEmpresa#",
                "<p>Hola #NombreCliente#,</p><p>Total #TotalFactura#.</p>#ProductosFactura#"));
        String[] mail = TemplateRenderer.renderTemplates(inv, new Client(5, "A$AP \\1 Studio"), Arrays.asList(line("Corte", 1, 12.0, 0.0)));
        // #NumeroDeFactura# becomes the series label plus the number, FAC4, and #NombreEmpresa#
        // becomes the session's name.
        assertEquals("Factura FAC4 - Mi empresa", mail[0]);
        assertTrue(mail[1].contains("Hola A$AP \\1 Studio,"), mail[1]);
        // With USD as the currency, the rendered total ends in US$.
        assertTrue(mail[1].contains(" US$."), mail[1]);
        assertTrue(mail[1].contains("1 x Corte"), mail[1]);
    }

    @Test
    void euroTotalReachesThePlainSubjectAsASignAndTheHtmlBodyAsAnEntity() {
        Invoice inv = header(0);
        inv.invoiceNumber = 6;
        inv.total = 12;
        new MailConfigDao().updateInvoiceTemplate(new Message2(1, "Factura #NumeroDeFactura# - #TotalFactura#", "<p>Total #TotalFactura#</p>"));
        String[] mail = TemplateRenderer.renderTemplates(inv, new Client(5, "Ana"), Arrays.asList(line("Corte", 1, 12.0, 0.0)));
        // The plain-text subject gets the euro sign itself, while the HTML body gets the &euro;
        // entity.
        assertTrue(mail[0].endsWith(" \u20ac"), mail[0]);
        assertTrue(mail[1].contains(" &euro;</p>"), mail[1]);
    }

    @Test
    void listSearchKeepsOneChipPerTermAndHighlightsTermsFoundInsideEarlierOnes() throws Exception {
        try (Statement st = TestDb.connect().createStatement()) {
            st.execute("INSERT INTO client (id, nombre, apellidos) VALUES (1, 'Ana', 'Ruiz')");
            st.execute("INSERT INTO factura (id, number, id_client, total, type, fecha, created_at, formato) VALUES (1, 5, 1, 10, 'FACTURA', NOW(), NOW(), 'F')");
        }
        new ClientDao().load();
        InvoiceListPanel list = new InvoiceListPanel(MenuItemCustom.TypeMenu.FACTURAS);
        javax.swing.JTextField field = (javax.swing.JTextField) getField(list, "searchField");
        javax.swing.JButton button = (javax.swing.JButton) getField(list, "searchButton");
        // the button leaves the term in the field, so the next reload searches it again
        for (String term : new String[]{"Ana", "Ana", "an"}) {
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                field.setText(term);
                button.doClick();
            });
            if (term.equals("Ana")) {
                assertEquals(1, ((javax.swing.JPanel) getField(list, "chipsPanel")).getComponentCount());
            }
        }
        // Column 2 holds the client as an HTML string, with the matched name wrapped in a coloured
        // span.
        assertEquals("<html>  - <span style='color: #2C66FC;'>Ana</span> Ruiz</html>", list.invoiceTable.getValueAt(0, 2));
    }

    @Test
    void incomesAddedForAnInvoiceAreSummedPerPaymentType() throws Exception {
        IncomeRepository repo = new IncomeRepository();
        // EFECTIVO sums 20.0 + 5.5 = 25.5 and TARJETA sums 30.0. BIZUM gets no entries and must
        // show zero.
        double[] amounts = {20.0, 5.5, 30.0};
        EntityIngreso.TYPE[] types = {EntityIngreso.TYPE.EFECTIVO, EntityIngreso.TYPE.EFECTIVO, EntityIngreso.TYPE.TARJETA};
        for (int i = 0; i < amounts.length; i++) {
            EntityIngreso in = new EntityIngreso();
            in.originId = 8;
            in.total = amounts[i];
            in.paymentType = types[i];
            in.date = new Timestamp(System.currentTimeMillis());
            assertTrue(repo.insertIncome(in) > 0);
        }
        // Incomes are looked up by origin, here invoice 8 of the FACTURA origin.
        List<EntityIngreso> read = repo.findIncomesByOrigin(Map.of(EntityIngreso.Origen.FACTURA, Arrays.asList(8)));
        assertEquals(3, read.size());

        PanelIngresos panel = new PanelIngresos();
        panel.setOrigin(EntityIngreso.Origen.FACTURA, 8);
        panel.loadEntries(read);
        IncomeEntryPanel cash = summary(panel, "EFECTIVO"), card = summary(panel, "TARJETA"), bizum = summary(panel, "BIZUM");
        // The expected text uses the default locale's decimal separator, for example 25,50 € with
        // a comma.
        char sep = new java.text.DecimalFormatSymbols().getDecimalSeparator();
        String cashTotal = "25" + sep + "50 €", cardTotal = "30" + sep + "00 €";
        long end = System.currentTimeMillis() + 5000;
        // the summary cards count up to their totals
        while (!(cash.amountLabel.getText().equals(cashTotal) && card.amountLabel.getText().equals(cardTotal)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(cashTotal, cash.amountLabel.getText());
        assertEquals(cardTotal, card.amountLabel.getText());
        assertEquals("0,00 €", bizum.amountLabel.getText());
    }

    @Test
    void listActionCellsFollowTheMouseAfterAReloadDropsTheHoveredRow() throws Exception {
        try (Statement st = TestDb.connect().createStatement()) {
            // Invoice 1 is numbered 5 and dated now. Invoice 2 is a draft numbered 0, dated a day
            // earlier, and the list shows it in row 1.
            st.execute("INSERT INTO factura (id, number, id_client, total, type, fecha, created_at, formato) VALUES "
                    + "(1, 5, 0, 10, 'FACTURA', NOW(), NOW(), 'F'), (2, 0, 0, 20, 'FACTURA', NOW() - INTERVAL 1 DAY, NOW(), 'F')");
        }
        InvoiceListPanel list = new InvoiceListPanel(MenuItemCustom.TypeMenu.FACTURAS);
        javax.swing.JTable table = list.invoiceTable;
        assertEquals(2, table.getRowCount());
        java.lang.reflect.Method moved = InvoiceListPanel.class.getDeclaredMethod("onTableMoved", java.awt.event.MouseEvent.class);
        moved.setAccessible(true);
        // hover the draft's delete cell (row 1), then the draft goes and the list reloads
        java.awt.Rectangle cell = table.getCellRect(1, 13, false);
        // onTableMoved is private, so it is invoked directly with a synthetic move just inside
        // column 13 of row 1.
        moved.invoke(list, new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 1, cell.y + 1, 0, false));
        new InvoiceRepository().deleteInvoice(2);
        // Clicking search reloads the list, which now holds only invoice 1.
        javax.swing.SwingUtilities.invokeAndWait(() -> ((javax.swing.JButton) getField(list, "searchButton")).doClick());
        assertEquals(1, table.getRowCount());
        cell = table.getCellRect(0, 11, false);
        moved.invoke(list, new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 1, cell.y + 1, 0, false));
        // Moving over column 11 of the remaining row must show the hovered send icon there,
        // although the previously hovered row no longer exists.
        assertEquals(AppIcons.mailSendSelectHtml, table.getValueAt(0, 11));
    }

    @Test
    void newInvoiceAfterAnOlderOneTakesTodaysDate() throws Exception {
        TaxRepository.taxes = new TaxRepository().loadTaxes();
        Invoice old = header(0);
        // The stored invoice is dated in the past. Opening a new one after it must set the date
        // picker to today, compared in the system time zone.
        old.issueDate = Timestamp.valueOf("2026-01-20 10:00:00");
        old.invoiceId = new InvoiceRepository().insertInvoice(old);
        InvoicePanel editor = new InvoicePanel(old);
        editor.loadInvoice(null);
        java.util.Date date = ((DatePickerSwing) getField(editor, "datePicker")).getDate();
        assertEquals(java.time.LocalDate.now(), date.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate());
    }

    /**
     * Wraps ContactsTest.field so callers inside lambdas need not handle its checked exceptions.
     */
    static Object getField(Object owner, String name) {
        try {
            return ContactsTest.field(owner, name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static IncomeEntryPanel summary(PanelIngresos panel, String type) {
        return (IncomeEntryPanel) find(panel, type);
    }

    /**
     * Searches depth first for an IncomeEntryPanel whose component name equals the payment type,
     * and returns null if there is none.
     */
    private static java.awt.Component find(java.awt.Container c, String name) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof IncomeEntryPanel && name.equals(child.getName())) {
                return child;
            }
            if (child instanceof java.awt.Container) {
                java.awt.Component f = find((java.awt.Container) child, name);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
