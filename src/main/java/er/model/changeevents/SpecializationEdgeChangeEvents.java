/*
 * Provides the one factory of specialization-edge events and the undoable event that changes an
 * edge's converting option. The event carries the new and old option; redo writes the new one back
 * to its source edge and undo the old one, and both report success.
 */
package er.model.changeevents;

import er.model.SpecializationEdgeModel;

/**
 * Factory for specialization-edge events. Only one instance exists, and it is typed for
 * SpecializationEdgeModel.
 */
public class SpecializationEdgeChangeEvents<S extends SpecializationEdgeModel> extends EdgeChangeEvents<S> {
	
	private static final SpecializationEdgeChangeEvents<SpecializationEdgeModel> instance = new SpecializationEdgeChangeEvents<>();
	private SpecializationEdgeChangeEvents() {}
	public static SpecializationEdgeChangeEvents<SpecializationEdgeModel> getInstance() { return instance; }
	
	/**
	 * The int values are boxed to Integer for the SetValueEvent base.
	 */
	public SetConvertingOptionEvent<S> createSetConvertingOptionEvent(S source, int newValue, int oldValue) { return new SetConvertingOptionEvent<>(source, newValue, oldValue); }
	public static class SetConvertingOptionEvent<S extends SpecializationEdgeModel> extends ModelChangeEvent.SetValueEvent<S, Integer> {
		
		/**
		 * Because the field is static, every SetConvertingOptionEvent shares this one change key,
		 * which is fixed when the class is first initialized.
		 */
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetConvertingOptionEvent(S source, int newValue, int oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			getSource().setConvertingOption(getNewValue());
			return true;
		}
		
		@Override
		public boolean undo() {
			getSource().setConvertingOption(getOldValue());
			return true;
		}
		
	}
}
