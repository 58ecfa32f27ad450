/*
 * Maps a node anchor's side constant to and from a compass name in a side attribute: above is
 * north, right is east, down is south, left is west.
 */
package er.model.impl.marshalling;

import er.model.Anchor;

class SideAttr extends Attr<Integer> {
	public SideAttr() {
		this("");
	}

	public SideAttr(String value) {
		super("side", value);
	}

	public SideAttr marshal(Integer nodeAnchorSide, IDMap idMap) {
		switch (nodeAnchorSide) {
		case Anchor.NodeAnchor.SIDE_ABOVE: setValue("north"); break;
		case Anchor.NodeAnchor.SIDE_RIGHT: setValue("east"); break;
		case Anchor.NodeAnchor.SIDE_DOWN: setValue("south"); break;
		case Anchor.NodeAnchor.SIDE_LEFT: setValue("west"); break;
		// Any other side is written as north, so it reads back as SIDE_ABOVE rather than its
		// original number.
		default: setValue("north"); break;
		}

		return this;
	}

	public Integer unmarshal(Integer nodeAnchorDefaultSide, IDMap idMap) {
		String value = getValue();
		// Unknown text, including the empty value of a fresh SideAttr, yields the caller's
		// default.
		Integer result = nodeAnchorDefaultSide;

		if (value.equals("north"))
			result = Anchor.NodeAnchor.SIDE_ABOVE;
		else if (value.equals("east"))
			result = Anchor.NodeAnchor.SIDE_RIGHT;
		else if (value.equals("south"))
			result = Anchor.NodeAnchor.SIDE_DOWN;
		else if (value.equals("west"))
			result = Anchor.NodeAnchor.SIDE_LEFT;

		return result;
	}
}
