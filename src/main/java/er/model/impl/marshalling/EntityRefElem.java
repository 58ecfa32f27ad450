package er.model.impl.marshalling;

import er.model.impl.Entity;

/**
 * Represents an <code>Elem</code> which holds the reference to an <code>Entity</code>.
 */
class EntityRefElem extends ObjectRefElem<Entity>
{

  public EntityRefElem()
  {
    // CustomJDOMFactory reads every "entityRef" back as an ExtendedEntityRefElem.
    super("entityRef");
  }

  public EntityRefElem marshal(Entity entity, IDMap idMap)
  {
    super.marshal(entity, idMap);
    return this;
  }

  public <S extends Entity> S unmarshal(S entity, IDMap idMap)
  {
    entity = super.unmarshal(entity, idMap);
    return entity;
  }
}
