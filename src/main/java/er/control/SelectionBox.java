/*
 * Draws a rubber-band rectangle with the left button and changes the selection on release. A press
 * stores the start in diagram coordinates. Each drag rebuilds a rectangle with non-negative size
 * from the start and current points. On release, every component whose renderer bounds lie fully
 * inside is selected, or deselected when Shift is held. The methods are synchronized, so
 * getSelection never sees a half-updated rectangle.
 */
package er.control;

import er.Project;
import er.view.diagram.Component;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.event.MouseInputAdapter;

public class SelectionBox extends MouseInputAdapter{
	private Project project;
	private Point startingPoint;
	private Rectangle selection;
	
	public SelectionBox(Project project){
		this.project = project;
		this.startingPoint = null;
		this.selection = null;
	}
	
	@Override
	public synchronized void mousePressed(MouseEvent e){
		if(e.getButton() == MouseEvent.BUTTON1){
			startingPoint = project.getDiagram().convertPoint( new Point(e.getX(), e.getY()));
			selection = new Rectangle(startingPoint.x, startingPoint.y, 0, 0);
		}
	}
	
	@Override
	public synchronized void mouseDragged(MouseEvent e){
		if(selection != null){
			Point point = project.getDiagram().convertPoint( new Point(e.getX(), e.getY()));
			// Keeps the width positive. For example, start x 100 and pointer x 60 give x 60 and
			// width 40.
			if(point.x < startingPoint.x){
				selection.x = point.x;
				selection.width = startingPoint.x - point.x;
			}else{
				selection.x = startingPoint.x;
				selection.width = point.x - startingPoint.x;
			}
			if(point.y < startingPoint.y){
				selection.y = point.y;
				selection.height = startingPoint.y - point.y;
			}else{
				selection.y = startingPoint.y;
				selection.height = point.y - startingPoint.y;
			}
			project.getDiagram().redraw();
		}
	}
	
	@Override
	public synchronized void mouseReleased(MouseEvent e){
		Marker marker = project.getMarker();
		if(selection != null){
			Iterator<Component> iter = project.getDiagram().getAllComponents().iterator();
			if(iter.hasNext()){
				// Add-on-click is turned on for the loop, and its earlier value is restored
				// afterwards.
				boolean addOnClick = marker.setAddOnClick(true);
				while(iter.hasNext()){
					Component c = iter.next();
					if(selection.contains(c.getRenderer().getBounds())){
						if(e.isShiftDown()){
							marker.deselect(c);
						}else{
							marker.select(c);
						}
					}
				}
				marker.setAddOnClick(addOnClick);
			}
			// A plain click leaves the rectangle empty, so no redraw is made.
			if(!selection.isEmpty()){ project.getDiagram().draw(); }
			selection = null;
		}
	}
	
	public Rectangle getSelection() {
		if(selection != null){
			// Returns a copy, so callers cannot change the live rectangle.
			return selection.getBounds();
		}
		return null;
	}
}
