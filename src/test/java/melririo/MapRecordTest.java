/*
 * Pins down three small helpers: MapRecord's typed getters over a column-to-value map,
 * JsonConverter turning a JSON string into nested maps and lists, and MaxLengthDocument rejecting
 * an insert that would pass its limit.
 */
package melririo;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

/** The typed reads every DAO row goes through, the JSON answers of the remote calls, and the length-limited fields. */
class MapRecordTest {

    @Test
    void typedReadsFollowTheColumnTypes() {
        Map<String, Object> row = new HashMap<>();
        row.put("id", 7);
        row.put("big", 5_000_000_000L);
        row.put("price", 12.5);
        row.put("text", "12,5");
        row.put("decimal", new BigDecimal("3.25"));
        row.put("flag", Boolean.TRUE);
        row.put("one", "1");
        row.put("when", Timestamp.valueOf("2026-01-31 20:00:00"));
        row.put("nothing", null);
        MapRecord r = new MapRecord(row);

        assertEquals(7, r.getInt("id"));
        // A long is narrowed as an int cast does: 5_000_000_000 wraps to 705032704 instead of
        // being rejected.
        assertEquals((int) 5_000_000_000L, r.getInt("big"));
        // A BigDecimal gives 0 from getInt though getDouble reads it as 3.25, and a missing key
        // gives 0 as well.
        assertEquals(0, r.getInt("decimal"));
        assertEquals(0, r.getInt("missing"));
        assertEquals(12.5, r.getDouble("price"));
        assertEquals(3.25, r.getDouble("decimal"));
        // Text is not parsed as a number: "12,5" reads as 0.0, and as a timestamp it gives null.
        assertEquals(0.0, r.getDouble("text"));
        assertEquals("7", r.getString("id"));
        // A null value becomes the empty string; getBoolean is true for TRUE, for the string "1"
        // and for the int 7, and false for a missing key.
        assertEquals("", r.getString("nothing"));
        assertTrue(r.getBoolean("flag"));
        assertTrue(r.getBoolean("one"));
        assertTrue(r.getBoolean("id"));
        assertFalse(r.getBoolean("missing"));
        assertEquals(Timestamp.valueOf("2026-01-31 20:00:00"), r.getTimestamp("when"));
        assertNull(r.getTimestamp("text"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void jsonBecomesNestedMapsAndLists() {
        Map<String, Object> map = new JsonConverter().parseToMap(
                "{\"enviado\":1,\"data\":{\"ids\":[1,{\"a\":\"b\"}]},\"none\":null}");
        assertEquals(1, map.get("enviado"));
        Map<String, Object> data = (Map<String, Object>) map.get("data");
        assertEquals(2, ((java.util.List<Object>) data.get("ids")).size());
        assertEquals("b", ((Map<String, Object>) ((java.util.List<Object>) data.get("ids")).get(1)).get("a"));
        // JSON null stays as JSONObject.NULL rather than Java null, and unparseable input gives
        // null instead of an exception.
        assertEquals(org.json.JSONObject.NULL, map.get("none"));
        assertNull(new JsonConverter().parseToMap("not json"));
    }

    @Test
    void maxLengthDropsWholeInsertPastTheLimit() throws BadLocationException {
        MaxLengthDocument doc = new MaxLengthDocument(10);
        doc.insertString(0, "12345678", null);
        // 8 characters plus "abc" would make 11, past the limit of 10, so the whole insert is
        // dropped rather than cut to "ab"; "ab" then fits exactly, giving length 10.
        doc.insertString(8, "abc", null);
        assertEquals("12345678", doc.getText(0, doc.getLength()));
        doc.insertString(8, "ab", null);
        assertEquals(10, doc.getLength());
    }
}
