/*
 * Provides a single side panel with a shrunken grayscale copy of the current project's diagram and
 * a frame marking the visible area, plus zoom controls below it. Pressing or dragging on the map
 * moves the project's viewport so the frame centres on the pointer, and hovering previews where
 * the frame would go. The map image is cached and only redrawn after actualize or a resize marks
 * it dirty, while the frame is recomputed on every paint. The zoom slider and percent field both
 * report to Scaler, and ScalePanel.paint resynchronises them from the model each time it is drawn.
 */
package er.view;

import er.Project;
import er.control.Scaler;
import er.util.PropertyUtilities;
import er.view.diagram.Component;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

public class Navigator extends JPanel {

	/**
	 * Created eagerly when the class loads, so the constructor's configuration lookups run at that
	 * point.
	 */
	private static Navigator instance = new Navigator();
	
	private MiniMap miniMap;
	
	private Navigator() {
		setLayout(new BorderLayout(4, 2));
		setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
		final TitledBorder border = new TitledBorder(getClass().getSimpleName());
		border.setTitleColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"), 16)));
		setBorder(border);
		// Size keys are built from the simple class name, here size.width.Navigator and
		// size.height.Navigator; the same size serves as minimum and preferred.
		final int width = Integer.parseInt(PropertyUtilities.getConfig("size.width." + getClass().getSimpleName()));
		final int height = Integer.parseInt(PropertyUtilities.getConfig("size.height." + getClass().getSimpleName()));
		final Dimension dim = new Dimension(width, height);
		setMinimumSize(dim);
		setPreferredSize(dim);
		final MiniMapPanel miniMapPanel = new MiniMapPanel();
		this.miniMap = miniMapPanel.map;
		add(miniMapPanel, BorderLayout.CENTER);
		add(new ScalePanel(), BorderLayout.SOUTH);
	}
	
	/**
	 * @return the only instance of this
	 */
	public static Navigator getInstance() {
		return Navigator.instance;
	}
	
	/**
	 * "Actualize" displayed values and contents.
	 */
	public void actualize() {
		// Only marks the map image stale; the repaint that follows is what rebuilds it.
		miniMap.actualize();
		repaint();
	}
	
	private class MiniMapPanel extends JPanel {
	
		private Map map;
		
		private MiniMapPanel() {
			setLayout(new BorderLayout());
			setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
			this.map = new Map();
			add(map, BorderLayout.CENTER);
		}

		private class Map extends JPanel implements MiniMap {
	
			/**
			 * Grayscale image of the whole drawing at map size, redrawn in paint only while dirty
			 * is set.
			 */
			private BufferedImage buffer;
			private boolean dirty;
			/**
			 * Frame in drawing coordinates while set by createViewBox; paintViewBox converts it to
			 * map pixels in place and then clears it to null.
			 */
			private Rectangle viewBox;
			
			private Map() {
				super(true);
				setOpaque(false);
				// Before layout the panel's size is zero, so this starts as a 1x1 image; paint
				// replaces it with one matching the panel on its first dirty pass.
				this.buffer = new BufferedImage(Math.max(getWidth(), 1), Math.max(getHeight(), 1), BufferedImage.TYPE_BYTE_GRAY);
				this.dirty = true;
				final MouseInputAdapter mia = new MouseInputAdapter() {
					
					public void mousePressed(MouseEvent e) {
						
						final Project project = DrawingField.getInstance().getCurrentProject();
						if (project != null) {
							createViewBox(new Point(e.getX(), e.getY()));
							final DiagramView viewPort = project.getViewPort();
							project.getDiagram().setWaitForDrawing(true);
							// The frame's clamped top-left corner becomes the viewport position.
							viewPort.setPosition(viewBox.getLocation());
							project.getDiagram().setWaitForDrawing(false);
						}
					}
					
					public void mouseDragged(MouseEvent e) {
						
						mousePressed(e);
					}
					
					public void mouseMoved(MouseEvent e) {
						
						final Project project = DrawingField.getInstance().getCurrentProject();
						if (project != null) {
							// Only previews the frame under the pointer; the viewport moves only
							// on a press or drag.
							createViewBox(new Point(e.getX(), e.getY()));
							repaint();
						}
					}
					
					public void mouseExited(MouseEvent e) {
						
						// paint has already cleared the hover frame, so this repaint draws the
						// frame from the real view bounds again.
						repaint();
					}
				};
				addMouseListener(mia);
				addMouseMotionListener(mia);
				addComponentListener(new ComponentAdapter() {
					
					public void componentResized(ComponentEvent e) {
						
						// A new size needs a new buffer, which paint only allocates while dirty.
						actualize();
						repaint();
					}
				});
			}
	
