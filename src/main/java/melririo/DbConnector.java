/*
 * Holds the credentials for a MySQL server and reopens the shared AppConfig.connection on demand.
 * Constructing a DbConnector records it in a static field. The static ensureConnected, called at
 * the start of each executeSqlLogged call, uses that instance to replace a closed or invalid
 * connection. If no instance has been constructed, ensureConnected only reports whether the
 * existing connection works.
 */
package melririo;

import com.mysql.cj.jdbc.MysqlDataSource;

import java.sql.Connection;
import java.sql.SQLException;

class DbConnector {
    private String user;
    private String password;
    private String databaseName;
    private String serverName;

    /**
     * Last connector constructed; ensureConnected reads it.
     */
    private static DbConnector instance;

    DbConnector(String user, String password, String databaseName,
            String serverName) {
        this.user = user;
        this.password = password;
        this.databaseName = databaseName;
        this.serverName = serverName;
        // Each new connector replaces the previous one as the instance used for reconnecting.
        instance = this;
    }

    /**
     * Builds a fresh connection from the stored fields, with auto-reconnect, UTF-8, compression
     * and paranoid mode enabled; returns null if the driver throws.
     */
    protected Connection openConnection() {
        Connection connection = null;
        try {
            MysqlDataSource dataSource = new MysqlDataSource();
            dataSource.setUser(this.user);
            dataSource.setPassword(this.password);
            dataSource.setDatabaseName(this.databaseName);
            dataSource.setServerName(this.serverName);
            dataSource.setAutoReconnect(true);
            dataSource.setCharacterEncoding("UTF-8");
            dataSource.setUseCompression(true);
            dataSource.setParanoid(true);

            connection = dataSource.getConnection();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return connection;
    }

    /* Check if database is connected, reopening the connection through the configured connector if needed. */
    protected static boolean ensureConnected() {
        try {
            if (DbConnector.instance == null) {
                /* No connector configured: only report the current connection state. */
                return AppConfig.connection != null && !AppConfig.connection.isClosed()
                        && AppConfig.connection.isValid(2);
            }

            // isValid waits up to 2 seconds; a working connection is reused as is.
            if (AppConfig.connection != null && !AppConfig.connection.isClosed() && AppConfig.connection.isValid(2)) {
                return true;
            }

            // The old connection is closed first; a failure to close is printed but does not stop
            // the reconnect.
            try {
                if (AppConfig.connection != null) {
                    AppConfig.connection.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // openConnection may return null, in which case this returns false and
            // executeSqlLogged fails.
            AppConfig.connection = DbConnector.instance.openConnection();
            return AppConfig.connection != null && !AppConfig.connection.isClosed()
                    && AppConfig.connection.isValid(2);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

}// DbConnector
