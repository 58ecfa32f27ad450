/*
 * Holds the diagram's interaction state: one clicked component, one focused component, a set of
 * selected components and a list of nodes in dock mode. It keeps each component's own clicked,
 * selected, focused and dock flags in step with that state. addOnClick chooses whether click and
 * pressOn replace the selection or add to it. Changes of focus, a new clicked component in
 * pressOn, and a cleared dock list are announced to listeners through a ViewUpdater with the
 * CHANGEKEY constants; the Properties singleton is registered as a listener from construction.
 */
package er.control;

import er.Project;
import er.model.errors.ModelError;
import er.util.Util;
import er.util.ViewUpdater;
import er.view.Menu;
import er.view.Properties;
import er.view.diagram.Component;
import er.view.diagram.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Marker - keeps track of clicked, focused, selected and docked components
 */
public class Marker implements ViewUpdater.ChangableModel {
    /**
     * Keys passed to listeners to tell which part of the state changed.
     */
    public static final int CHANGEKEY_FOCUSEDCOMPONENT = 1;
    public static final int CHANGEKEY_CLICKEDCOMPONENT = 2;
    public static final int CHANGEKEY_NODESINDOCKMODE = 3;

    private Project project;
    private Component clickedComponent;
    private Component focusedComponent;
    /**
     * A HashSet, so a component is selected at most once and the iteration order is unspecified.
     */
    private Collection<Component> selectedComponents;
    /**
     * A list, so a node set to dock mode twice is listed twice.
     */
    private Collection<Node> nodesInDockMode;
    private ViewUpdater updater;
    private boolean addOnClick;

    /**
     * Constructs marker for project
     * @param project of this marker, must be not null
     */
    public Marker(Project project) {
        Util.throwExceptionOnNull(project, "project");
        this.project = project;
        clickedComponent = null;
        focusedComponent = null;
        selectedComponents = new HashSet<>();
        nodesInDockMode = new ArrayList<>();
        addOnClick = false;
        updater = new ViewUpdater(this);
        this.addModelListener(Properties.getInstance());
    }

    /**
     * Marks clicked component and updates the selection
     */
    public Component click(Component component) {
        // Returns the previously clicked component. The old one is unclicked and focus is cleared
        // even when the same component is clicked again. Listeners are not notified here; only the
        // menu is repainted.
        Component old = this.clickedComponent;
        if(clickedComponent != null) {
            this.clickedComponent.setClicked(false);
            focus(null);
        }
        // Without addOnClick, the whole selection is replaced by the new component.
        if(!addOnClick) {
            Iterator<Component> iter = selectedComponents.iterator();
            while (iter.hasNext()) {
                Component c = iter.next();
                c.setSelected(false);
            }
            selectedComponents.clear();
        }
        clickedComponent = component;
        if (component != null) {
            component.setClicked(true);
            component.setSelected(true);
            if(!selectedComponents.contains(component)) {
                selectedComponents.add(component);
            }
        } else if(!addOnClick){
            Mover mover = project.getDiagram().getProject().getMover();
            mover.clearDummyComponents();
        }
        // The menu is repainted only when the click goes from nothing to a component or back, not
        // when it moves from one component to another.
        if(old != clickedComponent && (old == null || clickedComponent == null)) {
            Menu.getInstance().repaint();
        }
        return old;
    }

    /**
     * Marks clicked and selected (if its not selected) component
     */
    public Component pressOn(Component component) {
        // Pressing a component that is already selected keeps the whole selection, so a
        // multi-selection stays together and only the clicked mark moves. In that case the Mover's
        // dummy components are cleared and made again.
        Component old = this.clickedComponent;
        if(selectedComponents.contains(component)) {
            if(clickedComponent != component) {
                if(clickedComponent != null) {
                    this.clickedComponent.setClicked(false);
                    focus(null);
                }
                clickedComponent = component;
                clickedComponent.setClicked(true);
            }
            Mover mover = project.getDiagram().getProject().getMover();
            mover.clearDummyComponents();
            mover.makeDummyComponents();
        } else {
            // Otherwise this behaves like click, except that the dummy components are also rebuilt
            // for a non-null component and listeners are told of a new clicked component.
            if(clickedComponent != null) {
                this.clickedComponent.setClicked(false);
                focus(null);
            }
            if(!addOnClick) {
                Iterator<Component> iter = selectedComponents.iterator();
                while (iter.hasNext()) {
                    Component c = iter.next();
                    c.setSelected(false);
                }
                selectedComponents.clear();
            }
            clickedComponent = component;
            if (component != null) {
                component.setClicked(true);
                component.setSelected(true);
                if(!selectedComponents.contains(component)) {
                    selectedComponents.add(component);
                }
                Mover mover = project.getDiagram().getProject().getMover();
                mover.clearDummyComponents();
                mover.makeDummyComponents();
            } else if(!addOnClick){
                Mover mover = project.getDiagram().getProject().getMover();
                mover.clearDummyComponents();
            }
        }
        if(old != clickedComponent) {
            updater.notifyListener(CHANGEKEY_CLICKEDCOMPONENT);
            Menu.getInstance().repaint();
        }
        return old;
    }

