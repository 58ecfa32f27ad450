package er.model.impl;

import er.model.ParameterModel;
import er.util.PropertyUtilities;
import er.util.Util;

import java.io.Serializable;

/**
 * Named parameter whose value setValue keeps matched to its type: Integer, String or Boolean.
 */
public class Parameter implements ParameterModel, Serializable {

    private String name;
    private Type type;
    private Object value;

    /**
     * basic constructor
     */
    public Parameter() {
        this.name = "";
        this.type = Type.String;
        value = "";
    }

    /**
     * copy constructor for deep copies
     *
     * @param copy the original
     */
    public Parameter(Parameter copy) {
        this.name = copy.name;
        this.type = copy.type;
        // Goes through setValue, so the source's value must match its type.
        setValue(copy.value);
    }

    /**
     * Creates a deep copy
     *
     * @return a deep copy of this
     */
    public Parameter copy() {
        return new Parameter(this);
    }

    /**
     * determines whether the given parameter is equal this.
     * only the names are compared
     *
     * @param obj parameter to compare
     */
    @Override
    public boolean equals(Object obj) {
        // Only names are compared. Null is not equal, and a non-Parameter is not equal because the
        // cast fails. hashCode also uses only the name, so the two agree.
        try {
            return obj != null && name.equals(((Parameter) obj).name);
        } catch (ClassCastException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * returns the name of this parameter
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * determines the type of the value of this parameter
     *
     * @return parameter type
     */
    public Type getType() {
        return type;
    }

    /**
     * @return value of this parameter
     */
    public Object getValue() {
        // Integer and Boolean values come back as new objects. A value of any other class yields
        // null.
        if (value instanceof Integer)
            return new Integer(((Integer) value).intValue());
        if (value instanceof String)
            return value;
        if (value instanceof Boolean)
            return new Boolean(((Boolean) value).booleanValue());
        return null;
    }

    /* (non-Javadoc)
	 * @see er.model.ParameterModel#setName(java.lang.String)
	 */
    public void setName(String name) {
        Util.throwExceptionOnNull(name, "name");
        this.name = name;
    }

    /**
     * @param t parameter type
     */
    public void setType(Type t) {
        // The value is not converted. Until setValue or parseValue is called, it may not match the
        // new type.
        this.type = t;
    }

    /**
     * uses the given value and converts it if necessary.
     * if you want to parse a string to get the value use parseValue(String)
     *
     * @param value the new value
     * @throws IllegalArgumentException if the value  ist null or,
     *                                  if the it's type hasn't be determined yet or
     *                                  if the value can't be interpreted by the given type
     * @see Parameter#parseValue(String)
     */
    public void setValue(Object value) {
        Util.throwExceptionOnNull(value, "value");
        // The value's class must match the type exactly. For example, type Integer with the string
        // "5" throws; use parseValue for text.
        if (type == Type.Integer && value instanceof Integer)
            this.value = new Integer(((Integer) value).intValue());
        else if (type == Type.String && value instanceof String)
            this.value = value;
        else if (type == Type.Boolean && value instanceof Boolean)
            this.value = new Boolean(((Boolean) value).booleanValue());
        else
            throw new IllegalArgumentException("Illegal value");
    }

    /**
     * tries to convert the given string and sets it as new parameter value
     *
     * @param value the string to convert
     * @throws IllegalArgumentException if value is invalid
     * @throws IllegalArgumentException if the current value is null
     * @see Parameter#setValue(Object)
     */
    public void parseValue(String value) {
        // Integer text must parse fully: "42" gives 42, while "4x" throws
        // IllegalArgumentException. For Boolean, any text other than "true" (ignoring case) gives
        // false, e.g. "yes" gives false.
        Util.throwExceptionOnNull(this.value, "value");
        if (type == Type.Integer) {
            try {
                this.value = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Illegal value");
            }
        } else if (type == Type.String) {
            this.value = value;
        } else if (type == Type.Boolean) {
            this.value = Boolean.parseBoolean(value);
        }
    }

    /**
     * returns the string representation of this parameter
     *
     * @return name in user language
     */
    @Override
    public String toString() {
        // The display text is looked up by key, e.g. name "size" uses "name.parameter.size".
        return PropertyUtilities.getMessage("name.parameter." + name);
    }

}
