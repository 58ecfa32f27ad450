/*
 * Opens the SQL dialog from the Transform menu on a diagram resource, then toggles steps, options
 * and dialects, reading the regenerated script from its text area. It saves the script and writes
 * it to a PostgreSQL database named test through the DB dialog. Host, port and user come from the
 * system properties pg.host, pg.port and pg.user, with local defaults, and the password is empty.
 * The tables the script creates are dropped before and after writing. At the end the test waits
 * until the dialog's own session is gone from pg_stat_activity.
 */
package er.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import er.Gui;
import er.control.IO;
import er.util.PropertyUtilities;

/**
 * The SQL dialog as the Transform menu opens it: steps, options and dialects regenerate the SQL,
 * which is saved and written into this machine's PostgreSQL server through the DB dialog.
 */
class SQLGeneratorDialogTest {

	private static void click(AbstractButton button) throws Exception {
		// Clicks on the event dispatch thread and waits for the click to finish.
		SwingUtilities.invokeAndWait(() -> button.doClick(0));
	}

	/**
	 * Searches the currently open dialog by localized label.
	 */
	private static AbstractButton button(String key) throws Exception {
		String text = PropertyUtilities.getMessage(key);
		return Gui.dialogPart(AbstractButton.class, b -> text.equals(b.getText()));
	}

	/**
	 * Searches only the given window, because the DB dialog's buttons share labels with the SQL
	 * dialog's.
	 */
	private static AbstractButton button(Window dialog, String key) {
		String text = PropertyUtilities.getMessage(key);
		return Gui.find(dialog, AbstractButton.class, b -> text.equals(b.getText()));
	}

