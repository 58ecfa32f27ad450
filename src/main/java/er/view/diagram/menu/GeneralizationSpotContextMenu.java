/*
 * Builds the right-click menu for a generalization spot. After the inherited entries it adds a
 * type submenu with two mutually exclusive items and a converting option submenu with five. Each
 * item's listener writes a number straight into the spot's model. checkEnablings reads the model
 * back and selects the matching item, so the check marks follow the model's current values rather
 * than the last click.
 */
package er.view.diagram.menu;

import er.model.WrongTypeException;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.view.diagram.GeneralizationSpot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Context sensitive menu for generalization spots. It offers the type
 * (disjoint or overlapped) and the converting option of the spot.
 **/
public class GeneralizationSpotContextMenu extends ComponentContextMenu<GeneralizationSpot> {

	protected JMenuItem editRename;

	protected JCheckBoxMenuItem disjoint;

	protected JCheckBoxMenuItem overlapped;

	protected JCheckBoxMenuItem option0;

	protected JCheckBoxMenuItem option1;

	protected JCheckBoxMenuItem option2;

	protected JCheckBoxMenuItem option3;

	protected JCheckBoxMenuItem option4;

	/**
	 * Creates a new context sensitive menu for generalization spots.
	 * 
	 * @param object
	 *            the generalization spot for which to create the menu.
	 **/
	public GeneralizationSpotContextMenu(GeneralizationSpot object) {
		super(object);
	}

	/**
	 * Initialize the context menu window.
	 **/
	@Override
	protected void init() {
		// The inherited entries come first, and the separator divides them from the spot-specific
		// submenus.
		super.init();
		addSeparator();
		JMenu l1 = new JMenu(PropertyUtilities.getMessage("label.type"));
		Locale.registerButtonText(l1, "label.type");
		disjoint = new JCheckBoxMenuItem(PropertyUtilities.getMessage("property.disjoint"));
		Locale.registerButtonText(disjoint, "property.disjoint");
		disjoint.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					// 2 = disjoint
					getObject().getModel().setType(2);
				} catch (WrongTypeException ex) {
					// A rejected type is only printed. The group has already moved the check mark,
					// and checkEnablings later re-selects it from whatever type the model reports.
					ex.printStackTrace();
				}
			}
		});
		overlapped = new JCheckBoxMenuItem(PropertyUtilities.getMessage("property.overlapped"));
		Locale.registerButtonText(overlapped, "property.overlapped");
		overlapped.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					// 1 = overlapped
					getObject().getModel().setType(1);
				} catch (WrongTypeException ex) {
					ex.printStackTrace();
				}
			}
		});
		// The group makes disjoint and overlapped mutually exclusive, so selecting one clears the
		// other and at most one is checked.
		ButtonGroup g1 = new ButtonGroup();
		g1.add(disjoint);
		g1.add(overlapped);
		l1.add(disjoint);
		l1.add(overlapped);
		add(l1);
		JMenu l2 = new JMenu(PropertyUtilities.getMessage("label.convertingOption"));
		Locale.registerButtonText(l2, "label.convertingOption");
		// The option labels are literal strings, not message keys, so they are not registered with
		// Locale. Each item's position maps to converting option 0 to 4, with auto as 0.
		option0 = new JCheckBoxMenuItem("auto");
		option0.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getObject().getModel().setConvertingOption(0);
			}
		});
		l2.add(option0);
		option1 = new JCheckBoxMenuItem("1");
		option1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getObject().getModel().setConvertingOption(1);
			}
		});
		l2.add(option1);
		option2 = new JCheckBoxMenuItem("2");
		option2.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getObject().getModel().setConvertingOption(2);
			}
		});
		l2.add(option2);
		option3 = new JCheckBoxMenuItem("3");
		option3.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getObject().getModel().setConvertingOption(3);
			}
		});
		l2.add(option3);
		option4 = new JCheckBoxMenuItem("4");
		option4.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getObject().getModel().setConvertingOption(4);
			}
		});
		l2.add(option4);
		// Grouping the five items keeps exactly one converting option checked once any of them has
		// been selected.
		ButtonGroup g2 = new ButtonGroup();
		g2.add(option0);
		g2.add(option1);
		g2.add(option2);
		g2.add(option3);
		g2.add(option4);
		add(l2);
	}

	/**
	 * Checks if menu items have to be enabled or disabled.
	 **/
	@Override
	protected void checkEnablings() {
		// Only type 1 selects overlapped, and every other value, including 0 or out-of-range
		// numbers, selects disjoint. Selecting one item through the group clears the other, so no
		// explicit deselect is needed.
		if (getObject().getModel().getType() == 1) {
			overlapped.setSelected(true);
		} else {
			disjoint.setSelected(true);
		}
		// Options 1 to 4 pick their own item. Anything else, such as 0 or 7, falls to default and
		// checks auto.
		switch (getObject().getModel().getConvertingOption()) {
		case 1:
			option1.setSelected(true);
			break;
		case 2:
			option2.setSelected(true);
			break;
		case 3:
			option3.setSelected(true);
			break;
		case 4:
			option4.setSelected(true);
			break;
		default:
			option0.setSelected(true);
		}
	}
}
// end of GeneralizationSpotContextMenu.java
