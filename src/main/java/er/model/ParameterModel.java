package er.model;

import java.io.Serializable;

/**
 * A named parameter of a datatype, whose value has one of the types below.
 */
public interface ParameterModel extends Serializable {

	public enum Type {
		Integer, String, Boolean
	}

	ParameterModel copy();

	String getName();

	void setName(String name);

	Type getType();

	void setType(Type type);

	Object getValue();

	/**
	 * @throws IllegalArgumentException if the value does not match the type
	 */
	void setValue(Object value);

	/**
	 * @throws IllegalArgumentException if the text is no value of the type
	 */
	void parseValue(String value);

}
