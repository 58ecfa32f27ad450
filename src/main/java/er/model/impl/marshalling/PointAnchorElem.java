/*
 * Stores a free point as x and y double attributes of a pointAnchor element, and writes them back
 * into a supplied PointAnchor.
 */
package er.model.impl.marshalling;

import er.model.Anchor;

class PointAnchorElem extends Elem<Anchor.PointAnchor> {
	public PointAnchorElem() {
		super("pointAnchor");
	}

	public PointAnchorElem marshal(Anchor.PointAnchor pointAnchor, IDMap idMap) {
		setAttribute(new DoubleAttr("x").marshal(pointAnchor.getX(), idMap));
		setAttribute(new DoubleAttr("y").marshal(pointAnchor.getY(), idMap));

		return this;
	}

	public <S extends Anchor.PointAnchor> S unmarshal(S pointAnchor, IDMap idMap) {
		// The passed anchor is filled in place and returned, so callers supply a new one for each
		// element they read.
		pointAnchor.setX(getXAttr().unmarshal(0.0, idMap));
		pointAnchor.setY(getYAttr().unmarshal(0.0, idMap));

		return pointAnchor;
	}

	public DoubleAttr getXAttr() {
		return getAttribute(DoubleAttr.class, "x");
	}

	public DoubleAttr getYAttr() {
		return getAttribute(DoubleAttr.class, "y");
	}
}
