package er.view.diagram;

import er.Project;
import er.control.Marker;
import er.control.Painter;
import er.model.Anchor;
import er.model.AttributeEdgeModel;
import er.model.AttributeModel;
import er.model.ComponentModel;
import er.model.DiagramModel;
import er.model.EdgeModel;
import er.model.EntityModel;
import er.model.GeneralizationEdgeModel;
import er.model.GeneralizationSpotModel;
import er.model.NodeModel;
import er.model.RelationshipEdgeModel;
import er.model.RelationshipModel;
import er.model.SpecializationEdgeModel;
import er.model.changeevents.DiagramChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.util.ViewUpdater;
import er.view.Elements;
import er.view.diagram.control.DiagramController;
import er.view.diagram.rendering.DiagramRenderer;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * The Swing widget showing a diagram model. It holds a view component for every element of the
 * model and keeps them in step with the model's events. Painting goes through the Painter into
 * the buffer, which this widget shows.
 * <p>
 * Three kinds of point are used: widget pixels (of mouse events), diagram pixels (the model
 * scaled; widget pixels plus the offset) and model units (diagram pixels divided by the scale).
 */
@SuppressWarnings("serial")
public class Diagram extends JComponent implements ViewUpdater.ModelListener
{
    private Project project;
    private DiagramRenderer renderer;
    private DiagramController controller;
    private BufferedImage buffer;
    /**
     * The diagram pixel shown at the top-left corner of the widget.
     */
    private Point offset;
    private boolean inDockingMode;
    /**
     * The list order is the z-order: the renderer paints from the end, so the first component is
     * on top. Nodes come before edges.
     */
    private ArrayList<Component> components;
    private HashMap<ComponentModel, Component> componentMap;

