package er.control;

import er.Project;
import er.view.diagram.Component;
import er.view.diagram.Node;

import java.awt.Cursor;

/**
 * Sets the mouse cursor of the project's diagram from the component under the pointer. The cursor
 * is only set again when its kind changes.
 */
public class CursorControl {
	private Project project;
	private int cursorType;
	
	public CursorControl(Project project){
		this.project = project;
		this.cursorType = Cursor.DEFAULT_CURSOR;
	}
	
	/**
	 * A node in dock mode gets the hand, any other node the move cursor and an edge the hand.
	 * Empty space gets the default cursor, or the crosshair while something is being added; the
	 * crosshair also stays over components that are not in dock mode while adding.
	 *
	 * @param component the component under the pointer, or null
	 */
	public void mouseMovedToComponent(Component component){
		int type;
		if(component instanceof Node && ((Node)component).isInDockMode()){
			type = Cursor.HAND_CURSOR;
		}else if(Adder.getInstance().isActive()){
			type = Cursor.CROSSHAIR_CURSOR;
		}else if(component instanceof Node){
			type = Cursor.MOVE_CURSOR;
		}else if(component != null){
			type = Cursor.HAND_CURSOR;
		}else{
			type = Cursor.DEFAULT_CURSOR;
		}
		if(type != cursorType){
			cursorType = type;
			project.getDiagram().setCursor(Cursor.getPredefinedCursor(type));
		}
	}
}
