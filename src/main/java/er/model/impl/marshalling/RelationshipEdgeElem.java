/*
 * Serializes the edge between a relationship and an entity as the EdgeElem part, a total flag,
 * bridge points in an over child and a label child. Reading restores those parts in the same
 * order. It then links the edge into the edge collections of its entity and its relationship, so
 * both owners hold it once loading finishes.
 */
package er.model.impl.marshalling;

import er.model.impl.Entity;
import er.model.impl.Relationship;
import er.model.impl.RelationshipEdge;

import java.util.Collection;

class RelationshipEdgeElem extends EdgeElem<RelationshipEdge> {
	public RelationshipEdgeElem() {
		super("relationshipEdge");
	}

	@Override
	public RelationshipEdgeElem marshal(RelationshipEdge relationshipEdge, IDMap idMap) {
		super.marshal(relationshipEdge, idMap);

		setAttribute(new BooleanAttr("total").marshal(relationshipEdge.isTotal(), idMap));
		addContent(new OverElem().marshal(relationshipEdge, idMap));
		addContent(new LabelElem().marshal(relationshipEdge, idMap));

		return this;
	}

	@Override
	public <S extends RelationshipEdge> S unmarshal(S relationshipEdge, IDMap idMap) {
		relationshipEdge = super.unmarshal(relationshipEdge, idMap);

		relationshipEdge.setTotal(getTotalAttr().unmarshal(false, idMap));
		relationshipEdge = getOverElem().unmarshal(relationshipEdge, idMap);
		relationshipEdge = getLabelElem().unmarshal(relationshipEdge, idMap);

		// Back-links are made only after every part is restored, using whichever entity and
		// relationship the earlier steps left on the edge. A null owner is skipped. Each
		// collection is fetched, extended and set back through its setter.
		Entity entity = relationshipEdge.getEntity();
		if (entity != null) {
			Collection<RelationshipEdge> relationshipEdges = entity.getRelationshipEdges();
			relationshipEdges.add(relationshipEdge);
			entity.setRelationshipEdges(relationshipEdges);
		}

		Relationship relationship = relationshipEdge.getRelationship();
		if (relationship != null) {
			Collection<RelationshipEdge> relationshipEdges = relationship.getRelationshipEdges();
			relationshipEdges.add(relationshipEdge);
			relationship.setRelationshipEdges(relationshipEdges);
		}

		return relationshipEdge;
	}

	public BooleanAttr getTotalAttr() {
		return getAttribute(BooleanAttr.class, "total");
	}

	public OverElem getOverElem() {
		return getChild(OverElem.class);
	}

	public LabelElem getLabelElem() {
		return getChild(LabelElem.class);
	}
}
