/*
 * Writes a diagram node as a node element with an idref to the node, optional foreground and
 * background colours as packed RGB integers, and a pointAnchor child for its position. Reading
 * resolves the node through IDMap first, restores each colour only when its attribute exists, and
 * replaces the position with a fresh PointAnchor read from the child.
 */
package er.model.impl.marshalling;

import er.model.Anchor;
import er.model.impl.Node;

import java.awt.Color;

class NodeElem extends ObjectRefElem<Node> {
	public NodeElem() {
		super("node");
	}

	@Override
	public NodeElem marshal(Node node, IDMap idMap) {
		super.marshal(node, idMap);

		if (node.getForeground() != null)
			setAttribute(new IntegerAttr("foreground").marshal(node.getForeground().getRGB(), idMap));

		if (node.getBackground() != null)
			setAttribute(new IntegerAttr("background").marshal(node.getBackground().getRGB(), idMap));

		addContent(new PointAnchorElem().marshal(node.getPosition(), idMap));

		return this;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <S extends Node> S unmarshal(S node, IDMap idMap) {
		node = super.unmarshal(node, idMap);

		// new Color(int) keeps only the low 24 bits, so a colour saved from getRGB comes back
		// opaque. An absent attribute leaves the node's colour as it was.
		if (getForegroundAttr() != null)
			node.setForeground(new Color(getForegroundAttr().unmarshal(0, idMap)));

		if (getBackgroundAttr() != null)
			node.setBackground(new Color(getBackgroundAttr().unmarshal(0, idMap)));

		node.setPosition(getPointAnchorElem().unmarshal(new Anchor.PointAnchor(), idMap));

		return node;
	}

	public PointAnchorElem getPointAnchorElem() {
		return getChild(PointAnchorElem.class);
	}

	public IntegerAttr getForegroundAttr() {
		return getAttribute(IntegerAttr.class, "foreground");
	}

	public IntegerAttr getBackgroundAttr() {
		return getAttribute(IntegerAttr.class, "background");
	}
}
