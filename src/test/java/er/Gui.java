package er;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import er.util.PropertyUtilities;
import er.view.IconBar;
import er.view.MainFrame;

/**
 * Starts the program once for all tests, as a user starts it, and works its menus and dialogs.
 */
public final class Gui {

	private static boolean started;

	private static final ExecutorService USER = Executors.newCachedThreadPool();

	private Gui() {
	}

	public static synchronized void start() throws Exception {
		if (!started) {
			Main.main(new String[] {"noNative"});
			started = true;
		}
		waitFor(() -> MainFrame.getInstance().isShowing() && Project.getCurrentProject() != null);
		SwingUtilities.invokeAndWait(() -> {});
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	/** Runs an action that may show a modal dialog, as the user's click would. */
	public static Future<?> later(Runnable action) {
		return USER.submit(() -> {
			try {
				SwingUtilities.invokeAndWait(action);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** The menu item of the main window whose text is the message of the key. */
	public static JMenuItem menuItem(String key) {
		String text = PropertyUtilities.getMessage(key);
		for (int i = 0; i < MainFrame.getInstance().getJMenuBar().getMenuCount(); i++) {
			JMenuItem item = find(MainFrame.getInstance().getJMenuBar().getMenu(i), text);
			if (item != null) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + key);
	}

	private static JMenuItem find(JMenuItem item, String text) {
		if (text.equals(item.getText()) || item.getText().startsWith(text + " (")) {
			return item;
		}
		if (item instanceof JMenu) {
			for (Component c : ((JMenu) item).getMenuComponents()) {
				if (c instanceof JMenuItem) {
					JMenuItem found = find((JMenuItem) c, text);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	public static void click(String menuKey) throws Exception {
		JMenuItem item = menuItem(menuKey);
		SwingUtilities.invokeAndWait(() -> item.doClick(0));
	}

	/** Clicks the icon bar button whose tool tip is the message of the key. */
	public static void clickIcon(String key) throws Exception {
		String tip = PropertyUtilities.getMessage(key);
		AbstractButton button = find(IconBar.getInstance(), AbstractButton.class, b -> tip.equals(b.getToolTipText()));
		SwingUtilities.invokeAndWait(() -> button.doClick(0));
	}

	/** Waits for a showing dialog holding a component of the type that matches, and returns it. */
	public static <T extends Component> T dialogPart(Class<T> type, Predicate<T> match) throws Exception {
		Object[] found = new Object[1];
		try {
			waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					T part = find(w, type, match);
					if (part != null) {
						found[0] = part;
						return true;
					}
				}
			}
			return false;
			});
		} catch (AssertionError e) {
			StringBuilder showing = new StringBuilder("no such dialog; showing:");
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class, o -> true) : null;
				if (pane != null) {
					showing.append(" [").append(pane.getMessage()).append(']');
				}
			}
			throw new AssertionError(showing.toString());
		}
		return type.cast(found[0]);
	}

	public static <T extends Component> T find(Component c, Class<T> type, Predicate<T> match) {
		if (type.isInstance(c) && match.test(type.cast(c))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T part = find(child, type, match);
				if (part != null) {
					return part;
				}
			}
		}
		return null;
	}

	/** Answers the showing option pane whose message starts with the text, as its button would. */
	public static void answer(String message, int option) throws Exception {
		JOptionPane pane = dialogPart(JOptionPane.class, o -> String.valueOf(o.getMessage()).startsWith(message));
		SwingUtilities.invokeAndWait(() -> pane.setValue(option));
	}

	/** Chooses the file, with the filter whose description is the message of the key, in a showing file chooser. */
	public static void choose(File file, String filterKey) throws Exception {
		JFileChooser chooser = dialogPart(JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			if (filterKey != null) {
				for (FileFilter filter : chooser.getChoosableFileFilters()) {
					String description = PropertyUtilities.getMessage(filterKey);
					if (filter.getDescription().equals(description) || filter.getDescription().startsWith(description + " (")) {
						chooser.setFileFilter(filter);
					}
				}
			}
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}
