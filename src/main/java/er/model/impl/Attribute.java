package er.model.impl;

import er.model.Anchor;
import er.model.AttributeModel;
import er.model.DiagramModel;
import er.model.DomainModel;
import er.model.EdgeModel;
import er.model.NameReservedException;
import er.model.NodeModel;
import er.model.WrongTypeException;
import er.model.changeevents.AttributeChangeEvents;
import er.model.changeevents.ComponentChangeEvents;
import er.model.changeevents.DescribableNodeChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.model.changeevents.NodeChangeEvents;
import er.model.errors.AttributeError;
import er.util.PropertyUtilities;
import er.util.Util;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The default implementation of the attribute model.
 * It has a domain and optional attached
 * attribute edges.
 * Attribute can be complex.
 */
public class Attribute extends DescribableNode implements AttributeModel, Serializable {
	// attributeEdge is the connection the Attribute lies here in
	private AttributeEdge attributeEdge;
	// dockedAttributeEdges is the connections which connect the Attribute to child-Attributes
	private Collection<AttributeEdge> dockedAttributeEdges;
	// the domain of the Attribute
	private Domain domain;
    
	/**
	 * New attributes get the default name, a fresh default domain and their own edge, whose end 0
	 * already anchors this attribute. They start with no child edges.
	 */
	public Attribute() {
		super();
		// standard name
		name = PropertyUtilities.getMessage("name.attribute");
		
		// create default domain
		domain = new Domain();
		
		// create new default components attributeEdges
		attributeEdge = new AttributeEdge(this);
		dockedAttributeEdges = new ArrayList<AttributeEdge>();
	}
	
	public Attribute(Attribute copy) {
		super(copy);
		
		// The domain is copied so that the two attributes never share one domain.
		domain = copy.domain.copy();
		
		// The copied edge still points at the source attribute until it is re-pointed on the next
		// line.
		attributeEdge = copy.attributeEdge.copy();
		attributeEdge.setAttribute(this);
		
		// Child edges are not copied, so a copy of a complex attribute starts out non-complex.
		dockedAttributeEdges = new ArrayList<AttributeEdge>();
	}
	
	/**
	 *@see ModelElement#copy()
	 */
	public Attribute copy() {
		return new Attribute(this);
	}
	
	/**
	 * getter
	 * @return a copy of the domain
	 */
	public Domain getDomain() {
		// Callers get a copy, so editing it does not change this attribute. Use setDomain to apply
		// changes.
		return domain.copy();
	}
	/**
	 * nothing more than getter
	 */
	public AttributeEdge getAttributeEdge() {
		return attributeEdge;
	}
	/**
	 * getter
	 * @return a list of all connected attributeEdges
	 */
	public Collection<AttributeEdge> getDockedAttributeEdges() {
		return new ArrayList<AttributeEdge>(dockedAttributeEdges);
	}
	
