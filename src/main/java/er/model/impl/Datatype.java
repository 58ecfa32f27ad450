package er.model.impl;

import er.model.DatatypeModel;
import er.model.impl.operators.ModelBuilder;
import er.util.PropertyUtilities;
import er.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The default implementation of the datatype model.
 */
public class Datatype implements DatatypeModel, Serializable {
	/**
	 * Built once when the class loads and shared by all instances. Entries are only ever handed
	 * out as copies.
	 */
	private static final List<Datatype> datatypes = 
		(new ModelBuilder()).getAvailableDatatypes();
	// the name of the datatype
	private String name;
	// the parameters of the datatype instance
	private ArrayList<Parameter> parameters;
	// the facets of the datatype instance
	private TreeSet<Facet> facets;
	
	public Datatype() {
		// The default is a copy of the first available datatype, so that list must not be empty.
		this(datatypes.get(0));
	}

	public Datatype(String name, List<Parameter> parameters, Set<Facet> facets) {
		super();
		setName(name);
		setParameters(parameters);
		setFacets(facets);
	}
	
	public Datatype(Datatype copy) {
		super();
		this.name = copy.name;
		parameters = new ArrayList<Parameter>();
		// Parameters are copied one by one. Facets are not copied, only the set.
		Iterator<Parameter> i = copy.parameters.iterator();
		while(i.hasNext())
			parameters.add(i.next().copy());
		// copy.facets is declared a TreeSet, so this picks the SortedSet constructor and keeps the
		// FacetComparator ordering.
		facets = new TreeSet<Facet>(copy.facets);
	}
	
	/**
	 * @see ModelElement#copy()
	 */
	public Datatype copy() {
		return new Datatype(this);
	}
	/**
	 * @see DatatypeModel#getAllDatatypes()
	 */
	public Collection<Datatype> getAllDatatypes() {
		Collection<Datatype> copy = new LinkedList<Datatype>();
		Iterator<Datatype> i = datatypes.iterator();
		while(i.hasNext()) {
			copy.add(i.next().copy());
		}
		return copy;
	}
	/**
	 * @see DatatypeModel#getDatatype(String)
	 */
	public Datatype getDatatype(String name) {
		Iterator<Datatype> i = datatypes.iterator();
		while(i.hasNext()) {
			Datatype datatype = i.next();
			// The name must match exactly. The result is a copy, or null when no datatype has that
			// name.
			if(datatype.name.equals(name))
				return datatype.copy();
		}
		return null;
	}
	/**
	 * getter
	 * @return the name of the datatype
	 */
	public String getName() {
		return name;
	}
	/**
	 * @see DatatypeModel#getParameters()
	 * creates a new list and fills it
	 */
	public List<Parameter> getParameters() {
		// A new list is returned, but the Parameter objects in it are shared.
		return new ArrayList<Parameter>(parameters);
	}
	/**
	 * @see DatatypeModel#getFacets()
	 * creates a new set and fills it
	 */
	public Set<Facet> getFacets() {
		return new TreeSet<Facet>(facets);
	}
	/**
	 * @see DatatypeModel#hasFacet(Facet)
	 */
	public boolean hasFacet(Facet f) {
		return facets.contains(f);
	}
	/**
	 * @see DatatypeModel#isCorrectValue(String)
	 */
	public boolean isCorrectValue(String value) {
		// every value is accepted
		return true;
	}

	/**
	 * setter
	 * @param name the name of the datatype, must not be null
	 */
	public void setName(String name) {
		Util.throwExceptionOnNull(name, "name");
		this.name = name;
	}
	/**
	 * @see DatatypeModel#setParameters(List)
	 * creates a new ArrayList if parameters is null
	 */
	public void setParameters(List<Parameter> parameters) {
		if(parameters == null)
			this.parameters = new ArrayList<Parameter>();
		else
			this.parameters = new ArrayList<Parameter>(parameters);
	}
	/**
	 * @see DatatypeModel#setFacets(Set)
	 * creates a new TreeSet if facets is null
	 */

	public void setFacets(Set<Facet> facets) {
		// Facets are always sorted and looked up by FacetComparator, so hasFacet follows the
		// comparator, not equals.
		if(facets == null)
			this.facets = new TreeSet<Facet>(new FacetComparator());
		else {
			this.facets = new TreeSet<Facet>(new FacetComparator());
			this.facets.addAll(facets);
		}
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The display text comes from the message key "name.datatype." followed by the name.
		return PropertyUtilities.getMessage("name.datatype."+name);
	}
}
