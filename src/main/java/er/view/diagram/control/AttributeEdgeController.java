package er.view.diagram.control;

import er.view.diagram.AttributeEdge;

/**
 * The controller class for AttributeEdge objects.
 */
public class AttributeEdgeController extends EdgeController<AttributeEdge> {

	/**
	 * @see EdgeController#EdgeController(T)
	 */
	public AttributeEdgeController(AttributeEdge component) {
		// Adds nothing; all mouse handling comes from EdgeController.
		super(component);
	}

}
