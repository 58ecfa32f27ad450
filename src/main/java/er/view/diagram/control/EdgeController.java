/*
 * Lets the user drag an end of an edge onto a node with presses and releases, and passes clicks to
 * the marker. A press records which vertex of the edge was hit and puts each dock-compatible node
 * and the diagram into dock mode. The matching release docks that end on the focused node, or else
 * re-docks the edge automatically from the node at its other end, then leaves dock mode.
 * mouseReleased depends on the clicked point set in mousePressed and resets it.
 */
package er.view.diagram.control;

import er.control.Marker;
import er.model.Anchor;
import er.model.NodeModel;
import er.view.diagram.Component;
import er.view.diagram.Edge;
import er.view.diagram.Node;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;

/**
 * A general class for all controller classes for EdgeComponent objects.
 * @param <T> the intended EdgeComponent type
 */
public abstract class EdgeController<T extends Edge> extends Controller {
	
	/**
	 * the controlled EdgeComponent
	 */
	protected T component;

	/**
	 * Instantiates a EdgeController object for the specified EdgeComponent object.
	 * @param component the connected EdgeComponent
	 */
	protected EdgeController(T component) {
		this.component = component;
	}
	
	/**
	 * @see Controller#mouseReleased(MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			// process this event only if a valid vertex was clicked
			if (this.component.getClickedPoint() < 0)
				return;

			// Stays false only when the end was docked on a focused node; any other outcome falls
			// back to automatic docking.
			boolean autorejust = false;

			Marker marker = this.component.getDiagram().getProject().getMarker();
			Component component = marker.getFocusedComponent();

			if (component instanceof Node) {
				Point point = this.component.getDiagram().convertPoint(new Point(e.getX(), e.getY()));
				Anchor anchor;
				// The anchor of the end that is not dragged (index 1 when vertex 0 was hit,
				// otherwise 0) is the fixed reference point for docking.
				if (this.component.getClickedPoint() == 0) {
					anchor = this.component.getModel().getAnchor(1);
				} else
					anchor = this.component.getModel().getAnchor(0);

				Point other = this.component.getDiagram().getPoint(anchor);
				// dockOn reports whether docking worked; a failure triggers the automatic
				// re-docking below.
				autorejust = !this.component.dockOn((Node)component, point, other);
			} else {
				autorejust = true;
			}

			if (autorejust) {
				NodeModel nodeModel = null;
				if (this.component.getClickedPoint() == 0) {
					nodeModel = this.component.getModel().getNode(1);
				} else
					nodeModel = this.component.getModel().getNode(0);
				
				// An end with no node is skipped; otherwise only this edge's anchors are
				// recomputed, passing it instead of null.
				if (nodeModel != null) {
					Node node = (Node)this.component.getDiagram().getComponent(nodeModel); 
					node.actualizeEdgeDocking(this.component.getModel());
				}
			}

			// Reached after every left-button release on a valid vertex, so dock mode and the
			// clicked point never carry over to the next press.
			marker.clearNodesInDockMode();
			this.component.getDiagram().setInDockingMode(false);
			this.component.setClickedPoint(null);
		}
	}

	/**
	 * @see Controller#mouseClicked(MouseEvent)
	 * @see Marker#click(Component)
	 */
	public void mouseClicked(MouseEvent e) {
		Marker marker = this.component.getDiagram().getProject().getMarker();
		marker.click(this.component);
	}
	
	/**
	 * @see Controller#mousePressed(MouseEvent)
	 * @see Marker#setInDockMode(Component)
	 */
	public void mousePressed(MouseEvent e) {
		Marker marker = this.component.getDiagram().getProject().getMarker();

		// Dragging a vertex is offered only when fewer than two components are selected.
		if (marker.getSelectedComponents().size() < 2) {
			Point point = this.component.getDiagram().convertPoint(new Point(e.getX(), e.getY()));
			this.component.setClickedPoint(point);

			// A negative clicked point means no vertex is under the mouse, so no node enters dock
			// mode.
			if (this.component.getClickedPoint() >= 0) {
				Iterator<Node> nodes = this.component.getDiagram().getAllNodes().iterator();
				while (nodes.hasNext()) {
					Node node = nodes.next();
					if (node.getModel().isDockCompatible(this.component.getModel(), this.component.getClickedPoint()))
						marker.setInDockMode(node);
				}
				this.component.getDiagram().setInDockingMode(true);
			}
		}
		// The marker is told of the press in every case.
		marker.pressOn(this.component);
	}

}
