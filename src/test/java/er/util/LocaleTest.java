/*
 * Switches the language through the menu of the running GUI and checks two things: the first
 * menu's label follows the switch, and the choice is written to config.xml in the working
 * directory.
 */
package er.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JMenu;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import er.Gui;
import er.view.MainFrame;

class LocaleTest {

	@BeforeAll
	static void start() throws Exception {
		Gui.start();
	}

	/** The value of the key in the personal config.xml that Main reads at the next start. */
	private static String saved(String key) throws Exception {
		Properties config = new Properties();
		// The file is read anew on each call, so the value shows what the last menu action wrote.
		try (InputStream in = new FileInputStream("config.xml")) {
			config.loadFromXML(in);
		}
		return config.getProperty(key);
	}

	@Test
	void languageMenuRelabelsTheMenusAndIsKeptForTheNextStart() throws Exception {
		JMenu file = MainFrame.getInstance().getJMenuBar().getMenu(0);
		String english = PropertyUtilities.getMessage("menu.file", java.util.Locale.ENGLISH);
		// The finally clause switches back to English even when an assertion fails, so later tests
		// see English labels.
		try {
			Gui.click("menu.language.german");
			assertEquals(PropertyUtilities.getMessage("menu.file", java.util.Locale.GERMAN), file.getText());
			assertNotEquals(english, file.getText());
			assertEquals("de", saved("language"));
		} finally {
			Gui.click("menu.language.english");
		}
		assertEquals(english, file.getText());
		assertEquals("en", saved("language"));
	}
}
