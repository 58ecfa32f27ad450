/*
 * Errors for a specialization edge; the text is the localized edge label, a colon and the message
 * found under message.error.IncompleteSpecialization for the nested subclass.
 */
package er.model.errors;

import er.model.SpecializationEdgeModel;
import er.util.PropertyUtilities;

public abstract class SpecializationEdgeError extends ModelError<SpecializationEdgeModel> {
	
	public SpecializationEdgeError(SpecializationEdgeModel model, int errorType) {
		super(model, errorType);
	}

	@Override
	public String toString() {
		return PropertyUtilities.getMessage("name.specializationEdge") + ": " + super.toString();
	}

	public static class IncompleteSpecialization extends SpecializationEdgeError {
		
		/**
		 * Type 2 makes getErrorColor read the config key color.error2.
		 */
		public IncompleteSpecialization(SpecializationEdgeModel model) {
			super(model, ERROR_TYPE_MISSED_CONNECTION);
		}
		
	}

}
