package er.model.impl;

import er.model.Anchor;
import er.model.NodeModel;
import er.model.changeevents.NodeChangeEvents;

import java.io.Serializable;

/**
 * Base node with a type and a position. The position is held as a private copy: getPosition and
 * setPosition copy, so callers cannot move the node in place.
 */
public abstract class Node extends Component implements NodeModel, Serializable {

    protected int type;
    protected Anchor.PointAnchor position;

   protected Node() {
        type=1;
        position=new Anchor.PointAnchor();
    }
    
    protected Node(Node copy) {
        super(copy);
        type = copy.type;
        position = copy.position.copy();
    }

    /**
     * returns the type of this node.
     * the type describes, where the side nodes of an n-ary node will appear
     *
     * @return type
     */
    public int getType() {
        return type;
    }
    
    /**
     * returns the position of this node.
     *
     * @return the position anchor
     */
    public Anchor.PointAnchor getPosition() {
        return position.copy();
    }

    /**
     * sets the position of this node.
     *
     * @param anchor the position anchor
     */
    public void setPosition(Anchor.PointAnchor anchor) {
        Anchor.PointAnchor old = position;
        position = anchor.copy();
        // Fires on every call, even when the new position equals the old one.
        notifyListener(NodeChangeEvents.SetPositionEvent.CHANGEKEY, new Object[]{position, old});
    }

}
