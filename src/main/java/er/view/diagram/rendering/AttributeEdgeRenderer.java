package er.view.diagram.rendering;

import er.view.diagram.Attribute;
import er.view.diagram.AttributeEdge;
import er.view.diagram.Component;

import java.awt.Shape;

/**
 * Renders an attribute edge as a line. It is shown, dimmed or hidden together with its attribute.
 */
public class AttributeEdgeRenderer extends EdgeRenderer<AttributeEdge> {

	public AttributeEdgeRenderer(AttributeEdge component) { super(component); }

	/**
	 * The visibility of the attribute's renderer, or 1 if the attribute has no view component in
	 * this diagram.
	 * @see AttributeRenderer#getVisibility()
	 */
	public int getVisibility() {
		Component attribute = component.getDiagram().getComponent(((AttributeEdge)component).getModel().getAttribute());
		if (attribute instanceof Attribute) {
			return ((Attribute)attribute).getRenderer().getVisibility();
		}
		return 1;
	}

	@Override
	public Shape getShape() {
		handleChanges();
		if (shape == null) {
			shape = getLine();
		}
		return shape;
	}
}
