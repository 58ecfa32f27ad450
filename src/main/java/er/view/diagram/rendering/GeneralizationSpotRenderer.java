/*
 * Draws a generalization spot as a circle for notation 0 or a triangle for notation 1, with a
 * short label inside it. getShape builds the shape once and caches it, while changeShape always
 * rebuilds it and then redocks the attached edges. getCircle and getTriangle store the padding
 * they used in the inherited hgap and vgap fields, and drawText passes those fields to
 * getTextBounds, so the shape must exist before the text is drawn. When one shape replaces the
 * other, the model position is moved sideways.
 */
package er.view.diagram.rendering;

import er.model.Anchor;
import er.util.PropertyUtilities;
import er.view.diagram.GeneralizationSpot;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * this class provides geometrics for the view component generalizationspot,
 * a circle or a triangle depending on the notation,
 * and extends the NodeRenderer by dealing with a type attribute
 */

public class GeneralizationSpotRenderer extends NodeRenderer<GeneralizationSpot> {
    
    public GeneralizationSpotRenderer(GeneralizationSpot component) {
        super(component);
    }
    
    /**
     * The label is picked the same way as in getTextBounds. For any notation other than 0 or 1,
     * nothing is drawn.
     */
    protected void drawText(Graphics2D graphics) {
        int scale = component.getDiagram().getModel().getScaleSize();
        int notation = getComponent().getDiagram().getModel().getNotation();
        String name = "";
        Rectangle textBounds = getTextBounds(hgap, vgap);
        Rectangle bounds = null;
        
        graphics.setColor( getTextColor() );
        switch (notation) {
            case 0:
                // Type 2 gives "d"; every other type gives "o".
                if ( ((GeneralizationSpot)component).getModel().getType() == 2)
                    name = "d";
                else name = "o";
                bounds = getCircle().getBounds();
                // The baseline sits at the shape's bottom, less half the height left over after
                // the font ascent, then 0.04*scale higher. Example: y 100, height 40, ascent 12,
                // scale 50 gives 100+40-14-2 = 124.
                graphics.drawString(name, textBounds.x, bounds.y + bounds.height - (((float)(bounds.height - graphics.getFontMetrics().getAscent())) / 2f) - (0.04f * scale));
                break;
            case 1:
                name = "is-a";
                bounds = getTriangle().getBounds();
                graphics.drawString(name, textBounds.x, bounds.y + bounds.height - (((float)(bounds.height - graphics.getFontMetrics().getAscent())) / 2f));
                break;
        }
    }
    
    // gets the rectangle around the Text (name) of the generalization-component
    private Rectangle getTextBounds(int hgap, int vgap) {
        int scale = component.getDiagram().getModel().getScaleSize();
        int notation = getComponent().getDiagram().getModel().getNotation();
        // This graphics object is only used to measure the label, and it is disposed before
        // returning.
        Graphics graphics = component.getDiagram().getBuffer().getGraphics();
        Font font = new Font( PropertyUtilities.getConfig("font.name"), Font.PLAIN, component.getDiagram().getModel().getFontSize());
        graphics.setFont( font );
        Anchor.PointAnchor position = ((GeneralizationSpot)component).getModel().getPosition();
        // The model position is in model units, so it is multiplied by the scale to get pixels.
        int x = (int)Math.round(position.x * scale);
        int y = (int)Math.round(position.y * scale);
        
        String name = "";
        switch ( notation ) {
            case 0:
                if ( ((GeneralizationSpot)component).getModel().getType() == 2)
                    name = "d";
                else
                    name = "o";
                break;
            case 1:
                name = "is-a";
                break;
        }
        // The box's top-left corner is offset from the spot position by the given gaps.
        Rectangle textBounds = new Rectangle(x + hgap, y + vgap, graphics.getFontMetrics().stringWidth(name), 	graphics.getFontMetrics().getHeight());
        graphics.dispose();
        return textBounds;
    }
    
    private Shape getCircle() {
        int scale = component.getDiagram().getModel().getScaleSize();
        // At scale 50, 0.21*50 = 10.5 rounds to a gap of 11.
        int gap = Math.round(0.21f * scale);
        Rectangle textBounds = getTextBounds(gap, gap);
        double width = (textBounds.width + (2 * gap));
        double height = (textBounds.height + (2 * gap));
        // The smaller side is used, so the circle is as tall as the padded text box.
        double diameter = Math.min(width, height);
        Anchor.PointAnchor position = ((GeneralizationSpot)component).getModel().getPosition();
        // This only happens when a triangle is being replaced. The x position moves right by half
        // of this circle's width, converted back to model units.
        if(shape instanceof Polygon)	{
            double diff = (width / 2.0) / (double)scale;
            double newX = position.x + diff;
            ((GeneralizationSpot)component).getModel().setPosition(new Anchor.PointAnchor(newX, position.y));
            position = ((GeneralizationSpot)component).getModel().getPosition();
        }
        double x = position.x * (double)scale;
        double y = position.y * (double)scale;
        // drawText later reads these padding values.
        hgap = vgap = gap;
        return new Ellipse2D.Double(x, y, diameter, diameter);
    }
    
    private Shape getTriangle()	{
        int scale = component.getDiagram().getModel().getScaleSize();
        // These locals shadow the fields until stored in them below. At scale 50 they are 20 and 13.
        int hgap = Math.round(0.4f * scale);
        int vgap = Math.round(0.26f * scale);
        Rectangle textBounds = getTextBounds(hgap, vgap);
        // Example at scale 50 with text 30 by 15: width 2*30+20 = 80, height 15+13 = 28.
        double width = ((2 * textBounds.width) + hgap);
        double height = (textBounds.height + vgap);
        Anchor.PointAnchor position = ((GeneralizationSpot)component).getModel().getPosition();
        // When a circle is replaced, x moves left by half the old circle's pixel width, in model
        // units.
        if(shape instanceof Ellipse2D)	{
            double diff = (shape.getBounds().getWidth() / 2.0) / (double)scale;
            double newX = position.x - diff;
            ((GeneralizationSpot)component).getModel().setPosition(new Anchor.PointAnchor(newX, position.y));
            position = ((GeneralizationSpot)component).getModel().getPosition();
        }
        double x = position.x * (double)scale;
        double y = position.y * (double)scale;
        this.hgap = hgap;
        this.vgap = vgap;
        // The apex is at the top middle, and the base runs along y + height.
        int xInts[] = { (int)x, (int)(x + (width / 2.0)), (int)(x + width)};
        int yInts[] = { (int)(y + height), (int)y, (int)(y + height) };
        return new Polygon(xInts, yInts, 3);
    }
	    
    public Shape getShape() {
        int notation = getComponent().getDiagram().getModel().getNotation();
        // handleChanges runs even when a cached shape is returned.
        handleChanges();
        if(shape == null)	{
            switch (notation) {
                case 0: shape = getCircle();
                break;
                case 1 : shape = getTriangle();
                break;
            }
        }
        return shape;
    }
    
    /**
     * The shape is rebuilt even if one is cached, for example after the notation changes.
     */
    public void changeShape()	{
        int notation = getComponent().getDiagram().getModel().getNotation();
        handleChanges();
        switch(notation) {
            case 0 : shape = getCircle();
            break;
            case 1 : shape = getTriangle();
            break;
        }
        // Edge docking is updated only after the new shape and position are set.
        getComponent().actualizeEdgeDocking(null);
    }
}
