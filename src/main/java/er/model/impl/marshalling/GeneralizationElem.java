package er.model.impl.marshalling;

import er.model.Generalization;
import er.model.WrongTypeException;
import er.model.impl.Entity;
import er.model.impl.GeneralizationSpot;

import java.util.Collection;

/**
 * Represents an <code>Elem</code> which holds a <code>Generalization</code>: a generalization spot,
 * or a specialization edge that is not part of one.
 */
class GeneralizationElem extends ObjectElem<Generalization>
{

  public GeneralizationElem()
  {
    super("generalization");
  }

  @SuppressWarnings("unchecked")
  public GeneralizationElem marshal(Generalization generalization, IDMap idMap)
  {
    // A single specialization edge is written as an overlapping, partial generalization.
    super.marshal(generalization, idMap);
    setAttribute(new GeneralizationTypeAttr().marshal(generalization.getType(), idMap));
    setAttribute(new BooleanAttr("total").marshal(generalization.isTotal(), idMap));
    setAttribute(new TransformAttr().marshal(generalization.getConvertingOption(), idMap));
    addContent(new SuperEntityElem().marshal((Entity) generalization.getSuperEntity(), idMap));
    addContent(new SubEntitiesElem().marshal((Collection<Entity>) generalization.getSubEntities(), idMap));
    return this;
  }

  public <S extends Generalization> S unmarshal(S generalization, IDMap idMap)
  {
    generalization = super.unmarshal(generalization, idMap);
    // Super and sub entities are not read here: the edges of the view connect them.
    generalization.setConvertingOption(getTransformAttr().unmarshal(0, idMap));
    if(generalization instanceof GeneralizationSpot)
    {
      final GeneralizationSpot generalizationSpot = (GeneralizationSpot) generalization;
      try
      {
        generalizationSpot.setType(getTypeAttr().unmarshal(1, idMap));
      }
      catch(WrongTypeException e)
      {
        e.printStackTrace();
      }
      // The total flag belongs to the spot's generalization edge. GeneralizationEdgeElem passes it
      // on to the edge read from the view.
      generalizationSpot.getGeneralizationEdge().setTotal(getTotalAttr().unmarshal(false, idMap));
    }
    return generalization;
  }

  public GeneralizationTypeAttr getTypeAttr()
  {
    return getAttribute(GeneralizationTypeAttr.class);
  }

  public BooleanAttr getTotalAttr()
  {
    return getAttribute(BooleanAttr.class, "total");
  }

  public TransformAttr getTransformAttr()
  {
    return getAttribute(TransformAttr.class);
  }

  public SuperEntityElem getSuperEntityElem()
  {
    return getChild(SuperEntityElem.class);
  }

  public SubEntitiesElem getSubEntitiesElem()
  {
    return getChild(SubEntitiesElem.class);
  }
}
