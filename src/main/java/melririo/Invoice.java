/*
 * Holds one invoice's header data: number, client id, total, type, format and timestamps. It is
 * filled from a record map through MapRecord, or left empty apart from the type.
 */
package melririo;

import java.sql.Timestamp;
import java.util.Map;

class Invoice {

    protected int invoiceId;
    protected int invoiceNumber;
    protected int clientId;
    protected double total;
    protected String invoiceType;
    protected int formatId;
    protected String formatName;
    protected Timestamp issueDate;
    protected Timestamp createdAt;
    protected Timestamp updatedAt;
    protected Timestamp deletedAt;

    Invoice() {
        this.invoiceType = "FACTURA";
    }

    Invoice(Map<String, Object> record) {
        MapRecord data = new MapRecord(record);
        this.invoiceId = data.getInt("id");
        this.invoiceNumber = data.getInt("number");
        this.clientId = data.getInt("id_client");
        this.total = data.getDouble("total");
        // Uppercased, so a stored factura becomes FACTURA. That is the form the PDF writer appends
        // to Factura.Tipo. when it looks up the document title.
        this.invoiceType = data.getString("type").toUpperCase();
        this.issueDate = data.getTimestamp("fecha");
        this.createdAt = data.getTimestamp("created_at");
        this.updatedAt = data.getTimestamp("updated_at");
        this.deletedAt = data.getTimestamp("deleted_at");
        this.formatId = data.getInt("id_formato");
        this.formatName = data.getString("formato");
    }
}
