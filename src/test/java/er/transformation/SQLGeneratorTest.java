/*
 * Builds SQL from diagram resources in two stages. DatamodelMapper turns the parsed diagram into a
 * relational model up to a given step, and SQLGenerator writes that model in the dialect chosen by
 * vendor name. The cases search the script for exact fragments, newlines and indentation included,
 * so any change in formatting fails them. everyStep also stops the mapping at earlier steps and
 * checks what is then left out.
 */
package er.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

/**
 * Maps saved diagrams with DatamodelMapper and writes them with SQLGenerator. company.eer (Chen)
 * has something for every step; its Project has no key.
 */
class SQLGeneratorTest {

    static String sql(String diagram, String vendor, boolean autoKeys, boolean delimitedIdentifiers, int lastStep) throws Exception {
        // get throws NoSuchElementException when no dialect's vendor equals the name, so names
        // must match getVendor exactly, as "SQL Server" does.
        SQLDialect dialect = SQLGenerator.getAvailableDialects().stream()
            .filter(d -> d.getVendor().equals(vendor)).findFirst().get();
        // autoKeys and lastStep go to the mapper; delimitedIdentifiers goes only to the generator.
        return new SQLGenerator(dialect).transform(new DatamodelMapper().transform(
            new SAXBuilder().build(SQLGeneratorTest.class.getResource(diagram)), autoKeys, lastStep), delimitedIdentifiers);
    }

    private static void assertContains(String sql, String... parts) {
        for (String part : parts) {
            // The message shows the missing fragment above the whole script.
            assertTrue(sql.contains(part), part + "\nnot in\n" + sql);
        }
    }

    @Test
    void everyStep() throws Exception {
        // All seven steps, with plain identifiers and no generated keys.
        String sql = sql("company.eer", "PostgreSQL", false, false, 7);
        assertContains(sql,
            // 1: simple columns, the parts of the composite address, no derived age, no multivalued phone
            "CREATE TABLE Employee (\n  ssn CHAR(9) NOT NULL,\n  street VARCHAR(40),\n  city VARCHAR(20) DEFAULT 'O''Town',\n"
                + "  active BOOLEAN DEFAULT TRUE,\n  worksFor_dno INTEGER NOT NULL,\n  CHECK (ssn ~ '^(\\d{9})$'),\n  PRIMARY KEY (ssn)\n);",
            // 2: the owner's key and the partial key
            "  Employee_ssn CHAR(9) NOT NULL,\n  CHECK (born >= '1900-01-01'),\n  CHECK (grade <= 13),\n  PRIMARY KEY (dname, Employee_ssn)\n);",
            "ALTER TABLE Dependent ADD CONSTRAINT FK_Dependent_1 FOREIGN KEY (Employee_ssn) REFERENCES Employee (ssn);",
            // 3: in the totally participating Department, with the relationship's attribute
            "  manages_ssn CHAR(9) NOT NULL,\n  since DATE,\n  CHECK (budget >= 0),\n  PRIMARY KEY (dno),\n  UNIQUE (manages_ssn)\n);",
            "ALTER TABLE Department ADD CONSTRAINT FK_Department_1 FOREIGN KEY (manages_ssn) REFERENCES Employee (ssn);",
            // 5: no foreign key to Project, which has no key
            "CREATE TABLE worksOn (\n  Employee_ssn CHAR(9) NOT NULL,\n  hours DECIMAL(4, 1),\n  PRIMARY KEY (Employee_ssn)\n);",
            // 6
            "CREATE TABLE assigns (\n  Employee_ssn CHAR(9) NOT NULL,\n  Department_dno INTEGER NOT NULL,\n"
                + "  PRIMARY KEY (Employee_ssn, Department_dno)\n);",
            // 7, for an entity and for a relationship
            "CREATE TABLE Employee_phone (\n  Employee_ssn CHAR(9) NOT NULL,\n  phone VARCHAR(20) NOT NULL,\n",
            "ALTER TABLE worksOn_roles ADD CONSTRAINT FK_worksOn_roles_1 FOREIGN KEY (worksOn_Employee_ssn) REFERENCES worksOn (Employee_ssn);");
        // Without autoKeys, the keyless Project gets a table with no PRIMARY KEY clause.
        assertContains(sql, "CREATE TABLE Project (\n  status VARCHAR(10),\n  started TIMESTAMP,\n  weight DOUBLE PRECISION,\n"
            + "  CHECK (status IN ('open', 'closed'))\n);");
        // The script ends with the last statement's semicolon and no trailing newline.
        assertTrue(sql.endsWith(";"));

        // At step 4, Dependent and both foreign key columns are present, but nothing from steps 5
        // to 7.
        sql = sql("company.eer", "PostgreSQL", false, false, 4);
        assertContains(sql, "CREATE TABLE Dependent (", "manages_ssn", "worksFor_dno");
        assertFalse(sql.contains("worksOn") || sql.contains("assigns") || sql.contains("phone"), sql);
        // Step 1 alone gives neither the weak entity nor either foreign key column.
        sql = sql("company.eer", "PostgreSQL", false, false, 1);
        assertFalse(sql.contains("Dependent") || sql.contains("manages_ssn") || sql.contains("worksFor_dno"), sql);
        // Step 0 maps nothing and yields an empty string.
        assertEquals("", sql("company.eer", "PostgreSQL", false, false, 0));
    }

