package er.view.diagram.control;

import er.view.diagram.GeneralizationEdge;

/**
 * The controller class for GeneralizationEdgeComponent objects.
 */
public class GeneralizationEdgeController extends EdgeController<GeneralizationEdge> {

	/**
	 * @see EdgeController#EdgeController(T)
	 */
	public GeneralizationEdgeController(GeneralizationEdge component) {
		// Adds nothing; all mouse handling comes from EdgeController.
		super(component);
	}
	
}
