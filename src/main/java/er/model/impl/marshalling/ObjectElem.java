package er.model.impl.marshalling;

abstract class ObjectElem<T> extends Elem<T> {
	public ObjectElem(String name) {
		super(name);
	}

	/*
	 * marshalling and unmarshalling are not completely symmetric since
	 * marshalling methods allocate but unmarshalling methods do not allocate
	 * new objects. they take instead an object which will be filled.
	 * 
	 * t: type of implementation class. s: subtype of model's unmarshalled
	 * objects.
	 */
	public ObjectElem<T> marshal(T object, IDMap idMap) {
		// Every object gets an id attribute taken from idMap.
		setAttribute(new IdAttr().marshal(idMap.getId(object), idMap));

		return this;
	}

	public <S extends T> S unmarshal(S object, IDMap idMap) {
		int id = getIdAttr().unmarshal(0, idMap);

		// If the id is already registered, or no object is supplied, the registered instance is
		// returned. Otherwise the given object claims the id.
		if (object == null || idMap.contains(id))
			object = (S)idMap.getObject(id);
		else
			idMap.add(object, id);

		return object;
	}

	public IdAttr getIdAttr() {
		return getAttribute(IdAttr.class);
	}
}
