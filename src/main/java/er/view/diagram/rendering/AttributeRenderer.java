package er.view.diagram.rendering;

import er.model.Anchor;
import er.model.AttributeModel;
import er.util.PropertyUtilities;
import er.view.diagram.Attribute;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * this class provides geometrics for the view component attribute,
 * an ellipse around its name: doubled for a multivalued attribute, dashed for a derived one.
 * The name of a key is underlined, the name of a partial key with a dashed line.
 */

public class AttributeRenderer extends NodeRenderer<Attribute> {
    
    public AttributeRenderer(Attribute component) {
        super(component);
    }
    
    /**
     * Returns -1 for a hidden attribute, which is neither painted nor found by the mouse, 0 for a
     * hidden attribute that is selected or focused, which is painted dimmed and can be taken, and
     * 1 for a shown attribute.
     */
    public int getVisibility() {
        if (component.isVisible()) {
            return 1;
        }
        if (component.isSelected() || component.isFocused()) {
            return 0;
        }
        return -1;
    }
    
    /**
     * The name is centred in the ellipse and underlined for a key.
     */
    protected void drawText(Graphics2D graphics) {
        AttributeModel model = ((Attribute)component).getModel();
        String name = model.getName();
        Rectangle bounds = getShape().getBounds();
        graphics.setColor( getTextColor() );
        int width = graphics.getFontMetrics().stringWidth(name);
        float x = bounds.x + (bounds.width - width) / 2f;
        float y = bounds.y + (bounds.height - graphics.getFontMetrics().getHeight()) / 2f + graphics.getFontMetrics().getAscent();
        graphics.drawString(name, x, y);
        if (model.isKey()) {
            // The line runs half the descent below the baseline, in the stroke of the outline.
            float lineY = y + graphics.getFontMetrics().getDescent() / 2f;
            Line2D line = new Line2D.Float(x, lineY, x + width, lineY);
            if (model.isPartialKey()) {
                Stroke old = graphics.getStroke();
                int scale = component.getDiagram().getModel().getScaleSize();
                graphics.setStroke(getDashedStroke(scale));
                graphics.draw(line);
                graphics.setStroke(old);
            } else {
                graphics.draw(line);
            }
        }
    }
    
    /**
     * A derived attribute is outlined with a dashed line.
     */
    protected Stroke getStroke() {
        if (((Attribute)component).getModel().isDerived()) {
            int scale = component.getDiagram().getModel().getScaleSize();
            return getDashedStroke(scale);
        }
        return super.getStroke();
    }
    
    // as wide as the normal stroke; at scale 50 the dashes and gaps are 8 pixels long
    private Stroke getDashedStroke(int scale) {
        float dash = Math.max(0.16f * scale, 1f);
        return new BasicStroke(0.04f * scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {dash, dash}, 0.0f);
    }
    
    // gets the width and height of the name
    private Rectangle getTextBounds() {
        // Text is measured on the diagram buffer with the configured font at the model font size.
        Graphics graphics = component.getDiagram().getBuffer().getGraphics();
        Font font = new Font( PropertyUtilities.getConfig("font.name"), Font.PLAIN, component.getDiagram().getModel().getFontSize());
        graphics.setFont( font );
        String name = ((Attribute)component).getModel().getName();
        return new Rectangle(0, 0, graphics.getFontMetrics().stringWidth(name), graphics.getFontMetrics().getHeight());
    }
    
    private Shape getEllipse() {
        int scale = component.getDiagram().getModel().getScaleSize();
        // At scale 50 the gaps are 10 and 5, and a multivalued attribute's inner ellipse sits 5
        // pixels inside the outer one.
        hgap = Math.round(0.2f * scale);
        vgap = Math.round(0.1f * scale);
        Rectangle textBounds = getTextBounds();
        // The padded name box touches the ellipse with its corners when the axes are sqrt(2)
        // times its sides: a box of 100 by 30 gives an ellipse of about 141 by 42.
        double width = Math.sqrt(2.0) * (textBounds.width + (2 * hgap));
        double height = Math.sqrt(2.0) * (textBounds.height + (2 * vgap));
        Anchor.PointAnchor position = ((Attribute)component).getModel().getPosition();
        double x = position.x * (double)scale;
        double y = position.y * (double)scale;
        Ellipse2D ellipse = new Ellipse2D.Double(x, y, width, height);
        if (((Attribute)component).getModel().isMultivalued()) {
            double distance = Math.round(0.1f * scale);
            GeneralPath path = new GeneralPath(ellipse);
            path.append(new Ellipse2D.Double(x + distance, y + distance, width - (2 * distance), height - (2 * distance)), false);
            return path;
        }
        return ellipse;
    }
    
    /**
     * The shape is computed only while null.
     */
    public Shape getShape() {
        handleChanges();
        if(shape == null)	{
            shape = getEllipse();
        }
        return shape;
    }
    
    /**
     * The model background, if set; white otherwise.
     */
    public Color getFillColor() {
        Color c = ((Attribute)component).getModel().getBackground();
        if(c != null)	{
            return c;
        }
        return super.getFillColor();
    }
}
