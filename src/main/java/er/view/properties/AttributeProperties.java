package er.view.properties;

import er.Project;
import er.model.AttributeModel;
import er.model.DomainModel;
import er.model.NameReservedException;
import er.model.WrongTypeException;
import er.util.InputDialog;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.view.DrawingField;
import er.view.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * This is the class that encapsulates the properties that an attribute will show.
 * The most common attributes are name and type. In this class the name is a {@link JTextField},
 * and the type is a {@link JComboBox}. There is also the attribute of domain.
 * It may be a complex domain, so it won't be possible to modify it.
 */
@SuppressWarnings("serial")
public class AttributeProperties extends ComponentProperties {

	private JTextField name;
	private CaretListener nameListener;
	private JComboBox<String> type;
	private JButton domain;
	private JPanel descriptionPanel;
	private JPanel namePanel;
	private JPanel typePanel;
	private JPanel domainPanel;
	private JTextArea description;

	public AttributeProperties(AttributeModel model) { super(model); }

	/**
	 * Initializes this <code>AttributeProperties</code>
	 */
	@Override
	protected void init() {
		// Rows are added in this order: name, type, domain. The description panel goes into this
		// panel, not into propertyArea.
		super.init();
		initName();
		initType();
		initDomain();
		initDescription();
	}

