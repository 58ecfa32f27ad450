/*
 * Adds a cardinality label with its own position, a total flag, and the entity and relationship
 * the edge joins.
 */
package er.model;

public interface RelationshipEdgeModel extends EditableEdgeModel {

	@Override
	RelationshipEdgeModel copy();

	String getCardinality();

	Anchor.PointAnchor getCardinalityPosition();

	boolean isTotal();

	void setCardinality(String cardinality);

	void setCardinalityPosition(Anchor.PointAnchor position);

	void setTotal(boolean total);

	EntityModel getEntity();

	RelationshipModel getRelationship();

}
