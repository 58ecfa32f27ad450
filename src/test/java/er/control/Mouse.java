package er.control;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import er.Gui;
import er.view.Menu;
import er.view.diagram.Component;
import er.view.diagram.Diagram;

/**
 * Mouse events on a diagram widget, delivered to its listeners on the event thread as Swing
 * delivers them. Points are widget pixels.
 */
final class Mouse {

	private Mouse() {
	}

	static void send(Diagram d, int id, Point p, int button, int modifiers, int clicks) throws Exception {
		SwingUtilities.invokeAndWait(() -> d.dispatchEvent(
				new MouseEvent(d, id, System.currentTimeMillis(), modifiers, p.x, p.y, clicks, false, button)));
	}

	static void move(Diagram d, Point p) throws Exception {
		send(d, MouseEvent.MOUSE_MOVED, p, MouseEvent.NOBUTTON, 0, 0);
	}

	/** Moves there, then presses, releases and clicks the button, with the modifier keys held. */
	static void click(Diagram d, Point p, int button, int keys) throws Exception {
		move(d, p);
		int mask = InputEvent.getMaskForButton(button);
		send(d, MouseEvent.MOUSE_PRESSED, p, button, mask | keys, 1);
		send(d, MouseEvent.MOUSE_RELEASED, p, button, keys, 1);
		send(d, MouseEvent.MOUSE_CLICKED, p, button, keys, 1);
	}

	static void click(Diagram d, Point p) throws Exception {
		click(d, p, MouseEvent.BUTTON1, 0);
	}

	/** Drags with the left button from one point to another. */
	static void drag(Diagram d, Point from, Point to) throws Exception {
		move(d, from);
		send(d, MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, 1);
		send(d, MouseEvent.MOUSE_DRAGGED, to, MouseEvent.NOBUTTON, InputEvent.BUTTON1_DOWN_MASK, 0);
		send(d, MouseEvent.MOUSE_RELEASED, to, MouseEvent.BUTTON1, 0, 1);
	}

	/** The widget point at the centre of a component. */
	static Point at(Component c) {
		Rectangle b = c.getRenderer().getBounds();
		return c.getDiagram().convertPointBack(new Point((int) b.getCenterX(), (int) b.getCenterY()));
	}

	/** Clicks the menu item once the menu bar has enabled it. */
	static void menu(String key) throws Exception {
		SwingUtilities.invokeAndWait(() -> Menu.getInstance().repaint());
		Gui.waitFor(() -> Gui.menuItem(key).isEnabled());
		Gui.click(key);
	}
}
