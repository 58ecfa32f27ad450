package er.view.properties;

import er.Project;
import er.model.DiagramModel;
import er.util.InputDialog;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.util.ViewUpdater;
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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Properties view widget that alters the properties of the diagram.
 */
public class DiagramProperties extends JPanel implements ViewUpdater.ModelListener {

	/**
	 * Properties of the diagram.
	 */
	private static DiagramProperties diagramProperties;

	/**
	 * Model of the diagram this properties view displays.
	 */
	private DiagramModel model;

	/**
	 * Panel that contains all entries of the view.
	 */
	private JPanel propertyArea;

	/**
	 * Text field to display the name of the diagram
	 */
	private JTextField name;

	/**
	 * Listens to changes on the name field.
	 */
	private CaretListener nameListener;
	
	/**
	 * Panel that holds the notation combo box
	 */
	private JPanel notationPanel;
	
	/**
	 * Combo box to select the notation of the diagram
	 */
	private JComboBox<String> notation;

	/**
	 * Text area to display the description of the diagram
	 */
	private JTextArea description;

	/**
	 * Returns the properties view for the specified model.
	 * 
	 * @param pModel The diagram model
	 * @return The properties widget for the specified model
	 */
	public static DiagramProperties getDiagramProperties(DiagramModel pModel) {
		// instanceof is false for null, so a null model returns null. Otherwise one shared
		// instance is created once and rebound through setModel.
		if (pModel instanceof DiagramModel) {
			if (diagramProperties == null) {
				diagramProperties = new DiagramProperties(pModel);
			} else {
				diagramProperties.setModel(pModel);
			}

			return diagramProperties;
		}

		return null;
	}

