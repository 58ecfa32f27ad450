/*
 * Maps a generalization's integer type to a "type" attribute: 2 is written "disjoint", while 1 and
 * any other number are written "overlapping".
 */
package er.model.impl.marshalling;

/**
 * Represents an <code>Attr</code> which holds the type of an <code>Generalization</code>.
 */
class GeneralizationTypeAttr extends Attr<Integer>
{

  public GeneralizationTypeAttr()
  {
    this("");
  }

  public GeneralizationTypeAttr(String value)
  {
    super("type", value);
  }

  public GeneralizationTypeAttr marshal(Integer type, IDMap idMap)
  {
    switch(type)
    {
      case 1:
        setValue("overlapping");
        break;
      case 2:
        setValue("disjoint");
        break;
      default:
        setValue("overlapping");
    }
    return this;
  }

  /**
   * Any other text, such as the empty default, leaves the passed type unchanged; type 5 is written
   * "overlapping" and so reads back as 1.
   */
  public Integer unmarshal(Integer type, IDMap idMap)
  {
    if(getValue().equals("disjoint"))
    {
      type = 2;
    }
    else if(getValue().equals("overlapping"))
    {
      type = 1;
    }
    return type;
  }
}
