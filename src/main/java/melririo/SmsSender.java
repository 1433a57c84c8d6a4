/*
 * Sends one SMS through a fixed HTTP gateway with a form-encoded POST, using the account
 * credentials and sender name given at construction. Blank input is answered locally with a JSON
 * error string, and no request is sent.
 */
package melririo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jsoup.Connection;

class SmsSender {

    private final String baseUrl = "https://www.afilnet.com/api/http/";
    private final String user;
    private final String password;
    private final String from;

    SmsSender(String user, String password, String from) {
        this.user = user;
        this.password = password;
        this.from = from;
    }

    /**
     * Both inputs are trimmed, and a null or blank one is rejected, with the phone checked first.
     * The reply is returned as text, or null when RequestClient returns null.
     */
    protected String sendSms(String to, String sms) {

        String phone = to != null && !to.trim().isEmpty() ? to.trim() : "";
        String message = sms != null && !sms.trim().isEmpty() ? sms.trim() : "";
        if (phone.isEmpty()) {
            return "{\"status\":\"ERROR\", \"error\":\"phone is emtpy\"}";
        } else if (message.isEmpty()) {
            return "{\"status\":\"ERROR\", \"error\":\"message is emtpy\"}";
        }

        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", this.user);
        data.put("password", this.password);
        data.put("class", "sms");
        data.put("method", "sendsms");
        data.put("from", this.from);
        data.put("to", phone.trim());
        data.put("sms", message);
        // scheduledatetime and output are always sent, as empty values.
        data.put("scheduledatetime", "");
        data.put("output", "");
        Object response = new RequestClient().request(Connection.Method.POST, headers, this.baseUrl, data, true);
        return response == null ? null : response.toString();
    }

}
