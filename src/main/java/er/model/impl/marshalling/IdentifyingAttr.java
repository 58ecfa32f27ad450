/*
 * Encodes an entity type as the "identifying" attribute: type 2 is written "true" and any other
 * type "false". Reading turns true into 2 and false into 1, so type 3 reads back as 1; unparsable
 * text keeps the passed type.
 */
package er.model.impl.marshalling;

import org.jdom.DataConversionException;

/**
 * Represents an <code>Attr</code> which holds the identifying of an <code>Entity</code>.
 */
class IdentifyingAttr extends Attr<Integer>
{

  public IdentifyingAttr()
  {
    this("");
  }

  public IdentifyingAttr(String value)
  {
    super("identifying", value);
  }

  public IdentifyingAttr marshal(Integer type, IDMap idMap)
  {
    setValue(String.valueOf(type == 2));
    return this;
  }

  public Integer unmarshal(Integer type, IDMap idMap)
  {
    try
    {
      type = getBooleanValue() ? 2 : 1;
    }
    catch(DataConversionException e)
    {
      e.printStackTrace();
    }
    return type;
  }
}
