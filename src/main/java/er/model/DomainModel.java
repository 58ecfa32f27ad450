package er.model;

import er.util.ViewUpdater;

import java.io.Serializable;
import java.util.Map;

/**
 * The domain of an attribute: a datatype with a default value and restrictions.
 */
public interface DomainModel extends ViewUpdater.ChangableModel, Serializable {

	DomainModel copy();

	DatatypeModel getDatatype();

	void setDatatype(DatatypeModel datatype);

	String getDefault();

	/**
	 * Null deletes the default.
	 * @throws IllegalArgumentException if the value does not fit the datatype
	 */
	void setDefault(String def);

	void deleteDefault();

	Map<DatatypeModel.Facet, String> getRestrictions();

	void setRestrictions(Map<DatatypeModel.Facet, String> restrictions);

	/**
	 * @throws IllegalArgumentException if the datatype lacks the facet or the value does not fit
	 */
	void addRestriction(DatatypeModel.Facet facet, String value);

	void removeRestriction(DatatypeModel.Facet facet);

}
