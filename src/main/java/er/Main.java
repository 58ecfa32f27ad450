/*
 * Starts the desktop application. It starts the log console, registers an exit message, takes the
 * default locale from the configuration, checks the Java version and picks a look and feel from
 * the first argument. It then starts the Painter, opens the main frame with a first project made
 * current, and warms up file choosing, serialization and transformation on a background thread.
 * shutdown exits only when every open project agrees to close.
 */
package er;

import er.control.Painter;
import er.model.operators.ModelOperatorFactory;
import er.util.Logger;
import er.util.PropertyUtilities;
import er.util.Util;
import er.view.DrawingField;
import er.view.MainFrame;
import er.view.SQLGeneratorDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Main {

	public static void main(String[] args) {

		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		// erstelle Textkonsole
		try {
			Logger.start();
		} catch (Exception e) {
			// If the log console fails, the stack trace is printed and startup carries on.
			e.printStackTrace();
		}

		System.out.println("program started");

		// logge Programmende
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				System.out.println("program ended");
			}
		});

		// setze Sprache
		String language = PropertyUtilities.getConfig("language");
		if (language != null) {
			// Only English and German are matched; any other configured language leaves the JVM's
			// default locale in place.
			if (language.equals(Locale.ENGLISH.getLanguage())) {
				Locale.setDefault(Locale.ENGLISH);
			} else if (language.equals(Locale.GERMAN.getLanguage())) {
				Locale.setDefault(Locale.GERMAN);
			}
		}

		// prüfe Java-Version
		if (!Util.checkJavaVersion()) {
			// Declining the dialog ends the program with status 1; accepting carries on under the
			// unsupported version.
			if (JOptionPane.showConfirmDialog(null, PropertyUtilities.getMessage("message.wrong_java_version"), "",
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				System.exit(1);
			}
		}

		// setze Optik
		if ((args != null) && (args.length > 0)) {
			// "noNative" forces the Java look and feel; otherwise Windows is tried, then Mac, and
			// Java is the fallback.
			if (args[0].equals("noNative")) {
				Util.setJavaLookAndFeel();
			} else {
				// This exact argument is also handed to the SQL generator dialog before the look
				// and feel is chosen.
				if (args[0].equals("oeo9npu,i")) {
					SQLGeneratorDialog.setString(args[0]);
				}
				if (!Util.setWindowsLookAndFeel() && !Util.setMacLookAndFeel()) {
					Util.setJavaLookAndFeel();
				}
			}
		} else if (!Util.setWindowsLookAndFeel() && !Util.setMacLookAndFeel()) {
			Util.setJavaLookAndFeel();
		}

		// instanziert und erstellt Faktoren
		Painter.getInstance().start();
		MainFrame prog = MainFrame.getInstance();
		Project p = new Project();
		// The project is not yet in the list, so setCurrentProject adds it and makes it current at
		// index 0.
		Project.setCurrentProject(p);

		// zeigt Programm
		prog.setVisible(true);

		// Fokus
		DrawingField.getInstance().requestFocusInWindow();

		// wärmt im Hintergrund Dateiauswahl, Serialisierung und Transformation vor
		new Thread() {
			public void run() {
				// Runs at minimum priority, below the main thread, which was raised to maximum
				// priority above.
				setPriority(MIN_PRIORITY);

				new JFileChooser();

				// A throwaway project that is never added to the project list.
				Project p = new Project();
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Round trip through memory: the model is serialized, then rebuilt from the
					// bytes. The results are discarded and any exception is ignored.
					ModelOperatorFactory.newInstance().createModelSerializer().serialize(p.getModel(), baos);

					ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
					ModelOperatorFactory.newInstance().createModelBuilder().buildDiagram(bais);
				} catch (Exception exc) {}

				try {
					ModelOperatorFactory.newInstance().createModelTransformer().eliminateGeneralizations(p.getModel());
				} catch (Exception exc) {}

			}
		}.start();

	}

	public static void shutdown() {
		// removeAllProjects returns false if any project refuses to close, and then the exception
		// is thrown instead of exiting.
		if (Project.removeAllProjects()) {
			System.exit(0);
		} else {
			throw new ShutdownException();
		}
	}

	static class ShutdownException extends NullPointerException {
	}

}
