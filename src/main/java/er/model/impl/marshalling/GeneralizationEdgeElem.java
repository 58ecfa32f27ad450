package er.model.impl.marshalling;

import er.model.impl.Entity;
import er.model.impl.GeneralizationEdge;
import er.model.impl.GeneralizationSpot;

import java.util.Collection;

class GeneralizationEdgeElem extends EdgeElem<GeneralizationEdge> {
	public GeneralizationEdgeElem() {
		super("generalizationEdge");
	}

	@Override
	public GeneralizationEdgeElem marshal(GeneralizationEdge generalizationEdge, IDMap idMap) {
		// "from" is the generalization spot (end 0) and "to" the super entity (end 1). The total
		// flag is written on the generalization element of the model.
		super.marshal(generalizationEdge, idMap);

		return this;
	}

	@Override
	public <S extends GeneralizationEdge> S unmarshal(S generalizationEdge, IDMap idMap) {
		generalizationEdge = super.unmarshal(generalizationEdge, idMap);

		// The spot's own edge got the total flag from GeneralizationElem. This edge takes it over
		// and then replaces that edge.
		GeneralizationSpot generalizationSpot = generalizationEdge.getGeneralizationSpot();
		if (generalizationSpot != null) {
			generalizationEdge.setTotal(generalizationSpot.isTotal());
			generalizationSpot.setGeneralizationEdge(generalizationEdge);
		}

		Entity superEntity = generalizationEdge.getSuperEntity();
		if (superEntity != null) {
			Collection<GeneralizationEdge> generalizationEdges = superEntity.getGeneralizationEdges();
			generalizationEdges.add(generalizationEdge);
			superEntity.setGeneralizationEdges(generalizationEdges);
		}

		return generalizationEdge;
	}
}
