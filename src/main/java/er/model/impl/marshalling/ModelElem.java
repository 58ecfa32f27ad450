/*
 * Writes a diagram's model as a flat list of child elements grouped by kind: attributes, entities,
 * relationships, generalization spots, standalone specialization edges, business rules, then node
 * descriptions stored as business-rule elements. Reading rebuilds each group into new model
 * objects, links each one to the diagram and hands each finished collection to the diagram in one
 * call. Generalizations depend on the view: one whose id is referenced by a specialization edge in
 * the document's view element is rebuilt as a SpecializationEdge, and any other as a
 * GeneralizationSpot. Every element shares the one IDMap passed in.
 */
package er.model.impl.marshalling;

import er.model.Generalization;
import er.model.impl.Attribute;
import er.model.impl.BusinessRule;
import er.model.impl.DescribableNode;
import er.model.impl.Diagram;
import er.model.impl.Entity;
import er.model.impl.GeneralizationSpot;
import er.model.impl.Node;
import er.model.impl.Relationship;
import er.model.impl.SpecializationEdge;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents an <code>Elem</code> which holds any model data of a <code>Diagram</code>
 */
class ModelElem extends Elem<Diagram>
{

  public ModelElem()
  {
    super("model");
  }

  public ModelElem marshal(Diagram diagram, IDMap idMap)
  {
    // The groups are written in a fixed order, but unmarshal finds each group by element class, so
    // their order in the document does not matter on reading.
    final Iterator<Attribute> attributeIterator = diagram.getAttributes().iterator();
    while(attributeIterator.hasNext())
    {
      addContent(new AttributeElem().marshal(attributeIterator.next(), idMap));
    }

    final Iterator<Entity> entityIterator = diagram.getEntities().iterator();
    while(entityIterator.hasNext())
    {
      addContent(new EntityElem().marshal(entityIterator.next(), idMap));
    }

    final Iterator<Relationship> relationshipIterator = diagram.getRelationships().iterator();
    while(relationshipIterator.hasNext())
    {
      addContent(new RelationshipElem().marshal(relationshipIterator.next(), idMap));
    }

    final Iterator<GeneralizationSpot> generalizationSpotIterator = diagram.getGeneralizationSpots().iterator();
    while(generalizationSpotIterator.hasNext())
    {
      addContent(new GeneralizationElem().marshal(generalizationSpotIterator.next(), idMap));
    }
    final Iterator<SpecializationEdge> specializationEdgeIterator = diagram.getSpecializationEdges().iterator();
    while(specializationEdgeIterator.hasNext())
    {
      SpecializationEdge edge = specializationEdgeIterator.next();
      // Edges marked as part of a generalization are skipped; only standalone edges get their own
      // generalization element.
      if(!edge.isPartOfGeneralization())
      {
        addContent(new GeneralizationElem().marshal(edge, idMap));
      }
    }

    final Iterator<BusinessRule> businessRuleIterator = diagram.getBusinessRules().iterator();
    while(businessRuleIterator.hasNext())
    {
      addContent(new BusinessRuleElem().marshal(businessRuleIterator.next(), idMap));
    }

    final Iterator<Node> nodeIterator = diagram.getNodes().iterator();
    while(nodeIterator.hasNext())
    {
      final Node node = nodeIterator.next();
      // Describable nodes with a non-empty description are written as business-rule elements, so
      // they share that list in the document with the real business rules.
      if(node instanceof DescribableNode && !((DescribableNode) node).getDescription().equals(""))
      {
        addContent(new BusinessRuleElem().marshal(((DescribableNode) node), idMap));
      }
    }

    return this;
  }

