/*
 * Drives the products tab (InterfazProducto), ProductDialog and PanelDashboard against the test
 * database, with helpers that insert factura and charge rows dated relative to now. Each test
 * starts from empty product, charge and factura tables, Spanish texts, theme 0, the taxes loaded
 * from the database and an empty ProductRepository.products cache, and runs a daemon thread that
 * answers any option dialog so confirmations do not block the Swing thread. Swing work goes
 * through invokeAndWait, and chart values are read only after a JavaFX pass has run.
 */
package melririo;

import static melririo.ContactsTest.field;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Products (tab 2) and the dashboard: ProductDialog, the product list, and the data of their charts. */
class ProductsTest {
    JFrame frame;
    Thread answering;

    /**
     * A Runnable that may throw checked exceptions, so lambdas can call reflection and dialog code
     * directly.
     */
    interface Step {
        void run() throws Exception;
    }

    static void onEdt(Step step) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                // Wrapping lets invokeAndWait report the failure as an InvocationTargetException,
                // which fails the test instead of being lost on the Swing thread.
                throw new RuntimeException(e);
            }
        });
    }

    @BeforeEach
    void setUp() throws Exception {
        TestDb.connect();
        TestDb.clear("product", "charge", "factura");
        MelriRio.idioma("ES");
        UiTheme.applyTheme(0);
        AppConfig.currentUser = new InvoiceRepository().getInvoiceConfig();
        TaxRepository.taxes = new TaxRepository().loadTaxes();
        // The cache starts empty so it holds only what each test saves through the dialog; the
        // product and charge assertions below depend on that.
        ProductRepository.products = new Product[0];
        // Answers every message and question the program shows with its last button (Yes, "borrar").
        answering = new Thread(() -> {
            try {
                while (true) {
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            // Only a showing JDialog whose first content component is a
                            // JOptionPane is answered; with custom options the last one is picked,
                            // such as borrar in a delete confirmation, otherwise YES_OPTION.
                            if (w.isShowing() && w instanceof JDialog d && d.getContentPane().getComponent(0) instanceof JOptionPane p) {
                                Object[] options = p.getOptions();
                                p.setValue(options != null ? options[options.length - 1] : (Object) JOptionPane.YES_OPTION);
                            }
                        }
                    });
                    // Polls every 200 ms; the loop ends only when the interrupt from tearDown
                    // lands during the sleep or the invokeAndWait, and the catch then lets the
                    // thread finish.
                    Thread.sleep(200);
                }
            } catch (Exception e) {
                // interrupted: the test is over
            }
        });
        // Daemon, so a loop still running cannot keep the JVM alive after the tests.
        answering.setDaemon(true);
        answering.start();
    }

    @AfterEach
    void tearDown() throws Exception {
        // The answering loop stops before any frame is disposed; frame stays null in tests that
        // never call showProducts, since each test gets a new instance.
        answering.interrupt();
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    int invoice(int number, double total, Timestamp date) throws Exception {
        // The 1 passed as second argument is Statement.RETURN_GENERATED_KEYS, so the new factura
        // id can be read back.
        try (PreparedStatement st = AppConfig.connection.prepareStatement("INSERT INTO factura (number, total, type, fecha, formato) VALUES (?, ?, 'FACTURA', ?, 'F')", 1)) {
            st.setInt(1, number);
            st.setDouble(2, total);
            st.setTimestamp(3, date);
            st.executeUpdate();
            ResultSet keys = st.getGeneratedKeys();
            keys.next();
            // The generated id is what charge() takes as invoiceId.
            return keys.getInt(1);
        }
    }

    void charge(int invoiceId, String name, int quantity, double total) throws Exception {
        // Only invoiceId, name, quantity and total are set on the line; insert must return a
        // positive value for it.
        InvoiceLine line = new InvoiceLine();
        line.invoiceId = invoiceId;
        line.name = name;
        line.quantity = quantity;
        line.total = total;
        assertTrue(new ChargeDao().insert(line) > 0);
    }

    /**
     * Now minus the given number of days, keeping the time of day, so daysAgo(0) is the current
     * moment.
     */
    static Timestamp daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return new Timestamp(c.getTimeInMillis());
    }

    /** The chart's points in order, once the JavaFX thread has applied them. */
    static List<Double> points(Charts chart) throws Exception {
        // Queues a no-op on the JavaFX thread and waits for it, so chart updates queued before it
        // have run; each key of pointsByKey then gives the y value of its first item, in the map's
        // iteration order.
        CountDownLatch latch = new CountDownLatch(1);
        javafx.application.Platform.runLater(latch::countDown);
        latch.await();
        List<Double> values = new ArrayList<>();
        for (List<AxisChartItem> items : chart.pointsByKey.values()) {
            values.add(((Number) items.get(0).valueY).doubleValue());
        }
        return values;
    }

    /** Fills the dialog's fields and presses its save button, as the user does. */
    static ProductDialog save(Product product, String name, String price, String total) throws Exception {
        // One-element arrays carry the result out of the lambda, which may only capture
        // effectively final variables.
        ProductDialog[] dialog = new ProductDialog[1];
        onEdt(() -> {
            // The dialog is built modal but never shown, so doClick saves without blocking; a null
            // product makes it a new one.
            dialog[0] = new ProductDialog(null, true, product);
            ((JTextField) field(dialog[0], "nameField")).setText(name);
            ((JTextField) field(dialog[0], "priceField")).setText(price);
            ((JTextField) field(dialog[0], "totalField")).setText(total);
            ((JButton) field(dialog[0], "saveButton")).doClick();
        });
        return dialog[0];
    }

    InterfazProducto showProducts() throws Exception {
        InterfazProducto[] panel = new InterfazProducto[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new InterfazProducto(MenuItemCustom.TypeMenu.PRODUCTOS);
            frame = new JFrame();
            frame.add(panel[0]);
            frame.setSize(1300, 800);
            frame.setVisible(true);
        });
        return panel[0];
    }

    @Test
    void productIsSavedFoundRenamedWithItsLinesAndDeleted() throws Exception {
        // Té is inserted through the repository, not the dialog, so it is in the database but not
        // in the products cache; the reload below lists it, and the cache is empty once Café is
        // deleted.
        new ProductRepository().insertProduct(new Product(0, "Té", 1, 21, 1.21, "", 0));
        // Prices are typed with decimal commas as a user would; saving must assign an id and place
        // the product first in the static cache.
        Product saved = save(null, "Café", "2,50", "3,03").getProduct();
        assertTrue(saved.productId > 0);
        assertEquals(saved, ProductRepository.products[0]);

        InterfazProducto panel = showProducts();
        JTable table = (JTable) field(panel, "productTable");
        onEdt(() -> {
            ((JTextField) field(panel, "searchField")).setText("caf");
            ((JButton) field(panel, "searchButton")).doClick();
        });
        // Searching "caf" must find only Café, so the match ignores case; column 0 holds the id
        // and column 1 the name.
        assertEquals(1, table.getRowCount());
        assertEquals("Café", table.getValueAt(0, 1));
        assertEquals(saved.productId, table.getValueAt(0, 0));

        int invoiceId = invoice(1, 6.06, daysAgo(1));
        charge(invoiceId, "Café", 2, 6.06);
        // Renaming to Café molido with price 3 and total 3,63 must rewrite the existing line: its
        // name changes and its total goes from 6.06 to 2 × 3.63 = 7.26, recomputed from the line's
        // quantity.
        save(new ProductRepository().findProduct(saved.productId), "Café molido", "3", "3,63");
        InvoiceLine line = new ChargeDao().findByInvoiceId(invoiceId).get(0);
        assertEquals("Café molido", line.name);
        assertEquals(7.26, line.total, 1e-9);
        assertEquals(1, ProductRepository.products.length);
        assertEquals("Café molido", ProductRepository.products[0].name);

        // A reload while the list is sorted by name, then the delete icon of the row.
        onEdt(() -> {
            // Sorting by name before the reload checks the sorter still applies afterwards:
            // ascending, Café molido comes before Té.
            table.getRowSorter().toggleSortOrder(1);
            ((JTextField) field(panel, "searchField")).setText("");
            ((JButton) field(panel, "searchButton")).doClick();
        });
        assertEquals(2, table.getRowCount());
        assertEquals("Café molido", table.getValueAt(0, 1));
        assertEquals(saved.productId, table.getValueAt(0, 0));
        assertEquals("Té", table.getValueAt(1, 1));
        SwingUtilities.invokeAndWait(() -> {
            // Row 0 of the sorted view is Café molido; a mouse release at the centre of its DELETE
            // cell triggers the delete, and any confirmation shown is answered by the helper
            // thread.
            Rectangle cell = table.getCellRect(0, InterfazProducto.INDEX_TABLE_PRODUCT.DELETE.ordinal(), true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                    cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false));
        });
        // The product must be gone from the database, the table and the cache, leaving Té as the
        // single row.
        assertNull(new ProductRepository().findProduct(saved.productId));
        assertEquals(1, table.getRowCount());
        assertEquals("Té", table.getValueAt(0, 1));
        assertEquals(0, ProductRepository.products.length);
    }

    @Test
    void priceVatAndTotalAreRecomputedFromEachOther() throws Exception {
        // Tax list of 0, 10 and 21 percent; the combo items are their text forms such as "21.0".
        TaxRepository.taxes = List.of(new Tax(0.0), new Tax(10.0), new Tax(21.0));
        ProductDialog[] dialog = new ProductDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new ProductDialog(null, true, null);
            // Made non-modal before showing, so setVisible returns and the test can keep driving
            // the fields.
            dialog[0].setModal(false);
            dialog[0].setVisible(true);
        });
        JTextField price = (JTextField) field(dialog[0], "priceField");
        JTextField total = (JTextField) field(dialog[0], "totalField");
        @SuppressWarnings("unchecked")
        JComboBox<String> tax = (JComboBox<String>) field(dialog[0], "taxCombo");
        SwingUtilities.invokeAndWait(() -> {
            tax.setSelectedItem("21.0");
            price.setText("100");
            // Setting the text alone does not recompute; the KEY_RELEASED event triggers it. 100
            // at 21% gives 121,00, written with a comma and two decimals.
            price.dispatchEvent(new KeyEvent(price, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
        });
        assertEquals("121,00", total.getText());
        SwingUtilities.invokeAndWait(() -> {
            total.setText("12.1");
            // The total field accepts a dot: 12.1 at 21% gives a price of 12.1 / 1.21 = 10.
            total.dispatchEvent(new KeyEvent(total, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_1, '1'));
        });
        assertEquals(10, Double.parseDouble(price.getText().replace(",", ".")), 1e-9);
        // A new VAT rate keeps the total and recomputes the price.
        SwingUtilities.invokeAndWait(() -> tax.setSelectedItem("10.0"));
        // 12.1 / 1.10 = 11; both fields are parsed after turning a comma into a dot, since the
        // dialog writes commas.
        assertEquals(11, Double.parseDouble(price.getText().replace(",", ".")), 1e-9);
        assertEquals(12.1, Double.parseDouble(total.getText().replace(",", ".")), 1e-9);
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }

    @Test
    void monthlySeriesSumsChargesOfTwoMonths() throws Exception {
        // Only Café exists as a product, so the table's single row is Café and the Té line below
        // does not enter its series.
        new ProductRepository().insertProduct(new Product(0, "Café", 2.5, 21, 3.03, "", 0));
        Calendar twoMonthsAgo = Calendar.getInstance();
        twoMonthsAgo.add(Calendar.MONTH, -2);
        // Two months back, 3 Café for 9.09; today, two Café lines of 1 for 3.03 and 2 for 6.06,
        // which add up to 3 units and 9.09.
        int old = invoice(1, 10, new Timestamp(twoMonthsAgo.getTimeInMillis()));
        charge(old, "Café", 3, 9.09);
        int now = invoice(2, 10, new Timestamp(System.currentTimeMillis()));
        charge(now, "Café", 1, 3.03);
        charge(now, "Café", 2, 6.06);
        charge(now, "Té", 5, 5);

        InterfazProducto panel = showProducts();
        Charts chart = (Charts) field(panel, "chart");
        onEdt(() -> {
            ((JTable) field(panel, "productTable")).setRowSelectionInterval(0, 0);
            ((JToggleButton) field(panel, "priceToggle")).doClick();
        });
        // Twelve monthly points ending with the current month at index 11: 9.09 now, 9.09 at index
        // 9 for two months ago, 18.18 in all.
        List<Double> byPrice = points(chart);
        assertEquals(12, byPrice.size());
        assertEquals(9.09, byPrice.get(11), 1e-9);
        assertEquals(9.09, byPrice.get(9), 1e-9);
        assertEquals(18.18, byPrice.stream().mapToDouble(Double::doubleValue).sum(), 1e-9);
        onEdt(() -> ((JToggleButton) field(panel, "quantityToggle")).doClick());
        List<Double> byQuantity = points(chart);
        // The quantity toggle turns the same months into units: 3 and 3, with 0 for last month at
        // index 10.
        assertEquals(3, byQuantity.get(11), 1e-9);
        assertEquals(3, byQuantity.get(9), 1e-9);
        assertEquals(0, byQuantity.get(10), 1e-9);
    }

    @Test
    void dashboardShowsTopProductsAndTheLastSevenDays() throws Exception {
        // The dashboard window runs from 7 days ago to today: invoices at 0, 3 and 7 days count,
        // the one 8 days back does not.
        int today = invoice(1, 100, daysAgo(0));
        invoice(2, 50, daysAgo(3));
        invoice(3, 20, daysAgo(7));
        invoice(4, 999, daysAgo(8));
        // Number 0 is left out: today's point stays 100, not 107.
        invoice(0, 7, daysAgo(0));
        charge(today, "Café", 2, 6);
        charge(today, "Té", 5, 5);
        charge(invoice(5, 1, daysAgo(30)), "Café", 4, 12);
        invoice(6, 1000, daysAgo(1));
        // Soft-deleting invoices 5 and 6 drops the 4 Café from 30 days ago and the 1000 from one
        // day ago.
        try (PreparedStatement st = AppConfig.connection.prepareStatement("UPDATE factura SET deleted_at = NOW() WHERE number IN (5, 6)")) {
            st.executeUpdate();
        }

        PanelDashboard[] panel = new PanelDashboard[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new PanelDashboard());
        JTable table = (JTable) field(panel[0], "table");
        // Top products come only from invoice 1's lines, ordered by quantity: Té with 5 before
        // Café with 2.
        assertEquals(2, table.getRowCount());
        assertEquals("Té", table.getValueAt(0, 1));
        assertEquals(5.0, table.getValueAt(0, 2));
        assertEquals("Café", table.getValueAt(1, 1));
        assertEquals(2.0, table.getValueAt(1, 2));
        // No charge lies between three days and one day ago, so the ranking for that range is an
        // empty list.
        assertEquals(List.of(), new ProductRepository().getTopCharges(daysAgo(3), daysAgo(1)));

        List<Double> days = points((Charts) field(panel[0], "chart"));
        // Eight daily points, oldest first: 20 seven days ago, 50 three days ago, 100 today and
        // zeros elsewhere.
        assertEquals(List.of(20.0, 0.0, 0.0, 0.0, 50.0, 0.0, 0.0, 100.0), days);
    }
}
