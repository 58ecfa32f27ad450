/*
 * Lets the user move the selected diagram components by dragging with the left button, and pan the
 * view by dragging with the right or middle button. A left press records the start point and
 * clears wholeDiff. makeDummyComponents fills the map from the current selection. Each left drag
 * moves the map's values by the step since the previous drag and adds that step to wholeDiff. A
 * left release moves the map's keys by the whole offset. Near the border, extendedDragging hands
 * the last event to one of two daemon threads, chosen through currentThread, which grow or scroll
 * the view every 30 ms and send the event back to the diagram's motion listeners.
 */
package er.control;

import er.Project;
import er.util.PropertyUtilities;
import er.util.Util;
import er.view.Navigator;
import er.view.diagram.Component;
import er.view.diagram.Node;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JScrollBar;
import javax.swing.event.MouseInputAdapter;

public class Mover extends MouseInputAdapter{
	private Project project;
	/**
	 * For a left drag, the pointer position of the previous step; for a pan, (0,0) means no start
	 * has been recorded yet.
	 */
	private Point lastMouseLocation;
	/**
	 * Sum of all left-drag steps since the press; a pan overwrites it with its last single step.
	 */
	private Point wholeDiff;
	// Guards the drag offset in lastMouseLocation and wholeDiff, which a worker's re-sent drag event
	// changes as well.
	private final Object lock = new Object();
	/**
	 * Filled by Component.toDummy; values are moved while dragging, keys are moved once on
	 * release.
	 */
	private HashMap<Component,Component> dummyComponents;
	
	private volatile boolean dragEnabled;
	
	private ExtensionThread extender = new ExtensionThread();
	private TranslationThread translator = new TranslationThread();
	/**
	 * The worker currently allowed to act; null, or the other worker, makes a worker park.
	 */
	private volatile Thread currentThread = null;
	/**
	 * The drag event the chosen worker replays on each tick.
	 */
	private volatile MouseEvent lastEvent = null;
	

	public Mover(Project project){
		Util.throwExceptionOnNull(project, "project");
		this.project = project;
		this.lastMouseLocation = new Point();
		this.wholeDiff = new Point();
		this.dummyComponents = new HashMap<Component,Component>();
		this.dragEnabled = false;
		// Daemon threads, so the two workers never keep the JVM alive on their own.
		this.extender.setDaemon(true);
		this.translator.setDaemon(true);
		// Both workers run for the Mover's whole life and park until extendedDragging chooses one.
		this.extender.start();
		this.translator.start();
	}
	
	public void makeDummyComponents(){
		Marker marker = project.getMarker();
		Iterator<Component> iter = marker.getSelectedComponents().iterator();
		while(iter.hasNext()){
			Component component = iter.next();
			// Components that already have an entry are skipped, so calling this again does not
			// make a second dummy.
			if(dummyComponents.containsKey(component)){ continue; }
			component.toDummy(dummyComponents);
		}
		project.getDiagram().redraw();
	}
	
	public ArrayList<Component> getDummyComponents(){
		// Returns a copy, so the drag loop iterates over a snapshot of the dummies.
		return new ArrayList<Component>(dummyComponents.values());
	}
	
	public void clearDummyComponents(){
		dummyComponents.clear();
	}
	
	public Point getAbsoluteTranslation(){
		// getLocation returns a new Point, so callers cannot change the running offset.
		return wholeDiff.getLocation();
	}
	
	@Override
	public void mouseReleased(MouseEvent e){
		if(e.getButton() == MouseEvent.BUTTON1){
			Collection<Component> nodes = new ArrayList<Component>();
			Collection<Component> components = new ArrayList<Component>();
			for (Component c: dummyComponents.keySet()) {
				if (c instanceof Node){
					nodes.add(c);
				}else{
					components.add(c);
				}
			}
			// nodes are moved after all other components
			components.addAll(nodes);
			if(!components.isEmpty()){
				if(e.getButton() == MouseEvent.BUTTON1){
					synchronized (lock) {
						// A click with no drag leaves the offset at (0,0), so nothing is moved.
						if(!(wholeDiff.x == 0 && wholeDiff.y == 0))
							for(Component component : components){
								component.move(wholeDiff.x, wholeDiff.y);
							}
					}
				}
				// The dummies are dropped before the redraw, so only the moved components are
				// drawn.
				dummyComponents.clear();
				project.getDiagram().draw();
			}
			dragEnabled = false;
		}else{
			if(e.getButton() == MouseEvent.BUTTON2 || e.getButton() == MouseEvent.BUTTON3){
				lastMouseLocation.x = 0;
				lastMouseLocation.y = 0;
			}
		}
	}
	
