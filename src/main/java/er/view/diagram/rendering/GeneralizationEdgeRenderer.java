package er.view.diagram.rendering;

import er.model.GeneralizationEdgeModel;
import er.view.diagram.GeneralizationEdge;

import java.awt.BasicStroke;
import java.awt.Shape;

/**
 * Renders a generalization edge as a line, or as a double line if the generalization is total.
 */
public class GeneralizationEdgeRenderer extends EdgeRenderer<GeneralizationEdge> {

	public GeneralizationEdgeRenderer(GeneralizationEdge component) { super(component); }

	@Override
	public Shape getShape() {
		handleChanges();
		if (shape == null) {
			if(((GeneralizationEdgeModel)component.getModel()).isTotal()) {
				int scale = component.getDiagram().getModel().getScaleSize();
				// The outline of a stroke 6% of the scale wide, e.g. 3 for scale 50, is drawn as
				// two parallel lines.
				BasicStroke stroke = new BasicStroke(0.06f * scale, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_BEVEL);
				shape = stroke.createStrokedShape(getLine());
			} else {
				shape = getLine();
			}
		}
		return shape;
	}
}
