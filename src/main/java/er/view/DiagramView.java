/*
 * Shows the project's diagram with one visible scrollbar per axis, each paired with a hidden model
 * scrollbar whose value is the diagram offset in model coordinates, where the minimum may be
 * negative. Moving a visible bar sets its model bar to the model minimum plus the visible value,
 * and the model bar's listener moves the diagram offset and repaints the Navigator. actualize, run
 * on each project action, only widens the model ranges, while trim, run at construction and on
 * every resize, fits them to the diagram. Both then rebuild the visible bars from the model bars.
 */
package er.view;

import er.Project;
import er.util.PropertyUtilities;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Ansicht auf das Diagramm. Dies beinhaltet das Diagramm und alle Scrollbars.
 * 
 * 
 */
@SuppressWarnings("serial")
public class DiagramView extends JPanel {

	/**
	 * Staerke des Scrollings
	 */
	private static final int SCROLL_FACTOR = 4;
	/**
	 * Das modell
	 */
	private Project project;

	/**
	 * Scrollbar des Diagramms
	 */
	private JScrollBar horizontalModelBar;

	/**
	 * Scrollbar des Diagramms
	 */
	private JScrollBar verticalModelBar;

	/**
	 * Scrollbar der View
	 */
	private JScrollBar horizontalViewBar;

	/**
	 * Scrollbar der View
	 */
	private JScrollBar verticalViewBar;

	/**
	 * Konstuktor
	 * 
	 * @param project
	 *            Das Project
	 */
	public DiagramView(Project project) {
		super(new GridBagLayout());

		this.project = project;
		setBackground(
			new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
		GridBagConstraints c;
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// The diagram takes cell (0,0) and all spare space; the visible bars go right of it and
		// below it, while both model bars are never added to the layout and only carry state.
		this.add(project.getDiagram(), c);

		horizontalModelBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 0, 0, 0);
		horizontalModelBar.setVisible(false);

		horizontalViewBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 0, 0, 0);

