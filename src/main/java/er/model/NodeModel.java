package er.model;

/**
 * A node of a diagram: it has a type and a position, and edges dock to it.
 */
public interface NodeModel extends ComponentModel {

	@Override
	NodeModel copy();

	int getType();

	void setType(int type) throws WrongTypeException;

	Anchor.PointAnchor getPosition();

	void setPosition(Anchor.PointAnchor position);

	boolean isDockCompatible(EdgeModel edge, int edgeEnd);

	boolean dock(EdgeModel edge, int edgeEnd);

	boolean undock(EdgeModel edge);

}
