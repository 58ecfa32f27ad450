package er.model.impl.marshalling;

import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.TreeMap;

/**
 * Holds the assignments between objects and their <code>Integer</code> ids.
 */
class IDMap
{

  /**
   * Both maps are kept in step, so each object has at most one id and each id at most one object.
   * Equal objects share an id.
   */
  private HashMap<Object, Integer> object2id = new HashMap<Object, Integer>();
  /**
   * A sorted map, so that lastKey gives the highest id used by newId.
   */
  private TreeMap<Integer, Object> id2object = new TreeMap<Integer, Object>();

  public IDMap()
  {
  }

  /**
   * Clears this IDMap (all ids will be new!).
   */
  public void clear()
  {
    object2id.clear();
    id2object.clear();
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
    if(object == null)
    {
      throw new IllegalArgumentException("Illegal object");
    }
    else
    {
      // newId always returns an unused id, so this add cannot be skipped.
      if(!object2id.containsKey(object))
      {
        add(object, newId());
      }
    }
    return object2id.get(object).intValue();
  }

  /**
   * Returns the object with the specifed id.
   *
   * @param id the id of the object
   * @return the object or <code>null</code> if the id is not assigned
   */
  public Object getObject(int id)
  {
    return id2object.get(id);
  }

  /**
   * Checks the existence of the specified object.
   *
   * @param object the object
   * @return <code>true</code> if an id exists for this <code>object</code>; otherwise <code>false</code>
   */
  public boolean contains(Object object)
  {
    return object2id.containsKey(object);
  }

  /**
   * Checks the existence of the specified id.
   *
   * @param id the id
   * @return <code>true</code> if the specified <code>id</code> exists; otherwise <code>false</code>
   */
  public boolean contains(int id)
  {
    return id2object.containsKey(id);
  }

  /**
   * Assigns the specified object to the specified id. Note that the specified id and object
   * must be not assigned yet.
   *
   * @param object   the object to assign
   * @param id       the id to assign
   */
  public void add(Object object, int id)
  {
    if(object == null)
    {
      throw new IllegalArgumentException("Illegal object");
    }
    else
    {
      // If the object or the id is already assigned, nothing is stored and no exception is thrown.
      if(!contains(object) && !contains(id))
      {
        object2id.put(object, id);
        id2object.put(id, object);
      }
    }
  }

  /**
   * Removes the object from the mapping if it exists.
   *
   * @param object the object to remove
   */
  public void remove(Object object)
  {
    if(object == null)
    {
      throw new IllegalArgumentException("Illegal object");
    }
    else
    {
      id2object.remove(object2id.remove(object));
    }
  }

  /**
   * Removes the id from the mapping if it exists.
   *
   * @param id the id to remove
   */
  public void remove(int id)
  {
    object2id.remove(id2object.remove(id));
  }

  /**
   * @return the a new id for further mappings
   */
  private int newId()
  {
    try
    {
      // The next id is the highest id plus one, and gaps are not reused. For example, ids {1, 2,
      // 7} give 8. Removing the top id lets it be issued again.
      return id2object.lastKey().intValue() + 1;
    }
    catch(NoSuchElementException exception)
    {
      // An empty map starts numbering at 1.
      return 1;
    }
  }
}