    /**
     * Runs before the project has its marker, cursor control and view port, so none of them is
     * used here.
     */
    public Diagram(Project project)
    {
        this.project = project;
        offset = new Point();
        inDockingMode = false;
        components = new ArrayList<>();
        componentMap = new HashMap<>();
        // Renderers measure text on the buffer before the widget has a size.
        buffer = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        setOpaque(true);

        renderer = new DiagramRenderer(this);
        controller = new DiagramController(this);
        addMouseListener(controller);
        addMouseMotionListener(controller);
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                // The buffer follows the size in getBuffer; the new area must be painted.
                draw();
            }
        });

        createComponents();
        project.getModel().addModelListener(this);
    }

    public Project getProject()
    {
        return project;
    }

    public DiagramModel getModel()
    {
        return project.getModel();
    }

    public DiagramRenderer getRenderer()
    {
        return renderer;
    }

    public DiagramController getController()
    {
        return controller;
    }

    /**
     * Returns the image the diagram is painted into. It always has the size of the widget, at
     * least 1 x 1; a new one is made when the size differs.
     */
    public Image getBuffer()
    {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        if (buffer.getWidth() != width || buffer.getHeight() != height)
            buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        return buffer;
    }

    public Point getOffset()
    {
        return offset.getLocation();
    }

    /**
     * Draws only if the offset changes. The scroll bars call this again while they are
     * actualized after a draw, with the same value.
     */
    public void setOffset(Point offset)
    {
        if (!this.offset.equals(offset))
        {
            this.offset = offset.getLocation();
            draw();
        }
    }

    /**
     * Converts widget pixels into diagram pixels.
     */
    public Point convertPoint(Point point)
    {
        return new Point(point.x + offset.x, point.y + offset.y);
    }

    /**
     * Converts diagram pixels into widget pixels.
     */
    public Point convertPointBack(Point point)
    {
        return new Point(point.x - offset.x, point.y - offset.y);
    }

    /**
     * Returns the anchor's place in diagram pixels. A node anchor is placed on its node's outline.
     */
    public Point getPoint(Anchor anchor)
    {
        Anchor.PointAnchor pAnchor;
        if (anchor instanceof Anchor.NodeAnchor)
            pAnchor = renderer.getPointAnchor((Anchor.NodeAnchor) anchor);
        else
            pAnchor = (Anchor.PointAnchor) anchor;
        double scale = getModel().getScaleSize();
        return new Point((int) Math.round(pAnchor.x * scale), (int) Math.round(pAnchor.y * scale));
    }

    /**
     * Returns the component at the point in diagram pixels, or null.
     */
    public Component getComponent(Point point)
    {
        return renderer.getComponent(point);
    }

    /**
     * Returns the component of the model, or null for a model without one and for null.
     */
    public Component getComponent(ComponentModel model)
    {
        synchronized (components)
        {
            return componentMap.get(model);
        }
    }

    /**
     * Returns a new list in z-order.
     */
    public ArrayList<Component> getAllComponents()
    {
        synchronized (components)
        {
            return new ArrayList<>(components);
        }
    }

    public Collection<Node> getAllNodes()
    {
        Collection<Node> nodes = new ArrayList<>();
        for (Component component : getAllComponents())
            if (component instanceof Node)
                nodes.add((Node) component);
        return nodes;
    }

    public Collection<Entity> getEntities()
    {
        Collection<Entity> entities = new ArrayList<>();
        for (Component component : getAllComponents())
            if (component instanceof Entity)
                entities.add((Entity) component);
        return entities;
    }

    public Collection<GeneralizationSpot> getGeneralizationSpots()
    {
        Collection<GeneralizationSpot> spots = new ArrayList<>();
        for (Component component : getAllComponents())
            if (component instanceof GeneralizationSpot)
                spots.add((GeneralizationSpot) component);
        return spots;
    }

    public boolean isInDockingMode()
    {
        return inDockingMode;
    }

    /**
     * In docking mode the nodes outside dock mode and all edges are drawn dimmed.
     */
    public void setInDockingMode(boolean inDockingMode)
    {
        this.inDockingMode = inDockingMode;
        draw();
    }

    /**
     * While true, draw only notes that something changed; false draws once if anything did. This
     * is also where the history closes its undo step.
     */
    public void setWaitForDrawing(boolean waitForDrawing)
    {
        if (waitForDrawing)
            project.getActionControl().holdBackChanges();
        else
            project.getActionControl().checkForChanges();
    }

    /**
     * Paints all components again, unless drawing is held back, and tells the listeners of the
     * action control.
     */
    public void draw()
    {
        renderer.forceDiagramComponentsDrawing();
        project.getActionControl().mustRedraw();
    }

    /**
     * Paints at once, reusing the painted components while dummies, the selection box or the
     * component to add are drawn over them.
     */
    public void redraw()
    {
        Painter.getInstance().instantPaint();
    }

    /**
     * Shows or hides every attribute, drawing once.
     */
    public void setShowAttributes(boolean showAttributes)
    {
        setWaitForDrawing(true);
        for (Component component : getAllComponents())
            if (component instanceof Attribute)
                component.setVisible(showAttributes);
        draw();
        setWaitForDrawing(false);
    }

    /**
     * Adds and removes components as the model adds and removes elements, and hands every other
     * change to the component of its source. A change of scale or notation reaches every
     * component, since all shapes depend on it.
     */
    public void modelChanged(ViewUpdater.ModelChangeEvent mce)
    {
        if (mce instanceof DiagramChangeEvents.AddEntity
            || mce instanceof DiagramChangeEvents.AddRelationship
            || mce instanceof DiagramChangeEvents.AddAttribute
            || mce instanceof DiagramChangeEvents.AddGeneralizationSpot
            || mce instanceof DiagramChangeEvents.AddEdge)
        {
            try
            {
                addComponent((ComponentModel) ((ModelChangeEvent.AddObjectEvent) mce).getAddedObject());
            }
            catch (ModelNotSupportedException ex)
            {
                ex.printStackTrace();
            }
        }
        else if (mce instanceof DiagramChangeEvents.RemoveEntity
            || mce instanceof DiagramChangeEvents.RemoveRelationship
            || mce instanceof DiagramChangeEvents.RemoveAttribute
            || mce instanceof DiagramChangeEvents.RemoveGeneralizationSpot
            || mce instanceof DiagramChangeEvents.RemoveEdge)
        {
            removeComponent((ComponentModel) ((ModelChangeEvent.RemoveObjectEvent) mce).getRemovedObject());
        }
        else if (mce instanceof DiagramChangeEvents.SetScaleSize || mce instanceof DiagramChangeEvents.SetNotation)
        {
            for (Component component : getAllComponents())
                component.modelChanged(mce);
            // Undo and redo set the notation without switchNotation, so the palette follows here.
            if (mce instanceof DiagramChangeEvents.SetNotation)
                Elements.getInstance().changeActiveNotation(getModel().getNotation());
        }
        else if (mce.getClass() == ModelChangeEvent.SetValueEvent.class && mce.getSource() == getModel())
        {
            // The model replaced a whole collection of elements.
            createComponents();
        }
        else if (mce.getSource() instanceof ComponentModel)
        {
            Component component = getComponent((ComponentModel) mce.getSource());
            if (component != null)
                component.modelChanged(mce);
        }
        renderer.modelChanged(mce);
        draw();
    }

    /**
     * Shows the buffer the Painter painted.
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        project.getActionControl().mustPaint(g);
        g.drawImage(getBuffer(), 0, 0, null);
    }

    /**
     * Builds the components of all elements of the model anew, nodes before edges.
     */
    private void createComponents()
    {
        synchronized (components)
        {
            components.clear();
            componentMap.clear();
        }
        try
        {
            Iterator<? extends NodeModel> nodes = getModel().getNodes().iterator();
            while (nodes.hasNext())
                addComponent(nodes.next());
            Iterator<? extends EdgeModel> edges = getModel().getEdges().iterator();
            while (edges.hasNext())
                addComponent(edges.next());
        }
        catch (ModelNotSupportedException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * A new node goes in front of all others, so it lies on top; a new edge goes to the end.
     */
    private Component addComponent(ComponentModel model) throws ModelNotSupportedException
    {
        Component component = createComponent(model);
        component.setDiagram(this);
        synchronized (components)
        {
            if (component instanceof Node)
                components.add(0, component);
            else
                components.add(component);
            componentMap.put(model, component);
        }
        return component;
    }

    /**
     * A removed component is no longer selected or focused. A model without a component is
     * ignored.
     */
    private void removeComponent(ComponentModel model)
    {
        Component component;
        synchronized (components)
        {
            component = componentMap.remove(model);
            if (component == null)
                return;
            components.remove(component);
        }
        Marker marker = project.getMarker();
        marker.deselect(component);
        if (marker.getFocusedComponent() == component)
            marker.focus(null);
    }

    /**
     * Makes the view component for a model element.
     */
    private Component createComponent(ComponentModel model) throws ModelNotSupportedException
    {
        if (model instanceof EntityModel)
            return new Entity((EntityModel) model);
        else if (model instanceof RelationshipModel)
            return new Relationship((RelationshipModel) model);
        else if (model instanceof AttributeModel)
            return new Attribute((AttributeModel) model);
        else if (model instanceof GeneralizationSpotModel)
            return new GeneralizationSpot((GeneralizationSpotModel) model);
        else if (model instanceof AttributeEdgeModel)
            return new AttributeEdge((AttributeEdgeModel) model);
        else if (model instanceof RelationshipEdgeModel)
            return new RelationshipEdge((RelationshipEdgeModel) model);
        else if (model instanceof GeneralizationEdgeModel)
            return new GeneralizationEdge((GeneralizationEdgeModel) model);
        else if (model instanceof SpecializationEdgeModel)
            return new SpecializationEdge((SpecializationEdgeModel) model);
        throw new ModelNotSupportedException(model);
    }
}