	@Override
	public void mousePressed(MouseEvent e){
		if(e.getButton() == MouseEvent.BUTTON1 
			|| e.getButton() == MouseEvent.BUTTON2){
			synchronized (lock) {
				// The start point is converted to diagram coordinates, the same space as the later
				// drag positions.
				lastMouseLocation = project.getDiagram().convertPoint(new Point(e.getX(),e.getY()));
				wholeDiff.setLocation(0, 0);
			}
			dragEnabled = true;
		}else{
			// As after a pan's release, the first drag event of this pan only records its start
			// point, not the point of an earlier left-button drag.
			lastMouseLocation.x = 0;
			lastMouseLocation.y = 0;
			dragEnabled = true;
		}
	}
	
	@Override
    public void mouseDragged(MouseEvent e) {
	    int leftMouse = InputEvent.BUTTON1_DOWN_MASK;
	    int middleMouse = InputEvent.BUTTON2_DOWN_MASK;
	    int rightMouse= InputEvent.BUTTON3_DOWN_MASK;
	    // Equality with the mask means only the left button is down and no modifier key such as
	    // Shift is held.
	    if (e.getModifiersEx()== leftMouse) {
			if(dragEnabled){
		        Collection<Component> components = getDummyComponents();
				if(!components.isEmpty()){
					Point point;
					synchronized(lock){
						point = project.getDiagram().getController().getMouseLocation();
						// The step since the previous event. For example, last (100,50) and mouse
						// (112,47) give (12,-3), which moves every dummy and is added to
						// wholeDiff.
						point.translate(-lastMouseLocation.x, -lastMouseLocation.y);
						lastMouseLocation = project.getDiagram().getController().getMouseLocation();
						wholeDiff.translate(point.x, point.y);
					}
					for(Component component : components){
						component.move(point.x, point.y);
					}
				}
				// Runs even with no dummies, so the view can still scroll near its edge while
				// dragging.
				extendedDragging(e);
			}
		}else if((e.getModifiersEx() == rightMouse) || (e.getModifiersEx() == middleMouse)){
			JScrollBar horizontal = project.getViewPort().getHorizontalBar();
			JScrollBar vertical = project.getViewPort().getVerticalBar();
			Point newMouseLocation = project.getDiagram().getController().getMouseLocation();
			// The first pan event after a press or release only stores its point. Later events
			// scroll by the difference: a move of 15 to the right adds 15 to the horizontal bar's
			// value.
			if((lastMouseLocation.x != 0) && (lastMouseLocation.y != 0)){
				wholeDiff.x = newMouseLocation.x - lastMouseLocation.x;
				wholeDiff.y = newMouseLocation.y - lastMouseLocation.y;
				Point newPosition = new Point(horizontal.getValue() + wholeDiff.x, vertical.getValue() + wholeDiff.y);
				// Drawing is held back while the viewport moves and is released again afterwards.
				project.getDiagram().setWaitForDrawing(true);
				project.getViewPort().setPosition(newPosition);
				project.getDiagram().setWaitForDrawing(false);
			}
			lastMouseLocation = newMouseLocation;
		}
	} 

