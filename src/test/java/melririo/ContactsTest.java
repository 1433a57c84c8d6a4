/*
 * Tests the contacts tab against the test database. It covers saving through ContactDialog and
 * finding the contact with RecordListPanel's search, updating and soft-deleting through ClientDao,
 * and the invoice editor's contact and series lists. It also covers the city combo, the client
 * card's totals and PDF preview, and SMS sending through Mensajeria. setUp clears the client,
 * invoice and charge tables, then loads the language, countries, invoice config, axis configs,
 * account and a fresh temp directory into AppConfig's static fields. It then fills the client and
 * state caches, so every test starts from the same shared state. Private members are reached by
 * reflection through field, which InvoiceTest reuses.
 */
package melririo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Contacts tab: the list and its search, the contact form, the client card and the SMS path. */
class ContactsTest {

    /**
     * The field is looked up on the runtime class only, so a field declared in a superclass is not
     * found.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @BeforeEach
    void setUp() throws Exception {
        TestDb.connect();
        TestDb.clear("client", "factura", "charge");
        MelriRio.idioma("ES");
        AppConfig.typeArray = new UiHelper().loadCountries("ES");
        InvoiceRepository repository = new InvoiceRepository();
        AppConfig.currentUser = repository.getInvoiceConfig();
        AppConfig.typeMap = repository.getAxisConfigs();
        AppConfig.session = repository.getAccountInfo();
        // A separator is appended because the preview test builds the PDF path by plain
        // concatenation onto tempDir.
        AppConfig.tempDir = Files.createTempDirectory("melririo-con").toString() + File.separator;
        // The caches are loaded after the tables are cleared, so they hold no clients from earlier
        // tests.
        new ClientDao().load();
        new StateCache().load();
    }

    /**
     * Inserts a client directly through ClientDao and returns the new id. The email is the
     * lowercased name at example.test, and isoPrefix stays ESP whatever country code is passed.
     */
    int insertClient(String name, String country) {
        Client c = new Client(0, name);
        c.firstName = name;
        c.lastName = "Prueba";
        c.phone = "600111222";
        c.email = name.toLowerCase() + "@example.test";
        c.countryCode = country;
        c.isoPrefix = "ESP";
        return new ClientDao().insertClient(c);
    }

    /**
     * date is pasted into the SQL as an expression such as NOW() or NOW() - INTERVAL 14 MONTH.
     * Only the number, client id and total are bound parameters.
     */
    void insertInvoice(int clientId, int number, double total, String date) throws Exception {
        try (PreparedStatement ps = AppConfig.connection.prepareStatement(
                "INSERT INTO factura (number, id_client, total, type, fecha, created_at, formato) VALUES (?, ?, ?, 'FACTURA', " + date + ", NOW(), 'F')")) {
            ps.setInt(1, number);
            ps.setInt(2, clientId);
            ps.setDouble(3, total);
            ps.executeUpdate();
        }
    }

