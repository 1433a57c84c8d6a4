package melririo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The types many screens share: a charge line, the invoice settings the PDF reads, the field hint and the PDF viewer. */
class SharedTypesTest {

    @BeforeAll
    static void setUp() {
        MelriRio.idioma("ES");
    }

    @Test
    void aSavedChargeReadsBackWithItsInvoiceDate() throws Exception {
        TestDb.clear("charge", "factura");
        try (Statement st = TestDb.connect().createStatement()) {
            st.execute("INSERT INTO factura (id, number, fecha) VALUES (1, 5, '2026-03-02 10:00:00')");
        }
        InvoiceLine line = new InvoiceLine();
        line.invoiceId = 1;
        line.name = "Corte";
        line.quantity = 3;
        line.unit = "UNIDAD";
        line.price = 10.0;
        line.vat = 21.0;
        line.total = 36.3;
        line.sortOrder = 2;
        line.printObservation = true;
        assertTrue(new ChargeDao().insert(line) > 0);

        InvoiceLine read = new ChargeDao().search(null, null, "Corte").get(0);
        assertEquals(1, read.invoiceId);
        assertEquals(3, read.quantity);
        assertEquals("UNIDAD", read.unit);
        assertEquals(21.0, read.vat);
        assertEquals(36.3, read.total);
        assertEquals(2, read.sortOrder);
        assertTrue(read.printObservation);
        assertEquals("", read.observation);
        assertEquals(Timestamp.valueOf("2026-03-02 10:00:00"), read.date);
    }

    @Test
    void storedCurrencyAndSymbolFlagReachThePdf() throws Exception {
        try (Statement st = TestDb.connect().createStatement()) {
            st.execute("UPDATE config_factura SET coin_iso = 'USD', coin_symbol = 1 WHERE id = 1");
        }
        InvoiceRepository repository = new InvoiceRepository();
        AppConfig.currentUser = repository.getInvoiceConfig();
        assertTrue(pdfText(writePdf(1)).contains("US$"));

        AppConfig.currentUser.showSymbol = false;
        assertEquals(1, repository.updateInvoiceConfig(AppConfig.currentUser));
        AppConfig.currentUser = repository.getInvoiceConfig();
        String text = pdfText(writePdf(1));
        assertTrue(text.contains("USD"));
        assertFalse(text.contains("US$"));
    }

    @Test
    void hintShowsOnlyWhileEmptyAndClearIconOnlyWithText() {
        JTextField field = new JTextField();
        TextPrompt hint = new TextPrompt("Buscar", field);
        assertTrue(hint.isVisible());
        field.setText("a");
        assertFalse(hint.isVisible());
        field.setText("");
        assertTrue(hint.isVisible());

        JTextField search = new JTextField();
        new UiHelper().addClearablePrompt(AppIcons.close2Icon, search);
        TextPrompt clear = (TextPrompt) search.getComponent(0);
        assertFalse(clear.isVisible());
        search.setText("a");
        assertTrue(clear.isVisible());
    }

    @Test
    void viewerShowsEveryPageOfAWrittenInvoiceAndClears() throws Exception {
        AppConfig.currentUser = new DocumentStyle();
        File file = writePdf(60);
        int pages;
        try (PDDocument doc = PDDocument.load(file)) {
            pages = doc.getNumberOfPages();
        }
        assertTrue(pages > 1);

        PanelViewPDFv2 viewer = new PanelViewPDFv2(file);
        viewer.initView();
        JPanel pagesPanel = (JPanel) ((JScrollPane) viewer.getComponent(0)).getViewport().getView();
        assertEquals(pages, pagesPanel.getComponentCount());
        viewer.showPdf(null);
        assertEquals(0, pagesPanel.getComponentCount());
    }

    private static File writePdf(int lineCount) throws Exception {
        Invoice invoice = new Invoice();
        invoice.issueDate = new Timestamp(System.currentTimeMillis());
        invoice.invoiceNumber = 7;
        invoice.formatName = "FAC";
        List<InvoiceLine> lines = new ArrayList<>();
        for (int i = 0; i < lineCount; i++) {
            InvoiceLine line = new InvoiceLine();
            line.name = "Producto " + i;
            line.quantity = 1;
            line.vat = 21.0;
            line.price = 10.0;
            line.total = 12.1;
            lines.add(line);
        }
        File file = Files.createTempFile("shared", ".pdf").toFile();
        new InvoicePdfWriter(new Client(1, "Emisor"), invoice, new Client(2, "Cliente"), lines).write(file);
        return file;
    }

    private static String pdfText(File file) throws Exception {
        try (PDDocument doc = PDDocument.load(file)) {
            return new PDFTextStripper().getText(doc);
        }
    }
}
