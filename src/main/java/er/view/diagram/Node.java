package er.view.diagram;

import er.model.Anchor;
import er.model.EdgeModel;
import er.model.NodeModel;
import er.model.RelationshipEdgeModel;
import er.util.PropertyUtilities;
import er.util.Util;
import er.view.diagram.control.NodeController;
import er.view.diagram.rendering.NodeRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;


/**
 * The diagram component for a NodeModel object.
 */
public abstract class Node extends Component {
	
	/**
	 * application mode: is the node in dock mode?
	 */
	protected boolean inDockMode;
	
	/**
	 * Instantiates this Node object on the basis of the specified NodeModel object.
	 * @param model the specified NodeModel
	 */
	public Node(NodeModel model) {
		// A new node always starts outside dock mode.
		super(model);
		inDockMode = false;
	}

	/**
	 * Instaniates a copy of the specified Node object.
	 * @param copy the specified Node object
	 */
	public Node(Node copy) {
		super(copy);
		// A copy keeps the dock mode of the node it was copied from.
		inDockMode = copy.inDockMode;
	}
	
	/**
	 * Creates and returns a copy of this Node object.
	 * @see Component#copy()
	 */
	public abstract Node copy();
	
	/**
	 * @see Component#getModel()
	 */
	public abstract NodeModel getModel();
	
	/**
	 * @see Component#getRenderer()
	 */
	public abstract NodeRenderer getRenderer();
	
	/**
	 * Returns the NodeController object for this Node object.
	 * @return the NodeController object for this Node object
	 */
	public abstract NodeController getController();
	
	/**
	 * @see Component#toDummy(HashMap)
	 */
	public void toDummy(HashMap<Component,Component> dummyComponents) {
		// The dummy records this node as its origin and is stored under this node as key, so the
		// original can be found from the dummy and the dummy from the original.
		Component dummy = this.copy();
		dummy.setOrigin(this);
		dummyComponents.put(this, dummy);
	}
	
	/**
	 * Moves this node by the specified offset and actualizes the docking of its edges.
	 */
	public synchronized void move(int dx, int dy) {
		// The model stores positions unscaled, while dx and dy are screen pixels. For example, x =
		// 100 at scale 2 is 200 on screen; dx = 10 gives 210, stored as 105.
		Anchor.PointAnchor position = getModel().getPosition();
		double scale = diagram.getModel().getScaleSize();
		position.x = (position.x * scale + dx) / scale;
		position.y = (position.y * scale + dy) / scale;
		getModel().setPosition(position);
		// Passing null redocks every edge of this node, not just one.
		actualizeEdgeDocking(null);
	}
	
	/**
	 * Takes screen coordinates and divides them by the scale. Unlike move, it does not redock any
	 * edges.
	 */
	public synchronized void moveTo(int x, int y) {
		double scale = diagram.getModel().getScaleSize();
		getModel().setPosition(new Anchor.PointAnchor(x / scale, y / scale));
	}
	
