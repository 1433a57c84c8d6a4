package melririo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Connection;

/**
 * Sign-in against the account server that also answers alta.php.
 */
class AccessApi {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /**
     * Posts the credentials as JSON and returns the server's JSON object as a map, or null when
     * there is no answer or it is not a JSON object.
     */
    protected Map<String, Object> login(String email, String password) {
        JSONObject jsonData = new JSONObject();
        jsonData.put("user", email);
        jsonData.put("pass", password);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        Object result = new RequestClient().request(Connection.Method.POST, headers, "https://connectivity.billing.example/api/login.php", jsonData.toString());
        return result instanceof String ? new JsonConverter().parseToMap((String) result) : null;
    }

    protected static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
