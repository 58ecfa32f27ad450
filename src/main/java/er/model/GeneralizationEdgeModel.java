package er.model;

/**
 * The edge from a generalization spot (end 0) to the super entity (end 1).
 */
public interface GeneralizationEdgeModel extends EdgeModel {

	@Override
	GeneralizationEdgeModel copy();

	GeneralizationSpotModel getGeneralizationSpot();

	EntityModel getSuperEntity();

	boolean isTotal();

	void setTotal(boolean total);

}