			synchronized void createViewBox() {
				
				final Rectangle viewBounds = DrawingField.getInstance().getCurrentProject().getViewPort().getViewBounds();
				this.viewBox = viewBounds.getBounds();
			}
			
			/**
			 * Maps a map pixel to drawing coordinates and centres a viewport-sized frame there,
			 * clamped into the drawing; the passed point is overwritten.
			 */
			synchronized void createViewBox(Point center) {
				
				final Rectangle viewBounds = DrawingField.getInstance().getCurrentProject().getViewPort().getViewBounds();
				final Rectangle drawingBounds = DrawingField.getInstance().getCurrentProject().getViewPort().getDrawingBounds();
				// Multiplying before dividing keeps integer precision: with a 200-pixel map and a
				// drawing 1000 wide at x 0, pixel 50 becomes 50*1000/200 = 250.
				center.x *= drawingBounds.width;
				center.x /= buffer.getWidth();
				center.y *= drawingBounds.height;
				center.y /= buffer.getHeight();
				center.x += drawingBounds.x;
				center.y += drawingBounds.y;
				this.viewBox = viewBounds.getBounds();
				// Left and top are clamped first, then right and bottom; with a 400-wide view a
				// centre of 250 gives x 50, while 950 gives 750, clamped to 1000-400 = 600. When
				// the frame is larger than the drawing, the later min calls decide.
				viewBox.x = Math.max(Math.round(center.x - viewBox.width / 2f), drawingBounds.x);
				viewBox.y = Math.max(Math.round(center.y - viewBox.height / 2f), drawingBounds.y);
				viewBox.x = Math.min(viewBox.x, (drawingBounds.x + drawingBounds.width) - viewBox.width);
				viewBox.y = Math.min(viewBox.y, (drawingBounds.y + drawingBounds.height) - viewBox.height);
			}
			
			private synchronized void paintViewBox(Graphics2D g) {

				final Rectangle bounds = DrawingField.getInstance().getCurrentProject().getViewPort().getDrawingBounds();
				// An empty drawing skips the frame to avoid dividing by zero, but viewBox is still
				// cleared below.
				if (bounds.width > 0 && bounds.height > 0) {
					final float sx = (float) buffer.getWidth() / bounds.width;
					final float sy = (float) buffer.getHeight() / bounds.height;
					viewBox.x = Math.round((viewBox.x - bounds.x) * sx);
					viewBox.y = Math.round((viewBox.y - bounds.y) * sy);
					// Drawing a Rectangle covers width+1 pixels, so subtracting one makes the
					// outline span exactly the scaled size.
					viewBox.width = Math.round(viewBox.width * sx) - 1;
					viewBox.height = Math.round(viewBox.height * sy) - 1;
					g.setColor(Color.gray);
					g.setStroke(new BasicStroke(1));
					g.draw(viewBox);
				}
				// Cleared so the next paint reads the viewport afresh unless a mouse event sets a
				// new frame first.
				this.viewBox = null;
			}

			/**
			 * Without a project nothing is painted at all, not even the background.
			 */
			public synchronized void paint(Graphics g) {

				final Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null) {
					if (dirty) {
						// Cleared first; the image then stays cached until actualize or a resize
						// sets the flag again.
						this.dirty = false;
						final Rectangle bounds = DrawingField.getInstance().getCurrentProject().getViewPort().getDrawingBounds();
						if (buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
							this.buffer = new BufferedImage(Math.max(getWidth(), 1), Math.max(getHeight(), 1), BufferedImage.TYPE_BYTE_GRAY);
						}
						Graphics2D mmg = buffer.createGraphics();
						final double sx = buffer.getWidth() / bounds.getWidth();
						final double sy = buffer.getHeight() / bounds.getHeight();
						final Font font = new Font(PropertyUtilities.getConfig("font.name"), Font.PLAIN, project.getModel().getFontSize());
						mmg.setFont(font);
						mmg.setColor(Color.white);
						mmg.fillRect(0, 0, getWidth(), getHeight());
						RenderingHints hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
						hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
						mmg.addRenderingHints(hints);
						// Translating by the scaled offset before scaling puts the drawing's
						// top-left corner at the buffer origin: with bounds x 100 and sx 0.2 the
						// shift is -20, and 100*0.2-20 = 0.
						mmg.translate(-bounds.x * sx, -bounds.y * sy);
						mmg.scale(sx, sy);
						for (Iterator<Component> iter = project.getDiagram().getAllComponents().iterator(); iter.hasNext();) {
							iter.next().paint(mmg);
						}
						mmg.dispose();
					}
					// A hover or press leaves its own frame; otherwise the frame follows the
					// viewport.
					if (viewBox == null) {
						createViewBox();
					}
					g.drawImage(buffer, 0, 0, null);
					paintViewBox((Graphics2D) g);
				}
			}
			
