/*
 * Holds one mail account's credentials and its incoming and outgoing server settings, built empty
 * as a fallback, from explicit server configs, or from a stored row read through MapRecord. The
 * row constructor decrypts the stored password with AesCipher and sets the auth type from whether
 * a non-empty access token is present. The getters report IMAP for incoming and SMTP for outgoing,
 * and return "" or 0 whenever a server config is null. The nested MailServerConfig turns raw port
 * and SSL-type strings into an int and a Security value, and falls back to 0 and NONE.
 */
package melririo;

import java.sql.Timestamp;
import java.util.Map;

/**
 * In-memory representation of a stored email account configuration.
 */
class EntityEmailConfig {
    int id;
    String username;
    String password;
    String accessToken;
    String refreshToken;
    String provider;
    Timestamp expiresAt;
    
    private final String address;
    private final MailServerConfig incomingServer;
    private final MailServerConfig outgoingServer;
    private final MailProviderDetector.AuthType authType;
    /** Empty/neutral instance used as fallback when no row is found. */
    EntityEmailConfig() {
        this.address = "";
        this.incomingServer = null;
        this.outgoingServer = null;
        this.authType = MailProviderDetector.AuthType.MANUAL;
        this.id = 0;
        this.username = "";
        this.password = "";
        this.accessToken = "";
        this.refreshToken = "";
        this.provider = "";
        this.expiresAt = null;
    }

    EntityEmailConfig(String address,
                MailServerConfig incomingServer,
                MailServerConfig outgoingServer,
                MailProviderDetector.AuthType authType) {
        this.address = address;
        this.incomingServer = incomingServer;
        this.outgoingServer = outgoingServer;
        this.authType = authType;
        this.id = 0;
        this.username = "";
        this.password = "";
        this.accessToken = "";
        this.refreshToken = "";
        this.provider = "";
        this.expiresAt = null;
    }

    /**
     * Reads the columns user, pass, access_token, refresh_token, provider, expires_at and the
     * incoming_ and outgoing_ server, port and type_ssl columns. Both server configs are always
     * created here, even when those columns are empty.
     */
    EntityEmailConfig(Map row) {
        MapRecord dat = new MapRecord(row);
        this.address = "";
        this.id = dat.getInt("id");
        this.username = dat.getString("user");
        this.password = dat.getString("pass");
        this.password = AesCipher.decrypt(password);
        this.accessToken = dat.getString("access_token").trim();
        this.refreshToken = dat.getString("refresh_token").trim();
        this.provider = dat.getString("provider").trim();
        this.expiresAt = dat.getTimestamp("expires_at");
        this.incomingServer = new MailServerConfig(dat.getString("incoming_server"), dat.getString("incoming_port"), dat.getString("incoming_type_ssl"));
        this.outgoingServer = new MailServerConfig(dat.getString("outgoing_server"), dat.getString("outgoing_port"), dat.getString("outgoing_type_ssl"));
        // This has to run after accessToken is assigned, because hasAccessToken reads that field.
        // If it ran earlier, the field would still be null and every row would come out as MANUAL.
        this.authType = hasAccessToken() ? MailProviderDetector.AuthType.OAUTH2 : MailProviderDetector.AuthType.MANUAL;
    }

    String getAddress() {
        return address;
    }

    MailProviderDetector.AuthType getAuthType() {
        return authType;
    }

    boolean hasAccessToken() {
        return accessToken != null && !accessToken.isEmpty();
    }

    /** The token/password string that should be used to authenticate with the mail server. */
    String getCredential() {
        // A non-empty token wins over the password, so an OAuth2 account authenticates with the
        // token. For example, an access token of "" falls back to the decrypted password.
        return hasAccessToken() ? accessToken : password;
    }

    /** True when the account uses manual authentication or lacks incoming/outgoing server settings. */
    boolean needsManualSetup() {
        // The no-argument instance always returns true because both of its servers are null.
        // Row-built instances always have both servers, so for them only the MANUAL auth type
        // makes this true.
        return authType == MailProviderDetector.AuthType.MANUAL || incomingServer == null || outgoingServer == null;
    }

    // always IMAP for incoming and SMTP for outgoing
    String getIncomingProtocol() {
        return "IMAP";
    }

    String getIncomingHost() {
        return incomingServer == null ? "" : incomingServer.getHost();
    }

    int getIncomingPort() {
        return incomingServer == null ? 0 : incomingServer.getPort();
    }

    String getIncomingSecurity() {
        // The enum name is passed through, except that STARTTLS is reported as "TLS".
        return incomingServer == null ? "" : incomingServer.getSecurity().toProtocolName();
    }

    String getOutgoingProtocol() {
        return "SMTP";
    }

    String getOutgoingHost() {
        return outgoingServer == null ? "" : outgoingServer.getHost();
    }

    int getOutgoingPort() {
        return outgoingServer == null ? 0 : outgoingServer.getPort();
    }

    String getOutgoingSecurity() {
        return outgoingServer == null ? "" : outgoingServer.getSecurity().toProtocolName();
    }

    static class MailServerConfig {
        private final String host;
        private final int port;
        private final Security security;

        MailServerConfig(String host, int port, Security security) {
            this.host = host;
            this.port = port;
            this.security = security;
        }

        MailServerConfig(String host, String portStr, String typeSsl) {
            this(host, _parsePort(portStr), _parseSecurity(typeSsl));
        }

        /**
         * Any parse failure yields 0, including null, non-numeric or out-of-range text. For
         * example, "993" gives 993 and "abc" gives 0.
         */
        private static int _parsePort(String raw) {
            try {
                return Integer.parseInt(raw);
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * Matching ignores case, so "ssl" gives SSL and "tls" or "StartTLS" give STARTTLS. A null
         * or any other value gives NONE.
         */
        private static Security _parseSecurity(String raw) {
            if ("SSL".equalsIgnoreCase(raw)) {
                return Security.SSL;
            }
            if ("TLS".equalsIgnoreCase(raw) || "STARTTLS".equalsIgnoreCase(raw)) {
                return Security.STARTTLS;
            }
            return Security.NONE;
        }

        enum Security {
            SSL, STARTTLS, NONE;

            String toProtocolName() {
                return this == STARTTLS ? "TLS" : name();
            }
        }

        String getHost() {
            return host;
        }

        int getPort() {
            return port;
        }

        Security getSecurity() {
            return security;
        }
    }
}
