/*
 * Keeps bit 8 of a type flag as the boolean "multivalued" attribute. Reading only ORs 8 into the
 * passed type when the text is true and never clears it; for example, 2 with "true" gives 10.
 */
package er.model.impl.marshalling;

import org.jdom.DataConversionException;

class MultivaluedAttr extends Attr<Integer>
{

  public MultivaluedAttr()
  {
    this("");
  }

  public MultivaluedAttr(String value)
  {
    super("multivalued", value);
  }

  public MultivaluedAttr marshal(Integer type, IDMap idMap)
  {
    setValue(String.valueOf((type & 8) != 0));
    return this;
  }

  public Integer unmarshal(Integer type, IDMap idMap)
  {
    try
    {
      type |= getBooleanValue() ? 8 : 0;
    }
    catch(DataConversionException e)
    {
      e.printStackTrace();
    }
    return type;
  }
}
