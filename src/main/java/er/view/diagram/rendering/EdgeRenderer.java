package er.view.diagram.rendering;

import er.model.Anchor;
import er.model.errors.ModelError;
import er.util.PropertyUtilities;
import er.view.diagram.AttributeEdge;
import er.view.diagram.Edge;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * The EdgeRenderer class provides methods for drawing the edges of the view component
 * and calculating their boundaries. It is an abstract super class with an
 * abstract "getShape()" method used by the "paint()" method.
 *
 * @param <T> the edge type rendered
 */

public abstract class EdgeRenderer<T extends Edge> extends ComponentRenderer<Edge> {

    protected EdgeRenderer(T component) {
        super(component);
    }
    
    /**
     * Edges provide no node anchors; always returns null.
     */
    public Anchor.NodeAnchor getNodeAnchor(Point2D point) {
         return null;
    }

     /**
     * Edges provide no point anchors; always returns null.
     */
    public Anchor.PointAnchor getPointAnchor(Anchor.NodeAnchor anchor) {
        return null;
    }
    
     /**
     * Return the bounds for this edge.
     */
    public Rectangle getBounds() {
		// A horizontal or vertical edge has a bounding box of zero height or zero width. The
		// checks below widen it to one pixel.
		Rectangle b = getShape().getBounds();

		// If width (or height) is zero line won't be visible
		if (b.width <= 0) b.width = 1;
		if (b.height <= 0) b.height = 1;

        return b;
    }
    
    /**
     * Paint this EdgeRenderer using the graphics device "g".
     * The stroke used is one that is scaled to the zoom
     * factor of the model. If the edge is clicked and it is the only
     * selected component, a circle is painted at each end.
     */
    public void paint(Graphics2D g) {
     // A visibility of -1 skips painting entirely. A visibility of 0 paints through the disabled
     // composite. Any other value, and every non-attribute edge, paints normally.
     boolean alpha = false;
    	// -1: invisible, 0: disabled
    	if (component instanceof AttributeEdge) {
    		switch (((AttributeEdge) component).getRenderer().getVisibility()) {
    			case -1 :
    				return;
    			case 0 :
    				alpha = true;
    				break;
    		}
    	}
    	// The scale is truncated to int. At scale 50 the line stroke is 0.04 * 50 = 2 pixels wide.
    	int scale = component.getDiagram().getModel().getScaleSize();
        Composite old = null;
        // The current composite is saved before it is dimmed so it can be restored at the end.
        if(component.getDiagram().isInDockingMode() || alpha)	{
            old = g.getComposite();
            g.setComposite(disabledAlpha);
        }
        
        // paint shape
        BasicStroke stroke = new BasicStroke(0.04f * scale,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_BEVEL);
        g.setStroke( stroke );
        Shape shape = getShape();
        // A model error colour takes precedence over every line colour from getLineColor.
        Color errorColor = ModelError.getConditionedErrorColor(component.getModel());
        if(errorColor != null)	{
        	g.setColor(errorColor);	
        } else {
        	g.setColor(getLineColor());
        }
        g.draw(shape);
        
        // paint anchors
        if(component.isClicked() && component.getDiagram().getProject().getMarker().getSelectedComponents().size() == 1)	{
            // A composite saved by the dimming above is kept, so the end restores the original.
            if(old == null)	{
                old = g.getComposite();
            }
            // Src replaces destination pixels outright, so the anchor circles are drawn opaque
            // over the line.
            g.setComposite(AlphaComposite.Src);
            // The anchor border stroke is half the line stroke, so 1 pixel at scale 50.
            stroke = new BasicStroke(0.02f * scale);
            g.setStroke(stroke);
            
            // first anchor
            shape = getCircleForAnchor(0);
            g.setColor(getColorForAnchor(0));
            g.fill(shape);
            g.setColor(getAnchorBorderColor(0));
            g.draw(shape);
            
            // second anchor
            shape = getCircleForAnchor(1);
            g.setColor(getColorForAnchor(1));
            g.fill(shape);
            g.setColor(getAnchorBorderColor(1));
            g.draw(shape);
        }
        // The composite is restored only when one of the branches above replaced it.
        if(old != null)	{
            g.setComposite(old);
        }
    }
    
