/*
 * An edge in the diagram view for a specialization, built on a SpecializationEdgeModel. Both
 * constructors attach a SpecializationEdgeController and a SpecializationEdgeRenderer to the new
 * object. The getters cast the inherited model, renderer and controller fields to the
 * specialization types.
 */
package er.view.diagram;

import er.model.SpecializationEdgeModel;
import er.view.diagram.control.SpecializationEdgeController;
import er.view.diagram.rendering.SpecializationEdgeRenderer;

/**
 * An edge from a super entity or a generalization spot (end 0) to a sub entity (end 1). It keeps
 * the move rules of Edge.
 */
public class SpecializationEdge extends Edge
{
    public SpecializationEdge(SpecializationEdgeModel model)
    {
        super(model);
        controller = new SpecializationEdgeController(this);
        renderer = new SpecializationEdgeRenderer(this);
    }

    public SpecializationEdge(SpecializationEdge copy)
    {
        super(copy);
        // The copy gets a new controller and renderer bound to itself rather than sharing those of
        // the original.
        controller = new SpecializationEdgeController(this);
        renderer = new SpecializationEdgeRenderer(this);
    }

    @Override
    public SpecializationEdge copy()
    {
        return new SpecializationEdge(this);
    }

    @Override
    public SpecializationEdgeModel getModel()
    {
        return (SpecializationEdgeModel) model;
    }

    @Override
    public SpecializationEdgeRenderer getRenderer()
    {
        return (SpecializationEdgeRenderer) renderer;
    }

    @Override
    public SpecializationEdgeController getController()
    {
        return (SpecializationEdgeController) controller;
    }
}
