package er.model;

import java.util.Collection;

/**
 * A relationship with the attribute and relationship edges docked to it.
 */
public interface RelationshipModel extends DescribableNodeModel {

	@Override
	RelationshipModel copy();

	Collection<? extends AttributeEdgeModel> getAttributeEdges();

	Collection<? extends RelationshipEdgeModel> getRelationshipEdges();

	Collection<? extends AttributeModel> getAttributes();

	boolean isIdentifying();

}
