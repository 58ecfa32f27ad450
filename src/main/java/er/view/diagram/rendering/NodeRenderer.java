package er.view.diagram.rendering;

import er.model.Anchor;
import er.model.EdgeModel;
import er.model.errors.ModelError;
import er.util.PropertyUtilities;
import er.util.Util;
import er.util.ViewUpdater;
import er.view.diagram.Attribute;
import er.view.diagram.Component;
import er.view.diagram.Diagram;
import er.view.diagram.Node;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 * this abstract class provides methods for drawing the view component
 * and calculating its boundaries(bounds or editArea) and
 * the accessible nodeanchor (for the nodes) and pointanchor (for the edges and relationships)
 * 
 * it is an abstract superclass with an abstract getShape method used by the paint method
 * 
 */

public abstract class NodeRenderer<T extends Node> extends ComponentRenderer<Node> {
	
	private static final double editExtend = 5.0;
	
	protected NodeRenderer(T component) {
		super(component);
	}
	
	//provides padding for hgap / vgap. used by spot-renderer
	protected int hgap, vgap;
	
	  /**
     * Return the bounds of this renderer.
     */
    public Rectangle getBounds() {
    	// During a move, a node with an origin follows the origin's bounds plus the mover's
    	// absolute translation.
    	Component origin = component.getOrigin();
    	// a node with an origin takes the origin's bounds, shifted by the current move translation
    	if (origin != null) {
    		Rectangle oriBounds = origin.getRenderer().getBounds();
    		Point translation = component.getDiagram().getProject().getMover().getAbsoluteTranslation();
    		if (translation.x != 0 || translation.y != 0) {
    			oriBounds.translate(translation.x, translation.y);
    		}
    		return oriBounds;
    	} else {
    		 return getShape().getBounds();
    	}
   }
    
    /**
     * The shape is scaled about its centre so that each side grows by extend. At scale 50, extend
     * is 5. A 100 by 40 box gives sx 1.1 and sy 1.25, producing 110 by 50. At small scales extend
     * is never below 2 pixels.
     */
    protected void reshapeEditArea() {
        Rectangle bounds = shape.getBounds();
        Point2D origin = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
        int scale = component.getDiagram().getModel().getScaleSize();
        double extend = Math.max(0.1 * scale, 2.0);
        double sx = 1.0 + (extend + extend) / bounds.getWidth();
        double sy = 1.0 + (extend + extend) / bounds.getHeight();
        editArea = Util.getScaleTransformation(sx, sy, origin).createTransformedShape(shape); 
    }
    
    /**
     * Handles the model change and forwards it to the renderers
     * of all connected edges.
     */
    public void modelChanged(ViewUpdater.ModelChangeEvent mce) {
    	// Each connected edge's renderer is notified too. Edges with no view component in this
    	// diagram are skipped.
    	super.modelChanged(mce);
    	Iterator<? extends EdgeModel> iter = component.getAllEdges().iterator();
    	Diagram diagram = component.getDiagram();
    	while(iter.hasNext()) {
    		Component component = diagram.getComponent(iter.next());
    		if(component == null)	{
    			continue;
    		}
    		component.getRenderer().modelChanged(mce);
    	}
    }
    
    public abstract Shape getShape();

    /**
     * return the nodeanchor of the Node model for the given point.
     * if point is not on the shape, the nearest shape point instead is considered
     */
    public Anchor.NodeAnchor getNodeAnchor(Point2D point, Point2D intersectionDirection) {
    	// Points outside the edit area give null. If the direction point lies outside the shape,
    	// the point is first pulled onto the outline toward the bounds centre when it is outside.
    	// It is then intersected along the direction. The single-argument overload requires a
    	// contained point.
    	if(inEditArea(point))	{
    		Shape shp = getShape();
    		if(!shp.contains(intersectionDirection))	{
    			if(!shp.contains(point))	{
    				Point2D nearestPoint = new Point2D.Double(shp.getBounds().getCenterX(), shp.getBounds().getCenterY());
    				point = Util.getFirstIntersectionPoint(shp, point, nearestPoint);
    			}
    			point = Util.getFirstIntersectionPoint(shp, intersectionDirection , point);
    		}
    		return getNodeAnchor(point);
    	} else	{
    		System.out.println("getNodeAnchor = null");
    		return null;
    	}
    }
    