	@Test
	void stepsOptionsAndDialectsRegenerateTheScriptThatIsSavedAndWritten() throws Exception {
		Gui.start();
		SwingUtilities.invokeAndWait(() -> IO.open(new File(getClass().getResource("/er/every-element.eer").getFile())));
		// The menu click runs through Gui.later; its future completes after the SQL dialog is
		// closed at the end.
		Future<?> dialog = Gui.later(() -> Gui.menuItem("menu.transform.sql").doClick(0));
		// The script area is found by its content, so this waits for the first generated script.
		JTextArea sql = Gui.dialogPart(JTextArea.class, a -> a.getText().contains("CREATE TABLE"));

		// unticking step 1 unticks every step after it
		click(Gui.dialogPart(JCheckBox.class, b -> b.getText().startsWith("1: ")));
		assertFalse(sql.getText().contains("CREATE TABLE"));
		// Ticking step 2 brings table creation back, Dependent included, but Manager_Phone only
		// appears once step 6 is ticked too.
		click(Gui.dialogPart(JCheckBox.class, b -> b.getText().startsWith("2: ")));
		assertTrue(sql.getText().contains("CREATE TABLE Dependent"));
		assertFalse(sql.getText().contains("Manager_Phone"));
		click(Gui.dialogPart(JCheckBox.class, b -> b.getText().startsWith("6: ")));
		assertTrue(sql.getText().contains("Manager_Phone"));

		// The option switches the PostgreSQL script to quoted names.
		click(Gui.dialogPart(JCheckBox.class, b -> b.getText().equals(PropertyUtilities.getMessage("label.options.delimitedIdentifiers"))));
		assertTrue(sql.getText().contains("CREATE TABLE \"Dependent\""));
		JList<?> dialects = Gui.dialogPart(JList.class, l -> true);
		for (int i = 0; i < dialects.getModel().getSize(); i++) {
			// Dialects are matched by the start of their list text.
			if (dialects.getModel().getElementAt(i).toString().startsWith("MySQL")) {
				int mySQL = i;
				SwingUtilities.invokeAndWait(() -> dialects.setSelectedIndex(mySQL));
			}
		}
		assertTrue(sql.getText().contains("CREATE TABLE `Dependent`"));
		for (int i = 0; i < dialects.getModel().getSize(); i++) {
			if (dialects.getModel().getElementAt(i).toString().startsWith("PostgreSQL")) {
				int postgreSQL = i;
				SwingUtilities.invokeAndWait(() -> dialects.setSelectedIndex(postgreSQL));
			}
		}
		// clearing the list's selection keeps the dialect in use
		SwingUtilities.invokeAndWait(dialects::clearSelection);
		assertTrue(dialects.getSelectedValue().toString().startsWith("PostgreSQL"));
		// The saved file must equal exactly this script.
		String script = sql.getText();
		assertTrue(script.contains("CREATE TABLE \"Dependent\""));

		File file = new File("every-element.sql").getAbsoluteFile();
		// Save opens a file chooser, so the click runs through Gui.later while Gui.choose answers
		// the chooser. The checked exception of button is wrapped to fit the runnable.
		Future<?> save = Gui.later(() -> {
			try {
				button("label.save").doClick(0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Gui.choose(file, "file.sql");
		save.get();
		assertEquals(script, Files.readString(file.toPath()));

		String host = System.getProperty("pg.host", "127.0.0.1");
		String port = System.getProperty("pg.port", "5432");
		String user = System.getProperty("pg.user", "postgres");
		// The connection uses an empty password, so the server must accept this user without one.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port + "/test", user, "")) {
			Statement statement = c.createStatement();
			String[] tables = { "Manager", "Dependent", "Manager_Phone" };
			try {
				for (String table : tables) {
					// CASCADE also drops objects that depend on these tables, so each run starts
					// from none of them.
					statement.execute("DROP TABLE IF EXISTS \"" + table + "\" CASCADE");
				}
				Future<?> db = Gui.later(() -> {
					try {
						button("label.writeToDB").doClick(0);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				});
				// The DB dialog is found by its vendor box showing PostgreSQL, and its text fields
				// are taken in container order.
				JComboBox<?> vendor = Gui.dialogPart(JComboBox.class, b -> "PostgreSQL".equals(b.getSelectedItem()));
				Window connection = SwingUtilities.getWindowAncestor(vendor);
				JTextField[] fields = Arrays.stream(vendor.getParent().getComponents()).filter(f -> f instanceof JTextField)
						.toArray(JTextField[]::new);
				// connection (the database), user, password, host, port, SID
				String name = "SQLGeneratorDialogTest" + ProcessHandle.current().pid();
				// The application name in the URL tags the dialog's session so it can be counted
				// in pg_stat_activity later; - goes into the password and SID fields.
				String[] values = { "test?ApplicationName=" + name, user, "-", host, port, "-" };
				SwingUtilities.invokeAndWait(() -> {
					for (int i = 0; i < values.length; i++) {
						fields[i].setText(values[i]);
					}
				});
				click(button(connection, "label.connect"));
				AbstractButton write = button(connection, "label.writeToDB");
				click(write);
				// Looks for the table through the test's own connection; the quoted name keeps its
				// case.
				assertTrue(c.getMetaData().getTables(null, null, "Manager_Phone", null).next());
				// another user in the form is not the connection made: writing waits for a connect
				SwingUtilities.invokeAndWait(() -> fields[1].setText("nobody"));
				assertFalse(write.isEnabled());
				click(button(connection, "label.close"));
				db.get();
				// closing the dialog closes its connection
				PreparedStatement sessions = c.prepareStatement("SELECT count(*) FROM pg_stat_activity WHERE application_name = ?");
				sessions.setString(1, name);
				// Polls until no session with the tagged name is counted.
				Gui.waitFor(() -> {
					ResultSet rows = sessions.executeQuery();
					return rows.next() && rows.getLong(1) == 0;
				});
			} finally {
				// The tables are dropped even when an assertion fails.
				for (String table : tables) {
					statement.execute("DROP TABLE IF EXISTS \"" + table + "\" CASCADE");
				}
			}
		}
		// Closes the SQL dialog and waits for the menu click to return.
		click(button("label.close"));
		dialog.get();
	}
}
