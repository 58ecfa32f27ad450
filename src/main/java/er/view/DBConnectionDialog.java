package er.view;

import er.transformation.DBConnection;
import er.util.PropertyUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Class DBConnectionDialog
 * 
 * DBConnectionDialog ist ein JDialog zum Schreiben eines SQL-Skriptes in eine
 * Datenbank.
 * 
 */
@SuppressWarnings("serial")
public final class DBConnectionDialog extends JDialog {
	/**
	 * ein Objekt der Klasse DBConnection
	 */
	private DBConnection dbConnection;

	/**
	 * ein geparster SQL-String
	 */
	private String sqlScript;

	/**
	 * ein JPanel welches die Labels fuer die JTextFields enthaelt
	 */
	private JPanel leftSidePanel;

	/**
	 * ein JPanel welches je fuer jedes Label ein JTextField enthaelt
	 */
	private JPanel rightSidePanel;

	// ein JTextField fuer den Connection String
	private JTextField connectionField;

	// ein JTextField fuer den Username
	private JTextField usernameField;

	// ein JPasswordField fuer das Passwort
	private JPasswordField passwordField;

	// ein JTextField fuer den Hostnamen
	private JTextField hostField;

	// ein JTextField fuer die Port-Nummer
	private JTextField portField;

	// ein JTextField fuer den System Identifier
	private JTextField sidField;

	/**
	 * eine JComboBox welche alle verfuegbaren Datenbankstandard enthaelt
	 */
	private JComboBox<String> dbChooserBox;

	/**
	 * ein JPanel welches alle JButtons enthaelt
	 */
	private JPanel buttonPanel;

	/**
	 * ein JButton zum Herstellen einer Verbindung zur DB
	 */
	private JButton connectButton;

	/**
	 * ein JButton zum schreiben des SQL-Skriptes in die DB
	 */
	private JButton writeButton;

	/**
	 * ein JButton ums Fenster zu beenden
	 */
	private JButton closeButton;

	/**
	 * eine JProgessBar fuer den Fortschritt des Schreibens
	 */
	private JProgressBar progressBar;