    /**
     * return the nodeanchor of the Node model for the given point.
     * the given point must be inside the boundaries of the shape to be considered
     */
    public Anchor.NodeAnchor getNodeAnchor(Point2D point) {
    	// The diagonals of the bounds split the box into four triangles meeting at the centre. The
    	// triangles are tested in the order top, left, right, and bottom is the fallback. The side
    	// codes are 1, 8, 2 and 4. The position is the fraction along that side: with x 100, width
    	// 200 and point x 150 on top, it is 0.25. Points outside the shape give null.
    	Shape shp = getShape();
    	Rectangle b = shp.getBounds();
    	if(shp.contains(point))	{
    		GeneralPath _1stQuadrant = new GeneralPath();
			_1stQuadrant.moveTo(b.x,b.y);
			_1stQuadrant.lineTo(b.x + b.width, b.y);
			_1stQuadrant.lineTo(b.x + (b.width / 2.0f), b.y + (b.height / 2.0f));
    		_1stQuadrant.lineTo(b.x,b.y);
    		GeneralPath _2ndQuadrant = new GeneralPath();
			_2ndQuadrant.moveTo(b.x,b.y);
			_2ndQuadrant.lineTo(b.x, b.y + b.height);
			_2ndQuadrant.lineTo(b.x + (b.width / 2.0f), b.y + (b.height / 2.0f));
    		_2ndQuadrant.lineTo(b.x,b.y);
    		GeneralPath _3rdQuadrant = new GeneralPath();
			_3rdQuadrant.moveTo(b.x + b.width,b.y);
			_3rdQuadrant.lineTo(b.x + b.width, b.y + b.height);
			_3rdQuadrant.lineTo(b.x + (b.width / 2.0f), b.y + (b.height / 2.0f));
    		_3rdQuadrant.lineTo(b.x + b.width,b.y);
    		
    		// side 1: top
    		if(_1stQuadrant.contains(point))	{
    			double position = (point.getX() - b.x) / b.width;
    			return new Anchor.NodeAnchor(component.getModel(), Anchor.NodeAnchor.SIDE_ABOVE, position);
    		}
    		// side 8: left
    		if(_2ndQuadrant.contains(point))	{
    			double position = (point.getY() - b.y) / b.height;
    			return new Anchor.NodeAnchor(component.getModel(), Anchor.NodeAnchor.SIDE_LEFT, position);
    		}
    		// side 2: right
    		if(_3rdQuadrant.contains(point))	{
    			double position = (point.getY() - b.y) / b.height;
    			return new Anchor.NodeAnchor(component.getModel(), Anchor.NodeAnchor.SIDE_RIGHT, position);
    		}
    		//4thQuadrant (side 4: bottom) is default
        	double position = (point.getX() - b.x) / b.width;
        	return new Anchor.NodeAnchor(component.getModel(), Anchor.NodeAnchor.SIDE_DOWN, position);
    	} else	{
    		//shape doesn't contain point
    		return null;
    	}
    }    
   
    /**
     * Return the pointanchor for the nodeanchor given.
     * The nodeModel of the nodeanchor given has to be this nodes model
     */
     public Anchor.PointAnchor getPointAnchor(Anchor.NodeAnchor anchor) {
        //get nodemodel of this renderer && anchor
        // if NodeModels are unequal return null (Point-Anchor for another Renderer's Model)
        // else return fitting PointAnchor
        if(component.getModel() != anchor.getNode()) {
            // An anchor that belongs to another node's model gives null.
            return null;
        }
        Shape shp = getShape();
        Rectangle b = shp.getBounds();
        // The point starts at the top-left of the bounds. The offset q = round(position * extent)
        // is clamped to 1..extent-1, so width 100 and position 0.3 give an offset of 30. The point
        // then walks in from that side's bounding edge until the shape contains it. It then steps
        // back one pixel, so it sits just outside the outline.
        Point point = new Point(b.x, b.y);
        int q;
        
        switch(anchor.getSide())	{
        case Anchor.NodeAnchor.SIDE_ABOVE : q = (int)Math.round(anchor.getPosition() * b.width);
        if(q >= b.width)	{
        	point.x += (b.width - 1);
        } else if(q == 0)	{
        	point.x += 1;
        }
        else	{
        	point.x += q;
        }
        while(!shp.contains(point))	{
        	point.y++;
        }
        point.y--;
        break;
        
        case Anchor.NodeAnchor.SIDE_RIGHT : q = (int)Math.round(anchor.getPosition() * b.height);
        if(q >= b.height)	{
        	point.y += (b.height - 1);
        }
        else if(q == 0)	{
        	point.y += 1;
        }
        else	{
        	point.y += q;
        }
        point.x += b.width;
        while(!shp.contains(point))	{
        	point.x--;
        }
        point.x++;
        break;
        
        case Anchor.NodeAnchor.SIDE_LEFT : q = (int)Math.round(anchor.getPosition() * b.height);
        if(q >= b.height)	{
        	point.y += (b.height - 1);
        }
        else if(q == 0)	{
        	point.y += 1;
        }
        else	{
        	point.y += q;
        }
        while(!shp.contains(point))	{
        	point.x++;
        }
        point.x--;
        break;
        
        // Side 4 and any unrecognised side are handled as the bottom.
        default : q = (int)Math.round(anchor.getPosition() * b.width);
        if(q >= b.width)	{
        	point.x += (b.width - 1);
        }
        else if(q == 0)	{
        	point.x += 1;
        }
        else	{
        	point.x += q;
        }
        point.y += b.height;
        while(!shp.contains(point))	{
        	point.y--;
        }
        point.y++;
    }
    //get the applied scale size
    double scale = component.getDiagram().getModel().getScaleSize();
    
    //calculate the point anchor
    Anchor.PointAnchor result = new Anchor.PointAnchor((double)point.x / scale, (double)point.y /scale);
    // Pixels are converted to model units. Pixel 250 at scale 50 gives 5.0.
    return result;
}
    
