package er.model.impl;

import er.model.Anchor;
import er.model.EditableEdgeModel;
import er.model.changeevents.EditableEdgeChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * helping class for edges which are editable by the GUI, the other edge types have no need of bridge points
 */
public abstract class EditableEdge extends Edge implements EditableEdgeModel, Serializable{

	//**attributes
	
	/**
	 * list of bridge points on this edge
	 */
	protected ArrayList<Anchor.PointAnchor> bridgePoints;


	//**constructor

	/**
	 * creates a new empty edge without bridge points
	 */
	protected EditableEdge(){
		super();
		bridgePoints = new ArrayList<Anchor.PointAnchor>();
	}
	
	/**
	 * creates a deep copy of copy
	 * @param copy - other editable edge to create copy
	 */
	protected EditableEdge(EditableEdge copy){
		super(copy);
		bridgePoints = new ArrayList<Anchor.PointAnchor>();
		// Each bridge point is copied, so the two edges share no point objects.
		for(int i=0; i<copy.bridgePoints.size(); i++){
			this.bridgePoints.add(copy.bridgePoints.get(i).copy());
		}
	}
	
	
	//**public methods
	
	@Override
	public ArrayList<Anchor.PointAnchor> getBridgePoints(){
		// Returns copies, so changes to the returned list or its points do not affect this edge.
		final ArrayList<Anchor.PointAnchor> list = new ArrayList<Anchor.PointAnchor>();
		for(int i=0; i<bridgePoints.size(); i++){
			list.add(bridgePoints.get(i).copy());
		}
		return list;
	}

	//**setter
	
	public void setBridgePoints(ArrayList<Anchor.PointAnchor> bridgePoints){
		Util.throwExceptionOnNull(bridgePoints, "bridgePoints");
		if(this.bridgePoints != bridgePoints){
			final ArrayList<Anchor.PointAnchor> old = this.bridgePoints;
			// Stores the caller's list itself, unlike addBridgePoint and setBridgePoint which
			// store copies; the check above is by identity.
			this.bridgePoints = bridgePoints;
			updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0, this.bridgePoints, old));
		}
	}
	
	/**
	 * inserts a copy of the bridge point at position index
	 */
	@Override
	public void addBridgePoint(Anchor.PointAnchor bridgePoint, int index){
		// index must be in 0..size, otherwise ArrayList throws; the event carries the caller's
		// point, not the stored copy.
		bridgePoints.add(index, bridgePoint.copy());
		notifyListener(EditableEdgeChangeEvents.AddBridgePointEvent.CHANGEKEY, new Object[]{bridgePoint, index});
	}

	/**
	 * removes the bridge point with index index
	 * @param index - index of removed bridge point
	 * @return the removed bridge point
	 */
	@Override
	public Anchor.PointAnchor removeBridgePoint(int index){
		// An invalid index throws; null comes back only for a stored null entry, which sends no
		// event.
		Anchor.PointAnchor pAnchor = bridgePoints.remove(index);
		if(pAnchor != null){
			notifyListener(EditableEdgeChangeEvents.RemoveBridgePointEvent.CHANGEKEY, new Object[]{pAnchor, index});
		}
		return pAnchor;
	}

	@Override
	public Anchor.PointAnchor setBridgePoint(Anchor.PointAnchor bridgePoint, int index) {
		// index must be in 0..size-1; the event carries {new, old, index}, with the caller's point
		// as new.
		Anchor.PointAnchor pAnchor = bridgePoints.set(index, bridgePoint.copy());
		notifyListener(EditableEdgeChangeEvents.SetBridgePointEvent.CHANGEKEY, new Object[]{bridgePoint, pAnchor, index});
		return pAnchor;
	}
}
