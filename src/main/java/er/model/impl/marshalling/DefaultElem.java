/*
 * Holds a default value in a value attribute; unmarshal ignores its argument and returns that
 * attribute's text, passing an empty string as the fallback.
 */
package er.model.impl.marshalling;

class DefaultElem extends Elem<String> {

	public DefaultElem() {
		super("default");
	}

	public DefaultElem marshal(String def, IDMap map) {
		setAttribute(new TextAttr("value").marshal(def, map));
		return this;
	}

	public String unmarshal(String def, IDMap map) {
		def = getValueAttr().unmarshal("", map);
		return def;
	}

	public TextAttr getValueAttr() {
		return getAttribute(TextAttr.class, "value");
	}

}
