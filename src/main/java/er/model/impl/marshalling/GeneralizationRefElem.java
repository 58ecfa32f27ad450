/*
 * Reference to a generalization written as a "generalizationRef" element; both directions hand the
 * work to the reference base class and return this element or the filled-in generalization.
 */
package er.model.impl.marshalling;

import er.model.Generalization;

/**
 * Represents an <code>Elem</code> which holds the reference to a <code>Generalization</code>.
 */
class GeneralizationRefElem extends ObjectRefElem<Generalization>
{

  public GeneralizationRefElem()
  {
    super("generalizationRef");
  }

  public GeneralizationRefElem marshal(Generalization generalization, IDMap idMap)
  {
    super.marshal(generalization, idMap);
    return this;
  }

  public <S extends Generalization> S unmarshal(S generalization, IDMap idMap)
  {
    generalization = super.unmarshal(generalization, idMap);
    return generalization;
  }
}
