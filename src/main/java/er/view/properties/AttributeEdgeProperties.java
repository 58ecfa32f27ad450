package er.view.properties;

import er.model.AttributeEdgeModel;
import er.util.PropertyUtilities;

/**
 * The properties view for an attribute edge has only a title and no editable values.
 */
public class AttributeEdgeProperties extends ComponentProperties {



	/**
	 * Creates a <code>AttributeEdgeProperties</code> for the specified {@link AttributeEdgeModel}.
	 *
	 * @param model  Model whose properties this object will show.
	 */
	public AttributeEdgeProperties(AttributeEdgeModel model) {
		super(model);
	}

	@Override
	public AttributeEdgeModel getModel() { return (AttributeEdgeModel)model; }

	@Override
	protected String getComponentName() { return PropertyUtilities.getMessage("name.attributeEdge"); }

	@Override
	protected void refreshValues() {
		// Does nothing; these properties have no values to refresh.
	}
}
