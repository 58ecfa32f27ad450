package er.model.impl.marshalling;

import er.model.DatatypeModel;

import org.jdom.Attribute;
import org.jdom.DefaultJDOMFactory;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * This class is a customized JDOM factory that produces specific attributes and elements
 * instead of the standard JDOM attributes and elements.
 * This is useful for the unmarshalling of a DOM tree, to make accessing easier.
 */
public class CustomJDOMFactory extends DefaultJDOMFactory {

	/**
	 * @param name the attribute's name
	 * @param value the attribute's value
	 * @param namespace the attribute's namespace
	 * @return the customized attribute
	 */
	@Override
	public Attribute attribute(String name, String value, Namespace namespace) {
		// Only attributes without a namespace get custom classes. Namespaced ones stay standard
		// JDOM attributes.
		if (namespace.equals(Namespace.NO_NAMESPACE)) {
			return customAttribute(name, value);
		} else {
			return super.attribute(name, value, namespace);
		}
	}

	/**
	 * @param name the attribute's name
	 * @param value the attribute's value
	 * @param type the attribute's type
	 * @param namespace the attribute's namespace
	 * @return the customized attribute
	 */
	@Override
	public Attribute attribute(String name, String value, int type, Namespace namespace) {
		if (namespace.equals(Namespace.NO_NAMESPACE)) {
			return customAttribute(name, value);
		} else {
			return super.attribute(name, value, type, namespace);
		}
	}

	/**
	 * @param name the attribute's name
	 * @param value the attribute's value
	 * @return the customized attribute
	 */
	public Attribute attribute(String name, String value) {
		// These overloads carry no namespace, so they always use the custom mapping.
		return customAttribute(name, value);
	}

	/**
	 * @param name the attribute's name
	 * @param value the attribute's value
	 * @param type the attribute's type
	 * @return the customized attribute
	 */
	public Attribute attribute(String name, String value, int type) {
		return customAttribute(name, value);
	}

	/**
	 * @param name the element's name
	 * @param namespace the element's namespace
	 * @return the customized element
	 */
	@Override
	public Element element(String name, Namespace namespace) {
		// Only elements in Elem.DEFAULT_NS become custom classes.
		if (namespace.equals(Elem.DEFAULT_NS)) {
			return customElement(name);
		} else {
			return super.element(name, namespace);
		}
	}

	/*
	 * @see org.jdom.DefaultJDOMFactory#element(String)
	 */
	@Override
	public Element element(String name) {
		// An element created without a namespace is never mapped to a custom class.
		return super.element(name);
	}

	/*
	 * @see org.jdom.DefaultJDOMFactory#element(String, String)
	 */
	@Override
	public Element element(String name, String uri) {
		// Namespaces are matched by URI alone, so any prefix bound to the default URI maps the
		// same way.
		if (uri.equals(Elem.DEFAULT_NS.getURI())) {
			return customElement(name);
		} else {
			return super.element(name, uri);
		}
	}

	/*
	 * @see org.jdom.DefaultJDOMFactory#element(String, String, String)
	 */
	@Override
	public Element element(String name, String prefix, String uri) {
		if (uri.equals(Elem.DEFAULT_NS.getURI())) {
			return customElement(name);
		} else {
			return super.element(name, prefix, uri);
		}
	}

	/**
	 * @param name the attribute's name
	 * @param value the attribute's value
	 * @return the customized attribute
	 */
	private Attribute customAttribute(String name, String value) {
		// Attributes are mapped by name only, so a name gets the same class on every element that
		// carries it. "type" is the one exception.
		if (name.equals("about")) {
			// Parsed as an idref but keeps the name "about".
			return new IdrefAttr(value).setName("about");
		} else if (name.equals("background")) {
			return new IntegerAttr(name, value);
		} else if (name.equals("cardinality")) {
			return new TextAttr(name, value);
		} else if (name.equals("derived")) {
			return new DerivedAttr(value);
		} else if (name.equals("fontSize")) {
			return new IntegerAttr(name, value);
		} else if (name.equals("foreground")) {
			return new IntegerAttr(name, value);
		} else if (name.equals("id")) {
			return new IdAttr(value);
		} else if (name.equals("identifying")) {
			return new IdentifyingAttr(value);
		} else if (name.equals("idref")) {
			return new IdrefAttr(value);
		} else if (name.equals("increment")) {
			return new IntegerAttr(name, value);
		} else if (name.equals("key")) {
			return new KeyAttr(value);
		} else if (name.equals("multivalued")) {
			return new MultivaluedAttr(value);
		} else if (name.equals("name")) {
			return new TextAttr(name, value);
		} else if (name.equals("position")) {
			return new DoubleAttr(name, value);
		} else if (name.equals("scaleSize")) {
			return new IntegerAttr(name, value);
		} else if (name.equals("notation")) {
			return new IntegerAttr(name, value);
		} else if (name.equals("side")) {
			return new SideAttr(value);
		} else if (name.equals("startValue")) {
			return new IntegerAttr(name, value);
		} else if (name.equals("total")) {
			return new BooleanAttr(name, value);
		} else if (name.equals("transform")) {
			return new TransformAttr(value);
		} else if (name.equals("type")) {
			// "type" is shared by generalizations, parameters and business rules, so the value
			// decides the class. Any value not listed here becomes a BusinessRuleTypeAttr. A new
			// generalization or parameter type value therefore needs its own branch.
			if (value.equals("disjoint") || value.equals("overlapping")) {
				return new GeneralizationTypeAttr(value);
			} else if (value.equals("integer") || value.equals("string") || value.equals("boolean")) {
				return new ParameterTypeAttr(value);
			} else {
				return new BusinessRuleTypeAttr(value);
			}
		} else if (name.equals("value")) {
			return new TextAttr(name, value);
		} else if (name.equals("weak")) {
			return new WeakAttr(value);
		} else if (name.equals("x")) {
			return new DoubleAttr(name, value);
		} else if (name.equals("y")) {
			return new DoubleAttr(name, value);
		} else {
			// Unlisted names stay standard JDOM attributes.
			return new Attribute(name, value);
		}
	}

