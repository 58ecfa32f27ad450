package er.model.impl.marshalling;

/**
 * Represents an XML element that contains a String.
 */
class TextElem extends Elem<String> {
	public TextElem(String name) {
		super(name);
	}

	public TextElem marshal(String text, IDMap idMap) {
		setText(text.toString());

		return this;
	}

	/**
	 * The default is ignored. The element's text is returned as stored.
	 */
	public String unmarshal(String textDefault, IDMap idMap) {
		return getText();
	}
}
