package er.model.changeevents;

import er.util.ViewUpdater;

import java.util.Objects;

/**
 * This class represents an abstract root-class for all ModelChangeEvents.
 * @param <S>
 * 		The type of the model which fired the event.
 */
public abstract class ModelChangeEvent<S extends ViewUpdater.ChangableModel> extends ViewUpdater.ModelChangeEvent {
	
	/**
	 * One counter is shared by every event class. Each static CHANGEKEY draws the next value when
	 * its class is initialized, so keys are unique but depend on initialization order and can
	 * differ between runs. It starts at 1, because 0 is the key of the untyped SetValueEvents.
	 */
	private static int changeKeyCounter = 1;
	/**
	 * Synchronized so that two event classes initialized on different threads never get the same
	 * key.
	 */
	protected static synchronized int getNextChangeKey() { return changeKeyCounter++; }
	
	public ModelChangeEvent(S source, int key, Object[] details) {
		super(source, key, details);
	}

	@SuppressWarnings("unchecked")
	@Override
	public S getSource() {
		// The constructor only accepts an S, so this cast holds as long as source keeps the object
		// passed in.
		return (S) source;
	}

	/**
	 * Returns true if two events are equal, based on their source, key and the equality of 
	 * all details in the corresponding details-array.
	 */
	@Override
	public boolean equals(Object obj) {
		// Source is compared by identity, key by value and details element by element with equals,
		// where a null detail equals only a null detail. A null details array throws, and the catch
		// turns that into "not equal".
		try {
			// check if obj is a ModelChangeEvent
			if (!(obj instanceof ModelChangeEvent<?>))
				return false;
			// cast
			ModelChangeEvent<?> mce = (ModelChangeEvent<?>) obj;
			// check if the source is equal
			boolean b = this.source == mce.getSource();
			// check if the keys are equal
			b &= this.getKey() == mce.getKey();
			// get the details
			Object[] thisDetails = this.getDetails();
			// Arrays of different length are never equal, which also keeps the loop below in
			// bounds.
			Object[] mceDetails = mce.getDetails();
			// check if they are arrays of the same length
			if (thisDetails.length != mceDetails.length)
				return false;
			// check if all details are equal
			for (int i = 0; i < thisDetails.length; i++)
				b &= Objects.equals(thisDetails[i], mceDetails[i]);
			// The loop does not stop early, so equals runs on every pair even after a mismatch.
			return b;
		} catch (NullPointerException exc) {
			// The trace is printed every time an event without a details array is compared.
			exc.printStackTrace();
			return false;
		}
	}

	/**
	 * Redo this change. 
	 * (Has to set the changed value to the new value, or add an element)
	 * @return 
	 * 		True if the redo was successful, false, if not
	 */
	public abstract boolean redo();
	
	/**
	 * Undo this change. 
	 * (Have to set the changed value to the old value, or remove an element) 
	 * @return 
	 * 		True if the undo was successful, false, if not
	 */
	public abstract boolean undo();
	
	
	/**
	 * Represents a DoEvent. This event is not responsible for doing / undoing stuff.
	 */
	public static class DoEvent<S extends ViewUpdater.ChangableModel> extends ModelChangeEvent<S> {
		
		/**
		 * Empty details, so two DoEvents are equal exactly when source and key match.
		 */
		public DoEvent(S source, int changeKey) {
			super(source, changeKey, new Object[0]);
		}

		@Override
		public boolean redo() {
			return false;
		}

		@Override
		public boolean undo() {
			return false;
		}		
	}
	
	/**
	 * Represents a set-value-event.
	 */
	public static class SetValueEvent<S extends ViewUpdater.ChangableModel, V> extends ModelChangeEvent<S> {
		
		/**
		 * Create a set-value-event and store the new and the old value in the details.
		 * Doesn't store the position.
		 * @param source
		 * 		the source for the event
		 * @param changeKey
		 * 		the key for the event, describing the type
		 * @param newValue
		 * 		the new value
		 * @param oldValue
		 * 		the old value
		 */
		public SetValueEvent(S source, int changeKey, V newValue, V oldValue) {
			// -1 marks "no position"; getPosition then returns -1.
			this(source, changeKey, newValue, oldValue, -1);
		}
		
		/**
		 * Create a set-value-event and store the new and the old value as well as the position in the details.
		 * @param source
		 * 		the source for the event
		 * @param changeKey
		 * 		the key for the event, describing the type
		 * @param newValue
		 * 		the new value
		 * @param oldValue
		 * 		the old value
		 * @param position
		 * 		the position
		 */
		public SetValueEvent(S source, int changeKey, V newValue, V oldValue, int position) {
			// Details layout is [0] new value, [1] old value, [2] position as an Integer. The
			// getters below read these fixed indices.
			super(source, changeKey, new Object[] {newValue, oldValue, position});
		}

