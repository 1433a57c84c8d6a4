/*
 * Holds a tax rate and its id; a rate built from a bare value gets id -1.
 */
package melririo;

import java.util.Map;

class Tax {

    int taxId;
    double percentage;

    Tax() {
    }

    Tax(double value) {
        this.taxId = -1;
        this.percentage = value;
    }

    Tax(Map<String, Object> record) {
        MapRecord data = new MapRecord(record);
        this.taxId = data.getInt("id_impuesto");
        this.percentage = data.getDouble("valor");
    }

    /**
     * A negative percentage prints as empty text; any other prints in the double's own form, so 21
     * shows as 21.0.
     */
    @Override
    public String toString() {
        return String.format("%s", percentage < 0 ? "" : percentage);
    }
}
