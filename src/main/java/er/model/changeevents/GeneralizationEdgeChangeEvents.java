/*
 * Creates the single factory for generalization-edge events: the inherited anchor and component
 * events plus one for the total flag, whose redo and undo write the new or old flag through
 * setTotal.
 */
package er.model.changeevents;

import er.model.GeneralizationEdgeModel;

/**
 * Factory for generalization-edge events. Only one instance exists, and it is typed for
 * GeneralizationEdgeModel.
 */
public class GeneralizationEdgeChangeEvents<S extends GeneralizationEdgeModel> extends EdgeChangeEvents<S> {
	
	/**
	 * Built eagerly at class load; the private constructor keeps it the only instance.
	 */
	private static final GeneralizationEdgeChangeEvents<GeneralizationEdgeModel> instance = new GeneralizationEdgeChangeEvents<>();
	private GeneralizationEdgeChangeEvents() {}
	public static GeneralizationEdgeChangeEvents<GeneralizationEdgeModel> getInstance() { return instance; }
	
	public SetTotalEvent<S> createSetTotalEvent(S source, boolean newValue, boolean oldValue) { return new SetTotalEvent<>(source, newValue, oldValue); }
	public static class SetTotalEvent<S extends GeneralizationEdgeModel> extends ModelChangeEvent.SetValueEvent<S, Boolean> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetTotalEvent(S source, boolean newValue, boolean oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			// Both directions always report true, since setTotal returns nothing to check.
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
