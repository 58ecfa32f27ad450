package er.view.diagram.menu;

import er.util.Locale;
import er.util.PropertyUtilities;
import er.view.diagram.RelationshipEdge;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 * Context sensitive menu for relationship edges. It offers switching the
 * edge between total and partial participation.
 **/
public class RelationshipEdgeContextMenu extends ComponentContextMenu<RelationshipEdge> {

	protected JCheckBoxMenuItem type;

	/**
	 * Creates a new context sensitive menu for relationship edges.
	 * 
	 * @param object
	 *            the relationship edge for which to create the menu.
	 **/
	public RelationshipEdgeContextMenu(RelationshipEdge object) {
		super(object);
	}

	/**
	 * Initializes the context menu window.
	 **/
	@Override
	protected void init() {
		super.init();
		addSeparator();
		JMenu l = new JMenu(PropertyUtilities.getMessage("label.type"));
		Locale.registerButtonText(l, "label.type");
		type = new JCheckBoxMenuItem(PropertyUtilities.getMessage("property.total"));
		Locale.registerButtonText(type, "property.total");
		if (getObject().getModel().isTotal()) {
			type.setSelected(true);
		}
		type.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The checkbox has already toggled when this fires, so its state is the new total
				// flag.
				getObject().getModel().setTotal(type.isSelected());
			}
		});
		l.add(type);
		add(l);
	}

	/**
	 * Checks if menu items have to be enabled or disabled.
	 **/
	@Override
	protected void checkEnablings() {
		// The flag is reread on every check so the item follows model changes made after init.
		type.setSelected(getObject().getModel().isTotal());
	}
}
// end of RelationshipEdgeContextMenu.java
