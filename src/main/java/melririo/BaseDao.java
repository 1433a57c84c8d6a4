/*
 * Shared JDBC helpers for the DAO subclasses. executeSqlLogged is the single path that checks the
 * shared AppConfig.connection through DbConnector.ensureConnected, binds a list of values to a
 * PreparedStatement by runtime type, runs it, and returns an Object whose kind depends on the
 * leading SQL keyword. executeSql, findFirst, findFirstWithParams, deleteById and softDeleteById
 * all route through it, so failures reach callers as null, an empty map or invalidId rather than
 * as exceptions. The close helpers print and swallow SQLExceptions so they can run from finally
 * blocks. The log helpers print a query with its parameters inlined.
 */
package melririo;

import com.mysql.cj.jdbc.result.ResultSetMetaData;

import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BaseDao {

    /**
     * Returned by deleteById and softDeleteById when executeSql yields null, which happens only
     * when the statement threw.
     */
    protected final int invalidId = -1;
    protected final int zero = 0;

    /**
     * Closes a PreparedStatement or ResultSet through the matching helper; any other object,
     * including null, is ignored.
     */
    protected void closeResource(Object resource) {
        try {
            if (resource instanceof PreparedStatement preparedStatement) {
                closeStatement(preparedStatement);
            } else if (resource instanceof ResultSet resultSet) {
                closeResultSet(resultSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            resource = null;
        }
    }

    /**
     * Null-tolerant close that prints and swallows the SQLException, so callers in finally blocks
     * need no try of their own.
     */
    protected void closeStatement(PreparedStatement preparedStatement) {
        try {
            if (preparedStatement != null)
                preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            preparedStatement = null;
        }
    }

    /**
     * Same contract as closeStatement, for a ResultSet.
     */
    protected void closeResultSet(ResultSet resultSet) {
        try {
            if (resultSet != null)
                resultSet.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            resultSet = null;
        }
    }

    /**
     * The table name is spliced into the SQL text and only the id is bound, so tableName must be a
     * fixed name chosen in code. If the statement fails, invalidId is returned.
     */
    protected int deleteById(String tableName, int id) {
        final StringBuilder sqlQueryBuilder = new StringBuilder();
        sqlQueryBuilder.append("DELETE FROM ").append(tableName)
                .append(" WHERE id = ?");

        final List<Object> values = new ArrayList<Object>();
        values.add(id);

        // For a DELETE, executeSql returns the affected-row count, or null on failure; an id that
        // matches no row gives 0, not invalidId.
        final Object affected = executeSql(sqlQueryBuilder.toString(), values);
        return affected == null ? invalidId : (int) affected;
    }

    /* soft delete */
    protected int softDeleteById(String tableName, int id) {
        // Marks the row by setting deleted_at to NOW() instead of removing it, so queries that
        // filter on deleted_at IS NULL stop seeing it. tableName is spliced into the SQL as in
        // deleteById, and the result is the updated-row count or invalidId.
        final StringBuilder sqlQueryBuilder = new StringBuilder();
        sqlQueryBuilder.append("UPDATE ")
                .append(tableName).append(" SET deleted_at = NOW() ")
                .append(" WHERE id = ?");

        final List<Object> values = new ArrayList<Object>();
        values.add(id);

        final Object affected = executeSql(sqlQueryBuilder.toString(), values);
        return affected == null ? invalidId : (int) affected;
    }

    /**
     * Logs under BaseDao's class name as the tag.
     */
    protected void logQuery(String sqlQuery, Object... params) {
        logQueryWithTag(null, sqlQuery, params);
    }

    protected void logQueryWithTag(String className, String sqlQuery, Object... params) {
        if (className == null)
            className = BaseDao.class.getName();

        try {
            // With no parameters the raw SQL is printed in yellow and no placeholder substitution
            // is attempted.
            if (params == null || params.length <= 0) {
                ConsolaPretty.info(className,
                        ConsolaPretty.applyAnsi(ConsolaPretty.CONSOLA_COLOR.YELLOW, sqlQuery));
                return;
            }

            // Works on a copy, so the caller's array keeps its original values.
            Object[] objClone = Arrays.copyOf(params, params.length);
            // Each ? becomes a %s slot for String.format, so the n-th parameter fills the n-th
            // placeholder. For example, "WHERE id = ? AND active = ?" with 7 and true prints 7 as
            // rendered by ConsolaPretty.pretty inside single quotes, followed by an unquoted 1.
            String newSql = sqlQuery.replaceAll("\\?", "%s");

            for (int i = 0; i < objClone.length; i++) {
                // Booleans are shown as an unquoted 1 or 0; every other value is quoted.
                if (objClone[i] instanceof Boolean) {
                    objClone[i] = (boolean) objClone[i] ? 1 : 0;
                    objClone[i] = ConsolaPretty.pretty(objClone[i]);
                    continue;
                }
                objClone[i] = "'" + ConsolaPretty.pretty(objClone[i]) + "'";
            }

            ConsolaPretty.info(className, String.format(newSql, objClone));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds comma-separated text by stripping the brackets from List.toString, so [1, 2, 3]
     * becomes 1, 2, 3. When isIntegerList is false and the first element is a String, each element
     * is wrapped in double quotes: [a, b] becomes "a", "b". An empty list gives an empty string,
     * and a null list ends in the caught exception with the result left empty.
     */
    protected String joinValues(List<?> values, boolean isIntegerList) {
        String result = "";
        try {
            if (isIntegerList) {
                result = values.toString().replace("[", "").replace("]", "");
            } else if (values.size() > 0) {
                // Only the first element decides the quoting; the rest of the list is formatted
                // the same way whatever their types.
                if (values.get(0) instanceof String) {
                    result = values.toString().replace("[", "\"").replace("]", "\"")
                            .replaceAll(", ", "\", \"");
                } else {
                    result = values.toString().replace("[", "").replace("]", "");
                }
            } else {
                result = values.toString().replace("[", "").replace("]", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @param sqlQuery executed SQL
     * @param values parameters bound to the query in order
     * @return The result of query depends on the QUERY TYPE:
     * INSERT: Either {@code 0} for SQL statements that return nothing OR the
     * latest INSERT ID Primary Key.<br>
     * UPDATE, DELETE: Either {@code 0} for SQL statements that return nothing OR
     * The number of rows updated.<br>
     * SELECT: List Of HashMaps.
     */
    protected Object executeSql(String sqlQuery, List<Object> values) {
        return executeSqlLogged(sqlQuery, values, false);
    }

    /**
     * Runs one statement and shapes its outcome. An INSERT returns the first generated key or 0,
     * and an UPDATE or DELETE returns the affected-row count. Anything else is run as a query and
     * returned as a list of LinkedHashMap rows. Any exception, including a failed connection
     * check, is printed and null is returned; the result set and statement are closed in every
     * case.
     */
    protected Object executeSqlLogged(String sqlQuery, List<Object> values, boolean logQuery) {
        PreparedStatement preparedStatement = null;
        ResultSet result = null;
        Object returnObject = null;

        try {
            // Reconnects through DbConnector when the shared connection is closed or invalid;
            // throwing here makes the method return null like any other failure.
            if (!DbConnector.ensureConnected()) {
                throw new SQLException("No se pudo establecer conexion con la base de datos.");
            }

            // Trimming lets SQL with leading spaces or newlines still match the keyword checks
            // below.
            sqlQuery = sqlQuery.trim();
            if (logQuery)
                logQuery(sqlQuery, values == null ? null : values.toArray());

            if (sqlQuery.startsWith("insert") || sqlQuery.startsWith("INSERT")) {
                // The text must start with "insert" or "INSERT" for keys to be requested.
                preparedStatement = AppConfig.connection.prepareStatement(sqlQuery, Statement.RETURN_GENERATED_KEYS);
            } else {
                preparedStatement = AppConfig.connection.prepareStatement(sqlQuery);
            }

            if (values != null && !values.isEmpty()) {
                // i is the 1-based JDBC parameter index and j the 0-based list index, so the j-th
                // value binds to placeholder j+1.
                int i = 1, j = 0;
                Object value;

                while (j < values.size()) {
                    value = values.get(j);
                    // A null value is bound as SQL NULL using Types.NULL rather than a
                    // column-specific type.
                    if (value == null) {
                        preparedStatement.setNull(i, Types.NULL);
                    } else if (value instanceof String) {
                        preparedStatement.setString(i, value + "");
                    } else if (value instanceof Integer) {
                        preparedStatement.setInt(i, (int) value);
                    } else if (value instanceof Double) {
                        preparedStatement.setDouble(i, (double) value);
                    } else if (value instanceof java.sql.Timestamp) {
                        preparedStatement.setTimestamp(i, (Timestamp) value);
                    } else if (value instanceof Boolean) {
                        preparedStatement.setBoolean(i, (boolean) value);
                    } else if (value instanceof List) {
                        // A List fills a single placeholder with joinValues' text; for example,
                        // the elements x and y bind as the one string "x", "y" rather than
                        // expanding into several placeholders.
                        List<?> listValues = (List<?>) value;
                        preparedStatement.setString(i, joinValues(listValues, false));
                    } else if (value instanceof Blob) {
                        Blob blob = (Blob) value;
                        preparedStatement.setBlob(i, blob);
                    } else {
                        // Types not matched above, such as Long or java.util.Date, are left to the
                        // driver's setObject conversion.
                        preparedStatement.setObject(i, value);
                    }

                    i++;
                    j++;
                }
            }

            // Only the exact lower-case or upper-case keywords are recognised; any other leading
            // text, including mixed case, takes the executeQuery branch.
            if (sqlQuery.startsWith("insert") || sqlQuery.startsWith("update") || sqlQuery.startsWith("delete")
                    || sqlQuery.startsWith("INSERT") || sqlQuery.startsWith("UPDATE") || sqlQuery.startsWith("DELETE")) {
                if (sqlQuery.startsWith("insert") || sqlQuery.startsWith("INSERT")) {
                    preparedStatement.executeUpdate();
                    result = preparedStatement.getGeneratedKeys();
                    // Only the first generated key is read; 0 means the driver returned no key.
                    if (result.next()) {
                        returnObject = result.getInt(1);
                    } else
                        returnObject = 0;
                } else {
                    returnObject = preparedStatement.executeUpdate();
                }
            } else {
                result = preparedStatement.executeQuery();
                // The metadata is cast to the MySQL driver's class. Column labels and JDBC types
                // are read once here and reused for every row.
                ResultSetMetaData rsmd = (ResultSetMetaData) result.getMetaData();
                int numberOfColumns = rsmd.getColumnCount();
                String[] columnNames = new String[numberOfColumns];
                int[] columnTypes = new int[numberOfColumns];

                for (int i = 1; i <= columnNames.length; i++) {
                    // The label follows SQL aliases, so "COUNT(c.id) AS total" is stored under the
                    // key total.
                    columnNames[i - 1] = rsmd.getColumnLabel(i);
                    columnTypes[i - 1] = rsmd.getColumnType(i);
                }

                // LinkedHashMap keeps each row's keys in SELECT column order.
                List<Map<String, Object>> resultSetRows = new ArrayList<Map<String, Object>>();
                while (result.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();

                    for (int i = 0; i < columnNames.length; i++) {
                        switch (columnTypes[i]) {
                            // TINYINT columns are returned as Boolean, so 0 reads as false and any
                            // nonzero value as true.
                            case Types.TINYINT:
                                row.put(columnNames[i], result.getBoolean(columnNames[i]));
                                break;
                            case Types.TIMESTAMP:
                                try {
                                    row.put(columnNames[i], result.getTimestamp(columnNames[i]));
                                } catch (Exception e) {
                                    // If the timestamp cannot be read, null is stored in its
                                    // place.
                                    e.printStackTrace();
                                    row.put(columnNames[i], null);
                                }
                                break;
                            case Types.INTEGER:
                                row.put(columnNames[i], result.getInt(columnNames[i]));
                                break;
                            case Types.DOUBLE:
                                row.put(columnNames[i], result.getDouble(columnNames[i]));
                                break;
                            // A NULL VARCHAR becomes an empty string, so these keys never map to
                            // null.
                            case Types.VARCHAR:
                                String columnValue = result.getString(columnNames[i]);
                                row.put(columnNames[i], columnValue == null ? "" : columnValue);
                                break;
                            // Other types, such as DECIMAL or DATE, come back as whatever
                            // getObject returns, which may be null.
                            default:
                                row.put(columnNames[i], result.getObject(columnNames[i]));
                                break;
                        }
                    }
                    resultSetRows.add(row);
                }
                returnObject = resultSetRows;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The result set is closed before the statement that produced it.
            closeResultSet(result);
            closeStatement(preparedStatement);
        }

        return returnObject;
    }

    /**
     * Runs a query without parameters and returns only its first row.
     */
    protected Map<String, Object> findFirst(String sqlQuery) {
        return findFirstWithParams(sqlQuery, null);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> findFirstWithParams(String sqlQuery, List<Object> values) {
        // The unchecked cast assumes a SELECT. An empty map is returned both when no row matches
        // and when the query failed.
        final List<Map<String, Object>> results = (ArrayList<Map<String, Object>>) executeSql(sqlQuery, values);
        return results == null || results.isEmpty() ? Collections.emptyMap() : results.get(0);
    }

}// BaseDao
