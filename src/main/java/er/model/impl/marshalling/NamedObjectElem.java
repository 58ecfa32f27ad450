/*
 * Adds a "name" text child to the base object element for describable nodes; it is written after
 * the base content and read after the base fields.
 */
package er.model.impl.marshalling;

import er.model.NameReservedException;
import er.model.impl.DescribableNode;

abstract class NamedObjectElem<T extends DescribableNode> extends ObjectElem<T>
{

  public NamedObjectElem(String name)
  {
    super(name);
  }

  public NamedObjectElem<T> marshal(T node, IDMap idMap)
  {
    super.marshal(node, idMap);
    addContent(new TextElem("name").marshal(node.getName(), idMap));
    return this;
  }

  public <S extends T> S unmarshal(S node, IDMap idMap)
  {
    node = super.unmarshal(node, idMap);
    try
    {
      // A NameReservedException is printed and the node keeps its previous name; a missing "name"
      // child makes getNameElem return null, and this call throws.
      node.setName(getNameElem().unmarshal("", idMap));
    }
    catch(NameReservedException e)
    {
      e.printStackTrace();
    }
    return node;
  }

  public TextElem getNameElem()
  {
    return getChild(TextElem.class, "name");
  }
}
