package er.view.diagram.rendering;

import er.model.RelationshipEdgeModel;
import er.model.errors.ModelError;
import er.view.diagram.RelationshipEdge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This class renders a relationship edge.
 * It shows the cardinality and shows if the relationship is total.
 */
public class RelationshipEdgeRenderer extends EdgeRenderer<RelationshipEdge> {


	// Constructors
	public RelationshipEdgeRenderer(RelationshipEdge component) { super(component); }

	// Public methods
	@Override
	public boolean inEditArea(Point2D point) {
		// The cardinality label sits on the edge, so a point inside it counts as edit area even
		// when it misses the line shape.
		return super.inEditArea(point) || getCardinalityShape().contains(point);
	}

	@Override
	public void paint(Graphics2D g) {
		super.paint(g);

		// If it is in docking mode, we disable the cardinality
		Composite old = null;
		// In docking mode the label is drawn with disabledAlpha. old keeps the previous composite
		// so it can be restored once the label is drawn; it stays null otherwise.
		if(component.getDiagram().isInDockingMode()) {
			// Disable the drawing of the icon
			old = g.getComposite();
			g.setComposite(disabledAlpha);
		}

		// Bounds of the text representing the cardinality
		Shape textBackground = getCardinalityShape();

		// Draws the text backgroud
		Color errorColor = ModelError.getConditionedErrorColor(component.getModel());
		if(errorColor != null)
			g.setColor(errorColor);
		else
			g.setColor(new Color(255,255,255,200));

		// The background is the ellipse from getCardinalityShape, filled with the error colour
		// when there is one, else translucent white.
		g.fill(textBackground);

		// Draws the border of text background
		g.setColor(getLineColor());
		g.setStroke(new BasicStroke(1f));
		g.draw(textBackground);

		// Draw the text
		Font oldFont = g.getFont();
		int scale = component.getDiagram().getModel().getScaleSize();
		// The font size is 28% of the scale size, e.g. scale 50 gives round(14.0) = 14. This must
		// match the size used in getCardinalityShape, or the text would not fit its ellipse.
		g.setFont(new Font(oldFont.getName(), Font.BOLD, Math.round(0.28f*scale)));

		Rectangle bounds = textBackground.getBounds();
		String card = ((RelationshipEdgeModel)component.getModel()).getCardinality();

          // Draws the string over the text background.
          // The string location is adjusted depending on the font metrics.
          g.drawString(card, bounds.x+3, (int)Math.round(bounds.getMaxY()) - g.getFontMetrics().getLeading()-g.getFontMetrics().getDescent() -1);

		if (old != null) {
			g.setComposite(old);
		}

		// Re-set font
		g.setFont(oldFont);
	}

	// Private methods
	private Shape getCardinalityShape() {
		String card = ((RelationshipEdgeModel)component.getModel()).getCardinality();
		int scale = component.getDiagram().getModel().getScaleSize();

		// The text is measured with the bold font at the same scaled size that paint uses.
		Rectangle2D stringBounds = new Font("",Font.BOLD,Math.round(0.28f*scale))
			.getStringBounds(card, new FontRenderContext(AffineTransform.getTranslateInstance(0,0), true, false));

		// Adds 5 pixels of horizontal padding; the height is the bare text height.
		double width = stringBounds.getWidth()+5;

		double height = stringBounds.getHeight();
		Rectangle bounds = getLine().getBounds();
		Ellipse2D e = new Ellipse2D.Double(0,0, width, height);

		// Centres the ellipse on the centre of the line's bounding box. For example, bounds
		// centred at (100,50) and a 30x14 ellipse give a top-left corner of (85,43).
		return AffineTransform.getTranslateInstance(bounds.getCenterX() - e.getCenterX(), bounds.getCenterY()-e.getCenterY()).createTransformedShape(e);
	}

	// Overrides
	@Override
	public Shape getShape() {
		handleChanges();
		// The shape is built only when the cached value is null, and handleChanges always runs
		// before the cache is read.
		if (shape == null) {
			if(((RelationshipEdgeModel)component.getModel()).isTotal()) {
				int scale = component.getDiagram().getModel().getScaleSize();
				// The relatioship is total
				BasicStroke stroke = new BasicStroke(0.06f * scale, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_BEVEL);
				// Total relationships use the outline of a stroke 6% of the scale wide, e.g. 3 for
				// scale 50, so the edge is drawn as two parallel lines.
				shape = stroke.createStrokedShape(getLine());
			} else {
				shape = getLine();
			}
		}
		return shape;
	}


	@Override
	public void paintEditArea(Graphics2D g) {
		super.paintEditArea(g);

		// The edit area also covers the cardinality ellipse.
		Shape cShape = getCardinalityShape();
		g.fill(cShape);
		g.draw(cShape);
	}
}
