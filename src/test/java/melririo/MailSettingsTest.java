/*
 * Covers the mail account behind the settings tab: MailConfigDao storing and reading a config
 * whose password is not kept as plain text in the pass column, MailProviderDetector mapping an
 * address's domain to known servers or to manual setup, and EmailSender delivering a message to a
 * local GreenMail SMTP server. The account helper builds a manual config whose incoming side is
 * fixed at port 993 with SSL and whose outgoing side takes the given host and port with a single
 * space as its security.
 */
package melririo;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.sql.ResultSet;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

/** The settings tab's mail account: stored with its password encrypted, detected servers, and the test mail. */
class MailSettingsTest {

    /**
     * Builds a manual account; the first test reads back the incoming SSL setting, and the last
     * one relies on the username and password matching the GreenMail user.
     */
    static EntityEmailConfig account(String host, int port) {
        EntityEmailConfig config = new EntityEmailConfig("Manual", new EntityEmailConfig.MailServerConfig(host, "993", "SSL"),
                new EntityEmailConfig.MailServerConfig(host, String.valueOf(port), " "), MailProviderDetector.AuthType.MANUAL);
        config.username = "ana@melririo.test";
        config.password = "clave secreta";
        return config;
    }

    @Test
    void accountIsSavedWithItsPasswordEncrypted() throws Exception {
        TestDb.clear("config_mail");
        MailConfigDao dao = new MailConfigDao();
        EntityEmailConfig config = account("smtp.melririo.test", 2525);
        config.id = dao.insertEmailConfig(config);
        assertTrue(config.id > 0);
        // Reads the raw column only to show the stored value differs from the plain password; it
        // does not check how it is encrypted.
        try (ResultSet rs = TestDb.connect().createStatement().executeQuery("SELECT pass FROM config_mail")) {
            assertTrue(rs.next());
            assertNotEquals("clave secreta", rs.getString(1));
        }
        // Changing only the password and updating must affect one row, and the read-back must
        // return the new plain value, so the DAO decrypts on read.
        config.password = "otra clave";
        assertEquals(1, dao.updateEmailConfig(config));
        EntityEmailConfig read = dao.getEmailConfig();
        assertEquals("ana@melririo.test", read.username);
        assertEquals("otra clave", read.password);
        assertEquals("smtp.melririo.test", read.getOutgoingHost());
        assertEquals(2525, read.getOutgoingPort());
        assertEquals("SSL", read.getIncomingSecurity());
    }

    @Test
    void providerIsDetectedFromTheDomain() {
        EntityEmailConfig gmail = new MailProviderDetector().detect("ana@gmail.com");
        assertFalse(gmail.needsManualSetup());
        assertEquals("smtp.gmail.com", gmail.getOutgoingHost());
        assertEquals(465, gmail.getOutgoingPort());
        assertEquals("SSL", gmail.getOutgoingSecurity());
        assertEquals(MailProviderDetector.AuthType.OAUTH2, gmail.getAuthType());
        // For the detected Gmail config and the state argument "1", buildOAuthUrl returns null.
        assertNull(new MailProviderDetector().buildOAuthUrl(gmail, "1"));
        // A domain the detector does not know gives a config that needs manual setup, with an
        // empty outgoing host rather than null.
        EntityEmailConfig unknown = new MailProviderDetector().detect("ana@empresa-desconocida.es");
        assertTrue(unknown.needsManualSetup());
        assertEquals("", unknown.getOutgoingHost());
    }

    @Test
    void testMailReachesTheSmtpServer() throws Exception {
        int port;
        // Opening a socket on port 0 lets the system pick a free port; it is closed again so
        // GreenMail can bind that same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
        // Login and password match what account() sets, so the sender authenticates as this user.
        smtp.setUser("ana@melririo.test", "ana@melririo.test", "clave secreta");
        smtp.start();
        try {
            String response = new EmailSender(account("127.0.0.1", port), "Talleres Río")
                    .sendEmail("Configuracion de email", "<p>Cuenta configurada</p>", "ana@melririo.test", null);
            // sendEmail answers with a JSON string whose enviado must be 1; the whole response is
            // the failure message.
            assertEquals(1, new JSONObject(response).getInt("enviado"), response);
            MimeMessage[] received = smtp.getReceivedMessages();
            assertEquals(1, received.length);
            assertEquals("Configuracion de email", received[0].getSubject());
            assertTrue(GreenMailUtil.getBody(received[0]).contains("Cuenta configurada"));
        } finally {
            smtp.stop();
        }
    }
}
