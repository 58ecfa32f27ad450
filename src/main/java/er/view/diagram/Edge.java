/*
 * Edge is the base for diagram lines whose two ends are anchors held in an EdgeModel, each either
 * a free point or a spot on a node. move and moveTo shift one end or the whole edge, chosen by
 * clickedPoint, which setClickedPoint(Point) sets by hit-testing the rendered line. Anchor
 * coordinates are stored divided by the diagram scale, so every shift converts screen pixels back
 * to model units. toDummy builds a copy whose node-anchored ends may be pinned to fixed points,
 * and dockOn attaches the picked end to a node, putting the old anchor back when that fails.
 */
package er.view.diagram;

import er.model.Anchor;
import er.model.Anchor.NodeAnchor;
import er.model.Anchor.PointAnchor;
import er.model.EdgeModel;
import er.util.PropertyUtilities;
import er.view.diagram.control.EdgeController;
import er.view.diagram.rendering.EdgeRenderer;

import java.awt.Point;
import java.awt.geom.PathIterator;
import java.util.HashMap;

public abstract class Edge extends Component
{
    /**
     * Index of the picked end: 0 or 1 names that anchor, while -1 means none is picked and move
     * and moveTo then act on the whole edge.
     */
    protected int clickedPoint;

    public Edge(EdgeModel model)
    {
        super(model);
        // A new edge starts with no end picked, so move shifts the whole edge.
        clickedPoint = -1;
    }

    public Edge(Edge copy)
    {
        super(copy);
        // A copy keeps the picked end, so it moves the same way as its original.
        clickedPoint = copy.clickedPoint;
    }

    @Override
    public abstract Edge copy();

    @Override
    public abstract EdgeModel getModel();

    @Override
    public abstract EdgeRenderer getRenderer();

    @Override
    public abstract EdgeController getController();

