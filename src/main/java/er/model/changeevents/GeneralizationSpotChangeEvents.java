/*
 * Creates the single factory for generalization-spot events: the node events it inherits plus one
 * for the converting option, an int that redo and undo set through setConvertingOption.
 */
package er.model.changeevents;

import er.model.GeneralizationSpotModel;

/**
 * Factory for generalization-spot events. Only one instance exists, and it is typed for
 * GeneralizationSpotModel.
 */
public class GeneralizationSpotChangeEvents<S extends GeneralizationSpotModel> extends NodeChangeEvents<S> {
	
	private static final GeneralizationSpotChangeEvents<GeneralizationSpotModel> instance = new GeneralizationSpotChangeEvents<>();
	private GeneralizationSpotChangeEvents() {}
	public static GeneralizationSpotChangeEvents<GeneralizationSpotModel> getInstance() { return instance; }
	
	/**
	 * The int arguments are boxed into Integer values and unboxed again when passed to
	 * setConvertingOption.
	 */
	public SetConvertingOptionEvent<S> createSetConvertingOptionEvent(S source, int newValue, int oldValue) { return new SetConvertingOptionEvent<>(source, newValue, oldValue); }
	public static class SetConvertingOptionEvent<S extends GeneralizationSpotModel> extends ModelChangeEvent.SetValueEvent<S, Integer> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetConvertingOptionEvent(S source, int newValue, int oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			// The value is written as is; no range for converting options is checked here.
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
