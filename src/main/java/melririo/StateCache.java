/*
 * Loads the state table into a static map from country id to state names and answers lookups from
 * it. It also lists the configured countries sorted by name. load must run before getStates,
 * because the map is only created there.
 */
package melririo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StateCache extends BaseDao {

    private static Map<String, List<String>> statesByCountry;

    // Loads the state names grouped by country id
    protected void load() {
        PreparedStatement ps = null;
        ResultSet rs = null;
        // A new map is built on every call, replacing the previous one.
        statesByCountry = new LinkedHashMap<>();

        String country;
        String query;
        try {
            // Ordering by state name makes each country's list alphabetical, while countries keep
            // the order in which their first state appears.
            query = "SELECT * FROM estado ORDER BY estadonombre";
            ps = AppConfig.connection.prepareStatement(query);
            rs = ps.executeQuery();
            country = null;
            List<String> states;

            while (rs.next()) {
                country = rs.getString("ubicacionpaisid");

                if (statesByCountry.get(country) == null) {
                    statesByCountry.put(country, new ArrayList<String>());
                }

                states = statesByCountry.get(country);
                states.add(rs.getString("estadonombre"));
                statesByCountry.put(country, states);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Both are closed whether or not the query failed.
            closeStatement(ps);
            closeResultSet(rs);
        }
    }

    protected List<String> getStates(String country) {
        // Returns null for a country with no states.
        return statesByCountry.get(country) == null
                ? null : statesByCountry.get(country);
    }
    
    protected List<SelectOption> listCountries() {
        // Copies the configured country options and sorts the copy by each option's name field.
        ArrayList<SelectOption> list = new ArrayList<>(AppConfig.countryCodes.values());
        Collections.sort(list, (SelectOption o1, SelectOption o2) -> o1.name.compareTo(o2.name));
        return list;
    }

}
