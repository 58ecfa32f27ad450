package er.model.impl.marshalling;

/**
 * Represents an object or structure that can be converted to or from platform-specific
 * structures for transmission.
 */
interface Marshallable<T>
{

  /**
   * Marshalls the specified object.
   *
   * @param object the object to marshall
   * @param idMap       the <code>IDMap</code> to assign generated ids
   * @return the marshalled object
   */
  public Marshallable<T> marshal(T object, IDMap idMap);

  /**
   * Unmarshalls into the specified object.
   *
   * @param object    the object to receive the unmarshalled data into
   * @param idMap the <code>IDMap</code> to use
   * @return the unmarshalled object
   */
  public <S extends T> S unmarshal(S object, IDMap idMap);
}
