/*
 * Creates undoable events for adding, removing and replacing a bridge point of an editable edge,
 * each storing the point and its index in the edge's list. Add and remove are inverses working at
 * that index; set writes the new or old point into the same slot.
 */
package er.model.changeevents;

import er.model.Anchor;
import er.model.EditableEdgeModel;

/**
 * Factory for the bridge-point events of editable edges. The position of each event is the index
 * of the bridge point.
 */
public abstract class EditableEdgeChangeEvents<S extends EditableEdgeModel> extends EdgeChangeEvents<S> {
	
	protected EditableEdgeChangeEvents() {}
	
	public AddBridgePointEvent<S> createAddBridgePointEvent(S source, Anchor.PointAnchor bridgePoint, int index) { return new AddBridgePointEvent<>(source, bridgePoint, index); }
	public static class AddBridgePointEvent<S extends EditableEdgeModel> extends ModelChangeEvent.AddObjectEvent<S, Anchor.PointAnchor> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public AddBridgePointEvent(S source, Anchor.PointAnchor bridgePoint, int index) {
			super(source, CHANGEKEY, bridgePoint, index);
		}
		
		@Override
		public boolean redo() {
			// Inserts at the stored index; because later points shift, events on one edge must be
			// undone in reverse order. With points [A, B], adding C at 1 gives [A, C, B], and undo
			// removes index 1 to give [A, B] again.
			getSource().addBridgePoint(getAddedObject(), getPosition());
			return true;
		}
		
		@Override
		public boolean undo() {
			getSource().removeBridgePoint(getPosition());
			return true;
		}
		
	}
	
	public RemoveBridgePointEvent<S> createRemoveBridgePointEvent(S source, Anchor.PointAnchor bridgePoint, int index) { return new RemoveBridgePointEvent<>(source, bridgePoint, index); }
	public static class RemoveBridgePointEvent<S extends EditableEdgeModel> extends ModelChangeEvent.RemoveObjectEvent<S, Anchor.PointAnchor> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public RemoveBridgePointEvent(S source, Anchor.PointAnchor bridgePoint, int index) {
			super(source, CHANGEKEY, bridgePoint, index);
		}
		
		@Override
		public boolean redo() {
			// Removes by index rather than by object, so the point at that index must still be the
			// removed one when redo runs.
			getSource().removeBridgePoint(getPosition());
			return true;
		}
		
		@Override
		public boolean undo() {
			getSource().addBridgePoint(getRemovedObject(), getPosition());
			return true;
		}
		
	}
	
	public SetBridgePointEvent<S> createSetBridgePointEvent(S source, Anchor.PointAnchor newValue, Anchor.PointAnchor oldValue, int index) { return new SetBridgePointEvent<>(source, newValue, oldValue, index); }
	public static class SetBridgePointEvent<S extends EditableEdgeModel> extends ModelChangeEvent.SetValueEvent<S, Anchor.PointAnchor> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetBridgePointEvent(S source, Anchor.PointAnchor newValue, Anchor.PointAnchor oldValue, int index) {
			super(source, CHANGEKEY, newValue, oldValue, index);
		}
		
		@Override
		public boolean redo() {
			getSource().setBridgePoint(getNewValue(), getPosition());
			return true;
		}
		
		@Override
		public boolean undo() {
			// Undo puts the old point back into the same slot; the point setBridgePoint returns is
			// ignored.
			getSource().setBridgePoint(getOldValue(), getPosition());
			return true;
		}
		
	}
}
