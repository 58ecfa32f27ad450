package er.model;

import java.util.Collection;

/**
 * The spot joining the generalization edge to the super entity with the specialization edges to
 * the sub entities.
 */
public interface GeneralizationSpotModel extends NodeModel, Generalization {

	@Override
	GeneralizationSpotModel copy();

	GeneralizationEdgeModel getGeneralizationEdge();

	Collection<? extends SpecializationEdgeModel> getSpecializationEdges();

}
