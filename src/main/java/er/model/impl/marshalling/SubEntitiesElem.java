/*
 * Writes one EntityRefElem child per sub entity. Reading appends them, in document order, to the
 * supplied collection without clearing it.
 */
package er.model.impl.marshalling;

import er.model.impl.Entity;

import java.util.Collection;
import java.util.List;

class SubEntitiesElem extends Elem<Collection<Entity>> {
	public SubEntitiesElem() {
		super("subEntities");
	}

	public SubEntitiesElem marshal(Collection<Entity> subEntities, IDMap idMap) {
		for (Entity subEntity: subEntities)
			addContent(new EntityRefElem().marshal(subEntity, idMap));

		return this;
	}

	public <S extends Collection<Entity>> S unmarshal(S subEntities, IDMap idMap) {
		// Each child fills a fresh Entity, and the entity its unmarshal returns is what gets
		// added.
		for (EntityRefElem entityRefElem: getEntityRefElems())
			subEntities.add(entityRefElem.unmarshal(new Entity(), idMap));

		return subEntities;
	}

	public List<EntityRefElem> getEntityRefElems() {
		return getChildren(EntityRefElem.class);
	}
}
