package er.view.diagram.rendering;

import er.model.Anchor;
import er.util.PropertyUtilities;
import er.view.diagram.Entity;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * this class provides geometrics for the view component entity,
 * a rectangle around its name, with a second rectangle inside for a weak entity
 */

public class EntityRenderer extends NodeRenderer<Entity> {
    
    public EntityRenderer(Entity component) {
        super(component);
    }
    
    /**
     * The name is centred in the outer rectangle.
     */
    protected void drawText(Graphics2D graphics) {
        String name = ((Entity)component).getModel().getName();
        Rectangle bounds = getShape().getBounds();
        graphics.setColor( getTextColor() );
        // The baseline is centred vertically. With y = 100, height 30, font height 16 and ascent
        // 12 it is 100 + 7 + 12 = 119.
        float x = bounds.x + (bounds.width - graphics.getFontMetrics().stringWidth(name)) / 2f;
        float y = bounds.y + (bounds.height - graphics.getFontMetrics().getHeight()) / 2f + graphics.getFontMetrics().getAscent();
        graphics.drawString(name, x, y);
    }
    
    // gets the rectangle around the name, placed at the model position plus the gaps
    private Rectangle getTextBounds(int hgap, int vgap) {
        int scale = component.getDiagram().getModel().getScaleSize();
        // Text is measured on the diagram buffer with the configured font at the model font size.
        Graphics graphics = component.getDiagram().getBuffer().getGraphics();
        Font font = new Font( PropertyUtilities.getConfig("font.name"), Font.PLAIN, component.getDiagram().getModel().getFontSize());
        graphics.setFont( font );
        Anchor.PointAnchor position = ((Entity)component).getModel().getPosition();
        int x = (int)Math.round(position.x * scale);
        int y = (int)Math.round(position.y * scale);
        String name = ((Entity)component).getModel().getName();
        return new Rectangle(x + hgap, y + vgap, graphics.getFontMetrics().stringWidth(name), graphics.getFontMetrics().getHeight());
    }
    
    private Shape getRectangle() {
        int scale = component.getDiagram().getModel().getScaleSize();
        // At scale 50 the gaps are 20 and 13, and the weak entity's inner rectangle sits 5 pixels
        // inside the outer one.
        hgap = Math.round(0.4f * scale);
        vgap = Math.round(0.26f * scale);
        Rectangle textBounds = getTextBounds(hgap, vgap);
        Rectangle rectangle = new Rectangle(textBounds.x - hgap, textBounds.y - vgap, textBounds.width + (2 * hgap), textBounds.height + (2 * vgap));
        if (((Entity)component).getModel().isWeak()) {
            int distance = Math.round(0.1f * scale);
            GeneralPath path = new GeneralPath(rectangle);
            path.append(new Rectangle(rectangle.x + distance, rectangle.y + distance, rectangle.width - (2 * distance), rectangle.height - (2 * distance)), false);
            return path;
        }
        return rectangle;
    }
    
    /**
     * The shape is computed only while null.
     */
    public Shape getShape() {
        handleChanges();
        if(shape == null)	{
            shape = getRectangle();
        }
        return shape;
    }
    
    /**
     * The model background, if set; white otherwise.
     */
    public Color getFillColor() {
        Color c = ((Entity)component).getModel().getBackground();
        if(c != null)	{
            return c;
        }
        return super.getFillColor();
    }
}