	/**
	 * Constructs the properties widget and displays the properties stored in
	 * pModel.
	 * 
	 * @param pModel The diagram model
	 */
	public DiagramProperties(DiagramModel pModel) {
		// initName and initDescription read the model's name and description, so construction
		// needs a non-null model.
		this.model = pModel;

		if (this.model != null) {
			this.model.addModelListener(this);
		}

		setLayout(new BorderLayout());
		setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));

		// Order matters: initArea creates propertyArea, which the next three steps add to.
		initArea();
		initComponentName();
		initName();
		initNotation();
		initDescription();
	}

	/**
	 * Initializes the vertical box container that will hold all property items.
	 */
	private void initArea() {
		propertyArea = PropertiesMethods.createPropertyArea();
		add(propertyArea, BorderLayout.NORTH);
	}

	/**
	 * Initializes the label to display the component type of the diagram.
	 */
	private void initComponentName() {
		final JLabel type = new JLabel(PropertyUtilities.getMessage("name.diagram"), JLabel.CENTER);

		Locale.addLocaleListener(new Locale.LocaleListener() {

			@Override
			public void localeChanged(Locale.LocaleChangeEvent e) {
				type.setText(PropertyUtilities.getMessage("name.diagram"));

				// update tooltip
				type.setToolTipText(type.getText());
			}
		});

		type.setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
		type.setForeground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"), 16)));
		
		type.setToolTipText(type.getText());

		JPanel panel = PropertiesMethods.getEntryContainer(type, new BorderLayout(), BorderLayout.CENTER, true);
		propertyArea.add(panel);
	}

	/**
	 * Initializes the text field to display the name of the diagram.
	 */
	private void initName() {
		// The name is written to the model on every caret update, but only while a project is
		// open.
		nameListener = new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				Project project = DrawingField.getInstance().getCurrentProject();

				if (project != null) {
					model.setName(name.getText());
				}
			}
		};

		Object[] array = PropertiesMethods.createName(model.getName(), nameListener);

		JPanel namePanel = (JPanel) array[0];
		name = (JTextField) array[1];

		propertyArea.add(namePanel);
	}
	
	/**
	 * Initializes the combo box to switch the notation.
	 */
	private void initNotation() {
		
		this.notation = new JComboBox<String>();
		this.notation.setName("label.notation");
		this.notation.setFocusable(false);
		this.notation.setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
		// Item index equals the notation value: index 0 is notation 0 and index 1 is notation 1.
		notation.addItem("Tapken-Notation");
		notation.addItem("Kleuker-Notation");
		if(model != null)
		{
			switch(model.getNotation())
			{
				case 0: 
						notation.setSelectedIndex(0);
						break;
				case 1: 
						notation.setSelectedIndex(1);
						break;
						
			}
		}
				
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// switchNotation is called only when the selected index differs from the model's
				// notation, so selecting the current notation changes nothing.
				switch(notation.getSelectedIndex())
		        {
		            case 0: 
		            		if(model.getNotation() == 1){
		            			model.switchNotation();
		            		}
		            		break;
		            case 1: 
                			if(model.getNotation() == 0){
                				model.switchNotation(); 
                			}
                			break;
        
		        }
				validate();
		        repaint();	
		
			}
		};
		this.notation.addActionListener(actionListener);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.VERTICAL;
		c.gridx = 1;
		c.weightx = 0;
		c.weighty = 1;

		this.notationPanel = PropertiesMethods.getEntryContainer(this.notation, new GridBagLayout(), c);
		propertyArea.add(this.notationPanel);
	}

	/**
	 * Initializes the text area to display the description of the diagram.
	 */
	@SuppressWarnings("serial")
	private void initDescription() {
		String text = model.getDescription();

		description = new JTextArea(text) {
			@Override
			public void setText(String pString) {
				// An empty text is replaced by a placeholder centred with leading spaces: ((width
				// - textWidth) >> 1) / spaceWidth. For example, width 200, text 80 and space 4
				// give 60 / 4 = 15 spaces. If the area is narrower than the text, the count is
				// negative and no spaces are added.
				if (pString.equals("")) {
					pString = PropertyUtilities.getMessage("label.putIn");

					int textLength = getFontMetrics(getFont()).stringWidth(pString);

					int space = (getWidth() - textLength) >> 1;
					int spaceLength = getFontMetrics(getFont()).stringWidth(" ");

					int spaces = space / spaceLength;

					for (int i = 0; i < spaces; i++) {
						pString = " " + pString;
					}
				}

				super.setText(pString);
			}
		};

		// Uses a JLabel's default font so the description matches the labels rather than the text
		// area default.
		description.setFont(new JLabel().getFont());
		
		MouseListener listener = new MouseAdapter() {

			public void mouseClicked(MouseEvent pEvent) {
				String text = model.getDescription();
				String input = InputDialog.getInput(MainFrame.getInstance(), PropertyUtilities.getMessage("label.description"), text);

				// The model and the area are updated only when the dialog returns a different
				// text.
				if (!text.equals(input)) {
					model.setDescription(input);
					description.setText(input);
				}
			}
		};

		description.setName("label.description");
		description.setLineWrap(true);
		// Not focusable and not editable, so edits go only through the dialog opened on click.
		description.setFocusable(false);
		description.setEditable(false);

		Locale.addLocaleListener(new Locale.LocaleListener() {
						@Override
						public void localeChanged(Locale.LocaleChangeEvent e) {
							description.setText(model.getDescription());
							description.setToolTipText(PropertyUtilities.getMessage("message.click"));
						}
		});

		description.setBorder(new EmptyBorder(7, 5, 7, 5));
		description.setToolTipText(PropertyUtilities.getMessage("message.click"));
		description.addMouseListener(listener);

		JPanel panel = PropertiesMethods.getEntryContainer(description, new BorderLayout(), BorderLayout.CENTER);
		add(panel, BorderLayout.CENTER);
	}

	/**
	 * Sets a new model for the view and updates the displayed values.
	 * 
	 * @param pModel The new model for the view.
	 */
	public void setModel(DiagramModel pModel) {
		if (model != null) {
			model.removeModelListener(this);
		}

		this.model = pModel;

		if (model != null) {
			model.addModelListener(this);
		}

		this.refreshValues();
	}

	/**
	 * Refreshes the values displayed in the view.
	 */
	protected void refreshValues() {
		String name = model.getName();

		if (!this.name.getText().equals(name)) {
			// The caret listener is detached while the text is set from the model, so this update
			// is not written back to the model as a user edit.
			this.name.removeCaretListener(this.nameListener);
			this.name.setText(name);
			this.name.addCaretListener(this.nameListener);
		}
		
		description.setText(model.getDescription());
		
		// Notation values other than 0 and 1 leave the selection unchanged. If the index does
		// change, the combo fires its action listener, which finds index and notation equal and
		// does not switch.
		switch(model.getNotation())
		{
			case 0: 
					notation.setSelectedIndex(0);
					break;
			case 1: 
					notation.setSelectedIndex(1);
					break;
					
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void modelChanged(ViewUpdater.ModelChangeEvent mce) {
		refreshValues();
		validate();
		repaint();
	}
}
