package er.view.diagram.rendering;

import er.model.Anchor;
import er.util.PropertyUtilities;
import er.view.diagram.Relationship;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * this class provides geometrics for the view component relationship,
 * a diamond around its name, with a second diamond inside for an identifying relationship
 */

public class RelationshipRenderer extends NodeRenderer<Relationship> {
    
    public RelationshipRenderer(Relationship component) {
        super(component);
    }
    
    /**
     * The name is centred in the diamond.
     */
    protected void drawText(Graphics2D graphics) {
        String name = ((Relationship)component).getModel().getName();
        Rectangle bounds = getShape().getBounds();
        graphics.setColor( getTextColor() );
        float x = bounds.x + (bounds.width - graphics.getFontMetrics().stringWidth(name)) / 2f;
        float y = bounds.y + (bounds.height - graphics.getFontMetrics().getHeight()) / 2f + graphics.getFontMetrics().getAscent();
        graphics.drawString(name, x, y);
    }
    
    // gets the width and height of the name
    private Rectangle getTextBounds() {
        // Text is measured on the diagram buffer with the configured font at the model font size.
        Graphics graphics = component.getDiagram().getBuffer().getGraphics();
        Font font = new Font( PropertyUtilities.getConfig("font.name"), Font.PLAIN, component.getDiagram().getModel().getFontSize());
        graphics.setFont( font );
        String name = ((Relationship)component).getModel().getName();
        return new Rectangle(0, 0, graphics.getFontMetrics().stringWidth(name), graphics.getFontMetrics().getHeight());
    }
    
    // a diamond with its bounds at x, y and the given half width and half height
    private GeneralPath getDiamond(double x, double y, double a, double b) {
        GeneralPath diamond = new GeneralPath();
        diamond.moveTo((float)(x + a), (float)y);
        diamond.lineTo((float)(x + a + a), (float)(y + b));
        diamond.lineTo((float)(x + a), (float)(y + b + b));
        diamond.lineTo((float)x, (float)(y + b));
        diamond.closePath();
        return diamond;
    }
    
    private Shape getDiamond() {
        int scale = component.getDiagram().getModel().getScaleSize();
        // At scale 50 both gaps are 10.
        hgap = vgap = Math.round(0.2f * scale);
        Rectangle textBounds = getTextBounds();
        // The padded name box touches the diamond with its corners when the half diagonals are
        // its full width and height: a box of 80 by 30 gives a diamond of 160 by 60.
        double a = textBounds.width + (2 * hgap);
        double b = textBounds.height + (2 * vgap);
        Anchor.PointAnchor position = ((Relationship)component).getModel().getPosition();
        double x = position.x * (double)scale;
        double y = position.y * (double)scale;
        GeneralPath diamond = getDiamond(x, y, a, b);
        if (((Relationship)component).getModel().isIdentifying()) {
            // The inner diamond keeps the same distance from every side. The sides lie
            // a*b / sqrt(a*a + b*b) from the centre, so scaling both half diagonals by k moves
            // them in by (1 - k) times that.
            double distance = Math.round(0.1f * scale);
            double k = 1.0 - (distance * Math.sqrt(a * a + b * b) / (a * b));
            diamond.append(getDiamond(x + a - (k * a), y + b - (k * b), k * a, k * b), false);
        }
        return diamond;
    }
    
    /**
     * The shape is computed only while null.
     */
    public Shape getShape() {
        handleChanges();
        if(shape == null)	{
            shape = getDiamond();
        }
        return shape;
    }
    
    /**
     * The model background, if set; white otherwise.
     */
    public Color getFillColor() {
        Color c = ((Relationship)component).getModel().getBackground();
        if(c != null)	{
            return c;
        }
        return super.getFillColor();
    }
}
