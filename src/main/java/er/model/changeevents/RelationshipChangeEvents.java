package er.model.changeevents;

import er.model.RelationshipModel;

/**
 * Factory for relationship events. Only one instance exists, and it is typed for
 * RelationshipModel.
 */
public class RelationshipChangeEvents<S extends RelationshipModel> extends DescribableNodeChangeEvents<S> {
	
	private static final RelationshipChangeEvents<RelationshipModel> instance = new RelationshipChangeEvents<>();
	private RelationshipChangeEvents() {}
	public static RelationshipChangeEvents<RelationshipModel> getInstance() { return instance; }
	
}
