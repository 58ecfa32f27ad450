/*
 * Declares an entity node that exposes its docked edges by kind (attribute, relationship,
 * generalization, specialization), the attributes, relationships and sub entities it is linked
 * with, and a weak flag.
 */
package er.model;

import java.util.Collection;

/**
 * An entity with the attribute, relationship, generalization and specialization edges docked to
 * it.
 */
public interface EntityModel extends DescribableNodeModel {

	/**
	 * The override narrows the return type, so a copy needs no cast to be used as an entity.
	 */
	@Override
	EntityModel copy();

	Collection<? extends AttributeEdgeModel> getAttributeEdges();

	Collection<? extends RelationshipEdgeModel> getRelationshipEdges();

	Collection<? extends GeneralizationEdgeModel> getGeneralizationEdges();

	Collection<? extends SpecializationEdgeModel> getSpecializationEdges();

	Collection<? extends AttributeModel> getAttributes();

	Collection<? extends RelationshipModel> getRelationships();

	Collection<? extends EntityModel> getSubEntities();

	boolean isWeak();

}
