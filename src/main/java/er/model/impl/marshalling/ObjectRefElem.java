/*
 * Base for elements that point at a model object through an idref attribute, which is resolved
 * against IDMap.
 */
package er.model.impl.marshalling;

abstract class ObjectRefElem<T> extends Elem<T> {
	public ObjectRefElem(String name) {
		super(name);
	}

	public ObjectRefElem<T> marshal(T object, IDMap idMap) {
		if (object != null)
			setAttribute(new IdrefAttr().marshal(idMap.getId(object), idMap));

		return this;
	}

	public <S extends T> S unmarshal(S object, IDMap idMap) {
		if (getIdrefAttr() != null) {
			int id = getIdrefAttr().unmarshal(0, idMap);

			// If the object is null or the id is already known, the object registered under that
			// id is returned. Otherwise the passed object is registered, and later elements with
			// the same idref take the first branch and get it back. An absent idref returns the
			// object unchanged.
			if (object == null || idMap.contains(id))
				object = (S)idMap.getObject(id);
			else
				idMap.add(object, id);
		}

		return object;
	}

	public IdrefAttr getIdrefAttr() {
		return getAttribute(IdrefAttr.class);
	}
}
