package er.view.diagram;

import er.model.ComponentModel;
import er.util.ViewUpdater;
import er.view.diagram.control.Controller;
import er.view.diagram.rendering.ComponentRenderer;

import java.awt.Graphics2D;
import java.util.HashMap;

/**
 * The view part of one diagram element: a model, the renderer that draws it and the controller
 * that takes its mouse events. It is no AWT component; the diagram paints it and passes it the
 * events. Equality is identity, so components can be keys of hash maps and sets.
 */
public abstract class Component implements ViewUpdater.ModelListener
{
    protected ComponentModel model;
    protected ComponentRenderer renderer;
    protected Controller controller;
    protected Diagram diagram;
    protected boolean clicked;
    protected boolean selected;
    protected boolean focused;
    protected boolean dummy;
    protected Component origin;
    /**
     * Only the view hides a component; the model knows nothing of it.
     */
    protected boolean visible;

    public Component(ComponentModel model)
    {
        // No model listener here: the diagram forwards the events, and throw-away components
        // built for one anchor computation would otherwise stay registered on the model.
        this.model = model;
        visible = true;
    }

    /**
     * Builds a dummy: it works on its own deep copy of the model, so moving it leaves the original
     * unchanged. It listens to that copy itself, because the diagram does not know it.
     */
    public Component(Component copy)
    {
        model = copy.model.copy();
        diagram = copy.diagram;
        clicked = copy.clicked;
        selected = copy.selected;
        visible = copy.visible;
        dummy = true;
        model.addModelListener(this);
    }

    public abstract Component copy();

    public ComponentModel getModel()
    {
        return model;
    }

    public ComponentRenderer getRenderer()
    {
        return renderer;
    }

    public abstract Controller getController();

    public Diagram getDiagram()
    {
        return diagram;
    }

    public void setDiagram(Diagram diagram)
    {
        this.diagram = diagram;
    }

    public boolean isClicked()
    {
        return clicked;
    }

    /**
     * Marker only flips the flags, so a change is drawn from here. Dummies and components not yet
     * on a diagram draw nothing.
     */
    public void setClicked(boolean clicked)
    {
        if (this.clicked != clicked)
        {
            this.clicked = clicked;
            if (!dummy && diagram != null) diagram.draw();
        }
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        if (this.selected != selected)
        {
            this.selected = selected;
            if (!dummy && diagram != null) diagram.draw();
        }
    }

    public boolean isFocused()
    {
        return focused;
    }

    public void setFocused(boolean focused)
    {
        if (this.focused != focused)
        {
            this.focused = focused;
            if (!dummy && diagram != null) diagram.draw();
        }
    }

    public boolean isDummy()
    {
        return dummy;
    }

    /**
     * The component this dummy was made from, or null.
     */
    public Component getOrigin()
    {
        return origin;
    }

    public void setOrigin(Component origin)
    {
        this.origin = origin;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Puts a dummy of this component, and of the components that must move with it, into the map
     * under their originals as keys.
     */
    public abstract void toDummy(HashMap<Component, Component> dummyComponents);

    /**
     * dx and dy are screen pixels.
     */
    public abstract void move(int dx, int dy);

    /**
     * x and y are screen pixels of the diagram.
     */
    public abstract void moveTo(int x, int y);

    public void paint(Graphics2D g)
    {
        getRenderer().paint(g);
    }

    /**
     * The renderer drops its cached shape. A dummy is not drawn by the diagram's model events, so
     * it asks for the overlay to be painted again.
     */
    public void modelChanged(ViewUpdater.ModelChangeEvent mce)
    {
        getRenderer().modelChanged(mce);
        if (dummy) diagram.redraw();
    }
}
