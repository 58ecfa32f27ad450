/*
 * Generic named integer attribute, written with toString and no padding and read with the
 * attribute's integer parser. If the text does not parse, the stack trace is printed and the
 * caller's value is returned.
 */
package er.model.impl.marshalling;

import org.jdom.DataConversionException;

/**
 * Represents an <code>Attr</code> of the type int.
 */
class IntegerAttr extends Attr<Integer>
{

  public IntegerAttr(String name)
  {
    this(name, "");
  }

  public IntegerAttr(String name, String value)
  {
    super(name, value);
  }

  public IntegerAttr marshal(Integer integer, IDMap idMap)
  {
    // A null integer throws a NullPointerException here.
    setValue(integer.toString());
    return this;
  }

  public Integer unmarshal(Integer integer, IDMap idMap)
  {
    try
    {
      integer = getIntValue();
    }
    catch(DataConversionException e)
    {
      e.printStackTrace();
    }
    return integer;
  }
}
