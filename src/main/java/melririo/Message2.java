/*
 * Holds a message id, subject and body. The no-arg constructor starts with empty text; the map
 * constructor reads the id, asunto and mensaje keys through MapRecord.
 */
package melririo;

import java.util.HashMap;

class Message2 {

    int messageId;
    String subject;
    String body;

    Message2() {
        this.subject = "";
        this.body = "";
    }

    Message2(int messageId, String subject, String body) {
        this.messageId = messageId;
        this.subject = subject;
        this.body = body;
    }

    Message2(HashMap<String, Object> record) {
        MapRecord data = new MapRecord(record);
        this.messageId = data.getInt("id");
        this.subject = data.getString("asunto");
        this.body = data.getString("mensaje");
    }
}