	/**
	 * Actualizes the dockings of all edges of this node or, if exists, of the specified edge.
	 * @param edge the specified edge (or null if all edges should be actualized)
	 */
	public synchronized void actualizeEdgeDocking(EdgeModel edge) {
		// Dummy copies never change edge anchors. Docking only runs when the config value parses
		// as true, so an unset setting turns it off.
		if (dummy) return;
		if (!Boolean.parseBoolean(PropertyUtilities.getConfig("setting.autoEdgeDocking")))
			return;
		// This must be read before the loop, because edge is reused as the loop variable.
		boolean onlyOne = (edge != null);
		Rectangle bounds = getRenderer().getBounds();
		Point2D point = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
		Point p;
		Anchor.NodeAnchor newAnchor;
		NodeModel node;

		Iterator<? extends EdgeModel> iter;
		HashMap<String,ArrayList<RelationshipEdgeModel>> rCounter = new HashMap<String,ArrayList<RelationshipEdgeModel>>();
		if (onlyOne) {
			ArrayList<EdgeModel> list = new ArrayList<EdgeModel>();
			list.add(edge);
			iter = list.iterator();
		} else {
			iter = this.getAllEdges().iterator();
		}
		while (iter.hasNext()) {
			edge = iter.next();
			// Which end of the edge this node sits on decides whether anchor 0 or anchor 1 belongs
			// to this node.
			if (edge.getNode(0) == getModel()) {
				node = edge.getNode(1);
				// If the other end is empty, or docking is off for this pair of node types, only
				// this node's end is moved. It is aimed at the other end's current anchor point.
				if (node == null || !Boolean.parseBoolean(PropertyUtilities.getConfig("setting.autoEdgeDocking."+this.getType()+"-"+((Node)diagram.getComponent(node)).getType()))) {
					p = getDiagram().getPoint(edge.getAnchor(1));
					newAnchor = getRenderer().getNodeAnchor(point, p);
					edge.setAnchor(newAnchor, 0);
					continue;
				} 
				// relationship edges between the same two nodes are spread out afterwards
				if (!onlyOne && edge instanceof RelationshipEdgeModel) {
					// Edges whose string form of both nodes matches share one list. This grouping
					// only happens when all edges are redocked; a single edge is docked centre to
					// centre.
					String key = "" + this + node;
					ArrayList<RelationshipEdgeModel> list = rCounter.get(key);
					if (list == null) {
						list = new ArrayList<RelationshipEdgeModel>();
						rCounter.put(key, list);
					}
					list.add((RelationshipEdgeModel)edge);
					continue;
				}
				// Both ends are aimed along the line between the two node centres.
				bounds = getDiagram().getComponent(node).getRenderer().getBounds();
				p = new Point((int)Math.round(bounds.getCenterX()), (int)Math.round(bounds.getCenterY()));
				newAnchor = getRenderer().getNodeAnchor(point, p);
				edge.setAnchor(newAnchor, 0);
				newAnchor = ((Node)diagram.getComponent(node)).getRenderer().getNodeAnchor(p, point);
				edge.setAnchor(newAnchor, 1);
			} else {
				node = edge.getNode(0);
				if (node == null || !Boolean.parseBoolean(PropertyUtilities.getConfig("setting.autoEdgeDocking."+this.getType()+"-"+((Node)diagram.getComponent(node)).getType()))) {
					p = getDiagram().getPoint(edge.getAnchor(0));
					newAnchor = getRenderer().getNodeAnchor(point, p);
					edge.setAnchor(newAnchor, 1);
					continue;
				} 
				if (!onlyOne && edge instanceof RelationshipEdgeModel) {
					String key = "" + this + node;
					ArrayList<RelationshipEdgeModel> list = rCounter.get(key);
					if (list == null) {
						list = new ArrayList<RelationshipEdgeModel>();
						rCounter.put(key, list);
					}
					list.add((RelationshipEdgeModel)edge);
					continue;
				}
				bounds = getDiagram().getComponent(node).getRenderer().getBounds();
				p = new Point((int)Math.round(bounds.getCenterX()), (int)Math.round(bounds.getCenterY()));
				newAnchor = getRenderer().getNodeAnchor(point, p);
				edge.setAnchor(newAnchor, 1);
				newAnchor = ((Node)diagram.getComponent(node)).getRenderer().getNodeAnchor(p, point);
				edge.setAnchor(newAnchor, 0);
			}
		}
		// A single-edge call never fills rCounter, so nothing remains to do.
		if (onlyOne) return;

		
		for (ArrayList<RelationshipEdgeModel> list : rCounter.values()) {
			NodeModel otherNodeModel = null;
			// A list is only created just before its first add, so it is never empty.
			edge = list.get(0);
			if (edge.getNode(0) == getModel()) {
				otherNodeModel = edge.getNode(1);
			} else {
				otherNodeModel = edge.getNode(0);
			}
			Node otherNode = (Node)diagram.getComponent(otherNodeModel);

			bounds = getDiagram().getComponent(otherNodeModel).getRenderer().getBounds();
			Point2D otherCenter = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
			Shape thisShape = getRenderer().getShape();
			Shape otherShape = otherNode.getRenderer().getShape();
			// Both shapes are rotated by a transform built from the two centres. Points found on
			// them are mapped back with the inverse. If the transform cannot be inverted, the
			// group keeps its old anchors.
			AffineTransform at = Util.getRotateTransform(otherCenter, point);
			AffineTransform iat = null;
			try {
				iat = at.createInverse();
			} catch (NoninvertibleTransformException ex) { }
			if (iat == null) continue;
			thisShape = at.createTransformedShape(thisShape);
			otherShape = at.createTransformedShape(otherShape);
			
			// distribute the edges evenly over the height of both rotated shapes
			double thisDistance = thisShape.getBounds().getHeight();
			// n edges split the height into n+1 gaps, so no edge lands on the top or bottom bound.
			// For example, height 60 with 2 edges gives a gap of 20, placing edges at minY+20 and
			// minY+40.
			double thisDiff = thisDistance / (list.size() + 1);
			double thisStart = thisShape.getBounds().getMinY();
			double otherDistance = otherShape.getBounds().getHeight();
			double otherDiff = otherDistance / (list.size() + 1);
			double otherStart = otherShape.getBounds().getMinY();
			Point2D thisCP, otherCP;

			for (int i=0; i<list.size(); i++) {
				edge = list.get(i);

				thisStart += thisDiff;
				thisCP = Util.getFirstIntersectionPoint(thisShape, new Point2D.Double(0,thisStart), 8);
				// An edge with no intersection keeps its previous anchors.
				if (thisCP == null) continue;
				iat.transform(thisCP, thisCP);

				otherStart += otherDiff;
				otherCP = Util.getFirstIntersectionPoint(otherShape, new Point2D.Double(0,otherStart), 2);
				if (otherCP == null) continue;
				iat.transform(otherCP, otherCP);

				Anchor.NodeAnchor newThisAnchor = getRenderer().getNodeAnchor(thisCP, otherCP);
				if (newThisAnchor == null) continue;
				Anchor.NodeAnchor newOtherAnchor = otherNode.getRenderer().getNodeAnchor(otherCP, thisCP);
				if (newOtherAnchor == null) continue;

				// Anchor indices follow which end of the edge this node is on.
				if (edge.getNode(0) == getModel()) {
					edge.setAnchor(newThisAnchor, 0);
					edge.setAnchor(newOtherAnchor, 1);
				} else {
					edge.setAnchor(newThisAnchor, 1);
					edge.setAnchor(newOtherAnchor, 0);
				}
			}
		}
	}

	/**
	 * These are the edges that are redocked when actualizeEdgeDocking is called with null.
	 */
	public abstract Collection<? extends EdgeModel> getAllEdges();

	/**
	 * Checks if this Node object is in dock mode.
	 * @return true, if this node is in dock mode; false otherwise
	 */
	public boolean isInDockMode() {
		return this.inDockMode;
	}
	
	/**
	 * Sets the dockmode attribute for this Node object.
	 * @param inDockMode true for setting the dock mode; false otherwise
	 */
	public void setInDockMode(boolean inDockMode) {
		this.inDockMode = inDockMode;
	}
	
	/**
	 * The type string forms part of the per-pair docking config key.
	 */
	protected abstract String getType();
	
}
