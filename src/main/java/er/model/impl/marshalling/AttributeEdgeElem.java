package er.model.impl.marshalling;

import er.model.impl.Attribute;
import er.model.impl.AttributeEdge;
import er.model.impl.Entity;
import er.model.impl.Node;
import er.model.impl.Relationship;

import java.util.Collection;

class AttributeEdgeElem extends EdgeElem<AttributeEdge> {
	public AttributeEdgeElem() {
		super("attributeEdge");
	}

	@Override
	public AttributeEdgeElem marshal(AttributeEdge attributeEdge, IDMap idMap) {
		// "from" is the attribute (end 0) and "to" its parent node (end 1), or a free point.
		super.marshal(attributeEdge, idMap);

		return this;
	}

	@Override
	public <S extends AttributeEdge> S unmarshal(S attributeEdge, IDMap idMap) {
		attributeEdge = super.unmarshal(attributeEdge, idMap);

		// A new Attribute has built its own edge, so this edge replaces it.
		Attribute attribute = attributeEdge.getAttribute();
		if (attribute != null)
			attribute.setAttributeEdge(attributeEdge);

		// The edge adds itself to its parent's edge collection, which is passed back through its
		// setter, as in RelationshipEdgeElem.
		Node node = attributeEdge.getDockedNode();
		if (node instanceof Entity) {
			Collection<AttributeEdge> attributeEdges = ((Entity)node).getAttributeEdges();
			attributeEdges.add(attributeEdge);
			((Entity)node).setAttributeEdges(attributeEdges);
		} else if (node instanceof Relationship) {
			Collection<AttributeEdge> attributeEdges = ((Relationship)node).getAttributeEdges();
			attributeEdges.add(attributeEdge);
			((Relationship)node).setAttributeEdges(attributeEdges);
		} else if (node instanceof Attribute) {
			Collection<AttributeEdge> attributeEdges = ((Attribute)node).getDockedAttributeEdges();
			attributeEdges.add(attributeEdge);
			((Attribute)node).setDockedAttributeEdges(attributeEdges);
		}

		return attributeEdge;
	}
}
