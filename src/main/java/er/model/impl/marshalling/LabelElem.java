/*
 * Stores a relationship edge's cardinality label as a "text" child, with "NC" written as "X", plus
 * a point-anchor child holding its position; reading reverses both and maps "X" back to "NC".
 */
package er.model.impl.marshalling;

import er.model.Anchor;
import er.model.impl.RelationshipEdge;

/**
 * Represents an <code>Elem</code> which holds a label of a <code>RelationshipEdge</code>.
 */
class LabelElem extends Elem<RelationshipEdge>
{

  public LabelElem()
  {
    super("label");
  }

  public LabelElem marshal(RelationshipEdge relationshipEdge, IDMap idMap)
  {
    String cardTemp = relationshipEdge.getCardinality();
    if ( cardTemp.equals( "NC" ) )
    {
      cardTemp = "X";
    }
    // A null cardinality would already have thrown at the equals check above.
    addContent(new TextElem("text").marshal(String.valueOf(cardTemp) , idMap));
    addContent(new PointAnchorElem().marshal(relationshipEdge.getCardinalityPosition() , idMap));
    return this;
  }

  public <S extends RelationshipEdge> S unmarshal (S edge, IDMap idMap)
  {
    String cardTemp = getTextElem().unmarshal("" , idMap);
    if ( cardTemp.equals( "X" ) )
    {
      cardTemp = "NC";
    }
    edge.setCardinality( cardTemp );
    // Both children must exist: getChild returns null for a missing one, and the unmarshal call on
    // it would throw.
    edge.setCardinalityPosition(getPointAnchorElem().unmarshal(new Anchor.PointAnchor() , idMap));
    return edge;
  }

  public TextElem getTextElem()
  {
    return getChild(TextElem.class , "text");
  }

  public PointAnchorElem getPointAnchorElem()
  {
    return getChild(PointAnchorElem.class);
  }
}
