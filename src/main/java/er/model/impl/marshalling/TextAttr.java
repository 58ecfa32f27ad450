/*
 * Stores a string unchanged as an attribute value. unmarshal ignores its default and returns the
 * stored text.
 */
package er.model.impl.marshalling;

/**
 * Represents an XML attribute that contains a String.
 */
class TextAttr extends Attr<String> {
	public TextAttr(String name) {
		this(name, "");
	}

	public TextAttr(String name, String value) {
		super(name, value);
	}

	public TextAttr marshal(String text, IDMap idMap) {
		// A null text throws NullPointerException at toString.
		setValue(text.toString());

		return this;
	}

	public String unmarshal(String textDefault, IDMap idMap) {
		return getValue();
	}
}
