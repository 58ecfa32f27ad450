package er.model;

/**
 * The edge from the super entity or a generalization spot (end 0) to a sub entity (end 1).
 */
public interface SpecializationEdgeModel extends EdgeModel, Generalization {

	@Override
	SpecializationEdgeModel copy();

	GeneralizationSpotModel getGeneralizationSpot();

	EntityModel getSubEntity();

	boolean isPartOfGeneralization();

	void switchDirection();

}
