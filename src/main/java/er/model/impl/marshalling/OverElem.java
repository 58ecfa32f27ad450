/*
 * Stores an edge's bridge points as pointAnchor children of an over element, and restores them as
 * a new list in the same order.
 */
package er.model.impl.marshalling;

import er.model.Anchor;
import er.model.impl.EditableEdge;

import java.util.ArrayList;
import java.util.List;

class OverElem extends Elem<EditableEdge> {
	public OverElem() {
		super("over");
	}

	public OverElem marshal(EditableEdge edge, IDMap idMap) {
		for (Anchor.PointAnchor bridgePoint: edge.getBridgePoints())
			addContent(new PointAnchorElem().marshal(bridgePoint, idMap));

		return this;
	}

	public <S extends EditableEdge> S unmarshal(S edge, IDMap idMap) {
		// The edge's bridge points are replaced wholesale by this fresh list. With no children the
		// edge ends up with an empty list.
		ArrayList<Anchor.PointAnchor> bridgePoints = new ArrayList<Anchor.PointAnchor>();

		for (PointAnchorElem pointAnchorElem: getPointAnchorElems())
			bridgePoints.add(pointAnchorElem.unmarshal(new Anchor.PointAnchor(), idMap));

		edge.setBridgePoints(bridgePoints);

		return edge;
	}

	public List<PointAnchorElem> getPointAnchorElems() {
		return getChildren(PointAnchorElem.class);
	}
}
