/*
 * Translates a parameter type to and from the lowercase names integer, string and boolean, held in
 * a type attribute.
 */
package er.model.impl.marshalling;

import er.model.ParameterModel;

class ParameterTypeAttr extends Attr<ParameterModel.Type> {
	public ParameterTypeAttr() {
		// The initial value "type" matches none of the names, so unmarshal on an untouched
		// attribute returns the caller's default.
		this("type");
	}

	public ParameterTypeAttr(String value) {
		super("type", value);
	}

	public ParameterTypeAttr marshal(ParameterModel.Type parameterType, IDMap idMap) {
		// A constant outside the three cases leaves the current value unchanged. A null type
		// throws NullPointerException from the switch.
		switch (parameterType) {
		case Integer:
			setValue("integer");
			break;
		case String:
			setValue("string");
			break;
		case Boolean:
			setValue("boolean");
			break;
		}

		return this;
	}

	public ParameterModel.Type unmarshal(ParameterModel.Type parameterDefaultType, IDMap idMap) {
		String value = getValue();
		ParameterModel.Type result = parameterDefaultType;

		if (value.equals("integer"))
			result = ParameterModel.Type.Integer;
		else if (value.equals("string"))
			result = ParameterModel.Type.String;
		else if (value.equals("boolean"))
			result = ParameterModel.Type.Boolean;

		return result;
	}
}
