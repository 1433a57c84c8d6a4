/*
 * Holds a product's name, price, VAT and total. It is built empty, from an id and a name, from
 * explicit values, or from a record map read through MapRecord; toString shows the name.
 */
package melririo;

import java.util.Map;

class Product {
    
    protected int productId;
    protected String name;
    protected double price;
    protected double iva;
    protected double total;
    protected String description;
    protected int unitTypeId;
    protected String unitName;
    
    Product() {
        
    }
    /**
     * Price, iva and total stay 0, and description stays null.
     */
    Product(int id, String productName) {
        this.productId = id;
        this.name = productName;
    }
    
    Product(int id, String productName, double price, double iva, double total, String description, int colTipoUnidadId) {
        this.productId = id;
        this.name = productName;
        this.price = price;
        this.iva = iva;
        this.total = total;
        this.description = description;
        this.unitTypeId = colTipoUnidadId;
    }
    
    /**
     * Name and description are trimmed. unitName is not set here, and total is read as stored
     * rather than derived from price and iva.
     */
    Product (Map<String, Object> record) {
        MapRecord data = new MapRecord(record);
        this.productId = data.getInt("id");
        this.name = data.getString("name").trim();
        this.price = data.getDouble("price");
        this.iva = data.getDouble("iva");
        this.total = data.getDouble("total");
        this.description = data.getString("description").trim();
        this.unitTypeId = data.getInt("id_type_unit");
    }
    
    @Override
    public String toString() {
        return name;
    }
    
}
