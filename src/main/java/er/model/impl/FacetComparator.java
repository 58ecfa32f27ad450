/*
 * Orders datatype facets by their enum declaration order, subtracting ordinals, so equal facets
 * give zero.
 */
package er.model.impl;

import er.model.DatatypeModel;

import java.io.Serializable;
import java.util.Comparator;

class FacetComparator implements Comparator<DatatypeModel.Facet>, Serializable
{
		public int compare(DatatypeModel.Facet facet1, DatatypeModel.Facet facet2) {
				return facet1.ordinal() - facet2.ordinal();
		}
}
