/*
 * Stores a Boolean as its toString text; when reading, text that cannot be parsed prints a stack
 * trace and returns the passed-in value unchanged.
 */
package er.model.impl.marshalling;

import org.jdom.DataConversionException;

class BooleanAttr extends Attr<Boolean> {

	public BooleanAttr(String name) {
		this(name, "");
	}

	public BooleanAttr(String name, String value) {
		super(name, value);
	}

	public BooleanAttr marshal(Boolean bool, IDMap map) {
		setValue(bool.toString());
		return this;
	}

	public Boolean unmarshal(Boolean bool, IDMap map) {
		try {
			bool = getBooleanValue();
		} catch (DataConversionException e) {
			e.printStackTrace();
		}
		return bool;
	}

}
