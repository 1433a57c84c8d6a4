/*
 * Converts a JSON object string into nested plain Java collections. parseToMap parses the text
 * with org.json and hands it to toMap, which skips JSONObject.NULL. jsonObjectToMap and
 * jsonArrayToList then call each other recursively, so every nested object becomes a HashMap and
 * every array an ArrayList, while strings, numbers, booleans and JSONObject.NULL are kept as
 * org.json returns them. Key order is not kept, since the maps are HashMaps. Errors are printed
 * rather than thrown: text that fails to parse gives null, and an error partway through a walk
 * gives the entries collected so far.
 */
package melririo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonConverter {

    /**
     * Callers get null, not an empty map, when the string is not a parseable JSON object.
     */
    protected Map<String, Object> parseToMap(String jsonStr) {

        Map<String, Object> map = null;

        try {

            map = this.toMap(new JSONObject(jsonStr));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    private Map<String, Object> toMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();

        try {
            if (jsonObject != JSONObject.NULL) {
                map = this.jsonObjectToMap(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    private Map<String, Object> jsonObjectToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();

        try {

            Iterator<String> keysItr = jsonObject.keys();
            String key;

            while (keysItr.hasNext()) {
                key = keysItr.next();
                Object value = jsonObject.get(key);

                // Nested containers are converted before the put, so the map never holds org.json
                // objects.
                if (value instanceof JSONArray) {
                    value = this.jsonArrayToList((JSONArray) value);
                } else if (value instanceof JSONObject) {
                    value = this.jsonObjectToMap((JSONObject) value);
                }

                map.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    private List<Object> jsonArrayToList(JSONArray jsonArray) {
        List<Object> list = new ArrayList<>();

        try {
            // Element order is kept, so index i of the list matches index i of the JSON array.
            for (int i = 0; i < jsonArray.length(); i++) {

                Object value = jsonArray.get(i);

                if (value instanceof JSONArray) {
                    value = this.jsonArrayToList((JSONArray) value);
                } else if (value instanceof JSONObject) {
                    value = this.jsonObjectToMap((JSONObject) value);
                }

                list.add(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

}