	/**
	 * @see AttributeModel#setName(String)
	 * name is standard value if value is null
	 */
	public void setName(String value) throws NameReservedException {
		// A null name resets the name to the default and always fires an event, even when the name
		// already is the default. An equal non-null name fires nothing.
		if(value == null) {
			String old = name;
			
			name = PropertyUtilities.getMessage("name.attribute");
			notifyListener(DescribableNodeChangeEvents.SetNameEvent.CHANGEKEY, new Object[] { name, old });
		} else if(!value.equals(name)) {
			String old = name;
			
			name = value;
			notifyListener(DescribableNodeChangeEvents.SetNameEvent.CHANGEKEY, new Object[] { name, old });
		}
	}
	/**
	 * @see Node#setType(int)
	 */
	public void setType(int value) throws WrongTypeException {
		// The type must include at least one of bits 1, 2 (key), 8 (multivalued) or 0x10
		// (derived). For example, 4 is rejected and 6 is accepted. Other bits are kept as given.
		if((value & (1 | 2 | 8 | 0x10)) == 0) throw new WrongTypeException(value, getClass());
		
		if(type != value) {
			int old = type;
			
			type = value;
			notifyListener(NodeChangeEvents.SetTypeEvent.CHANGEKEY, new Object[] { new Integer(type), new Integer(old) });
		}
	}
	/**
	 * @see AttributeModel#setDomain(DomainModel)
	 */
	public void setDomain(DomainModel value) {
		// The value must be a Domain or the cast below fails. It is compared by identity, so an
		// equal but distinct domain still fires an event.
		Util.throwExceptionOnNull(value, "domain");
		
		if(domain != value) {
			DomainModel old = domain;
			
			domain = (Domain)value;
			notifyListener(AttributeChangeEvents.SetDomainEvent.CHANGEKEY, new Object[] { domain, old });
		}
	}
	/**
	 * @see AttributeModel#setAttributeEdge(AttributeEdge)
	 */
	public void setAttributeEdge(AttributeEdge value) {
		Util.throwExceptionOnNull(value, "attributeEdge");
		// This only stores the edge. It does not call value.setAttribute(this), so the caller
		// keeps both sides consistent.
		if(attributeEdge != value) {
			AttributeEdge old = attributeEdge;
			
			attributeEdge = value;
			updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0, attributeEdge, old));
		}
	}
	/**
	 * @see AttributeModel#setDockedAttributeEdges(Collection)
	 * creates a new ArrayList if value is null
	 */
	public void setDockedAttributeEdges(Collection<AttributeEdge> value) {
		// A null value is replaced by an empty list. A non-null collection is stored as given, not
		// copied.
		if(dockedAttributeEdges != value) {
			Collection<AttributeEdge> old = dockedAttributeEdges;
			
			if(value == null)
				dockedAttributeEdges = new ArrayList<AttributeEdge>();
			else 
				dockedAttributeEdges = value;
			
			updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0, dockedAttributeEdges, old));
		}
	}
	/**
	 * @see AttributeModel#getAttributes()
	 */
	public Collection<Attribute> getAttributes() {
		Collection<Attribute> attributes = new ArrayList<Attribute>();
		Iterator<AttributeEdge> iter = dockedAttributeEdges.iterator();
		while(iter.hasNext()) {
			Attribute attribute = iter.next().getAttribute();
			// Child edges without an attribute are skipped.
			if(attribute != null) attributes.add(attribute);
		}
		return attributes;
	}
	/**
	 * @see Attribute#isKey()
	 */
	public boolean isKey() {
		// the key flag is set in type
		return (type & 2) != 0;
	}
	/**
	 * @see AttributeModel#isPartialKey()
	 */
	public boolean isPartialKey() {
		// if attribute is key and entity is weak, it is a weak key 
		return (type & 2) != 0
			&& attributeEdge.getDockedNode() instanceof Entity
			 && ((Entity)attributeEdge.getDockedNode()).isWeak();
	}
	/**
	 * @see Attribute#isDerived()
	 */
	public boolean isDerived() {
		// the derived flag is set in type
		return (type & 0x10) != 0;
	}
	/**
	 * @see Attribute#isMultivalued()
	 */
	public boolean isMultivalued() {
		// the multivalued flag is set in type
		return (type & 8) != 0;
	}
	/**
	 * @see AttributeModel#isComplex()
	 */
	public boolean isComplex() {
		// True as soon as any child edge is docked, even one without an attribute.
		return getDockedAttributeEdges().size() > 0;
	}
	/**
	 * @see Node#isDockCompatible(EdgeModel,int)
	 */
	public boolean isDockCompatible(EdgeModel edge, int edgeEnd) {
		// The own edge fits only at end 0. Any other attribute edge fits only at end 1, and only
		// if its attribute is neither this one nor one of its ancestors. This keeps the child tree
		// free of cycles, which consistsOff relies on.
		Util.throwExceptionOnNull(edge, "edge");
		boolean r = false;
		if(edge instanceof AttributeEdge) {
			if(edge == attributeEdge) {
				r = (edgeEnd == 0);
			} else {
				r = (edgeEnd == 1) && !((AttributeEdge)edge).getAttribute().consistsOff(this);
			}
		}
		return r;
	}

	/**
	 * @see Node#dock(EdgeModel, int)
	 */
	public boolean dock(EdgeModel edge, int edgeEnd) {
		Util.throwExceptionOnNull(edge, "edge");
		if(!isDockCompatible(edge, edgeEnd)) return false;
		
		boolean r = false;
		// The own edge is already held in attributeEdge, so docking it stores nothing.
		if(edge == attributeEdge) {
			r = (edgeEnd == 0);
		} else {
			if(edgeEnd == 1) {
				//undock from other node, if already docked
				NodeModel n = edge.getNode(1);
				// The edge is first taken from the node it is docked to. If that node refuses,
				// docking fails.
				if(n == null || n.undock(edge))
					r = dockedAttributeEdges.add((AttributeEdge)edge);
				if(r) {
					// If the edge rejects the node anchor, the edge is taken back out of the list
					// and false is returned.
					if(!edge.setAnchor(new Anchor.NodeAnchor(this), 1)) {
						dockedAttributeEdges.remove(edge);
						r = false;
						new Exception("anchor not excepted").printStackTrace();
					}
				}
			}
		}
		if(r)
			notifyListener(NodeChangeEvents.DockEvent.CHANGEKEY, new Object[] { edge, new Integer(edgeEnd) });
		return r;
	}

	/**
	 * @see Node#undock(EdgeModel)
	 */
	public boolean undock(EdgeModel edge) {
		Util.throwExceptionOnNull(edge, "edge");
		// Returns true also when the edge is not docked here, so dock can carry on after undocking
		// from a node that never held it.
		boolean r = true;
		if(dockedAttributeEdges.contains(edge)) {
			// The edge is removed before its anchor is replaced. AttributeEdge.setAnchor with a
			// point anchor calls undock on this node again, and that nested call then finds
			// nothing and returns true.
			r = dockedAttributeEdges.remove(edge);
			if(r) {
				int edgeEnd = 1;
				Anchor anchor = edge.getAnchor(edgeEnd);
				if(anchor instanceof Anchor.NodeAnchor) {
					// End 1 becomes a free point anchor taken from the node anchor.
					edge.setAnchor(((Anchor.NodeAnchor)anchor).getPointAnchor(), edgeEnd);
				}

				notifyListener(NodeChangeEvents.UndockEvent.CHANGEKEY, new Object[] { edge, new Integer(1) });
			}
		}
		return r;
	}
	/**
	 * @see Attribute#consistsOff(Attribute)
	 */
	public boolean consistsOff(Attribute childAttribute) {
		// Depth-first search over the child tree. An attribute counts as consisting of itself.
		if(this == childAttribute)
			return true;
		Iterator<AttributeEdge> iter = getDockedAttributeEdges().iterator();
		while(iter.hasNext()) {
			Attribute attribute = iter.next().getAttribute();
			// Child edges without an attribute are skipped, as in getAttributes.
			if(attribute != null && attribute.consistsOff(childAttribute))
				return true;
		}
		return false;
	}
	/**
	 * @see Component#notifyListener(int,Object[])
	 */
	protected void notifyListener(int changeKey, Object[] details) {
		// Each change key maps to an attribute-specific event. An unknown key is logged, and mce
		// stays null when it is passed to the updater.
		ModelChangeEvent mce = null;
		if(changeKey == NodeChangeEvents.DockEvent.CHANGEKEY) {
			mce = AttributeChangeEvents.getInstance().createDockEvent(this, (EdgeModel)details[0], ((Integer)details[1]).intValue()); 
		} else if(changeKey == ComponentChangeEvents.SetBackgroundEvent.CHANGEKEY) {
			mce = AttributeChangeEvents.getInstance().createSetBackgroundEvent(this, (Color)details[0], (Color)details[1]); 
		} else if(changeKey == DescribableNodeChangeEvents.SetDescriptionEvent.CHANGEKEY) {
			mce = AttributeChangeEvents.getInstance().createSetDescriptionEvent(this, (String)details[0], (String)details[1]); 
		} else if(changeKey == ComponentChangeEvents.SetDiagramEvent.CHANGEKEY) {
			mce = AttributeChangeEvents.getInstance().createSetDiagramEvent(this, (DiagramModel)details[0], (DiagramModel)details[1]); 
		} else if(changeKey == AttributeChangeEvents.SetDomainEvent.CHANGEKEY) {
			mce = AttributeChangeEvents.getInstance().createSetDomainEvent(this, (DomainModel)details[0], (DomainModel)details[1]); 
		} else if(changeKey == ComponentChangeEvents.SetForegroundEvent.CHANGEKEY) {
			mce = AttributeChangeEvents.getInstance().createSetForegroundEvent(this, (Color)details[0], (Color)details[1]); 
		} else if(changeKey == DescribableNodeChangeEvents.SetNameEvent.CHANGEKEY) {
			mce = AttributeChangeEvents.getInstance().createSetNameEvent(this, (String)details[0], (String)details[1]); 
		} else if(changeKey == NodeChangeEvents.SetPositionEvent.CHANGEKEY) {
			mce = AttributeChangeEvents.getInstance().createSetPositionEvent(this, (Anchor.PointAnchor)details[0], (Anchor.PointAnchor)details[1]); 
		} else if(changeKey == NodeChangeEvents.SetTypeEvent.CHANGEKEY) {
			mce = AttributeChangeEvents.getInstance().createSetTypeEvent(this, (Integer)details[0], (Integer)details[1]); 
		} else if(changeKey == ComponentChangeEvents.SetValidEvent.CHANGEKEY) {
			mce = AttributeChangeEvents.getInstance().createSetValidEvent(this, (Boolean)details[0], (Boolean)details[1]); 
		} else if(changeKey == NodeChangeEvents.UndockEvent.CHANGEKEY) {
			mce = AttributeChangeEvents.getInstance().createUndockEvent(this, (EdgeModel)details[0], (Integer)details[1]); 
		} else {
			System.err.println("Event " + changeKey + " in " + this + " hasn't been handled.");
		}
		
		updater.notifyListener(mce);
	}
	
	/**
	 * @see AttributeModel#check()
	 */
	public Collection<AttributeError> check() {
		// The only check is that the own edge is docked to a parent node. The result is also
		// cached in lastErrors.
		ArrayList<AttributeError> errors = new ArrayList<AttributeError>();
		if(attributeEdge.getDockedNode() == null)
			errors.add(new AttributeError.NotDocked(this));
		
		lastErrors = errors;
		return errors;
	}
}
