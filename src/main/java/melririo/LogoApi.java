/*
 * Wraps three authenticated HTTP calls through RequestClient: a multipart logo upload, a JSON
 * delete by id, and a download by id written to a local path. Every call sends the same credential
 * headers with its own content type. JSON replies pass through parseResponse, which turns an
 * "error" field into an IOException.
 */
package melririo;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Connection;

class LogoApi {
    /**
     * Checks the file's type and size before any request is made. The file goes in the multipart
     * part named documento, next to the type and webId fields.
     */
    JSONObject uploadLogo(String requestUrl, String user, String password, String adminCompanyId,
            Path filePath) throws IOException {
        validateLogo(filePath);
        Map<String, String> headers = authHeaders(user, password, "multipart/form-data");
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("type", "logo");
        payload.put("webId", adminCompanyId);
        payload.put("documento", filePath.toFile());
        Object response = new RequestClient().request(Connection.Method.POST, headers, requestUrl, payload);
        return parseResponse(response);
    }

    JSONObject deleteById(String requestUrl, String user, String password, String adminCompanyId, String id) throws IOException {
        JSONObject payload = new JSONObject();
        payload.put("webId", adminCompanyId);
        payload.put("id", id);
        Object response = new RequestClient().request(
                Connection.Method.DELETE,
                authHeaders(user, password, "application/json"),
                requestUrl,
                payload.toString());
        return parseResponse(response);
    }

    void downloadFile(String requestUrl, String user, String password, String adminCompanyId, String id, Path output) throws IOException {
        // Both query values are URL-encoded as UTF-8, so an & or a space in an id cannot break the
        // query string.
        String query = requestUrl + "?webId=" + urlEncode(adminCompanyId) + "&id=" + urlEncode(id);
        Object response = new RequestClient().request(
                Connection.Method.GET,
                authHeaders(user, password, "application/octet-stream"),
                query,
                null);
        // Raw bytes mean success and are written after the parent folders are created. Any other
        // reply is parsed so a server error surfaces with its message; a reply without an error
        // field still fails as an invalid download.
        if (response instanceof byte[] bytes) {
            Files.createDirectories(output.getParent());
            Files.write(output, bytes);
            return;
        }
        parseResponse(response);
        throw new IOException("invalid download");
    }

    /**
     * Credentials travel in the user and pass headers of each call, not in the body.
     */
    private Map<String, String> authHeaders(String user, String password, String contentType) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", contentType);
        headers.put("user", user);
        headers.put("pass", password);
        return headers;
    }

    private void validateLogo(Path filePath) throws IOException {
        String extension = fileExtension(filePath.getFileName().toString());
        // The lowercased extension must match a listed name in full: "logo.PNG" passes, while
        // "logo" (empty extension) and "logo.svg" fail. Files over 1,048,576 bytes are rejected;
        // exactly 1 MB is accepted.
        if (!extension.matches("jpg|jpeg|png|tif|gif")) {
            throw new IOException("Formato de logo no valido: " + extension);
        }
        if (Files.size(filePath) > 1024 * 1024) {
            throw new IOException("File has exceeded 1 MB size");
        }
    }

    private String fileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private String urlEncode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private JSONObject parseResponse(Object response) throws IOException {
        JSONObject json = new JSONObject(String.valueOf(response));
        // A "message" field wins; otherwise the "error" text is used, plus ": " and "output" when
        // present, so {"error":"x","output":"y"} gives "x: y".
        if (json.has("error")) {
            throw new IOException(json.has("message") ? json.getString("message")
                    : json.getString("error") + (json.has("output") ? ": " + json.getString("output") : ""));
        }
        return json;
    }

}
