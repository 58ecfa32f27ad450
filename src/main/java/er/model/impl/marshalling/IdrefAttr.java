/*
 * Holds a reference to another object's id in an "idref" attribute, padded to five digits like the
 * id attribute. Both are compared as parsed integers, and unparsable text keeps the passed value.
 */
package er.model.impl.marshalling;

import java.text.DecimalFormat;

import org.jdom.DataConversionException;

class IdrefAttr extends Attr<Integer>
{

  public IdrefAttr()
  {
    this("");
  }

  public IdrefAttr(String value)
  {
    super("idref", value);
  }

  public IdrefAttr marshal(Integer id, IDMap idMap)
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
