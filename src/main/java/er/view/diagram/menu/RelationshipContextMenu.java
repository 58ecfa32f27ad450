/*
 * Builds the right-click menu for a relationship. After the inherited entries it adds rename, show
 * and hide for the relationship's attributes, and a type submenu holding one identifying check
 * box. Rename hands the relationship to the in-place editor of its diagram's project. The check
 * box reads bit 2 of the model's type both when built and in checkEnablings. It writes back the
 * whole type as 2 or 1, so the view and the model stay in step in both directions.
 */
package er.view.diagram.menu;

import er.control.Editing;
import er.model.AttributeModel;
import er.model.WrongTypeException;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.view.diagram.Attribute;
import er.view.diagram.Component;
import er.view.diagram.Relationship;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Context sensitive menu for relationships. It offers renaming, showing and
 * hiding of the attributes and the identifying type.
 **/
public class RelationshipContextMenu extends ComponentContextMenu<Relationship> {

	protected JMenuItem editRename;

	protected JMenuItem showAttributes;

	protected JMenuItem hideAttributes;

	protected JCheckBoxMenuItem type;

	/**
	 * Creates a new context sensitive menu for relationships.
	 * 
	 * @param object
	 *            the relationship for which to create the menu.
	 **/
	public RelationshipContextMenu(Relationship object) {
		super(object);
	}

	/**
	 * Initializes the context menu window.
	 **/
	@Override
	protected void init() {
		super.init();
		addSeparator();
		editRename = new JMenuItem(PropertyUtilities.getMessage("menu.edit.rename"));
		Locale.registerButtonText(editRename, "menu.edit.rename");
		editRename.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Editing.getInstance().setInplaceEditing(getObject().getDiagram().getProject(), getObject());
			}
		});
		add(editRename);
		addSeparator();
		showAttributes = new JMenuItem(PropertyUtilities.getMessage("property.showAttributes"));
		Locale.registerButtonText(showAttributes, "property.showAttributes");
		showAttributes.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Walks the model's attributes, looks up the diagram component drawn for each, and
				// shows only those that are Attribute views. A null lookup fails instanceof and is
				// skipped, as is any other kind of component.
				for (AttributeModel m : object.getModel().getAttributes()) {
					Component c = object.getDiagram().getComponent(m);
					if (c instanceof Attribute) {
						c.setVisible(true);
					}
				}
			}
		});
		add(showAttributes);
		hideAttributes = new JMenuItem(PropertyUtilities.getMessage("property.hideAttributes"));
		Locale.registerButtonText(hideAttributes, "property.hideAttributes");
		hideAttributes.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Uses the same lookup as show, but hides each Attribute view instead.
				for (AttributeModel m : object.getModel().getAttributes()) {
					Component c = object.getDiagram().getComponent(m);
					if (c instanceof Attribute) {
						c.setVisible(false);
					}
				}
			}
		});
		add(hideAttributes);
		addSeparator();
		JMenu l = new JMenu(PropertyUtilities.getMessage("label.type"));
		Locale.registerButtonText(l, "label.type");
		type = new JCheckBoxMenuItem(PropertyUtilities.getMessage("property.identifying"));
		Locale.registerButtonText(type, "property.identifying");
		// bit 2 of the type marks an identifying relationship
		if ((getObject().getModel().getType() & 2) != 0) {
			// For example, type 3 is 011 in binary, so 3 & 2 = 2 and the box starts checked. Type
			// 1 gives 0 and leaves it clear.
			type.setSelected(true);
		}
		type.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Swing flips the check box before firing the action, so isSelected is already the
				// new state. Checked sets type 2 and cleared sets type 1, replacing the whole
				// value rather than just bit 2.
				if (type.isSelected()) {
					try {
						getObject().getModel().setType(2);
					} catch (WrongTypeException ex) {
						ex.printStackTrace();
					}
				} else {
					try {
						getObject().getModel().setType(1);
					} catch (WrongTypeException ex) {
						ex.printStackTrace();
					}
				}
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
		// Show and hide are disabled when the relationship has no attributes, since their loops
		// would then do nothing.
		if (!(object.getModel().getAttributes().isEmpty())) {
			showAttributes.setEnabled(true);
			hideAttributes.setEnabled(true);
		} else {
			showAttributes.setEnabled(false);
			hideAttributes.setEnabled(false);
		}
		editRename.setEnabled(true);
		// Resyncs the check box with bit 2 of the model type, covering changes made outside this
		// menu. setSelected is only called when the state differs.
		if ((getObject().getModel().getType() & 2) != 0) {
			if (!type.isSelected()) {
				type.setSelected(true);
			}
		} else {
			if (type.isSelected()) {
				type.setSelected(false);
			}
		}
	}
}
// end of RelationshipContextMenu.java
