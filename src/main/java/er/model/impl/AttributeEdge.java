/*
 * Models a connector whose end 0 is bound to one Attribute through a node anchor and whose end 1
 * docks to an Entity, Relationship or Attribute. setAttribute keeps the attribute field and
 * anchors[0] pointing at the same node. setAnchor decides per end which anchors it accepts, and
 * moving end 1 to a point anchor first undocks the edge from its node. Attribute changes go
 * straight to the inherited updater, while other changes are turned into events by notifyListener.
 */
package er.model.impl;

import er.model.Anchor;
import er.model.AttributeEdgeModel;
import er.model.DiagramModel;
import er.model.NodeModel;
import er.model.changeevents.AttributeEdgeChangeEvents;
import er.model.changeevents.ComponentChangeEvents;
import er.model.changeevents.EdgeChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.model.errors.ModelError;
import er.util.Util;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The default implementation of the attribute edge model.
 * An attribute edge connects an attribute to any other 
 * attribute or an entity or a relationship.
 */
public class AttributeEdge extends Edge implements AttributeEdgeModel, Serializable {
	// the attribute which is docked to this edge
	private Attribute attribute;
	
	public AttributeEdge() {
		// Starting with no attribute lets setAnchor on end 0 accept the first Attribute node
		// anchor it is given.
		attribute = null;
	}
	
	public AttributeEdge(Attribute attribute) {
		this();
		// The attribute goes through setAttribute so that anchors[0] is set up too; a null
		// attribute is refused by its null check.
		setAttribute(attribute);
	}
	
	public AttributeEdge(AttributeEdge copy) {
		super(copy);
		// The copy points at the same Attribute object as the source; Attribute's copy constructor
		// then calls setAttribute with the new Attribute to rebind it.
		setAttribute(copy.attribute);
	}
	
	/**
	 * @see ModelElement#copy()
	 */
	public AttributeEdge copy() {
		return new AttributeEdge(this);
	}
	
	/**
	 * @see AttributeEdgeModel#getAttribute()
	 */
	public Attribute getAttribute() {
		return attribute;
	}

	/**
	 * @see AttributeEdgeModel#setAttribute(Attribute)
	 */
	public void setAttribute(Attribute value) {
		Util.throwExceptionOnNull(value, "attribute");
		if(attribute != value) {
			Attribute old = attribute;
			
			// An existing node anchor is retargeted in place; any other anchor on end 0, such as a
			// point anchor, is replaced by a new node anchor.
			if(anchors[0] instanceof Anchor.NodeAnchor)
				((Anchor.NodeAnchor)anchors[0]).setNode(value);
			else
				anchors[0] = new Anchor.NodeAnchor(value);
			
			attribute = value;
			// This event goes directly to the updater because notifyListener has no case for an
			// attribute change.
			updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0, attribute, old));
		}
	}
	/**
	 * @see AttributeEdge#setAnchor(Anchor,int)
	 */
	public boolean setAnchor(Anchor anchor, int edgeEnd) {
		Util.throwExceptionOnNull(anchor, "anchor");
		boolean r = false;
		switch (edgeEnd) {
		case 0:
			if(anchor instanceof Anchor.NodeAnchor) {
				NodeModel n = ((Anchor.NodeAnchor)anchor).getNode();
				// End 0 accepts only this edge's own Attribute, or any Attribute while none is
				// set; in that case the field is assigned without firing a SetValueEvent.
				if(n instanceof Attribute && (n == attribute || attribute == null)) {
					attribute = (Attribute)n;
					r = true;
				}
			} else if(anchor instanceof Anchor.PointAnchor) {
				// a point anchor is set, but not reported as accepted
				super.setAnchor(anchor, edgeEnd);
				r = false;
			} else r = false;
			
			if(r)
				super.setAnchor(anchor, edgeEnd);
			return r;
		case 1:
			if(anchor instanceof Anchor.NodeAnchor) {
				NodeModel n = ((Anchor.NodeAnchor)anchor).getNode();
				// Node anchors on any other node type are rejected, and the current anchor stays
				// unchanged.
				if(n instanceof Entity || n instanceof Relationship || n instanceof Attribute) {
					r = true;
				} else r = false;
			} else if(anchor instanceof Anchor.PointAnchor) {
				// Attribute.undock calls back into this method with a point anchor. At that point
				// the edge is already gone from its list, so the inner undock returns at once, and
				// both calls then store their point anchors.
				if(anchors[1] instanceof Anchor.NodeAnchor) {
					NodeModel n = ((Anchor.NodeAnchor)anchors[1]).getNode();
					n.undock(this);
				}
				r = true;
			} else r = false;
			
			if(r)
				super.setAnchor(anchor, edgeEnd);
			return r;
		}
		// Only ends 0 and 1 exist.
		throw new ArrayIndexOutOfBoundsException("wrong edge end: " +
				edgeEnd);
	}
	/**
	 * @see AttributeEdge#getDockedNode()
	 */
	public Node getDockedNode() {
		// Attribute.check reports the attribute as not docked when this returns null.
		return getNode(1);
	}
	/**
	 * @see Component#notifyListener(int,Object[])
	 */
	protected void notifyListener(int changeKey, Object[] details) {
		ModelChangeEvent mce = null;
		// Unhandled keys only print a message, and mce, still null, is passed to the updater
		// anyway.
		if(changeKey == EdgeChangeEvents.SetAnchorEvent.CHANGEKEY) {
			mce = AttributeEdgeChangeEvents.getInstance().createSetAnchorEvent(this, (Anchor)details[0], (Anchor)details[1], (Integer)details[2]); 
		} else if(changeKey == ComponentChangeEvents.SetBackgroundEvent.CHANGEKEY) {
			mce = AttributeEdgeChangeEvents.getInstance().createSetBackgroundEvent(this, (Color)details[0], (Color)details[1]); 
		} else if(changeKey == ComponentChangeEvents.SetDiagramEvent.CHANGEKEY) {
			mce = AttributeEdgeChangeEvents.getInstance().createSetDiagramEvent(this, (DiagramModel)details[0], (DiagramModel)details[1]); 
		} else if(changeKey == ComponentChangeEvents.SetForegroundEvent.CHANGEKEY) {
			mce = AttributeEdgeChangeEvents.getInstance().createSetForegroundEvent(this, (Color)details[0], (Color)details[1]); 
		} else if(changeKey == ComponentChangeEvents.SetValidEvent.CHANGEKEY) {
			mce = AttributeEdgeChangeEvents.getInstance().createSetValidEvent(this, (Boolean)details[0], (Boolean)details[1]); 
		} else {
			System.err.println("Event " + changeKey + " in " + this + " hasn't been handled.");
		}
		
		updater.notifyListener(mce);
	}
	/*
	 * @see ModelElement#check()
	 */
	public Collection<? extends ModelError> check() {
		// No error conditions are checked, so every call returns a new empty list.
		return new ArrayList<ModelError>();
	}
}
