/*
 * Creates the single factory for attribute events, adding a domain change to the inherited name,
 * description and node events; redo sets the new domain on the attribute and undo sets the old
 * one.
 */
package er.model.changeevents;

import er.model.AttributeModel;
import er.model.DomainModel;

/**
 * Factory for attribute events. Only one instance exists, and it is typed for AttributeModel.
 */
public class AttributeChangeEvents<S extends AttributeModel> extends DescribableNodeChangeEvents<S> {
	
	private static final AttributeChangeEvents<AttributeModel> instance = new AttributeChangeEvents<>();
	private AttributeChangeEvents() {}
	/**
	 * The instance is typed for AttributeModel, so events built through it are typed for that
	 * interface.
	 */
	public static AttributeChangeEvents<AttributeModel> getInstance() { return instance; }
	
	public SetDomainEvent<S> createSetDomainEvent(S source, DomainModel newValue, DomainModel oldValue) { return new SetDomainEvent<>(source, newValue, oldValue); }
	public static class SetDomainEvent<S extends AttributeModel> extends ModelChangeEvent.SetValueEvent<S, DomainModel> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetDomainEvent(S source, DomainModel newValue, DomainModel oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			getSource().setDomain(getNewValue());
			return true;
		}
		
		@Override
		public boolean undo() {
			getSource().setDomain(getOldValue());
			return true;
		}
		
	}
}
