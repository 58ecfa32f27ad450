/*
 * Maps a business-rule type code to the words description, constraint or derivation, and back.
 */
package er.model.impl.marshalling;

class BusinessRuleTypeAttr extends Attr<Integer> {

	public BusinessRuleTypeAttr() {
		this("");
	}

	public BusinessRuleTypeAttr(String value) {
		super("type", value);
	}

	public BusinessRuleTypeAttr marshal(Integer type, IDMap map) {
		// Every code other than 2 and 4, including 1, is written as description, so a code of 3
		// becomes description.
		switch (type) {
			case 2: setValue("constraint"); break;
			case 4: setValue("derivation"); break;
			case 1:
			default: setValue("description"); break;
		}
		return this;
	}

	public Integer unmarshal(Integer type, IDMap map) {
		String value = getValue();
		// Any other text leaves the passed-in value as the result.
		if (value.equals("description")) {
			type = 1;
		} else if (value.equals("constraint")) {
			type = 2;
		} else if (value.equals("derivation")) {
			type = 4;
		}
		return type;
	}

}
