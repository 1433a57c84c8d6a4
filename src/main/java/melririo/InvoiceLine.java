/*
 * Holds one charge line of an invoice. It is either created empty and filled field by field, or
 * read from a database row map through MapRecord, using the table's column names.
 */
package melririo;

import java.sql.Timestamp;
import java.util.Map;

/**
 * One row of the charge table. date is the invoice's fecha, present only in ChargeDao.search rows.
 */
class InvoiceLine {

    protected int id;
    protected int invoiceId;
    protected int productCategoryId;
    protected String name;
    protected int quantity;
    protected String unit;
    protected double price;
    protected double vat;
    protected double total;
    protected String observation;
    protected int sortOrder;
    protected boolean printObservation;
    protected Timestamp date;

    InvoiceLine() {
    }

    /**
     * Several column names differ from the field names (unity, iva, orden, fecha), so a renamed
     * column in a query must be renamed here too.
     */
    InvoiceLine(Map<String, Object> record) {
        MapRecord data = new MapRecord(record);
        this.id = data.getInt("id");
        this.invoiceId = data.getInt("id_factura");
        this.productCategoryId = data.getInt("id_type_product_category");
        this.name = data.getString("name");
        this.quantity = data.getInt("quantity");
        this.unit = data.getString("unity");
        this.price = data.getDouble("price");
        this.vat = data.getDouble("iva");
        this.total = data.getDouble("total");
        this.observation = data.getString("observation");
        this.sortOrder = data.getInt("orden");
        this.printObservation = data.getBoolean("print_observation");
        // Only rows that carry fecha, such as those from ChargeDao.search, give a date here.
        this.date = data.getTimestamp("fecha");
    }
}
