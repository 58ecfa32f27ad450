package er.control;

import er.Project;
import er.model.Anchor;
import er.model.AttributeModel;
import er.model.DescribableNodeModel;
import er.model.EdgeModel;
import er.model.EntityModel;
import er.model.GeneralizationSpotModel;
import er.model.NameReservedException;
import er.model.RelationshipModel;
import er.view.DrawingField;
import er.view.Elements;
import er.view.diagram.Attribute;
import er.view.diagram.Component;
import er.view.diagram.Diagram;
import er.view.diagram.Edge;
import er.view.diagram.Entity;
import er.view.diagram.GeneralizationSpot;
import er.view.diagram.Node;
import er.view.diagram.Relationship;
import er.view.diagram.RelationshipEdge;
import er.view.diagram.SpecializationEdge;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Adds new elements to the diagram of the current project. A node follows the pointer as a
 * preview until a left click places it. An edge is drawn from a first to a second click on nodes
 * in dock mode. A right click cancels. The adder listens to the diagram of the current project
 * and moves to the new one, cancelling any pending add, whenever getInstance sees another project.
 */
public class Adder extends MouseInputAdapter{
	private static Adder instance = new Adder();
	
	private Project project;
	private Diagram diagram;
	/**
	 * The preview of the element being added, or null when nothing is being added. It is not part
	 * of the diagram until it is placed.
	 */
	private Component componentToAdd;
	/**
	 * The node the own edge of an attribute or generalization spot being added docks on, or null.
	 * It is the clicked node when adding starts, and then the last suitable node under the
	 * pointer.
	 */
	private Node targetNode;
	/**
	 * For edges: the node and diagram point of the first click, both null before it.
	 */
	private Node startNode;
	private Point startPoint;
	private boolean onDiagram;
	
	private Adder(){}
	
	public static Adder getInstance(){
		instance.bind();
		return instance;
	}
	
	/**
	 * Moves the listeners to the diagram of the current project if it changed. The fields are set
	 * before the old diagram is cleaned up, because the repaint this causes asks for the instance
	 * again.
	 */
	private void bind(){
		Project current = DrawingField.getInstance().getCurrentProject();
		if(current != project){
			Project oldProject = project;
			Diagram oldDiagram = diagram;
			Component old = componentToAdd;
			componentToAdd = null;
			targetNode = null;
			startNode = null;
			startPoint = null;
			onDiagram = false;
			project = current;
			diagram = (current != null) ? current.getDiagram() : null;
			if(oldDiagram != null){
				oldDiagram.removeMouseListener(this);
				oldDiagram.removeMouseMotionListener(this);
				if(old instanceof Edge){
					oldProject.getMarker().clearNodesInDockMode();
					oldDiagram.setInDockingMode(false);
				}
			}
			if(diagram != null){
				diagram.addMouseListener(this);
				diagram.addMouseMotionListener(this);
			}
			if(old != null){
				Elements.getInstance().selectElement(null);
			}
		}
	}
	
	public void addEntity(){
		if(diagram == null){ return; }
		reset();
		EntityModel model = project.getModel().newEntity();
		setUniqueName(model);
		start(new Entity(model));
	}
	
	public void addRelationship(){
		if(diagram == null){ return; }
		reset();
		RelationshipModel model = project.getModel().newRelationship();
		setUniqueName(model);
		start(new Relationship(model));
	}
	
	public void addAttribute(){
		if(diagram == null){ return; }
		reset();
		AttributeModel model = project.getModel().newAttribute();
		start(new Attribute(model));
	}
	
	public void addGeneralizationSpot(){
		if(diagram == null){ return; }
		reset();
		GeneralizationSpotModel model = project.getModel().newGeneralizationSpot();
		start(new GeneralizationSpot(model));
	}
	
	public void addRelationshipEdge(){
		if(diagram == null){ return; }
		reset();
		start(new RelationshipEdge(project.getModel().newRelationshipEdge()));
	}
	
	public void addSpecializationEdge(){
		if(diagram == null){ return; }
		reset();
		start(new SpecializationEdge(project.getModel().newSpecializationEdge()));
	}
	
	/**
	 * Stops adding, removes the preview and clears the selected tool of the palette.
	 */
	public void cancel(){
		reset();
		if(diagram != null){
			diagram.redraw();
		}
		Elements.getInstance().selectElement(null);
	}
	
	public boolean isActive(){
		return componentToAdd != null;
	}
	
