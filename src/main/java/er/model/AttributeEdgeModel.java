package er.model;

/**
 * The edge from an attribute (end 0) to its owner (end 1).
 */
public interface AttributeEdgeModel extends EdgeModel {

	@Override
	AttributeEdgeModel copy();

	AttributeModel getAttribute();

	NodeModel getDockedNode();

}