	/**
	 * Die Methode showDialog erzeugt den Dialog und zeigt ihn an.
	 * 
	 * @param owner
	 *            der Frame
	 * @param title
	 *            der Title fuers Popup
	 * @param sql
	 *            ein geparst SQL-String
	 * @param selectedDialect
	 *            ein ausgewaehlter Standard
	 */
	public static final void showDialog(Frame owner, String title, String sql, String selectedDialect) {
		// The dialog is modal, so setVisible blocks here until the dialog is disposed or hidden.
		DBConnectionDialog dialog = new DBConnectionDialog(owner, title, sql, selectedDialect);
		dialog.setVisible(true);
		try {
			if (dialog.dbConnection != null) dialog.dbConnection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Konstruktor des DbConnectionDialog Objektes.
	 * 
	 * @param owner
	 * @param title
	 * @param sql
	 *            ein geparstes SQL-String
	 * @param selectedDialect
	 *            ein ausgewaehlter DB-Standard (z.B. Oracle)
	 */
	private DBConnectionDialog(Frame owner, String title, String sql, String selectedDialect) {
		super(owner, title, true);
		this.sqlScript = sql;
		((JPanel) this.getContentPane()).setBorder(new TitledBorder(""));
		this.setResizable(false);
		// The configured colour is parsed as plain hex, e.g. "FFFFFF" gives 0xFFFFFF. A leading
		// "#" or "0x" makes parseInt throw NumberFormatException, and the dialog is not built.
		this.getContentPane().setBackground(
				new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
		this.setSize(400, 200);
		this.setTitle("SQL-Skript in Datenbank schreiben");
		this.setLocationRelativeTo(getOwner());
		// This order is required. initButtons must run first because the document listeners and
		// loadDefaultTextfieldValues call allTextFieldsFilled, which uses connectButton.
		// initTextFields must run before initComboBox because loading the defaults writes into the
		// text fields. It also appends the combo box as the seventh row after the six fields.
		this.initButtons();
		this.initLabels();
		this.initTextFields();
		this.initComboBox(selectedDialect);
		JPanel southernPanel = new JPanel(new BorderLayout());
		southernPanel.add(this.buttonPanel, BorderLayout.SOUTH);
		this.setLayout(new BorderLayout());
		this.add(this.leftSidePanel, BorderLayout.WEST);
		this.add(this.rightSidePanel, BorderLayout.CENTER);
		this.add(southernPanel, BorderLayout.SOUTH);
		this.getRootPane().setDefaultButton(this.connectButton);
		this.validate();
	}

	/**
	 * Die Methode initLabels erzeugt fuer jede vorhandene Verbindungsoption ein
	 * JLabel welches im JPanel leftSidePanel aggregiert wird.
	 */
	private void initLabels() {
		// Seven rows: six text fields plus the database combo box in rightSidePanel. The label
		// order must match the order in which the fields are added.
		this.leftSidePanel = new JPanel(new GridLayout(7, 1));
		this.leftSidePanel.setOpaque(false);
		JLabel label;
		label = new JLabel(PropertyUtilities.getMessage("label.connection"));
		this.leftSidePanel.add(label);
		label = new JLabel(PropertyUtilities.getMessage("label.username"));
		this.leftSidePanel.add(label);
		label = new JLabel(PropertyUtilities.getMessage("label.password"));
		this.leftSidePanel.add(label);
		label = new JLabel(PropertyUtilities.getMessage("label.host"));
		this.leftSidePanel.add(label);
		label = new JLabel(PropertyUtilities.getMessage("label.port"));
		this.leftSidePanel.add(label);
		label = new JLabel(PropertyUtilities.getMessage("label.sid"));
		this.leftSidePanel.add(label);
		label = new JLabel(PropertyUtilities.getMessage("label.database"));
		this.leftSidePanel.add(label);
	}

	/**
	 * Die Methode initTextFields erzeugt die JTextFields und fuegt sie dem
	 * JPanel rightSidePanel an.
	 */
	private void initTextFields() {
		// One listener is shared by all six fields, so any insert, removal or attribute change
		// rechecks whether connecting is possible.
		DocumentListener dl = new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				allTextFieldsFilled();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				allTextFieldsFilled();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				allTextFieldsFilled();
			}
		};

		this.rightSidePanel = new JPanel(new GridLayout(7, 1));
		this.rightSidePanel.setOpaque(false);
		this.connectionField = new JTextField("");
		this.connectionField.getDocument().addDocumentListener(dl);
		this.rightSidePanel.add(this.connectionField);
		this.usernameField = new JTextField("");
		this.usernameField.getDocument().addDocumentListener(dl);
		this.rightSidePanel.add(this.usernameField);
		this.passwordField = new JPasswordField("");
		this.passwordField.getDocument().addDocumentListener(dl);
		this.rightSidePanel.add(this.passwordField);
		this.hostField = new JTextField("");
		this.hostField.getDocument().addDocumentListener(dl);
		this.rightSidePanel.add(this.hostField);
		this.portField = new JTextField("");
		this.portField.getDocument().addDocumentListener(dl);
		this.rightSidePanel.add(this.portField);
		this.sidField = new JTextField("");
		this.sidField.getDocument().addDocumentListener(dl);
		this.rightSidePanel.add(this.sidField);
	}

	/**
	 * Die Methode setzt dem connectButton ein setEnabled(true), wenn alle
	 * Textfields gefuellt sind
	 */
	private void allTextFieldsFilled() {
		String pwString = new String(this.passwordField.getPassword());
		// The form no longer shows the connection made, so writing waits for the next connect.
		this.writeButton.setEnabled(false);
		// A field counts as filled as soon as it is non-empty, so whitespace-only input enables
		// the button.
		if (this.connectionField.getText().equals("") || this.usernameField.getText().equals("")
				|| pwString.equals("") || this.hostField.getText().equals("") || this.portField.getText().equals("")
				|| this.sidField.getText().equals("")) {
			this.connectButton.setEnabled(false);
		} else {
			this.connectButton.setEnabled(true);
			// This restores the connect label, which connect() replaces with the connected text.
			// Editing any field after a connection therefore enables connecting again, and Enter
			// connects again.
			this.connectButton.setText(PropertyUtilities.getMessage("label.connect"));
			this.getRootPane().setDefaultButton(this.connectButton);
		}
	}

	/**
	 * Die Methode initComboBox erzeugt die JComboBox und fuegt sie dem
	 * JPanel rightSidePanel als letzte Komponente an.
	 * 
	 * @param selectedDialect
	 *            der ausgewaehlte Standard wird als Parameter uebergeben um
	 *            das dazugehoerige Item in der ComboBox als ausgewaehlt zu
	 *            setzen
	 */
	private void initComboBox(String selectedDialect) {
		// These indices 0 to 3 must stay in step with the index chain below and with the string
		// comparisons in loadDefaultTextfieldValues.
		String[] dbstStrings = { "Oracle", "MySQL", "SQL Server", "PostgreSQL" };
		// JComboBox
		this.dbChooserBox = new JComboBox<String>(dbstStrings);
		this.dbChooserBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				loadDefaultTextfieldValues();
			}
		});
		// The match uses contains, so any dialect string holding the name is accepted. A dialect
		// that matches none of the first three falls back to PostgreSQL at index 3, and a null
		// dialect throws.
		if (selectedDialect.contains("Oracle")) {
			this.dbChooserBox.setSelectedIndex(0);
		} else if (selectedDialect.contains("MySQL")) {
			this.dbChooserBox.setSelectedIndex(1);
		} else if (selectedDialect.contains("SQL Server")) {
			this.dbChooserBox.setSelectedIndex(2);
		} else {
			this.dbChooserBox.setSelectedIndex(3);
		}
		// This is called directly so the defaults are present after construction without relying
		// on the selection change having fired the listener.
		this.loadDefaultTextfieldValues();
		this.rightSidePanel.add(this.dbChooserBox);
	}

	/**
	 * Die Methode initButtons erzeugt die JButtons mit ihre ActionListeners und
	 * fuegt sie dem JPanel buttonPanel hinzu
	 */
	private void initButtons() {
		// Button Panel
		this.buttonPanel = new JPanel(new GridLayout(1, 3));
		this.buttonPanel.setOpaque(false);

		// Connect Button
		this.connectButton = new JButton(PropertyUtilities.getMessage("label.connect"));
		this.connectButton.setOpaque(false);
		// This stays disabled until allTextFieldsFilled sees all six fields non-empty.
		this.connectButton.setEnabled(false);
		this.connectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				connect();
			}
		});

		// Write Button
		this.writeButton = new JButton(PropertyUtilities.getMessage("label.writeToDB"));
		this.writeButton.setOpaque(false);
		// Only connect() enables this, after a DBConnection has been built.
		this.writeButton.setEnabled(false);
		this.writeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// writeToDB runs synchronously on the event thread, so the wait cursor stays until
				// it returns.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					dbConnection.writeToDB();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
				setCursor(Cursor.getDefaultCursor());
			}
		});

		// Close Button
		this.closeButton = new JButton(PropertyUtilities.getMessage("label.close"));
		this.closeButton.setOpaque(false);
		this.closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		this.buttonPanel.add(this.connectButton);
		this.buttonPanel.add(this.writeButton);
		this.buttonPanel.add(this.closeButton);
	}

	/**
	 * Die Methode initProgressBar erzeugt die JProgressBar mit dem Wert 0 und
	 * angezeigtem Text.
	 */
	private void initProgressBar() {
		this.progressBar = new JProgressBar();
		this.progressBar.setValue(0);
		this.progressBar.setStringPainted(true);
	}

	/**
	 * Holt sich den selektierten String der DB und setzt die default Optionen
	 * fuer die einfache Benutzung. Bei einem Wechsel der DB, werden
	 * connection,host,port,sid aktualisiert.
	 */
	private void loadDefaultTextfieldValues() {
		// Apart from Oracle, each choice clears connection, host and SID and only sets the default
		// port. Switching databases overwrites those entries, while username and password are
		// kept. Each setText fires the document listener.
		String db = this.dbChooserBox.getSelectedItem().toString();
		if (db.equals("Oracle")) {
			this.connectionField.setText("ora11");
			this.hostField.setText("db-server.example");
			this.portField.setText("1521");
			this.sidField.setText("ora11");
		} else if (db.equals("MySQL")) {
			this.connectionField.setText("");
			this.hostField.setText("");
			this.portField.setText("3306");
			this.sidField.setText("");
		} else if (db.equals("SQL Server")) {
			this.connectionField.setText("");
			this.hostField.setText("");
			this.portField.setText("1433");
			this.sidField.setText("");
		} else if (db.equals("PostgreSQL")) {
			this.connectionField.setText("");
			this.hostField.setText("");
			this.portField.setText("5432");
			this.sidField.setText("");
		}
	}

	/**
	 * Die Methode connect dient dem Verbindungsaufbau mit der ausgewaehlten DB.
	 * Dabei werden die Textfelder ausgelesen und die Verbindung zur ausgewaehlten
	 * DB mit den eingegebenen Daten aufgebaut.Wenn ein DBConnection Objekt
	 * existiert, wurde die Verbindung erfolgreich aufgebaut. Der Connect-Button
	 * wird gedisabled und der
	 * writeButton wird enabled. Ausserdem wird der Text des Connect-Buttons auf
	 * Connected gesetzt, um dem Nutzer zu signalisieren, dass die Verbindung
	 * erfolreich aufgebaut wurde.
	 */
	private void connect() {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// The connection is built from the field values as they are at this moment. If it
			// throws, the exception is printed, the buttons stay unchanged, and the user can
			// retry.
			DBConnection previous = this.dbConnection;
			this.dbConnection = new DBConnection(this.sqlScript, this.connectionField.getText(),
					this.usernameField.getText(), new String(this.passwordField.getPassword()), this.hostField.getText(),
					this.portField.getText(), this.sidField.getText(), this.dbChooserBox.getSelectedItem().toString());
			if (this.dbConnection != null) {
				System.out.println("An DB angemeldet!");
				this.connectButton.setText(PropertyUtilities.getMessage("label.connected"));
				this.connectButton.setEnabled(false);
				this.writeButton.setEnabled(true);
				// From now on, Enter writes the script instead of connecting.
				this.getRootPane().setDefaultButton(this.writeButton);
			}
			if (previous != null) previous.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cursor is reset on both the success path and the caught-exception path.
		this.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Die Methode disableAll disabled den writeButton, den closeButton, alle
	 * Textfelder und die ComboBox.
	 */
	public void disableAll() {
		// connectButton is not touched here. The text fields become read-only rather than
		// disabled.
		this.writeButton.setEnabled(false);
		this.closeButton.setEnabled(false);
		this.connectionField.setEditable(false);
		this.usernameField.setEditable(false);
		this.passwordField.setEditable(false);
		this.hostField.setEditable(false);
		this.portField.setEditable(false);
		this.sidField.setEditable(false);
		this.dbChooserBox.setEnabled(false);
	}

	/**
	 * Die Methode enableAll ist das Gegenteil von disableAll und enabled alle
	 * benoetigten Elemente der Gui wieder.
	 */
	public void enableAll() {
		// writeButton is enabled whatever the connection state.
		this.writeButton.setEnabled(true);
		this.closeButton.setEnabled(true);
		this.connectionField.setEditable(true);
		this.usernameField.setEditable(true);
		this.passwordField.setEditable(true);
		this.hostField.setEditable(true);
		this.portField.setEditable(true);
		this.sidField.setEditable(true);
		this.dbChooserBox.setEnabled(true);
	}
}
