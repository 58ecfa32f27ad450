package er.view.diagram;

import er.model.AttributeModel;
import er.model.ComponentModel;
import er.model.EdgeModel;
import er.view.diagram.control.AttributeController;
import er.view.diagram.rendering.AttributeRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A node owning one attribute edge (end 0 on the attribute, end 1 on its owner) and carrying the
 * attribute edges of its sub-attributes. Only attributes can be hidden.
 */
public class Attribute extends Node
{
    public Attribute(AttributeModel model)
    {
        super(model);
        renderer = new AttributeRenderer(this);
        controller = new AttributeController(this);
    }

    public Attribute(Attribute copy)
    {
        super(copy);
        renderer = new AttributeRenderer(this);
        controller = new AttributeController(this);
    }

    @Override
    public Attribute copy()
    {
        return new Attribute(this);
    }

    @Override
    public AttributeModel getModel()
    {
        return (AttributeModel) model;
    }

    @Override
    public AttributeRenderer getRenderer()
    {
        return (AttributeRenderer) renderer;
    }

    @Override
    public AttributeController getController()
    {
        return (AttributeController) controller;
    }

    /**
     * After its own dummy, makes dummies for its own attribute edge and then for the edges docked
     * on it. Edges already in the map are skipped.
     */
    @Override
    public void toDummy(HashMap<Component, Component> dummyComponents)
    {
        super.toDummy(dummyComponents);

        Component component = diagram.getComponent(getModel().getAttributeEdge());
        if (!dummyComponents.containsKey(component))
            component.toDummy(dummyComponents);
        Iterator iter = getModel().getDockedAttributeEdges().iterator();
        while (iter.hasNext())
        {
            component = diagram.getComponent((ComponentModel) iter.next());
            if (!dummyComponents.containsKey(component))
                component.toDummy(dummyComponents);
        }
    }

    /**
     * New list on every call, with the own attribute edge first.
     */
    @Override
    public Collection<? extends EdgeModel> getAllEdges()
    {
        AttributeModel model = getModel();
        Collection<EdgeModel> edges = new ArrayList<>();
        edges.add(model.getAttributeEdge());
        edges.addAll(model.getDockedAttributeEdges());
        return edges;
    }

    @Override
    protected String getType()
    {
        return "attribute";
    }

    /**
     * The attribute edge follows, since its renderer asks this attribute's renderer.
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        diagram.draw();
    }
}
