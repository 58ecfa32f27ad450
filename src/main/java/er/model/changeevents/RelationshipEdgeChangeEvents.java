/*
 * Builds undoable change events for a relationship edge's cardinality text, cardinality label
 * position and total flag. A shared factory instance creates them; each event stores the new and
 * old value, and redo or undo writes one of them back to the source edge through its setter.
 */
package er.model.changeevents;

import er.model.Anchor;
import er.model.RelationshipEdgeModel;

public class RelationshipEdgeChangeEvents<S extends RelationshipEdgeModel> extends EditableEdgeChangeEvents<S> {
	
	/**
	 * The single instance, created eagerly when the class loads; the private constructor prevents
	 * any further instances.
	 */
	private static final RelationshipEdgeChangeEvents<RelationshipEdgeModel> instance = new RelationshipEdgeChangeEvents<>();
	private RelationshipEdgeChangeEvents() {}
	public static RelationshipEdgeChangeEvents<RelationshipEdgeModel> getInstance() { return instance; }
	
	public SetCardinalityEvent<S> createSetCardinalityEvent(S source, String newValue, String oldValue) { return new SetCardinalityEvent<>(source, newValue, oldValue); }
	public static class SetCardinalityEvent<S extends RelationshipEdgeModel> extends ModelChangeEvent.SetValueEvent<S, String> {
		
		/**
		 * Drawn from the shared counter when this class is initialized, so it differs from every
		 * other event key, but its number depends on which event classes load first.
		 */
		public static final int CHANGEKEY = getNextChangeKey();
		
		/**
		 * Uses the constructor without a position, so getPosition returns -1.
		 */
		public SetCardinalityEvent(S source, String newValue, String oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		/**
		 * Unlike the base SetValueEvent, which returns false, redo and undo here apply the stored
		 * value and always report success.
		 */
		@Override
		public boolean redo() {
			getSource().setCardinality(getNewValue());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().setCardinality(getOldValue());
			return true;
		}
		
	}
	
	public SetCardinalityPositionEvent<S> createSetCardinalityPositionEvent(S source, Anchor.PointAnchor newValue, Anchor.PointAnchor oldValue) { return new SetCardinalityPositionEvent<>(source, newValue, oldValue); }
	public static class SetCardinalityPositionEvent<S extends RelationshipEdgeModel> extends ModelChangeEvent.SetValueEvent<S, Anchor.PointAnchor> {

		public static final int CHANGEKEY = getNextChangeKey();

		public SetCardinalityPositionEvent(S source, Anchor.PointAnchor newValue, Anchor.PointAnchor oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}

		@Override
		public boolean redo() {
			getSource().setCardinalityPosition(getNewValue());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().setCardinalityPosition(getOldValue());
			return true;
		}
		
	}

	public SetTotalEvent<S> createSetTotalEvent(S source, boolean newValue, boolean oldValue) { return new SetTotalEvent<>(source, newValue, oldValue); }
	public static class SetTotalEvent<S extends RelationshipEdgeModel> extends ModelChangeEvent.SetValueEvent<S, Boolean> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		/**
		 * The primitive flags are boxed into Boolean objects in the details array, so two events
		 * with equal flags compare equal in equals.
		 */
		public SetTotalEvent(S source, boolean newValue, boolean oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			getSource().setTotal(getNewValue());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().setTotal(getOldValue());
			return true;
		}
		
	}
}
