/*
 * Describes a datatype: its name, parameters and facets, whether a string is a correct value, and
 * lookup of other datatypes by name.
 */
package er.model;

import er.util.PropertyUtilities;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface DatatypeModel extends Serializable {

	public enum Facet {
		NotNull, Minimum, Maximum, Pattern, Enumeration;

		@Override
		public String toString() {
			// Looks up a localized label under a key built from the constant name, for example
			// "name.facet.NotNull".
			return PropertyUtilities.getMessage("name.facet." + super.toString());
		}
	}

	DatatypeModel copy();

	Collection<? extends DatatypeModel> getAllDatatypes();

	DatatypeModel getDatatype(String name);

	String getName();

	List<? extends ParameterModel> getParameters();

	Set<Facet> getFacets();

	boolean hasFacet(Facet facet);

	boolean isCorrectValue(String value);

}
