/*
 * Errors for a relationship edge; the text has only the localized edge label, a colon and the
 * class-specific message, with no model name.
 */
package er.model.errors;

import er.model.RelationshipEdgeModel;
import er.util.PropertyUtilities;

public abstract class RelationshipEdgeError extends ModelError<RelationshipEdgeModel> {
	
	public RelationshipEdgeError(RelationshipEdgeModel model, int errorType) {
		super(model, errorType);
	}

	@Override
	public String toString() {
		return PropertyUtilities.getMessage("name.relationshipEdge") + ": " + super.toString();
	}

	public static class MissedEntity extends RelationshipEdgeError {
		
		/**
		 * Both edge errors use type 2, so they share one color; their messages come from the keys
		 * message.error.MissedEntity and message.error.MissedRelationship.
		 */
		public MissedEntity(RelationshipEdgeModel model) {
			super(model, ERROR_TYPE_MISSED_CONNECTION);
		}
		
	}
	
	public static class MissedRelationship extends RelationshipEdgeError {
		
		public MissedRelationship(RelationshipEdgeModel model) {
			super(model, ERROR_TYPE_MISSED_CONNECTION);
		}
		
	}

}
