package er.model.impl;

import er.model.Anchor;
import er.model.DiagramModel;
import er.model.GeneralizationEdgeModel;
import er.model.NodeModel;
import er.model.changeevents.ComponentChangeEvents;
import er.model.changeevents.EdgeChangeEvents;
import er.model.changeevents.GeneralizationEdgeChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.model.errors.ModelError;
import er.util.Util;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Edge from a generalization spot at end 0 to the super entity at end 1. The total flag is stored
 * here and read by the spot through isTotal.
 */
public class GeneralizationEdge extends Edge implements GeneralizationEdgeModel, Serializable {
    private GeneralizationSpot generalizationSpot;
    private boolean total;

    /**
     * Default constructor.
     */
    public GeneralizationEdge() {
        this.generalizationSpot = null;
        total=false;
    }

    /**
     * Constructor that copies so this is the copy of the copy parameter.
     *
     * @param copy the edge to copy
     */
    public GeneralizationEdge(GeneralizationEdge copy) {
        super(copy);
        // The copy stays on the same spot as the source. This throws IllegalArgumentException if
        // the source has no spot, as after the default constructor.
        setGeneralizationSpot(copy.generalizationSpot);
        total=copy.total;
    }

    /**
     * Constructs and initializes this edge with these parameters.
     *
     * @param gs the generalization spot at the beginning of this edge
     */
    public GeneralizationEdge(GeneralizationSpot gs) {
    	this();
        // setGeneralizationSpot leaves a NodeAnchor at end 0, so the cast in the next line holds.
        setGeneralizationSpot(gs);
        ((Anchor.NodeAnchor) anchors[0]).setSide(Anchor.NodeAnchor.SIDE_ABOVE);
    }

    /**
     * returns a deep copy of this edge.
     *
     * @return copy of this edge
     */
    public GeneralizationEdge copy() {
        return new GeneralizationEdge(this);
    }
    
    /* (non-Javadoc)
	 * @see er.model.GeneralizationEdgeModel#getGeneralizationSpot()
	 */
    public GeneralizationSpot getGeneralizationSpot() {
    	return generalizationSpot;
    }
    
    /* (non-Javadoc)
	 * @see er.model.GeneralizationEdgeModel#isTotal()
	 */
    public boolean isTotal() {
		return total;
	}
    