    @Override
    public void move(int dx, int dy)
    {
        // Screen offsets become model units: an end at x 10 with scale 2 and dx 4 becomes (10 * 2
        // + 4) / 2 = 12, a shift of dx / scale.
        double scale = getDiagram().getModel().getScaleSize();
        switch (clickedPoint)
        {
            case 0:
            {
                Anchor anchor = getModel().getAnchor(0);
                if (anchor instanceof PointAnchor)
                {
                    PointAnchor pAnchor = (PointAnchor) anchor;
                    pAnchor.x = (pAnchor.x * scale + dx) / scale;
                    pAnchor.y = (pAnchor.y * scale + dy) / scale;
                    getModel().setAnchor(pAnchor, 0);
                }
                else if (anchor instanceof NodeAnchor)
                {
                    // A node-anchored end is replaced by a free point at the spot where the node's
                    // renderer draws it, then shifted, so afterwards the model stores a point
                    // rather than a node anchor.
                    PointAnchor pAnchor = diagram.getComponent(((NodeAnchor) anchor).getNode()).getRenderer().getPointAnchor((NodeAnchor) anchor);
                    pAnchor.x = (pAnchor.x * scale + dx) / scale;
                    pAnchor.y = (pAnchor.y * scale + dy) / scale;
                    getModel().setAnchor(pAnchor, 0);
                }
                break;
            }
            case 1:
            {
                Anchor anchor = getModel().getAnchor(1);
                if (anchor instanceof PointAnchor)
                {
                    PointAnchor pAnchor = (PointAnchor) anchor;
                    pAnchor.x = (pAnchor.x * scale + dx) / scale;
                    pAnchor.y = (pAnchor.y * scale + dy) / scale;
                    getModel().setAnchor(pAnchor, 1);
                }
                else if (anchor instanceof NodeAnchor)
                {
                    PointAnchor pAnchor = diagram.getComponent(((NodeAnchor) anchor).getNode()).getRenderer().getPointAnchor((NodeAnchor) anchor);
                    pAnchor.x = (pAnchor.x * scale + dx) / scale;
                    pAnchor.y = (pAnchor.y * scale + dy) / scale;
                    getModel().setAnchor(pAnchor, 1);
                }
                break;
            }
            // With no end picked, both ends shift; free ends always move, while a node-anchored
            // end becomes a shifted free point only while clicked is set and its node is not
            // selected, and otherwise stays on its node.
            default:
            {
                Anchor anchor = getModel().getAnchor(0);
                if (anchor instanceof PointAnchor)
                {
                    PointAnchor pAnchor = (PointAnchor) anchor;
                    pAnchor.x = (pAnchor.x * scale + dx) / scale;
                    pAnchor.y = (pAnchor.y * scale + dy) / scale;
                    getModel().setAnchor(pAnchor, 0);
                }
                else if (anchor instanceof NodeAnchor && clicked)
                {
                    Component c = diagram.getComponent(((NodeAnchor) anchor).getNode());
                    if (!c.isSelected())
                    {
                        PointAnchor pAnchor = c.getRenderer().getPointAnchor((NodeAnchor) anchor);
                        pAnchor.x = (pAnchor.x * scale + dx) / scale;
                        pAnchor.y = (pAnchor.y * scale + dy) / scale;
                        getModel().setAnchor(pAnchor, 0);
                    }
                }
                anchor = getModel().getAnchor(1);
                if (anchor instanceof PointAnchor)
                {
                    PointAnchor pAnchor = (PointAnchor) anchor;
                    pAnchor.x = (pAnchor.x * scale + dx) / scale;
                    pAnchor.y = (pAnchor.y * scale + dy) / scale;
                    getModel().setAnchor(pAnchor, 1);
                }
                else if (anchor instanceof NodeAnchor && clicked)
                {
                    Component c = diagram.getComponent(((NodeAnchor) anchor).getNode());
                    if (!c.isSelected())
                    {
                        PointAnchor pAnchor = c.getRenderer().getPointAnchor((NodeAnchor) anchor);
                        pAnchor.x = (pAnchor.x * scale + dx) / scale;
                        pAnchor.y = (pAnchor.y * scale + dy) / scale;
                        getModel().setAnchor(pAnchor, 1);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void moveTo(int x, int y)
    {
        double scale = getDiagram().getModel().getScaleSize();
        switch (clickedPoint)
        {
            // A picked end jumps to the absolute point x / scale, y / scale as a new free point,
            // whatever it was anchored to before; scale 2 and x 30 give 15.
            case 0:
            case 1:
            {
                Anchor anchor = new PointAnchor(x / scale, y / scale);
                getModel().setAnchor(anchor, clickedPoint);
                break;
            }
            default:
            {
                Anchor anchor = getModel().getAnchor(0);
                // Every end that moves shifts by the offset that brings end 0 to x / scale, so the
                // edge keeps its shape. Example: scale 2, x 30 and end 0 at 10 give dx 10, so end 0
                // goes from 10 to 15 and a free end 1 from 12 to 17.
                PointAnchor start = anchor instanceof NodeAnchor ? diagram.getRenderer().getPointAnchor((NodeAnchor) anchor) : (PointAnchor) anchor;
                double dx = x - start.x * scale;
                double dy = y - start.y * scale;
                // Both ends then follow the same rules as the default case of move, using the
                // offset computed above.
                if (anchor instanceof PointAnchor)
                {
                    PointAnchor pAnchor = (PointAnchor) anchor;
                    pAnchor.x = (pAnchor.x * scale + dx) / scale;
                    pAnchor.y = (pAnchor.y * scale + dy) / scale;
                    getModel().setAnchor(pAnchor, 0);
                }
                else if (anchor instanceof NodeAnchor && clicked)
                {
                    Component c = diagram.getComponent(((NodeAnchor) anchor).getNode());
                    if (!c.isSelected())
                    {
                        PointAnchor pAnchor = c.getRenderer().getPointAnchor((NodeAnchor) anchor);
                        pAnchor.x = (pAnchor.x * scale + dx) / scale;
                        pAnchor.y = (pAnchor.y * scale + dy) / scale;
                        getModel().setAnchor(pAnchor, 0);
                    }
                }
                anchor = getModel().getAnchor(1);
                if (anchor instanceof PointAnchor)
                {
                    PointAnchor pAnchor = (PointAnchor) anchor;
                    pAnchor.x = (pAnchor.x * scale + dx) / scale;
                    pAnchor.y = (pAnchor.y * scale + dy) / scale;
                    getModel().setAnchor(pAnchor, 1);
                }
                else if (anchor instanceof NodeAnchor && clicked)
                {
                    Component c = diagram.getComponent(((NodeAnchor) anchor).getNode());
                    if (!c.isSelected())
                    {
                        PointAnchor pAnchor = c.getRenderer().getPointAnchor((NodeAnchor) anchor);
                        pAnchor.x = (pAnchor.x * scale + dx) / scale;
                        pAnchor.y = (pAnchor.y * scale + dy) / scale;
                        getModel().setAnchor(pAnchor, 1);
                    }
                }
                break;
            }
        }
    }

    public int getClickedPoint()
    {
        return clickedPoint;
    }

    public void setClickedPoint(int clickedPoint)
    {
        this.clickedPoint = clickedPoint;
    }

    /**
     * Picks the first vertex of the rendered path within tolerance of point, and its position in
     * the path becomes clickedPoint, which move and moveTo use as an anchor index; a null point or
     * no hit leaves -1, which is returned.
     */
    public int setClickedPoint(Point point)
    {
        // The old value is kept so the diagram is redrawn only when the pick changes.
        int last = clickedPoint;
        clickedPoint = -1;
        if (point != null)
        {
            int index = 0;
            PathIterator path = getRenderer().getLine().getPathIterator(null);
            int scaleSize = diagram.getModel().getScaleSize();
            int defaultSize = Integer.parseInt(PropertyUtilities.getConfig("size.default"));
            // Tolerance in pixels grows with zoom through integer division: scale 20 with default
            // 10 gives 6, scale 5 gives 1 and scale 3 gives 0, an exact hit. parseInt throws
            // NumberFormatException for a non-integer setting, and a default of 0 makes the
            // division throw ArithmeticException.
            int tolerance = 3 * scaleSize / defaultSize;
            do
            {
                float[] coords = new float[2];
                path.currentSegment(coords);
                // Only one x, y pair is read per segment, truncated to int before the distance
                // test; the break below keeps the earliest hit, so end 0 wins when both ends lie
                // within tolerance.
                Point anchorPoint = new Point((int) coords[0], (int) coords[1]);
                if (anchorPoint.distance(point) <= tolerance)
                {
                    clickedPoint = index;
                    break;
                }
                path.next();
                index++;
            }
            while (!path.isDone());
        }
        if (last != clickedPoint) diagram.draw();
        return clickedPoint;
    }

    @Override
    public void toDummy(HashMap<Component, Component> dummyComponents)
    {
        Edge dummy = copy();
        Anchor anchor = dummy.getModel().getAnchor(0);
        // A node-anchored end is pinned to the point where its node now draws it when that end is
        // picked or its node is selected; other node-anchored ends stay on their nodes. The cast
        // throws ClassCastException if the anchored component is not a Node.
        if (anchor instanceof NodeAnchor)
        {
            Node node = (Node) dummy.diagram.getComponent(((NodeAnchor) anchor).getNode());
            if (dummy.clickedPoint == 0 || node.isSelected())
            {
                PointAnchor pAnchor = node.getRenderer().getPointAnchor((NodeAnchor) anchor);
                dummy.getModel().setAnchor(pAnchor, 0);
            }
        }
        anchor = dummy.getModel().getAnchor(1);
        if (anchor instanceof NodeAnchor)
        {
            Node node = (Node) dummy.diagram.getComponent(((NodeAnchor) anchor).getNode());
            if (dummy.clickedPoint == 1 || node.isSelected())
            {
                PointAnchor pAnchor = node.getRenderer().getPointAnchor((NodeAnchor) anchor);
                dummy.getModel().setAnchor(pAnchor, 1);
            }
        }
        // The dummy records this edge as its origin and is stored under it, so callers can check
        // the map before copying an edge again.
        dummy.setOrigin(this);
        dummyComponents.put(this, dummy);
    }

    /**
     * Attaches the picked end to node at the anchor its renderer derives from point and
     * intersectionDirection, returning true on success. The node's model must accept the dock
     * first; if it refuses, nothing changes and false is returned.
     */
    public boolean dockOn(Node node, Point point, Point intersectionDirection)
    {
        // Saved before docking so that a failed attempt can put it back.
        Anchor last = getModel().getAnchor(getClickedPoint());
        if (node.getModel().dock(getModel(), getClickedPoint()))
        {
            NodeAnchor nAnchor = node.getRenderer().getNodeAnchor(point, intersectionDirection);
            // A null anchor or a refused setAnchor counts as failure; on success relationship
            // edges pass null to actualizeEdgeDocking and other edges pass their own model.
            if (nAnchor != null && getModel().setAnchor(nAnchor, getClickedPoint()))
            {
                if (this instanceof RelationshipEdge)
                    node.actualizeEdgeDocking(null);
                else
                    node.actualizeEdgeDocking(getModel());
                return true;
            }
            // docking failed: restore the previous anchor
            if (last instanceof NodeAnchor)
                ((NodeAnchor) last).getNode().dock(getModel(), getClickedPoint());
            // The old anchor is restored even when it was a free point; only a node anchor needs
            // the re-dock above.
            getModel().setAnchor(last, getClickedPoint());
        }
        return false;
    }
}
