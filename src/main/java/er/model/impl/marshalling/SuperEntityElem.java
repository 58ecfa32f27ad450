/*
 * Wraps an optional reference to a super entity in a superEntity element. A null entity writes an
 * empty element, and reading an element with no reference returns the passed entity unchanged.
 */
package er.model.impl.marshalling;

import er.model.impl.Entity;

class SuperEntityElem extends Elem<Entity> {
	public SuperEntityElem() {
		super("superEntity");
	}

	public SuperEntityElem marshal(Entity superEntity, IDMap idMap) {
		if (superEntity != null)
			addContent(new EntityRefElem().marshal(superEntity, idMap));

		return this;
	}

	public <S extends Entity> S unmarshal(S superEntity, IDMap idMap) {
		if (getEntityRefElem() != null)
			superEntity = getEntityRefElem().unmarshal(superEntity, idMap);

		return superEntity;
	}

	public EntityRefElem getEntityRefElem() {
		return getChild(EntityRefElem.class);
	}
}
