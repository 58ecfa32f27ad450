/*
 * GeneralizationSpot is a diagram node joining one generalization edge to any number of
 * specialization edges, both taken from its GeneralizationSpotModel, with its own renderer and
 * controller. toDummy copies the node and then those edges, and getAllEdges lists them.
 */
package er.view.diagram;

import er.model.ComponentModel;
import er.model.EdgeModel;
import er.model.GeneralizationSpotModel;
import er.view.diagram.control.GeneralizationSpotController;
import er.view.diagram.rendering.GeneralizationSpotRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class GeneralizationSpot extends Node
{
    public GeneralizationSpot(GeneralizationSpotModel model)
    {
        super(model);
        renderer = new GeneralizationSpotRenderer(this);
        controller = new GeneralizationSpotController(this);
    }

    public GeneralizationSpot(GeneralizationSpot copy)
    {
        super(copy);
        renderer = new GeneralizationSpotRenderer(this);
        controller = new GeneralizationSpotController(this);
    }

    @Override
    public GeneralizationSpot copy()
    {
        return new GeneralizationSpot(this);
    }

    @Override
    public GeneralizationSpotModel getModel()
    {
        return (GeneralizationSpotModel) model;
    }

    @Override
    public GeneralizationSpotRenderer getRenderer()
    {
        return (GeneralizationSpotRenderer) renderer;
    }

    @Override
    public GeneralizationSpotController getController()
    {
        return (GeneralizationSpotController) controller;
    }

    @Override
    public void toDummy(HashMap<Component, Component> dummyComponents)
    {
        super.toDummy(dummyComponents);

        // The generalization edge is copied first, then each specialization edge; containsKey
        // skips any edge already in the map, so the first dummy stored for it is kept.
        Component component = diagram.getComponent(getModel().getGeneralizationEdge());
        if (!dummyComponents.containsKey(component))
            component.toDummy(dummyComponents);
        Iterator iterS = getModel().getSpecializationEdges().iterator();
        while (iterS.hasNext())
        {
            component = diagram.getComponent((ComponentModel) iterS.next());
            if (!dummyComponents.containsKey(component))
                component.toDummy(dummyComponents);
        }
    }

    @Override
    public Collection<? extends EdgeModel> getAllEdges()
    {
        GeneralizationSpotModel model = getModel();
        Collection<EdgeModel> edges = new ArrayList<>();
        // The generalization edge is always first, followed by the specialization edges in model
        // order, in a list that is new on each call.
        edges.add(model.getGeneralizationEdge());
        edges.addAll(model.getSpecializationEdges());
        return edges;
    }

    @Override
    protected String getType()
    {
        return "generalizationSpot";
    }

    public void setHideAttributes(boolean hideAttributes)
    {

    }
}
