/*
 * Builds the outline of a specialization edge as its straight line, adding a small quadratic curve
 * across the line's middle when the diagram notation is 0, and caches it until it is null again
 * after handleChanges.
 */
package er.view.diagram.rendering;

import er.view.diagram.SpecializationEdge;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

/**
 * Renders a specialization edge as a line. In Chen notation a curve is
 * added in the middle of the line.
 */
public class SpecializationEdgeRenderer extends EdgeRenderer<SpecializationEdge> {

	public SpecializationEdgeRenderer(SpecializationEdge component) { super(component); }

	@Override
	public Shape getShape() {
		handleChanges();
		if (shape == null) {
			GeneralPath gp = new GeneralPath(getLine());
			// Chen notation
			if(getComponent().getDiagram().getModel().getNotation() == 0) {
				gp.append(getCurve(), false);
			}
			shape = gp;
		}
		return shape;
	}

	private QuadCurve2D getCurve() {
		int scale = component.getDiagram().getModel().getScaleSize();
		// The curve's size scales with the diagram; scale 50 gives distance 10.
		int distance = Math.round(0.2f * scale);

		// Calculates the translation and rotation
		Line2D line = getLine();
		AffineTransform at = AffineTransform.getTranslateInstance(line.getX1(), line.getY1());
		double theta = Math.atan2(line.getY2()-line.getY1(), line.getX2()-line.getX1());
		at.rotate(theta);

		double length = Point2D.distance(line.getX1(), line.getY1(), line.getX2(), line.getY2());

		// Points are placed with the line start as origin and x along the line; with length 100
		// and distance 10 the ends are (40,-10) and (40,10) and the control is (70,0), so the
		// curve bulges toward the line's end.
		Point2D p1 = new Point2D.Double(length/2-distance, -distance);
		Point2D p2 = new Point2D.Double(length/2-distance, distance);
		Point2D ctrl = new Point2D.Double(length/2 + 2*distance, 0);

		// Transform the QuadCurve
		at.transform(p1, p1);
		at.transform(p2, p2);
		at.transform(ctrl, ctrl);

		return new QuadCurve2D.Double(p1.getX(),p1.getY(),ctrl.getX(), ctrl.getY(), p2.getX(), p2.getY());
	}

	@Override
	public void paintEditArea(Graphics2D g) {
		super.paintEditArea(g);

		// The edit area includes the curve whatever the notation.
		Shape curve = getCurve();
		g.fill(curve);
		g.draw(curve);
	}
}