    public void extendedDragging(MouseEvent e){
    	// Replayed events are consumed by the worker before being sent, so they return here and
    	// never reschedule a worker.
    	if(e.isConsumed()){ return; }
    	Point newPoint = project.getDiagram().getController().getMouseLocation();
    	// The border width is read from the config on each call; a missing or non-numeric value
    	// makes parseInt throw.
    	int dragStripe = Integer.parseInt( PropertyUtilities.getConfig("setting.dragborder.width") );
    	Rectangle drawingBounds = project.getViewPort().getDrawingBounds();
		// getBounds returns a copy, so shrinking it leaves the viewport's rectangle unchanged.
		// With bounds (0,0,800,600) and a stripe of 20, the inner area is (20,20,760,560).
		Rectangle innerDrawingBounds = drawingBounds.getBounds();
    	innerDrawingBounds.x += dragStripe;
    	innerDrawingBounds.y += dragStripe;
    	innerDrawingBounds.width -= dragStripe + dragStripe;
    	innerDrawingBounds.height -= dragStripe + dragStripe;
    	// Nearness to the drawing border is checked first, so extending wins over scrolling.
    	if(!innerDrawingBounds.contains(newPoint)){ 
    		if(!dummyComponents.isEmpty()){
    			currentThread = extender;
    			lastEvent = e;
    			// The worker is woken only when it has marked itself as not running, which means
    			// it is parked or about to park.
    			if(!extender.running){
    				LockSupport.unpark(extender);
    			}
    		}
    	}else{
    		Rectangle viewBounds = project.getViewPort().getViewBounds();
    		Rectangle innerViewBounds = viewBounds.getBounds();
        	innerViewBounds.x += dragStripe;
        	innerViewBounds.y += dragStripe;
        	innerViewBounds.width -= dragStripe + dragStripe;
        	innerViewBounds.height -= dragStripe + dragStripe;
    		if(!innerViewBounds.contains(newPoint)){
    			currentThread = translator;
    			lastEvent = e;
    			if(!translator.running){
    				LockSupport.unpark(translator);
    			}
    		}else{
    			// Inside both inner areas neither worker may act, so both park at their next
    			// check.
    			currentThread = null;
    			lastEvent = null;
    		}
    	}
    }
    
    
    
    // Enlarges the drawing area while dragged components are near its border.
    private class ExtensionThread extends Thread{
    	/**
    	 * Cleared just before the thread parks; extendedDragging wakes it only while this is
    	 * false.
    	 */
    	volatile boolean running = true;
    	
    	@Override
    	public void run(){
    		long lastTime = 0;
    		while(!interrupted()){
    			MouseEvent e = lastEvent;
    			// Waits while it is not the chosen worker, has no event, the drag has ended, or
    			// there are no dummies.
    			while((currentThread != this) || (e==null) || !dragEnabled || dummyComponents.isEmpty()){
    				running = false;
    				// Checked again once running is cleared: an event that still saw it set has not
    				// unparked this thread.
    				if((currentThread != this) || (lastEvent==null) || !dragEnabled || dummyComponents.isEmpty()) LockSupport.park();
    				// Resetting the timer makes the first step after waking use the plain border
    				// width.
    				lastTime = 0;
    				running = true;
    				e = lastEvent;
    			}
    			// Consumed so that extendedDragging ignores this event when it is sent again
    			// below.
    			e.consume();
    			Point newPoint = project.getDiagram().convertPoint(new Point(e.getX(), e.getY()));
    			int dragStripe = Integer.parseInt( PropertyUtilities.getConfig("setting.dragborder.width") );
				Rectangle drawingBounds = project.getViewPort().getDrawingBounds();
				Rectangle innerDrawingBounds = drawingBounds.getBounds();
				innerDrawingBounds.x += dragStripe;
				innerDrawingBounds.y += dragStripe;
				innerDrawingBounds.width -= dragStripe + dragStripe;
				innerDrawingBounds.height -= dragStripe + dragStripe;
				if(!innerDrawingBounds.contains(newPoint)){
					JScrollBar hBar = project.getViewPort().getHorizontalBar();
					JScrollBar vBar = project.getViewPort().getVerticalBar();
					if(lastTime > 0){
						long diff = System.currentTimeMillis()-lastTime;
						// Scales the step by the time since the last tick. For example, a width of
						// 20 after 60 ms gives 20*60/40 = 30.
						dragStripe = (int)(dragStripe * diff / 40.0f);
					}
					lastTime = System.currentTimeMillis();
					if(newPoint.getX() < innerDrawingBounds.getMinX()){
						// The scroll range is widened by the step, and the bar jumps to the new
						// edge so the view follows the drag outward.
						hBar.setMinimum(hBar.getMinimum() - dragStripe);
						hBar.setValue(hBar.getMinimum());
					}else if(newPoint.getX() > innerDrawingBounds.getMaxX()){
						hBar.setMaximum(hBar.getMaximum() + dragStripe);
						hBar.setValue(hBar.getMaximum());
					}
					if(newPoint.getY() < innerDrawingBounds.getMinY()){
						vBar.setMinimum(vBar.getMinimum() - dragStripe);
						vBar.setValue(vBar.getMinimum());
					}else if(newPoint.getY() > innerDrawingBounds.getMaxY()){
						vBar.setMaximum(vBar.getMaximum() + dragStripe);
						vBar.setValue(vBar.getMaximum());
					}
					// Sends the drag event again, so the dummies follow the pointer after the view
					// has moved.
					MouseMotionListener[] motionListeners = project.getDiagram().getMouseMotionListeners();
					for(int i = 0; i < motionListeners.length; i++){
						if(motionListeners[i] != this){
							motionListeners[i].mouseDragged(e);
						}
					}
					// The navigator is refreshed after the range changes.
					Navigator.getInstance().actualize();
				}
				try {
					sleep(30);
				} catch (InterruptedException e1) {
					// Sets the interrupt flag again so the outer loop ends.
					interrupt();
				}
    		}
    	}
    }
    