    @Test
    void autoKeys() throws Exception {
        // With autoKeys, Project gets an id column and primary key. That id then joins worksOn's
        // key and the foreign key of worksOn_roles, while Dependent keeps its own key.
        assertContains(sql("company.eer", "PostgreSQL", true, false, 7),
            "  weight DOUBLE PRECISION,\n  id INTEGER NOT NULL,\n  CHECK (status IN ('open', 'closed')),\n  PRIMARY KEY (id)\n);",
            "PRIMARY KEY (dname, Employee_ssn)",
            "ALTER TABLE worksOn_roles ADD CONSTRAINT FK_worksOn_roles_1 FOREIGN KEY (worksOn_Employee_ssn, worksOn_Project_id)"
                + " REFERENCES worksOn (Employee_ssn, Project_id);");
    }

    @Test
    void kleukerNotation() throws Exception {
        // holds: 1 at Card makes Customer total, so the key goes there; places: C at Customer leaves Purchase partial
        assertContains(sql("kleuker.eer", "PostgreSQL", false, false, 7),
            "CREATE TABLE Customer (\n  cno INTEGER NOT NULL,\n  holds_kno INTEGER NOT NULL,",
            "  places_cno INTEGER,\n");
    }

    @Test
    void dialects() throws Exception {
        // Delimited PostgreSQL names use double quotes, also inside CHECK clauses and constraint
        // names.
        assertContains(sql("company.eer", "PostgreSQL", false, true, 7),
            "CREATE TABLE \"Employee\" (", "CHECK (\"ssn\" ~ '^(\\d{9})$')",
            "ALTER TABLE \"Employee\" ADD CONSTRAINT \"FK_Employee_1\" FOREIGN KEY (\"worksFor_dno\") REFERENCES \"Department\" (\"dno\");");
        // MySQL uses backticks and REGEXP, with the backslash doubled inside the string literal.
        assertContains(sql("company.eer", "MySQL", false, true, 7),
            "CREATE TABLE `Employee` (", "`active` BOOLEAN DEFAULT TRUE", "CHECK (`ssn` REGEXP '^(\\\\d{9})$')",
            "`started` DATETIME,", "`weight` DOUBLE,", "`born` DATE,");
        // SQL Server writes booleans as BIT and gets no pattern CHECK at all.
        String sql = sql("company.eer", "SQL Server", false, true, 7);
        assertContains(sql, "CREATE TABLE [Employee] (", "[active] BIT DEFAULT 1", "[started] DATETIME2,", "[opens] TIME DEFAULT '08:00:00'",
            "[budget] DECIMAL(10, 2) DEFAULT 1000", "CHECK ([budget] >= 0)");
        assertFalse(sql.contains("CHECK ([ssn]"), "no pattern check");
        // Oracle maps booleans to NUMBER(1) with a CHECK for 0 and 1, times to DATE through
        // TO_DATE, and patterns to REGEXP_LIKE.
        sql = sql("company.eer", "Oracle", false, true, 7);
        assertContains(sql, "\"active\" NUMBER(1) DEFAULT 1", "CHECK (REGEXP_LIKE(\"ssn\", '^(\\d{9})$'))", "CHECK (\"active\" IN (0, 1))",
            "\"opens\" DATE DEFAULT TO_DATE('08:00:00', 'HH24:MI:SS')", "CHECK (\"born\" >= DATE '1900-01-01')",
            "\"dname\" VARCHAR2(30) NOT NULL", "\"budget\" NUMBER(10, 2)", "\"grade\" NUMBER(5)");
        // DBConnection.addCommentToOracleTable takes the name between "TABLE " and " ("
        for (String statement : sql.split(";")) {
            // After splitting on semicolons, each CREATE TABLE statement must start, after
            // whitespace, with a quoted word name, a space, an opening parenthesis and a newline;
            // (?s) lets the rest span lines.
            assertTrue(!statement.contains("CREATE TABLE") || statement.matches("(?s)\\s*CREATE TABLE \"\\w+\" \\(\n.*"), statement);
        }
    }

}
