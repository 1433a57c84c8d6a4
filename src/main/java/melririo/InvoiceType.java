/*
 * Holds one invoice type, whose label comes from the Factura.Tipo.<TYPE> property.
 */
package melririo;

class InvoiceType {

    int id;
    String type;
    String fallbackLabel;
    boolean enabled;
    int order;
    String label;

    InvoiceType() {
    }

    InvoiceType(String type) {
        this.type = type;
        // Null becomes UNKNOW, but the label fallback still uses the raw argument.
        this.type = this.type == null ? "UNKNOW" : this.type.toUpperCase();
        this.label = AppConfig.properties.getProperty(
                "Factura.Tipo." + this.type,
                type
        );
    }

    @Override
    public String toString() {
        return label == null ? this.fallbackLabel : this.label;
    }
}
