package er.model.impl.marshalling;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.filter.Filter;

/**
 * Represents an extended <code>Element</code> of the JDOM library.
 * It is able to un-/marshall the data.
 */
abstract class Elem<T> extends Element implements Marshallable<T>
{

  /**
   * The default Namespace.
   */
  public static final Namespace DEFAULT_NS =
    Namespace.getNamespace("", "http://www.informatik.uni-oldenburg.de/2006/EER-Designer/EER");

  /**
   * Every Elem is created in DEFAULT_NS, so lookups of these elements by name must use that
   * namespace.
   */
  public Elem(String name)
  {
    super(name, DEFAULT_NS);
  }

  /**
   * Returns a child Attribute of this <code>Elem</code> with the specified <code>class</code>.
   *
   * @param clazz the <code>Class</code> to search for
   * @return the child Attribute or <code>null</code> if none of the specified <code>class</class> is available
   */
  protected <S extends Attr> S getAttribute(final Class<S> clazz)
  {
    final List attributes = getAttributes();
    for(Iterator iterator = attributes.iterator(); iterator.hasNext(); )
    {
      Attribute attribute = (Attribute) iterator.next();
      // The class must match exactly. An attribute of a subclass of clazz does not match.
      if(attribute.getClass().equals(clazz))
      {
        return clazz.cast(attribute);
      }
    }
    return null;
  }

  /**
   * Returns a child Attribute of this <code>Elem</code> with the specified name and <code>class</code>.
   *
   * @param clazz the <code>Class</code> to search for
   * @param name  the name to search for
   * @return the child Attribute or <code>null</code> if none of the specified <code>class</class> is available
   */
  protected <S extends Attr> S getAttribute(final Class<S> clazz, final String name)
  {
    // The attribute is looked up by name first. If the attribute with that name has another class,
    // the result is null even when a matching class exists under a different name.
    final Attribute attribute = getAttribute(name);
    if(attribute != null && attribute.getClass().equals(clazz))
    {
      return clazz.cast(attribute);
    }
    return null;
  }

  /**
   * Returns a child Elem of this <code>Elem</code> with the specified <code>class</code>.
   *
   * @param clazz the <code>Class</code> to search for
   * @return the child Elem or <code>null</code> if none of the specified <code>class</class> is available
   */
  protected <S extends Elem> S getChild(final Class<S> clazz)
  {
    // The first matching child in document order wins, and later ones are ignored.
    final List<S> children = getChildren(clazz);
    if(children.size() > 0)
    {
      return children.get(0);
    }
    return null;
  }

  /**
   * Returns a child Elem of this <code>Elem</code> with the specified name and <code>class</code>.
   *
   * @param clazz the <code>Class</code> to search for
   * @param name  the name to search for
   * @return the child Elem or <code>null</code> if none of the specified <code>class</class> is available
   */
  protected <S extends Elem> S getChild(final Class<S> clazz, final String name)
  {
    final List<S> children = getChildren(clazz, name);
    if(children.size() > 0)
    {
      return children.get(0);
    }
    return null;
  }

  /**
   * Returns all child Elems of this <code>Elem</code> with the specified <code>class</code>.
   *
   * @param clazz the <code>Class</code> to search for
   * @return a List of child Elems of the specified <code>class</class>
   */
  protected <S extends Elem> List<S> getChildren(final Class<S> clazz)
  {
    // Only direct content of this element is searched, and only content whose class equals clazz
    // exactly. Text nodes and subclass instances never match.
    return getContent(new Filter()
    {

      public boolean matches(Object obj)
      {

        return obj.getClass().equals(clazz);
      }
    });
  }

  /**
   * Returns all child Elems of this <code>Elem</code> with the specified name and <code>class</code>.
   *
   * @param clazz the <code>Class</code> to search for
   * @param name  the name to search for
   * @return a List of child Elems of the specified <code>class</class>
   */
  protected <S extends Elem> List<S> getChildren(final Class<S> clazz, final String name)
  {
    return getContent(new Filter()
    {

      public boolean matches(Object obj)
      {
        // The cast cannot fail here, because clazz extends Elem and the class check runs first.
        return obj.getClass().equals(clazz) && ((Elem) obj).getName().equals(name);
      }
    });
  }
}