	/**
	 * Returns the preview to paint. An edge has none before its first end is fixed.
	 *
	 * @param evenIfOffDiagram false gives null while the pointer is not over the diagram
	 */
	public Component getComponentToAdd(boolean evenIfOffDiagram){
		Component component = componentToAdd;
		if(component instanceof Edge && startNode == null){ return null; }
		if(!evenIfOffDiagram && !onDiagram){ return null; }
		return component;
	}
	
	@Override
	public void mouseEntered(MouseEvent e){
		onDiagram = true;
	}
	
	@Override
	public void mouseExited(MouseEvent e){
		onDiagram = false;
		if(componentToAdd != null){
			diagram.redraw();
		}
	}
	
	@Override
	public void mouseDragged(MouseEvent e){
		mouseMoved(e);
	}
	
	@Override
	public void mouseMoved(MouseEvent e){
		onDiagram = true;
		if(componentToAdd == null){ return; }
		Point point = diagram.convertPoint(new Point(e.getX(), e.getY()));
		if(componentToAdd instanceof Node){
			componentToAdd.moveTo(point.x, point.y);
			componentToAdd.modelChanged(null);
			EdgeModel edge = getOwnEdge();
			if(edge != null){
				Component c = diagram.getComponent(point);
				if(c instanceof Node && ((Node)c).getModel().isDockCompatible(edge, 1)){
					targetNode = (Node)c;
				}
				if(targetNode != null){
					aimOwnEdge(edge);
				}
			}
		}else if(startNode != null){
			componentToAdd.moveTo(point.x, point.y);
			Anchor.NodeAnchor anchor = startNode.getRenderer().getNodeAnchor(startPoint, point);
			if(anchor != null){
				((Edge)componentToAdd).getModel().setAnchor(anchor, 0);
			}
			componentToAdd.modelChanged(null);
		}
		diagram.redraw();
	}
	
	/**
	 * The diagram's own controller has handled the click before, as it listens first.
	 */
	@Override
	public void mouseClicked(MouseEvent e){
		if(componentToAdd == null){ return; }
		if(e.getButton() == MouseEvent.BUTTON3){
			cancel();
		}else if(e.getButton() == MouseEvent.BUTTON1){
			Point point = diagram.convertPoint(new Point(e.getX(), e.getY()));
			if(componentToAdd instanceof Node){
				placeNode(point);
			}else{
				placeEdgeEnd(point);
			}
		}
	}
	
	private void start(Component component){
		componentToAdd = component;
		component.setDiagram(diagram);
		if(component instanceof Node){
			// The preview starts where the pointer was last seen, e.g. where the menu was opened.
			Point point = diagram.getController().getMouseLocation();
			component.moveTo(point.x, point.y);
			component.modelChanged(null);
			EdgeModel edge = getOwnEdge();
			Component clicked = project.getMarker().getClickedComponent();
			if(edge != null && clicked instanceof Node && ((Node)clicked).getModel().isDockCompatible(edge, 1)){
				targetNode = (Node)clicked;
				aimOwnEdge(edge);
			}
			diagram.redraw();
		}else{
			setInDockMode(0);
		}
	}
	
	/**
	 * Adds the previewed node at point, docks its own edge on the target node and selects it.
	 */
	private void placeNode(Point point){
		Node node = (Node)componentToAdd;
		EdgeModel edge = getOwnEdge();
		Node target = targetNode;
		node.moveTo(point.x, point.y);
		diagram.setWaitForDrawing(true);
		project.getModel().addComponent(node.getModel());
		Node added = (Node)diagram.getComponent(node.getModel());
		if(edge != null){
			if(target != null){
				target.getModel().dock(edge, 1);
				target.actualizeEdgeDocking(edge);
			}else{
				// An undocked edge ends one unit above the new node.
				Anchor.PointAnchor end = node.getModel().getPosition();
				end.y -= 1;
				edge.setAnchor(end, 1);
				added.actualizeEdgeDocking(edge);
			}
		}
		reset();
		// Selected as a press selects, so the Properties panel shows it; no release follows to
		// drop the dummies the press makes for dragging.
		project.getMarker().pressOn(added);
		project.getMover().clearDummyComponents();
		diagram.setWaitForDrawing(false);
		Elements.getInstance().selectElement(null);
	}
	
