package er.model.changeevents;

import er.model.EntityModel;

/**
 * Factory for entity events. Only one instance exists, and it is typed for EntityModel.
 */
public class EntityChangeEvents<S extends EntityModel> extends DescribableNodeChangeEvents<S> {
	
	private static final EntityChangeEvents<EntityModel> instance = new EntityChangeEvents<>();
	private EntityChangeEvents() {}
	public static EntityChangeEvents<EntityModel> getInstance() { return instance; }
	
}
