package melririo;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Builds the database melririo_test from /sql/melririo.sql once per JVM and connects the program
 * to it the way LoginFrame does.
 */
final class TestDb {

    static final String NAME = System.getProperty("melririo.testdb", "melririo_test");
    private static boolean created;

    static synchronized Connection connect() throws Exception {
        if (!created) {
            String schema;
            try (InputStream in = TestDb.class.getResourceAsStream("/sql/melririo.sql")) {
                schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?characterEncoding=UTF-8", "root", "");
                    Statement st = c.createStatement()) {
                st.execute("DROP DATABASE IF EXISTS " + NAME);
                st.execute("CREATE DATABASE " + NAME + " CHARACTER SET utf8mb4");
                st.execute("USE " + NAME);
                for (String sql : schema.split(";[ \\t]*\\R")) {
                    if (!sql.replaceAll("(?m)^\\s*--.*$", "").isBlank()) {
                        st.execute(sql);
                    }
                }
            }
            created = true;
        }
        if (AppConfig.connection == null || AppConfig.connection.isClosed()) {
            AppConfig.connection = new DbConnector("root", "", NAME, "127.0.0.1").openConnection();
        }
        return AppConfig.connection;
    }

    /** Empties the given tables (ids start again at 1); seed rows of those tables are gone too. */
    static void clear(String... tables) throws Exception {
        try (Statement st = connect().createStatement()) {
            for (String table : tables) {
                st.execute("TRUNCATE TABLE " + table);
            }
        }
    }
}
