/*
 * Reads and writes calendar_event rows through BaseDao.executeSql and shapes them for a calendar
 * view. getEventsJson turns every row into a JSON object with id, title, start, end and a CSS
 * class derived from event_type, using formatDateTime to produce either a date or a date-time
 * string. findByYear and findById wrap rows in CalendarEvent, while insert and update bind an
 * event's fields in placeholder order. getCategories returns a fixed in-memory list, and the
 * static helpers startOfDay and atTime build millisecond timestamps in the default time zone.
 */
package melririo;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CalendarDao extends BaseDao {

    /**
     * Five hard-coded categories, each with an id, a name and two hex colours; nothing is read
     * from the database.
     */
    protected List<Category> getCategories() {
        List<Category> categories = new ArrayList<>();

        Category category1 = new Category(1, "Negocio", "#d9e7fa", "#3874ff");
        categories.add(category1);

        Category category2 = new Category(2, "Personal", "#fde6d8", "#ff6633");
        categories.add(category2);

        Category category3 = new Category(3, "Reunión", "#d9f8eb", "#25b003");
        categories.add(category3);

        Category category4 = new Category(4, "Cumpleaños", "#fbdbe1", "#ed2000");
        categories.add(category4);

        Category category5 = new Category(5, "Otros", "#ffcff9", "#ff66ff");
        categories.add(category5);

        return categories;
    }

    protected String getEventsJson() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM calendar_event");

        // If the query fails, the null result makes the loop below throw inside the try, and the
        // method returns an empty JSON array.
        List<Map<String, Object>> results = (ArrayList<Map<String, Object>>) executeSql(sql.toString(),
                (List<Object>) null);

        JSONArray events = new JSONArray();

        try {
            JSONObject event;
            for (Map<String, Object> result : results) {

                MapRecord record = new MapRecord(result);

                int id = record.getInt("id");
                String title = record.getString("title");

                // A blank or whitespace-only title is shown as NO TITLE; any other title is
                // trimmed.
                title = title.trim().isEmpty() ? "NO TITLE" : title.trim();

                String start = formatDateTime((java.sql.Timestamp) result.get("start"));
                String end = formatDateTime((java.sql.Timestamp) result.get("end"));

                String eventType = record.getString("event_type");

                event = new JSONObject();
                // The id is written as a JSON string, not a number.
                event.put("id", id + "");
                event.put("title", title);
                event.put("start", start);
                event.put("end", end);

                JSONArray classNames = new JSONArray();
                // event_type is lower-cased into the class name, so a value of Personal yields
                // class-type-personal-event.
                classNames.put("class-type-" + eventType.toLowerCase() + "-event");
                event.put("classNames", classNames);

                events.put(event);
            }
        } catch (Exception e) {
            // An error on one row stops the loop; events added before it are still returned.
            e.printStackTrace();
        }

        return events.toString();
    }

    protected List<CalendarEvent> findByYear(int year) {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are reset, so the current time of day remains; DATE() in the
        // SQL drops it.
        calendar.set(Calendar.YEAR, year);

        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Timestamp start = new Timestamp(calendar.getTimeInMillis());

        // 1 January of the next year, so events starting on 31 December after midnight are included.
        calendar.add(Calendar.YEAR, 1);
        Timestamp end = new Timestamp(calendar.getTimeInMillis());

        List<CalendarEvent> events = new ArrayList<CalendarEvent>();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM calendar_event ");
        // The two conditions select every event that overlaps the year: it starts no later than
        // the next year's first day and ends on or after this year's first day. The values are
        // bound as end, then start, to match the placeholder order.
        sql.append("WHERE start <= DATE(?) ");
        sql.append("AND end >= DATE(?) ");
        sql.append("ORDER BY start;");

        List<Map<String, Object>> results = (ArrayList<Map<String, Object>>) executeSql(sql.toString(),
                Arrays.asList((Object) end, (Object) start));

        for (Map<String, Object> result : results) {
            events.add(new CalendarEvent(result));
        }

        return events;
    }

    protected CalendarEvent findById(int id) {
        /* Escape SQL Injection */
        List<Object> values = new ArrayList<Object>();
        values.add(id);

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM calendar_event ").append("WHERE id = ?");

        List<Map<String, Object>> results = (List<Map<String, Object>>) executeSql(sql.toString(), values);

        // Returns null when no row has that id or when the query failed.
        if (results == null || results.isEmpty()) {
            return null;
        }

        return new CalendarEvent(results.get(0));
    }

    protected int insert(CalendarEvent event) {
        String sql = "insert into calendar_event (title, description, start, end) values (?, ?, ?, ?)";

        List<Object> values = new ArrayList<>();
        values.add(event.title);
        values.add(event.description);
        values.add(event.start);
        values.add(event.end);

        // executeSql takes its INSERT branch, so the value is the generated id of the new row.
        return (int) executeSql(sql, values);
    }

    protected int update(CalendarEvent event) {
        String sql = "UPDATE calendar_event SET title=?, description=?, start=?, end=? WHERE id=?";

        List<Object> values = new ArrayList<Object>();
        values.add(event.title);
        values.add(event.description);
        values.add(event.start);
        values.add(event.end);
        values.add(event.id);

        // Unlike insert, this call logs the query with its values; the result is the number of
        // updated rows.
        return (int) executeSqlLogged(sql, values, true);
    }

    /**
     * A timestamp at 00:00 is rendered as just yyyy-MM-dd; any other time becomes
     * yyyy-MM-ddTHH:mm:ss, so a 09:30 start gives the date, then T, then 09:30:00. Seconds are
     * ignored when making this choice, so 00:00:45 still counts as midnight.
     */
    protected String formatDateTime(java.sql.Timestamp date) {
        String newDate = null;
        try {
            newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(date.getTime()));
            if (date.getHours() == 0 && date.getMinutes() == 0) {
                newDate = newDate.split(" ")[0];
            } else {
                newDate = newDate.replace(" ", "T");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If formatting failed, the timestamp's own toString text is returned instead.
        return newDate == null ? date.toString() : newDate;
    }

    /* We'll set start time of day to custom value (00:00). */
    protected static long startOfDay(Date date) {
        // The result is local midnight in the JVM's default time zone, as epoch milliseconds.
        final java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /* Sets the time of day to the given hour and minute. */
    protected static long atTime(Date date, int hour, int minute) {
        // Calendar is lenient by default, so an out-of-range hour such as 25 rolls over into the
        // next day.
        final java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        calendar.set(java.util.Calendar.HOUR_OF_DAY, hour);
        calendar.set(java.util.Calendar.MINUTE, minute);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

}// CalendarDao
