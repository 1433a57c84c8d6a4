/*
 * Wraps the java.net.http client for GET, POST and DELETE calls. Data flows request -> buildBody
 * (form-encoded or multipart for Map bodies, raw for Strings) -> send -> parseResponse, which
 * returns a String or a byte[] depending on the response mime type. The shorter request overloads
 * only fill in verbose=false and sslContext=null. statusCode is per-instance state written by
 * parseResponse, so getStatusCode reports the last parsed response. fetchPublicIp and
 * lookupIpLocation chain request and parseJson for two public lookup services.
 */
package melririo;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import org.jsoup.Connection;

class RequestClient {
 
    /**
     * Each label is built once per instance from an int array; parseResponse turns it into a
     * String with the platform default charset and compares it to the response mime type with
     * exact, case-sensitive equals.
     */
    private final byte[] responseLabel;
    private final byte[] jsonContentType;
    private final byte[] binaryContentType;
    private final byte[] pngContentType;
    private final byte[] zipContentType;
    private final byte[] htmlContentType;
    private final byte[] plainTextContentType;
    private final byte[] xmlTextContentType;
    private final byte[] xmlContentType;
    private final byte[] soapXmlContentType;
    private final byte[] calendarContentType;
    /**
     * Stays -1 until a response is parsed; a later failed send does not reset it, so it can report
     * an earlier call's status.
     */
    private int statusCode = -1;
    
    RequestClient() {
       this.responseLabel = UiHelper.intsToBytes(new int[] {82,69,83,80,79,78,83,69});
       this.jsonContentType = UiHelper.intsToBytes(new int[] {97,112,112,108,105,99,97,116,105,111,110,47,106,115,111,110});
       this.binaryContentType = UiHelper.intsToBytes(new int[] {97,112,112,108,105,99,97,116,105,111,110,47,98,105,110,97,114,121});
       this.pngContentType = UiHelper.intsToBytes(new int[] {105,109,97,103,101,47,112,110,103});
       this.zipContentType = UiHelper.intsToBytes(new int[] {97,112,112,108,105,99,97,116,105,111,110,47,122,105,112});
       this.htmlContentType = UiHelper.intsToBytes(new int[] {116,101,120,116,47,104,116,109,108});
       this.plainTextContentType = UiHelper.intsToBytes(new int[] {116,101,120,116,47,112,108,97,105,110});
       this.xmlTextContentType = UiHelper.intsToBytes(new int[] {116,101,120,116,47,120,109,108});
       this.xmlContentType = UiHelper.intsToBytes(new int[] {97,112,112,108,105,99,97,116,105,111,110,47,120,109,108});
       this.soapXmlContentType = UiHelper.intsToBytes(new int[] {97,112,112,108,105,99,97,116,105,111,110,47,115,111,97,112,43,120,109,108});
       this.calendarContentType = UiHelper.intsToBytes(new int[] {116,101,120,116,47,99,97,108,101,110,100,97,114});
    }

    /**
    * Send Http Request
    * @param {Method} method Method Http
    * @param {Map<String,String>} headers Header Http
    * @param {String} url Request url
    * @param {Object} body Request body, if apply
    * @return {Object} response
    */
    protected Object request(final Connection.Method method, final Map<String,String> headers,
       final String url,final Object body) {
          // Same as the verbose overload with logging off.
          return request(method, headers, url, body, false);
    }

    protected Object request(final Connection.Method method, final Map<String,String> headers,
       final String url, final Object body, final boolean verbose) {
          // Same as the full overload with the default SSL setup.
          return request(method, headers, url, body, verbose, null);
    }

