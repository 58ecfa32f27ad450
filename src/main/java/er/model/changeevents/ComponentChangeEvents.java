/*
 * Creates the undoable events shared by all components: validity, background, foreground and
 * owning diagram. Each event stores the source with its new and old value; redo writes the new
 * value back through the matching setter and undo writes the old one, and both report true. The
 * subclasses add events for their own kind of component and provide the single instances callers
 * use.
 */
package er.model.changeevents;

import er.model.ComponentModel;
import er.model.DiagramModel;

import java.awt.Color;

/**
 * Factory for the events every component fires. The subclasses for the concrete components are
 * the singletons that create them.
 */
public abstract class ComponentChangeEvents<S extends ComponentModel> {
	
	/**
	 * Protected so that only subclasses can be built; each concrete subclass exposes its own
	 * single instance.
	 */
	protected ComponentChangeEvents() {}
	
	/**
	 * The factory is an instance method so that S follows the subclass's type parameter, giving an
	 * event typed for the concrete component.
	 */
	public SetValidEvent<S> createSetValidEvent(S source, boolean newValue, boolean oldValue) { return new SetValidEvent<>(source, newValue, oldValue); }
	public static class SetValidEvent<S extends ComponentModel> extends ModelChangeEvent.SetValueEvent<S, Boolean> {
		
		/**
		 * Fetched once from getNextChangeKey when the nested class is initialized; every instance
		 * passes this same key to the super constructor.
		 */
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetValidEvent(S source, boolean newValue, boolean oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			// The constructor takes primitives, so the stored values start as boxed non-null
			// Booleans before being unboxed for setValid.
			getSource().setValid(getNewValue());
			return true;
		}
		
		@Override
		public boolean undo() {
			getSource().setValid(getOldValue());
			return true;
		}
		
	}
	
	public SetBackgroundEvent<S> createSetBackgroundEvent(S source, Color newValue, Color oldValue) { return new SetBackgroundEvent<>(source, newValue, oldValue); }
	public static class SetBackgroundEvent<S extends ComponentModel> extends ModelChangeEvent.SetValueEvent<S, Color> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetBackgroundEvent(S source, Color newValue, Color oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			getSource().setBackground(getNewValue());
			return true;
		}
		
		@Override
		public boolean undo() {
			getSource().setBackground(getOldValue());
			return true;
		}
		
	}
	
	public SetForegroundEvent<S> createSetForegroundEvent(S source, Color newValue, Color oldValue) { return new SetForegroundEvent<>(source, newValue, oldValue); }
	public static class SetForegroundEvent<S extends ComponentModel> extends ModelChangeEvent.SetValueEvent<S, Color> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetForegroundEvent(S source, Color newValue, Color oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		@Override
		public boolean redo() {
			getSource().setForeground(getNewValue());
			return true;
		}
		
		@Override
		public boolean undo() {
			getSource().setForeground(getOldValue());
			return true;
		}
		
	}
	
	public SetDiagramEvent<S> createSetDiagramEvent(S source, DiagramModel newValue, DiagramModel oldValue) { return new SetDiagramEvent<>(source, newValue, oldValue); }
	public static class SetDiagramEvent<S extends ComponentModel> extends ModelChangeEvent.SetValueEvent<S, DiagramModel> {
		
		public static final int CHANGEKEY = getNextChangeKey();
		
		public SetDiagramEvent(S source, DiagramModel newValue, DiagramModel oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}
		
		/**
		 * Redo and undo set the diagram straight from the stored values, so a null old value is
		 * written back as null.
		 */
		@Override
		public boolean redo() {
			getSource().setDiagram(getNewValue());
			return true;
		}
		
		@Override
		public boolean undo() {
			getSource().setDiagram(getOldValue());
			return true;
		}
		
	}
}
