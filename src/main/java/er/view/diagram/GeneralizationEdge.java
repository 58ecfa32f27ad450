/*
 * GeneralizationEdge replaces the base move and moveTo rules with a single if-else chain in which
 * only the first matching case acts: both free ends, end 0 alone, or end 1 alone. End 1 also
 * follows while the generalization spot named in its model is selected, a node-anchored end 1
 * moves only when picked, and a node-anchored end 0 is never moved here. It builds its own
 * controller and renderer.
 */
package er.view.diagram;

import er.model.Anchor;
import er.model.Anchor.NodeAnchor;
import er.model.Anchor.PointAnchor;
import er.model.GeneralizationEdgeModel;
import er.view.diagram.control.GeneralizationEdgeController;
import er.view.diagram.rendering.GeneralizationEdgeRenderer;

public class GeneralizationEdge extends Edge
{
    public GeneralizationEdge(GeneralizationEdgeModel model)
    {
        super(model);
        controller = new GeneralizationEdgeController(this);
        renderer = new GeneralizationEdgeRenderer(this);
    }

    public GeneralizationEdge(GeneralizationEdge copy)
    {
        super(copy);
        controller = new GeneralizationEdgeController(this);
        renderer = new GeneralizationEdgeRenderer(this);
    }

    @Override
    public GeneralizationEdge copy()
    {
        return new GeneralizationEdge(this);
    }

    @Override
    public GeneralizationEdgeModel getModel()
    {
        return (GeneralizationEdgeModel) model;
    }

    @Override
    public GeneralizationEdgeRenderer getRenderer()
    {
        return (GeneralizationEdgeRenderer) renderer;
    }

    @Override
    public GeneralizationEdgeController getController()
    {
        return (GeneralizationEdgeController) controller;
    }

    @Override
    public void move(int dx, int dy)
    {
        double scale = getDiagram().getModel().getScaleSize();
        Anchor anchor0 = getModel().getAnchor(0);
        Anchor anchor1 = getModel().getAnchor(1);
        // Case 1: both ends are free and none is picked, so the whole edge shifts by dx / scale.
        if (anchor0 instanceof PointAnchor && anchor1 instanceof PointAnchor && clickedPoint == -1)
        {
            PointAnchor pAnchor = (PointAnchor) anchor0;
            pAnchor.x = (pAnchor.x * scale + dx) / scale;
            pAnchor.y = (pAnchor.y * scale + dy) / scale;
            getModel().setAnchor(pAnchor, 0);
            pAnchor = (PointAnchor) anchor1;
            pAnchor.x = (pAnchor.x * scale + dx) / scale;
            pAnchor.y = (pAnchor.y * scale + dy) / scale;
            getModel().setAnchor(pAnchor, 1);
        }
        else if (anchor0 instanceof PointAnchor && (clickedPoint == 0 || !clicked))
        {
            PointAnchor pAnchor = (PointAnchor) anchor0;
            pAnchor.x = (pAnchor.x * scale + dx) / scale;
            pAnchor.y = (pAnchor.y * scale + dy) / scale;
            getModel().setAnchor(pAnchor, 0);
        }
        else if (anchor1 instanceof PointAnchor && (clickedPoint == 1 || !clicked || diagram.getComponent(getModel().getGeneralizationSpot()).selected))
        {
            PointAnchor pAnchor = (PointAnchor) anchor1;
            pAnchor.x = (pAnchor.x * scale + dx) / scale;
            pAnchor.y = (pAnchor.y * scale + dy) / scale;
            getModel().setAnchor(pAnchor, 1);
        }
        else if (anchor1 instanceof NodeAnchor && clickedPoint == 1)
        {
            PointAnchor pAnchor = diagram.getComponent(((NodeAnchor) anchor1).getNode()).getRenderer().getPointAnchor((NodeAnchor) anchor1);
            pAnchor.x = (pAnchor.x * scale + dx) / scale;
            pAnchor.y = (pAnchor.y * scale + dy) / scale;
            getModel().setAnchor(pAnchor, 1);
        }
    }

    @Override
    public void moveTo(int x, int y)
    {
        // Same scale conversion and the same case order as move.
        double scale = getDiagram().getModel().getScaleSize();
        Anchor anchor0 = getModel().getAnchor(0);
        Anchor anchor1 = getModel().getAnchor(1);
        if (anchor0 instanceof PointAnchor && anchor1 instanceof PointAnchor && clickedPoint == -1)
        {
            PointAnchor pAnchor = (PointAnchor) anchor0;
            // dx is measured from end 0's screen position, so end 0 lands at x / scale and end 1
            // shifts by the same offset.
            double dx = x - pAnchor.x * scale;
            double dy = y - pAnchor.y * scale;
            pAnchor.x = (pAnchor.x * scale + dx) / scale;
            pAnchor.y = (pAnchor.y * scale + dy) / scale;
            getModel().setAnchor(pAnchor, 0);
            pAnchor = (PointAnchor) anchor1;
            pAnchor.x = (pAnchor.x * scale + dx) / scale;
            pAnchor.y = (pAnchor.y * scale + dy) / scale;
            getModel().setAnchor(pAnchor, 1);
        }
        else if (anchor0 instanceof PointAnchor && (clickedPoint == 0 || !clicked))
        {
            // In cases 2 to 4 the chosen end jumps to the absolute point x / scale, y / scale as a
            // new free point; scale 2, x 30 and y 12 give 15 and 6.
            PointAnchor pAnchor = new PointAnchor(x / scale, y / scale);
            getModel().setAnchor(pAnchor, 0);
        }
        else if (anchor1 instanceof PointAnchor && (clickedPoint == 1 || !clicked || diagram.getComponent(getModel().getGeneralizationSpot()).selected))
        {
            PointAnchor pAnchor = new PointAnchor(x / scale, y / scale);
            getModel().setAnchor(pAnchor, 1);
        }
        else if (anchor1 instanceof NodeAnchor && clickedPoint == 1)
        {
            PointAnchor pAnchor = new PointAnchor(x / scale, y / scale);
            getModel().setAnchor(pAnchor, 1);
        }
    }
}
