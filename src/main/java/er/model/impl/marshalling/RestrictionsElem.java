/*
 * Stores datatype facet restrictions as facet children, one per facet. The enumeration facet is
 * the exception: each of its NUL-separated options gets its own child.
 */
package er.model.impl.marshalling;

import er.model.DatatypeModel;

import java.util.List;
import java.util.Map;

class RestrictionsElem extends Elem<Map<DatatypeModel.Facet, String>> {
	public RestrictionsElem() {
		super("restrictions");
	}

	public RestrictionsElem marshal(Map<DatatypeModel.Facet, String> restrictions, IDMap idMap) {
		// Split limit -1 keeps trailing empty options. Options a, b and an empty one joined by NUL
		// produce three children rather than two.
		for (DatatypeModel.Facet facet: restrictions.keySet())
			if (facet == DatatypeModel.Facet.Enumeration)
				for (String option: restrictions.get(facet).split("\0", -1))
					addContent(new FacetElem(facet).marshal(option, idMap));
			else
				addContent(new FacetElem(facet).marshal(restrictions.get(facet), idMap));

		return this;
	}

	public <S extends Map<DatatypeModel.Facet, String>> S unmarshal(S restrictions, IDMap idMap) {
		for (FacetElem facetElem: getFacetElems()) {
			if (facetElem.toFacet() == DatatypeModel.Facet.Enumeration) {
				// Options are rejoined with NUL in document order. Children a, b and an empty one
				// give a, then a NUL b, then a NUL b NUL. Other facets are put directly, so a
				// repeated facet keeps its last value.
				String enumeration =
						restrictions.get(DatatypeModel.Facet.Enumeration) == null?
								"": restrictions.get(DatatypeModel.Facet.Enumeration) + '\0';

				enumeration += facetElem.unmarshal("", idMap);
				restrictions.put(facetElem.toFacet(), enumeration);
			} else {
				restrictions.put(facetElem.toFacet(), facetElem.unmarshal("", idMap));
			}
		}

		return restrictions;
	}

	public List<FacetElem> getFacetElems() {
		return getChildren(FacetElem.class);
	}
}
