/*
 * Creates the single factory for business-rule events: changes of the text and of the type. Each
 * event keeps the new and old value and writes one back through the rule's setter; a type the rule
 * refuses with WrongTypeException is printed and reported as false.
 */
package er.model.changeevents;

import er.model.BusinessRuleModel;
import er.model.WrongTypeException;

/**
 * Factory for business-rule events. Only one instance exists, and it is typed for
 * BusinessRuleModel.
 */
public class BusinessRuleChangeEvents<S extends BusinessRuleModel> {
	
	/**
	 * Created eagerly when the class loads; it is typed for BusinessRuleModel, so its factories
	 * take and return events for that interface.
	 */
	private static final BusinessRuleChangeEvents<BusinessRuleModel> instance = new BusinessRuleChangeEvents<>();
	private BusinessRuleChangeEvents() {}
	public static BusinessRuleChangeEvents<BusinessRuleModel> getInstance() { return instance; }
	
	public SetTextEvent<S> createSetText(S source, String newValue, String oldValue) { return new SetTextEvent<>(source, newValue, oldValue); }
	public static class SetTextEvent<S extends BusinessRuleModel> extends ModelChangeEvent.SetValueEvent<S, String> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetTextEvent(S source, String newValue, String oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			getSource().setText(getNewValue());
			return true;
		}
		
		@Override
		public boolean undo() {
			getSource().setText(getOldValue());
			return true;
		}
		
	}
	
	public SetTypeEvent<S> createSetTypeEvent(S source, int newValue, int oldValue) { return new SetTypeEvent<>(source, newValue, oldValue); }
	public static class SetTypeEvent<S extends BusinessRuleModel> extends ModelChangeEvent.SetValueEvent<S, Integer> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		/**
		 * The int values are boxed to Integer here and unboxed again when passed to setType.
		 */
		public SetTypeEvent(S source, int newValue, int oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			try {
				getSource().setType(getNewValue());
				return true;
			} catch (WrongTypeException exc) {
				exc.printStackTrace();
				// Returning false tells the caller the redo was refused instead of letting the
				// checked exception escape.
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
}
