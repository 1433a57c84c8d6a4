/*
 * Sends a text or starts a call to one contact's phone number over one of four channels. The two
 * WhatsApp message channels and the WhatsApp call channel build a link and open it through
 * DesktopHelper. SMS, the default case, sends through SmsSender using credentials loaded from
 * MessagingConfigRepository. send returns "" when a link opens, a JSON error string when opening
 * fails or no SMS config exists, and otherwise whatever SmsSender reports.
 */
package melririo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

class Mensajeria {

    /**
     * Used as given at construction; send strips it, so a null phone fails on the first replace.
     */
    private String phone;
    private String name;

    enum TYPE_MESSAGE {SMS,WHATSAPP_WEB,WHATSAPP_DESKTOP_MESSAGE,WHATSAPP_DESKTOP_CALL}

    Mensajeria(String name, String phone) {
        this.name  = name;
        this.phone = phone;
    }
    
    /**
     * Builds the body by prefixing the name; a null name gives "Hola null".
     */
    protected String sendGreeting(final TYPE_MESSAGE typeMessage) {
        return send(typeMessage, "Hola " + name);
    }

    protected String send(final TYPE_MESSAGE typeMessage, String body) {
        String res = "";
        // Drops plus signs and spaces so the number fits a query parameter, e.g. "+34 600 11 22"
        // becomes "346001122"; other separators such as dashes stay.
        final String number = phone
            .replace("+", "")
            .replaceAll(" ", "");
        try {
            // Only the link channels encode, since the body goes into a query string; SMS gets the
            // raw body. If encoding throws, the body is used unencoded.
            if (typeMessage == TYPE_MESSAGE.WHATSAPP_DESKTOP_MESSAGE || typeMessage == TYPE_MESSAGE.WHATSAPP_WEB) {
                body = URLEncoder.encode(body.trim(), StandardCharsets.UTF_8.toString());
            }
        } catch (Exception e) { e.printStackTrace(); }
        // SMS falls to the default branch, so any channel not listed there is sent as SMS.
        switch (typeMessage) {
            case WHATSAPP_DESKTOP_MESSAGE:
            case WHATSAPP_WEB:
                StringBuilder sb = new StringBuilder("");
                sb
                .append(typeMessage == TYPE_MESSAGE.WHATSAPP_DESKTOP_MESSAGE ? "whatsapp://" : "https://web.whatsapp.com/")
                .append("send/?")
                .append("phone=").append(number).append("&")
                .append("text=").append(body).append("&")
                .append("type=phone_number&app_absent=0");
                // Success leaves res as "", so callers tell success from failure by an empty
                // result.
                try {
                    new DesktopHelper().openUri(sb.toString());
                } catch (Exception e) {
                    JSONObject o = new JSONObject();
                    o.put("status", "ERROR");
                    o.put("error", e.getMessage());
                    res = o.toString();
                }
                break;
            case WHATSAPP_DESKTOP_CALL:
                try {
                    new DesktopHelper().openUri("whatsapp://call?phone=" + number);
                } catch (Exception e) {
                    JSONObject o = new JSONObject();
                    o.put("status", "ERROR");
                    o.put("error", e.getMessage());
                    res = o.toString();
                }
            break;
            default:
                // With no stored config, a fixed JSON error is returned without calling SmsSender.
                EntityMensajeria enMen = new MessagingConfigRepository().getMessagingConfig();
                if (enMen == null) return "{\"status\":\"ERROR\",\"error\":\"INCORRECT_USER_PASSWORD\"}";
                res = new SmsSender(enMen.user, enMen.password, enMen.sender).sendSms(number, body);
            break;
        }
        return res;
    } 
}
