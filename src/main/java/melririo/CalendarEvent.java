/*
 * Holds one calendar entry read from a database row map and turns it into a JSON string for a
 * calendar view. Start and end are formatted by CalendarDao, and the type becomes a class name.
 */
package melririo;

import java.sql.Timestamp;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CalendarEvent{
	int id;
	String title;
	String description;
	String type;
	Timestamp start;
	Timestamp end;
	
	CalendarEvent() {
		super();
	}

	/**
	 * Map values are cast directly, so "id" must hold a non-null Integer; type is not read from
	 * the map.
	 */
	CalendarEvent(Map<String, Object> record) {
		this.id = (Integer) record.get("id");
		this.title = (String) record.get("title");
		this.description = (String) record.get("description");
		this.start = (Timestamp) record.get("start");
		this.end = (Timestamp) record.get("end");
	}
	
	protected String toJson(){
		JSONObject jEvent = new JSONObject();
		jEvent.put("title", this.title);
		jEvent.put("id", ""+this.id);
		CalendarDao ec = new CalendarDao();
		jEvent.put("start", ec.formatDateTime(this.start));
		jEvent.put("end", ec.formatDateTime(this.end));
		JSONArray jClasses = new JSONArray();
		// Type "Meeting" gives the class "class-type-meeting-event"; type must be set before this
		// call, as null throws here.
		jClasses.put("class-type-"+this.type.toLowerCase()+"-event");
		jEvent.put("classNames", jClasses);
		return jEvent.toString();
	}
}
