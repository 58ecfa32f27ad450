package er.model.impl;

import er.model.ComponentModel;
import er.model.DiagramModel;
import er.model.changeevents.ComponentChangeEvents;
import er.model.errors.ModelError;
import er.util.ViewUpdater;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * root object of some edges and nodes
 */
public abstract class Component implements ComponentModel, Serializable {
	// is the component valid
	protected boolean valid;
	// the foreground color
	protected Color foreground;
	// the background color
	protected Color background;
	// the diagram the component is in
	protected Diagram diagram;
	// the updater to call the observers
	protected transient ViewUpdater updater;
	// the last errors cached
	protected transient ArrayList<? extends ModelError> lastErrors = new ArrayList<ModelError>();
	
	/**
	 * New components are invalid, belong to no diagram and have null colors.
	 */
	protected Component() {
		valid = false;
		diagram = null;
		updater = new ViewUpdater(this);
	}
	
	/**
	 * The copy shares the same diagram. Its colors are not copied, and it gets a fresh updater
	 * with no listeners.
	 */
	protected Component(Component copy) {
		valid = copy.valid;
		diagram = copy.diagram;
		updater = new ViewUpdater(this);
	}
	
	/**
	 * The transient fields are not serialized, so a deserialized component gets a fresh updater
	 * with no listeners and an empty error list.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		updater = new ViewUpdater(this);
		lastErrors = new ArrayList<ModelError>();
	}
	
	/**
	 * getter
	 * @return boolean, is the component valid?
	 */
	public boolean isValid() {
		return valid;
	}
	/**
	 * @see ComponentModel#getBackground()
	 */
	public Color getBackground() {
		// Returns a new Color so callers cannot alter the stored one. The int constructor of
		// java.awt.Color makes it opaque, dropping any alpha.
		return background != null ? new Color(background.getRGB()) : null;
	}
	/**
	 * @see ComponentModel#getForeground()
	 */
	public Color getForeground() {
		return foreground != null ? new Color(foreground.getRGB()) : null;
	}
	/**
	 * getter
	 * @return the last Errors which where returned by 
	 * Component#check()
	 */
	public ArrayList<? extends ModelError> getLastErrors() {
		// The cached list itself is returned, not a copy.
		return lastErrors;
	}
	/**
	 * @see ComponentModel#getDiagram()
	 */
	public Diagram getDiagram() {
		return diagram;
	}
	/**
	 * @see ComponentModel#setValid(boolean)
	 */
	public void setValid(boolean value) {
		if(valid != value) {
			boolean old = valid;
			
			valid = value;
			notifyListener(ComponentChangeEvents.SetValidEvent.CHANGEKEY, new Object[] { new Boolean(valid), new Boolean(old) });
		}
	}
	/**
	 * @see ComponentModel#setBackground(Color)
	 */
	public void setBackground(Color value) {
		// Fires only on a real change. Null to null is skipped, and so is a distinct but equal
		// color.
		if(background != value && (background == null || !background.equals(value))) {
			Color old = background;
			
			background = value;
			notifyListener(ComponentChangeEvents.SetBackgroundEvent.CHANGEKEY, new Object[] { background, old });
		}
	}
	/**
	 * @see ComponentModel#setForeground(Color)
	 */
	public void setForeground(Color value) {
		if(foreground != value && (foreground == null || !foreground.equals(value))) {
			Color old = foreground;
			
			foreground = value;
			notifyListener(ComponentChangeEvents.SetForegroundEvent.CHANGEKEY, new Object[] { foreground, old });
		}
	}
	/**
	 * @see ComponentModel#setDiagram(DiagramModel)
	 */
	public void setDiagram(DiagramModel value) {
		if(diagram != value) {
			Diagram old = diagram;
		
			// A DiagramModel that is not a Diagram makes this cast fail.
			diagram = value == null ? null : (Diagram)value;
			notifyListener(ComponentChangeEvents.SetDiagramEvent.CHANGEKEY, new Object[] { diagram, old });
		}
	}

	/**
	 * @see Component#addModelListener(ViewUpdater.ModelListener)
	 */
	public boolean addModelListener(ViewUpdater.ModelListener listener) {
		return updater.addListener(listener);
	}
	/**
	 * @see Component#removeModelListener(ViewUpdater.ModelListener)
	 */
	public boolean removeModelListener(ViewUpdater.ModelListener listener) {
		return updater.removeListener(listener);
	}
	
	/**
	 * The hook to the observers. Observers observe a ModelEvent. If a
	 * change happen, this change hook notifies the observers about these
	 * ModelEvent.
	 * @param changeKey 	the changekey of the change
	 * @param details		all concrete infos about the change
	 */
	protected abstract void notifyListener(int changeKey, Object[] details);
}
