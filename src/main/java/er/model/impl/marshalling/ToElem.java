/*
 * Writes the end anchor of an edge as a to element containing either a pointAnchor or a nodeAnchor
 * child, and restores that anchor at index 1 on a supplied edge.
 */
package er.model.impl.marshalling;

import er.model.Anchor;
import er.model.impl.Edge;

class ToElem extends Elem<Edge> {
	public ToElem() {
		super("to");
	}

	public ToElem marshal(Edge edge, IDMap idMap) {
		// anchor index 1 is the edge's end
		Anchor anchor = edge.getAnchor(1);
		// Anchors of any other kind write no child.
		if (anchor instanceof Anchor.PointAnchor)
			addContent(new PointAnchorElem().marshal((Anchor.PointAnchor)anchor, idMap));
		else if (anchor instanceof Anchor.NodeAnchor)
			addContent(new NodeAnchorElem().marshal((Anchor.NodeAnchor)anchor, idMap));

		return this;
	}

	public <S extends Edge> S unmarshal(S edge, IDMap idMap) {
		// A point anchor child wins if both exist. With neither, the edge's end anchor is left as
		// it was.
		if (getPointAnchorElem() != null)
			edge.setAnchor(getPointAnchorElem().unmarshal(new Anchor.PointAnchor(), idMap), 1);
		else if (getNodeAnchorElem() != null)
			edge.setAnchor(getNodeAnchorElem().unmarshal(new Anchor.NodeAnchor(), idMap), 1);

		return edge;
	}

	public PointAnchorElem getPointAnchorElem() {
		return getChild(PointAnchorElem.class);
	}

	public NodeAnchorElem getNodeAnchorElem() {
		return getChild(NodeAnchorElem.class);
	}
}
