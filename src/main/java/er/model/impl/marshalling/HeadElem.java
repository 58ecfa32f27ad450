/*
 * Writes the diagram's name, and its description only when non-empty, as "name" and "description"
 * text children of a "head" element; reading sets them back.
 */
package er.model.impl.marshalling;

import er.model.impl.Diagram;

/**
 * Represents an <code>Elem</code> which holds any information about the <code>Diagram</code>.
 */
class HeadElem extends Elem<Diagram>
{

  public HeadElem()
  {
    super("head");
  }

  public HeadElem marshal(Diagram diagram, IDMap idMap)
  {
    addContent(new TextElem("name").marshal(diagram.getName(), idMap));
    // A skipped empty description means no child on reading, so the diagram's description is left
    // as it was.
    if(!diagram.getDescription().equals(""))
    {
      addContent(new TextElem("description").marshal(diagram.getDescription(), idMap));
    }
    return this;
  }

  public <S extends Diagram> S unmarshal(S diagram, IDMap idMap)
  {
    // A missing "name" child makes getNameElem return null and this call throws.
    diagram.setName(getNameElem().unmarshal("", idMap));
    if(getDescriptionElem() != null)
    {
      diagram.setDescription(getDescriptionElem().unmarshal("", idMap));
    }
    return diagram;
  }

  public TextElem getNameElem()
  {
    return getChild(TextElem.class, "name");
  }

  public TextElem getDescriptionElem()
  {
    return getChild(TextElem.class, "description");
  }
}
