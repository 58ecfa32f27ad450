/*
 * Errors for a generalization spot; unlike entity or attribute errors, the text carries no model
 * name, only the localized spot label and the message keyed by the subclass's simple name.
 */
package er.model.errors;

import er.model.GeneralizationSpotModel;
import er.util.PropertyUtilities;

public abstract class GeneralizationSpotError extends ModelError<GeneralizationSpotModel> {
	
	public GeneralizationSpotError(GeneralizationSpotModel model, int errorType) {
		super(model, errorType);
	}

	@Override
	public String toString() {
		return PropertyUtilities.getMessage("name.generalizationSpot") + ": " + super.toString();
	}

	public static class IncompleteGeneralization extends GeneralizationSpotError {
		
		public IncompleteGeneralization(GeneralizationSpotModel model) {
			super(model, ERROR_TYPE_MISSED_CONNECTION);
		}
		
	}
}