		verticalModelBar = new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, 0);
		verticalModelBar.setVisible(false);

		verticalViewBar = new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, 0);

		// Every action from the project's action control may have grown the diagram, so the scroll
		// range is widened, never shrunk, via actualize.
		project.getActionControl().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println(e);
				actualize();
			}
		});

		// A resize changes the view size that every range below depends on, so the ranges are
		// refitted from scratch.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				trim();
			}
		});

		// Listener registrieren und ScrollBars zusammenheften

		horizontalModelBar.addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				// The model bar value is the diagram offset on this axis; the other coordinate is
				// kept from the current offset.
				Point old = project.getDiagram().getOffset();
				project.getDiagram().setOffset(new Point(e.getValue(), old.y));
				Navigator.getInstance().repaint();
			}
		});

		horizontalViewBar.addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				// While actualizeHorizontalViewBar rebuilds this bar it marks the model bar as
				// adjusting, so the rebuild's setValue does not write back into the model bar.
				if (!horizontalModelBar.getValueIsAdjusting()) {
					// Visible values start at 0, model values at the model minimum, so with a
					// minimum of -100 a visible value of 150 becomes model value 50.
					horizontalModelBar.setValue(horizontalModelBar.getMinimum() + e.getValue());
				}
			}
		});

		verticalModelBar.addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				Point old = project.getDiagram().getOffset();
				project.getDiagram().setOffset(new Point(old.x, e.getValue()));
				Navigator.getInstance().repaint();
			}
		});

		verticalViewBar.addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				if (!verticalModelBar.getValueIsAdjusting()) {
					verticalModelBar.setValue(verticalModelBar.getMinimum() + e.getValue());
				}
			}
		});

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 0.0;
		this.add(horizontalViewBar, c);

		c.fill = GridBagConstraints.VERTICAL;
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = GridBagConstraints.RELATIVE;
		c.weightx = 0.0;
		c.weighty = 1.0;
		this.add(verticalViewBar, c);

		this.trim();
	}

	/**
	 * Aktualisiert horizontale Scrollbar der Viewansicht
	 */
	private void actualizeHorizontalViewBar() {
		// Scrollbars synchronisieren
		horizontalModelBar.setValueIsAdjusting(true);
		// The model bar is flagged as adjusting before any change here, so the visible bar's
		// listener ignores the values set below.
		Rectangle viewBounds = getViewBounds();
		Rectangle drawingBounds = getDrawingBounds();

		// Soll ScrollBars angezeigt werden?
		if (drawingBounds.getWidth() <= viewBounds.getWidth()) {
			horizontalViewBar.setVisible(false);
			// When the whole scrollable width fits in the view there is nothing to scroll, so the
			// visible bar is hidden and not rebuilt.
			return;
		} else if (!horizontalViewBar.isVisible()) {
			horizontalViewBar.setVisible(true);
		}

		// Wichtig fuer die Berechnung der Position in der View
		int diff = -horizontalModelBar.getMinimum();

		// Die View-Scrollbar beginnt immer bei 0, die Modell-Scrollbar kann
		// ein anderes Minimum haben.
		horizontalViewBar.setMinimum(0);
		horizontalViewBar
				.setMaximum(horizontalModelBar.getMaximum() + diff + viewBounds.width);
		horizontalViewBar.setVisibleAmount(viewBounds.width);

		horizontalViewBar.setBlockIncrement(horizontalModelBar.getBlockIncrement());
		horizontalViewBar.setUnitIncrement(horizontalModelBar.getUnitIncrement());

		// Shifting by diff maps the model value into the 0-based range, e.g. model value 50 with
		// minimum -100 becomes 150.
		horizontalViewBar.setValue(horizontalModelBar.getValue() + diff);
		horizontalModelBar.setValueIsAdjusting(false);
	}

	/**
	 * Aktualisiert vertikale Scrollbar der Viewansicht
	 */
	private void actualizeVerticalViewBar() {
		// Scrollbars synchronisieren
		verticalModelBar.setValueIsAdjusting(true);
		// Same mapping as the horizontal variant, using heights and the vertical model bar.
		Rectangle viewBounds = getViewBounds();
		Rectangle drawingBounds = getDrawingBounds();
		// Soll ScrollBars angezeigt werden?
		if (drawingBounds.getHeight() <= viewBounds.getHeight()) {
			verticalViewBar.setVisible(false);
			return;
		} else if (!verticalViewBar.isVisible()) {
			verticalViewBar.setVisible(true);
		}

		// Wichtig fuer die Berechnung der Position in der View
		int diff = -verticalModelBar.getMinimum();

		// Die View-Scrollbar beginnt immer bei 0, die Modell-Scrollbar kann
		// ein anderes Minimum haben.
		verticalViewBar.setMinimum(0);
		// Values run from 0 to model max minus model min, as the view height is both added to the
		// maximum and used as the visible amount.
		verticalViewBar.setMaximum(verticalModelBar.getMaximum() + diff + viewBounds.height);
		verticalViewBar.setVisibleAmount(viewBounds.height);

		verticalViewBar.setBlockIncrement(verticalModelBar.getBlockIncrement());
		verticalViewBar.setUnitIncrement(verticalModelBar.getUnitIncrement());

		verticalViewBar.setValue(verticalModelBar.getValue() + diff);
		verticalModelBar.setValueIsAdjusting(false);
	}

	/**
	 * Zentriert einen bestimmten Punkt im uebergebenen Diagramm
	 * 
	 * @param centerPoint
	 *            Punkt, der zentriert werden soll
	 */
	public void center(Point2D centerPoint) {
		// Points outside the scrollable area are ignored; otherwise the view's top-left corner is
		// placed half a view away, e.g. point (400,300) with a 200x100 view gives (300,250) before
		// clamping.
		if (getDrawingBounds().contains(centerPoint)) {
			Rectangle viewBounds = getViewBounds();
			Point2D newPoint = new Point2D.Double(centerPoint.getX()
					- (viewBounds.width / 2.0), centerPoint.getY() - (viewBounds.height / 2.0));

			// Position in Modell-Grenzen halten
			newPoint.setLocation(
				Math.max(horizontalModelBar.getMinimum(),
					Math.min(newPoint.getX(), horizontalModelBar.getMaximum())),
				Math.max(verticalModelBar.getMinimum(),
					Math.min(newPoint.getY(), verticalModelBar.getMaximum())));

			// The clamped model position is set through the visible bars by subtracting the model
			// minimum; their listeners add it back, so the model bars end at the rounded point.
			horizontalViewBar.setValue((int) Math.round(newPoint.getX())
					- horizontalModelBar.getMinimum());
			verticalViewBar.setValue((int) Math.round(newPoint.getY())
					- verticalModelBar.getMinimum());
			Navigator.getInstance().repaint();
		}
	}

	/**
	 * Aktualisiert die Scrollbars. Die Scrollstrecke wird dabei nur
	 * vergroessert, nie verkleinert.
	 */
	public void actualize() {
		// The diagram bounds are joined with the old range, the view size is taken off the size,
		// and the old range is joined again, so the range can only grow.
		Rectangle diagramBounds = project.getDiagram().getRenderer().getBounds();
		Rectangle viewBounds = getViewBounds();
		Rectangle oldBar = getScrollBounds();
		Rectangle newBar = oldBar.getBounds();
		newBar.add(diagramBounds);
		// A diagram narrower than the view can clip to zero here, which is why the old range is
		// added back after.
		newBar.width = Math.max(0, newBar.width - viewBounds.width);
		newBar.height = Math.max(0, newBar.height - viewBounds.height);
		newBar.add(oldBar);

		// Example: old range (0,0,100,100), diagram (-50,0,400,200) and view 200x150 give
		// (-50,0,200,100), so only the horizontal minimum moves to -50 and the maximum to 150.
		if (newBar.getMinX() < oldBar.getMinX()) {
			horizontalModelBar.setMinimum((int) newBar.getMinX());
			if (newBar.getMaxX() > oldBar.getMaxX()) {
				horizontalModelBar.setMaximum((int) newBar.getMaxX());
			}
		} else if (newBar.getMaxX() > oldBar.getMaxX()) {
			horizontalModelBar.setMaximum((int) newBar.getMaxX());
		}
		if (newBar.getMinY() < oldBar.getMinY()) {
			verticalModelBar.setMinimum((int) newBar.getMinY());
			if (newBar.getMaxY() > oldBar.getMaxY()) {
				verticalModelBar.setMaximum((int) newBar.getMaxY());
			}
		} else if (newBar.getMaxY() > oldBar.getMaxY()) {
			verticalModelBar.setMaximum((int) newBar.getMaxY());
		}

		// Paging moves a tenth of the range and one arrow step moves one scale unit of the model.
		int scaleSize = project.getDiagram().getModel().getScaleSize();

		horizontalModelBar.setBlockIncrement(
			(horizontalModelBar.getMaximum() - horizontalModelBar.getMinimum()) / 10);
		horizontalModelBar.setUnitIncrement(scaleSize);

		verticalModelBar.setBlockIncrement(
			(verticalModelBar.getMaximum() - verticalModelBar.getMinimum()) / 10);
		verticalModelBar.setUnitIncrement(scaleSize);

		// The model ranges must be final before the visible bars are rebuilt from them.
		actualizeHorizontalViewBar();
		actualizeVerticalViewBar();
	}

	/**
	 * Trimmt die ScrollBars automatisch an das Diagramm
	 */
	public void trim() {
		// Unlike actualize, the ranges are set from the current diagram and view only, so they may
		// shrink.
		int scaleSize = project.getDiagram().getModel().getScaleSize();
		Rectangle diagramBounds = project.getDiagram().getRenderer().getBounds();
		Rectangle viewBounds = getViewBounds();
		Rectangle oldBar = getScrollBounds();

		// Horizontale Grenzen setzen
		if (diagramBounds.width < viewBounds.width && viewBounds.x < diagramBounds.x) {
			horizontalModelBar.setMinimum(viewBounds.x + Math.max(0,
				diagramBounds.width + diagramBounds.x - (viewBounds.width + viewBounds.x)));
		} else {
			horizontalModelBar.setMinimum(diagramBounds.x);
		}

		// A diagram that fits gets an empty range with maximum equal to minimum; otherwise the
		// maximum lets the view's right edge reach the diagram's right edge.
		if (diagramBounds.width <= viewBounds.width) {
			horizontalModelBar.setMaximum(horizontalModelBar.getMinimum());
		} else {
			horizontalModelBar.setMaximum(diagramBounds.width + diagramBounds.x - viewBounds.width);
		}

		// If the range grew only on the left the value snaps to the new minimum, if it grew only
		// on the right it snaps to the new maximum, and in any other case the old value is clamped
		// into the new range.
		if (oldBar.getMinX() > horizontalModelBar.getMinimum()
				&& !(horizontalModelBar.getMaximum() > oldBar.getMaxX())) {
			horizontalModelBar.setValue(horizontalModelBar.getMinimum());
		} else if (!(oldBar.getMinX() > horizontalModelBar.getMinimum())
				&& horizontalModelBar.getMaximum() > oldBar.getMaxX()) {
			horizontalModelBar.setValue(horizontalModelBar.getMaximum());
		} else {
			horizontalModelBar.setValue(Math.min(
				Math.max(horizontalModelBar.getValue(), horizontalModelBar.getMinimum()),
				horizontalModelBar.getMaximum()));
		}

		horizontalModelBar.setBlockIncrement(
			(horizontalModelBar.getMaximum() - horizontalModelBar.getMinimum()) / 10);
		horizontalModelBar.setUnitIncrement(scaleSize);

		// vertikale Grenzen setzen
		if (diagramBounds.height < viewBounds.height && viewBounds.y < diagramBounds.y) {
			// Same fitting rule as the horizontal axis, using y positions and heights.
			verticalModelBar.setMinimum(viewBounds.y + Math.max(0,
				diagramBounds.height + diagramBounds.y - (viewBounds.height + viewBounds.y)));
		} else {
			verticalModelBar.setMinimum(diagramBounds.y);
		}

		if (diagramBounds.height <= viewBounds.height) {
			verticalModelBar.setMaximum(verticalModelBar.getMinimum());
		} else {
			verticalModelBar.setMaximum(
				diagramBounds.height + diagramBounds.y - viewBounds.height);
		}

		// Same snapping rule as the horizontal axis: growth on top only goes to the minimum,
		// growth at the bottom only goes to the maximum.
		if (oldBar.getMinY() > verticalModelBar.getMinimum()
				&& !(verticalModelBar.getMaximum() > oldBar.getMaxY())) {
			verticalModelBar.setValue(verticalModelBar.getMinimum());
		} else if (!(oldBar.getMinY() > verticalModelBar.getMinimum())
				&& verticalModelBar.getMaximum() > oldBar.getMaxY()) {
			verticalModelBar.setValue(verticalModelBar.getMaximum());
		} else {
			verticalModelBar.setValue(Math.min(
				Math.max(verticalModelBar.getValue(), verticalModelBar.getMinimum()),
				verticalModelBar.getMaximum()));
		}

		verticalModelBar.setBlockIncrement(
			(verticalModelBar.getMaximum() - verticalModelBar.getMinimum()) / 10);
		verticalModelBar.setUnitIncrement(scaleSize);

		// Rebuilds the visible bars after both model ranges and values have been set.
		actualizeHorizontalViewBar();
		actualizeVerticalViewBar();
	}

	/**
	 * Gibt die Position und die Groesse des aktuellen View zurück. Die Position
	 * entspricht den Werten der Modell-Scrollbars.
	 * 
	 * @return Position und Groesse
	 */
	public Rectangle getViewBounds() {
		// The size is the diagram component's size and the position is the current model bar
		// values, so the result is the visible part in model coordinates.
		Rectangle viewBounds = project.getDiagram().getBounds();
		viewBounds.setLocation(horizontalModelBar.getValue(), verticalModelBar.getValue());

		return viewBounds;
	}

	/**
	 * Gibt die Groesse der inneren Scrollbars zurueck
	 * 
	 * @return Groesse der Scrollbars
	 */
	public Rectangle getScrollBounds() {
		// Gives the scrollable range of both model bars as a rectangle, from minimum to maximum on
		// each axis.
		return new Rectangle(horizontalModelBar.getMinimum(), verticalModelBar.getMinimum(),
				horizontalModelBar.getMaximum() - horizontalModelBar.getMinimum(),
				verticalModelBar.getMaximum() - verticalModelBar.getMinimum());
	}

	/**
	 * Berechnet die ideale Groesse des View anhand der Groesse der inneren
	 * Scroll
	 * 
	 * @return Groesse des View
	 */
	public Rectangle getDrawingBounds() {
		Rectangle viewBounds = project.getDiagram().getBounds();
		Rectangle drawingBounds = getScrollBounds();

		// Adding the view size to the scroll range gives the full area the view can show, which
		// decides whether a visible bar is needed at all.
		drawingBounds.width += viewBounds.width;
		drawingBounds.height += viewBounds.height;

		return drawingBounds;
	}

	/**
	 * Setzt den Viewport
	 * 
	 * @param position
	 *            Der neue Viewport
	 */
	public void setPosition(Point position) {
		// The passed point is clamped in place, so the caller's Point holds the position actually
		// used.
		position.x = Math.max(horizontalModelBar.getMinimum(),
			Math.min(position.x, horizontalModelBar.getMaximum()));
		position.y = Math.max(verticalModelBar.getMinimum(),
			Math.min(position.y, verticalModelBar.getMaximum()));
		// Model values are set directly and the visible bars are then rebuilt to match, since
		// nothing else updates them on this path.
		horizontalModelBar.setValue(position.x);
		verticalModelBar.setValue(position.y);

		actualizeHorizontalViewBar();
		actualizeVerticalViewBar();
	}

	/**
	 * Getter fuer das Projekt
	 * 
	 * @return project
	 */
	public Project getProject() {
		// Returns the project whose diagram this view shows and scrolls.
		return project;
	}

	/**
	 * Getter fuer den horizontalen Scollbalken des Diagramms
	 * 
	 * @return horizontalModelBar
	 */
	public JScrollBar getHorizontalBar() {
		// Returns the hidden model bar, whose value is the horizontal diagram offset, not the
		// visible bar.
		return horizontalModelBar;
	}

	/**
	 * Getter fuer den senkrechten Scollbalken des Diagramms
	 * 
	 * @return verticalModelBar
	 */
	public JScrollBar getVerticalBar() {
		// Returns the hidden model bar, whose value is the vertical diagram offset, not the
		// visible bar.
		return verticalModelBar;
	}

}
