/*
 * Sends one HTML message with optional attachments over SMTP, using the host, port, security,
 * credential and auth type of an EntityEmailConfig. It reports the outcome as JSON text instead of
 * throwing. Each call builds fresh Properties and a new mail Session, so no connection state is
 * kept between sends. Any exception, from a bad address to a refused login, ends in enviado 0 with
 * its message.
 */
package melririo;

import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import java.io.File;
import java.util.List;
import java.util.Properties;
import org.json.JSONObject;

/**
 * Sends an HTML mail with attachments through the SMTP account of an EntityEmailConfig.
 * The result is JSON text {"enviado": 1|0, "message": "..."}.
 */
class EmailSender {

    private final EntityEmailConfig config;
    /**
     * Display name of the From header; the address itself is config.username, and null becomes an
     * empty name.
     */
    private final String senderName;

    EmailSender(EntityEmailConfig config, String senderName) {
        this.config = config;
        this.senderName = senderName;
    }

    String sendEmail(String subject, String html, String to, List<File> attachments) {
        JSONObject result = new JSONObject();
        try {
            Properties props = new Properties();
            String security = config.getOutgoingSecurity();
            props.put("mail.smtp.host", config.getOutgoingHost());
            props.put("mail.smtp.port", String.valueOf(config.getOutgoingPort()));
            // Timeouts are in milliseconds: 15 s to connect and 30 s per read, so an unreachable
            // host fails instead of blocking the caller indefinitely.
            props.put("mail.smtp.connectiontimeout", "15000");
            props.put("mail.smtp.timeout", "30000");
            String credential = config.getCredential();
            // Login is used only with a non-empty credential; otherwise the message goes out
            // unauthenticated.
            boolean auth = credential != null && !credential.isEmpty();
            props.put("mail.smtp.auth", String.valueOf(auth));
            // "SSL" connects with TLS from the start, "TLS" upgrades with STARTTLS and fails if
            // the server does not offer it, and any other value adds no encryption setting.
            if ("SSL".equals(security)) {
                props.put("mail.smtp.ssl.enable", "true");
            } else if ("TLS".equals(security)) {
                props.put("mail.smtp.starttls.enable", "true");
                props.put("mail.smtp.starttls.required", "true");
            }
            // OAuth2 accounts log in with the XOAUTH2 mechanism, with the stored credential passed
            // in the password position.
            if (config.getAuthType() == MailProviderDetector.AuthType.OAUTH2) {
                props.put("mail.smtp.auth.mechanisms", "XOAUTH2");
            }
            Session session = Session.getInstance(props);
            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(config.username, senderName == null ? "" : senderName, "UTF-8"));
            // InternetAddress.parse accepts a comma-separated list, so to may name several
            // recipients; a malformed address throws and gives enviado 0.
            msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            msg.setSubject(subject, "UTF-8");
            Multipart multipart = new MimeMultipart();
            MimeBodyPart body = new MimeBodyPart();
            // The HTML body is always the first part, followed by one part per attachment in list
            // order.
            body.setContent(html == null ? "" : html, "text/html; charset=UTF-8");
            multipart.addBodyPart(body);
            if (attachments != null) {
                for (File file : attachments) {
                    MimeBodyPart part = new MimeBodyPart();
                    part.attachFile(file);
                    multipart.addBodyPart(part);
                }
            }
            msg.setContent(multipart);
            if (auth) {
                Transport.send(msg, config.username, credential);
            } else {
                Transport.send(msg);
            }
            result.put("enviado", 1);
            result.put("message", "OK");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("enviado", 0);
            // Some exceptions carry no message, and toString then gives at least the exception
            // class.
            result.put("message", e.getMessage() == null ? e.toString() : e.getMessage());
        }
        return result.toString();
    }
}
