/*
 * An exception that records a type number and a class, and reports both in toString.
 */
package er.model;

public class WrongTypeException extends Exception {

	private int type;
	private Class clazz;

	public WrongTypeException(int type, Class clazz) {
		this.type = type;
		this.clazz = clazz;
	}

	public String toString() {
		return super.toString() + "\twrong type " + type + " for class " + clazz.getCanonicalName();
	}
}
