/*
 * A relationship node in the diagram view, built either from a RelationshipModel or as a copy of
 * another relationship, with a RelationshipRenderer and a RelationshipController bound to it. The
 * getters narrow the inherited model, renderer and controller fields by casting. toDummy and
 * getAllEdges both walk the model's attribute edges and then its relationship edges, and toDummy
 * turns each edge model into its view component through the diagram.
 */
package er.view.diagram;

import er.model.ComponentModel;
import er.model.EdgeModel;
import er.model.RelationshipModel;
import er.view.diagram.control.RelationshipController;
import er.view.diagram.rendering.RelationshipRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A node whose edges fall into two groups: attribute and relationship.
 */
public class Relationship extends Node
{
    public Relationship(RelationshipModel model)
    {
        super(model);
        renderer = new RelationshipRenderer(this);
        controller = new RelationshipController(this);
    }

    public Relationship(Relationship copy)
    {
        super(copy);
        // The copy gets its own renderer and controller, each built on this new object.
        renderer = new RelationshipRenderer(this);
        controller = new RelationshipController(this);
    }

    @Override
    public Relationship copy()
    {
        return new Relationship(this);
    }

    @Override
    public RelationshipModel getModel()
    {
        return (RelationshipModel) model;
    }

    @Override
    public RelationshipRenderer getRenderer()
    {
        return (RelationshipRenderer) renderer;
    }

    @Override
    public RelationshipController getController()
    {
        return (RelationshipController) controller;
    }

    /**
     * After its own dummy, makes dummies for the attribute edges and then the relationship edges.
     * Edges already in the map are skipped.
     */
    @Override
    public void toDummy(HashMap<Component, Component> dummyComponents)
    {
        // The inherited step makes the dummy for this node before any of its edges are handled.
        super.toDummy(dummyComponents);
        Iterator iter = getModel().getAttributeEdges().iterator();
        while (iter.hasNext())
        {
            // Each edge model is looked up in the diagram to find its view component; an edge
            // already in the map keeps its existing dummy.
            Component component = diagram.getComponent((ComponentModel) iter.next());
            if (!dummyComponents.containsKey(component))
                component.toDummy(dummyComponents);
        }
        iter = getModel().getRelationshipEdges().iterator();
        while (iter.hasNext())
        {
            Component component = diagram.getComponent((ComponentModel) iter.next());
            if (!dummyComponents.containsKey(component))
                component.toDummy(dummyComponents);
        }
    }

    /**
     * Returns a new list on every call, attribute edges first.
     */
    @Override
    public Collection<? extends EdgeModel> getAllEdges()
    {
        RelationshipModel model = getModel();
        // Both model collections are copied into this list, so changing the result leaves the
        // model's edge collections as they were.
        Collection<EdgeModel> edges = new ArrayList<>();
        edges.addAll(model.getAttributeEdges());
        edges.addAll(model.getRelationshipEdges());
        return edges;
    }

    @Override
    protected String getType()
    {
        return "relationship";
    }
}
