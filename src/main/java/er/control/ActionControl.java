/*
 * Gathers redraw requests for one project. While changes are held back, mustRedraw only records
 * that a change is pending. checkForChanges releases the hold and performs one redraw if anything
 * was recorded. A redraw paints immediately through the Painter, unparks the Painter thread and
 * notifies every listener.
 */
package er.control;

import er.Project;

import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;

public class ActionControl {

	private ArrayList<ActionListener> listeners;
	private Boolean waitForChanges;
	/**
	 * Set when a redraw was requested during a hold-back; cleared when a redraw actually runs.
	 */
	private boolean changed;
	private Project project;

	public ActionControl(Project project) {
		this.project = project;
		listeners = new ArrayList<ActionListener>();
		waitForChanges = false;
	}

	public boolean addActionListener(ActionListener value) {
		return listeners.add(value);
	}

	public boolean removeActionListener(ActionListener value) {
		return listeners.remove(value);
	}

	public void holdBackChanges() {
		waitForChanges = true;
	}

	public void checkForChanges() {
		waitForChanges = false;
		// Any number of requests made during the hold collapse into a single redraw here.
		if (changed) {
			mustRedraw();
		}
	}

	public boolean isWaitForChanges() {
		return waitForChanges;
	}

	public void mustPaint(Graphics g) {

		if (changed) {
			System.out.println("debug2AWT changed draw\n");
			mustRedraw();
		} else {
			System.out.println("debug2AWT draw\n");
		}

	}

	public void mustRedraw() {

		if (waitForChanges) {
			changed = true;
		} else {
			changed = false;

			Painter.getInstance().instantPaint();

			// Wakes the Painter thread if it is parked in LockSupport.
			LockSupport.unpark(Painter.getInstance());
			for (int i = 0; i < listeners.size(); i++) {
				// Listeners receive a null event, so they must not read it.
				listeners.get(i).actionPerformed(null);
			}

		}

	}

}
