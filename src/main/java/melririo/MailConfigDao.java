/*
 * Reads and writes the invoice email template and the mail account settings. Reads take only the
 * first row of their table and fall back to an empty object when there is none. Writes bind values
 * in the same order as the placeholders in their SQL and return the count from executeSql. The
 * password is passed through AesCipher.encrypt before it is stored. Token columns are written by
 * updateTokens, while updateEmailConfigResetTokens rewrites the server settings and can blank the
 * token columns in the same statement.
 */
package melririo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MailConfigDao extends BaseDao {

    protected Message2 getInvoiceTemplate() {
        final String query = "SELECT * FROM template_invoice";
        List result = (List) executeSql(query, (List) null);
        // Only the first row is used. With no rows, a default Message2 is returned instead of
        // null.
        if (result == null || result.isEmpty()) {
            return new Message2();
        }
        return new Message2((HashMap<String, Object>) result.get(0));
    }

    protected int updateInvoiceTemplate(final Message2 message) {
        final String query = "UPDATE template_invoice SET asunto=?, mensaje=? WHERE id=?";
        // Binds subject, then body, then messageId for the WHERE placeholder.
        List values = new ArrayList();
        values.add(message.subject);
        values.add(message.body);
        values.add(message.messageId);

        return (int) executeSql(query, values);
    }

    protected EntityEmailConfig getEmailConfig() {
        String query;
        EntityEmailConfig emailConfig = null;
        query = "SELECT *"
                + " FROM config_mail ";

        List<Map<String, Object>> records = (List<Map<String, Object>>) executeSql(query, (List) null);

        // Returns null only if building the config throws. An empty table gives a default
        // EntityEmailConfig.
        try {
            if (records != null && !records.isEmpty()) {
                Map<String, Object> m = records.get(0);
                emailConfig = new EntityEmailConfig(m);
            } else {
                emailConfig = new EntityEmailConfig();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return emailConfig;
    }

    protected boolean hasAccessToken() {
        String query;
        boolean valid = false;
        // The literal 1 is selected only when a non-empty access token is stored. An empty result
        // therefore means false; otherwise the first row's check_token value is the answer.
        query = "SELECT 1 as 'check_token'"
                + " FROM config_mail"
                + " WHERE access_token IS NOT NULL AND access_token != '' ";

        List<Map<String, Object>> records = (List<Map<String, Object>>) executeSql(query, (List) null);

        try {
            if (records == null || records.isEmpty()) {
                return valid;
            }
            MapRecord r = new MapRecord(records.get(0));
            valid = r.getBoolean("check_token");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return valid;
    }

    protected int updateTokens(EntityEmailConfig clientConfig) {
        String query
                = "UPDATE config_mail SET"
                + " access_token=?,"
                + " refresh_token=?,"
                + " expires_at=?,"
                + " provider=?"
                + " WHERE id=?";

        // Values follow the SET order, with the row id last for WHERE.
        List values = new ArrayList();
        values.add(clientConfig.accessToken);
        values.add(clientConfig.refreshToken);
        values.add(clientConfig.expiresAt);
        values.add(clientConfig.provider);
        values.add(clientConfig.id);

        int n = (int) executeSql(query, values);
        return n;
    }

    protected int insertEmailConfig(EntityEmailConfig clientConfig) {
        int n;

        StringBuilder query;
        try {
            query = new StringBuilder("INSERT INTO config_mail ");
            query.append(" (user, pass, incoming_protocol, incoming_server, incoming_port, incoming_type_ssl, outgoing_protocol, outgoing_server, outgoing_port, outgoing_type_ssl) ");
            query.append(" VALUES ");
            query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");

            // Ten values for the ten columns, with the password encrypted before binding.
            List values = new ArrayList();
            values.add(clientConfig.username);
            values.add(AesCipher.encrypt(clientConfig.password));
            values.add(clientConfig.getIncomingProtocol());
            values.add(clientConfig.getIncomingHost());
            values.add(clientConfig.getIncomingPort());
            values.add(clientConfig.getIncomingSecurity());
            values.add(clientConfig.getOutgoingProtocol());
            values.add(clientConfig.getOutgoingHost());
            values.add(clientConfig.getOutgoingPort());
            values.add(clientConfig.getOutgoingSecurity());

            n = (int) executeSql(query.toString(), values);
        } catch (Exception ex) {
            // -1 marks an exception, which keeps it distinct from 0 rows inserted.
            n = -1;
            ex.printStackTrace();
        }
        if (n > 0) {
            getEmailConfig();
        }
        return n;
    }

    protected int updateEmailConfig(EntityEmailConfig clientConfig) {
        // Rewrites the server settings and leaves the stored tokens untouched.
        return updateEmailConfigResetTokens(clientConfig, false);
    }

    protected int updateEmailConfigResetTokens(EntityEmailConfig clientConfig, boolean resetToken) {
        int n;
        StringBuilder query;

        try {
            query = new StringBuilder();
            // The reset fragment holds only literals and no placeholders, so the same eleven
            // values are bound whether or not it is added. It starts with a comma because it is
            // appended straight after the last SET column. With resetToken true, the statement
            // ends with outgoing_type_ssl=?, then the blanked token columns, then WHERE id=?.
            if (resetToken) {
                query.append(" , ")
                        .append(" access_token='', ")
                        .append(" refresh_token='', ")
                        .append(" created_at = NOW(), ")
                        .append(" expires_at = NULL, ")
                        .append(" provider='' ");
            }

            StringBuilder q = new StringBuilder("UPDATE config_mail ");
            q.append("SET ");
            q.append(" user=?,");
            q.append(" pass=?,");
            q.append(" incoming_protocol=?,");
            q.append(" incoming_server=?,");
            q.append(" incoming_port=?,");
            q.append(" incoming_type_ssl=?,");
            q.append(" outgoing_protocol=?,");
            q.append(" outgoing_server=?,");
            q.append(" outgoing_port=?,");
            q.append(" outgoing_type_ssl=? ");
            q.append(query.toString());
            q.append(" WHERE id=?");

            List values = new ArrayList();

            values.add(clientConfig.username);
            values.add(AesCipher.encrypt(clientConfig.password));
            values.add(clientConfig.getIncomingProtocol());
            values.add(clientConfig.getIncomingHost());
            values.add(clientConfig.getIncomingPort());
            values.add(clientConfig.getIncomingSecurity());
            values.add(clientConfig.getOutgoingProtocol());
            values.add(clientConfig.getOutgoingHost());
            values.add(clientConfig.getOutgoingPort());
            values.add(clientConfig.getOutgoingSecurity());

            // The id goes last to match the WHERE placeholder, which comes after any reset
            // fragment.
            values.add(clientConfig.id);

            n = (int) executeSql(q.toString(), values);

        } catch (Exception ex) {
            // -1 marks an exception, which keeps it distinct from 0 rows updated.
            n = -1;
            ex.printStackTrace();
        }
        if (n > 0) {
            getEmailConfig();
        }
        return n;
    }
}