	/*
	 * Initializes name property
	 */
	private void initName() {
		nameListener = new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				// Fires on every caret move. The name is written to the model only while a project
				// is open.
				Project project = DrawingField.getInstance().getCurrentProject();
				if (project != null) {
					try {
						// A reserved name is ignored and the model keeps its previous name.
						getModel().setName(name.getText());
					} catch (NameReservedException ex) {}
				}
			}
		};

		Object[] array = PropertiesMethods.createName(getModel().getName(), nameListener);
		namePanel = (JPanel)array[0];
		name = (JTextField)array[1];
		propertyArea.add(namePanel);
	}

	/*
	 * Initializes type property.
	 */
	private void initType() {
		type = new JComboBox<>();
		type.setName("label.type");
		type.setFocusable(false);
		// The configured colour must be a hexadecimal string, or parseInt throws
		// NumberFormatException.
		type.setBackground(new Color(Integer
				.parseInt(
						PropertyUtilities.getConfig("color.background"),
						16)));
		type.addItem(PropertyUtilities.getMessage("property.normal"));
		type.addItem(PropertyUtilities.getMessage("property.key"));
		type.addItem(PropertyUtilities.getMessage("property.multivalued"));
		type.addItem(PropertyUtilities.getMessage("property.derivated"));
		// Model types: 1 normal, 2 key, 8 multivalued, 16 derivated
		switch (getModel().getType()) {
			case 2:
				type.setSelectedIndex(1);
				break;
			case 8:
				type.setSelectedIndex(2);
				break;
			case 16:
				type.setSelectedIndex(3);
				break;
			// Any model type other than 2, 8 or 16 is shown as normal.
			default:
				type.setSelectedIndex(0);
				break;
		}

		final ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Removes the description panel if the old type was derivated;
					// it is added again below if the new type is derivated
					if (getModel().getType() ==
						16)
						AttributeProperties.this.remove(descriptionPanel);

					// Combo indices 0 to 3 map to model types 1, 2, 8 and 16.
					switch (type.getSelectedIndex()) {
						case 0:
							getModel().setType(1);
							break;
						case 1:
							getModel().setType(2);
							break;
						case 2:
							getModel().setType(
									8);
							break;
						case 3:
							getModel().setType(
									16);
							// The panel is added to this component, the same place initDescription
							// uses.
							AttributeProperties.this.add(descriptionPanel);
							break;
					}
					validate();
					repaint();
				} catch (WrongTypeException ex) {
					ex.printStackTrace();
				}
			}
		};

		type.addActionListener(actionListener);

		Locale.addLocaleListener(new Locale.LocaleListener() {
			@Override
			public void localeChanged(Locale.LocaleChangeEvent e) {
				// The listener is detached while items are rebuilt. removeAllItems and
				// setSelectedIndex fire action events that would otherwise write the type back and
				// move the description panel.
				type.removeActionListener(actionListener);
				type.removeAllItems();
				type.addItem(PropertyUtilities.getMessage("property.normal"));
				type.addItem(PropertyUtilities.getMessage("property.key"));
				type.addItem(PropertyUtilities.getMessage("property.multivalued"));
				type.addItem(PropertyUtilities.getMessage("property.derivated"));
				switch (getModel().getType()) {
					case 2:
						type.setSelectedIndex(1);
						break;
					case 8:
						type.setSelectedIndex(2);
						break;
					case 16:
						type.setSelectedIndex(3);
						break;
					default:
						type.setSelectedIndex(0);
						break;
				}
				type.addActionListener(actionListener);
			}
		});

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.VERTICAL;
		c.gridx = 1;
		c.weightx = 0.0;
		c.weighty = 1.0;
		typePanel = PropertiesMethods.getEntryContainer(type, new GridBagLayout(), c);
		propertyArea.add(typePanel);
	}

	/*
	 * Initializes description property.
	 */
	private void initDescription() {
		String text = getModel().getDescription();
		description = new JTextArea(text) {
			@Override
			public void setText(String text) {
				// An empty description is replaced by a placeholder that is centred with leading
				// spaces. For a width of 200, text of 80 and a space of 4, that gives (200-80)/2/4
				// = 15 spaces. text must be non-null.
				if (text.equals("")) {
					// Takes the placeholder text from the messages properties file.
					text = PropertyUtilities
							.getMessage("label.putIn");
					// Obtains the width of the text once painted
					int textLength = getFontMetrics(getFont())
							.stringWidth(text);
					// Obtains the width of a whitespace
					int space = (getWidth() - textLength) >> 1;
					// When the area is narrower than the text, space is negative and no spaces are
					// added.
					int spaceLength = getFontMetrics(getFont())
							.stringWidth(" ");
					// Calculates the number of whitespace to put before the text
					int spaces = space / spaceLength;
					// Adds the whitespace necessary at the beginnin of the text
					for (int i = 0; i < spaces; i++) {
						text = " " + text;
					}
				}
				super.setText(text);
			}
		};
		// Uses the default label font so the description looks like the other labels.
		description.setFont(new JLabel().getFont());

		// Creates a MouseAdapter to handle the user interaction with the attribute description
		MouseListener listener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				String text = getModel().getDescription();
				String input = InputDialog.getInput(MainFrame.getInstance(), PropertyUtilities.getMessage("label.derived_from"), text);
				// The model and the view are updated only when the text changed.
				if(!text.equals(input)) {
					getModel().setDescription(input);
					description.setText(input);
				}
			}
		};

		description.setName("label.derived_from");
		description.setLineWrap(true);
		description.setFocusable(false);
		description.setEditable(false);

		Locale.addLocaleListener(new Locale.LocaleListener() {
			@Override
			public void localeChanged(Locale.LocaleChangeEvent e) {
				description.setText(getModel().getDescription());
				description.setToolTipText(PropertyUtilities.getMessage("message.click"));
			}
		});

		description.setBorder(new EmptyBorder(7,5,7,5));
		description.setToolTipText(PropertyUtilities.getMessage("message.click"));

		description.addMouseListener(listener);

		descriptionPanel = PropertiesMethods.getEntryContainer(description, new BorderLayout(), BorderLayout.CENTER);

		// A derived attribute starts with its description visible.
		if (getModel().getType() == 16)
			add(descriptionPanel, BorderLayout.CENTER);
	}

	/*
	 * Initializes domain property.
	 */
	private void initDomain() {
		domain = new JButton(getModel().getDomain().getDatatype().toString());
		domain.setName("label.domain");
		Locale.addLocaleListener(new Locale.LocaleListener() {
			@Override
			public void localeChanged(Locale.LocaleChangeEvent e) {
				domain.setText(getModel().getDomain().getDatatype().toString());
				domain.setToolTipText(domain.getText());
			}
		});

		domain.setBorder(null);
		domain.setToolTipText(domain.getText());
		domain.setContentAreaFilled(false);
		domain.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DomainModel domain = getModel().getDomain();
				// A null result leaves the domain unchanged.
				domain = DomainProperties.editDomain(
						MainFrame.getInstance(),
						PropertyUtilities
								.getMessage("label.domain"),
						domain);
				if (domain != null) {
					getModel().setDomain(domain);
					modelChanged(null);
				}
			}
		});
		// Complex domains cannot be edited through this button.
		domain.setEnabled(!getModel().isComplex());

		domainPanel = PropertiesMethods.getEntryContainer(domain, new BorderLayout(), BorderLayout.CENTER);
		propertyArea.add(domainPanel);
	}

	/**
	 * Returns the model whose properties this object is showing.
	 * @return The model whose properties this object is showing
	 */
	@Override
	public AttributeModel getModel() { return (AttributeModel) model; }

	/**
	 * Gets the name of the model pointed by this object.
	 * The name is used as the title of the properties view.
	 *
	 * @return The name of the model.
	 */
	@Override
	protected String getComponentName() { return PropertyUtilities.getMessage("name.attribute"); }

	/**
	 * Updates the view with the model content
	 */
	@Override
	protected void refreshValues() {
		String name = getModel().getName();
		if (!this.name.getText().equals(name)) {
			// The listener is detached so that showing the model name does not write it back to
			// the model.
			this.name.removeCaretListener(nameListener);
			this.name.setText(name);
			this.name.addCaretListener(nameListener);
		}

		// Leaving index 3 removes the description panel and entering it adds the panel.
		// setSelectedIndex also fires the type listener, which writes the same type back.
		switch (getModel().getType()) {
			case 2:
				if (type.getSelectedIndex() != 1) {
					// If the old attribute type was derivated, its
					// descriptionPanel has to be removed
					if (type.getSelectedIndex() == 3)
						remove(descriptionPanel);
					type.setSelectedIndex(1);
				}
				break;
			case 8:
				if (type.getSelectedIndex() != 2) {
					// If the old attribute type was derivated, its
					// descriptionPanel has to be removed
					if (type.getSelectedIndex() == 3)
						remove(descriptionPanel);
					type.setSelectedIndex(2);
				}
				break;
			case 16:
				if (type.getSelectedIndex() != 3) {
					type.setSelectedIndex(3);
					add(descriptionPanel);
				}
				break;
			default:
				if (type.getSelectedIndex() != 0) {
					// If the old attribute type was derivated, its
					// descriptionPanel has to be removed
					if (type.getSelectedIndex() == 3)
						remove(descriptionPanel);
					type.setSelectedIndex(0);
				}
				break;
		}
		String datatype = getModel().getDomain().getDatatype().toString();
		if (!domain.getText().equals(datatype)) {
			domain.setText(datatype);

		}
		domain.setEnabled(!getModel().isComplex());
		// Resetting the text shows the placeholder again when the description is empty.
		description.setText(getModel().getDescription());
	}
}