    @Test
    void contactSavedThroughTheFormIsFoundByTheSearchAlsoAfterSorting() throws Exception {
        ContactDialog dialog = new ContactDialog(null, true, null);
        ((JTextField) field(dialog, "nameField")).setText("Zuriñe");
        ((JTextField) field(dialog, "surnameField")).setText("Etxeberria");
        ((JTextField) field(dialog, "phoneField")).setText("zurine@example.test");
        // Save is clicked on the event thread and waited for, so this contact is stored before Ana
        // is inserted.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JButton) field(dialog, "saveButton")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        insertClient("Ana", "ESP");
        RecordListPanel[] list = new RecordListPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            // The list is built on the event thread and the search is run there too.
            list[0] = new RecordListPanel(MenuItemCustom.TypeMenu.CONTACTOS);
            try {
                ((JTextField) field(list[0], "searchField")).setText("Zuriñe");
                list[0].searchButton.doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JTable table = (JTable) field(list[0], "table");
        // Only one of the two clients matches the search text.
        assertEquals(1, table.getRowCount());
        // Column 0 holds the client id, which is used to reload the full record.
        Client found = new ClientDao().findById((Integer) table.getValueAt(0, 0));
        assertEquals("Zuriñe Etxeberria", found.fullName);
        assertEquals("zurine@example.test", found.email);

        // Sorted by name, a new load must still put each id beside its own name.
        SwingUtilities.invokeAndWait(() -> {
            // Sorts on column 1, the name column. The reload that follows uses an empty search,
            // which brings both clients back.
            table.getRowSorter().toggleSortOrder(1);
            try {
                ((JTextField) field(list[0], "searchField")).setText("");
                list[0].searchButton.doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(2, table.getRowCount());
        // Each row's id is looked up again, and its name must appear in the name cell of the same
        // row.
        for (int row = 0; row < 2; row++) {
            Client c = new ClientDao().findById((Integer) table.getValueAt(row, 0));
            assertTrue(table.getValueAt(row, 1).toString().contains(c.fullName));
        }
    }

    @Test
    void contactUpdatedThenSoftDeletedLeavesTheActiveListAndTheSearch() {
        int id = insertClient("Marta", "ESP");
        Client c = new ClientDao().findById(id);
        c.city = "Soria";
        assertEquals(1, new ClientDao().updateClient(c));
        assertEquals("Soria", new ClientDao().findById(id).city);
        // The active client is counted by the search before deletion and not after it, so the soft
        // delete hides it from the search count as well as from listActive.
        assertEquals(1, new ClientDao().countBySearch("Marta"));
        assertEquals(1, new ClientDao().deleteClient(id));
        assertTrue(new ClientDao().listActive().stream().noneMatch(x -> x.clientId == id));
        assertEquals(0, new ClientDao().countBySearch("Marta"));
    }

    @Test
    void invoiceEditorOffersAContactAndASeriesSavedAfterItWasBuilt() {
        TaxRepository.taxes = new TaxRepository().loadTaxes();
        InvoicePanel editor = new InvoicePanel();
        // The client and the series are created after the editor is constructed, so
        // loadInvoice(null) has to reload both lists to offer them.
        int id = insertClient("Rosa", "ESP");
        InvoiceType series = new InvoiceType("FACTURA");
        series.fallbackLabel = "R26";
        int seriesId = new InvoiceRepository().insertSeries(series);
        editor.loadInvoice(null);
        assertTrue(editor.clients.stream().anyMatch(c -> c.clientId == id));
        assertTrue(editor.documentTypes.stream().anyMatch(s -> s.id == seriesId));
        // The series is removed again because setUp here does not clear config_factura_series.
        new InvoiceRepository().deleteSeries(seriesId);
    }

    @Test
    void contactOfACountryWithoutProvincesOpensInTheForm() throws Exception {
        Client france = new ClientDao().findById(insertClient("Amélie", "FRA"));
        ContactDialog dialog = new ContactDialog(null, true, france);
        // For a FRA client the city combo holds a single item. For an ESP client it is expected to
        // hold more.
        assertEquals(1, ((JComboBox<?>) field(dialog, "cityCombo")).getItemCount());
        Client spain = new ClientDao().findById(insertClient("Pilar", "ESP"));
        assertTrue(((JComboBox<?>) field(new ContactDialog(null, true, spain), "cityCombo")).getItemCount() > 1);
    }

    /**
     * Builds a contacts list and a PanelClient on the event thread, links the card to the list as
     * its cliPanel and selects the client at row 0. The card's labels and table fill in later, so
     * callers poll.
     */
    PanelClient openCard(int clientId) throws Exception {
        PanelClient[] card = new PanelClient[1];
        SwingUtilities.invokeAndWait(() -> {
            RecordListPanel list = new RecordListPanel(MenuItemCustom.TypeMenu.CONTACTOS);
            list.cliPanel = card[0] = new PanelClient(list);
            card[0].setClientRow(clientId, 0);
        });
        return card[0];
    }

    @Test
    void clientCardShowsTheTotalsOfItsInvoices() throws Exception {
        int id = insertClient("Marta", "ESP");
        insertInvoice(id, 7, 121, "NOW()");
        insertInvoice(id, 0, 50, "NOW()");
        insertInvoice(id, 3, 999, "NOW() - INTERVAL 14 MONTH");
        Map<String, Object> totals = new InvoiceRepository().getInvoiceTotals(id);
        // Of the three invoices, number 7 for 121 dated now counts as issued in the last twelve
        // months. Number 0 for 50 counts as pending. The 999 invoice dated 14 months back falls
        // outside both sums.
        assertEquals(121.0, new MapRecord(totals).getDouble("total_emitido_12m"), 0.001);
        assertEquals(50.0, new MapRecord(totals).getDouble("total_pendiente"), 0.001);

        PanelClient card = openCard(id);
        // The expected label text uses the user's translated currency as a literal suffix after
        // the 0.00 pattern, so 121 is shown with two decimals followed by that currency.
        String moneda = new UiHelper().getTranslation(AppConfig.currentUser.currency);
        JLabel issued = (JLabel) field(card, "totalIssuedValue");
        JLabel pending = (JLabel) field(card, "pendingValue");
        long deadline = System.currentTimeMillis() + 10000;
        // The labels are filled asynchronously. This polls for up to ten seconds and reports both
        // texts if time runs out.
        while (!issued.getText().equals(new DecimalFormat("0.00 " + moneda).format(121))
                || !pending.getText().equals(new DecimalFormat("0.00 " + moneda).format(50))) {
            assertTrue(System.currentTimeMillis() < deadline, issued.getText() + " / " + pending.getText());
            Thread.sleep(100);
        }
        // The latest numbered invoice is number 7. The draft numbered 0 and the older number 3 do
        // not appear here.
        assertEquals("FACTURA #7", ((JLabel) field(card, "lastIssueInfo")).getText());
    }

    @Test
    void previewOfAnIssuedInvoiceCarriesTheIssuerFooter() throws Exception {
        // These account fields make up the footer line that the preview PDF is checked for.
        AppConfig.session.documentNumber = "B12345678";
        AppConfig.session.address = "Calle Pie 1";
        AppConfig.session.postalCode = "28001";
        AppConfig.session.city = "Madrid";
        int id = insertClient("Lucía", "ESP");
        insertInvoice(id, 0, 50, "NOW()");
        insertInvoice(id, 8, 121, "NOW()");
        PanelClient card = openCard(id);
        JTable invoices = ((InvoiceListPanel) field(card, "panelInvoiceList")).invoiceTable;
        long deadline = System.currentTimeMillis() + 10000;
        while (invoices.getRowCount() < 2) {
            assertTrue(System.currentTimeMillis() < deadline, "invoices not listed");
            Thread.sleep(100);
        }
        // Column 4 holds the invoice number. The row with a non-zero number is the issued invoice,
        // whichever order the list shows the two in.
        int row = (int) invoices.getValueAt(0, 4) != 0 ? 0 : 1;
        // previewRow is private, so it is invoked by reflection on the event thread. The check
        // below reads cliente_preview.pdf from the temp directory.
        Method preview = PanelClient.class.getDeclaredMethod("previewRow", int.class);
        preview.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                preview.invoke(card, row);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        try (PDDocument pdf = PDDocument.load(new File(AppConfig.tempDir + "cliente_preview.pdf"))) {
            assertTrue(new PDFTextStripper().getText(pdf).contains("Mi empresa - B12345678 - Calle Pie 1 28001 Madrid"));
        }
    }

    @Test
    void smsThroughMensajeriaReachesTheStandInAndAWrongPasswordIsRefused() throws Exception {
        // Starts the child process whose -Dstub.dir argument is looked up below to find the
        // sms.log it writes.
        StubProcess.start();
        // Leaves exactly one messaging config row, active and of type SMS, with the sender
        // MelriRio.
        TestDb.clear("config_mesajeria");
        try (PreparedStatement ps = AppConfig.connection.prepareStatement(
                "INSERT INTO config_mesajeria (activo, type, user, pass, remitente) VALUES (1, 'SMS', 'smsuser', ?, 'MelriRio')")) {
            ps.setString(1, "smspass");
            ps.executeUpdate();
        }
        // The number is passed with a plus sign, a space and the country code. The logged
        // recipient is expected as digits only: 34600111222.
        JSONObject ok = new JSONObject(new Mensajeria("Ana", "+34 600111222").send(Mensajeria.TYPE_MESSAGE.SMS, "Hola Ana"));
        assertEquals("SUCCESS", ok.getString("status"));
        // Scans the arguments of this JVM's child processes for -Dstub.dir= and keeps the text
        // after it as the log directory.
        String dir = ProcessHandle.current().children().flatMap(p -> Arrays.stream(p.info().arguments().orElse(new String[0])))
                .filter(a -> a.startsWith("-Dstub.dir=")).findFirst().get().substring("-Dstub.dir=".length());
        String log = Files.readString(Path.of(dir, "sms.log"));
        assertTrue(log.contains("\"to\":\"34600111222\"") && log.contains("\"sms\":\"Hola Ana\"") && log.contains("\"from\":\"MelriRio\""), log);

        // Only the password changes, so the same kind of send must now come back as ERROR with
        // INCORRECT_USER_PASSWORD.
        try (PreparedStatement ps = AppConfig.connection.prepareStatement("UPDATE config_mesajeria SET pass = ?")) {
            ps.setString(1, "wrong");
            ps.executeUpdate();
        }
        JSONObject refused = new JSONObject(new Mensajeria("Ana", "+34600111222").send(Mensajeria.TYPE_MESSAGE.SMS, "Hola"));
        assertEquals("ERROR", refused.getString("status"));
        assertEquals("INCORRECT_USER_PASSWORD", refused.getString("error"));
    }
}
