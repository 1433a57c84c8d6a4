/*
 * Sends mail through EmailSender to a GreenMail SMTP server, started once for the class on a free
 * local port with a single account. The result JSON is read with RequestClient and the delivered
 * messages are read from GreenMail. One test checks an invoice mail's subject, sender name and
 * address, recipient, and its HTML and PDF parts. The other checks that a wrong password gives
 * enviado 0 with a non-empty message.
 */
package melririo;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The one mail sender, against a GreenMail SMTP server on 127.0.0.1, read back as InvoiceListPanel reads it. */
class EmailSenderTest {

    static GreenMail smtp;
    static int port;

    @BeforeAll
    static void start() throws Exception {
        // Binding port 0 lets the system pick a free port. The socket is closed before GreenMail
        // binds the same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
        // The login name is the mailbox address and the password is secreto. account("secreto")
        // matches this account and account("mal") does not.
        smtp.setUser("empresa@melririo.test", "empresa@melririo.test", "secreto");
        smtp.start();
    }

    @AfterAll
    static void stop() {
        smtp.stop();
    }

    /**
     * Builds a password-authenticated config whose outgoing server is the test port with security
     * NONE.
     */
    static EntityEmailConfig account(String password) {
        EntityEmailConfig.MailServerConfig out = new EntityEmailConfig.MailServerConfig("127.0.0.1", port + "", "NONE");
        EntityEmailConfig config = new EntityEmailConfig("", null, out, MailProviderDetector.AuthType.PASSWORD);
        config.username = "empresa@melririo.test";
        config.password = password;
        return config;
    }

    @Test
    void invoiceMailArrivesWithItsPdf() throws Exception {
        File pdf = Files.createTempFile("FAC1__", ".pdf").toFile();
        // A few bytes with a PDF header are enough, since only the attachment's disposition and
        // name are checked.
        Files.write(pdf.toPath(), "%PDF-1.4 x".getBytes());
        String json = new EmailSender(account("secreto"), "Mi empresa").sendEmail("Factura FAC1", "<p>Hola Ana</p>", "ana@example.test", Arrays.asList(pdf));
        Map<String, Object> result = new RequestClient().parseJson(json);
        // enviado is 1 when the mail went out. The raw JSON is shown if it is not.
        assertEquals(1, (Integer) result.get("enviado"), json);

        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(1, received.length);
        MimeMessage msg = received[0];
        assertEquals("Factura FAC1", msg.getSubject());
        assertEquals("Mi empresa", ((InternetAddress) msg.getFrom()[0]).getPersonal());
        assertEquals("empresa@melririo.test", ((InternetAddress) msg.getFrom()[0]).getAddress());
        assertEquals("ana@example.test", msg.getAllRecipients()[0].toString());
        Multipart parts = (Multipart) msg.getContent();
        // Two parts are expected: the HTML body first, then the file as an attachment carrying the
        // temp file's own name.
        assertEquals(2, parts.getCount());
        assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
        assertEquals(Part.ATTACHMENT, parts.getBodyPart(1).getDisposition());
        assertEquals(pdf.getName(), parts.getBodyPart(1).getFileName());
    }

    @Test
    void refusedLoginGivesZeroAndTheReason() {
        // No attachments are passed here. The refused login alone must produce the failure result.
        String json = new EmailSender(account("mal"), "Mi empresa").sendEmail("x", "<p>x</p>", "ana@example.test", null);
        Map<String, Object> result = new RequestClient().parseJson(json);
        assertEquals(0, (Integer) result.get("enviado"));
        assertFalse(result.get("message").toString().isEmpty());
    }
}
