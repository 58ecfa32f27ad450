/*
 * Writes a parameter's name, type and value as three attributes of a parameter element, and
 * restores them into a supplied parameter.
 */
package er.model.impl.marshalling;

import er.model.ParameterModel;
import er.model.impl.Parameter;

class ParameterElem extends Elem<Parameter> {
	public ParameterElem() {
		super("parameter");
	}

	public ParameterElem marshal(Parameter parameter, IDMap idMap) {
		setAttribute(new TextAttr("name").marshal(parameter.getName(), idMap));
		setAttribute(new ParameterTypeAttr().marshal(parameter.getType(), idMap));
		// The value is stored as its toString text, so a null value throws NullPointerException
		// here.
		setAttribute(new TextAttr("value").marshal(parameter.getValue().toString(), idMap));

		return this;
	}

	public <S extends Parameter> S unmarshal(S parameter, IDMap idMap) {
		// Name and type are restored before parseValue receives the value text. An unrecognised
		// type name falls back to String.
		parameter.setName(getNameAttr().unmarshal("", idMap));
		parameter.setType(getTypeAttr().unmarshal(ParameterModel.Type.String, idMap));
		parameter.parseValue(getValueAttr().unmarshal("", idMap));

		return parameter;
	}

	public TextAttr getNameAttr() {
		return getAttribute(TextAttr.class, "name");
	}

	public ParameterTypeAttr getTypeAttr() {
		return getAttribute(ParameterTypeAttr.class);
	}

	public TextAttr getValueAttr() {
		return getAttribute(TextAttr.class, "value");
	}
}
