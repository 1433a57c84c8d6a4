/*
 * Keeps every row of the client table in a static map keyed by client id, in the order the query
 * returns them, and serves lookups from it. load fills the map. findById, listActive and
 * findIdsMatching read only the map, while countBySearch and searchClients query the database
 * directly with the same filter, so their counts and pages agree. updateClient, insertClient and
 * deleteClient write through executeSql and rebuild the whole map after any write that reports at
 * least one affected row. Because the map is static, all instances share it and see each other's
 * reloads.
 */
package melririo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class ClientDao extends BaseDao {

    /**
     * Shared by all instances and null until the first reload. It holds soft-deleted clients too,
     * so each reader filters on deletedAt itself.
     */
    static Map<Integer, Client> clientCache;

    protected void load() {
        reloadCache();
    }

    private void reloadCache() {
        // Once the map exists it is cleared in place rather than replaced, so any code holding a
        // reference to it sees the new contents.
        if (clientCache == null) {
            clientCache = new LinkedHashMap<>();
        } else {
            clientCache.clear();
        }
        // There is no WHERE clause, so soft-deleted rows are cached as well.
        String query = "SELECT *"
                + " FROM client";

        try {
            List<Map<String, Object>> rows = (ArrayList<Map<String, Object>>) executeSql(query, (List) null);
            if (rows != null && !rows.isEmpty()) {
                Client template;
                for (Map<String, Object> row : rows) {
                    template = new Client(row);
                    // If two rows share an id, the later row is kept, because put overwrites.
                    clientCache.put(template.clientId, template);
                }
            }
        } catch (Exception ex) {
            // On failure the error is printed and the cache keeps whatever rows were added before
            // it, possibly none.
            ex.printStackTrace();
        }
    }

    protected int countBySearch(final String text) {
        String where = "";
        List values = new ArrayList();
        // Whitespace-only text counts as no text, and then every non-deleted client is counted.
        // Otherwise the untrimmed text is wrapped in wildcards, so " ana " becomes "% ana %".
        if (text != null && !text.trim().isEmpty()) {
            where = " WHERE  deleted_at IS NULL AND "
                    + " (num_documento LIKE ? "
                    + " OR nombre LIKE ? "
                    + " OR apellidos LIKE ? "
                    + " OR telefono LIKE ? "
                    + " OR email LIKE ?) ";

            // One value per LIKE placeholder, in the same order as the five columns above.
            values.add("%" + text + "%");
            values.add("%" + text + "%");
            values.add("%" + text + "%");
            values.add("%" + text + "%");
            values.add("%" + text + "%");
        } else {
            where = " WHERE  deleted_at IS NULL ";
        }

        String sql = "SELECT COUNT(*) as 'total'"
                + " FROM client "
                + where;

        List<Map<String, Object>> rows = (ArrayList<Map<String, Object>>) executeSql(sql, values);
        // Only the first row is read, and with no rows the count is 0.
        if (rows != null && !rows.isEmpty()) {
            final MapRecord record = new MapRecord(rows.get(0));
            return record.getInt("total");
        }
        return 0;
    }

    protected List<Client> searchClients(final int page, final String text) {
        List<Client> result = new ArrayList<>();
        int pageSize = 100;
        // Pages start at 1 and hold 100 rows each: page 1 gives offset 0, and page 3 gives offset
        // 200.
        int offset = (page - 1) * pageSize;
        String where = "";
        List<Object> params = new ArrayList<>();

        // Same filter as countBySearch, so the total it reports matches the rows these pages
        // cover.
        if (text != null && !text.trim().isEmpty()) {
            where = " WHERE  deleted_at IS NULL AND "
                    + " (num_documento LIKE ? "
                    + " OR nombre LIKE ? "
                    + " OR apellidos LIKE ? "
                    + " OR telefono LIKE ? "
                    + " OR email LIKE ? ) ";

            params.add("%" + text + "%");
            params.add("%" + text + "%");
            params.add("%" + text + "%");
            params.add("%" + text + "%");
            params.add("%" + text + "%");
        } else {
            where = " WHERE  deleted_at IS NULL ";
        }

        String query = "SELECT * "
                + " FROM client "
                + where
                + " ORDER BY nombre, apellidos"
                + " LIMIT ? OFFSET ? ";

        // LIMIT and OFFSET are the last two placeholders, so these must be added after the five
        // search patterns.
        params.add(pageSize);
        params.add(offset);

        List<Map<String, Object>> recordsSelected = (ArrayList<Map<String, Object>>) executeSql(query, params);
        for (Map<String, Object> r : recordsSelected) {
            result.add(new Client(r));
        }
        return result;
    }

    // Returns the ids of non-deleted cached clients matching any of the terms
    protected List<Integer> findIdsMatching(List<String> terms) {
        // Returns null, not an empty list, when the cache is missing or empty.
        if (clientCache == null || clientCache.isEmpty()) {
            return null;
        } else {
            // Keyed and valued by client id, so an id matched by several terms appears once, in
            // the position of its first match. An empty terms list gives an empty result.
            Map<Integer, Integer> clients = new LinkedHashMap<>();

            for (int i = 0; i < terms.size(); i++) {
                String term = terms.get(i);
                // A client matches a term if any field contains it, compared first as written and
                // then in lower case. For first name and full name the test also passes when the
                // term contains the whole name, so the term "Ana Ruiz" matches a client whose
                // firstName is "Ana".
                clients.putAll(clientCache.entrySet()
                        .stream()
                        .filter(e
                                -> e.getValue().deletedAt == null
                                && (e.getValue().documentNumber.contains(term)
                                    || e.getValue().documentNumber.toLowerCase().contains(term.toLowerCase())
                                    || (e.getValue().firstName != null && !e.getValue().firstName.isEmpty()
                                        && (term.contains(e.getValue().firstName)
                                             || e.getValue().firstName.toLowerCase().contains(term.toLowerCase())))
                                    || (e.getValue().fullName !=null && !e.getValue().fullName.isEmpty()
                                        && (term.contains(e.getValue().fullName)
                                            || e.getValue().fullName.toLowerCase().contains(term.toLowerCase())))
                                    || (e.getValue().lastName != null
                                        && (e.getValue().lastName.contains(term)
                                            || e.getValue().lastName.toLowerCase().contains(term.toLowerCase())))
                                    || (e.getValue().phone != null
                                        && (e.getValue().phone.contains(term)
                                            || e.getValue().phone.toLowerCase().contains(term.toLowerCase())))
                                    || (e.getValue().email != null
                                        && (e.getValue().email.contains(term)
                                              || e.getValue().email.toLowerCase().contains(term.toLowerCase()))))
                        )
                        .collect(Collectors.toMap((e) -> {
                            return e.getKey();
                        }, (e) -> {
                            return e.getKey();
                        })));
            }
            return new ArrayList<Integer>(clients.values());
        }
    }

    protected List<Client> listActive() {
        // Null when the cache is missing or empty; otherwise the non-deleted clients in cache
        // order.
        if (clientCache == null || clientCache.isEmpty()) {
            return null;
        } else {
            return clientCache.values()
                    .stream()
                    .filter(client -> client.deletedAt == null)
                    .collect(Collectors.toList());
        }
    }

    protected Client findById(int id) {
        // Null both when the cache is empty and when no client has this id.
        if (clientCache == null || clientCache.isEmpty()) {
            return null;
        } else {
            return clientCache.get(id);
        }
    }

    protected int updateClient(final Client client) {
        int n = 0;
        final String query
                = "UPDATE client SET "
                + " nombre=?,"
                + " apellidos=?,"
                + " num_documento=?,"
                + " telefono=?,"
                + " email=?,"
                + " pais=?,"
                + " direccion=?,"
                + " observaciones=?,"
                + " estado=?,"
                + " codigo_postal=?,"
                + " ciudad=?, "
                + " prefijo_iso=?"
                + " WHERE id=?";

        try {
            // Values follow the SET column order, with clientId last for the WHERE placeholder.
            final List values = new ArrayList();
            values.add(client.firstName);
            values.add(client.lastName);
            values.add(client.documentNumber);
            values.add(client.phone);
            values.add(client.email);
            values.add(client.countryCode);
            values.add(client.address);
            values.add(client.notes);
            values.add(client.status);
            values.add(client.postalCode);
            values.add(client.city);
            values.add(client.isoPrefix);
            values.add(client.clientId);

            n = (int) executeSql(query, values);
        } catch (Exception ex) {
            ex.printStackTrace();
            // -1 marks an exception, which keeps it distinct from 0 rows changed.
            n = -1;
        }
        // The cache is rebuilt only when a row changed, so a failed or no-op update leaves it as
        // it was.
        if (n > 0) {
            reloadCache();
        }
        return n;
    }

    protected int insertClient(final Client client) {
        int n = 0;
        final String query
                = "INSERT INTO client "
                +" (nombre, apellidos, num_documento, telefono, email, pais, direccion, observaciones, estado, codigo_postal, ciudad, prefijo_iso) "
                +" VALUES "
                +" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

        try {
            // Twelve values in the column order of the INSERT. No id is bound, so the new client,
            // with the id stored for it, reaches the cache only through the reload below.
            final List values = new ArrayList();
            values.add(client.firstName);
            values.add(client.lastName);
            values.add(client.documentNumber);
            values.add(client.phone);
            values.add(client.email);
            values.add(client.countryCode);
            values.add(client.address);
            values.add(client.notes);
            values.add(client.status);
            values.add(client.postalCode);
            values.add(client.city);
            values.add(client.isoPrefix);

            n = (int) executeSql(query, values);
        } catch (Exception ex) {
            ex.printStackTrace();
            // -1 marks an exception, which keeps it distinct from 0 rows inserted.
            n = -1;
        }
        if (n > 0) {
            reloadCache();
        }
        return n;
    }

    protected int deleteClient(final int id) {
        // The row is not removed from the cache directly. The reload below brings in its stored
        // state, and the cache readers skip clients whose deletedAt is set.
        int n = softDeleteById("client", id);
        if (n > 0) {
            reloadCache();
        }
        return n;
    }
}
