/*
 * Routes clicks and presses on an entity node to the project's marker. A repeated click or press
 * uses the marker's add-on-click mode, and a repeated press also presses each attribute of the
 * entity.
 */
package er.view.diagram.control;

import er.control.Marker;
import er.model.AttributeModel;
import er.view.diagram.Entity;

import java.awt.event.MouseEvent;
import java.util.Iterator;

/**
 * The controller class for EntityComponent objects.
 */
public class EntityController extends NodeController<Entity> {

	/**
	 * @see NodeController#NodeController(T)
	 */
	public EntityController(Entity component) {
		super(component);
	}

	/**
	 * @see Controller#mouseClicked(java.awt.event.MouseEvent)
	 * @see NodeController#checkEditing()
	 */
	public void mouseClicked(MouseEvent e) {
		Marker marker = this.component.getDiagram().getProject().getMarker();
		// Runs before the marker sees the click, so a second click less than TIMEUPLIMIT after the
		// last one starts in-place editing.
		this.checkEditing();
		if (e.getClickCount() > 1) {
			// The previous add-on-click mode is saved and restored, so the double click changes it
			// only for this one call.
			boolean old = marker.setAddOnClick(true);
			marker.click(this.component);
			marker.setAddOnClick(old);
		} else {
			marker.click(this.component);
		}
	}
	
	/**
	 * @see Controller#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		Marker marker = this.component.getDiagram().getProject().getMarker();
		if (e.getClickCount() > 1) {
			boolean old = marker.setAddOnClick(true);
			Iterator<? extends AttributeModel> iter = this.component.getModel().getAttributes().iterator();
			while (iter.hasNext()) {
				// Each attribute is pressed with the same event while add-on-click is on, before
				// the entity itself.
				this.component.getDiagram().getComponent(iter.next()).getController().mousePressed(e);
			}
			marker.pressOn(this.component);
			marker.setAddOnClick(old);
		} else {
			marker.pressOn(this.component);
		}
	}
}
