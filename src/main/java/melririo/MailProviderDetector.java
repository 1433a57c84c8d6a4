/*
 * Maps the domain of an e-mail address to a ready mail setup for some common providers, and builds
 * the OAuth consent address for the OAuth2 ones. detect picks the provider by exact domain. config
 * fills in IMAP on port 993 with SSL plus the provider's SMTP host, port and security.
 * buildOAuthUrl reads the client id from a system property named after the provider.
 */
package melririo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import melririo.EntityEmailConfig.MailServerConfig;
import melririo.EntityEmailConfig.MailServerConfig.Security;

/**
 * Knows the mail servers of the common providers, from the domain of an address.
 */
class MailProviderDetector {

    /**
     * MANUAL marks an unknown domain, OAUTH2 a provider that needs browser consent, and PASSWORD
     * one that logs in with the account password.
     */
    enum AuthType {
        MANUAL, OAUTH2, PASSWORD
    }

    /** Never null: an unknown domain gives a config that needs manual setup. */
    EntityEmailConfig detect(String email) {
        String domain = email == null || !email.contains("@") ? "" : email.substring(email.lastIndexOf('@') + 1).toLowerCase();
        switch (domain) {
            case "gmail.com":
            case "googlemail.com":
                return config("Google", "imap.gmail.com", "smtp.gmail.com", 465, Security.SSL, AuthType.OAUTH2);
            case "outlook.com":
            case "hotmail.com":
            case "live.com":
            case "outlook.es":
            case "hotmail.es":
                return config("Microsoft", "outlook.office365.com", "smtp.office365.com", 587, Security.STARTTLS, AuthType.OAUTH2);
            case "yahoo.com":
            case "yahoo.es":
                return config("Yahoo", "imap.mail.yahoo.com", "smtp.mail.yahoo.com", 465, Security.SSL, AuthType.PASSWORD);
            case "icloud.com":
            case "me.com":
                return config("iCloud", "imap.mail.me.com", "smtp.mail.me.com", 587, Security.STARTTLS, AuthType.PASSWORD);
            case "gmx.com":
            case "gmx.es":
                return config("GMX", "imap.gmx.com", "mail.gmx.com", 465, Security.SSL, AuthType.PASSWORD);
            // The manual setup has null incoming and outgoing servers, to be filled in by the
            // user.
            default:
                return new EntityEmailConfig("Manual", null, null, AuthType.MANUAL);
        }
    }

    private EntityEmailConfig config(String provider, String imap, String smtp, int smtpPort, Security security, AuthType auth) {
        // Each known provider reads mail over IMAP on 993 with SSL; only the SMTP host, port and
        // security differ.
        return new EntityEmailConfig(provider, new MailServerConfig(imap, 993, Security.SSL),
                new MailServerConfig(smtp, smtpPort, security), auth);
    }

    /**
     * The provider's consent address, from the OAuth client id set in the system property
     * melririo.oauth.&lt;provider&gt; (for example melririo.oauth.google); null when none is set.
     */
    String buildOAuthUrl(EntityEmailConfig config, String userId) {
        // The value of getAddress is taken as the provider name and lowercased into the property
        // name, so "Microsoft" reads melririo.oauth.microsoft.
        String provider = config.getAddress();
        String clientId = System.getProperty("melririo.oauth." + provider.toLowerCase());
        if (clientId == null || clientId.isBlank()) {
            return null;
        }
        // userId goes URL-encoded in state, which the provider returns with the redirect.
        String state = URLEncoder.encode(userId == null ? "" : userId, StandardCharsets.UTF_8);
        String id = URLEncoder.encode(clientId, StandardCharsets.UTF_8);
        if ("Google".equals(provider)) {
            return "https://accounts.google.com/o/oauth2/v2/auth?response_type=code&access_type=offline&scope=https%3A%2F%2Fmail.google.com%2F&client_id=" + id + "&state=" + state;
        }
        if ("Microsoft".equals(provider)) {
            return "https://login.microsoftonline.com/common/oauth2/v2.0/authorize?response_type=code&scope=offline_access%20https%3A%2F%2Foutlook.office.com%2FSMTP.Send&client_id=" + id + "&state=" + state;
        }
        // A provider with a client id but no consent address here gives null.
        return null;
    }
}
