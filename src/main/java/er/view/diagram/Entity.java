/*
 * Entity is a diagram node drawn by EntityRenderer and driven by EntityController, whose edges
 * come in four groups held by its EntityModel: attribute, generalization, relationship and
 * specialization. toDummy copies the node and then every connected edge, and getAllEdges joins the
 * four groups into one list.
 */
package er.view.diagram;

import er.model.ComponentModel;
import er.model.EdgeModel;
import er.model.EntityModel;
import er.view.diagram.control.EntityController;
import er.view.diagram.rendering.EntityRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class Entity extends Node
{
    public Entity(EntityModel model)
    {
        super(model);
        renderer = new EntityRenderer(this);
        controller = new EntityController(this);
    }

    public Entity(Entity copy)
    {
        super(copy);
        // The copy gets its own renderer and controller bound to itself rather than sharing the
        // original's.
        renderer = new EntityRenderer(this);
        controller = new EntityController(this);
    }

    @Override
    public Entity copy()
    {
        return new Entity(this);
    }

    @Override
    public EntityModel getModel()
    {
        return (EntityModel) model;
    }

    @Override
    public EntityRenderer getRenderer()
    {
        return (EntityRenderer) renderer;
    }

    @Override
    public EntityController getController()
    {
        return (EntityController) controller;
    }

    @Override
    public void toDummy(HashMap<Component, Component> dummyComponents)
    {
        super.toDummy(dummyComponents);
        // Each edge of the four groups is copied in turn; the containsKey check skips an edge
        // already in the map, such as one reached earlier through its other node, so the first
        // dummy stored for it is kept.
        Iterator iter = getModel().getAttributeEdges().iterator();
        while (iter.hasNext())
        {
            Component component = diagram.getComponent((ComponentModel) iter.next());
            if (!dummyComponents.containsKey(component))
                component.toDummy(dummyComponents);
        }
        iter = getModel().getGeneralizationEdges().iterator();
        while (iter.hasNext())
        {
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
        iter = getModel().getSpecializationEdges().iterator();
        while (iter.hasNext())
        {
            Component component = diagram.getComponent((ComponentModel) iter.next());
            if (!dummyComponents.containsKey(component))
                component.toDummy(dummyComponents);
        }
    }

    @Override
    public Collection<? extends EdgeModel> getAllEdges()
    {
        EntityModel model = getModel();
        // A new list is built on each call in group order, and an edge held in two groups appears
        // twice.
        Collection<EdgeModel> edges = new ArrayList<>();
        edges.addAll(model.getAttributeEdges());
        edges.addAll(model.getGeneralizationEdges());
        edges.addAll(model.getRelationshipEdges());
        edges.addAll(model.getSpecializationEdges());
        return edges;
    }

    @Override
    protected String getType()
    {
        return "entity";
    }
}
