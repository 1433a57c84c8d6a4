/*
 * Models an income entry with its origin, payment type, total, concept and timestamps. The
 * no-argument and string constructors default the origin to FACTURA, the type to "INGRESO" and the
 * total to 0. The row constructor copies the Spanish-named columns through MapRecord. Every
 * payment-type string goes through _parsePaymentType, so it always ends up as a TYPE value.
 */
package melririo;

import java.sql.Timestamp;
import java.util.Map;

class EntityIngreso {
    
    enum Origen {
        FACTURA,
        CLIENTE
    }
    
    enum TYPE {
      EFECTIVO,
      TARJETA,
      TRANSFERENCIA,
      BIZUM,
      OTROS;
    };
    
    protected int id;
    /**
     * This holds an Origen name as a plain String, and the row constructor copies the column value
     * without checking it against the enum.
     */
    protected String origin;//enum
    protected int originId;
    protected String type;
    protected TYPE paymentType;
    protected double total;
    protected String concept;
    protected Timestamp date;
    protected Timestamp createdAt;
    protected Timestamp updatedAt;
    protected Timestamp deletedAt;

    EntityIngreso() {
        this.origin = Origen.FACTURA.toString();
        this.originId = 0;
        this.type = "INGRESO";
        this.paymentType = TYPE.EFECTIVO;
        this.total = 0d;
        this.concept = "";
    }

    /**
     * The id and all timestamps keep their Java defaults, 0 and null, until something else sets
     * them.
     */
    EntityIngreso(String paymentTypeStr) {
        this.origin = Origen.FACTURA.toString();
        this.originId = 0;
        this.type = "INGRESO";
        this.paymentType = _parsePaymentType(paymentTypeStr);
        this.total = 0d;
        this.concept = "";
    }
    
    EntityIngreso(Map<String, Object> row) {
        MapRecord q = new MapRecord(row);
        this.id = q.getInt("id");
        this.origin = q.getString("origen");
        this.originId = q.getInt("id_origen");
        this.type = q.getString("tipo");
        this.paymentType = _parsePaymentType(q.getString("tipo_pago"));
        this.total = q.getDouble("total");
        this.concept = q.getString("concepto");
        this.date = q.getTimestamp("fecha");
        this.createdAt = q.getTimestamp("created_at");
        this.updatedAt = q.getTimestamp("updated_at");
        this.deletedAt = q.getTimestamp("deleted_at");
    }
    
    /**
     * Null or blank input gives EFECTIVO. Other input is uppercased but not trimmed, so "bizum"
     * gives BIZUM while " tarjeta" or "paypal" fail the lookup. A failed lookup gives OTROS and
     * prints the stack trace.
     */
    protected static TYPE _parsePaymentType(String raw) {
        TYPE t;
        try {
          t = TYPE.valueOf((raw == null || raw.trim().isEmpty()) ? "EFECTIVO" : raw.toUpperCase());
        } catch (Exception e) {
          t = TYPE.OTROS;
          e.printStackTrace();
        }
        return t;
    }
}
