package er.transformation;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.driver.OracleDriver;

/**
 * Holds one open JDBC connection and the script to run on it. The connection is opened in the
 * constructor, so construction fails with the driver's exception when the database cannot be
 * reached.
 */
public class DBConnection {

    private String sqlScript;

    private Connection connection;

    private String dbName;

    /**
     * Initialisiert die Klasse DBConnection
     * 
     * @param sql     Das SQL als String das geschrieben werden soll
     * @param name    Name der Verbindung
     * @param user    Benutzername
     * @param pw      Passwort
     * @param hostname    Hostname der Datenbank
     * @param port      Port
     * @param sid     Service ID
     * @param dbName    DB Name
     * @throws Exception    Fehler
     */
    public DBConnection(String sql, String name, String user, String pw, String hostname, String port, String sid, String dbName) throws Exception {
        sqlScript = sql;
        this.dbName = dbName;
        connection = getConnection(name, user, pw, hostname, port, sid, dbName);
    }

    /**
     * Wenn Benutzername und Passwort bekant sind wird eine Verbindung zur Datenbank aufgebaut
     * 
     * @param name    Name der Verbindung
     * @param user    Benutzername
     * @param pw      Passwort
     * @throws Exception Fehler
     */
    private Connection getConnection(String name, String user, String pw, String hostname, String port, String sid, String dbName) throws Exception {
        Connection conn = null;

        // dbName must match one of the four exact strings. Any other value returns null, which
        // leaves the connection null.
        if (dbName.equals("Oracle")) {
            System.out.println("Versuche zur Oracle DB zu verbinden...");
            DriverManager.registerDriver(new OracleDriver());
            String url = "jdbc:oracle:thin:@" + hostname + ":" + port + ":" + sid;

            conn =
                DriverManager.getConnection(url, user, pw);
        }
        else if (dbName.equals("SQL Server")) {
            System.out.println("Versuche zum SQL Server zu verbinden...");
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
            String url =
                "jdbc:sqlserver://" + hostname + "\\" + name + ":" + port + ";user=" + user + ";password=" + pw;
            System.out.println("jdbc:sqlserver://" + hostname + "\\" + name + ":" + port + ";user=" + user);
            conn = DriverManager.getConnection(url);
        }
        else if (dbName.equals("MySQL")) {
            System.out.println("Versuche zur MySQL DB zu verbinden...");
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            String url =
                "jdbc:mysql://" + hostname + ":" + port + "/" + name + "?" + "user=" + user + "&password=" + pw;

            conn = DriverManager.getConnection(url);
        }
        else if (dbName.equals("PostgreSQL")) {
            System.out.println("Versuche zum Postgre Server zu verbinden...");
            String url = "jdbc:postgresql://" + hostname + ":" + port + "/" + name;
            System.out.println(url);

            conn = DriverManager.getConnection(url, user, pw);
        }
        return conn;
    }

    /**
     * Schreibt ein gegebenes Script in die Datenbank
     */
    public void writeToDB() throws SQLException {
        System.out.println("Writing SQL-Script to DB");

        try (Statement stmt = connection.createStatement()) {
            System.out.println(sqlScript);

            // Statements are separated only by ';'. String.split drops trailing empty parts.
            String[] sqlParts = sqlScript.split(";");

            for (int i = 0; i < sqlParts.length; i++) {
                System.out.println(sqlParts[i]);
                // A failing part stops the loop. Parts already executed stay applied, and the
                // error is passed on to the caller.
                stmt.execute(sqlParts[i]);
                if (dbName.equals("Oracle")) {
                    // This runs right after each part, so the table already exists when its
                    // comment is added.
                    addCommentToOracleTable(sqlParts[i]);
                }
            }

            System.out.println("erfolgreich geschrieben");
        } catch (SQLException e) {
            System.out.println("Fehler: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Schließt die Verbindung zur Datenbank
     *
     * @throws SQLException
     */
    public void close() throws SQLException {
        connection.close();
    }

    /**
     * Fügt ein Kommentar für die Oracle-Datenbank an eine neue Tabelle an
     *
     * @param sql
     * @throws SQLException
     */
    public void addCommentToOracleTable(String sql) throws SQLException {
        if (sql.contains("CREATE TABLE")) {

            // Skips "TABLE" plus one space, then cuts before the space in front of "(". For
            // example, "CREATE TABLE Kunde (id INT)" yields "Kunde". Exactly one space on each
            // side is assumed.
            String tableName = sql.substring(sql.indexOf("TABLE") + 6);
            // A statement without "(" throws StringIndexOutOfBoundsException here, and writeToDB
            // does not catch it.
            tableName = tableName.substring(0, tableName.indexOf("(") - 1);

            try (Statement commentStmt = connection.createStatement()) {
                String commentSQLString = "Comment On Table " + tableName + " IS 'Erstellt mit Xerdi'";
                commentStmt.execute(commentSQLString);
            }
        }
    }
}
