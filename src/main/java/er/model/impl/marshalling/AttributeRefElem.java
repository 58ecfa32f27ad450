/*
 * Writes an attribute as an "attributeRef" element that holds only its reference, and reads it
 * back; ObjectRefElem does both directions, and this class narrows the return types.
 */
package er.model.impl.marshalling;

import er.model.impl.Attribute;

/**
 * Represents an <code>Elem</code> which holds the reference to an <code>Attribute</code>.
 */
class AttributeRefElem extends ObjectRefElem<Attribute>
{

  public AttributeRefElem()
  {
    super("attributeRef");
  }

  public AttributeRefElem marshal(Attribute attribute, IDMap idMap)
  {
    super.marshal(attribute, idMap);
    return this;
  }

  public <S extends Attribute> S unmarshal(S attribute, IDMap idMap)
  {
    attribute = super.unmarshal(attribute, idMap);
    return attribute;
  }
}
