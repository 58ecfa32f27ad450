/*
 * Writes a datatype as its name attribute plus one parameter child per parameter. Reading sets the
 * name, replaces the parameter list, and copies facets from the datatype looked up by that name.
 */
package er.model.impl.marshalling;

import er.model.impl.Datatype;
import er.model.impl.Parameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DatatypeElem extends Elem<Datatype> {

	public DatatypeElem() {
		super("datatype");
	}

	public DatatypeElem marshal(Datatype datatype, IDMap map) {
		setAttribute(new TextAttr("name").marshal(datatype.getName(), map));
		for (Iterator<Parameter> i = datatype.getParameters().iterator(); i.hasNext();) {
			addContent(new ParameterElem().marshal(i.next(), map));
		}
		return this;
	}

	public <S extends Datatype> S unmarshal(S datatype, IDMap map) {
		// The name must be set first, because the facet lookup below uses it.
		datatype.setName(getNameAttr().unmarshal("", map));
		ArrayList<Parameter> parameters = new ArrayList<Parameter>();
		for (Iterator<ParameterElem> i = getParameterElems().iterator(); i.hasNext();) {
			parameters.add(i.next().unmarshal(new Parameter(), map));
		}
		datatype.setParameters(parameters);
		// Facets are not read from the XML; they come from getDatatype for the unmarshalled name.
		datatype.setFacets(datatype.getDatatype(datatype.getName()).getFacets());
		return datatype;
	}

	public TextAttr getNameAttr() {
		return getAttribute(TextAttr.class, "name");
	}

	public List<ParameterElem> getParameterElems() {
		return getChildren(ParameterElem.class);
	}

}
