/*
 * Stores a Double as its toString text; text that cannot be parsed prints a stack trace and
 * returns the passed-in value.
 */
package er.model.impl.marshalling;

import org.jdom.DataConversionException;

class DoubleAttr extends Attr<Double> {

	public DoubleAttr(String name) {
		this(name, "");
	}

	public DoubleAttr(String name, String value) {
		super(name, value);
	}

	public DoubleAttr marshal(Double num, IDMap map) {
		setValue(num.toString());
		return this;
	}

	public Double unmarshal(Double num, IDMap map) {
		try {
			num = getDoubleValue();
		} catch (DataConversionException e) {
			e.printStackTrace();
		}
		return num;
	}

}
