/*
 * An exception that records a name already in use and appends it to the default toString text.
 */
package er.model;

public class NameReservedException extends Exception {

	private String name;

	public NameReservedException(String name) {
		this.name = name;
	}

	public String toString() {
		return super.toString() + "\tName " + name + " is already used!";
	}
}
