/*
 * Writes and reads an entity reference that also carries a cardinality text attribute and a total
 * flag, describing one side of a relationship edge. The edge path first marshals the edge's entity
 * through the plain entity path, which installs the defaults "1" and false, then overwrites both
 * from the edge. Reading reverses this. Cardinality "NC" in the model is stored as "X" in the
 * document and mapped back on reading.
 */
package er.model.impl.marshalling;

import er.model.Anchor;
import er.model.impl.Entity;
import er.model.impl.RelationshipEdge;

class ExtendedEntityRefElem extends EntityRefElem
{

  public ExtendedEntityRefElem()
  {
    super();
  }

  public ExtendedEntityRefElem marshal(Entity entity, IDMap idMap)
  {
    super.marshal(entity, idMap);
    setAttribute(new TextAttr("cardinality").marshal("1" , idMap));
    setAttribute(new BooleanAttr("total").marshal(new Boolean(false) , idMap));
    return this;
  }

  public <S extends Entity> S unmarshal(S entity, IDMap idMap)
  {
    entity = super.unmarshal(entity, idMap);
    return entity;
  }

  public ExtendedEntityRefElem marshal (RelationshipEdge edge , IDMap idMap)
  {
    marshal(edge.getEntity() , idMap);
    String cardTemp = edge.getCardinality();
    if ( cardTemp.equals( "NC" ) )
    {
      cardTemp = "X";
    }
    // getCardinalityAttr and getTotalAttr find the attributes added by marshal(Entity) above, so
    // that call must come first; without it both lookups return null.
    getCardinalityAttr().marshal(( String.valueOf(cardTemp) ) , idMap);
    getTotalAttr().marshal(( Boolean.valueOf(edge.isTotal()) ) , idMap);
    return this;
  }

  public <S extends RelationshipEdge> S unmarshal (S edge , IDMap idMap)
  {
    // The entity takes end 0; getEntity finds it at either end.
    edge.setAnchor(new Anchor.NodeAnchor(unmarshal(new Entity() , idMap)) , 0);
    // The empty string is only the fallback passed to the attribute; "X" becomes "NC" and every
    // other value passes through unchanged.
    String cardTemp = getCardinalityAttr().unmarshal("" , idMap);
    if ( cardTemp.equals( "X" ) )
    {
      cardTemp = "NC";
    }
    edge.setCardinality(cardTemp);
    edge.setTotal(getTotalAttr().unmarshal(new Boolean(false) , idMap));
    return edge;
  }

  public TextAttr getCardinalityAttr()
  {
    return getAttribute(TextAttr.class , "cardinality");
  }

  public BooleanAttr getTotalAttr()
  {
    return getAttribute(BooleanAttr.class , "total");
  }
}
