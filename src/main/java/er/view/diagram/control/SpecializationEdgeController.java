package er.view.diagram.control;

import er.view.diagram.SpecializationEdge;

/**
 * The controller class for SpecializationEdgeComponent objects.
 */
public class SpecializationEdgeController extends EdgeController<SpecializationEdge> {

	/**
	 * @see EdgeController#EdgeController(T)
	 */
	public SpecializationEdgeController(SpecializationEdge component) {
		// Adds nothing; all mouse handling comes from EdgeController.
		super(component);
	}

}