    /**
     * Marks focused component
     */
    public Component focus(Component component) {
        // Does nothing and returns the same component when focus does not change. Otherwise the
        // status bar shows the first of the focused model's last errors, or is cleared when there
        // are none or focus is removed.
        Component old = focusedComponent;
        if (component != focusedComponent) {
            if(focusedComponent != null) {
                this.focusedComponent.setFocused(false);
            }
            this.focusedComponent = component;
            if (focusedComponent != null) {
                this.focusedComponent.setFocused(true);
                ArrayList<? extends ModelError> errors = focusedComponent.getModel().getLastErrors();
                if (!errors.isEmpty()) {
                    ModelChecker.getInstance().show(errors.get(0));
                } else ModelChecker.getInstance().show(null);
            } else ModelChecker.getInstance().show(null);
            updater.notifyListener(CHANGEKEY_FOCUSEDCOMPONENT);
        }
        return old;
    }

    /**
     * Sets node to dock mode
     *
     * @param node not null
     */
    public void setInDockMode(Node node) {
        // No listener is notified here; only clearNodesInDockMode notifies.
        node.setInDockMode(true);
        nodesInDockMode.add(node);
    }

    /**
     * Selects component, and doesn't notify new clicked component
     *
     * @param component component for selecting
     */
    public void select(Component component) {
        // addOnClick is forced true so the click adds to the selection, then restored to its
        // earlier value. The component still becomes the clicked one.
        boolean save = setAddOnClick(true);
        click(component);
        setAddOnClick(save);
    }

    /**
     * Deselects component
     *
     * @param component component for deselecting
     */
    public void deselect(Component component) {
        // A null component is ignored. Focus is left unchanged and no listener is notified.
        if(component != null) {
            component.setClicked(false);
            component.setSelected(false);
            selectedComponents.remove(component);
            Iterator<Component> iter = selectedComponents.iterator();
            // Only a deselected clicked component passes the click on: to whichever one the hash
            // set yields first, so it is arbitrary among the remaining selection, or to none.
            if(component == clickedComponent) {
                clickedComponent = iter.hasNext() ? iter.next() : null;
                if(clickedComponent != null) clickedComponent.setClicked(true);
            }
        }
    }

    /**
     * Clears list of nodes in dock mode
     */
    public void clearNodesInDockMode() {
        // Listeners are notified only if some node actually left dock mode.
        if(!nodesInDockMode.isEmpty()) {
            Iterator<Node> iter = nodesInDockMode.iterator();
            while(iter.hasNext()) {
                Node node = iter.next();
                node.setInDockMode(false);
            }
            nodesInDockMode.clear();
            updater.notifyListener(CHANGEKEY_NODESINDOCKMODE);
        }
    }

    /**
     * Gets collection of selected components
     */
    public Collection<Component> getSelectedComponents() {
        // A copy, so callers can iterate while the selection changes; its order follows the
        // HashSet.
        return new ArrayList<>(this.selectedComponents);
    }

    /**
     * Gets collection of nodes in dock mode
     */
    public Collection<Node> getNodesInDockMode() {
        return new ArrayList<>(this.nodesInDockMode);
    }

    /**
     * Gets last clicked or null
     */
    public Component getClickedComponent() {
        return clickedComponent;
    }

    /**
     * Gets focused component or null
     */
    public Component getFocusedComponent() {
        return focusedComponent;
    }

    /**
     * Sets select on click if 'true', or deselects components on click
     * @param addOnClick on click select mode
     * @return old addOnClick state
     */
    public boolean setAddOnClick(boolean addOnClick) {
        // Returns the previous mode so a caller can restore it, as select does.
        boolean old = this.addOnClick;
        this.addOnClick = addOnClick;
        return old;
    }

    /**
     * Model Listener setting
     */
    @Override
    public boolean addModelListener(ViewUpdater.ModelListener listener) {
        return updater.addListener(listener);
    }

    @Override
    public boolean removeModelListener(ViewUpdater.ModelListener listener) {
        return updater.removeListener(listener);
    }
}