    // Scrolls the view while dragging near its border.
    private class TranslationThread extends Thread{
    	volatile boolean running = false;
    	
    	@Override
    	public void run(){
    		long lastTime = 0;
    		while(!interrupted()){
    			MouseEvent e = lastEvent;
    			// Unlike the extender, this worker acts without dummies, so plain drags near the
    			// view edge also scroll.
    			while((currentThread != this) || (e==null) || !dragEnabled){
    				running = false;
    				if((currentThread != this) || (lastEvent==null) || !dragEnabled) LockSupport.park();
    				lastTime = 0;
    				running = true;
    				e = lastEvent;
    			}
    			e.consume();
    			Point newPoint = project.getDiagram().convertPoint(new Point(e.getX(), e.getY()));
    			int dragStripe = Integer.parseInt( PropertyUtilities.getConfig("setting.dragborder.width") );
    			Rectangle viewBounds = project.getViewPort().getViewBounds();
    			Rectangle innerViewBounds = viewBounds.getBounds();
				innerViewBounds.x += dragStripe;
				innerViewBounds.y += dragStripe;
				innerViewBounds.width -= dragStripe + dragStripe;
				innerViewBounds.height -= dragStripe + dragStripe;
				if(!innerViewBounds.contains(newPoint)){
					JScrollBar hBar = project.getViewPort().getHorizontalBar();
					JScrollBar vBar = project.getViewPort().getVerticalBar();
					if(lastTime > 0){
						long diff = System.currentTimeMillis()-lastTime;
						dragStripe = (int)(dragStripe * diff / 40.0f);
					}
					lastTime = System.currentTimeMillis();
					if(newPoint.getX() < innerViewBounds.getMinX()){
						// Only the scroll value changes; the range is left as it is.
						hBar.setValue(hBar.getValue() - dragStripe);
					}else if(newPoint.getX() > innerViewBounds.getMaxX()){
						hBar.setValue(hBar.getValue() + dragStripe);
					}
					if(newPoint.getY() < innerViewBounds.getMinY()){
						vBar.setValue(vBar.getValue() - dragStripe);
					}else if(newPoint.getY() > innerViewBounds.getMaxY()){
						vBar.setValue(vBar.getValue() + dragStripe);
					}
					MouseMotionListener[] motionListeners = project.getDiagram().getMouseMotionListeners();
					for(int i = 0; i < motionListeners.length; i++){
						if(motionListeners[i] != this){
							motionListeners[i].mouseDragged(e);
						}
					}
				}
				try {
					sleep(30);
				} catch (InterruptedException e1) {
					interrupt();
				}
    		}
    	}
    }
    

	@Override
    protected void finalize() throws Throwable {
    	// Stops both worker threads when the Mover is collected.
    	extender.interrupt();
    	translator.interrupt();
    	super.finalize();
    }
}