	/**
	 * The first click on a node in dock mode fixes end 0, the second adds the edge between the
	 * two nodes. Clicks elsewhere are ignored.
	 */
	private void placeEdgeEnd(Point point){
		Component c = diagram.getComponent(point);
		if(!(c instanceof Node) || !((Node)c).isInDockMode()){ return; }
		Node node = (Node)c;
		Edge edge = (Edge)componentToAdd;
		EdgeModel model = edge.getModel();
		if(startNode == null){
			startNode = node;
			startPoint = point;
			model.setAnchor(new Anchor.NodeAnchor(node.getModel()), 0);
			// End 1 follows the pointer from now on.
			edge.setClickedPoint(1);
			edge.moveTo(point.x, point.y);
			edge.modelChanged(null);
			project.getMarker().clearNodesInDockMode();
			setInDockMode(1);
		}else{
			Node start = startNode;
			Point from = startPoint;
			diagram.setWaitForDrawing(true);
			project.getModel().addEdge(model);
			dockOn(start, model, 0, from, point);
			dockOn(node, model, 1, point, from);
			// Like Edge.dockOn: parallel relationship edges are spread over the node.
			if(edge instanceof RelationshipEdge){
				node.actualizeEdgeDocking(null);
			}else{
				node.actualizeEdgeDocking(model);
			}
			reset();
			project.getMarker().pressOn(diagram.getComponent(model));
			project.getMover().clearDummyComponents();
			diagram.setWaitForDrawing(false);
			Elements.getInstance().selectElement(null);
		}
	}
	
	private void dockOn(Node node, EdgeModel edge, int edgeEnd, Point point, Point other){
		node.getModel().dock(edge, edgeEnd);
		Anchor.NodeAnchor anchor = node.getRenderer().getNodeAnchor(point, other);
		if(anchor != null){
			edge.setAnchor(anchor, edgeEnd);
		}
	}
	
	/**
	 * Puts every node the edge being added can dock on with edgeEnd into dock mode.
	 */
	private void setInDockMode(int edgeEnd){
		Marker marker = project.getMarker();
		EdgeModel edge = ((Edge)componentToAdd).getModel();
		for(Node node : diagram.getAllNodes()){
			if(node.getModel().isDockCompatible(edge, edgeEnd)){
				marker.setInDockMode(node);
			}
		}
		diagram.setInDockingMode(true);
	}
	
	/**
	 * The edge an attribute or generalization spot brings with it, or null for other nodes.
	 */
	private EdgeModel getOwnEdge(){
		if(componentToAdd instanceof Attribute){
			return ((Attribute)componentToAdd).getModel().getAttributeEdge();
		}else if(componentToAdd instanceof GeneralizationSpot){
			return ((GeneralizationSpot)componentToAdd).getModel().getGeneralizationEdge();
		}
		return null;
	}
	
	/**
	 * Sets both ends of the own edge of the preview onto the outlines, facing each other. The
	 * target node is only referred to by the anchor; it is docked when the node is placed.
	 */
	private void aimOwnEdge(EdgeModel edge){
		Node node = (Node)componentToAdd;
		Rectangle bounds = node.getRenderer().getBounds();
		Point center = new Point((int)Math.round(bounds.getCenterX()), (int)Math.round(bounds.getCenterY()));
		bounds = targetNode.getRenderer().getBounds();
		Point targetCenter = new Point((int)Math.round(bounds.getCenterX()), (int)Math.round(bounds.getCenterY()));
		Anchor.NodeAnchor anchor = targetNode.getRenderer().getNodeAnchor(targetCenter, center);
		edge.setAnchor(anchor != null ? anchor : new Anchor.NodeAnchor(targetNode.getModel()), 1);
		anchor = node.getRenderer().getNodeAnchor(center, targetCenter);
		if(anchor != null){
			edge.setAnchor(anchor, 0);
		}
	}
	
	private void setUniqueName(DescribableNodeModel model){
		try {
			model.setName(project.getModel().getNextName(model.getName()));
		} catch (NameReservedException ex) {
		}
	}
	
	/**
	 * Forgets the element being added and ends the dock mode of an edge. The preview is dropped
	 * first, so the repaint this causes no longer shows it.
	 */
	private void reset(){
		Component old = componentToAdd;
		componentToAdd = null;
		targetNode = null;
		startNode = null;
		startPoint = null;
		if(old instanceof Edge){
			project.getMarker().clearNodesInDockMode();
			diagram.setInDockingMode(false);
		}
	}
}
