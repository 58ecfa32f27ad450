/*
 * Creates the undoable events for a domain: its datatype, its default value, and adding or
 * removing one restriction per facet. Datatype and default events keep the new and old values and
 * write one back through the setter. Restriction events store the facet and its value in the
 * details array and map redo and undo onto addRestriction and removeRestriction.
 */
package er.model.changeevents;

import er.model.DatatypeModel;
import er.model.DomainModel;

/**
 * Factory for domain events. Only one instance exists, and it is typed for DomainModel.
 */
public class DomainChangeEvents<S extends DomainModel> {
	
	private static final DomainChangeEvents<DomainModel> instance = new DomainChangeEvents<>();
	private DomainChangeEvents() {}
	public static DomainChangeEvents<DomainModel> getInstance() { return instance; }
	
	public SetDatatypeEvent<S> createSetDatatypeEvent(S source, DatatypeModel newValue, DatatypeModel oldValue) { return new SetDatatypeEvent<>(source, newValue, oldValue); }
	public static class SetDatatypeEvent<S extends DomainModel> extends ModelChangeEvent.SetValueEvent<S, DatatypeModel> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetDatatypeEvent(S source, DatatypeModel newValue, DatatypeModel oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			getSource().setDatatype(getNewValue());
			return true;
		}
		
		@Override
		public boolean undo() {
			getSource().setDatatype(getOldValue());
			return true;
		}
		
	}
	
	/**
	 * A null value stands for no default.
	 */
	public SetDefaultEvent<S> createSetDefaultEvent(S source, String newValue, String oldValue) { return new SetDefaultEvent<>(source, newValue, oldValue); }
	public static class SetDefaultEvent<S extends DomainModel> extends ModelChangeEvent.SetValueEvent<S, String> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetDefaultEvent(S source, String newValue, String oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		/**
		 * Passing null clears the default, so undoing the first default set on a domain, whose old
		 * value is null, removes it again; an unfitting value makes setDefault throw
		 * IllegalArgumentException, which is not caught here.
		 */
		@Override
		public boolean redo() {
			getSource().setDefault(getNewValue());
			return true;
		}
		
		@Override
		public boolean undo() {
			getSource().setDefault(getOldValue());
			return true;
		}
		
	}
	
	public AddRestrictionEvent<S> createAddRestrictionEvent(S source, DatatypeModel.Facet facet, String value) { return new AddRestrictionEvent<>(source, facet, value); }
	public static class AddRestrictionEvent<S extends DomainModel> extends ModelChangeEvent<S> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		/**
		 * Details layout is [0] facet, [1] value.
		 */
		public AddRestrictionEvent(S source, DatatypeModel.Facet facet, String value) {
			super(source, CHANGEKEY, new Object[] {facet, value});
		}
		
		/**
		 * The cast relies on the details layout the constructor set up.
		 */
		public DatatypeModel.Facet getFacet() {
			return (DatatypeModel.Facet) getDetails()[0];
		}
		
		public String getValue() {
			return (String) getDetails()[1];
		}
		
		/**
		 * addRestriction throws IllegalArgumentException if the datatype lacks the facet or the
		 * value does not fit; it passes through to the caller rather than turning into false.
		 */
		@Override
		public boolean redo() {
			getSource().addRestriction(getFacet(), getValue());
			return true;
		}
		
		@Override
		public boolean undo() {
			// Undo removes the facet by key alone; the stored value is not needed for this
			// direction.
			getSource().removeRestriction(getFacet());
			return true;
		}
		
	}
	
	public RemoveRestrictionEvent<S> createRemoveRestrictionEvent(S source, DatatypeModel.Facet facet, String value) { return new RemoveRestrictionEvent<>(source, facet, value); }
	public static class RemoveRestrictionEvent<S extends DomainModel> extends ModelChangeEvent<S> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		/**
		 * Details layout is [0] facet, [1] removed value.
		 */
		public RemoveRestrictionEvent(S source, DatatypeModel.Facet facet, String value) {
			super(source, CHANGEKEY, new Object[] {facet, value});
		}
		
		public DatatypeModel.Facet getFacet() {
			return (DatatypeModel.Facet) getDetails()[0];
		}
		
		public String getValue() {
			return (String) getDetails()[1];
		}
		
		@Override
		public boolean redo() {
			getSource().removeRestriction(getFacet());
			return true;
		}
		
		@Override
		public boolean undo() {
			// Re-adds the facet with the value recorded at removal, so the factory must be given
			// the value that was removed, not a new one.
			getSource().addRestriction(getFacet(), getValue());
			return true;
		}
		
	}
}