	/**
	 * @param name the element's name
	 * @return the customized element
	 */
	private Element customElement(String name) {
		// Every marshalling element class needs a branch here. Without one, its element loads as a
		// plain Element.
		if (name.equals("attribute")) {
			return new AttributeElem();
		} else if (name.equals("attributeEdge")) {
			return new AttributeEdgeElem();
		} else if (name.equals("attributeRef")) {
			return new AttributeRefElem();
		} else if (name.equals("attributes")) {
			return new AttributesElem();
		} else if (name.equals("businessRule")) {
			return new BusinessRuleElem();
		} else if (name.equals("datatype")) {
			return new DatatypeElem();
		} else if (name.equals("default")) {
			return new DefaultElem();
		} else if (name.equals("description")) {
			// "description", "name" and "text" all use TextElem, each keeping its own element
			// name.
			return new TextElem(name);
		} else if (name.equals("domain")) {
			return new DomainElem();
		} else if (name.equals("entity")) {
			return new EntityElem();
		} else if (name.equals("entityRef")) {
			return new ExtendedEntityRefElem();
		} else if (name.equals("enumeration")) {
			// Facet elements share FacetElem, with the facet kind fixed by the element name.
			return new FacetElem(DatatypeModel.Facet.Enumeration);
		} else if (name.equals("eer")) {
			return new RootElem();
		} else if (name.equals("from")) {
			return new FromElem();
		} else if (name.equals("generalization")) {
			return new GeneralizationElem();
		} else if (name.equals("generalizationEdge")) {
			return new GeneralizationEdgeElem();
		} else if (name.equals("generalizationRef")) {
			return new GeneralizationRefElem();
		} else if (name.equals("head")) {
			return new HeadElem();
		} else if (name.equals("label")) {
			return new LabelElem();
		} else if (name.equals("model")) {
			return new ModelElem();
		} else if (name.equals("node")) {
			return new NodeElem();
		} else if (name.equals("nodeAnchor")) {
			return new NodeAnchorElem();
		} else if (name.equals("notNull")) {
			return new FacetElem(DatatypeModel.Facet.NotNull);
		} else if (name.equals("maximum")) {
			return new FacetElem(DatatypeModel.Facet.Maximum);
		} else if (name.equals("minimum")) {
			return new FacetElem(DatatypeModel.Facet.Minimum);
		} else if (name.equals("name")) {
			return new TextElem(name);
		} else if (name.equals("over")) {
			return new OverElem();
		} else if (name.equals("parameter")) {
			return new ParameterElem();
		} else if (name.equals("participatingEntities")) {
			return new ParticipatingEntitiesElem();
		} else if (name.equals("pattern")) {
			return new FacetElem(DatatypeModel.Facet.Pattern);
		} else if (name.equals("pointAnchor")) {
			return new PointAnchorElem();
		} else if (name.equals("relationship")) {
			return new RelationshipElem();
		} else if (name.equals("relationshipEdge")) {
			return new RelationshipEdgeElem();
		} else if (name.equals("restrictions")) {
			return new RestrictionsElem();
		} else if (name.equals("specializationEdge")) {
			return new SpecializationEdgeElem();
		} else if (name.equals("subEntities")) {
			return new SubEntitiesElem();
		} else if (name.equals("superEntity")) {
			return new SuperEntityElem();
		} else if (name.equals("text")) {
			return new TextElem(name);
		} else if (name.equals("to")) {
			return new ToElem();
		} else if (name.equals("view")) {
			return new ViewElem();
		} else {
			// Unknown names still get the default namespace, matching their siblings.
			return new Element(name, Elem.DEFAULT_NS);
		}
	}

}
