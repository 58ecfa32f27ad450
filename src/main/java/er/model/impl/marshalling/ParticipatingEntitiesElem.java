/*
 * Lists the entities that take part in a relationship as ExtendedEntityRefElem children, one per
 * relationship edge, and reads them back as new edges.
 */
package er.model.impl.marshalling;

import er.model.impl.RelationshipEdge;

import java.util.Collection;
import java.util.List;

class ParticipatingEntitiesElem extends Elem<Collection<RelationshipEdge>> {
	public ParticipatingEntitiesElem() {
		super("participatingEntities");
	}

	public ParticipatingEntitiesElem marshal(Collection<RelationshipEdge> relationshipEdges, IDMap idMap) {
		// Edges without an entity are skipped, so they are absent when the element is read back.
		for (RelationshipEdge relationshipEdge: relationshipEdges)
			if (relationshipEdge.getEntity() != null)
				addContent(new ExtendedEntityRefElem().marshal(relationshipEdge, idMap));

		return this;
	}

	public <S extends Collection<RelationshipEdge>> S unmarshal(S relationshipEdges, IDMap idMap) {
		// Appends to the given collection without clearing it. Each child fills a fresh
		// RelationshipEdge, and whatever edge its unmarshal returns is what gets added.
		for (ExtendedEntityRefElem extendedEntityRefElem: getEntityRefElems())
			relationshipEdges.add(extendedEntityRefElem.unmarshal(new RelationshipEdge(), idMap));

		return relationshipEdges;
	}

	public List<ExtendedEntityRefElem> getEntityRefElems() {
		return getChildren(ExtendedEntityRefElem.class);
	}
}