  public <S extends Diagram> S unmarshal(S diagram, IDMap idMap)
  {
    // Each collection is built completely before it is passed to the diagram's setter after its
    // loop.
    Collection<Attribute> attributes = new LinkedList<Attribute>();
    final Iterator<AttributeElem> attributeElemIterator = getAttributeElems().iterator();
    while(attributeElemIterator.hasNext())
    {
      final Attribute attribute = attributeElemIterator.next().unmarshal(new Attribute(), idMap);
      attribute.setDiagram(diagram);
      attributes.add(attribute);
    }
    diagram.setAttributes(attributes);

    Collection<Entity> entities = new LinkedList<Entity>();
    final Iterator<EntityElem> entityElemIterator = getEntityElems().iterator();
    while(entityElemIterator.hasNext())
    {
      final Entity entity = entityElemIterator.next().unmarshal(new Entity(), idMap);
      entity.setDiagram(diagram);
      entities.add(entity);
    }
    diagram.setEntities(entities);

    Collection<Relationship> relationships = new LinkedList<Relationship>();
    final Iterator<RelationshipElem> relationshipElemIterator = getRelationshipElems().iterator();
    while(relationshipElemIterator.hasNext())
    {
      final Relationship relationship = relationshipElemIterator.next().unmarshal(new Relationship(), idMap);
      relationship.setDiagram(diagram);
      relationships.add(relationship);
    }
    diagram.setRelationships(relationships);

    Collection<GeneralizationSpot> generalizationSpots = new LinkedList<GeneralizationSpot>();
    final Iterator<GeneralizationElem> generalizationElemIterator = getGeneralizationElems().iterator();
    while(generalizationElemIterator.hasNext())
    {
      // The default is a GeneralizationSpot; it is replaced only if some specialization edge in
      // the view refers to this element's id.
      Generalization generalization = new GeneralizationSpot();

      GeneralizationElem generalizationElem = generalizationElemIterator.next();

      // The view is reached through the document root, so this element must be attached to a
      // document whose root is a RootElem; for a detached element, getDocument returns null.
      final Iterator<SpecializationEdgeElem> edgeIterator =
        ((RootElem) getDocument().getRootElement()).getViewElem().getSpecializationEdgeElems().iterator();
      while(edgeIterator.hasNext())
      {
        final GeneralizationRefElem generalizationRefElem = edgeIterator.next().getGeneralizationRefElem();
        // Both ids are compared as parsed Integers with 0 as the fallback, so padding does not
        // matter: "00007" and "7" both give 7.
        if(generalizationRefElem != null &&
           generalizationRefElem.getIdrefAttr().unmarshal(new Integer(0), idMap).equals(
             generalizationElem.getIdAttr().unmarshal(new Integer(0), idMap)))
        {
          generalization = new SpecializationEdge();
          // The first matching edge decides, and later edges are not checked.
          break;
        }
      }

      generalization = generalizationElem.unmarshal(generalization, idMap);
      // Generalizations rebuilt as specialization edges are not collected here; only spots are
      // linked to the diagram and added.
      if(generalization instanceof GeneralizationSpot)
      {
        ((GeneralizationSpot) generalization).setDiagram(diagram);
        generalizationSpots.add(((GeneralizationSpot) generalization));
      }
    }
    diagram.setGeneralizationSpots(generalizationSpots);

    Collection<BusinessRule> businessRules = new LinkedList<BusinessRule>();
    final Iterator<BusinessRuleElem> businessRuleElemIterator = getBusinessRuleElems().iterator();
    while(businessRuleElemIterator.hasNext())
    {
      final BusinessRule businessRule = businessRuleElemIterator.next().unmarshal(new BusinessRule(), idMap);
      // type 1 marks node descriptions, which are not kept as business rules
      if(businessRule.getType() != 1)
      {
        businessRules.add(businessRule);
      }
    }

    diagram.setBusinessRules(businessRules);

    return diagram;
  }

  /**
   * Each getter matches direct children by exact class, so instances of subclasses of these
   * element types are not returned.
   */
  public List<AttributeElem> getAttributeElems()
  {
    return getChildren(AttributeElem.class);
  }

  public List<EntityElem> getEntityElems()
  {
    return getChildren(EntityElem.class);
  }

  public List<RelationshipElem> getRelationshipElems()
  {
    return getChildren(RelationshipElem.class);
  }

  public List<GeneralizationElem> getGeneralizationElems()
  {
    return getChildren(GeneralizationElem.class);
  }

  public List<BusinessRuleElem> getBusinessRuleElems()
  {
    return getChildren(BusinessRuleElem.class);
  }


}
