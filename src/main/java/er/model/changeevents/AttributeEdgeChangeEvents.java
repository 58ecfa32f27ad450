package er.model.changeevents;

import er.model.AttributeEdgeModel;

/**
 * Factory for attribute-edge events. Only one instance exists, and it is typed for
 * AttributeEdgeModel.
 */
public class AttributeEdgeChangeEvents<S extends AttributeEdgeModel> extends EdgeChangeEvents<S> {
	
	private static final AttributeEdgeChangeEvents<AttributeEdgeModel> instance = new AttributeEdgeChangeEvents<>();
	private AttributeEdgeChangeEvents() {}
	public static AttributeEdgeChangeEvents<AttributeEdgeModel> getInstance() { return instance; }
	
}
