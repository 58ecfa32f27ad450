/*
 * Models a link between one entity and one relationship in the diagram, carrying a
 * total-participation flag, a cardinality text and the position of that text. setAnchor decides
 * what may be docked at each end: a point anchor, or a node anchor to an Entity or a Relationship,
 * with at most one node of each kind across both ends. Relationship.dock calls setAnchor and takes
 * the edge back out of its list when setAnchor returns false. Each setter changes a value only
 * when it differs, then routes a change key through notifyListener, which builds the matching
 * event for the updater.
 */
package er.model.impl;

import er.model.Anchor;
import er.model.DiagramModel;
import er.model.EntityModel;
import er.model.NodeModel;
import er.model.RelationshipEdgeModel;
import er.model.RelationshipModel;
import er.model.changeevents.ComponentChangeEvents;
import er.model.changeevents.EdgeChangeEvents;
import er.model.changeevents.EditableEdgeChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.model.changeevents.RelationshipEdgeChangeEvents;
import er.model.errors.RelationshipEdgeError;
import er.util.Util;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class RelationshipEdge extends EditableEdge
    implements RelationshipEdgeModel, Serializable {
    private boolean total;
    private String cardinality;
    private Anchor.PointAnchor cardinalityPosition;

    /**
     * A new edge starts not total, with cardinality "1" and a fresh PointAnchor for the
     * cardinality label.
     */
    public RelationshipEdge() {
        total = false;
        cardinality = "1";
        cardinalityPosition = new Anchor.PointAnchor();
    }

    /**
     * Creates a copy of the given edge with the same total flag,
     * cardinality and a copy of its cardinality position.
     * @param copy the edge to copy
     */
    public RelationshipEdge(RelationshipEdge copy) {
        // The copy gets its own copy of the cardinality position, so moving one edge's label does
        // not touch the other's field.
        super(copy);
        this.total = copy.total;
        this.cardinality = copy.cardinality;
        this.cardinalityPosition = copy.cardinalityPosition.copy();
    }

    public RelationshipEdge copy() {
        return new RelationshipEdge(this);
    }

    public String getCardinality() {
        return cardinality;
    }

    public Anchor.PointAnchor getCardinalityPosition() {
        return cardinalityPosition;
    }

    public boolean isTotal() {
        return total;
    }

    public void setCardinality(String cardinality) {
        // An event is sent only when the text actually changes; repeating the same value does
        // nothing.
        if (!this.cardinality.equals(cardinality)) {
            String old = this.cardinality;
            this.cardinality = cardinality;
            notifyListener(RelationshipEdgeChangeEvents.SetCardinalityEvent.CHANGEKEY, new Object[] { this.cardinality, old });
        }

    }

    public void setCardinalityPosition(Anchor.PointAnchor cardinalityPosition) {
        Util.throwExceptionOnNull(cardinalityPosition, "cardinalityPosition");
        if (!this.cardinalityPosition.equals(cardinalityPosition)) {
            Anchor.PointAnchor old = this.cardinalityPosition;
            // Stores a copy rather than the caller's object, and the replaced position is passed
            // in the event as the old value.
            this.cardinalityPosition = cardinalityPosition.copy();
            notifyListener(
                RelationshipEdgeChangeEvents.SetCardinalityPositionEvent.CHANGEKEY,
                new Object[] { this.cardinalityPosition, old });
        }

    }

    public void setTotal(boolean total) {
        if (this.total != total) {
            boolean old = this.total;
            this.total = total;
            notifyListener(RelationshipEdgeChangeEvents.SetTotalEvent.CHANGEKEY, new Object[] { this.total, old });
        }

    }

    @Override
    public boolean setAnchor(Anchor anchor, int edgeEnd) {
        //Accepts a point anchor, or a node anchor to an entity or relationship
        //as long as the other end doesn't already hold a node of that kind.
        Util.throwExceptionOnNull(anchor, "anchor");
        // Only ends 0 and 1 exist; any other index throws before any state is changed.
        if (edgeEnd != 0 && edgeEnd != 1) {
            throw new ArrayIndexOutOfBoundsException("wrong edge end: " + edgeEnd);
        }

        if (anchor instanceof Anchor.NodeAnchor) {
            NodeModel node = ((Anchor.NodeAnchor) anchor).getNode();
            if (node instanceof Entity) {
                EntityModel entity = getEntity();
                // Refuses a second entity: with Entity A at end 0, docking Entity B at end 1 fails
                // because getNode(1) is not A, while docking B at end 0 is allowed and replaces A.
                if (entity != null && entity != getNode(edgeEnd)) {
                    return false;
                }
            } else if (node instanceof Relationship) {
                RelationshipModel relationship = getRelationship();
                if (relationship != null && relationship != getNode(edgeEnd)) {
                    return false;
                }
            } else {
                // Node anchors to any node that is neither an Entity nor a Relationship are
                // rejected.
                return false;
            }
        } else if (anchor instanceof Anchor.PointAnchor) {
            if (anchors[edgeEnd] instanceof Anchor.NodeAnchor) {
                NodeModel n = ((Anchor.NodeAnchor) anchors[edgeEnd]).getNode();
                // Moving an end onto a free point first undocks it from its node.
                // Relationship.undock removes the edge from its list before resetting the anchor,
                // so the setAnchor call it makes finds the edge gone and that nested undock
                // returns without repeating anything.
                n.undock(this);
            }
        } else {
            return false;
        }
        // The anchor is stored only after all checks pass, so a false result leaves both ends
        // unchanged.
        super.setAnchor(anchor, edgeEnd);
        return true;
    }
    
    /**
    * Gets the entity docked at either end of this edge, or <code>null</code>.
    * @see #getRelationship()
    */
    public Entity getEntity() {
        // End 0 is checked first, so if both ends held entities, end 0 would be returned.
        NodeModel n = getNode(0);
        if (n instanceof Entity) {
            return (Entity) n;
        }
        n = getNode(1);
        if (n instanceof Entity) {
            return (Entity) n;
        }
        return null;
    }

    /**
     * Gets the relationship docked at either end of this edge, or <code>null</code>.
     * @see #getEntity()
     */
    public Relationship getRelationship() {
        // Same search as getEntity, for a Relationship; Relationship.dock and isDockCompatible
        // compare its result with the node at the docking end.
        NodeModel n = getNode(0);
        if (n instanceof Relationship) {
            return (Relationship) n;
        }
        n = getNode(1);
        if (n instanceof Relationship) {
            return (Relationship) n;
        }
        return null;
    }

    @Override
    protected void notifyListener(int changeKey, Object[] details) {
        ModelChangeEvent mce = null;
        // Details hold the new value first and the old value second; anchor and bridge-point
        // events add the end or point index as a further element.
        if (changeKey == EdgeChangeEvents.SetAnchorEvent.CHANGEKEY) {
            mce = RelationshipEdgeChangeEvents.getInstance().createSetAnchorEvent(
                this,
                (Anchor) details[0],
                (Anchor) details[1],
                (Integer) details[2]);
        } else if (changeKey == ComponentChangeEvents.SetBackgroundEvent.CHANGEKEY) {
            mce = RelationshipEdgeChangeEvents.getInstance().createSetBackgroundEvent(this, (Color) details[0], (Color) details[1]);
        } else if (changeKey == ComponentChangeEvents.SetDiagramEvent.CHANGEKEY) {
            mce = RelationshipEdgeChangeEvents.getInstance().createSetDiagramEvent(this, (DiagramModel) details[0], (DiagramModel) details[1]);
        } else if (changeKey == ComponentChangeEvents.SetForegroundEvent.CHANGEKEY) {
            mce = RelationshipEdgeChangeEvents.getInstance().createSetForegroundEvent(this, (Color) details[0], (Color) details[1]);
        } else if (changeKey == ComponentChangeEvents.SetValidEvent.CHANGEKEY) {
            mce = RelationshipEdgeChangeEvents.getInstance().createSetValidEvent(this, (Boolean) details[0], (Boolean) details[1]);
        } else if (changeKey == EditableEdgeChangeEvents.AddBridgePointEvent.CHANGEKEY) {
            mce = RelationshipEdgeChangeEvents.getInstance().createAddBridgePointEvent(this, (Anchor.PointAnchor) details[0], (Integer) details[1]);
        } else if (changeKey == EditableEdgeChangeEvents.RemoveBridgePointEvent.CHANGEKEY) {
            mce = RelationshipEdgeChangeEvents.getInstance().createRemoveBridgePointEvent(this, (Anchor.PointAnchor) details[0], (Integer) details[1]);
        } else if (changeKey == EditableEdgeChangeEvents.SetBridgePointEvent.CHANGEKEY) {
            mce = RelationshipEdgeChangeEvents.getInstance().createSetBridgePointEvent(
                this,
                (Anchor.PointAnchor) details[0],
                (Anchor.PointAnchor) details[1],
                (Integer) details[2]);
        } else if (changeKey == RelationshipEdgeChangeEvents.SetCardinalityEvent.CHANGEKEY) {
            mce = RelationshipEdgeChangeEvents.getInstance().createSetCardinalityEvent(this, (String) details[0], (String) details[1]);
        } else if (changeKey == RelationshipEdgeChangeEvents.SetCardinalityPositionEvent.CHANGEKEY) {
            mce = RelationshipEdgeChangeEvents.getInstance().createSetCardinalityPositionEvent(
                this,
                (Anchor.PointAnchor) details[0],
                (Anchor.PointAnchor) details[1]);
        } else if (changeKey == RelationshipEdgeChangeEvents.SetTotalEvent.CHANGEKEY) {
            mce = RelationshipEdgeChangeEvents.getInstance().createSetTotalEvent(this, (Boolean) details[0], (Boolean) details[1]);
        } else {
            // A change key with no case here is only reported on standard error, and mce is still
            // null when it reaches the updater.
            System.err.println("Event " + changeKey + " in " + this + " hasn't been handled.");
        }
        updater.notifyListener(mce);
    }

    @Override
    public Collection<RelationshipEdgeError> check() {
        ArrayList<RelationshipEdgeError> errors = new ArrayList<RelationshipEdgeError>();
        // Both checks run independently, so an edge with no docked node at all reports a missing
        // entity and a missing relationship.
        if (getEntity() == null) {
            errors.add(new RelationshipEdgeError.MissedEntity(this));
        }
        if (getRelationship() == null) {
            errors.add(new RelationshipEdgeError.MissedRelationship(this));
        }
        // The list is kept in lastErrors as well as returned, replacing the result of the previous
        // check.
        lastErrors = errors;
        return errors;
    }

}