		/**
		 * Gets the new value
		 * @return
		 * 		the new value
		 */
		@SuppressWarnings("unchecked")
		public V getNewValue() {
			return (V) getDetails()[0];
		}

		/**
		 * Gets the old value
		 * @return
		 * 		the old value
		 */
		@SuppressWarnings("unchecked")
		public V getOldValue() {
			return ((V) getDetails()[1]);
		}
		
		/**
		 * Gets the position
		 * @return 
		 * 		the position
		 */
		public int getPosition() {
			// Always an Integer, because both constructors store an int in slot 2.
			return (Integer) getDetails()[2];
		}

		/**
		 * Not supported
		 */
		@Override
		public boolean redo() {
			// Subclasses override redo and undo to apply the change; this base version reports
			// failure.
			return false;
		}

		/**
		 * Not supported
		 */
		@Override
		public boolean undo() {
			return false;
		}
	}
	
	
	/**
	 * Represents an add-object event.
	 */
	public static class AddObjectEvent<S extends ViewUpdater.ChangableModel, O> extends ModelChangeEvent<S> {
		
		/**
		 * Creates an add-object-event and stores the object which got added.
		 * Doesn't store the position.
		 * @param source
		 * 		the source
		 * @param changeKey
		 * 		the key for the event, describing the type
		 * @param addedObject
		 * 		the object which got added
		 */
		public AddObjectEvent(S source, int changeKey, O addedObject) {
			// -1 marks "no position"; getPosition then returns -1.
			this(source, changeKey, addedObject, -1);
		}
		
		/**
		 * Creates an add-object-event and stores the object which got added as well as the position at which it got added.
		 * @param source
		 * 		the source
		 * @param changeKey
		 * 		the key for the event, describing the type
		 * @param addedObject
		 * 		the object which got added
		 * @param position
		 * 		the position at which it got added
		 */
		public AddObjectEvent(S source, int changeKey, O addedObject, int position) {
			// Details layout is [0] added object, [1] position as an Integer.
			super(source, changeKey, new Object[] {addedObject, position});
		}

		/**
		 * Gets the added object
		 * @return
		 * 		the added object
		 */
		@SuppressWarnings("unchecked")
		public O getAddedObject() {
			return (O) getDetails()[0];
		}
		
		/**
		 * Gets the position at which the object got added
		 * @return
		 * 		the position
		 */
		public int getPosition() {
			return (Integer) getDetails()[1];
		}

		/**
		 * Not supported
		 */
		@Override
		public boolean redo() {
			return false;
		}

		/**
		 * Not supported
		 */
		@Override
		public boolean undo() {
			return false;
		}
		
	}
	
	/**
	 * Represents a remove-object event.
	 */
	public static class RemoveObjectEvent<S extends ViewUpdater.ChangableModel, O> extends ModelChangeEvent<S> {
		
		/**
		 * Creates an remove-object-event and stores the object which got removed, but not the position.
		 * @param source
		 * 		the source
		 * @param changeKey
		 * 		the key for the event
		 * @param removedObject
		 * 		the object which got removed
		 */
		public RemoveObjectEvent(S source, int changeKey, O removedObject) {
			// -1 marks "no position"; getPosition then returns -1.
			this(source, changeKey, removedObject, -1);			
		}
		
		/**
		 * Creates an remove-object-event and stores the object which got removed and the position from where it got removed
		 * @param source
		 * 		the source
		 * @param changeKey
		 * 		the key of the event describing the type
		 * @param removedObject
		 * 		the removed object
		 * @param position
		 * 		the position where the object got removed from
		 */
		public RemoveObjectEvent(S source, int changeKey, O removedObject, int position) {
			// Details layout is [0] removed object, [1] position as an Integer.
			super(source, changeKey, new Object[] {removedObject, position});
		}

		/**
		 * Gets the object which got removed
		 * @return
		 * 		the removed object
		 */
		@SuppressWarnings("unchecked")
		public O getRemovedObject() {
			return (O) getDetails()[0];
		}
		
		/**
		 * Gets the position from where the object got removed
		 * @return
		 * 		the position
		 */
		public int getPosition() {
			return (Integer) getDetails()[1];
		}

		/**
		 * Not supported
		 */
		@Override
		public boolean redo() {
			return false;
		}

		/**
		 * Not supported
		 */
		@Override
		public boolean undo() {
			return false;
		}
		
	}
}
