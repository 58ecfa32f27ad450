package er.model.impl.marshalling;

import org.jdom.Attribute;

/**
 * Represents an extended <code>Attribute</code> of the JDOM library.
 * It is able to un-/marshall the data.
 */
abstract class Attr<T> extends Attribute implements Marshallable<T>
{

  /**
   * Every Attr is created without a namespace, as CustomJDOMFactory maps only those attributes.
   */
  public Attr(String name, String value)
  {
    super(name, value);
  }

  public abstract Attr<T> marshal(T object, IDMap idMap);
}
