/*
 * Errors for a relationship model; toString puts the localized relationship label and the quoted
 * relationship name before the message looked up under message.error plus the nested class's
 * simple name.
 */
package er.model.errors;

import er.model.RelationshipModel;
import er.util.PropertyUtilities;

public abstract class RelationshipError extends ModelError<RelationshipModel> {
	
	public RelationshipError(RelationshipModel model, int errorType) {
		super(model, errorType);
	}

	@Override
	public String toString() {
		return PropertyUtilities.getMessage("name.relationship") + " '" + getModel().getName() + "': " + super.toString();
	}
	
	public static class NotBetweenTwoEntities extends RelationshipError {
		
		/**
		 * Among the nested relationship errors only this one has type 2; the other three use type
		 * 3 and so share one error color.
		 */
		public NotBetweenTwoEntities(RelationshipModel model) {
			super(model, ERROR_TYPE_MISSED_CONNECTION);
		}
		
	}
	
	public static class TooMuchConnections extends RelationshipError {
		
		public TooMuchConnections(RelationshipModel model) {
			super(model, ERROR_TYPE_FAULTY_STRUCTURE);
		}
		
	}
	
	public static class OneStrongEntityNeeded extends RelationshipError {
		
		public OneStrongEntityNeeded(RelationshipModel model) {
			super(model, ERROR_TYPE_FAULTY_STRUCTURE);
		}
		
	}
	
	public static class OneWeakEntityNeeded extends RelationshipError {
		
		public OneWeakEntityNeeded(RelationshipModel model) {
			super(model, ERROR_TYPE_FAULTY_STRUCTURE);
		}
		
	}
}
