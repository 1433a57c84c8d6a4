/*
 * Wraps a map of field name to value and offers typed getters that convert the stored object or
 * return a default (0, empty string, 0.0, null or false) when the key is missing, the value is
 * null or the conversion fails. Each getter catches any exception, prints its stack trace and
 * returns that default, so callers never see an exception. The map is kept by reference, so later
 * changes to it show through the getters.
 */
package melririo;

import java.sql.Timestamp;
import java.util.Map;

class MapRecord {

    Map<String, Object> values;

    MapRecord(Map<String, Object> map) {
        values = map;
    }

    /**
     * Integer is returned as is; a Long is narrowed to its low 32 bits, so 4294967297 gives 1; any
     * other type gives 0.
     */
    protected int getInt(String index) {
        try {
            Object obj = values.get(index);
            if (obj == null) {
                return 0;
            } else if (obj instanceof Integer) {
                return (int) obj;
            } else if (obj instanceof Long l) {
                return (int) l.longValue();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    protected String getString(String index) {
        try {

            if (!values.containsKey(index)) {
                return "";
            }

            Object obj = values.get(index);

            if (obj == null) {
                return "";
            } else if (obj instanceof String s) {
                return s;
            } else {
                return obj.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Double and Long convert directly; any other type, Integer included, goes through toString
     * and parseDouble, and text that does not parse yields 0.0.
     */
    protected double getDouble(String index) {
        try {
            Object val = values.get(index);
            if (val == null) {
                return 0.0;
            }
            if (val instanceof Double) {
                return (Double) val;
            }
            if (val instanceof Long) {
                return ((Long) val).doubleValue();
            }

            return Double.parseDouble(val.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    /**
     * A value that is not a Timestamp fails the cast and returns null.
     */
    protected Timestamp getTimestamp(String index) {
        try {
            Object val = values.get(index);
            if (val == null) {
                return null;
            }
            return (Timestamp) val;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Numbers count as true when their int value is nonzero, so 0.5 is false; strings are true for
     * "true" in any letter case or for "1".
     */
    protected boolean getBoolean(String index) {
        try {
            Object val = values.get(index);
            if (val == null) {
                return false;
            }

            if (val instanceof Boolean b) {
                return b;
            }

            if (val instanceof Number num) {
                return num.intValue() != 0;
            }

            if (val instanceof String s) {
                return Boolean.parseBoolean(s) || "1".equals(s);
            }

            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
