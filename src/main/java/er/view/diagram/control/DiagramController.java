package er.view.diagram.control;

import er.control.Adder;
import er.control.Marker;
import er.control.Mover;
import er.control.SelectionBox;
import er.view.DrawingField;
import er.view.diagram.Component;
import er.view.diagram.Diagram;
import er.view.diagram.Edge;
import er.view.diagram.Node;
import er.view.diagram.menu.ContextMenu;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * The controller class for ER-diagrams.
 * Forwards occuring mouse events to the corresponding components.
 */
public class DiagramController extends Controller {
	
	private Diagram diagram;	

	/**
	 * Holds the location in diagram coordinates, as converted by the diagram.
	 */
	private Point mouseLocation;
	
	/**
	 * Instantiates a controller class for an ER-diagram.
	 * @param diagram the connected ER diagram
	 */
	public DiagramController(Diagram diagram) {
		this.diagram = diagram;
		this.mouseLocation = new Point();
	}
	
	/**
	 * Returns the connected ER diagram.
	 * @return the connected ER diagram
	 */
	public Diagram getDiagram() {
		return this.diagram;
	}
	
	/**
	 * Returns the last known mouse location.
	 * @return the mouse location
	 */
	public Point getMouseLocation() {
		// Point.getLocation returns a new Point, so callers cannot change the stored location.
		return this.mouseLocation.getLocation();
	}
	
	/**
	 * Sets the connected ER diagram.
	 * @param diagram the new connected ER diagram
	 */
	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}
	
	/**
	 * Updates the mouse location.
	 * Put the custom AddOnClick mode on if control is pressed.
	 * @param e the occurring mouse event
	 */
	private void actualizeMouseLocation(MouseEvent e) {
		// Every event resets add-on-click from the control key. Any mode set elsewhere only lasts
		// until the next mouse event.
		this.diagram.getProject().getMarker().setAddOnClick(e.isControlDown());
		this.mouseLocation = this.diagram.convertPoint(new Point(e.getX(), e.getY()));
	}

	/**
	 * @see Controller#mouseDragged(MouseEvent)
	 */
	public synchronized void mouseDragged(MouseEvent e) {
		this.actualizeMouseLocation(e);
		// This is not cleared here. The mouseMoved call at the end sets waiting back to false.
		this.diagram.setWaitForDrawing(true);
		
		Mover mover = this.diagram.getProject().getMover();
		mover.mouseDragged(e);		
		SelectionBox selector = this.diagram.getProject().getSelector();
		selector.mouseDragged(e);
		
		// treat the mouseDragged event like a mouseMoved event
		this.mouseMoved(e);
	}

	/**
	 * @see Controller#mouseClicked(MouseEvent)
	 */
	public synchronized void mouseClicked(MouseEvent e) {
		this.actualizeMouseLocation(e);
		
		if (e.getButton() == MouseEvent.BUTTON1) {
			Marker marker = this.diagram.getProject().getMarker();
			Point point = this.diagram.convertPoint(new Point(e.getX(), e.getY()));
			Component component = this.diagram.getComponent(point);
			
			this.diagram.setWaitForDrawing(true);
			
			//send event to component, if component exists
			if (e.isShiftDown()) 
				marker.deselect(component);
			else {
				if (component != null)
					component.getController().mouseClicked(e);
				else
					marker.click(null);
			}
			
			this.diagram.setWaitForDrawing(false);
		} else if ((e.getButton() == MouseEvent.BUTTON3 || e.getButton() == MouseEvent.BUTTON2) && !Adder.getInstance().isActive()) {
			Point point = this.diagram.convertPoint(new Point(e.getX(), e.getY()));
			Component component = this.diagram.getComponent(point);
			
			ContextMenu menu;
			if (component == null) 
				menu = ContextMenu.getContextMenu(this.diagram, e.getButton());
			else
				menu = ContextMenu.getContextMenu(component);
			if (menu != null)
				menu.show(this.diagram, e.getX(), e.getY());
		}
	}
	
	/**
	 * @see Controller#mousePressed(MouseEvent)
	 */
	public synchronized void mousePressed(MouseEvent e) {
		// Focus is requested so that key events go to the drawing field.
		DrawingField.getInstance().requestFocusInWindow();
		
		this.actualizeMouseLocation(e);
		this.diagram.setWaitForDrawing(true);
		
		Mover mover = this.diagram.getProject().getMover();
		mover.mousePressed(e);
		
		// Only plain left presses reach components. The mover and the selector still see every
		// press.
		if ( e.getButton() == MouseEvent.BUTTON1 && !e.isShiftDown() && !e.isControlDown() ) {
			//find the component at the mouse location in the diagram
			Marker marker = this.diagram.getProject().getMarker();
			Point point = this.diagram.convertPoint(new Point(e.getX(), e.getY()));
			Component component = this.diagram.getComponent(point);
			
			//send event to selected component
			if (component != null)
				component.getController().mousePressed(e);
			else
				marker.pressOn(null);
		}

		SelectionBox selector = this.diagram.getProject().getSelector();
		selector.mousePressed(e);
		
		this.diagram.setWaitForDrawing(false);
	}

	/**
	 * @see Controller#mouseReleased(MouseEvent)
	 */
	public synchronized void mouseReleased(MouseEvent e) {
		this.actualizeMouseLocation(e);
		this.diagram.setWaitForDrawing(true);
		
		Mover mover = this.diagram.getProject().getMover();
		mover.mouseReleased(e);
		SelectionBox selector = this.diagram.getProject().getSelector();
		selector.mouseReleased(e);
		Marker marker = this.diagram.getProject().getMarker();
		// The release goes to the component last pressed, not to the one under the cursor. This
		// lets a drag that ends elsewhere still finish.
		if (marker.getClickedComponent() != null)
			marker.getClickedComponent().getController().mouseReleased(e);
		
		this.diagram.setWaitForDrawing(false);
	}

	/**
	 * @see Controller#mouseMoved(MouseEvent)
	 */
	public synchronized void mouseMoved(MouseEvent e) {
		this.actualizeMouseLocation(e);
		this.diagram.setWaitForDrawing(true);
		
		Marker marker = this.diagram.getProject().getMarker();
		Mover mover   = this.diagram.getProject().getMover();
		
		//set mouse location in the current diagram
		Point point = this.diagram.convertPoint(new Point(e.getX(), e.getY()));
		
		Component component = this.diagram.getComponent(point);
		// A node in dock mode takes focus even while something is being moved.
		if (component instanceof Node && ((Node)component).isInDockMode()) {
			//a node in dock mode gets the focus
			marker.focus(component);
			this.diagram.getProject().getCursorControl().mouseMovedToComponent(component);
		} else {
			// focused component, or null; ignore if anything is being moved or an edge is being added
			Component c = Adder.getInstance().getComponentToAdd(false);
			if ( !(mover.getDummyComponents().isEmpty() && !(c instanceof Edge)) )
				component = null;
			marker.focus(component);
			this.diagram.getProject().getCursorControl().mouseMovedToComponent(component);
		}
		this.diagram.setWaitForDrawing(false);
	}

	/**
	 * @see Controller#mouseEntered(MouseEvent)
	 */
	public synchronized void mouseEntered(MouseEvent e) {
		this.actualizeMouseLocation(e);
	}

	/**
	 * @see Controller#mouseExited(MouseEvent)
	 */
	public synchronized void mouseExited(MouseEvent e) {
		// Focus is cleared on exit so that nothing stays highlighted outside the diagram.
		this.diagram.getProject().getMarker().focus(null);
		this.actualizeMouseLocation(e);
	}
}
