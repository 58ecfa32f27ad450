/*
 * Adds to the component events one event for an edge's anchor, recording the edge end whose anchor
 * changed along with the new and old anchor.
 */
package er.model.changeevents;

import er.model.Anchor;
import er.model.EdgeModel;

/**
 * Factory for the events every edge fires.
 */
public abstract class EdgeChangeEvents<S extends EdgeModel> extends ComponentChangeEvents<S> {
	
	protected EdgeChangeEvents() {}
	
	/**
	 * The position of the event is the edge end whose anchor changed.
	 */
	public SetAnchorEvent<S> createSetAnchorEvent(S source, Anchor newValue, Anchor oldValue, int edgeEnd) { return new SetAnchorEvent<>(source, newValue, oldValue, edgeEnd); }
	public static class SetAnchorEvent<S extends EdgeModel> extends ModelChangeEvent.SetValueEvent<S, Anchor> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetAnchorEvent(S source, Anchor newValue, Anchor oldValue, int edgeEnd) {
			super(source, CHANGEKEY, newValue, oldValue, edgeEnd);
		}
		
		@Override
		public boolean redo() {
			// Returns setAnchor's own result, so an anchor the edge refuses makes redo or undo
			// report false.
			return getSource().setAnchor(getNewValue(), getPosition());
		}
		
		@Override
		public boolean undo() {
			return getSource().setAnchor(getOldValue(), getPosition());
		}
		
	}
}
