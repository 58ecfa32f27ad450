package er.view.properties;

import er.Project;
import er.model.AttributeEdgeModel;
import er.model.AttributeModel;
import er.model.ComponentModel;
import er.model.EntityModel;
import er.model.GeneralizationEdgeModel;
import er.model.GeneralizationSpotModel;
import er.model.RelationshipEdgeModel;
import er.model.RelationshipModel;
import er.model.SpecializationEdgeModel;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.util.ViewUpdater;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Properties view widget that alters the properties of the selected model.
 */
public abstract class ComponentProperties extends JPanel implements ViewUpdater.ModelListener {

	/**
	 * Entity properties.
	 */
	private static EntityProperties entityProperties;

	/**
	 * Relationship properties.
	 */
	private static RelationshipProperties relationshipProperties;

	/**
	 * Attribute properties.
	 */
	private static AttributeProperties attributeProperties;

	/**
	 * Generalization/Specialization properties.
	 */
	private static ChenGeneralizationSpotProperties chenGeneralizationSpotProperties;
	private static KleukerGeneralizationSpotProperties kleukerGeneralizationSpotProperties;

	/**
	 * Relationship edge properties.
	 */
	private static RelationshipEdgeProperties relationshipEdgeProperties;

	/**
	 * Attribute edge properties.
	 */
	private static AttributeEdgeProperties attributeEdgeProperties;

	/**
	 * Generalization edge properties.
	 */
	private static GeneralizationEdgeProperties generalizationEdgeProperties;

	/**
	 * Specialization edge properties.
	 */
	private static SpecializationEdgeProperties specializationEdgeProperties;

	/**
	 * Model of the component this properties view displays.
	 */
	protected ComponentModel model;

	/**
	 * Panel that contains all entrys of the view.
	 */
	protected JPanel propertyArea;

	/**
	 * Returns the properties view for the specified model.
	 * 
	 * @param pModel The component model
	 * @return The properties widget for the specified model
	 */
	public static ComponentProperties getComponentProperties(ComponentModel pModel) {
		// Each branch keeps one shared view per model kind. The first request constructs it, and
		// later requests rebind it through setModel, which also refreshes the shown values.
		if (pModel instanceof EntityModel) {
			if (entityProperties == null) {
				entityProperties = new EntityProperties((EntityModel) pModel);
			} else {
				entityProperties.setModel((EntityModel) pModel);
			}

			return entityProperties;
		}

		if (pModel instanceof RelationshipModel) {
			if (relationshipProperties == null) {
				relationshipProperties = new RelationshipProperties((RelationshipModel) pModel);
			} else {
				relationshipProperties.setModel((RelationshipModel) pModel);
			}

			return relationshipProperties;
		}

		if (pModel instanceof AttributeModel) {
			if (attributeProperties == null) {
				attributeProperties = new AttributeProperties((AttributeModel) pModel);
			} else {
				attributeProperties.setModel((AttributeModel) pModel);
			}

			return attributeProperties;
		}

		if (pModel instanceof GeneralizationSpotModel) {
			// Notation 0 picks the Chen view and any other value the Kleuker view. Both are cached
			// separately, so switching notation keeps both. The notation is read from the current
			// project's diagram, not from pModel.
			if (Project.getCurrentProject().getDiagram().getModel().getNotation() == 0) {
				if (chenGeneralizationSpotProperties == null) {
					chenGeneralizationSpotProperties = new ChenGeneralizationSpotProperties((GeneralizationSpotModel) pModel);
				} else {
					chenGeneralizationSpotProperties.setModel((GeneralizationSpotModel) pModel);
				}
	
				return chenGeneralizationSpotProperties;
			} else {
				if (kleukerGeneralizationSpotProperties == null) {
					kleukerGeneralizationSpotProperties = new KleukerGeneralizationSpotProperties((GeneralizationSpotModel) pModel);
				} else {
					kleukerGeneralizationSpotProperties.setModel((GeneralizationSpotModel) pModel);
				}
	
				return kleukerGeneralizationSpotProperties;
			}
		}

		if (pModel instanceof RelationshipEdgeModel) {
			// Relationship edges share a single slot. The cached view is reused only if its
			// recorded notation type matches the edge's diagram; otherwise it stops listening to
			// its model and is replaced with a view for the other notation.
			if (relationshipEdgeProperties == null) {
				if (pModel.getDiagram().getNotation() == 0){
					relationshipEdgeProperties = new ChenRelationshipEdgeProperties((RelationshipEdgeModel) pModel);
				}
				else{
					relationshipEdgeProperties = new KleukerRelationshipEdgeProperties((RelationshipEdgeModel) pModel);
				}
			} else {
				if (relationshipEdgeProperties.getNotationType() == pModel.getDiagram().getNotation()){
					relationshipEdgeProperties.setModel((RelationshipEdgeModel) pModel);
				}
				else{
					relationshipEdgeProperties.model.removeModelListener(relationshipEdgeProperties);
					if (pModel.getDiagram().getNotation() == 0){
						relationshipEdgeProperties = new ChenRelationshipEdgeProperties((RelationshipEdgeModel) pModel);
					}
					else{
						relationshipEdgeProperties = new KleukerRelationshipEdgeProperties((RelationshipEdgeModel) pModel);
					}
				}
			}

			return relationshipEdgeProperties;
		}

		if (pModel instanceof AttributeEdgeModel) {
			if (attributeEdgeProperties == null) {
				attributeEdgeProperties = new AttributeEdgeProperties((AttributeEdgeModel) pModel);
			} else {
				attributeEdgeProperties.setModel((AttributeEdgeModel) pModel);
			}

			return attributeEdgeProperties;
		}

		if (pModel instanceof GeneralizationEdgeModel) {
			if (generalizationEdgeProperties == null) {
				generalizationEdgeProperties = new GeneralizationEdgeProperties((GeneralizationEdgeModel) pModel);
			} else {
				generalizationEdgeProperties.setModel((GeneralizationEdgeModel) pModel);
			}

			return generalizationEdgeProperties;
		}

		if (pModel instanceof SpecializationEdgeModel) {
			if (specializationEdgeProperties == null) {
				specializationEdgeProperties = new SpecializationEdgeProperties((SpecializationEdgeModel) pModel);
			} else {
				specializationEdgeProperties.setModel((SpecializationEdgeModel) pModel);
			}

			return specializationEdgeProperties;
		}

		// Unknown model types get null, and so does a null pModel, since instanceof is false for
		// null.
		return null;
	}