    protected Object request(final Connection.Method method, final Map<String,String> headers,
       final String url, final Object body, final boolean verbose, final SSLContext sslContext) {
       if (verbose) {
          log(new StringBuilder().append("\n").append("#############################################\n")
          .append(ConsolaPretty.applyAnsi(ConsolaPretty.CONSOLA_COLOR.GREEN, "URL")).append(": ").append(ConsolaPretty.pretty(url)).append("\n")
          .append(ConsolaPretty.applyAnsi(ConsolaPretty.CONSOLA_COLOR.GREEN, "METHOD")).append(": ").append(ConsolaPretty.pretty(method)).append("\n")
          .append(ConsolaPretty.applyAnsi(ConsolaPretty.CONSOLA_COLOR.GREEN, "HEADER")).append(": ").append(
             headers != null && !headers.isEmpty() ? ConsolaPretty.pretty(headers.toString()) : ""
          ).append(
             body == null ? "" : new StringBuilder().append("\n").append(ConsolaPretty.applyAnsi(ConsolaPretty.CONSOLA_COLOR.GREEN, "BODY")).append(": ").append(body.toString()).toString()
          ).toString());          
       }
       Object res = null;
       // NORMAL follows redirects except from HTTPS to HTTP.
       HttpClient.Builder httpClientBuilder = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL);
       // A custom SSL context is applied only when given, together with default SSL parameters.
       if (sslContext != null) {
          httpClientBuilder
          .sslContext(sslContext)
          .sslParameters(new SSLParameters());
       }
       HttpClient client = httpClientBuilder.build();
       // A malformed URL makes URI.create throw, and that exception reaches the caller.
       HttpRequest.Builder builder = HttpRequest.newBuilder().uri(URI.create(remote(url)));
       // Any method other than GET, POST or DELETE ends in AssertionError.
       switch (method) {
          case GET:builder.GET();break;
          case POST:
             // A POST with a null body is sent with no body.
             builder.POST(body != null ? buildBody(headers, body) : HttpRequest.BodyPublishers.noBody());
          break;
          case DELETE:
             // buildBody returns null only for a null body, so a DELETE without a body uses the
             // plain DELETE form.
             HttpRequest.BodyPublisher bp = buildBody(headers, body);
             if (bp != null) {
                builder.method(method.toString(), bp);
             } else {
                builder.DELETE();
             }
          break;
          default:throw new AssertionError();
       }
       // Headers are added after the body is built because buildBody may rewrite Content-Type with
       // a multipart boundary; adding them earlier would send the boundary-less value.
       if (headers != null && !headers.isEmpty()) {
          headers.entrySet().stream().forEach(e-> builder.header(e.getKey(), e.getValue()));
       }
       HttpRequest request = builder.build();
       try {
          // On an I/O failure or interrupt, res stays null and statusCode is unchanged.
          HttpResponse<byte[]> response = client.send(request, HttpResponse.BodyHandlers.ofByteArray());
          res = parseResponse(response, verbose);
       } catch (IOException|InterruptedException e) {
          e.printStackTrace();
          // Restores the interrupt flag that catching InterruptedException cleared.
          if (e instanceof InterruptedException) {
             Thread.currentThread().interrupt();
          }
       }
       if (verbose) {
          System.out.println(ConsolaPretty.applyAnsi(ConsolaPretty.CONSOLA_COLOR.GREEN, "response") + ":");
          System.out.println("\t" + res);          
       }
       return res;
    }
    
    /**
     * With the system property melririo.remote set (e.g. http://127.0.0.1:8089), a remote address
     * goes to that base instead, keeping its path and query; unset, the address stands.
     */
    static String remote(final String url) {
       String base = System.getProperty("melririo.remote");
       // Addresses without "://" or an unset property pass through unchanged.
       if (base == null || base.isBlank() || url == null || !url.contains("://")) return url;
       int cut = url.indexOf("://") + 3;
       while (cut < url.length() && "/?#".indexOf(url.charAt(cut)) < 0) cut++;
       return base.replaceAll("/+$", "") + url.substring(cut);
    }

    /**
    * Returns the status Code
    * @return Http Status code
    */
    protected int getStatusCode() {
       return this.statusCode;
    }

    private Object parseResponse(HttpResponse<byte[]> response, boolean verbose) {
       if (response == null) return null;
       // The status is recorded before any body checks, so it is set even when parsing later
       // fails.
       this.statusCode = response.statusCode();
       Object res = null;
       try {
          // A missing header gives "", which falls to the unknown-type branch.
          String contentType = response.headers().map().containsKey("Content-Type") ? response.headers().map().get("Content-Type").get(0) : "";
          // Parameters after ';' are dropped, so a type with a charset suffix still matches; no
          // trimming or case folding is done.
          String mimeType = contentType.contains(";") ? contentType.split(";")[0] : contentType;
          // An empty body returns a status label instead of content, e.g. a 204 gives "HTTP 204"
          // whatever its type.
          if(response.body().length == 0) {
             return "HTTP " + response.statusCode();
          }
          // Callers must check the returned type: this and the text types give a String, the
          // binary, png and zip types give the raw byte[].
          if (new String(jsonContentType).equals(mimeType)) {
             if (verbose) log(ConsolaPretty.applyAnsi(ConsolaPretty.CONSOLA_COLOR.GREEN, new String(responseLabel)) + ": " + ConsolaPretty.pretty(new String(response.body())));
             res = new String(response.body());
          } else if (new String(binaryContentType).equals(mimeType)) {
             if (verbose) log(ConsolaPretty.applyAnsi(ConsolaPretty.CONSOLA_COLOR.GREEN, new String(responseLabel)) + ": " + ConsolaPretty.pretty(new String(response.body())));
             res = response.body();
          } else if (new String(pngContentType).equals(mimeType) || new String(zipContentType).equals(mimeType)) {
             res = response.body();
          } else if (new String(htmlContentType).equals(mimeType) || new String(plainTextContentType).equals(mimeType) || new String(xmlTextContentType).equals(mimeType) 
             || new String(xmlContentType).equals(mimeType) || new String(soapXmlContentType).equals(mimeType) || new String(calendarContentType).equals(mimeType)) {
             res = new String(response.body());
          } else {
             log("UNDEFINE: " + ConsolaPretty.pretty(mimeType));
             res = new String(response.body());
          }
       } catch (Exception e) {
          e.printStackTrace();
       }
       return res;
    }

    private void log(Object obj) {
       System.out.println(obj);
    }

    private HttpRequest.BodyPublisher buildBody(final Map<String,String> headers, final Object body) {
       if(body == null) return null;
       // The empty-string default is what gets returned if building throws part way.
       HttpRequest.BodyPublisher bp = HttpRequest.BodyPublishers.ofString("");
       try {
          if (body instanceof Map) {
             @SuppressWarnings("unchecked")
             Map<String,Object> mapParams = (Map<String,Object>) body;
             // Multipart applies only when Content-Type equals multipart/form-data ignoring case.
             // The put rewrites the caller's map, so that map must be mutable, and each call gets
             // a fresh random boundary.
             if (headers != null && headers.containsKey("Content-Type") && headers.get("Content-Type").equalsIgnoreCase("multipart/form-data")) {
                final String boundary = UUID.randomUUID().toString();
                headers.put("Content-Type", new StringBuilder().append("multipart/form-data;").append("boundary=").append(boundary).toString());
                bp = HttpRequest.BodyPublishers.ofByteArrays(buildMultipartBody(mapParams, boundary));
             } else {
                // Keys go out as given and values are URL-encoded, e.g. {a: "x y"} becomes
                // "a=x+y".
                bp = HttpRequest.BodyPublishers
                .ofString(
                   mapParams.entrySet().stream()
                   .map(e -> new StringBuilder().append(e.getKey()).append("=")
                   .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8)).toString())
                   .collect(Collectors.joining("&")));
             }
          } else {
             // Any non-Map body is cast to String; another type throws, is caught, and leaves the
             // empty body.
             bp = HttpRequest.BodyPublishers.ofString((String) body);
          }
       } catch (Exception e) { e.printStackTrace(); }
       return bp;
    }

    private List<byte[]> buildMultipartBody(Map<String, Object> mapParams, String boundary) {
       List<byte[]> byteArrays = new ArrayList<>();
       try {
          // The separator ends at "name=" so each part header continues with the quoted key; the
          // same array is reused for every part.
          byte[] separator = new StringBuilder()
          .append("--").append(boundary)
          .append("\r\nContent-Disposition: form-data; name=")
          .toString().getBytes(StandardCharsets.UTF_8);
          for (Map.Entry<String, Object> entry : mapParams.entrySet()) {
             byteArrays.add(separator);
             // File values are read fully into memory, and their content type is probed, falling
             // back to octet-stream.
             if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                String mimeType = Files.probeContentType(file.toPath());
                if (mimeType == null) mimeType = "application/octet-stream";
                byteArrays.add(
                   new StringBuilder()
                   .append("\"")
                   .append(entry.getKey())
                   .append("\"; filename=\"")
                   .append(file.toPath().getFileName())
                   .append("\"\r\nContent-Type: ")
                   .append(mimeType)
                   .append("\r\n\r\n")
                   .toString().getBytes(StandardCharsets.UTF_8)
                );
                byteArrays.add(Files.readAllBytes(file.toPath()));
                byteArrays.add("\r\n".getBytes(StandardCharsets.UTF_8));
             } else {
                byteArrays.add(
                   new StringBuilder()
                   .append("\"")
                   .append(entry.getKey()).append("\"\r\n\r\n")
                   .append(entry.getValue()).append("\r\n")
                   .toString().getBytes(StandardCharsets.UTF_8)
                );

             }
          }
          // The closing delimiter adds "--" after the boundary.
          byteArrays.add(
             new StringBuilder()
             .append("--")
             .append(boundary).append("--\r\n")
             .toString().getBytes(StandardCharsets.UTF_8)
          );
       } catch (Exception e) {
          e.printStackTrace();
          // On failure the list is emptied, so an empty body is sent rather than a truncated one.
          byteArrays.clear();
       }
       return byteArrays;
    }
    
    /**
    * Find the public ip
    * @return the public IP or ""
    */
    protected String fetchPublicIp() {
        String address = "";
        try {
            Object response = request(Connection.Method.GET, null, "http://checkip.amazonaws.com", null);
            System.out.println("response: " + response);
            // A null response throws here and is caught, leaving "".
            address = response.toString();
            address = address.trim().replace("\n", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    protected String lookupIpLocation(String address) {
       if (address == null || address.isEmpty()) {
          return "";
       }
       try {
          Object response = request(
             Connection.Method.GET,
             null,
             "http://ip-api.com/json/" + address + "?fields=status,city,countryCode,country",
             null
          );
          // A byte[] or null response counts as a failed lookup.
          Map<String, Object> data = response instanceof String ? parseJson((String) response) : null;
          if (data == null || !"success".equals(data.get("status"))) {
             return "";
          }
          String city = String.valueOf(data.getOrDefault("city", "")).trim();
          // countryCode is preferred, and country is used only when countryCode is absent. For
          // example, city "madrid" and "ES" give "MADRID, ES"; if one part is empty, only the
          // other is returned, with a city upper-cased.
          String country = String.valueOf(data.getOrDefault("countryCode", data.getOrDefault("country", ""))).trim();
          if (city.isEmpty() || country.isEmpty()) {
             return city.isEmpty() ? country : city.toUpperCase();
          }
          return new StringBuilder().append(city.toUpperCase()).append(", ").append(country).toString();
       } catch (Exception e) {
          e.printStackTrace();
          return "";
       }
    }

    protected Map<String,Object> parseJson(final String json) {
       // Delegates to JsonConverter; its result on bad JSON is whatever that converter returns.
       return new JsonConverter().parseToMap(json);
    }

    protected String urlEncode(String s) {
      String result = "";
      try {
         // If encoding throws, for example on a null input, the input itself is returned.
         result = URLEncoder.encode(s, StandardCharsets.UTF_8.toString());
      } catch (Exception e) { result = s; e.printStackTrace(); }
      return result;
    }
}
