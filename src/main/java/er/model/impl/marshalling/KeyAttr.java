/*
 * Keeps bit 2 of a type flag as the "key" attribute, written "primary" when set and "false"
 * otherwise. Reading only ORs bit 2 into the passed type, never clearing it.
 */
package er.model.impl.marshalling;

import org.jdom.DataConversionException;

class KeyAttr extends Attr<Integer>
{

  public KeyAttr()
  {
    this("");
  }

  public KeyAttr(String value)
  {
    super("key", value);
  }

  public KeyAttr marshal(Integer type, IDMap idMap)
  {
    setValue(((type & 2) != 0) ? "primary" : "false");
    return this;
  }

  public Integer unmarshal(Integer type, IDMap idMap)
  {
    try
    {
      // For "primary" the || short-circuits, so getBooleanValue never sees that text.
      final boolean key = getValue().equals("primary") || getBooleanValue();
      type |= key ? 2 : 0;
    }
    catch(DataConversionException e)
    {
      e.printStackTrace();
    }
    return type;
  }
}
