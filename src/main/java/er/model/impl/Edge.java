package er.model.impl;

import er.model.Anchor;
import er.model.EdgeModel;
import er.model.changeevents.EdgeChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.model.errors.ModelError;
import er.util.Util;

import java.io.Serializable;
import java.util.Collection;

/**
 * Superclass for edges
 */
public abstract class Edge extends Component implements EdgeModel, Serializable{

	//**attributes

	/**
	 * array of Anchor length 2, which represents the 2 edge ends
	 */
	protected Anchor[] anchors;

	
	//**constructors
	
	/**
	 * creates a new abstract edge<br>
	 * both edge ends are set to PointAnchors
	 */
	public Edge(){
		anchors = new Anchor[]{new Anchor.PointAnchor(), new Anchor.PointAnchor()};
	}
	
	/**
	 * creates a deep copy of copy
	 * @param copy - other edge to copy
	 */
	public Edge(Edge copy){
		super(copy);
		
		// Each end is copied, so the copy shares no anchor objects with the original.
		this.anchors = new Anchor[]{copy.anchors[0].copy(), copy.anchors[1].copy()};
	}
	
	
	//**public methods
	
	@Override
	public Anchor[] getAnchors(){
		// Returns the internal array, unlike getAnchor which copies; writes through it send no
		// event.
		return anchors;
	}

	/**
	 * set the "anchors" field
	 * @param anchors - new anchors field
	 */
	public void setAnchors(Anchor[] anchors){
		// The comparison is by identity: passing the current array does nothing, even if its
		// contents changed.
		if(this.anchors != anchors){
			final Anchor[] old = this.anchors;
			// A null argument resets both ends to fresh PointAnchors, so anchors stays non-null.
			if(anchors == null)
				this.anchors = new Anchor[]{new Anchor.PointAnchor(), new Anchor.PointAnchor()};
			else
				this.anchors = anchors;
			updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0, this.anchors, old));
		}
	}

	/**
	 * returns the anchor of this edge
	 * @param edgeEnd - the index in the anchor array
	 * @return the anchor in the anchors array on the index edgeEnd
	 * @throws ArrayIndexOutOfBoundsException if edgeEnd is not 0 or 1
	 */
	public Anchor getAnchor(int edgeEnd){
		if(edgeEnd != 0 && edgeEnd != 1)
			throw new ArrayIndexOutOfBoundsException("wrong edge end: "+edgeEnd);
		return anchors[edgeEnd].copy();
	}

	public boolean setAnchor(Anchor anchor, int edgeEnd) {
		Util.throwExceptionOnNull(anchor, "anchor");
		if(edgeEnd != 0 && edgeEnd != 1)
			throw new ArrayIndexOutOfBoundsException("wrong edge end: "+edgeEnd);
		// Anchors are compared with equals and stored as a copy, so later changes to the argument
		// do not reach this edge; the event carries {new, old, edgeEnd}.
		if(!anchors[edgeEnd].equals(anchor)){
			final Anchor old = anchors[edgeEnd];
			anchors[edgeEnd] = anchor.copy();
			notifyListener(EdgeChangeEvents.SetAnchorEvent.CHANGEKEY, new Object[]{anchors[edgeEnd], old, edgeEnd});
		}
		// Always true; bad input surfaces as an exception instead.
		return true;
	}
	
	/**
	 * if the edge end with index edgeEnd is connected to a node the node will be returned
	 * @param edgeEnd - index of the edge end
	 * @return the connected node or null
	 */
	public Node getNode(int edgeEnd) {
		if(edgeEnd != 0 && edgeEnd != 1)
			throw new ArrayIndexOutOfBoundsException("wrong edge end: "+edgeEnd);
		Anchor anchor = anchors[edgeEnd];
		// Only a NodeAnchor end counts as connected; any other anchor type yields null.
		if(anchor instanceof Anchor.NodeAnchor){
			return (Node) ((Anchor.NodeAnchor) anchor).getNode();
		}else
			return null;
	}
	
	@Override
	public abstract Collection<? extends ModelError> check();
}
