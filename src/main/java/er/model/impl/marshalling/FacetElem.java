/*
 * Stores one datatype facet as an element whose name encodes the facet kind and whose "value"
 * attribute holds its text; toFacet maps the name back. NotNull carries no value, so it gets no
 * attribute, and unmarshal returns the passed value unchanged.
 */
package er.model.impl.marshalling;

import er.model.DatatypeModel.Facet;

/**
 * Represents an <code>Elem</code> which holds a <code>Facet</code>.
 */
class FacetElem extends Elem<String>
{

  public FacetElem(Facet facet)
  {
    // Any facet other than the four named ones, including NotNull, becomes "notNull"; toFacet
    // likewise maps any unknown element name back to NotNull.
    super(facet == Facet.Minimum ? "minimum" : facet == Facet.Maximum ? "maximum" :
      facet == Facet.Pattern ? "pattern" : facet == Facet.Enumeration ? "enumeration" : "notNull");
  }

  public FacetElem marshal(String value, IDMap idMap)
  {
    if(!name.equals("notNull"))
    {
      setAttribute(new TextAttr("value").marshal(value, idMap));
    }
    return this;
  }

  public String unmarshal(String value, IDMap idMap)
  {
    if(!name.equals("notNull"))
    {
      value = getValueAttr().unmarshal(value, idMap);
    }
    return value;
  }

  public TextAttr getValueAttr()
  {
    return getAttribute(TextAttr.class, "value");
  }

  public Facet toFacet()
  {
    if(name.equals("minimum"))
    {
      return Facet.Minimum;
    }
    else if(name.equals("maximum"))
    {
      return Facet.Maximum;
    }
    else if(name.equals("pattern"))
    {
      return Facet.Pattern;
    }
    else if(name.equals("enumeration"))
    {
      return Facet.Enumeration;
    }
    else
    {
      return Facet.NotNull;
    }
  }
}
