/*
 * Maps bit 0x10 of an integer flag set to a true/false derived attribute.
 */
package er.model.impl.marshalling;

import org.jdom.DataConversionException;

class DerivedAttr extends Attr<Integer> {

	public DerivedAttr() {
		this("");
	}

	public DerivedAttr(String value) {
		super("derived", value);
	}

	public DerivedAttr marshal(Integer type, IDMap map) {
		// For example, 0x13 is written as true and 0x03 as false.
		setValue(String.valueOf((type.intValue() & 0x10) != 0));
		return this;
	}

	public Integer unmarshal(Integer type, IDMap map) {
		try {
			// Reading only ORs 16 into the passed-in value and never clears the bit, so 3 with
			// true gives 19.
			type = type.intValue() | (getBooleanValue() ? 16 : 0);
		} catch (DataConversionException e) {
			e.printStackTrace();
		}
		return type;
	}

}
