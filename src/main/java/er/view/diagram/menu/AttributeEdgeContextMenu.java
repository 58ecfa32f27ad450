package er.view.diagram.menu;

import er.view.diagram.AttributeEdge;

/**
 * Context sensitive menu for attribute edges. It offers only copy and delete.
 **/
public class AttributeEdgeContextMenu extends ComponentContextMenu<AttributeEdge> {

	/**
	 * Creates a new context sensitive menu for attribute edges.
	 * 
	 * @param object
	 *            the attribute edge for which to create the menu.
	 **/
	public AttributeEdgeContextMenu(AttributeEdge object) {
		super(object);
	}

	/**
	 * An attribute edge has nothing to enable or disable.
	 **/
	@Override
	protected void checkEnablings() {
	}
}
