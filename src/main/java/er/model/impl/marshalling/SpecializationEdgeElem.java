/*
 * Serializes an edge from a sub entity to either a generalization spot or a super entity. A
 * generalization reference is added only for edges that are not part of a generalization. Reading
 * resolves that reference before the EdgeElem part, then registers the edge with its owners: the
 * spot or the super entity, and also the sub entity.
 */
package er.model.impl.marshalling;

import er.model.impl.Entity;
import er.model.impl.GeneralizationSpot;
import er.model.impl.SpecializationEdge;

import java.util.Collection;

class SpecializationEdgeElem extends EdgeElem<SpecializationEdge> {
	public SpecializationEdgeElem() {
		super("specializationEdge");
	}

	@Override
	public SpecializationEdgeElem marshal(SpecializationEdge specializationEdge, IDMap idMap) {
		super.marshal(specializationEdge, idMap);

		if (!specializationEdge.isPartOfGeneralization())
			addContent(new GeneralizationRefElem().marshal(specializationEdge, idMap));

		return this;
	}

	@Override
	public <S extends SpecializationEdge> S unmarshal(S specializationEdge, IDMap idMap) {
		// The reference is applied first, so the EdgeElem unmarshal works on the edge it returns.
		if (getGeneralizationRefElem() != null)
			specializationEdge = getGeneralizationRefElem().unmarshal(specializationEdge, idMap);

		specializationEdge = super.unmarshal(specializationEdge, idMap);

		// Edges in a generalization take the spot's converting option and join the spot's edge
		// collection. Other edges join their super entity's collection instead.
		if (specializationEdge.isPartOfGeneralization()) {
			GeneralizationSpot generalization = specializationEdge.getGeneralizationSpot();

			specializationEdge.setConvertingOption(generalization.getConvertingOption());

			if (generalization != null) {
				Collection<SpecializationEdge> specializationEdges = generalization.getSpecializationEdges();
				specializationEdges.add(specializationEdge);
				generalization.setSpecializationEdges(specializationEdges);
			}
		}
		else {
			Entity superEntity = specializationEdge.getSuperEntity();

			if (superEntity != null) {
				Collection<SpecializationEdge> specializationEdges = superEntity.getSpecializationEdges();
				specializationEdges.add(specializationEdge);
				superEntity.setSpecializationEdges(specializationEdges);
			}
		}

		// The collection is fetched, extended and set back. A null sub entity is skipped.
		Entity subEntity = specializationEdge.getSubEntity();
		if (subEntity != null) {
			Collection<SpecializationEdge> specializationEdges = subEntity.getSpecializationEdges();
			specializationEdges.add(specializationEdge);
			subEntity.setSpecializationEdges(specializationEdges);
		}

		return specializationEdge;
	}

	public GeneralizationRefElem getGeneralizationRefElem() {
		return getChild(GeneralizationRefElem.class);
	}
}
