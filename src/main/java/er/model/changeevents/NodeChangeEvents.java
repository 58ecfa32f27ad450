/*
 * Creates the undoable events every node shares: type, position, and docking or undocking of an
 * edge. Type changes may be refused with WrongTypeException, which redo and undo catch and report
 * as false; dock and undock pass on the node's own boolean result. DockEvent and UndockEvent
 * mirror each other: each stores the edge and its edge end, and the redo of one is the undo of the
 * other.
 */
package er.model.changeevents;

import er.model.Anchor;
import er.model.EdgeModel;
import er.model.NodeModel;
import er.model.WrongTypeException;

/**
 * Factory for the events every node fires: type, position, docking and undocking of edges.
 */
public abstract class NodeChangeEvents<S extends NodeModel> extends ComponentChangeEvents<S> {
	
	protected NodeChangeEvents() {}
	
	public SetTypeEvent<S> createSetTypeEvent(S source, int newValue, int oldValue) { return new SetTypeEvent<>(source, newValue, oldValue); }
	public static class SetTypeEvent<S extends NodeModel> extends ModelChangeEvent.SetValueEvent<S, Integer> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetTypeEvent(S source, int newValue, int oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			// A refused type is printed and turned into false rather than thrown, so a caller
			// replaying events learns of it only from the result.
			try {
				getSource().setType(getNewValue());
				return true;
			} catch (WrongTypeException exc) {
				exc.printStackTrace();
				return false;
			}
		}
		
		@Override
		public boolean undo() {
			try {
				getSource().setType(getOldValue());
				return true;
			} catch (WrongTypeException exc) {
				exc.printStackTrace();
				return false;
			}
		}
		
	}
	
	public SetPositionEvent<S> createSetPositionEvent(S source, Anchor.PointAnchor newValue, Anchor.PointAnchor oldValue) { return new SetPositionEvent<>(source, newValue, oldValue); }
	public static class SetPositionEvent<S extends NodeModel> extends ModelChangeEvent.SetValueEvent<S, Anchor.PointAnchor> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetPositionEvent(S source, Anchor.PointAnchor newValue, Anchor.PointAnchor oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			getSource().setPosition(getNewValue());
			return true;
		}
		
		@Override
		public boolean undo() {
			getSource().setPosition(getOldValue());
			return true;
		}
		
	}
	
	/**
	 * The position of the event is the end of the edge that got docked.
	 */
	public DockEvent<S> createDockEvent(S source, EdgeModel edge, int edgeEnd) { return new DockEvent<>(source, edge, edgeEnd); }
	public static class DockEvent<S extends NodeModel> extends ModelChangeEvent.AddObjectEvent<S, EdgeModel> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public DockEvent(S source, EdgeModel edge, int edgeEnd) {
			super(source, CHANGEKEY, edge, edgeEnd);
		}
		
		@Override
		public boolean redo() {
			// Docks the stored edge at the stored edge end; for example, DockEvent(entity,
			// attributeEdge, 1) redoes dock(attributeEdge, 1) on the entity.
			return getSource().dock(getAddedObject(), getPosition());
		}
		
		@Override
		public boolean undo() {
			// Undocking needs only the edge, so the stored edge end is not used here.
			return getSource().undock(getAddedObject());
		}
		
	}
	
	/**
	 * The position of the event is the end of the edge that got undocked.
	 */
	public UndockEvent<S> createUndockEvent(S source, EdgeModel edge, int edgeEnd) { return new UndockEvent<>(source, edge, edgeEnd); }
	public static class UndockEvent<S extends NodeModel> extends ModelChangeEvent.RemoveObjectEvent<S, EdgeModel> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public UndockEvent(S source, EdgeModel edge, int edgeEnd) {
			super(source, CHANGEKEY, edge, edgeEnd);
		}
		
		@Override
		public boolean redo() {
			return getSource().undock(getRemovedObject());
		}
		
		@Override
		public boolean undo() {
			// Re-docks at the edge end recorded when the edge was undocked, so that value must be
			// the end it was docked at.
			return getSource().dock(getRemovedObject(), getPosition());
		}
		
	}
}
