package er.view.diagram.menu;

import er.control.Adder;
import er.control.Painter;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.view.diagram.Diagram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Context sensitive menu. It is shown after a right mouse click if the user
 * does not click on a primitive (component or connection).
 **/
public class NewElementContextMenu extends ContextMenu<Diagram> {

	/**
	 * A single shared menu serves every diagram. getNewElementContextMenu rebinds it rather than
	 * building a new menu per click.
	 */
	private static NewElementContextMenu necm = null;

	protected JMenuItem newEntity;

	protected JMenuItem newRelationship;

	protected JMenuItem newRelationshipEdge;

	protected JMenuItem newAttribute;

	protected JMenuItem newGeneralization;

	protected JMenuItem newSpecialization;

	/**
	 * Returns the shared menu instance, creating it on first use and otherwise
	 * rebinding it to the given diagram.
	 **/
	protected static NewElementContextMenu getNewElementContextMenu(Diagram object) {
		// The items are built only on the first call. Later calls swap only the target diagram.
		// The listeners go through Adder.getInstance() and not the bound object, so rebinding
		// needs no listener changes.
		if (necm == null) {
			necm = new NewElementContextMenu(object);
		} else {
			necm.setObject(object);
		}
		return necm;
	}

	/**
	 * Creates a new context sensitive menu.
	 * 
	 * @param object
	 *            the diagram for which to create the menu.
	 **/
	public NewElementContextMenu(Diagram object) {
		super(object);
	}

	/**
	 * Initializes the context menu window.
	 **/
	@Override
	protected void init() {
		newEntity = new JMenuItem(PropertyUtilities.getMessage("name.entity"));
		Locale.registerButtonText(newEntity, "name.entity");
		newEntity.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Adder.getInstance().addEntity();
			}
		});
		newRelationship = new JMenuItem(PropertyUtilities.getMessage("name.relationship"));
		Locale.registerButtonText(newRelationship, "name.relationship");
		newRelationship.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Adder.getInstance().addRelationship();
			}
		});
		newRelationshipEdge = new JMenuItem(PropertyUtilities.getMessage("name.relationshipEdge"));
		Locale.registerButtonText(newRelationshipEdge, "name.relationshipEdge");
		newRelationshipEdge.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Adder.getInstance().addRelationshipEdge();
			}
		});
		newAttribute = new JMenuItem(PropertyUtilities.getMessage("name.attribute"));
		Locale.registerButtonText(newAttribute, "name.attribute");
		newAttribute.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Adder.getInstance().addAttribute();
			}
		});
		newGeneralization = new JMenuItem(PropertyUtilities.getMessage("name.generalizationSpot"));
		Locale.registerButtonText(newGeneralization, "name.generalizationSpot");
		newGeneralization.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Adder.getInstance().addGeneralizationSpot();
			}
		});
		newSpecialization = new JMenuItem(PropertyUtilities.getMessage("name.specializationEdge"));
		Locale.registerButtonText(newSpecialization, "name.specializationEdge");
		newSpecialization.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Adder.getInstance().addSpecializationEdge();
			}
		});
		// The menu lists the creation items in the order they are added here.
		add(newEntity);
		add(newRelationship);
		add(newRelationshipEdge);
		add(newAttribute);
		add(newGeneralization);
		add(newSpecialization);
	}

	/**
	 * Sets the menu visible or invisible. Thereby
	 * <code>Painter.getInstance().instantPaint()</code> is called when the menu
	 * is set visible.
	 * 
	 * @param b
	 *            true to set the menu visible, false to set if invisible.
	 * @see Painter#instantPaint()
	 **/
	@Override
	public void setVisible(boolean b) {
		// The diagram is painted before the popup appears. Hiding the menu triggers no paint.
		if (b) {
			Painter.getInstance().instantPaint();
		}
		super.setVisible(b);
	}

	/**
	 * Checks if menu items have to be enabled or disabled.
	 **/
	@Override
	protected void checkEnablings() {
	}
}
// end of NewElementContextMenu.java
