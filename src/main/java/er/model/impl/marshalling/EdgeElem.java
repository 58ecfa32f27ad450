/*
 * Writes an edge as a from child followed by a to child, both built from the same edge.
 */
package er.model.impl.marshalling;

import er.model.impl.Edge;

abstract class EdgeElem<T extends Edge> extends Elem<T> {

	public EdgeElem(String name) {
		super(name);
	}

	public EdgeElem<T> marshal(T edge, IDMap map) {
		addContent(new FromElem().marshal(edge, map));
		addContent(new ToElem().marshal(edge, map));
		return this;
	}

	/**
	 * The edge passes through FromElem and then ToElem, each returning the edge the next step
	 * works on.
	 */
	public <S extends T> S unmarshal(S edge, IDMap map) {
		edge = getFromElem().unmarshal(edge, map);
		edge = getToElem().unmarshal(edge, map);
		return edge;
	}

	public FromElem getFromElem() {
		return getChild(FromElem.class);
	}

	public ToElem getToElem() {
		return getChild(ToElem.class);
	}

}
