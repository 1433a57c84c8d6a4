/*
 * Queries and writes charge rows, the line items linked to factura rows through id_factura, and
 * wraps the results in InvoiceLine or Invoice objects. Reads go through BaseDao.executeSql or
 * findFirstWithParams. The search, lookup, count and rename queries join factura to skip invoices
 * whose deleted_at is set. countByName and updateByName also skip invoices whose number is 0 and
 * match names case-insensitively after trimming; because both use the same filter, countByName
 * reports how many rows updateByName would change. Only upsertAll bypasses executeSql: it builds
 * one multi-row INSERT … ON DUPLICATE KEY UPDATE on the shared connection.
 */
package melririo;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class ChargeDao extends BaseDao {

    protected List<InvoiceLine> findByInvoiceId(int invoiceId) {
        List<InvoiceLine> charges = new ArrayList<>();
        List<Object> values = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append("charge ");

        // -1 acts as a wildcard: no WHERE clause is added and every charge in the table is
        // returned.
        if (invoiceId != -1) {
            sql.append(" WHERE id_factura = ?");
            values.add(invoiceId);
        }

        List<Map<String, Object>> results = (ArrayList<Map<String, Object>>) executeSql(sql.toString(), values);

        // A failed query returns null here, which yields an empty list.
        if (results == null) {
            return charges;
        }

        results.stream().forEach((result) -> {
            charges.add(new InvoiceLine(result));
        });

        return charges;
    }

    protected List<InvoiceLine> search(Date start, Date end, String chargeName) {
        // The date filter applies only when both dates are given; it compares calendar days and
        // includes both ends. The trimmed name is bound as the LIKE pattern as given, so any % or
        // _ wildcards must come from the caller.
        List<InvoiceLine> charges = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        // nombre_producto and fecha are extra keys in each row map, and fecha comes from the
        // invoice rather than from the charge.
        sql.append("SELECT c.*, c.name AS nombre_producto, f.fecha AS fecha FROM charge c ")
                .append(" INNER JOIN factura f ON c.id_factura = f.id ")
                .append(" WHERE f.deleted_at IS NULL ");

        List<Object> values = new ArrayList<>();

        if (start != null && end != null) {
            sql.append(" AND (DATE(f.fecha) >= DATE(?) AND DATE(f.fecha) <= DATE(?)) ");
            values.add(new java.sql.Timestamp(start.getTime()));
            values.add(new java.sql.Timestamp(end.getTime()));
        }

        if (chargeName != null && !chargeName.trim().isEmpty()) {
            sql.append(" AND c.name LIKE ? ");
            values.add(chargeName.trim());
        }

        sql.append(" ORDER BY f.fecha DESC ");

        List<Map<String, Object>> results = (List<Map<String, Object>>) executeSql(sql.toString(), values);

        if (results == null || results.isEmpty()) {
            return charges;
        }

        results.stream().forEach((result) -> {
            charges.add(new InvoiceLine(result));
        });

        return charges;
    }

    protected List<Invoice> findInvoicesByChargeName(String chargeName) {
        List<Invoice> invoices = new ArrayList<>();

        // A null or blank name returns an empty list without querying.
        if (chargeName == null || chargeName.trim().isEmpty()) {
            return invoices;
        }

        StringBuilder sql = new StringBuilder();
        // DISTINCT keeps one row per invoice even when several of its charges match. Results are
        // newest first, with id breaking ties, and capped at 30.
        sql.append("SELECT DISTINCT f.* FROM factura f ")
                .append(" INNER JOIN charge c ON c.id_factura = f.id ")
                .append(" WHERE f.deleted_at IS NULL ")
                .append(" AND c.name LIKE ? ")
                .append(" ORDER BY f.fecha DESC, f.id DESC ")
                .append(" LIMIT 30 ");

        List<Object> values = new ArrayList<>();
        values.add(chargeName.trim());

        List<Map<String, Object>> results = (List<Map<String, Object>>) executeSql(sql.toString(), values);

        if (results == null || results.isEmpty()) {
            return invoices;
        }

        results.stream().forEach((fields) -> invoices.add(new Invoice(fields)));
        return invoices;
    }

    protected int countByName(String chargeName) {
        if (chargeName == null || chargeName.trim().isEmpty()) {
            return 0;
        }

        StringBuilder sql = new StringBuilder();
        // Counts only charges on live invoices with a non-zero number whose trimmed name equals
        // the argument, ignoring case.
        sql.append("SELECT COUNT(c.id) AS total FROM charge c ")
                .append(" INNER JOIN factura f ON c.id_factura = f.id ")
                .append(" WHERE f.deleted_at IS NULL ")
                .append(" AND f.number != 0 ")
                .append(" AND LOWER(TRIM(c.name)) = LOWER(TRIM(?)) ");

        // findFirstWithParams gives an empty map if the query fails; the count is read from the
        // total alias set in the SQL.
        Map<String, Object> result = findFirstWithParams(sql.toString(), List.of(chargeName.trim()));
        MapRecord mapRecord = new MapRecord(result);
        return mapRecord.getInt("total");
    }

    protected int updateByName(String chargeName, Product product) {
        if (chargeName == null || chargeName.trim().isEmpty() || product == null || product.name == null
                || product.name.trim().isEmpty()) {
            return 0;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE charge c ")
                .append(" INNER JOIN factura f ON c.id_factura = f.id ")
                .append(" SET c.name = ?, ")
                .append(" c.price = ?, ")
                .append(" c.iva = ?, ")
                .append(" c.total = c.quantity * ? ")
                .append(" WHERE f.deleted_at IS NULL ")
                .append(" AND f.number != 0 ")
                .append(" AND LOWER(TRIM(c.name)) = LOWER(TRIM(?)) ");

        // Values follow placeholder order. The line total is recomputed as quantity times
        // product.total, so quantity 3 and product.total 10 give 30, while price and iva are
        // copied from the product.
        List<Object> values = new ArrayList<>();
        values.add(product.name.trim());
        values.add(product.price);
        values.add(product.iva);
        values.add(product.total);
        values.add(chargeName.trim());

        // Returns the number of updated rows.
        return (int) executeSql(sql.toString(), values);
    }

    protected int insert(InvoiceLine charge) {
        // Inserts one charge and returns its generated id through executeSql's INSERT branch; a
        // null observation is stored as an empty string.
        StringBuilder sql = new StringBuilder("INSERT INTO charge ");
        sql.append(" (id_factura, id_type_product_category, name, quantity, unity, price, iva, total, ")
                .append("observation, orden, print_observation) ")
                .append(" VALUES ")
                .append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");

        List<Object> values = new ArrayList<>();
        values.add(charge.invoiceId);
        values.add(charge.productCategoryId);
        values.add(charge.name);
        values.add(charge.quantity);
        values.add(charge.unit);
        values.add(charge.price);
        values.add(charge.vat);
        values.add(charge.total);
        values.add(charge.observation == null ? "" : charge.observation);
        values.add(charge.sortOrder);
        values.add(charge.printObservation);

        return (int) executeSql(sql.toString(), values);
    }

    /**
     * Writes all charges in one statement: a row whose id already exists is updated in place, and
     * any other row is inserted. Returns the driver's affected-row count, or -1 if anything
     * throws. An empty list produces VALUES with no rows, which fails and gives -1.
     */
    protected int upsertAll(List<InvoiceLine> charges) {
        int nInserted = 0;

        final StringBuilder stringBuilderValues = new StringBuilder();
        // One placeholder group per charge, separated by commas except after the last; two charges
        // give two groups and 24 parameters.
        for (int i = 0; i < charges.size(); i++) {
            stringBuilderValues.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ")
                    .append(i == charges.size() - 1 ? "" : ",");
        }

        PreparedStatement statement = null;
        try {
            final StringBuilder sql = new StringBuilder("INSERT INTO charge ");
            sql.append(" (id, id_factura, id_type_product_category, name, quantity, unity, price, ")
                    .append("iva, total, observation, orden, print_observation) ")
                    .append(" VALUES ").append(stringBuilderValues)
                    .append(" ON DUPLICATE KEY UPDATE ")
                    .append(" id_type_product_category = VALUES(id_type_product_category), ")
                    .append(" name = VALUES(name), ")
                    .append(" quantity = VALUES(quantity), ")
                    .append(" unity = VALUES(unity), ")
                    .append(" price = VALUES(price), ")
                    .append(" iva = VALUES(iva), ")
                    .append(" total = VALUES(total), ")
                    .append(" observation = VALUES(observation), ")
                    .append(" orden = VALUES(orden), ")
                    .append(" print_observation = VALUES(print_observation)");

            // Unlike executeSql, this path does not call DbConnector.ensureConnected; it prepares
            // directly on AppConfig.connection.
            statement = AppConfig.connection.prepareStatement(sql.toString(), java.sql.Statement.RETURN_GENERATED_KEYS);

            // There are 12 parameters per row and i keeps counting across rows, so row k starts at
            // index 12*k+1.
            int i = 1;
            for (InvoiceLine charge : charges) {
                // Binding order must match the column list above: id first, then the remaining
                // eleven columns.
                statement.setInt(i++, charge.id);
                statement.setObject(i++, charge.invoiceId);
                statement.setInt(i++, charge.productCategoryId);
                statement.setString(i++, charge.name);
                statement.setDouble(i++, charge.quantity);
                statement.setString(i++, charge.unit);
                statement.setDouble(i++, charge.price);
                statement.setDouble(i++, charge.vat);
                statement.setDouble(i++, charge.total);
                // observation is bound as given, so a null is stored as NULL, whereas insert
                // stores an empty string.
                statement.setString(i++, charge.observation);
                statement.setInt(i++, charge.sortOrder);
                statement.setBoolean(i++, charge.printObservation);
            }

            nInserted = statement.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
            nInserted = -1;
        } finally {
            // closeResource hands the statement to closeStatement, which accepts null if
            // preparation failed.
            closeResource(statement);
        }

        return nInserted;
    }

}// ChargeDao
