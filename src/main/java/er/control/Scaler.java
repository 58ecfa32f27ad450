/*
 * Zooms the current project by a slider percentage through a single shared instance. setScaleSize
 * clamps the percentage to the configured limits, turns it into the model's scale size, and moves
 * the view so its center stays on the same diagram point. fit derives a percentage at which the
 * whole diagram fits the viewport. Each method does nothing until a slider is set.
 */
package er.control;

import er.Project;
import er.util.PropertyUtilities;
import er.view.DrawingField;
import er.view.Navigator;
import er.view.diagram.Component;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.JSlider;

public class Scaler extends MouseAdapter {
	private static Scaler instance = new Scaler();
	private JSlider scaleSlider;
	
	private Scaler(){}
	
	public static Scaler getInstance(){
		return instance;
	}
	
	public void setScaleSlider(JSlider scaleSlider ){
		this.scaleSlider = scaleSlider;
	}
	
	public void increaseScaleSize(int perCent){
		if(scaleSlider != null){
			setScaleSize( scaleSlider.getValue() + perCent );
		}
	}
	
	public void fit(){
		if(scaleSlider != null){
			Project project = DrawingField.getInstance().getCurrentProject();
			if(project != null){
				int defaultSize = Integer.parseInt( PropertyUtilities.getConfig("size.default") );
				int scaleSize = project.getModel().getScaleSize();
				Rectangle viewBounds = project.getViewPort().getBounds();
				Rectangle diagramBounds = project.getDiagram().getRenderer().getBounds();
				double wq = viewBounds.getWidth() / diagramBounds.getWidth();
				double hq = viewBounds.getHeight() / diagramBounds.getHeight();
				double q = Math.min(wq, hq);
				// Ratio of the view to the diagram in percent. For example, scale 50, default 50
				// and q 0.8 give 80; fit then asks for 72.
				int newScaleSize = (int)Math.round(scaleSize * q * 100.0 / defaultSize);
				setScaleSize( newScaleSize - 8 );
			}
		}
	}
	
	public void setScaleSize(int perCent){
		if(scaleSlider != null){
			Project project = DrawingField.getInstance().getCurrentProject();
			if(project != null){
				int min = Integer.parseInt( PropertyUtilities.getConfig("size.min%") );
				int max = Integer.parseInt( PropertyUtilities.getConfig("size.max%") );
				perCent = Math.min( Math.max(perCent, min), max);
				int defaultSize = Integer.parseInt( PropertyUtilities.getConfig("size.default") );
				project.getDiagram().setWaitForDrawing(true);
				Rectangle viewBounds = project.getViewPort().getViewBounds();
				// Integer division: 150 percent with a default of 40 gives a scale size of 60.
				int newScaleSize = perCent * defaultSize / 100;
				double q = (double)newScaleSize / project.getModel().getScaleSize();
				// The view center is multiplied by the new/old size ratio, so the same diagram
				// point can be centered again after the rescale.
				Point2D center = new Point2D.Double( viewBounds.getCenterX()*q, viewBounds.getCenterY()*q );
				project.getModel().setScaleSize( newScaleSize );
				scaleSlider.setValue( perCent );
				project.getViewPort().trim();
				project.getViewPort().center(center);
				// A component waiting to be added, if there is one, is told the model changed so
				// it matches the new scale.
				Component c = Adder.getInstance().getComponentToAdd(true);
				if(c != null){ c.modelChanged(null); }
				project.getDiagram().setWaitForDrawing(false);
				Navigator.getInstance().actualize();
			}
		}
	}
	
	@Override
	public void mouseWheelMoved(MouseWheelEvent e){
		// One wheel notch toward the user (rotation +1) lowers the slider by 10.
		scaleSlider.setValue(scaleSlider.getValue() + (int)(-10.0 * e.getPreciseWheelRotation()) );
		// Consumed, or the window gets the notch a second time after the drawing field passed it on.
		e.consume();
	}
}
