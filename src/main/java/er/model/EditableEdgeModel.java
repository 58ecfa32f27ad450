package er.model;

import java.util.List;

/**
 * An edge whose course the user shapes with bridge points.
 */
public interface EditableEdgeModel extends EdgeModel {

	@Override
	EditableEdgeModel copy();

	List<Anchor.PointAnchor> getBridgePoints();

	void addBridgePoint(Anchor.PointAnchor bridgePoint, int index);

	Anchor.PointAnchor removeBridgePoint(int index);

	Anchor.PointAnchor setBridgePoint(Anchor.PointAnchor bridgePoint, int index);

}
