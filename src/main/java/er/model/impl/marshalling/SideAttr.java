package er.model.impl.marshalling;

class SideAttr extends Attr<Integer> {
	public SideAttr() {
		this("");
	}

	public SideAttr(String value) {
		super("side", value);
	}

	public SideAttr marshal(Integer nodeAnchorSide, IDMap idMap) {
		// Sides are the flags 1, 2, 4 and 8. Any other value, including 0 or a combination like 3,
		// is written as north. A null side throws on unboxing.
		switch (nodeAnchorSide) {
		case 1: setValue("north"); break;
		case 2: setValue("east"); break;
		case 4: setValue("south"); break;
		case 8: setValue("west"); break;
		default: setValue("north"); break;
		}

		return this;
	}

	public Integer unmarshal(Integer nodeAnchorDefaultSide, IDMap idMap) {
		String value = getValue();
		Integer result = nodeAnchorDefaultSide;

		// Unknown names return the default. NodeAnchorElem passes 0.
		if (value.equals("north"))
			result = 1;
		else if (value.equals("east"))
			result = 2;
		else if (value.equals("south"))
			result = 4;
		else if (value.equals("west"))
			result = 8;

		return result;
	}
}
