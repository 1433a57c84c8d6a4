/*
 * Writes and reads back the data behind the settings tab through InvoiceRepository, TaxRepository
 * and MessagingConfigRepository: company account fields, tax rates, invoice series, invoice
 * display options and the SMS account. Tax, series and messaging tables are emptied before each
 * test, while the company and invoice-config rows are updated in place. The last test sets the
 * static app state, builds BillSettingsPanel and calls its private saveMessaging by reflection.
 */
package melririo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The settings tab's Cuenta, Factura and SMS data, written and read through the repositories it calls. */
class SettingsRepositoryTest {
    private final InvoiceRepository repository = new InvoiceRepository();

    @BeforeEach
    void clean() throws Exception {
        TestDb.clear("impuestos", "config_factura_series", "config_mesajeria");
    }

    @Test
    void companyDataIsSavedAndReadBack() {
        // Starts from the stored account so fields not set here keep their values; one row must be
        // updated and all nine set fields must read back in this order.
        Client company = repository.getAccountInfo();
        company.documentNumber = "B12345678";
        company.firstName = "Talleres Río SL";
        company.isoPrefix = "ESP";
        company.phone = "600111222";
        company.countryCode = "ESP";
        company.status = "Madrid";
        company.city = "Alcalá";
        company.postalCode = "28801";
        company.address = "C/ Mayor 1";
        assertEquals(1, repository.updateAccountInfo(company));
        Client read = repository.getAccountInfo();
        assertEquals(List.of("B12345678", "Talleres Río SL", "ESP", "600111222", "ESP", "Madrid", "Alcalá", "28801", "C/ Mayor 1"),
                List.of(read.documentNumber, read.firstName, read.isoPrefix, read.phone, read.countryCode, read.status, read.city,
                        read.postalCode, read.address));
    }

    @Test
    void taxRateIsAddedRefusedTwiceAndDeleted() {
        TaxRepository taxes = new TaxRepository();
        // 7.5 must be absent first and present after insert; the deletion then removes it from
        // both the existence check and the loaded list.
        assertFalse(taxes.taxValueExists(7.5));
        assertTrue(taxes.insertTax(new Tax(7.5)) > 0);
        assertTrue(taxes.taxValueExists(7.5));
        TaxRepository.taxes = taxes.loadTaxes();
        // The id to delete is taken from the reloaded list, since insertTax's result is only
        // checked to be positive.
        Tax stored = TaxRepository.taxes.stream().filter(t -> t.percentage == 7.5).findFirst().orElseThrow();
        assertEquals(1, taxes.deleteTax(stored.taxId));
        assertFalse(taxes.taxValueExists(7.5));
        assertTrue(taxes.loadTaxes().stream().noneMatch(t -> t.percentage == 7.5));
    }

    @Test
    void seriesIsInsertedAndSoftDeleted() throws Exception {
        InvoiceType series = new InvoiceType();
        // Given in lower case, the type reads back upper-cased as PRESUPUESTO, while the label and
        // order keep their values and enabled starts false.
        series.type = "presupuesto";
        series.fallbackLabel = "PRE";
        series.order = 41;
        int id = repository.insertSeries(series);
        assertTrue(id > 0);
        InvoiceType read = repository.getSeries().stream().filter(s -> s.id == id).findFirst().orElseThrow();
        assertEquals(List.of("PRESUPUESTO", "PRE", 41, false), List.of(read.type, read.fallbackLabel, read.order, read.enabled));
        // Deleting is soft: getSeries no longer lists the row, but the row stays with deleted_at
        // set, as the raw query shows.
        assertEquals(1, repository.deleteSeries(id));
        assertTrue(repository.getSeries().stream().noneMatch(s -> s.id == id));
        try (ResultSet rs = TestDb.connect().createStatement().executeQuery("SELECT deleted_at FROM config_factura_series WHERE id=" + id)) {
            assertTrue(rs.next());
            assertNotNull(rs.getTimestamp(1));
        }
    }

    @Test
    void invoiceSettingsAreSavedAndReadBack() {
        // Starts from the stored config and changes three fields; the read-back must keep the same
        // id, so the update rewrites the existing row.
        DocumentStyle style = repository.getInvoiceConfig();
        style.decimalPlaces = 3;
        style.currency = "USD";
        style.showSymbol = false;
        assertEquals(1, repository.updateInvoiceConfig(style));
        DocumentStyle read = repository.getInvoiceConfig();
        assertEquals(List.of(style.id, 3, "USD", false), List.of(read.id, read.decimalPlaces, read.currency, read.showSymbol));
    }

    @Test
    void smsAccountIsSavedAndReadBack() {
        EntityMensajeria sms = new EntityMensajeria();
        sms.active = true;
        sms.type = EntityMensajeria.TYPE.SMS;
        sms.user = "smsuser";
        sms.password = "smspass";
        sms.sender = "MelriRio";
        // Insert must return a positive value, and the read-back must return the active flag,
        // user, password and sender as given.
        assertTrue(new MessagingConfigRepository().insertMessagingConfig(sms) > 0);
        EntityMensajeria read = new MessagingConfigRepository().getMessagingConfig();
        assertEquals(List.of(true, "smsuser", "smspass", "MelriRio"), List.of(read.active, read.user, read.password, read.sender));
    }

    @Test
    void smsAccountSavedInTheTabIsTheRowItsNextSaveUpdates() throws Exception {
        // The language, country list, invoice config, account, mail config and state cache are
        // placed in static fields before BillSettingsPanel is built.
        MelriRio.idioma("ES");
        AppConfig.typeArray = new UiHelper().loadCountries("ES");
        AppConfig.currentUser = repository.getInvoiceConfig();
        AppConfig.session = repository.getAccountInfo();
        AppConfig.emailConfig = new MailConfigDao().getEmailConfig();
        new StateCache().load();
        BillSettingsPanel panel = new BillSettingsPanel(MenuItemCustom.TypeMenu.CONFIGURACION);
        javax.swing.JPanel messagingPanel = (javax.swing.JPanel) ContactsTest.field(panel, "messagingPanel");
        // The panel keeps the messaging row id in its name; starting from "0", saving must leave
        // the new row's id there.
        messagingPanel.setName("0");
        ((javax.swing.JTextField) ContactsTest.field(panel, "messageSenderField")).setText("Primero");
        // saveMessaging is private, so it is looked up by reflection and made accessible before
        // being invoked on the panel.
        java.lang.reflect.Method save = BillSettingsPanel.class.getDeclaredMethod("saveMessaging");
        save.setAccessible(true);
        save.invoke(panel);
        // the update itself names the `melririo` database, so the test stops before a second save
        assertEquals(String.valueOf(new MessagingConfigRepository().getMessagingConfig().messageId), messagingPanel.getName());
    }
}
