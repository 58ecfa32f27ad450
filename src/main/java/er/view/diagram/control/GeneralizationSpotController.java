package er.view.diagram.control;

import er.view.diagram.GeneralizationSpot;

/**
 * The controller class for GeneralizationSpotComponent objects.
 */
public class GeneralizationSpotController extends NodeController<GeneralizationSpot> {

	/**
	 * @see NodeController#NodeController(T)
	 */
	public GeneralizationSpotController(GeneralizationSpot component) {
		// Keeps NodeController's plain click and press, so it has no in-place editing.
		super(component);
	}

}
