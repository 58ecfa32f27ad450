/*
 * Declares what every diagram node and edge shares: copying, the owning diagram, foreground and
 * background colours and a validity flag, along with self-checking and change tracking.
 */
package er.model;

import er.util.ViewUpdater;

import java.awt.Color;
import java.io.Serializable;

/**
 * A node or an edge of a diagram.
 */
public interface ComponentModel extends ViewUpdater.ChangableModel, ModelChecker, Serializable {

	ComponentModel copy();

	DiagramModel getDiagram();

	void setDiagram(DiagramModel diagram);

	Color getForeground();

	void setForeground(Color foreground);

	Color getBackground();

	void setBackground(Color background);

	void setValid(boolean valid);

}
