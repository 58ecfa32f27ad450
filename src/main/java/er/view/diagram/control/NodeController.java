package er.view.diagram.control;

import er.control.Editing;
import er.control.Marker;
import er.view.diagram.Node;

import java.awt.event.MouseEvent;

/**
 * A general class for all controller classes for NodeComponent objects.
 * @param <T> the intended NodeComponent type
 */
public abstract class NodeController<T extends Node> extends Controller {
	
	/**
	 * max 1 second between two clicks to be a double click
	 */
	protected static final int TIMEUPLIMIT = 1000;

	/**
	 * the controlled NodeComponent
	 */
	protected T component;

	/**
	 * the system time of the last click occured
	 */
	protected long timestampForClick;
	
	/**
	 * Instantiates a NodeController object for the specified NodeComponent object.
	 * @param component the connected NodeComponent
	 */
	protected NodeController(T component) {
		this.component = component;
	}
	
	/**
	 * @see Controller#mouseClicked(MouseEvent)
	 * @see Marker#click(Component)
	 */
	public void mouseClicked(MouseEvent e) {
		// Subclasses that allow in-place editing call checkEditing before this.
		Marker marker = this.component.getDiagram().getProject().getMarker();
		marker.click(this.component);
	}
	
	/**
	 * @see Controller#mousePressed(MouseEvent)
	 * @see Marker#pressOn(Component)
	 */
	public void mousePressed(MouseEvent e) {
		Marker marker = this.component.getDiagram().getProject().getMarker();
		marker.pressOn(this.component);
	}
	
	/**
	 * checks if marked for 2 times in time interval of TIMEUPLIMIT and, if yes, tries to begin component editing.
	 * @see Editing#setInplaceEditing(Project, Component)
	 */
	protected void checkEditing() {
		// timestampForClick starts at 0, so the first click never counts as a repeat.
		long time = System.currentTimeMillis();
		long diff = time - this.timestampForClick;
		// For example, clicks at 5000 ms and 5600 ms differ by 600, which is under 1000, so
		// editing starts.
		if (diff < TIMEUPLIMIT) {
			Editing.getInstance().setInplaceEditing(this.component.getDiagram().getProject(), this.component);		
		}
		// The timestamp is updated on every call, so each further quick click triggers editing
		// again.
		this.timestampForClick = time;
	}

}
