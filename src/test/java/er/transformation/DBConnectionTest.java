/*
 * Runs the SQL generated from company.eer against a live PostgreSQL server and a MySQL-protocol
 * server through DBConnection, then checks the result through JDBC metadata. Each vendor test
 * opens its own connection and hands it to write, which drops the listed tables, writes the
 * script, inspects tables, keys, indexes and columns, and drops the tables again in a finally
 * block. Host, port and user fall back to local defaults when the system properties are not set.
 */
package er.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Writes the SQL of company.eer into this machine's PostgreSQL and MariaDB servers (database test)
 * and reads the tables back; host, port and user come from pg.* and mysql.* system properties.
 */
class DBConnectionTest {

    private static final String[] TABLES =
        { "Department", "Employee", "Project", "Dependent", "worksOn", "assigns", "Employee_phone", "worksOn_roles" };

    @Test
    void postgreSQL() throws Exception {
        String host = System.getProperty("pg.host", "127.0.0.1");
        String port = System.getProperty("pg.port", "5432");
        String user = System.getProperty("pg.user", "postgres");
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port + "/test", user, "")) {
            // CASCADE also removes foreign keys that point at a table, so the tables can be
            // dropped in list order.
            write(c, "PostgreSQL", true, host, port, user, "DROP TABLE IF EXISTS \"%s\" CASCADE");
        }
    }

    @Test
    void mySQL() throws Exception {
        String host = System.getProperty("mysql.host", "127.0.0.1");
        String port = System.getProperty("mysql.port", "3306");
        String user = System.getProperty("mysql.user", "root");
        try (Connection c = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/test?user=" + user + "&password=")) {
            // Foreign key checks are turned off for this session so the tables can be dropped in
            // list order even when others still refer to them.
            c.createStatement().execute("SET FOREIGN_KEY_CHECKS = 0");
            write(c, "MySQL", false, host, port, user, "DROP TABLE IF EXISTS `%s`");
        }
    }

    private static void write(Connection c, String vendor, boolean delimitedIdentifiers, String host, String port, String user, String drop)
            throws Exception {
        Statement statement = c.createStatement();
        try {
            for (String table : TABLES) {
                statement.execute(String.format(drop, table));
            }
            // delimitedIdentifiers is true for PostgreSQL, matching the quoted names in its drop
            // statement, and false for MySQL, whose drop uses backquotes.
            String sql = SQLGeneratorTest.sql("company.eer", vendor, true, delimitedIdentifiers, 7);
            // DBConnection opens its own connection from the same settings; c serves only to drop
            // tables and to read metadata.
            new DBConnection(sql, "test", user, "", host, port, "", vendor).writeToDB();

            DatabaseMetaData data = c.getMetaData();
            for (String table : TABLES) {
                // getTables treats the name as a pattern; next() is true when at least one table
                // matched.
                assertTrue(data.getTables(c.getCatalog(), c.getSchema(), table, null).next(), table);
            }
            // Column 4 of getPrimaryKeys is the column name, so the set lists the key columns of
            // Dependent.
            assertEquals(Set.of("dname", "Employee_ssn"), values(data.getPrimaryKeys(c.getCatalog(), c.getSchema(), "Dependent"), 4));
            // With unique set to true, getIndexInfo lists only unique indexes; column 9 is the
            // indexed column's name.
            assertTrue(values(data.getIndexInfo(c.getCatalog(), c.getSchema(), "Department", true, false), 9).contains("manages_ssn"));
            // columns 3, 4 and 8 of a foreign key: the table and column it refers to, its column
            assertEquals(Set.of("worksOn Employee_ssn worksOn_Employee_ssn", "worksOn Project_id worksOn_Project_id"),
                values(data.getImportedKeys(c.getCatalog(), c.getSchema(), "worksOn_roles"), 3, 4, 8));
            // columns 4 and 11: name, nullable
            assertEquals(Set.of("ssn 0", "street 1", "city 1", "active 1", "worksFor_dno 0"),
                values(data.getColumns(c.getCatalog(), c.getSchema(), "Employee", null), 4, 11));
            // written again, the script fails on its first table, which is there now, and says so
            assertThrows(SQLException.class, new DBConnection(sql, "test", user, "", host, port, "", vendor)::writeToDB);
        } finally {
            // Dropping again in the finally leaves the database without these tables whether or
            // not an assertion failed.
            for (String table : TABLES) {
                statement.execute(String.format(drop, table));
            }
        }
    }

    /**
     * Joins the chosen columns of each row with spaces and collects the rows in a set, so row
     * order and repeated rows do not matter; a null value appears as the text null.
     */
    private static Set<String> values(ResultSet rows, int... columns) throws Exception {
        Set<String> values = new HashSet<String>();
        while (rows.next()) {
            StringBuilder row = new StringBuilder();
            for (int column : columns) {
                // A space goes before every value but the first; with columns 4 and 11, the row
                // for a column ssn that is not nullable becomes ssn 0.
                row.append(row.length() > 0 ? " " : "").append(rows.getString(column));
            }
            values.add(row.toString());
        }
        return values;
    }

}
