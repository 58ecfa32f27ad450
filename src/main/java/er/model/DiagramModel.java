/*
 * Describes a whole ER diagram. It holds a name, a description, a scale, a font size and a
 * notation, along with collections of business rules, nodes (entities, attributes, relationships,
 * generalization spots) and typed edges. Each element kind has a factory method, an add method and
 * a remove method. DiagramChangeEvents undoes and redoes diagram edits by calling these add,
 * remove and setter methods on the diagram again.
 */
package er.model;

import er.util.ViewUpdater;

import java.io.Serializable;
import java.util.Collection;

public interface DiagramModel extends ViewUpdater.ChangableModel, ModelChecker, Serializable {

	DiagramModel copy();

	String getDescription();

	int getFontSize();

	String getName();

	int getScaleSize();

	Collection<? extends BusinessRuleModel> getBusinessRules();

	Collection<? extends AttributeModel> getAttributes();

	Collection<? extends EntityModel> getEntities();

	Collection<? extends GeneralizationSpotModel> getGeneralizationSpots();

	Collection<? extends RelationshipModel> getRelationships();

	Collection<? extends NodeModel> getNodes();

	Collection<? extends AttributeEdgeModel> getAttributeEdges();

	Collection<? extends RelationshipEdgeModel> getRelationshipEdges();

	Collection<? extends GeneralizationEdgeModel> getGeneralizationEdges();

	Collection<? extends SpecializationEdgeModel> getSpecializationEdges();

	Collection<? extends EdgeModel> getEdges();

	void setDescription(String description);

	void setName(String name);

	void setScaleSize(int scaleSize);

	/**
	 * The new methods only create elements. DiagramChangeEvents places elements into the diagram
	 * through the add methods.
	 */
	BusinessRuleModel newBusinessRule();

	AttributeModel newAttribute();

	EntityModel newEntity();

	GeneralizationSpotModel newGeneralizationSpot();

	RelationshipModel newRelationship();

	AttributeEdgeModel newAttributeEdge();

	RelationshipEdgeModel newRelationshipEdge();

	GeneralizationEdgeModel newGeneralizationEdge();

	SpecializationEdgeModel newSpecializationEdge();

	boolean addBusinessRule(BusinessRuleModel businessRule);

	boolean removeBusinessRule(BusinessRuleModel businessRule);

	boolean addAttribute(AttributeModel attribute);

	boolean removeAttribute(AttributeModel attribute);

	boolean addEdge(EdgeModel edge);

	boolean removeEdge(EdgeModel edge);

	boolean addEntity(EntityModel entity);

	boolean removeEntity(EntityModel entity);

	boolean addGeneralizationSpot(GeneralizationSpotModel generalizationSpot);

	boolean removeGeneralizationSpot(GeneralizationSpotModel generalizationSpot);

	boolean addRelationship(RelationshipModel relationship);

	boolean removeRelationship(RelationshipModel relationship);

	boolean addComponent(ComponentModel component);

	boolean removeComponent(ComponentModel component);

	/**
	 * Paired with isNameReserved, which reports whether a name is already in use.
	 */
	String getNextName(String baseName);

	boolean isNameReserved(String name);

	int getNotation();

	void setNotation(int notation);

	/**
	 * setNotation takes the notation as an int, and SetNotation records the old and new ints so
	 * the change can be undone.
	 */
	void switchNotation();

}
