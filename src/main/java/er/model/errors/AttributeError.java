/*
 * Errors tied to an attribute model; toString puts the localized attribute label and the quoted
 * attribute name before the message keyed by the concrete class's simple name.
 */
package er.model.errors;

import er.model.AttributeModel;
import er.util.PropertyUtilities;

public abstract class AttributeError extends ModelError<AttributeModel> {
	
	public AttributeError(AttributeModel model, int errorType) {
		super(model, errorType);
	}

	@Override
	public String toString() {
		return PropertyUtilities.getMessage("name.attribute") + " '" + getModel().getName() + "': " + super.toString();
	}

	public static class NotDocked extends AttributeError {
		
		/**
		 * Type 2 makes getErrorColor read the config key color.error2.
		 */
		public NotDocked(AttributeModel model) {
			super(model, ERROR_TYPE_MISSED_CONNECTION);
		}
		
	}
}