			public void actualize() {

				this.dirty = true;
			}
		}
	}
	
	private interface MiniMap {
		
		public void actualize();
	}
	
	/**
	 * Zoom controls whose values are percentages within the configured size.min% and size.max%,
	 * starting at 100.
	 */
	private class ScalePanel extends JPanel {
		
		private JSlider slider; 
		private JTextField manualInput;
		
		private ScalePanel() {
			setLayout(new BorderLayout());
			setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
			this.slider = new JSlider(Integer.parseInt(PropertyUtilities.getConfig("size.min%")), Integer.parseInt(PropertyUtilities.getConfig("size.max%")), 100);
			slider.setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
			slider.setFocusable(false);
			slider.setMajorTickSpacing(40);
			slider.setMinorTickSpacing(8);
			slider.setPaintTicks(true);
			slider.setPaintTrack(true);
			slider.addChangeListener(new ChangeListener() {
				
				public void stateChanged(ChangeEvent e) {
					
					// Every slider change, whether from the user or from paint's setValue, is sent
					// to Scaler and mirrored in the text field.
					Scaler.getInstance().setScaleSize(slider.getValue());
					manualInput.setText("" + slider.getValue());
				}
			});
			add(slider, BorderLayout.CENTER);
			Scaler.getInstance().setScaleSlider(slider);
			// The field shows a trailing percent sign, but getText strips it and setText records
			// the bare value in the component name, which the action listener uses as the last
			// accepted value.
			this.manualInput = new JTextField("100", 4) {
				
				public String getText() {
					
					return super.getText().replaceAll("%", "");
				}
				
				public void setText(String text) {
					
					setName(text);
					super.setText(text + "%");
				}
			};
			// Seeds the name with the bare initial text so the fallback in the catch block has a
			// number to parse.
			manualInput.setName(manualInput.getText());
			manualInput.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					// Input is cut to three characters, e.g. 1234 becomes 123.
					if (manualInput.getText().length() > 3) {
						String last = manualInput.getName();
						manualInput.setText(manualInput.getText().substring(0, 3));
						// The cut text is not accepted yet, so the name keeps the last value.
						manualInput.setName(last);
					}
					try {
						int input = Integer.parseInt(manualInput.getText());
						// Out-of-range numbers are clamped to the slider bounds and shown as
						// clamped.
						if (input > slider.getMaximum()) {
							input = slider.getMaximum();
							manualInput.setText("" + input);
						}
						if (input < slider.getMinimum()) {
							input = slider.getMinimum();
							manualInput.setText("" + input);
						}
						Scaler.getInstance().setScaleSize(input);
						manualInput.setName("" + input);
					} catch (NumberFormatException exc) {
						// Non-numeric text reverts to the last accepted value held in the name.
						manualInput.setText("" + Integer.parseInt(manualInput.getName()));
					}
				}
			});
			add(manualInput, BorderLayout.EAST);
		}
		
		/**
		 * Syncs the controls from the model on every paint; they stay disabled while no project is
		 * open.
		 */
		public void paint(Graphics g) {
			
			final Project project = DrawingField.getInstance().getCurrentProject();
			if (project != null) {
				if (!slider.isEnabled()) {
					slider.setEnabled(true);
					manualInput.setEnabled(true);
				}
				final int defaultSize = Integer.parseInt(PropertyUtilities.getConfig("size.default"));
				// Converts the model's scale size to a percent of size.default: 15 with a default
				// of 10 gives 150, truncated by integer division.
				int value = project.getModel().getScaleSize() * 100 / defaultSize;
				if (value > slider.getMaximum()) {
					value = slider.getMaximum();
					// A model value outside the range is pushed back to Scaler as the clamped
					// percentage.
					Scaler.getInstance().setScaleSize(value);
				} else if (value < slider.getMinimum()) {
					value = slider.getMinimum();
					Scaler.getInstance().setScaleSize(value);
				}
				// Setting a different value fires the slider's listener, which also sends it to
				// Scaler and the field.
				slider.setValue(value);
				manualInput.setText("" + value);
			} else {
				slider.setEnabled(false);
				manualInput.setEnabled(false);
			}
			super.paint(g);
		}
	}
}
