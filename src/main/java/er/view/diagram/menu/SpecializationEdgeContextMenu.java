/*
 * Builds the right-click menu for a specialization edge. After the inherited entries it adds a
 * converting option submenu of five mutually exclusive items and a direction submenu with a single
 * switch command. Each option listener writes its number into the edge's model, and checkEnablings
 * reads that number back to check the matching item. The switch command changes the model without
 * being shown by any check mark.
 */
package er.view.diagram.menu;

import er.util.Locale;
import er.util.PropertyUtilities;
import er.view.DrawingField;
import er.view.diagram.SpecializationEdge;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Context sensitive menu for specialization edges. It offers the converting
 * option and switching the direction of the edge.
 **/
public class SpecializationEdgeContextMenu extends ComponentContextMenu<SpecializationEdge> {

	protected JCheckBoxMenuItem option0;

	protected JCheckBoxMenuItem option1;

	protected JCheckBoxMenuItem option2;

	protected JCheckBoxMenuItem option3;

	protected JCheckBoxMenuItem option4;

	/**
	 * Creates a new context sensitive menu for specialization edges.
	 * 
	 * @param object
	 *            the specialization edge for which to create the menu.
	 **/
	public SpecializationEdgeContextMenu(SpecializationEdge object) {
		super(object);
	}

	/**
	 * Initializes the context menu window.
	 **/
	@Override
	protected void init() {
		super.init();
		addSeparator();
		JMenu l1 = new JMenu(PropertyUtilities.getMessage("label.convertingOption"));
		Locale.registerButtonText(l1, "label.convertingOption");
		// Item order maps to option numbers: auto is 0, and the items labeled 1 to 4 pass their
		// own number.
		option0 = new JCheckBoxMenuItem("auto");
		option0.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getObject().getModel().setConvertingOption(0);
			}
		});
		l1.add(option0);
		option1 = new JCheckBoxMenuItem("1");
		option1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getObject().getModel().setConvertingOption(1);
			}
		});
		l1.add(option1);
		option2 = new JCheckBoxMenuItem("2");
		option2.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getObject().getModel().setConvertingOption(2);
			}
		});
		l1.add(option2);
		option3 = new JCheckBoxMenuItem("3");
		option3.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getObject().getModel().setConvertingOption(3);
			}
		});
		l1.add(option3);
		option4 = new JCheckBoxMenuItem("4");
		option4.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				getObject().getModel().setConvertingOption(4);
			}
		});
		l1.add(option4);
		// The group lets only one converting option be checked, so picking another clears the
		// previous mark.
		ButtonGroup g1 = new ButtonGroup();
		g1.add(option0);
		g1.add(option1);
		g1.add(option2);
		g1.add(option3);
		g1.add(option4);
		add(l1);
		JMenu l2 = new JMenu(PropertyUtilities.getMessage("label.direction"));
		Locale.registerButtonText(l2, "label.direction");
		// The switch item is a local rather than a field, so checkEnablings never touches it and
		// it keeps its default enabled state.
		JMenuItem switchDirection = new JMenuItem(PropertyUtilities.getMessage("label.switch"));
		Locale.registerButtonText(switchDirection, "label.switch");
		switchDirection.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The diagram of DrawingField's current project is flagged to wait for drawing
				// while the model reverses the edge, then released. That diagram comes from the
				// current project, not from this edge.
				DrawingField.getInstance().getCurrentProject().getDiagram().setWaitForDrawing(true);
				getObject().getModel().switchDirection();
				DrawingField.getInstance().getCurrentProject().getDiagram().setWaitForDrawing(false);
			}
		});
		l2.add(switchDirection);
		add(l2);
	}

	/**
	 * Checks if menu items have to be enabled or disabled.
	 **/
	@Override
	protected void checkEnablings() {
		// Any option other than 1 to 4, such as 0, checks auto, and the group then clears
		// whichever item was checked before.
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
// end of SpecializationEdgeContextMenu.java
