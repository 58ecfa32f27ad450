package er.model;

import java.util.Collection;

/**
 * An attribute with a domain. Its own edge leads to its owner; the edges of its child attributes
 * dock to it, which makes it complex.
 */
public interface AttributeModel extends DescribableNodeModel {

	@Override
	AttributeModel copy();

	AttributeEdgeModel getAttributeEdge();

	Collection<? extends AttributeEdgeModel> getDockedAttributeEdges();

	Collection<? extends AttributeModel> getAttributes();

	DomainModel getDomain();

	void setDomain(DomainModel domain);

	boolean isKey();

	boolean isPartialKey();

	boolean isDerived();

	boolean isMultivalued();

	boolean isComplex();

}
