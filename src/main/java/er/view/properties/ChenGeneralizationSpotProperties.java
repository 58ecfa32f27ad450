package er.view.properties;

import er.model.GeneralizationSpotModel;
import er.model.WrongTypeException;
import er.util.Locale;
import er.util.PropertyUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class is the Chen {@link GeneralizationSpotModel}'s properties. It shows the type
 * (disjoint or overlapped) as a set of {@link JRadioButton} and the converting option
 * as a {@link JComboBox}.
 */
@SuppressWarnings("serial")
public class ChenGeneralizationSpotProperties extends ComponentProperties {

    private JRadioButton disjoint;
	private JRadioButton overlapped;
	private JComboBox<String> option;

	/**
	 * Shows a generalization spot's type and converting option.
	 */
	public ChenGeneralizationSpotProperties(GeneralizationSpotModel model) { super(model);	}

	/**
	 * Initializes this <code>ChenGeneralizationSpotProperties</code>.
	 */
	@Override
	protected void init() {
		super.init();
		initType();
		// The type row is added before the option row.
		initOption();
	}

	/*
	 * Initializes type property.
	 */
	private void initType() {
		disjoint = new JRadioButton(PropertyUtilities.getMessage("property.disjoint"));
		disjoint.setOpaque(false);
		disjoint.setFocusPainted(false);
		disjoint.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Disjoint
					getModel().setType(2);
				} catch (WrongTypeException ex) {
					ex.printStackTrace();
				}
			}
		});

		overlapped = new JRadioButton(PropertyUtilities.getMessage("property.overlapped"));
		overlapped.setOpaque(false);
		overlapped.setFocusPainted(false);
		overlapped.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Overlapped
					getModel().setType(1);
				} catch (WrongTypeException ex) {
					ex.printStackTrace();
				}
			}
		});

		// The group keeps the two radio buttons mutually exclusive.
		ButtonGroup types = new ButtonGroup();
		types.add(disjoint);
		types.add(overlapped);
		// Type 2 is disjoint; any other value is shown as overlapped.
		if (getModel().getType() == 2)
			types.setSelected(disjoint.getModel(), true);
		else
			types.setSelected(overlapped.getModel(), true);

		JPanel typePanel = new JPanel();
		typePanel.setName("label.type");
		// One column with two rows, so the buttons are stacked vertically.
		typePanel.setLayout(new GridLayout(2, 1));
		typePanel.setOpaque(false);
		typePanel.add(disjoint);
		typePanel.add(overlapped);

		Locale.addLocaleListener(new Locale.LocaleListener() {
			@Override
			public void localeChanged(Locale.LocaleChangeEvent e) {
				disjoint.setText(PropertyUtilities.getMessage("property.disjoint"));
				overlapped.setText(PropertyUtilities.getMessage("property.overlapped"));
			}
		});

		// Column 1 with no horizontal weight keeps the component at its preferred width.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.VERTICAL;
		c.gridx = 1;
		c.weightx = 0.0;
		c.weighty = 1.0;
		JPanel panel = PropertiesMethods.getEntryContainer(typePanel, new GridBagLayout(), c);
		propertyArea.add(panel);
	}

	/*
	 * Initializes convertingOption property.
	 */
	private void initOption() {
		option = new JComboBox<>();
		option.setName("label.convertingOption");
		// The item index equals the converting option: 0 is auto and 1 to 4 are the numbered
		// options.
		option.addItem("auto");
		option.addItem("1");
		option.addItem("2");
		option.addItem("3");
		option.addItem("4");
		// Set before the listener is attached so the initial selection is not written back.
		// setSelectedIndex throws IllegalArgumentException if the model value is outside 0 to 4.
		option.setSelectedIndex(getModel().getConvertingOption());
		option.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getModel().setConvertingOption(option
						.getSelectedIndex());
			}
		});

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.VERTICAL;
		c.gridx = 1;
		c.weightx = 0.0;
		c.weighty = 1.0;
		JPanel optionPanel = PropertiesMethods.getEntryContainer(option, new GridBagLayout(), c);
		propertyArea.add(optionPanel);
	}

	/**
	 * Returns the model whose properties this object is showing.
	 * @return The model whose properties this object is showing
	 */
	@Override
	public GeneralizationSpotModel getModel() {
		return (GeneralizationSpotModel)model;
	}

	/**
	 * Gets the name of the model pointed by this object.
	 * The name is used as the title of the properties view.
	 *
	 * @return The name of the model.
	 */
	@Override
	protected String getComponentName() {
		return PropertyUtilities.getMessage("name.generalizationSpot");
	}

	/**
	 * Updates the view with the model
	 */
	@Override
	protected void refreshValues() {
		// setSelected does not fire ActionEvents, so this never writes the type back to the model.
		if (getModel().getType() == 2)
			disjoint.setSelected(true);
		else
			overlapped.setSelected(true);

		int optionNo = getModel().getConvertingOption();
		// Guarded because setSelectedIndex fires the action listener, which would write the same
		// option back to the model.
		if (option.getSelectedIndex() != optionNo)
			option.setSelectedIndex(optionNo);
	}
}
