package er.view.diagram.rendering;

import er.model.Anchor;
import er.util.ViewUpdater;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * Draws a diagram or one of its components and answers where it lies.
 * Coordinates are pixels of the diagram at the current scale.
 */
public interface Renderer {
	
	/**
	 * Paints on the graphics device "g".
	 */
	void paint(Graphics2D g);
	
	/**
	 * Returns the bounds of what is painted.
	 */
	Rectangle getBounds();
	
	/**
	 * Returns the outline of what is painted.
	 */
	Shape getShape();
	
	/**
	 * Checks if the point is in the area that takes the mouse.
	 */
	boolean inEditArea(Point2D point);
	
	/**
	 * Returns the node anchor for the point, or null if there is none.
	 */
	Anchor.NodeAnchor getNodeAnchor(Point2D point);
	
	/**
	 * Returns the point anchor for the node anchor, or null if it does not belong here.
	 */
	Anchor.PointAnchor getPointAnchor(Anchor.NodeAnchor anchor);
	
	/**
	 * Called when the model changed; the cached outline is dropped.
	 */
	void modelChanged(ViewUpdater.ModelChangeEvent mce);
}
