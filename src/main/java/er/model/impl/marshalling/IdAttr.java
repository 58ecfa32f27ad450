/*
 * Stores an integer id in an "id" attribute, zero-padded to at least five digits (42 becomes
 * "00042"); reading parses it back and keeps the passed value if the text does not parse.
 */
package er.model.impl.marshalling;

import java.text.DecimalFormat;

import org.jdom.DataConversionException;

class IdAttr extends Attr<Integer>
{

  public IdAttr()
  {
    this("");
  }

  public IdAttr(String value)
  {
    super("id", value);
  }

  public IdAttr marshal(Integer id, IDMap idMap)
  {
    setValue(new DecimalFormat("00000").format(id));
    return this;
  }

  public Integer unmarshal(Integer id, IDMap idMap)
  {
    try
    {
      id = getIntValue();
    }
    catch(DataConversionException e)
    {
      e.printStackTrace();
    }
    return id;
  }
}