	/**
	 * Constructs the properties widget and displays the properties stored in
	 * pModel.
	 * 
	 * @param pModel The component model.
	 */
	protected ComponentProperties(ComponentModel pModel) {
		// init() is called from this constructor, so subclass overrides run before the subclass
		// constructor body. Subclasses must not rely on their own constructor state inside init().
		this.model = pModel;

		if (this.model != null) {
			this.model.addModelListener(this);
		}

		setLayout(new BorderLayout());
		// The configured colour is a hex string parsed in base 16, e.g. "FFFFFF" gives 0xFFFFFF
		// (white). A missing or non-hex value throws NumberFormatException.
		setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));

		init();
	}

	/**
	 * Initializes the view.
	 */
	protected void init() {
		// initArea must come first because initComponentName adds its label to propertyArea.
		initArea();
		initComponentName();
	}

	/**
	 * Initializes the vertical box container that will hold all property items.
	 */
	protected void initArea() {
		propertyArea = PropertiesMethods.createPropertyArea();
		add(propertyArea, BorderLayout.NORTH);
	}

	/**
	 * Initializes the label to display the name of the model.
	 */
	protected void initComponentName() {
		// Declared final so the locale listener can capture it and update the text on a language
		// change.
		final JLabel type = new JLabel(getComponentName(), JLabel.CENTER);

		Locale.addLocaleListener(new Locale.LocaleListener() {

			public void localeChanged(Locale.LocaleChangeEvent e) {
				type.setText(getComponentName());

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
	 * Returns the type of component this view displays. Must be overwritten by
	 * subclasses.
	 * 
	 * @return The name of the component of the particular model
	 */
	protected abstract String getComponentName();

	/**
	 * Returns the model of the view.
	 * 
	 * @return The model of the view
	 */
	public abstract ComponentModel getModel();

	/**
	 * Sets a new model for the view and updates the displayed values.
	 * 
	 * @param pModel The new model for the view
	 */
	protected void setModel(ComponentModel pModel) {
		// The view unregisters from the old model before registering on the new one, so it
		// receives events only from the current model. A null model is allowed here.
		if (this.model != null) {
			this.model.removeModelListener(this);
		}

		this.model = pModel;

		if (this.model != null) {
			this.model.addModelListener(this);
		}

		refreshValues();
	}

	/**
	 * Refreshes the values displayed in the view.
	 */
	protected abstract void refreshValues();

	/**
	 * {@inheritDoc}
	 */
	public void modelChanged(ViewUpdater.ModelChangeEvent mce) {
		// After the values change, validate() and repaint() refresh the layout and display.
		refreshValues();
		validate();
		repaint();
	}
}
