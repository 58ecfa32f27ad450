/*
 * GeneralizationSpot is a diagram node that joins one super entity with any number of sub
 * entities. The super entity is reached through the spot's own GeneralizationEdge, which the spot
 * creates, anchors at end 0 and never gives up; getSuperEntity and isTotal both read from that
 * edge. Sub entities are reached through SpecializationEdges whose end 0 is docked here. dock and
 * undock keep that list and the edge anchors in step, and report each change through
 * notifyListener, which turns change keys into GeneralizationSpotChangeEvents for the updater.
 * check reports the spot as incomplete while either side is missing.
 */
package er.model.impl;

import er.model.Anchor;
import er.model.DiagramModel;
import er.model.EdgeModel;
import er.model.GeneralizationSpotModel;
import er.model.NodeModel;
import er.model.WrongTypeException;
import er.model.changeevents.ComponentChangeEvents;
import er.model.changeevents.GeneralizationSpotChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.model.changeevents.NodeChangeEvents;
import er.model.errors.GeneralizationSpotError;
import er.util.Util;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GeneralizationSpot extends Node implements GeneralizationSpotModel, Serializable {

    /**
     * Edges whose end 0 is docked on this spot, kept in insertion order; each sub entity is read
     * from one of these edges.
     */
    private Collection<SpecializationEdge> specializationEdges;
    /**
     * Never null once constructed, because both constructors create it and setGeneralizationEdge
     * rejects null.
     */
    private GeneralizationEdge generalizationEdge;
    /**
     * Held in the range 0 to 4 by setConvertingOption; the constructors start it at 0 or copy it.
     */
    private int convertingOption;

    /**
     * constructs an initialized empty this.
     */
    public GeneralizationSpot() {
        // Type 1 sets bit 1, which passes the check in setType.
        type = 1;
        convertingOption=0;
        // Passing this anchors end 0 of the new edge on this spot, and the edge constructor puts
        // that anchor on the side above.
        generalizationEdge = new GeneralizationEdge(this);
        specializationEdges = new ArrayList<SpecializationEdge>();
    }

    /**
     * Constructs a deep copy of this generalization spot.
     *
     * @param gs the copy
     */
    public GeneralizationSpot(GeneralizationSpot gs) {
        super(gs);
        convertingOption=gs.convertingOption;
        // The copied edge still points at the original spot, so the next line rebinds its end 0
        // anchor to this copy.
        generalizationEdge = gs.generalizationEdge.copy();
        generalizationEdge.setGeneralizationSpot(this);
        // Specialization edges are not copied, so the copy starts with no sub entities.
        specializationEdges = new ArrayList<SpecializationEdge>();
    }

    /**
     * returns a deep copy of this generalization spot.
     *
     * @return copy of this generalization spot
     */
    public GeneralizationSpot copy() {
        return new GeneralizationSpot(this);
    }

    /* (non-Javadoc)
	 * @see er.model.GeneralizationSpotModel#getSpecializationEdges()
	 */
    public Collection<SpecializationEdge> getSpecializationEdges() {
        // A fresh ArrayList, so adding to or removing from the result does not change this spot's
        // list.
        return new ArrayList<SpecializationEdge>(specializationEdges);
    }

    /* (non-Javadoc)
	 * @see er.model.GeneralizationSpotModel#getGeneralizationEdge()
	 */
    public GeneralizationEdge getGeneralizationEdge() {
        return generalizationEdge;
    }

    /**
     * sets the type of this node.
     * here it has to contain the type bit 1 or 2
     *
     * @param type node form
     * @throws er.model.WrongTypeException
     *          if the type not allowed
     *          in the implementation of the node diagram model
     */
    public void setType(int type) throws WrongTypeException {
        // At least one of bits 1 and 2 must be set. For 4: (4&1)|(4&2) = 0, so it throws. For 6:
        // 0|2 = 2, so it passes. For 3: 1|2 = 3, so it passes.
        if (((type & 1) | (type & 2)) == 0)
            throw new WrongTypeException(type, getClass());
        if (this.type != type) {
            int old = this.type;
            this.type = type;
            // The event fires only when the type really changes.
            notifyListener(NodeChangeEvents.SetTypeEvent.CHANGEKEY, new Object[]{this.type, old});
        }
    }

    /**
     * sets the connecting edges of this node
     *
     * @param edges collection of the connecting edges
     */
    public void setSpecializationEdges(Collection<SpecializationEdge> edges) {
        if (this.specializationEdges != edges) {
            Collection<SpecializationEdge> old = specializationEdges;
            // Null becomes an empty list, so iteration, contains and remove elsewhere need no null
            // checks; a non-null collection is stored as given.
            if (edges == null)
                specializationEdges = new ArrayList<SpecializationEdge>();
            else
                specializationEdges = edges;
            // Sent straight to the updater as a SetValueEvent and not through notifyListener.
            updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0, specializationEdges, old));
        }
    }

    /**
     * sets the generalization edge of this spot
     *
     * @param edge the generalization edge
     * @throws IllegalArgumentException if edge is null
     */
    public void setGeneralizationEdge(GeneralizationEdge edge) {
        Util.throwExceptionOnNull(edge, "generalizationEdge");
        if (this.generalizationEdge != edge) {
            GeneralizationEdge old = generalizationEdge;
            generalizationEdge = edge;
            updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0, generalizationEdge, old));
        }
    }

    
    /* (non-Javadoc)
	 * @see er.model.GeneralizationSpotModel#getConvertingOption()
	 */
    public int getConvertingOption() {
    	return convertingOption;
    }
    
    /* (non-Javadoc)
	 * @see er.model.GeneralizationSpotModel#setConvertingOption(int)
	 */
    public void setConvertingOption(int convertingOption) {
    	// A value outside 0..4, such as 5 or -1, only prints a stack trace and leaves the option
    	// unchanged; no exception reaches the caller.
    	if(0<=convertingOption && 4>=convertingOption){
            if (this.convertingOption != convertingOption) {
                int old = this.convertingOption;
                this.convertingOption = convertingOption;
                notifyListener(GeneralizationSpotChangeEvents.SetConvertingOptionEvent.CHANGEKEY, new Object[]{this.convertingOption,old});
            }
    	}
    	else
    		new Exception("wrong converting option: "+convertingOption).printStackTrace();
    }

    public Entity getSuperEntity() {
        return generalizationEdge.getSuperEntity();
    }

    /* (non-Javadoc)
	 * @see er.model.GeneralizationSpotModel#getSubEntities()
	 */
    public Collection<Entity> getSubEntities() {
        // Edges with no sub entity are skipped, so the result can be shorter than the edge list.
        Collection<Entity> list = new ArrayList<Entity>();
        Iterator<SpecializationEdge> iter = specializationEdges.iterator();
        while (iter.hasNext()) {
            Entity entity = iter.next().getSubEntity();
            if (entity != null)
                list.add(entity);
        }
        return list;
    }

     public boolean isDockCompatible(EdgeModel edge, int edgeEnd) {
        Util.throwExceptionOnNull(edge, "edge");
		// Only this spot's own generalization edge at end 0 is accepted. A specialization edge is
		// accepted only at end 0, and only when Entity.existGeneralization is false for its sub
		// entity and this spot's super entity. Any other edge is refused.
		boolean r=false;
        if (edge instanceof GeneralizationEdge)
    		r=edge==generalizationEdge && edgeEnd==0;
    	else if (edge instanceof SpecializationEdge) {
			SpecializationEdge sEdge = (SpecializationEdge) edge;
        	if (edgeEnd == 0 && !Entity.existGeneralization(sEdge.getSubEntity(), getSuperEntity())) {
	            r = true;
        	}
        }
        return r;
    }
    
    public boolean isTotal() {
        return generalizationEdge.isTotal();
    }
    
    public boolean dock(EdgeModel edge, int edgeEnd) {
        Util.throwExceptionOnNull(edge, "edge");
        if(!isDockCompatible(edge, edgeEnd))
            return false;
        // do
        boolean r = false;
        // Docking the own generalization edge changes nothing but still counts as success and
        // fires a DockEvent.
        if (edge instanceof GeneralizationEdge)
            r= edge == generalizationEdge && edgeEnd == 0;
        else { // edge instanceof SpecializationEdge
            SpecializationEdge sEdge = (SpecializationEdge) edge;
            if (edgeEnd == 0 && !Entity.existGeneralization(sEdge.getSubEntity(), getSuperEntity())) {
                // A specialization edge already docked elsewhere at end 0 must first be released
                // by that node; if undock refuses, docking fails and nothing changes.
                NodeModel n = sEdge.getNode(0);
                if (n == null || n.undock(sEdge)) {
                    r = specializationEdges.add(sEdge);
                    if (r) {
                        // The edge may reject the new anchor; in that case the entry just added is
                        // removed from the list again.
                        if (!sEdge.setAnchor(new Anchor.NodeAnchor(this), 0)) {
                            specializationEdges.remove(sEdge);
                            new Exception("anchor not excepted").printStackTrace();
                        }
                    }
                }
            }
        }
        // notify
        if (r)
            notifyListener(NodeChangeEvents.DockEvent.CHANGEKEY, new Object[]{edge, edgeEnd});
        return r;
    }

    public boolean undock(EdgeModel edge) {
        Util.throwExceptionOnNull(edge, "edge");
        // Starting at true means an edge not attached here is reported as undocked without any
        // change; the own generalization edge always yields false.
        boolean r = true;
        if (edge == generalizationEdge)
            r = false;
        else if (specializationEdges.contains(edge)) {
            r = specializationEdges.remove(edge);
            if (r) {
            	int edgeEnd=0;
                // End 0 is always the end docked here; its NodeAnchor is replaced by the matching
                // point anchor so the edge keeps its place but no longer references this node.
                Anchor anchor = edge.getAnchor(edgeEnd);
                if (anchor instanceof Anchor.NodeAnchor)
                    edge.setAnchor(((Anchor.NodeAnchor) anchor).getPointAnchor(), edgeEnd);
                // The event fires only after a real removal, with edge end 0.
                notifyListener(NodeChangeEvents.UndockEvent.CHANGEKEY, new Object[]{edge, 0});
            }
        }
        return r;
    }

    
    @Override
    protected void notifyListener(int changeKey, Object[] details) {
        // For a key not listed, the message is printed and mce stays null, which is then passed to
        // the updater as is.
        ModelChangeEvent mce = null;
        if (changeKey == ComponentChangeEvents.SetBackgroundEvent.CHANGEKEY) {
            mce= GeneralizationSpotChangeEvents.getInstance().createSetBackgroundEvent(this, (Color)details[0], (Color)details[1]);
        } else if (changeKey == ComponentChangeEvents.SetDiagramEvent.CHANGEKEY) {
            mce= GeneralizationSpotChangeEvents.getInstance().createSetDiagramEvent(this, (DiagramModel)details[0], (DiagramModel)details[1]);
        } else if (changeKey == ComponentChangeEvents.SetForegroundEvent.CHANGEKEY) {
            mce=GeneralizationSpotChangeEvents.getInstance().createSetForegroundEvent(this, (Color)details[0], (Color)details[1]);
        } else if (changeKey == ComponentChangeEvents.SetValidEvent.CHANGEKEY) {
            mce=GeneralizationSpotChangeEvents.getInstance().createSetValidEvent(this, (Boolean)details[0], (Boolean)details[1]);
        } else if (changeKey == NodeChangeEvents.SetTypeEvent.CHANGEKEY) {
            mce=GeneralizationSpotChangeEvents.getInstance().createSetTypeEvent(this, (Integer)details[0], (Integer)details[1]);
        } else if (changeKey == NodeChangeEvents.DockEvent.CHANGEKEY) {
            mce= GeneralizationSpotChangeEvents.getInstance().createDockEvent(this, (EdgeModel)details[0], (Integer)details[1]);
        } else if (changeKey == NodeChangeEvents.SetPositionEvent.CHANGEKEY) {
            mce=GeneralizationSpotChangeEvents.getInstance().createSetPositionEvent(this, (Anchor.PointAnchor)details[0], (Anchor.PointAnchor)details[1]);
        } else if (changeKey == NodeChangeEvents.UndockEvent.CHANGEKEY) {
            mce=GeneralizationSpotChangeEvents.getInstance().createUndockEvent(this, (EdgeModel)details[0], (Integer)details[1]);
        } else if (changeKey == GeneralizationSpotChangeEvents.SetConvertingOptionEvent.CHANGEKEY) {
            mce=GeneralizationSpotChangeEvents.getInstance().createSetConvertingOptionEvent(this, (Integer)details[0], (Integer)details[1]);
        } else
            System.err.println("Event " + changeKey + " in " + this + " hasn't been handled.");
        updater.notifyListener(mce);
    }

	/* (non-Javadoc)
	 * @see er.model.GeneralizationSpotModel#check()
	 */
	public Collection<GeneralizationSpotError> check() {
		ArrayList<GeneralizationSpotError> errors = new ArrayList<GeneralizationSpotError>();
		// One IncompleteGeneralization error covers both cases: no super entity, or no sub entity
		// found through the edges.
		if(getSuperEntity() == null || getSubEntities().isEmpty())
			errors.add(new GeneralizationSpotError.IncompleteGeneralization(this));
        // The result is stored in lastErrors as well as returned.
        lastErrors=errors;
		return errors;
	}
}
