package er.model.impl.marshalling;

import er.model.WrongTypeException;
import er.model.impl.Attribute;
import er.model.impl.Domain;

import java.util.LinkedList;

class AttributeElem extends NamedObjectElem<Attribute> {
	public AttributeElem() {
		super("attribute");
	}

	@Override
	public AttributeElem marshal(Attribute attribute, IDMap idMap) {
		super.marshal(attribute, idMap);

		// The type bits are split over three flags: key (2), multivalued (8) and derived (0x10).
		setAttribute(new KeyAttr().marshal(attribute.getType(), idMap));
		setAttribute(new MultivaluedAttr().marshal(attribute.getType(), idMap));
		setAttribute(new DerivedAttr().marshal(attribute.getType(), idMap));

		// The default is not written by DomainElem, so it follows the domain as a sibling.
		Domain domain = attribute.getDomain();
		addContent(new DomainElem().marshal(domain, idMap));
		if (domain.getDefault() != null)
			addContent(new DefaultElem().marshal(domain.getDefault(), idMap));

		// The child attributes of a composite attribute.
		if (!attribute.getAttributes().isEmpty())
			addContent(new AttributesElem().marshal(attribute.getAttributes(), idMap));

		return this;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <S extends Attribute> S unmarshal(S attribute, IDMap idMap) {
		attribute = super.unmarshal(attribute, idMap);

		// Each flag ORs its bit into the type. With no flag set the attribute is a plain one (1).
		int type = 0;
		type = getKeyAttr().unmarshal(type, idMap);
		type = getMultivaluedAttr().unmarshal(type, idMap);
		type = getDerivedAttr().unmarshal(type, idMap);
		try {
			attribute.setType(type == 0 ? 1 : type);
		} catch (WrongTypeException e) {
			e.printStackTrace();
		}

		// The datatype must be set before the default, which is checked against it.
		Domain domain = getDomainElem().unmarshal(new Domain(), idMap);
		if (getDefaultElem() != null)
			domain.setDefault(getDefaultElem().unmarshal("", idMap));
		attribute.setDomain(domain);

		// The list is discarded. Child attributes are docked by AttributeEdgeElem.unmarshal.
		if (getAttributesElem() != null)
			getAttributesElem().unmarshal(new LinkedList(), idMap);

		return attribute;
	}

	public KeyAttr getKeyAttr() {
		return getAttribute(KeyAttr.class);
	}

	public MultivaluedAttr getMultivaluedAttr() {
		return getAttribute(MultivaluedAttr.class);
	}

	public DerivedAttr getDerivedAttr() {
		return getAttribute(DerivedAttr.class);
	}

	public DomainElem getDomainElem() {
		return getChild(DomainElem.class);
	}

	public DefaultElem getDefaultElem() {
		return getChild(DefaultElem.class);
	}

	public AttributesElem getAttributesElem() {
		return getChild(AttributesElem.class);
	}
}
