/*
 * Writes a node anchor as a nodeAnchor element that holds an idref to its node plus side and
 * position attributes, and reads one back into a supplied anchor. The anchor overload reuses the
 * Node overload for the reference, then rewrites the side and position attributes with the
 * anchor's own values.
 */
package er.model.impl.marshalling;

import er.model.Anchor;
import er.model.impl.Node;

class NodeAnchorElem extends ObjectRefElem<Node> {
	public NodeAnchorElem() {
		super("nodeAnchor");
	}


	@Override
	public NodeAnchorElem marshal(Node node, IDMap idMap) {
		super.marshal(node, idMap);

		// Placeholder side and position, which the anchor overload then overwrites through
		// getSideAttr and getPositionAttr.
		setAttribute(new SideAttr().marshal(Anchor.NodeAnchor.SIDE_ABOVE, idMap));
		setAttribute(new DoubleAttr("position").marshal(0.5, idMap));

		return this;
	}

	@Override
	public <S extends Node> S unmarshal(S node, IDMap idMap) {
		node = super.unmarshal(node, idMap);

		return node;
	}

	public NodeAnchorElem marshal(Anchor.NodeAnchor nodeAnchor, IDMap idMap) {
		marshal((Node)nodeAnchor.getNode(), idMap);

		getSideAttr().marshal(nodeAnchor.getSide(), idMap);
		getPositionAttr().marshal(nodeAnchor.getPosition(), idMap);

		return this;
	}

	public <S extends Anchor.NodeAnchor> S unmarshal(S nodeAnchor, IDMap idMap) {
		nodeAnchor.setNode(unmarshal((Node)nodeAnchor.getNode(), idMap));
		// A side name that SideAttr does not recognise restores side 0.
		nodeAnchor.setSide(getSideAttr().unmarshal(0, idMap));
		nodeAnchor.setPosition(getPositionAttr().unmarshal(0.0, idMap));

		return nodeAnchor;
	}

	public SideAttr getSideAttr() {
		return getAttribute(SideAttr.class);
	}

	public DoubleAttr getPositionAttr() {
		return getAttribute(DoubleAttr.class, "position");
	}
}
