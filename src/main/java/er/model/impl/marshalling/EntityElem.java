/*
 * Marshals an entity into an "entity" element: the named-object data from NamedObjectElem, a weak
 * flag taken from the entity type, and a child holding its attributes. Unmarshalling restores the
 * named-object data and the type.
 */
package er.model.impl.marshalling;

import er.model.WrongTypeException;
import er.model.impl.Entity;

import java.util.LinkedList;

class EntityElem extends NamedObjectElem<Entity> {
	public EntityElem() {
		super("entity");
	}

	@Override
	public EntityElem marshal(Entity entity, IDMap idMap) {
		super.marshal(entity, idMap);

		setAttribute(new WeakAttr().marshal(entity.getType(), idMap));
		addContent(new AttributesElem().marshal(entity.getAttributes(), idMap));

		return this;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <S extends Entity> S unmarshal(S entity, IDMap idMap) {
		entity = super.unmarshal(entity, idMap);

		try {
			// The starting value 1 is handed to the weak attribute, which returns the type to set.
			// A WrongTypeException is only printed, and reading goes on.
			entity.setType(getWeakAttr().unmarshal(1, idMap));
		} catch (WrongTypeException e) {
			e.printStackTrace();
		}

		// The list is discarded. Attribute edges are attached to the entity by
		// AttributeEdgeElem.unmarshal.
		getAttributesElem().unmarshal(new LinkedList(), idMap);

		return entity;
	}

	public WeakAttr getWeakAttr() {
		return getAttribute(WeakAttr.class);
	}

	public AttributesElem getAttributesElem() {
		return getChild(AttributesElem.class);
	}
}
