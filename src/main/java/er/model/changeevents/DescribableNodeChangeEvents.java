/*
 * Adds to the node events the undoable changes of a name and a description, both storing the new
 * and old text and writing one back through the matching setter.
 */
package er.model.changeevents;

import er.model.DescribableNodeModel;
import er.model.NameReservedException;

/**
 * Factory for the events of nodes with a name and a description.
 */
public abstract class DescribableNodeChangeEvents<S extends DescribableNodeModel> extends NodeChangeEvents<S> {
	
	protected DescribableNodeChangeEvents() {}
	
	public SetNameEvent<S> createSetNameEvent(S source, String newValue, String oldValue) { return new SetNameEvent<>(source, newValue, oldValue); }
	public static class SetNameEvent<S extends DescribableNodeModel> extends ModelChangeEvent.SetValueEvent<S, String> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetNameEvent(S source, String newValue, String oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			// setName may refuse a reserved name with NameReservedException; the event prints it
			// and returns false instead of throwing.
			try {
				getSource().setName(getNewValue());
				return true;
			} catch (NameReservedException exc) {
				exc.printStackTrace();
				return false;
			}
		}
		
		@Override
		public boolean undo() {
			// Undo can fail the same way, for example when the old name is reserved at the time
			// the undo runs.
			try {
				getSource().setName(getOldValue());
				return true;
			} catch (NameReservedException exc) {
				exc.printStackTrace();
				return false;
			}
		}
		
	}
	
	public SetDescriptionEvent<S> createSetDescriptionEvent(S source, String newValue, String oldValue) { return new SetDescriptionEvent<>(source, newValue, oldValue); }
	public static class SetDescriptionEvent<S extends DescribableNodeModel> extends ModelChangeEvent.SetValueEvent<S, String> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetDescriptionEvent(S source, String newValue, String oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			// Setting a description throws nothing checked, so both directions report true.
			getSource().setDescription(getNewValue());
			return true;
		}
		
		@Override
		public boolean undo() {
			getSource().setDescription(getOldValue());
			return true;
		}
		
	}
}
