package er.model.impl;

import er.model.Anchor;
import er.model.DiagramModel;
import er.model.EdgeModel;
import er.model.NameReservedException;
import er.model.NodeModel;
import er.model.RelationshipModel;
import er.model.WrongTypeException;
import er.model.changeevents.ComponentChangeEvents;
import er.model.changeevents.DescribableNodeChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.model.changeevents.NodeChangeEvents;
import er.model.changeevents.RelationshipChangeEvents;
import er.model.errors.RelationshipError;
import er.util.PropertyUtilities;
import er.util.Util;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A node of the diagram that joins entities through RelationshipEdges and carries attributes
 * through AttributeEdges. It keeps both edge lists private and hands out only copies, so docking
 * and undocking are the only ways to change which edges it holds.
 */
public class Relationship extends DescribableNode
    implements RelationshipModel, Serializable {
    private Collection<AttributeEdge> attributeEdges;
    private Collection<RelationshipEdge> relationshipEdges;

    public Relationship() {
        name = PropertyUtilities.getMessage("name.relationship");
        attributeEdges = new ArrayList<AttributeEdge>();
        relationshipEdges = new ArrayList<RelationshipEdge>();
    }

    /**
     * The copy takes the node state from super but starts with empty edge lists. The edges still
     * point at the source relationship and must be docked again to join the copy.
     */
    public Relationship(Relationship copy) {
        super(copy);
        attributeEdges = new ArrayList<AttributeEdge>();
        relationshipEdges = new ArrayList<RelationshipEdge>();
    }

    /**
     * Creates a copy of the Relationship without its edges
     * @return the copy of this Relationship
     */
    public Relationship copy() {
        return new Relationship(this);
    }

    /**
     * Gets the attribute edges of this Relationship.
     * If this Relationship has no attribute edges the returned <code>Collection</code>
     * will be empty.
     * @return a copy of the <code>Collection</code> of attribute edges of this Relationship
     */
    public Collection<AttributeEdge> getAttributeEdges() {
        // A new list on every call. Adding to or removing from it leaves this Relationship
        // unchanged.
        return new ArrayList<AttributeEdge>(attributeEdges);
    }

    public Collection<RelationshipEdge> getRelationshipEdges() {
        return new ArrayList<RelationshipEdge>(relationshipEdges);
    }

    /**
     * Sets the name of the this <code>Relationship</code>.
     * If the name given is <code>null</code> the default relationship name
     * is used instead.
     * After changing the name a <code>ModelChangeEvent</code> will be sent.
     * @param name the new name for this <code>Relationship</code>
     */
    public void setName(String name) throws NameReservedException {
        // A null name always resets to the default and always sends an event, even when the
        // default name is already set. A non-null name sends one only when it differs.
        if (name == null) {
            String old = this.name;
            this.name = PropertyUtilities.getMessage("name.relationship");
            notifyListener(DescribableNodeChangeEvents.SetNameEvent.CHANGEKEY, new Object[] { this.name, old });
        } else if (!name.equals(this.name)) {
            String old = this.name;
            this.name = name;
            notifyListener(DescribableNodeChangeEvents.SetNameEvent.CHANGEKEY, new Object[] { this.name, old });
        }
    }

    /**
     * Sets the <code>Diagram</code> this <code>Relationship</code> belongs to.
     * @param diagram the new <code>Diagram</code> this <code>Relationship
     *</code> belongs to
     */
    @Override
    public void setDiagram(DiagramModel diagram) {
        super.setDiagram(diagram);
    }

    /**
     * Sets the relationship type. The type must contain at least one of the
     * flags 1 and 2, otherwise a <code>WrongTypeException</code> will be
     * thrown.
     * After changing the type a <code>ModelChangeEvent</code> will be sent.
     * @param type the new type of this <code>Relationship</code>
     */
    public void setType(int type) throws WrongTypeException {
        // At least one of the bits 1 and 2 must be set. For example, 4 throws, while 1, 2, 3 and 6
        // are accepted. Setting the type it already has sends no event.
        if ((type & (1 | 2)) == 0) {
            throw new WrongTypeException(type, getClass());
        } else if (this.type != type) {
            int old = this.type;
            this.type = type;
            notifyListener(NodeChangeEvents.SetTypeEvent.CHANGEKEY, new Object[] { this.type, old });
        }

    }

    /**
     * Sets the Attribute Collection.
     * A <code>null</code> collection is replaced by an empty one.
     * After setting the attributes a <code>ModelChangeEvent</code> will
     * be sent.
     * @param attributeEdges the new attribute collection of this
     * relationship
     */
    public void setAttributeEdges(Collection<AttributeEdge> attributeEdges) {
        // The list is compared by identity, so passing the list already held sends no event. A
        // non-null argument is stored as given, not copied, so later changes the caller makes to
        // it act on this relationship without any event.
        if (this.attributeEdges != attributeEdges) {
            Collection<AttributeEdge> old = this.attributeEdges;
            if (attributeEdges == null) {
                this.attributeEdges = new ArrayList<AttributeEdge>();
            } else {
                this.attributeEdges = attributeEdges;
            }
            updater.notifyListener(
                new ModelChangeEvent.SetValueEvent(
                    this,
                    0,
                    this.attributeEdges,
                    old));

        }
    }

    /**
     * Same rules as setAttributeEdges: identity comparison, null replaced by an empty list, the
     * argument stored as given, and a SetValueEvent with key 0 holding the new list and then the
     * old one.
     */
    public void setRelationshipEdges(Collection<RelationshipEdge> relationshipEdges) {
        if (this.relationshipEdges != relationshipEdges) {
            Collection<RelationshipEdge> old = this.relationshipEdges;
            if (relationshipEdges == null) {
                this.relationshipEdges = new ArrayList<RelationshipEdge>();
            } else {
                this.relationshipEdges = relationshipEdges;
            }
            updater.notifyListener(
                new ModelChangeEvent.SetValueEvent(
                    this,
                    0,
                    this.relationshipEdges,
                    old));

        }
    }

    /**
     * AttributeEdges fit only at end 1. A RelationshipEdge fits when it has no relationship docked
     * yet, or when its relationship is the node at edgeEnd, so docking there replaces that node.
     * Any other edge type is incompatible.
     */
    public boolean isDockCompatible(EdgeModel edge, int edgeEnd) {
        Util.throwExceptionOnNull(edge, "edge");
        boolean r = false;
        if (edge instanceof AttributeEdge) {
            if (edgeEnd == 1) {
                r = true;
            }
        } else
            if (edge instanceof RelationshipEdge) {
                RelationshipEdge con = (RelationshipEdge) edge;
                RelationshipModel relationship = con.getRelationship();
                if (relationship == this && relationship == con.getNode(edgeEnd)) {
                    r = true;
                } else if (relationship == null || relationship == con.getNode(edgeEnd)) {
                    r = true;
                } else {
                    return false;
                }
            }
        return r;
    }

    /**
     * Docks an edge to this <code>Relationship</code>.
     * <code>AttributeEdge</code>s are docked at their end 1,
     * <code>RelationshipEdge</code>s at the given end.
     * If the edge was docked successfully a dock event will be sent.
     * @param edge the edge which is to be docked to this <code>Node</code>
     * @param edgeEnd the end where the edge should be docked
     * @return <code>true</code> if the edge was
     * docked successfully, otherwise <code>false</code>
     * @see AttributeEdge
     * @see RelationshipEdge
     */
    public boolean dock(EdgeModel edge, int edgeEnd) {
        // For a RelationshipEdge already held here at that end, nothing is added and true is
        // returned without a dock event, whose undo would undock the edge.
        Util.throwExceptionOnNull(edge, "edge");
        if (!isDockCompatible(edge, edgeEnd)) {
            return false;
        }
        boolean r = false;
        if (edge instanceof AttributeEdge) {
            AttributeEdge aEdge = (AttributeEdge) edge;
            if (edgeEnd == 1) {
                //dock node
                NodeModel n = aEdge.getDockedNode();
                // An edge docked elsewhere must first be released by that node. If the node
                // refuses, nothing changes and false is returned.
                if (n == null || n.undock(aEdge)) {
                    r = attributeEdges.add(aEdge);
                    if (r) {
                        // If the edge rejects the anchor, the edge is taken out of the list again,
                        // so the list and the edge's anchor keep agreeing, and false is returned.
                        if (!aEdge.setAnchor(new Anchor.NodeAnchor(this), 1)) {
                            attributeEdges.remove(aEdge);
                            r = false;
                            new Exception("anchor not excepted").printStackTrace();
                        }
                    }
                }
            }
        } else {
            //edge instanceof RelationshipEdge
            RelationshipEdge con = (RelationshipEdge) edge;
            RelationshipModel relationship = con.getRelationship();
            if (relationship == this && relationship == con.getNode(edgeEnd)) {
                // The contains check stops the same edge from being listed twice when it is docked
                // again at the end it already holds.
                if (!relationshipEdges.contains(con)) {
                    r = relationshipEdges.add(con);
                } else {
                    return true;
                }
            } else if (relationship == null || relationship == con.getNode(edgeEnd)) {
                // The previous relationship at this end has to release the edge first. While it
                // still holds the edge, setAnchor would refuse this one.
                if (relationship != null && !relationship.undock(con)) {
                    return false;
                }
                r = relationshipEdges.add(con);
                if (r) {
                    if (!con.setAnchor(new Anchor.NodeAnchor(this), edgeEnd)) {
                        relationshipEdges.remove(con);
                        r = false;
                        new Exception("anchor not excepted").printStackTrace();
                    }
                }
            } else {
                return false;
            }
        }
        if (r) {
            notifyListener(NodeChangeEvents.DockEvent.CHANGEKEY, new Object[] { edge, edgeEnd });
        }

        return r;
    }

    /**
     * This returns true when the edge is not docked here at all, so undocking a stranger is not
     * treated as a failure.
     */
    public boolean undock(EdgeModel edge) {
        Util.throwExceptionOnNull(edge, "edge");
        boolean r = true;
        if (attributeEdges.contains(edge)) {
            r = attributeEdges.remove(edge);
            if (r) {
                int edgeEnd = 1;
                Anchor anchor = edge.getAnchor(edgeEnd);
                if (anchor instanceof Anchor.NodeAnchor) {
                    edge.setAnchor(((Anchor.NodeAnchor) anchor).getPointAnchor(), edgeEnd);
                }
                notifyListener(NodeChangeEvents.UndockEvent.CHANGEKEY, new Object[] { edge, 1 });
            }
        } else if (relationshipEdges.contains(edge)) {
            int edgeEnd;
            // The end is found by where this node sits. Anything other than end 0 is taken to be
            // end 1.
            NodeModel node = edge.getNode(0);
            if (node == this) {
                edgeEnd = 0;
            } else {
                edgeEnd = 1;
            }
            // The edge is removed before its anchor is reset. RelationshipEdge.setAnchor calls
            // undock again on this node, and that nested call must find the edge already gone so
            // it returns at once.
            r = relationshipEdges.remove(edge);
            if (r) {
                Anchor anchor = edge.getAnchor(edgeEnd);
                if (anchor instanceof Anchor.NodeAnchor) {
                    // The node anchor is swapped for a point anchor, so the edge end no longer
                    // refers to this node.
                    edge.setAnchor(((Anchor.NodeAnchor) anchor).getPointAnchor(), edgeEnd);
                }
                notifyListener(NodeChangeEvents.UndockEvent.CHANGEKEY, new Object[] { edge, edgeEnd });
            }
        }
        return r;
    }

    /**
     * Gets all <code>Attribute</code>s of this model-relationship.
     * The <code>Attribute</code>s are all attributes which are assigned with
     * a <code>AttributeEdge</code> to this <code>Relationship</code>.
     * If this <code>Relationship</code> has no assigned <code>attribute</code>s
     * the <code>Collection</code> will be empty.
     * @return a <code>Collection</code> with all <code>Attribute</code>s
     * assigned to this <code>Relationship</code>
     */
    public Collection<Attribute> getAttributes() {
        // Edges without an attribute are skipped. The order follows the attribute edge list.
        Collection<Attribute> attributes = new ArrayList<Attribute>();
        for (Iterator<AttributeEdge> iter = attributeEdges.iterator(); iter.hasNext();) {
            Attribute attribute = iter.next().getAttribute();
            if (attribute != null) {
                attributes.add(attribute);
            }
        }
        return attributes;
    }

    /**
     * Gets all <code>Entities</code> involved in this model-relationship.
     * The <code>Entities</code> are all entities which are connected with
     * a <code>RelationshipEdge</code> to this <code>Relationship</code>.
     * If this <code>Relationship</code> is not connected to any <i>strong
     * </i> or <i>weak</i> <code>Entity</code> the <code>Collection</code>
     * will be empty.
     * @return a <code>Collection</code> which contains all <code>Entity</code>s
     * connected to this <code>Relationship</code>
     */
    public Collection<Entity> getInvolvedEntites() {
        //      returns the involved entities which belongs to this relationship
        Collection<Entity> entities = new ArrayList<Entity>();
        // Each edge adds its entity, so an entity joined by two edges appears twice.
        for (Iterator<RelationshipEdge> iter = relationshipEdges.iterator(); iter.hasNext();) {
            Entity entity = iter.next().getEntity();
            if (entity != null) {
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Returns <code>true</code> if this <code>Relationship</code> is identifying.
     * A model-relationship is called identifying if the type of this
     * relationship-model is set to 2. An
     * identifying model-relationship must have exactly two connections to
     * entities, one to a <i>weak</i> entity and one to a <i>strong</i> entity.
     * @return <code>true</code> if this <code>Relationship</code> is
     * identifying, otherwise <code>false</code>
     * @see #check()
     */
    public boolean isIdentifying() {
        // Only exactly 2 counts as identifying. Type 3 has bit 2 set but is not identifying.
        return type == 2;
    }

    /**
     * Callers pass details as the new value, then the old one. Dock and undock events pass the
     * edge, then the edge end. An unhandled key is only reported on stderr.
     */
    @Override
    protected void notifyListener(int changeKey, Object[] details) {
        ModelChangeEvent mce = null;
        if (changeKey == ComponentChangeEvents.SetBackgroundEvent.CHANGEKEY) {
            mce = RelationshipChangeEvents.getInstance().createSetBackgroundEvent(this, (Color) details[0], (Color) details[1]);
        } else if (changeKey == ComponentChangeEvents.SetDiagramEvent.CHANGEKEY) {
            mce = RelationshipChangeEvents.getInstance().createSetDiagramEvent(this, (DiagramModel) details[0], (DiagramModel) details[1]);
        } else if (changeKey == ComponentChangeEvents.SetForegroundEvent.CHANGEKEY) {
            mce = RelationshipChangeEvents.getInstance().createSetForegroundEvent(this, (Color) details[0], (Color) details[1]);
        } else if (changeKey == ComponentChangeEvents.SetValidEvent.CHANGEKEY) {
            mce = RelationshipChangeEvents.getInstance().createSetValidEvent(this, (Boolean) details[0], (Boolean) details[1]);
        } else if (changeKey == NodeChangeEvents.SetTypeEvent.CHANGEKEY) {
            mce = RelationshipChangeEvents.getInstance().createSetTypeEvent(this, (Integer) details[0], (Integer) details[1]);
        } else if (changeKey == NodeChangeEvents.DockEvent.CHANGEKEY) {
            mce = RelationshipChangeEvents.getInstance().createDockEvent(this, (EdgeModel) details[0], (Integer) details[1]);
        } else if (changeKey == DescribableNodeChangeEvents.SetNameEvent.CHANGEKEY) {
            mce = RelationshipChangeEvents.getInstance().createSetNameEvent(this, (String) details[0], (String) details[1]);
        } else if (changeKey == NodeChangeEvents.SetPositionEvent.CHANGEKEY) {
            mce = RelationshipChangeEvents.getInstance().createSetPositionEvent(this, (Anchor.PointAnchor) details[0], (Anchor.PointAnchor) details[1]);
        } else if (changeKey == NodeChangeEvents.UndockEvent.CHANGEKEY) {
            mce = RelationshipChangeEvents.getInstance().createUndockEvent(this, (EdgeModel) details[0], (Integer) details[1]);
        } else if (changeKey == DescribableNodeChangeEvents.SetDescriptionEvent.CHANGEKEY) {
            mce = RelationshipChangeEvents.getInstance().createSetDescriptionEvent(this, (String) details[0], (String) details[1]);
        } else {
            System.err.println("Event " + changeKey + " in " + this + " hasn't been handled.");
        }
        updater.notifyListener(mce);
    }

    /**
     * The identifying checks count only edges that reach an entity. For example, edges to two weak
     * entities give weak = 2 and normal = 0, which raises both OneWeakEntityNeeded and
     * OneStrongEntityNeeded.
     */
    public Collection<RelationshipError> check() {
        ArrayList<RelationshipError> errors = new ArrayList<RelationshipError>();

        if (isIdentifying()) {
            int counter = 0;
            int normal = 0;
            int weak = 0;
            for (RelationshipEdge edge : relationshipEdges) {
                Entity entity = edge.getEntity();
                if (entity != null) {
                    ++counter;
                    if (entity.isWeak()) {
                        ++weak;
                    } else {
                        ++normal;
                    }
                }
            }
            if (counter > 2) {
                errors.add(new RelationshipError.TooMuchConnections(this));
            }
            if (weak != 1) {
                errors.add(new RelationshipError.OneWeakEntityNeeded(this));
            }
            if (normal != 1) {
                errors.add(new RelationshipError.OneStrongEntityNeeded(this));
            }
        }

        // This applies to every relationship, identifying or not. It counts edges with an entity,
        // not distinct entities, so one entity joined by two edges passes.
        if (getInvolvedEntites().size() < 2) {
            errors.add(new RelationshipError.NotBetweenTwoEntities(this));
        }

        // The result is also kept in lastErrors.
        lastErrors = errors;
        return errors;
    }
}
