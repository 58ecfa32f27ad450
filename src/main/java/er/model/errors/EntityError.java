/*
 * Errors reported for an entity model; each nested class only fixes the error type, and toString
 * puts the localized entity label and the quoted entity name before the class-specific message.
 */
package er.model.errors;

import er.model.EntityModel;
import er.util.PropertyUtilities;

public abstract class EntityError extends ModelError<EntityModel> {
	
	public EntityError(EntityModel model, int errorType) {
		super(model, errorType);
	}

	@Override
	public String toString() {
		return PropertyUtilities.getMessage("name.entity") + " '" + getModel().getName() + "': " + super.toString();
	}

	public static class NoAttributes extends EntityError {

		/**
		 * Type 1 selects the config key color.error1 in getErrorColor.
		 */
		public NoAttributes(EntityModel model) {
			super(model, ERROR_TYPE_NOT_USEFULL);
		}
		
	}
	
	public static class NoIdentifyingRelationship extends EntityError {

		/**
		 * This and the three entity errors after it share type 3, so they get the same color and
		 * differ only in the message key built from the simple class name.
		 */
		public NoIdentifyingRelationship(EntityModel model) {
			super(model, ERROR_TYPE_FAULTY_STRUCTURE);
		}
		
	}
	
	public static class TooMuchIdentifyingRelationships extends EntityError {

		public TooMuchIdentifyingRelationships(EntityModel model) {
			super(model, ERROR_TYPE_FAULTY_STRUCTURE);
		}
		
	}
	
	public static class IdentifyingRelationshipEdgeNotTotal extends EntityError {

		public IdentifyingRelationshipEdgeNotTotal(EntityModel model) {
			super(model, ERROR_TYPE_FAULTY_STRUCTURE);
		}
		
	}
	
	public static class InvalidCardinalityForIdentifyingRelationshipEdge extends EntityError {

		public InvalidCardinalityForIdentifyingRelationshipEdge(EntityModel model) {
			super(model, ERROR_TYPE_FAULTY_STRUCTURE);
		}
		
	}
}
