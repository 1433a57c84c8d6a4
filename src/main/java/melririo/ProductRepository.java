/*
 * Reads and writes the product table through the BaseDao helpers and, for lookups by id, a
 * prepared statement on the shared AppConfig.connection. Searches, duplicate-name checks and the
 * top-charges report return row maps or Product objects built from them, and insert and update
 * report -1 when they catch an exception. A static products array, shared by all instances, acts
 * as a cache that removeCached prunes.
 */
package melririo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ProductRepository extends BaseDao
{
    /**
     * Shared static cache; it must be assigned before removeCached runs, because streaming a null
     * array throws NullPointerException.
     */
    protected static Product[] products;

    protected List<Product> searchProducts(final String name)
    {
        List<Product> productList = new ArrayList<>();
        try
        {
            final StringBuilder query = new StringBuilder();

            query.append("SELECT * FROM product ");
            // A null or blank name leaves out the WHERE clause, so every product is returned,
            // sorted by name.
            query.append(name != null && !name.trim().isEmpty() ? " WHERE name LIKE ? OR price LIKE ?" : "");
            query.append(" Order by name ");
            final List<Object> args = new ArrayList<>();

            if (name != null && !name.trim().isEmpty())
            {
                // The same pattern is bound to both placeholders, so "caf" becomes "%caf%" and
                // matches a name or a price whose text contains it.
                args.add("%" + name + "%");
                args.add("%" + name + "%");
            }

            List<Map<String, Object>> list = (List<Map<String, Object>>) executeSql(query.toString(), args);
            if (list == null || list.isEmpty())
            {
                return productList;
            }

            for (Map<String, Object> map : list)
            {
                final Product product = new Product(map);
                productList.add(product);
            }
        } catch (Exception ex)
        {
            // Errors are printed, and the products mapped so far are still returned, so the result
            // is never null.
            ex.printStackTrace();
        }

        return productList;
    }
    /**
     * Drops the product with this id from the cached products array.
     */
    protected static void removeCached(int productId)
    {
        // Builds a new array instead of editing in place; an id with no match leaves the contents
        // as they were.
        products = java.util.Arrays.stream(products).filter(p -> p.productId != productId).toArray(Product[]::new);
    }
    protected int deleteProduct(int productId)
    {
        return deleteById("product", productId);
    }
    protected boolean productNameExists(final String productName, final int productId)
    {
        if (productName == null || productName.trim().isEmpty())
        {
            return false;
        }
        
        StringBuilder query = new StringBuilder();
        // Trimming and lowercasing on both sides makes "  Cafe " match a stored "cafe".
        query.append("SELECT COUNT(id) AS total FROM product WHERE LOWER(TRIM(name)) = LOWER(TRIM(?)) ");
        
        final List<Object> args = new ArrayList<>();
        args  .add(productName.trim());
        
        // A positive id excludes that product's own row, so renaming product 5 to its current name
        // is not a duplicate; 0 checks every row.
        if (productId > 0)
        {
            query.append(" AND id <> ? ");
            args.add(productId);
        }
        
        Map<String, Object> map = findFirstWithParams(query.toString(), args);
        MapRecord obj = new MapRecord(map);
        return obj.getInt("total") > 0;
    }
    
    protected Product findProduct(int productId)
    {
        PreparedStatement pst = null;
        ResultSet rs = null;
        Product p = null;
                
        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT * FROM product ");
            // The id is appended as an int; with 0 or a negative id there is no WHERE, so the
            // first product by name is returned.
            query.append(productId > 0 ? " WHERE id = " + productId : "");
            query.append(" Order by name");

            pst = AppConfig.connection.prepareStatement(query.toString());
            rs = pst.executeQuery();

            while (rs.next())
            {
                p = new Product(rs.getInt("id"),
                            rs.getString("name"),
                            rs.getDouble("price"),
                            rs.getDouble("iva"),
                            rs.getDouble("total"),
                            rs.getString("description"),
                            rs.getInt("id_type_unit")) ;
                // Only the first row is read; an empty result leaves p null.
                break;
            }
        } catch (Exception ex) {
            // Any failure is rethrown unchecked, unlike the other methods here, and finally still
            // closes the result set and the statement.
            throw new RuntimeException(ex);
        }
        finally{
            closeResultSet(rs);
            closeStatement(pst);
        }
        
        return p;
    }
    protected int insertProduct(final Product newProduct)
    {
        int success = 0;
        
        try
        {
            final StringBuilder aftQuery = new StringBuilder("INSERT INTO product ");
            aftQuery.append(" (name, price, iva, description, id_type_unit, total) ")
            .append(" VALUES ")
            .append(" (?, ?, ?, ?, ?, ?) ");
            
            final List<Object> args = new ArrayList<>();
            args.add(newProduct.name);
            args.add(newProduct.price);
            args.add(newProduct.iva);
            args.add(newProduct.description);
            args.add(newProduct.unitTypeId);
            args.add(newProduct.total);
            
            // The value from executeSql is passed through; a caught exception turns it into -1.
            success = (int) executeSql(aftQuery.toString(), args);

        } catch (Exception ex)
        {
            success = -1;
            ex.printStackTrace();
        }
        
        return success;
    }
    protected int updateProduct(final Product productToEdit)
    {
        int success = 0;
        
        try
        {
            final StringBuilder query = new StringBuilder("UPDATE product SET ");
            query.append(" name=?,").append(" price=?,").append(" iva=?,").append(" description=?,").append(" total=?,").append(" id_type_unit=?")
            .append(" WHERE id=?");
            final List<Object> args = new ArrayList<>();
            args.add(productToEdit.name);
            args.add(productToEdit.price);
            args.add(productToEdit.iva);
            args.add(productToEdit.description);
            args.add(productToEdit.total);
            args.add(productToEdit.unitTypeId);
            // Arguments follow the SET order, with total before id_type_unit, and the id comes
            // last for WHERE.
            args.add(productToEdit.productId);
            
            success = (int) executeSql(query.toString(), args);

        } catch (Exception ex)
        {
            success = -1;
            ex.printStackTrace();
        }
        
        return success;
    }
    
    protected List<Map<String, Object>> getTopCharges(
        final Timestamp desde, 
        final Timestamp hasta)
    {
        // Both dates given limit the invoices to that range, both end days included; else all time.
        final List<Object> args = desde != null && hasta != null ? List.of(desde, hasta) : new ArrayList<>();
        // Sums quantity and total per charge name over invoices that are not soft-deleted, and
        // keeps the eight names with the largest quantity. c.id IS NOT NULL drops the invoices the
        // LEFT JOIN kept without charges. The date clause and its two placeholders appear only
        // when args holds desde and hasta, in that order.
        return (ArrayList<Map<String, Object>>) executeSql(
            "SELECT c.name, SUM(c.quantity) AS 'total_cantidad', "
            + "SUM(c.total) AS 'total' "
            + " FROM factura f "
            + " LEFT JOIN  charge c ON f.id = c.id_factura "
            + " WHERE "
            + (args.isEmpty() ? "" : " DATE(f.fecha) >= DATE(?) AND DATE(f.fecha) <= DATE(?) AND ")
            + " f.deleted_at IS NULL "
            + " AND c.id IS NOT NULL "
            + " GROUP BY c.name "
            + " ORDER BY total_cantidad DESC "
            + " LIMIT 8 ", args);
    }
}
