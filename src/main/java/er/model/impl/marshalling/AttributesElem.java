/*
 * Writes an attribute collection as one attributeRef child per attribute, in iterator order.
 * Reading back resolves each child through the IDMap into a new Attribute.
 */
package er.model.impl.marshalling;

import er.model.impl.Attribute;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class AttributesElem extends Elem<Collection<Attribute>> {

	public AttributesElem() {
		super("attributes");
	}

	public AttributesElem marshal(Collection<Attribute> attributes, IDMap map) {
		for (Iterator<Attribute> i = attributes.iterator(); i.hasNext();) {
			addContent(new AttributeRefElem().marshal(i.next(), map));
		}
		return this;
	}

	/**
	 * Appends to the collection the caller passes in and keeps its existing entries, then returns
	 * that same collection.
	 */
	public <S extends Collection<Attribute>> S unmarshal(S attributes, IDMap map) {
		for (Iterator<AttributeRefElem> i = getAttributeRefElems().iterator(); i.hasNext();) {
			attributes.add(i.next().unmarshal(new Attribute(), map));
		}
		return attributes;
	}

	public List<AttributeRefElem> getAttributeRefElems() {
		return getChildren(AttributeRefElem.class);
	}

}
