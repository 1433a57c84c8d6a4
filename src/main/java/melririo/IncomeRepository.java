/*
 * Reads and writes rows of the ingresos table through the inherited executeSql helper, building an
 * EntityIngreso from each result row. findIncomesByOrigin turns a map of origins to id lists into
 * one OR-joined filter, skips soft-deleted rows and sorts by date, while insertIncome binds an
 * entity's fields as parameters.
 */
package melririo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class IncomeRepository extends BaseDao
{
    protected List<EntityIngreso> findIncomesByOrigin(Map<EntityIngreso.Origen, List<Integer>> toFind)
    {
        List<Map<String, Object>> list;

        // A null or empty map returns null without querying.
        if (toFind == null || toFind.isEmpty())
        {
            return null;
        }

        String query = "";
        for (Map.Entry<EntityIngreso.Origen, List<Integer>> entry : toFind.entrySet())
        {
            EntityIngreso.Origen origen = entry.getKey();
            List<Integer> ids = entry.getValue();
            // Each entry adds one clause: origin A with ids [3, 7] yields "( origen = 'A' AND
            // id_origen IN (3, 7) )", because the list's text "[3, 7]" loses its brackets.
            query += (!query.isEmpty() ? " OR " : "") + " ( origen = '" + origen.toString() + "' AND id_origen IN (" + ids.toString().replace("[", "").replace("]", "") + ") ) ";
        }
        list = (List<Map<String, Object>>) executeSql("SELECT * FROM ingresos WHERE deleted_at IS NULL AND ( " + query + " ) ORDER BY fecha" , null);

        // No matching rows also gives null rather than an empty list, so callers must check for
        // null.
        if (list == null || list.isEmpty())
        {
            return null;
        }
        
        final List<EntityIngreso> incomes = new ArrayList<>();
        list.forEach(map -> {
            incomes.add(new EntityIngreso(map));
        });
        
        return incomes;
    }
    protected int insertIncome(final EntityIngreso income)
    {
        final StringBuilder q = new StringBuilder("INSERT INTO ingresos ");
        q.append(" (origen, id_origen, tipo, tipo_pago, total, concepto, fecha) ")
        .append(" VALUES ")
        .append(" (?, ?, ?, ?, ?, ?, ?) ");
        
        final List<Object> args = new ArrayList<>();
        
        // Parameter order must match the column list above, with the payment type bound as its
        // text.
        args.add(income.origin);
        args.add(income.originId);
        args.add(income.type);
        args.add(income.paymentType.toString());
        args.add(income.total);
        args.add(income.concept);
        args.add(income.date);
        
        return (int) executeSql(q.toString(), args);
    }
}