     /**
     * Paint this NodeRenderer using the graphics device "g".
     * The stroke used is one that is scaled to the zoom
     * factor of the model.
     */
    public void paint(Graphics2D g) {
        boolean alpha = false;
		// -1: invisible, 0: disabled
    	if (component instanceof Attribute) {
    		switch (((Attribute) component).getRenderer().getVisibility()) {
    			case -1 :
    				return;
    			case 0 :
    				alpha = true;
    				break;
    		}
    	}
    	
        Composite old = null;
        g.setStroke( getStroke() );
        Shape shape = getShape();
        // Dummy nodes get no fill and no composite change, only the border and text.
        if(!component.isDummy()) {
            Color errorColor = ModelError.getConditionedErrorColor(component.getModel());
            // A node is dimmed, and not filled, when its dock mode differs from the diagram's
            // docking mode or when it is a disabled attribute. The error colour replaces only the
            // fill, never the border.
            if (component.isInDockMode() != component.getDiagram().isInDockingMode() || alpha) {
                old = g.getComposite();
                g.setComposite(disabledAlpha);
            } else {
                if(errorColor != null)	{
                    g.setColor(errorColor);
                    g.fill(shape);
                } else	{
                    g.setColor(getFillColor());
                    g.fill(shape);
                }
            }
        }
        
        g.setColor(getBorderColor());
        g.draw(shape);
        drawText(g);
        if( old != null )	{
            g.setComposite(old);
        }
    }
    
    protected abstract void drawText(Graphics2D g);
    
    protected Stroke getStroke() {
    	int scale = component.getDiagram().getModel().getScaleSize();
    	return new BasicStroke(0.04f * scale);
    }
  
    /**
     * get the color of the border.
     */
    public Color getBorderColor()	{
        Color c = component.getModel().getForeground();
        if(c != null)	{
            return c;
        }
        
        if ( component.isDummy() ) {
            return new Color( Integer.parseInt(PropertyUtilities.getConfig("color.border.default.component"), 16 ) );
        }
        // Docked and focused is checked before selected, so it wins when both hold.
        if( component.isInDockMode() && component.isFocused() ) {
            return new Color( Integer.parseInt( PropertyUtilities.getConfig("color.border.inDockMode.component"), 16 ) );
        }
        if (component.isSelected()) {
            return new Color(Integer.parseInt(PropertyUtilities.getConfig("color.border.selected.component"), 16));
        }
        if (component.isFocused()) {
            return new Color(Integer.parseInt(PropertyUtilities.getConfig("color.border.focused.component"), 16));
        }
        return new Color(Integer.parseInt(PropertyUtilities.getConfig("color.border.default.component"), 16));
    }
    
    /**
     * Returns the color of the text of the Node.
     */
    public Color getTextColor()	{
    	
        Color c = component.getModel().getForeground();
        if(c != null)	{
            return c;
        }
        
        // Dummy text uses the default border colour key, not a text key.
        if ( component.isDummy() ) {
            return new Color( Integer.parseInt(PropertyUtilities.getConfig("color.border.default.component"), 16 ) );
        }
        
        if( component.isInDockMode() && component.isFocused() ) {
            return new Color( Integer.parseInt( PropertyUtilities.getConfig("color.text.inDockMode.component"), 16 ) );
        }
        
        if( component.isSelected() ) {
            return new Color( Integer.parseInt( PropertyUtilities.getConfig("color.text.selected.component"), 16 ) );
        }
        
        if( component.isFocused() ) {
            return new Color( Integer.parseInt( PropertyUtilities.getConfig("color.text.focused.component"), 16 ) );
        }
        return new Color( Integer.parseInt( PropertyUtilities.getConfig("color.text.default.component"), 16 ) );
    }
    
     /**
     * Returns the fillcolor of the Node.
     * White unless overridden by a subclass.
     */
    public Color getFillColor()	{
        return Color.white;
    }
}
