/*
 * Loads, counts, inserts and deletes rows of the impuestos table through BaseDao's executeSql and
 * findFirstWithParams.
 */
package melririo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class TaxRepository extends BaseDao
{
    protected static List<Tax> taxes;

    protected List<Tax> loadTaxes()
    {
        List<Tax> taxes = new ArrayList<>();
        // A Tax built from -1.0 always heads the list; this local list shadows the static taxes
        // field, which stays unchanged.
        taxes.add(new Tax(-1.0));
        
        List<Map<String, Object>> impuestos = (ArrayList<Map<String, Object>>) executeSql("SELECT * FROM impuestos ORDER BY valor ASC", null);

        if (impuestos == null || impuestos.isEmpty())
        {
            // An empty table still yields two entries: the -1.0 entry and a 0.0 one.
            taxes.add(new Tax(0.0));
            return taxes;
        }

        for (Map<String, Object> map : impuestos)
        {
            final Tax tax = new Tax(map);
            taxes.add(tax);
        }
        return taxes;
    }
    protected int deleteTax(int id)
    {
        final Object affected = executeSql("DELETE FROM impuestos WHERE id_impuesto = ?", Arrays.asList(id));
        // A null result from executeSql is reported as the inherited invalidId.
        return affected == null ? invalidId : (int) affected;
    }
    protected boolean taxValueExists(double taxValue)
    {
        Map<String, Object> result = findFirstWithParams("SELECT COUNT(*) as 'total' FROM impuestos WHERE valor = ?", Arrays.asList(taxValue));

        // A missing row or a missing total column counts as the value not existing.
        if (result == null || result.isEmpty() || !result.containsKey("total"))
        {
            return false;
        }
        
        final MapRecord obj = new MapRecord(result);
        ConsolaPretty.info("existeValor ", obj.getDouble("total"));
        // The count is logged, and any count above zero means the value exists.
        return obj.getDouble("total") > 0;
    }
    protected int insertTax(final Tax tax)
    {
        return (int) executeSql("INSERT INTO impuestos (valor) VALUES (?)", Arrays.asList(tax.percentage));
    }
}