    /**
     * <b>Overridden method.</b></br>
     * Calculates the bounds for the reachable area for this edge.
     * 
     */
    protected void reshapeEditArea() {
        // The band is (2 + 3) / 50 * scale wide, so 5 pixels at scale 50. It strokes the inherited
        // shape field, which must be non-null here.
        int scaleSize = component.getDiagram().getModel().getScaleSize();
        // widen the line by a tolerance so it is easier to hit
        int tolerance = 3;
        BasicStroke stroke = new BasicStroke( (2.0f + tolerance) / 50.0f * scaleSize, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
        editArea = stroke.createStrokedShape(shape);
    }
    
    /**
     * Paint the edit area of this component.
     * 
     * @param graphics the graphics device used to paint.
     */
    public void paintEditArea(Graphics2D graphics) {
    	// Only invisible attribute edges are skipped. Disabled ones still get an edit area and
    	// anchor circles.
    	if (component instanceof AttributeEdge) {
    		switch (((AttributeEdge) component).getRenderer().getVisibility()) {
    			case -1 :
    				return;
    		}
    	}
        // The circles below are filled and outlined in whatever colour super.paintEditArea left
        // set. This makes the edge ends part of the painted edit area.
        super.paintEditArea(graphics);
        int scale = component.getDiagram().getModel().getScaleSize();
        BasicStroke stroke = new BasicStroke(0.02f * scale);
        graphics.setStroke(stroke);
        //first anchor
        Shape shape = getCircleForAnchor(0);
        graphics.fill(shape);
        graphics.draw(shape);
        //second anchor
        shape = getCircleForAnchor(1);
        graphics.fill(shape);
        graphics.draw(shape);
    }
    
    public abstract Shape getShape();
    
    
    public Line2D getLine() {
        // Each end is resolved to a point anchor first. A NodeAnchor is converted by the diagram
        // renderer, and the result is written back into the model's anchor.
        Anchor anchor = component.getModel().getAnchor(0);
        Anchor.PointAnchor pAnchor;
        if(anchor instanceof Anchor.NodeAnchor)	{
            // This stores the computed point on the model's NodeAnchor, so calling getLine changes
            // model state.
            pAnchor = component.getDiagram().getRenderer().getPointAnchor((Anchor.NodeAnchor)anchor);
            ((Anchor.NodeAnchor)component.getModel().getAnchors()[0]).setPointAnchor(pAnchor);
        }
        else	{
            pAnchor = (Anchor.PointAnchor)anchor;
        }
        Point from = component.getDiagram().getPoint(pAnchor);
        
        anchor =component.getModel().getAnchor(1);
        if(anchor instanceof Anchor.NodeAnchor)	{
            pAnchor = component.getDiagram().getRenderer().getPointAnchor((Anchor.NodeAnchor)anchor);
            ((Anchor.NodeAnchor)component.getModel().getAnchors()[1]).setPointAnchor(pAnchor);
        }
        else	{
            pAnchor = (Anchor.PointAnchor)anchor;
        }
        Point to = component.getDiagram().getPoint(pAnchor);
        
        return new Line2D.Double(from, to);
    }
    
     /**
      * Gets the circle shape for the given edge end (0 or 1),
      * centered on the anchor point and scaled to the zoom factor.
      */
    public Ellipse2D getCircleForAnchor(int edgeEnd) {
    	int scale = component.getDiagram().getModel().getScaleSize();
        Anchor anchor = component.getModel().getAnchor(edgeEnd);
        Point point = component.getDiagram().getPoint(anchor);
        // The diameter is 2r + 1 so the circle is centred on the anchor pixel. At scale 50, r =
        // round(2.0) = 2 and d = 5, spanning x - 2 to x + 2.
        int radius = Math.round(0.04f * scale);
        int d  = radius + radius + 1;
        return new Ellipse2D.Double(point.x - radius, point.y - radius, d, d);
    }
    
     /**
     * Get the line color to use.
     * 
     * @return the color to use.
     */
    public Color getLineColor() {
        // Precedence is model foreground, then dummy, then selected, then focused, then default.
        // Config values must be hex RGB strings, or parseInt throws NumberFormatException.
        // Color(int) is always opaque.
        Color c = component.getModel().getForeground();
        if(c != null)	{
            return c;
        }
        if(component.isDummy()) {
            return new Color(Integer.parseInt(PropertyUtilities.getConfig("color.border.default.component"), 16));
        }
        if(component.isSelected())
            return new Color(Integer.parseInt( PropertyUtilities.getConfig("color.border.selected.component"), 16));
        if(component.isFocused()) {
            return new Color(Integer.parseInt( PropertyUtilities.getConfig("color.border.focused.component"), 16));
        }
        return new Color(Integer.parseInt( PropertyUtilities.getConfig("color.border.default.component"), 16));
    }
    
     /**
     * Return the color of the given edge anchor
     *
     */
    public Color getColorForAnchor(int edgeEnd) {
        // The clicked end overrides the node or point colour.
        if(component.getClickedPoint() == edgeEnd)
            return new Color(Integer.parseInt( PropertyUtilities.getConfig("color.anchor.clicked"), 16 ));
        return getColorForAnchor(component.getModel().getAnchor(edgeEnd));
    }
    
     /**
     * Return the color of the anchor.
     *
     * @param anchor the Anchor to get the color of
     */
    public Color getColorForAnchor(Anchor anchor) {
        if(anchor instanceof Anchor.NodeAnchor)	{
            return new Color(Integer.parseInt( PropertyUtilities.getConfig("color.anchor.node"), 16 ));
        } else {
            return new Color(Integer.parseInt( PropertyUtilities.getConfig("color.anchor.point"), 16 ));
        }
    }
    
      /**
     * Returns the border color for anchor 0 or 1.
     *
     * @param edgeEnd end of the edge (0 or 1)
     */
    public Color getAnchorBorderColor(int edgeEnd) {
        // For the clicked end the border matches the fill, so that circle shows one solid colour.
        if (component.getClickedPoint() == edgeEnd)
            return getColorForAnchor( edgeEnd );
        else
            return new Color(Integer.parseInt( PropertyUtilities.getConfig("color.anchor.border"), 16 ));
    }
}
