/*
 * Converts a Diagram to and from a "view" element. Marshalling writes the scale size, font size
 * and notation as integer attributes, then appends one child element per node and per attribute,
 * relationship, generalization and specialization edge, grouped in that order. Unmarshalling reads
 * the attributes back and processes the node elements. It then rebuilds each kind of edge into a
 * fresh edge object bound to the target diagram and hands all of them to the diagram in one call.
 * Child elements are located by class through the typed getters at the end.
 */
package er.model.impl.marshalling;

import er.model.impl.AttributeEdge;
import er.model.impl.Diagram;
import er.model.impl.Edge;
import er.model.impl.GeneralizationEdge;
import er.model.impl.Node;
import er.model.impl.RelationshipEdge;
import er.model.impl.SpecializationEdge;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class ViewElem extends Elem<Diagram>
{
	/**
	 * Standard Constructor for de-Marshalling.
	 */
	public ViewElem()
	{
		super("view");
	}

	/**
	 * @see er.model.impl.marshalling.Elem#marshal(Object, IDMap)
	 */
	@Override
	public ViewElem marshal(Diagram diagram, IDMap map)
	{
		// These attribute names are the ones the getters below look up, so renaming one means
		// changing both places.
		setAttribute(new IntegerAttr("scaleSize").marshal(diagram.getScaleSize(), map));
		setAttribute(new IntegerAttr("fontSize").marshal(diagram.getFontSize(), map));
		setAttribute(new IntegerAttr("notation").marshal(diagram.getNotation(), map));
		
		// Nodes are appended before any edge, and the edge kinds follow in a fixed order;
		// unmarshal reads them back by element type, not by position.
		Iterator<Node> nodeIter = diagram.getNodes().iterator();
		while (nodeIter.hasNext())
		{
			Node node = nodeIter.next();
			addContent(new NodeElem().marshal(node, map));
		}
		
		Iterator<AttributeEdge> attributeEdgeIter = diagram.getAttributeEdges().iterator();
		while (attributeEdgeIter.hasNext())
		{
			AttributeEdge edge = attributeEdgeIter.next();
			addContent(new AttributeEdgeElem().marshal(edge, map));
		}
		
		Iterator<RelationshipEdge> relationshipEdgeIter = diagram.getRelationshipEdges().iterator();
		while (relationshipEdgeIter.hasNext())
		{
			RelationshipEdge edge = relationshipEdgeIter.next();
			addContent(new RelationshipEdgeElem().marshal(edge, map));
		}
		
		Iterator<GeneralizationEdge> generalizationEdgeIter = diagram.getGeneralizationEdges().iterator();
		while (generalizationEdgeIter.hasNext())
		{
			GeneralizationEdge edge = generalizationEdgeIter.next();
			addContent(new GeneralizationEdgeElem().marshal(edge, map));
		}
		
		Iterator<SpecializationEdge> specializationEdgeIter = diagram.getSpecializationEdges().iterator();
		while (specializationEdgeIter.hasNext())
		{
			SpecializationEdge edge = specializationEdgeIter.next();
			addContent(new SpecializationEdgeElem().marshal(edge, map));
		}
		return this;
	}

	/**
	 * @see er.model.impl.marshalling.Elem#unmarshal(Object, IDMap)
	 */
	public <S extends Diagram> S unmarshal(S diagram, IDMap map)
	{
		
		// Scale and font size go through the plain getters, which supply no default when the
		// attribute is absent.
		diagram.setScaleSize(getScaleSizeAttr().unmarshal(new Integer(0), map));
		diagram.setFontSize(getFontSizeAttr().unmarshal(new Integer(0), map));
		diagram.setNotation(getNotationAttr().unmarshal(new Integer(0), map));
		
		Iterator<NodeElem> nodeIter = getNodeElems().iterator();
		while (nodeIter.hasNext())
		{
			NodeElem node = nodeIter.next();
			// Each node element is unmarshalled with a null target and its return value is
			// dropped, so no node is added to the diagram from this method.
			node.unmarshal((Node) null, map);
		}
		
		// Edges of all four kinds are gathered into one list and given to the diagram by a single
		// setEdges call after every loop, rather than one at a time.
		Collection<Edge> edges = new LinkedList<Edge>();
		
		Iterator<AttributeEdgeElem> attributeEdgeIter = getAttributeEdgeElems().iterator();
		while (attributeEdgeIter.hasNext())
		{
			// A new edge object is filled from the element, then linked to the diagram before it
			// is collected.
			AttributeEdge edge = attributeEdgeIter.next().unmarshal(new AttributeEdge(), map);
			edge.setDiagram(diagram);
			edges.add(edge);
		}
		
		Iterator<RelationshipEdgeElem> relationshipEdgeIter = getRelationshipEdgeElems().iterator();
		while (relationshipEdgeIter.hasNext())
		{
			RelationshipEdge edge = relationshipEdgeIter.next().unmarshal(new RelationshipEdge(), map);
			edge.setDiagram(diagram);
			edges.add(edge);
		}
		
		Iterator<GeneralizationEdgeElem> generalizationEdgeIter = getGeneralizationEdgeElems().iterator();
		while (generalizationEdgeIter.hasNext())
		{
			GeneralizationEdge edge = generalizationEdgeIter.next().unmarshal(new GeneralizationEdge(), map);
			edge.setDiagram(diagram);
			edges.add(edge);
		}

		Iterator<SpecializationEdgeElem> specializationEdgeIter = getSpecializationEdgeElems().iterator();
		while (specializationEdgeIter.hasNext())
		{
			SpecializationEdge edge = specializationEdgeIter.next().unmarshal(new SpecializationEdge(), map);
			edge.setDiagram(diagram);
			edges.add(edge);
		}
		
		diagram.setEdges(edges);
		
		return diagram;
	}
	
	/**
	 * @return	the mandatory {@code scaleSize} attribute.
	 */
	public IntegerAttr getScaleSizeAttr()
	{
		return getAttribute(IntegerAttr.class, "scaleSize");
	}
	
	/**
	 * @return	the mandatory {@code fontSize} attribute.
	 */
	public IntegerAttr getFontSizeAttr()
	{
		return getAttribute(IntegerAttr.class, "fontSize");
	}

	/**
	 * @return	the optional {@code notation} attribute,
	 * 			if the attribute is not set by the diagram
	 * 			it assumes the default value {@code 0}
	 */
	public IntegerAttr getNotationAttr()
	{
		// When the element carries no notation attribute, a detached attribute holding "0" is
		// returned instead, so unmarshal sets notation 0 rather than dereferencing null.
		IntegerAttr attr = getAttribute(IntegerAttr.class, "notation");
		if (attr == null)
		{
			attr = new IntegerAttr("notation", "0");
		}
		return attr;
	}

	/**
	 * @return	a list of all contained {@link NodeElem} elements.
	 */
	public List<NodeElem> getNodeElems()
	{
		// Children are selected by the given element class, so each getter returns only elements
		// of its own kind.
		return getChildren(NodeElem.class);
	}

	/**
	 * @return	a list of all contained {@link AttributeEdgeElem} elements.
	 */
	public List<AttributeEdgeElem> getAttributeEdgeElems()
	{
		return getChildren(AttributeEdgeElem.class);
	}

	/**
	 * @return	a list of all contained {@link RelationshipEdgeElem} elements.
	 */
	public List<RelationshipEdgeElem> getRelationshipEdgeElems()
	{
		return getChildren(RelationshipEdgeElem.class);
	}

	/**
	 * @return	a list of all contained {@link GeneralizationEdgeElem} elements.
	 */
	public List<GeneralizationEdgeElem> getGeneralizationEdgeElems()
	{
		return getChildren(GeneralizationEdgeElem.class);
	}

	/**
	 * @return	a list of all contained {@link SpecializationEdgeElem} elements.
	 */
	public List<SpecializationEdgeElem> getSpecializationEdgeElems()
	{
		return getChildren(SpecializationEdgeElem.class);
	}
}