    /**
     * Sets the generalization spot at the beginning of this edge.
     *
     * @param generalizationSpot the new generalization spot
     * @throws IllegalArgumentException if generalizationSpot is null
     */
    public void setGeneralizationSpot(GeneralizationSpot generalizationSpot) {
        Util.throwExceptionOnNull(generalizationSpot, "generalizationSpot");
        // Only a different spot is applied. An existing NodeAnchor at end 0 is reused; any other
        // anchor there is replaced by a new NodeAnchor.
        if (this.generalizationSpot != generalizationSpot) {
                // register the new generalization spot
            GeneralizationSpot old = this.generalizationSpot;
            if (anchors[0] instanceof Anchor.NodeAnchor) {
                ((Anchor.NodeAnchor) anchors[0]).setNode(generalizationSpot);
            } else
                anchors[0] = new Anchor.NodeAnchor(generalizationSpot);
            this.generalizationSpot = generalizationSpot;
            updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0, this.generalizationSpot, old));
        }
    }
    
    /**
     * Sets this specialization as total.
     *
     * @param total total
     */
    public void setTotal(boolean total) {
        // Setting the current value fires no event. Details are {new, old}, in the order
        // createSetTotalEvent reads them.
        if (this.total != total) {
        	boolean old=this.total;
            this.total = total;
            notifyListener(GeneralizationEdgeChangeEvents.SetTotalEvent.CHANGEKEY, new Object[]{this.total,old});
        }
    }

    /**
     * sets new anchor at the given edgeEnd.
     * at end 0 a PointAnchor or a NodeAnchor on this edge's generalization spot is taken,
     * at end 1 a PointAnchor or a NodeAnchor whose node is an entity is taken
     *
     * @param anchor  the new anchor
     * @param edgeEnd integer, which states the edge end
     * @return true, if this method was successful, else false
     * @throws IllegalArgumentException if anchor is null
     */
    @Override
    public boolean setAnchor(Anchor anchor, int edgeEnd) {
        Util.throwExceptionOnNull(anchor, "anchor");
        // End 0 accepts a NodeAnchor only on a GeneralizationSpot that is the current spot, or any
        // spot while none is set. A PointAnchor at end 0 is still applied, but the result is
        // false.
        switch (edgeEnd) {
            case 0:
                if (anchor instanceof Anchor.NodeAnchor) {
                    NodeModel n = ((Anchor.NodeAnchor) anchor).getNode();
                    if (n instanceof GeneralizationSpot && ( n == generalizationSpot || generalizationSpot == null)) {
                        // Assigned directly rather than through setGeneralizationSpot, so no
                        // SetValueEvent is fired here.
                        generalizationSpot = (GeneralizationSpot) n;
                        // noinspection ResultOfMethodCallIgnored
                        super.setAnchor(anchor, edgeEnd);
                        return true;
                    }
                } else if (anchor instanceof Anchor.PointAnchor) {
                    // noinspection ResultOfMethodCallIgnored
                    super.setAnchor(anchor, edgeEnd);
                }
                return false;
            case 1:
                // End 1 accepts a NodeAnchor only on an Entity. A PointAnchor first undocks this
                // edge from the node now at end 1. Any other anchor type is rejected.
                if (anchor instanceof Anchor.NodeAnchor) {
                    NodeModel n = ((Anchor.NodeAnchor) anchor).getNode();
                    if (!(n instanceof Entity))
                        return false;
                } else if (anchor instanceof Anchor.PointAnchor) {
	                if (anchors[1] instanceof Anchor.NodeAnchor) {
	                    NodeModel n = ((Anchor.NodeAnchor) anchors[1]).getNode();
                        // noinspection ResultOfMethodCallIgnored
                        n.undock(this);
	                }
                }
                else
                	return false;
                super.setAnchor(anchor, edgeEnd);
                return true;
        }
        // Only ends 0 and 1 exist.
        throw new ArrayIndexOutOfBoundsException("wrong edge end: " + edgeEnd);
    }

    
    /* (non-Javadoc)
	 * @see er.model.GeneralizationEdgeModel#getSuperEntity()
	 */
    public Entity getSuperEntity() {
        // Null when end 1 is not on a node. A non-entity node at end 1 is reported on standard
        // error and also yields null.
        NodeModel n = getNode(1);
        if(n instanceof Entity)
            return (Entity)n;
        if (n != null)
            new Exception("illegal docked component: " + n).printStackTrace();
        return null;
    }

    @Override
    protected void notifyListener(int changeKey, Object[] details) {
        // Each details array must match the casts used for its key, e.g. SetAnchorEvent needs
        // {Anchor, Anchor, Integer}.
        ModelChangeEvent mce = null;
        if (changeKey == EdgeChangeEvents.SetAnchorEvent.CHANGEKEY) {
            mce=GeneralizationEdgeChangeEvents.getInstance().createSetAnchorEvent(this, (Anchor)details[0], (Anchor)details[1], (Integer)details[2]);
        } else if (changeKey == ComponentChangeEvents.SetBackgroundEvent.CHANGEKEY) {
            mce= GeneralizationEdgeChangeEvents.getInstance().createSetBackgroundEvent(this, (Color)details[0], (Color)details[1]);
        } else if (changeKey == ComponentChangeEvents.SetDiagramEvent.CHANGEKEY) {
            mce= GeneralizationEdgeChangeEvents.getInstance().createSetDiagramEvent(this, (DiagramModel)details[0], (DiagramModel)details[1]);
        } else if (changeKey == ComponentChangeEvents.SetForegroundEvent.CHANGEKEY) {
            mce=GeneralizationEdgeChangeEvents.getInstance().createSetForegroundEvent(this, (Color)details[0], (Color)details[1]);
        } else if (changeKey == ComponentChangeEvents.SetValidEvent.CHANGEKEY) {
            mce=GeneralizationEdgeChangeEvents.getInstance().createSetValidEvent(this, (Boolean)details[0], (Boolean)details[1]);
        } else if (changeKey == GeneralizationEdgeChangeEvents.SetTotalEvent.CHANGEKEY) {
            mce=GeneralizationEdgeChangeEvents.getInstance().createSetTotalEvent(this, (Boolean)details[0], (Boolean)details[1]);
        } else
            System.err.println("Event " + changeKey + " in " + this + " hasn't been handled.");
        updater.notifyListener(mce);
    }
    
    /* (non-Javadoc)
	 * @see er.model.GeneralizationEdgeModel#check()
	 */
	@Override
	public Collection<? extends ModelError> check() {
		// This edge reports no errors; a new empty list is returned on each call.
		return new ArrayList<>();
	}
}
