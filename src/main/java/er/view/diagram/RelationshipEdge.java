/*
 * An edge in the diagram view that connects a relationship to an entity, built on a
 * RelationshipEdgeModel. Each constructor attaches its own controller and renderer to the new
 * object. The getters cast the inherited fields to the relationship edge types.
 */
package er.view.diagram;

import er.model.RelationshipEdgeModel;
import er.view.diagram.control.RelationshipEdgeController;
import er.view.diagram.rendering.RelationshipEdgeRenderer;

/**
 * An edge between a relationship and an entity. It keeps the move rules of Edge.
 */
public class RelationshipEdge extends Edge
{
    public RelationshipEdge(RelationshipEdgeModel model)
    {
        super(model);
        controller = new RelationshipEdgeController(this);
        renderer = new RelationshipEdgeRenderer(this);
    }

    public RelationshipEdge(RelationshipEdge copy)
    {
        super(copy);
        // The copy does not share the controller or renderer of the original; new ones are built
        // on this object.
        controller = new RelationshipEdgeController(this);
        renderer = new RelationshipEdgeRenderer(this);
    }

    @Override
    public RelationshipEdge copy()
    {
        return new RelationshipEdge(this);
    }

    @Override
    public RelationshipEdgeModel getModel()
    {
        return (RelationshipEdgeModel) model;
    }

    @Override
    public RelationshipEdgeRenderer getRenderer()
    {
        return (RelationshipEdgeRenderer) renderer;
    }

    @Override
    public RelationshipEdgeController getController()
    {
        return (RelationshipEdgeController) controller;
    }
}
