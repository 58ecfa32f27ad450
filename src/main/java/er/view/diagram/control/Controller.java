package er.view.diagram.control;

import javax.swing.event.MouseInputAdapter;

/**
 * A general class for all controller classes for components of ER-diagrams.
 */
public abstract class Controller extends MouseInputAdapter {
	
}
