package er.view.diagram.control;

import er.view.diagram.RelationshipEdge;

/**
 * The controller class for RelationshipEdgeComponent objects.
 */
public class RelationshipEdgeController extends EdgeController<RelationshipEdge> {

	/**
	 * @see EdgeController#EdgeController(T)
	 */
	public RelationshipEdgeController(RelationshipEdge component) {
		// Adds nothing; all mouse handling comes from EdgeController.
		super(component);
	}

}
