package er.model.impl.marshalling;

import er.model.impl.Diagram;

import org.jdom.Document;

/**
 * Represents an API to convert a <code>Diagram</code> to and from an XML <code>Document</code>.
 */
public class Marshaller
{

  /**
   * One IDMap is shared by every marshal and unmarshal call. Ids persist until reset, so an object
   * keeps its id across documents.
   */
  private IDMap map;

  public Marshaller()
  {
    map = new IDMap();
  }

  /**
   * Marshalls the specified <code>Diagram</code> to a <code>Document</code>.
   *
   * @param diagram     the <code>Diagram</code> to marshall
   * @return the marshalled <code>Diagram</code>
   */
  public Document marshal(Diagram diagram)
  {
    return new Document(new RootElem().marshal(diagram, map));
  }

  /**
   * Unmarshalls a <code>Diagram</code> from a <code>Document</code>.
   *
   * @param document    the <code>Document</code> to unmarshall
   * @return the unmarshalled <code>Diagram</code>
   */
  public Diagram unmarshal(Document document)
  {
    // The root must be a RootElem instance. A root of any other Element class fails the cast.
    return ((RootElem) document.getRootElement()).unmarshal(new Diagram(), map);
  }

  /**
   * Clears the id mapping (all ids will be new!).
   */
  public void reset()
  {
    map.clear();
  }

  /**
   * Returns the id of the specified object. If the object does not hold any id before
   * a new id will be generated.
   *
   * @param object the object to get the id for
   * @return the id of the object
   */
  public int getId(Object object)
  {
    // An object without an id is given a new one here.
    return map.getId(object);
  }
}
