/*
 * Holds one ER diagram's model: its name, description, scale, font size, notation and the lists of
 * entities, relationships, attributes, generalization spots, edges and business rules. Components
 * enter through the add methods or the collection setters, which register the diagram as the
 * component's listener; modelChanged then passes every event it receives, along with the diagram's
 * own change events, through one ViewUpdater to outside listeners. Attributes and generalization
 * spots are stored as a pair with their own edge, so adding or removing either also adds or
 * removes that edge. Remove methods undock edges from nodes before dropping a component. Notation
 * switching rewrites relationship cardinalities between the n/m/1-plus-total-flag form of notation
 * 0 and the N/NC/C/1 form of notation 1, and inserts or removes generalization spots for single
 * specializations.
 */
package er.model.impl;

import er.Project;
import er.model.Anchor;
import er.model.AttributeEdgeModel;
import er.model.AttributeModel;
import er.model.BusinessRuleModel;
import er.model.ComponentModel;
import er.model.DiagramModel;
import er.model.EdgeModel;
import er.model.EntityModel;
import er.model.GeneralizationEdgeModel;
import er.model.GeneralizationSpotModel;
import er.model.NodeModel;
import er.model.RelationshipEdgeModel;
import er.model.RelationshipModel;
import er.model.SpecializationEdgeModel;
import er.model.changeevents.DiagramChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.model.errors.ModelError;
import er.model.operators.ModelOperatorFactory;
import er.util.PropertyUtilities;
import er.util.Util;
import er.util.ViewUpdater;
import er.view.Elements;
import er.view.MainFrame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Implements the model listener interface so components can register the diagram itself and have
 * their changes forwarded. It is Serializable, with readObject rebuilding the transient updater.
 */
public class Diagram implements DiagramModel, ViewUpdater.ModelListener, Serializable {

	private String name;
	private String description;
	/**
	 * Both stay positive: setScaleSize and setFontSize ignore zero or negative values, and
	 * setScaleSize derives fontSize from the scale.
	 */
	private int scaleSize, fontSize;
	/**
	 * This field is not serialized; the constructor and readObject create it.
	 */
	private transient ViewUpdater updater;
	/**
	 * The component lists. A collection setter stores the caller's collection object itself, so
	 * after such a call the caller and the diagram share one list; the getters hand out new lists
	 * instead.
	 */
	private Collection<Entity> entities;
	private Collection<Relationship> relationships;
	private Collection<Attribute> attributes;
	private Collection<GeneralizationSpot> generalizationSpots;
	/**
	 * Holds every edge kind in one list, which the typed edge getters filter by runtime class.
	 * Attribute and generalization edges are added and removed here together with their owning
	 * attribute or spot.
	 */
	private Collection<Edge> edges;
	private Collection<BusinessRule> businessRules;
	/**
	 * Replaced, not appended to, by each call to check; getLastErrors returns this list itself.
	 */
	private ArrayList<ModelError> lastErrors = new ArrayList<ModelError>();
	/**
	 * setNotation accepts only 0 and 1; switchNotation treats any value other than 0 like 1.
	 */
	private int notation; // 0-chen 1-kleuker

	/**
	 * Starting values come from config entries parsed with Integer.parseInt, so a non-numeric
	 * entry throws NumberFormatException here. All six lists start empty and mutable.
	 */
	public Diagram() {
		super();
		name = PropertyUtilities.getMessage("name.newDiagram");
		description = "";
		scaleSize = Integer.parseInt(PropertyUtilities
				.getConfig("size.default"));
		fontSize = Integer.parseInt(PropertyUtilities
				.getConfig("font.size.default"));
		notation = Integer.parseInt(PropertyUtilities
				.getConfig("notation.default"));
		businessRules = new ArrayList<BusinessRule>();
		attributes = new ArrayList<Attribute>();
		edges = new ArrayList<Edge>();
		entities = new ArrayList<Entity>();
		generalizationSpots = new ArrayList<GeneralizationSpot>();
		relationships = new ArrayList<Relationship>();
		updater = new ViewUpdater(this);
	}

	/**
	 * Copies by serializing the source to bytes and building a new diagram from them, so the
	 * components come from the rebuilt diagram rather than the source. this() runs first, so if
	 * serializing or rebuilding throws, the error is printed and this diagram keeps its default
	 * name, sizes, notation and empty lists.
	 */
	public Diagram(Diagram copy) {
		this();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ModelOperatorFactory.newInstance().createModelSerializer()
					.serialize(copy, out);
			ByteArrayInputStream in = new ByteArrayInputStream(out
					.toByteArray());
			copy = (Diagram) ModelOperatorFactory.newInstance()
					.createModelBuilder().buildDiagram(in);
			// Values are read from the rebuilt diagram. The setters then register this instance as
			// listener on each component, and all but setBusinessRules also set each component's
			// diagram to this instance, so component events reach this copy's updater.
			name = copy.name;
			description = copy.description;
			scaleSize = copy.scaleSize;
			fontSize = copy.fontSize;
			notation = copy.notation;
			setBusinessRules(copy.businessRules);
			setAttributes(copy.attributes);
			setEdges(copy.edges);
			setEntities(copy.entities);
			setGeneralizationSpots(copy.generalizationSpots);
			setRelationships(copy.relationships);
		} catch (Exception ex) {
			System.err.println("failed to copy " + copy);
			ex.printStackTrace();
		}
	}

	/**
	 * On a failed copy the result is a default diagram, not null.
	 */
	public Diagram copy() {
		return new Diagram(this);
	}

	/**
	 * Because updater is transient, listeners registered before serialization do not come back;
	 * the new updater is built only after defaultReadObject has restored every other field.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		updater = new ViewUpdater(this);
	}

	public String getDescription() {
		return description;
	}

	public int getFontSize() {
		return fontSize;
	}

	public String getName() {
		return name;
	}

	public int getScaleSize() {
		return scaleSize;
	}

	/*
	 * **************************************************************************
	 * getter
	 */

	public Collection<BusinessRule> getBusinessRules() {
		// Each getter returns a new list, so callers may add or remove components while iterating
		// the result, and adding to or removing from the returned list does not change the
		// diagram.
		return new ArrayList<BusinessRule>(businessRules);
	}

	public Collection<Attribute> getAttributes() {
		return new ArrayList<Attribute>(attributes);
	}

	public Collection<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}

	public Collection<GeneralizationSpot> getGeneralizationSpots() {
		return new ArrayList<GeneralizationSpot>(generalizationSpots);
	}

	public Collection<Relationship> getRelationships() {
		return new ArrayList<Relationship>(relationships);
	}

	public Collection<Node> getNodes() {
		// Combines the four node lists in a fixed order: attributes, then entities, generalization
		// spots and relationships. Edges and business rules are left out.
		ArrayList<Node> nodes = new ArrayList<Node>();
		nodes.addAll(attributes);
		nodes.addAll(entities);
		nodes.addAll(generalizationSpots);
		nodes.addAll(relationships);
		return nodes;
	}

	public Collection<AttributeEdge> getAttributeEdges() {
		ArrayList<AttributeEdge> edges = new ArrayList<AttributeEdge>();
		// Walks the edge list and keeps only those whose runtime class is an AttributeEdge,
		// subclasses included; the three methods below do the same for the other edge kinds.
		Iterator<Edge> i = this.edges.iterator();
		while (i.hasNext()) {
			Edge edge = i.next();
			if (edge instanceof AttributeEdge)
				edges.add((AttributeEdge) edge);
		}
		return edges;
	}

	public Collection<RelationshipEdge> getRelationshipEdges() {
		ArrayList<RelationshipEdge> edges = new ArrayList<RelationshipEdge>();
		Iterator<Edge> i = this.edges.iterator();
		while (i.hasNext()) {
			Edge edge = i.next();
			if (edge instanceof RelationshipEdge)
				edges.add((RelationshipEdge) edge);
		}
		return edges;
	}

	public Collection<GeneralizationEdge> getGeneralizationEdges() {
		ArrayList<GeneralizationEdge> edges = new ArrayList<GeneralizationEdge>();
		Iterator<Edge> i = this.edges.iterator();
		while (i.hasNext()) {
			Edge edge = i.next();
			if (edge instanceof GeneralizationEdge)
				edges.add((GeneralizationEdge) edge);
		}
		return edges;
	}

	public Collection<SpecializationEdge> getSpecializationEdges() {
		ArrayList<SpecializationEdge> edges = new ArrayList<SpecializationEdge>();
		Iterator<Edge> i = this.edges.iterator();
		while (i.hasNext()) {
			Edge edge = i.next();
			if (edge instanceof SpecializationEdge)
				edges.add((SpecializationEdge) edge);
		}
		return edges;
	}

	public Collection<Edge> getEdges() {
		return new ArrayList<Edge>(edges);
	}

	/*
	 * **************************************************************************
	 * setter
	 */

	public void setDescription(String description) {
		// A null description is stored as an empty string, so this setter never leaves the field
		// null; the null branch sends the event even when the old value was already empty.
		if (description == null) {
			String old = this.description;
			this.description = "";
			updater.notifyListener(new DiagramChangeEvents.SetDescription(this, this.description,
					old));
		} else {
			// An equal text sends no event.
			if (!this.description.equals(description)) {
				String old = this.description;
				this.description = description;
				updater.notifyListener(new DiagramChangeEvents.SetDescription(this,
						this.description, old));
			}
		}
	}

	public void setFontSize(int fontSize) {
		// Only a positive value that differs from the current one is taken, and a font change
		// alone sends no event.
		if (fontSize != this.fontSize && fontSize > 0)
			this.fontSize = fontSize;
	}

	public void setName(String name) {
		// Null resets the name to the name.newDiagram message and sends SetName even if the name
		// already had that value.
		if (name == null) {
			String old = this.name;
			this.name = PropertyUtilities.getMessage("name.newDiagram");
			updater.notifyListener(new DiagramChangeEvents.SetName(this, this.name, old));
		} else {
			if (!name.equals(this.name)) {
				String old = this.name;
				this.name = name;
				updater.notifyListener(new DiagramChangeEvents.SetName(this, this.name, old));
			}
		}
	}

	public void setScaleSize(int scaleSize) {
		// Zero, negative or unchanged scales are ignored and send nothing.
		if (scaleSize != this.scaleSize && scaleSize > 0) {
			int old = this.scaleSize;
			this.scaleSize = scaleSize;

			int defaultSize = Integer.parseInt(PropertyUtilities
					.getConfig("size.default"));
			int defaultFontSize = Integer.parseInt(PropertyUtilities
					.getConfig("font.size.default"));
			// Keeps the font in proportion to the scale relative to the configured defaults.
			// Multiplying before dividing limits integer truncation: with a default size of 100
			// and a default font of 12, scale 150 gives 12*150/100 = 18 and scale 90 gives
			// 1080/100 = 10. A result of 0, such as scale 5 with those defaults (60/100 = 0), is
			// rejected by setFontSize and the old font stays.
			setFontSize(defaultFontSize * scaleSize / defaultSize);

			updater.notifyListener(new DiagramChangeEvents.SetScaleSize(this, this.scaleSize, old));
		}
	}

	public void setBusinessRules(Collection<BusinessRule> businessRules) {
		// Compares by reference, so passing the list already held does nothing, while an equal but
		// different list is adopted and reported. Null becomes a new empty list. Business rules
		// get the diagram as listener but no setDiagram call.
		if (this.businessRules != businessRules) {
			Collection<BusinessRule> old = this.businessRules;
			if (businessRules == null)
				this.businessRules = new ArrayList<BusinessRule>();
			else {
				this.businessRules = businessRules;
				for (BusinessRule rule : this.businessRules)
					rule.addModelListener(this);
			}
			// One SetValueEvent carries both the new and the old collection; all six collection
			// setters pass 0 as its second argument.
			updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0,
					this.businessRules, old));
		}
	}

	public void setAttributes(Collection<Attribute> attributes) {
		if (this.attributes != attributes) {
			Collection<Attribute> old = this.attributes;
			if (attributes == null)
				this.attributes = new ArrayList<Attribute>();
			else {
				this.attributes = attributes;
				// Elements are cast to Component so setDiagram and addModelListener can be called
				// through one type; a member that is not a Component makes the cast throw
				// ClassCastException. The four setters below repeat this loop.
				Iterator iter = this.attributes.iterator();
				Component c;
				while (iter.hasNext()) {
					c = (Component) iter.next();
					c.setDiagram(this);
					c.addModelListener(this);
				}
			}
			updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0, this.attributes,
					old));
		}
	}

	public void setEdges(Collection<Edge> edges) {
		if (this.edges != edges) {
			Collection<Edge> old = this.edges;
			if (edges == null)
				this.edges = new ArrayList<Edge>();
			else {
				this.edges = edges;
				Iterator iter = this.edges.iterator();
				Component c;
				while (iter.hasNext()) {
					c = (Component) iter.next();
					c.setDiagram(this);
					c.addModelListener(this);
				}
			}
			updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0, this.edges, old));
		}
	}

	public void setEntities(Collection<Entity> entities) {
		if (this.entities != entities) {
			Collection<Entity> old = this.entities;
			if (entities == null)
				this.entities = new ArrayList<Entity>();
			else {
				this.entities = entities;
				Iterator iter = this.entities.iterator();
				Component c;
				while (iter.hasNext()) {
					c = (Component) iter.next();
					c.setDiagram(this);
					c.addModelListener(this);
				}
			}
			updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0, this.entities,
					old));
		}
	}

	public void setGeneralizationSpots(
			Collection<GeneralizationSpot> generalizationSpots) {
		if (this.generalizationSpots != generalizationSpots) {
			Collection<GeneralizationSpot> old = this.generalizationSpots;
			if (generalizationSpots == null)
				this.generalizationSpots = new ArrayList<GeneralizationSpot>();
			else {
				this.generalizationSpots = generalizationSpots;
				Iterator iter = this.generalizationSpots.iterator();
				Component c;
				while (iter.hasNext()) {
					c = (Component) iter.next();
					c.setDiagram(this);
					c.addModelListener(this);
				}
			}
			updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0,
					this.generalizationSpots, old));
		}
	}

	public void setRelationships(Collection<Relationship> relationships) {
		if (this.relationships != relationships) {
			Collection<Relationship> old = this.relationships;
			if (relationships == null)
				this.relationships = new ArrayList<Relationship>();
			else {
				this.relationships = relationships;
				Iterator iter = this.relationships.iterator();
				Component c;
				while (iter.hasNext()) {
					c = (Component) iter.next();
					c.setDiagram(this);
					c.addModelListener(this);
				}
			}
			updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0,
					this.relationships, old));
		}
	}

	/*
	 * **************************************************************************
	 * class methods
	 */

	public boolean addModelListener(ViewUpdater.ModelListener listener) {
		// Listeners added here receive the diagram's own events and, through modelChanged, the
		// events of every component that has the diagram as its listener.
		return updater.addListener(listener);
	}

	public synchronized boolean removeModelListener(ViewUpdater.ModelListener listener) {
		return updater.removeListener(listener);
	}

	// *****************

	public BusinessRuleModel newBusinessRule() {
		// Each factory returns a component that is in none of the lists; it joins the diagram only
		// through the matching add method.
		return new BusinessRule();
	}

	public AttributeModel newAttribute() {
		return new Attribute();
	}

	public EntityModel newEntity() {
		return new Entity();
	}

	public GeneralizationSpotModel newGeneralizationSpot() {
		return new GeneralizationSpot();
	}

	public RelationshipModel newRelationship() {
		return new Relationship();
	}

	public AttributeEdgeModel newAttributeEdge() {
		return new AttributeEdge();
	}

	public RelationshipEdgeModel newRelationshipEdge() {
		return new RelationshipEdge();
	}

	public GeneralizationEdgeModel newGeneralizationEdge() {
		return new GeneralizationEdge();
	}

	public SpecializationEdgeModel newSpecializationEdge() {
		return new SpecializationEdge();
	}

	// *****************

	public boolean addBusinessRule(BusinessRuleModel businessRule) {
		Util.throwExceptionOnNull(businessRule, "businessRule");
		// contains uses equals, so a rule equal to one already held is rejected with false and no
		// event. The cast requires the BusinessRule implementation.
		boolean r = !businessRules.contains(businessRule)
				&& businessRules.add((BusinessRule) businessRule);
		if (r) {
			businessRule.addModelListener(this);
			updater.notifyListener(new DiagramChangeEvents.AddBusinessRule(this, businessRule));
		}
		return r;
	}

	public synchronized boolean removeBusinessRule(
			BusinessRuleModel businessRule) {
		Util.throwExceptionOnNull(businessRule, "businessRule");
		// r starts true, so removing a rule that is not in the list still returns true and still
		// sends RemoveBusinessRule.
		boolean r = true;
		if (businessRules.contains(businessRule))
			r = businessRules.remove(businessRule);
		if (r)
			updater.notifyListener(new DiagramChangeEvents.RemoveBusinessRule(this, businessRule));
		return r;
	}

	public boolean addAttribute(AttributeModel attribute) {
		Util.throwExceptionOnNull(attribute, "attribute");
		// The attribute and its edge are added as a pair: if either is already present, the &&
		// chain stops before any add, so neither list changes and false is returned. ArrayList.add
		// returns true, so both adds happen whenever both contains checks pass.
		boolean r = !attributes.contains(attribute)
				&& !edges.contains(attribute.getAttributeEdge())
				&& attributes.add((Attribute) attribute)
				&& edges.add((AttributeEdge) attribute.getAttributeEdge());
		if (r) {
			// Both the attribute and its edge get this diagram and forward their events here;
			// AddAttribute is sent before AddEdge.
			attribute.setDiagram(this);
			attribute.addModelListener(this);
			attribute.getAttributeEdge().setDiagram(this);
			attribute.getAttributeEdge().addModelListener(this);
			updater.notifyListener(new DiagramChangeEvents.AddAttribute(this, attribute));
			updater.notifyListener(new DiagramChangeEvents.AddEdge(this, attribute
					.getAttributeEdge()));
		}
		return r;
	}

	public synchronized boolean removeAttribute(AttributeModel attribute) {
		Util.throwExceptionOnNull(attribute, "attribute");
		// r stays true for an attribute not in the diagram, so the remove events are still sent
		// and true is returned.
		boolean r = true;
		if (attributes.contains(attribute)) {
			EdgeModel edge = attribute.getAttributeEdge();
			// Only the node at index 1 of the attribute's own edge is undocked; an edge with no
			// node there is skipped.
			NodeModel node = edge.getNode(1);
			if (node != null)
				r &= node.undock(edge);

			// Attribute edges of other attributes that are docked onto this attribute are undocked
			// as well.
			Iterator<? extends AttributeEdgeModel> iter = attribute
					.getDockedAttributeEdges().iterator();
			while (iter.hasNext())
				r &= attribute.undock(iter.next());
			// &= does not short-circuit, so the lists are updated even when an undock above
			// failed, but r then reports false and no event is sent. Inside the &&, the edge is
			// removed only if the attribute was.
			r &= attributes.remove(attribute)
					&& edges.remove(attribute.getAttributeEdge());
		}
		if (r) {
			// RemoveEdge is sent before RemoveAttribute, the reverse of the order used when
			// adding.
			updater.notifyListener(new DiagramChangeEvents.RemoveEdge(this, attribute
					.getAttributeEdge()));
			updater.notifyListener(new DiagramChangeEvents.RemoveAttribute(this, attribute));
		}
		return r;
	}

	public boolean addEdge(EdgeModel edge) {
		Util.throwExceptionOnNull(edge, "edge");
		boolean r = false;
		// Attribute and generalization edges are never added alone; they go through their owning
		// attribute or spot so the pair stays together. An edge of none of the four kinds leaves r
		// false and is not added.
		if (edge instanceof AttributeEdge)
			return addAttribute(((AttributeEdge) edge).getAttribute());
		else if (edge instanceof GeneralizationEdge)
			return addGeneralizationSpot(((GeneralizationEdge) edge)
					.getGeneralizationSpot());
		else if (edge instanceof SpecializationEdge) {
			r = !edges.contains(edge) && edges.add((Edge) edge);
		} else if (edge instanceof RelationshipEdge) {
			r = !edges.contains(edge) && edges.add((Edge) edge);
		}
		if (r) {
			edge.setDiagram(this);
			edge.addModelListener(this);
			updater.notifyListener(new DiagramChangeEvents.AddEdge(this, edge));
		}
		return r;
	}

	public synchronized boolean removeEdge(EdgeModel edge) {
		Util.throwExceptionOnNull(edge, "edge");
		boolean r = true;
		// Attribute and generalization edges are removed through their owning node, which removes
		// that node as well.
		if (edge instanceof AttributeEdge)
			return removeAttribute(((AttributeEdge) edge).getAttribute());
		else if (edge instanceof GeneralizationEdge)
			return removeGeneralizationSpot(((GeneralizationEdge) edge)
					.getGeneralizationSpot());

		else if (edge instanceof SpecializationEdge) {
			// A specialization or relationship edge is undocked from whichever of its two nodes is
			// set, then dropped from the list. An edge that is not held, or of any other kind,
			// leaves r true and still sends RemoveEdge.
			if (edges.contains(edge)) {
				NodeModel node = edge.getNode(0);
				if (node != null)
					r &= node.undock(edge);
				node = edge.getNode(1);
				if (node != null)
					r &= node.undock(edge);
				r &= edges.remove(edge);
			}
		} else if (edge instanceof RelationshipEdge) {
			if (edges.contains(edge)) {
				NodeModel node = edge.getNode(0);
				if (node != null)
					r &= node.undock(edge);
				node = edge.getNode(1);
				if (node != null)
					r &= node.undock(edge);
				r &= edges.remove(edge);
			}
		}
		if (r)
			updater.notifyListener(new DiagramChangeEvents.RemoveEdge(this, edge));
		return r;
	}

	public boolean addEntity(EntityModel entity) {
		Util.throwExceptionOnNull(entity, "entity");
		// Duplicates by equals are rejected with false and no event.
		boolean r = !entities.contains(entity) && entities.add((Entity) entity);

		if (r) {
			entity.setDiagram(this);
			entity.addModelListener(this);
			updater.notifyListener(new DiagramChangeEvents.AddEntity(this, entity));
		}
		return r;
	}

	public synchronized boolean removeEntity(EntityModel entity) {
		Util.throwExceptionOnNull(entity, "entity");
		boolean r = true;
		if (entities.contains(entity)) {
			// All four kinds of edge docked to the entity are undocked before the entity is
			// removed. With &=, every undock and the final remove run even after a failure; only
			// the false return and the missing event show it.
			Iterator<? extends EdgeModel> iter = entity.getAttributeEdges()
					.iterator();
			while (iter.hasNext())
				r &= entity.undock(iter.next());

			iter = entity.getGeneralizationEdges().iterator();
			while (iter.hasNext())
				r &= entity.undock(iter.next());

			iter = entity.getRelationshipEdges().iterator();
			while (iter.hasNext())
				r &= entity.undock(iter.next());

			iter = entity.getSpecializationEdges().iterator();
			while (iter.hasNext())
				r &= entity.undock(iter.next());

			r &= entities.remove(entity);
		}
		if (r)
			updater.notifyListener(new DiagramChangeEvents.RemoveEntity(this, entity));
		return r;
	}

	public boolean addGeneralizationSpot(
			GeneralizationSpotModel generalizationSpot) {
		Util.throwExceptionOnNull(generalizationSpot, "generalizationSpot");
		// As in addAttribute, the spot and its generalization edge are added together or not at
		// all.
		boolean r = !generalizationSpots.contains(generalizationSpot)
				&& !edges.contains(generalizationSpot.getGeneralizationEdge())
				&& generalizationSpots.add((GeneralizationSpot) generalizationSpot)
				&& edges.add((Edge) generalizationSpot.getGeneralizationEdge());

		if (r) {
			generalizationSpot.setDiagram(this);
			generalizationSpot.addModelListener(this);
			generalizationSpot.getGeneralizationEdge().setDiagram(this);
			generalizationSpot.getGeneralizationEdge().addModelListener(this);

			updater.notifyListener(new DiagramChangeEvents.AddGeneralizationSpot(this,
					generalizationSpot));
			updater.notifyListener(new DiagramChangeEvents.AddEdge(this, generalizationSpot
					.getGeneralizationEdge()));
		}
		return r;
	}

	public synchronized boolean removeGeneralizationSpot(
			GeneralizationSpotModel generalizationSpot) {
		Util.throwExceptionOnNull(generalizationSpot, "generalizationSpot");
		boolean r = true;
		if (generalizationSpots.contains(generalizationSpot)) {
			EdgeModel edge = generalizationSpot.getGeneralizationEdge();
			// Releases the generalization edge from the node at its index 1, then each
			// specialization edge from the spot, before removing the spot and its edge from the
			// lists.
			NodeModel node = edge.getNode(1);
			if (node != null)
				r &= node.undock(edge);

			Iterator<? extends EdgeModel> iter = generalizationSpot
					.getSpecializationEdges().iterator();
			while (iter.hasNext())
				r &= generalizationSpot.undock(iter.next());
			r &= generalizationSpots.remove(generalizationSpot)
					&& edges.remove(generalizationSpot.getGeneralizationEdge());
		}

		if (r) {
			// The spot's event comes before the edge's, unlike in removeAttribute.
			updater.notifyListener(new DiagramChangeEvents.RemoveGeneralizationSpot(this,
					generalizationSpot));
			updater.notifyListener(new DiagramChangeEvents.RemoveEdge(this, generalizationSpot
					.getGeneralizationEdge()));
		}
		return r;
	}

	public boolean addRelationship(RelationshipModel relationship) {
		Util.throwExceptionOnNull(relationship, "relationship");
		boolean r = !relationships.contains(relationship)
				&& relationships.add((Relationship) relationship);

		if (r) {
			relationship.setDiagram(this);
			relationship.addModelListener(this);
			updater.notifyListener(new DiagramChangeEvents.AddRelationship(this, relationship));
		}
		return r;
	}

	public synchronized boolean removeRelationship(
			RelationshipModel relationship) {

		Util.throwExceptionOnNull(relationship, "relationship");
		boolean r = true;

		if (relationships.contains(relationship)) {
			// Attribute edges and relationship edges docked to the relationship are undocked
			// first; as elsewhere, &= keeps going after a failure.
			Iterator<? extends EdgeModel> iter = relationship
					.getAttributeEdges().iterator();
			while (iter.hasNext())
				r &= relationship.undock(iter.next());

			iter = relationship.getRelationshipEdges().iterator();
			while (iter.hasNext())
				r &= relationship.undock(iter.next());

			r &= relationships.remove(relationship);
		}
		if (r)
			updater.notifyListener(new DiagramChangeEvents.RemoveRelationship(this, relationship));
		return r;
	}

	public boolean addComponent(ComponentModel component) {
		Util.throwExceptionOnNull(component, "component");
		// Attribute is tested before Edge and the node types, and the first matching type decides
		// which add method runs. Any other type returns false without an event.
		if (component instanceof Attribute)
			return addAttribute((Attribute) component);
		else if (component instanceof Edge)
			return addEdge((Edge) component);
		else if (component instanceof Entity)
			return addEntity((Entity) component);
		else if (component instanceof GeneralizationSpot)
			return addGeneralizationSpot((GeneralizationSpot) component);
		else if (component instanceof Relationship)
			return addRelationship((Relationship) component);
		return false;
	}

	public synchronized boolean removeComponent(ComponentModel component) {
		Util.throwExceptionOnNull(component, "component");
		// Dispatches in the same order as addComponent; an unmatched type returns false.
		if (component instanceof Attribute)
			return removeAttribute((Attribute) component);
		else if (component instanceof Edge)
			return removeEdge((Edge) component);
		else if (component instanceof Entity)
			return removeEntity((Entity) component);
		else if (component instanceof GeneralizationSpot)
			return removeGeneralizationSpot((GeneralizationSpot) component);
		else if (component instanceof Relationship)
			return removeRelationship((Relationship) component);
		return false;
	}

	/*
	 * **************************************************************************
	 * miscellaneous
	 */

	public String getNextName(String name) {
		Util.throwExceptionOnNull(name, "name");

		// A free name is returned as is. Otherwise the suffixes _0, _1 and so on are tried in
		// turn: if Customer and Customer_0 are taken and Customer_1 is free, the result is
		// Customer_1. Each try rescans the lists, and if no suffix is free the name comes back
		// unchanged.
		if (!isNameReserved(name))
			return name;
		for (int i = 0; i < Integer.MAX_VALUE; i++) {
			if (!isNameReserved(name + "_" + i)) {
				name += "_" + i;
				break;
			}
		}
		return name;
	}

	public boolean isNameReserved(String name) {
		Util.throwExceptionOnNull(name, "name");

		// Only entity and relationship names count; attribute names are not checked here. The
		// comparison is exact and case-sensitive.
		Iterator<Entity> eIter = entities.iterator();
		while (eIter.hasNext()) {
			if (eIter.next().getName().equals(name))
				return true;
		}
		Iterator<Relationship> rIter = relationships.iterator();
		while (rIter.hasNext()) {
			if (rIter.next().getName().equals(name))
				return true;
		}

		return false;
	}

	public void modelChanged(ViewUpdater.ModelChangeEvent mce) {
		// Every event a component sends to the diagram is passed on unchanged to the diagram's own
		// listeners, so one listener on the diagram sees changes to all of its parts.
		updater.notifyListener(mce);
	}

	public Collection<? extends ModelError> check() {
		// Gathers each component's own check results in list order: entities, relationships,
		// attributes, generalization spots, then edges. Business rules are not checked here.
		ArrayList<ModelError> errors = new ArrayList<ModelError>();
		for (EntityModel model : this.entities)
			errors.addAll(model.check());
		for (RelationshipModel model : this.relationships)
			errors.addAll(model.check());
		for (AttributeModel model : this.attributes)
			errors.addAll(model.check());
		for (GeneralizationSpotModel model : this.generalizationSpots)
			errors.addAll(model.check());
		for (EdgeModel model : this.edges)
			errors.addAll(model.check());
		lastErrors = errors;
		return errors;
	}

	public ArrayList<? extends ModelError> getLastErrors() {
		// Returns the stored list itself, not a copy; it stays empty until check first runs.
		return lastErrors;
	}

	public int getNotation() {
		return notation;
	}

	public void setNotation(int newNotation) {
		// Accepts only 0 or 1. A request for 0 is applied and reported even when the notation is
		// already 0, while 1 is applied only when it differs. No relationship is converted here;
		// switchNotation does that.
		if (newNotation == 0 || (newNotation == 1 && notation != newNotation)) {
			int old = notation;
			notation = newNotation;
			updater.notifyListener(new DiagramChangeEvents.SetNotation(this, notation, old));
			System.out.println("Switched to Notation: " + notation);
		} 
	}

	public void switchNotation() {
		// Drawing on the current project's view-side diagram, a different object from this model,
		// is paused for the whole switch and resumed at the end.
		Project.getCurrentProject().getDiagram().setWaitForDrawing(true);
		
		int old = notation;
		// The field is flipped before the conversion runs and restored if the conversion returns
		// false; only a successful conversion changes the active notation in Elements.
		if (notation == 0){
			notation = 1;
			
			if (switchNotationChenToKleuker()) {
				Elements.getInstance().changeActiveNotation(notation);
			} else {
				notation = 0;
			}

				
		} else  {
			notation = 0;
			
			if (switchNotationKleukerToChen()) {
				Elements.getInstance().changeActiveNotation(notation);
			} else {
				notation = 1;
			}
		}
		
		// Every generalization spot in the view changes its shape after the conversion, whether or
		// not the conversion succeeded.
		Collection<er.view.diagram.GeneralizationSpot> spots = Project.getCurrentProject().getDiagram().getGeneralizationSpots();
		Iterator iterator = spots.iterator();
		
		while (iterator.hasNext()) {
			er.view.diagram.GeneralizationSpot generalizationSpot = (er.view.diagram.GeneralizationSpot) iterator.next();
			generalizationSpot.getRenderer().changeShape();
		}
		
		// SetNotation is sent even when the conversion failed, and then the old and new values are
		// equal.
		updater.notifyListener(new DiagramChangeEvents.SetNotation(this, notation, old));
		Project.getCurrentProject().getDiagram().setWaitForDrawing(false);
		System.out.println("Switched to Notation: " + notation);
	}

	// *****************
	// SwitchNotationChenToKleuker
	// *****************
	
	public boolean switchNotationChenToKleuker() {
		// Works on a copy of the relationship list. The first pass only validates: a relationship
		// without exactly two relationship edges shows a warning and returns false before anything
		// changes, so a rejected conversion leaves the model as it was.
		Collection<? extends RelationshipModel> allRelationships = getRelationships();
		Iterator relationshipIterator = allRelationships.iterator();
	

		
		while (relationshipIterator.hasNext()) {
			RelationshipModel relationship = (RelationshipModel) relationshipIterator.next();
			Collection<? extends RelationshipEdgeModel> edges = relationship.getRelationshipEdges();
			
			if (edges.size() != 2) {
				System.out.println("Nicht binaere Beziehungen vorhanden!");
				JOptionPane.showMessageDialog(MainFrame.getInstance(), 
						PropertyUtilities.getMessage("message.error.nonbinaryRelationship"),
						PropertyUtilities.getMessage("message.error.conversionErrorTitle"),
						JOptionPane.WARNING_MESSAGE);
				return false;
			} 
		}
		
		relationshipIterator = allRelationships.iterator();
		while (relationshipIterator.hasNext()) {
			
			RelationshipModel relationship = (RelationshipModel) relationshipIterator.next();
			Collection<? extends RelationshipEdgeModel> edges = relationship.getRelationshipEdges();
			
			RelationshipEdgeModel edge1 = null;
			RelationshipEdgeModel edge2 = null;
			
			//Beide kanten auslesen
			Iterator edgeIterator = edges.iterator();
			// With exactly two edges, edge1 is the first the iterator yields and edge2 the second.
			while (edgeIterator.hasNext()) {
				if (edge1 == null)
					edge1 = (RelationshipEdgeModel) edgeIterator.next();
				else
					edge2 = (RelationshipEdgeModel) edgeIterator.next();
			}
			
			if (edge1 == null || edge2 == null) {
				System.out.println("No 2 Edges found");
				return false;
			}
			
			//Handling edges
			
			boolean edge1WasTotal = edge1.isTotal();
			boolean edge2WasTotal = edge2.isTotal();
			String edge1OldCard = edge1.getCardinality();
			String edge2OldCard = edge2.getCardinality();
			
			// The old flags and cardinalities were captured above because both flags are cleared
			// here, and each edge's new cardinality depends on the other edge's old flag.
			edge1.setTotal(false);
			edge2.setTotal(false);
			
			//Edge 2
			
			if (edge1WasTotal && (edge2OldCard.equals("n") || edge2OldCard.equals("m"))) {
				// n or m becomes N when the other edge was total and NC when it was not; 1 stays 1
				// when the other was total and becomes C when it was not. For example, edge1 total
				// with edge2 m gives edge2 N, and edge1 not total with edge2 1 gives edge2 C. Any
				// other value, including upper-case ones, is left as is and only logged.
				edge2.setCardinality("N");
			}
			else if (!edge1WasTotal && (edge2OldCard.equals("n") || edge2OldCard.equals("m"))) {
				edge2.setCardinality("NC");
			}
			else if (edge1WasTotal && edge2OldCard.equals("1")) {
				//Kardinalitaet 1 bleibt unveraendert
			}
			else if (!edge1WasTotal && edge2OldCard.equals("1")) {
				edge2.setCardinality("C");
			}
			else {
				System.out.println("Invalid char at Edge 2");
			}
			
			
			// Edge 1
			
			if (edge2WasTotal && (edge1OldCard.equals("n") || edge1OldCard.equals("m"))) {
				// Same mapping for edge1, keyed on edge2's old total flag.
				edge1.setCardinality("N");
			}
			else if (!edge2WasTotal && (edge1OldCard.equals("n") || edge1OldCard.equals("m"))) {
				edge1.setCardinality("NC");
			}
			else if (edge2WasTotal && edge1OldCard.equals("1")) {
				//Kardinalitaet 1 bleibt unveraendert
			}
			else if (!edge2WasTotal && edge1OldCard.equals("1")) {
				edge1.setCardinality("C");
			}
			else {
				System.out.println("Invalid char at Edge 1");
			}
			
			
			
		}
		// Specialization edges docked straight to an entity get a new generalization spot in
		// between. The list is a new copy, so adding spots and edges inside the loop does not
		// disturb the iteration.
		Collection<SpecializationEdge> edges = getSpecializationEdges();
		Iterator iterator = edges.iterator();
		while (iterator.hasNext()) {
			SpecializationEdge specializationEdge = (SpecializationEdge) iterator.next();
			
			if (!specializationEdge.isPartOfGeneralization()) {
				
				Entity superE = specializationEdge.getSuperEntity();
				specializationEdge.getSubEntity();
		
				
					Anchor anchor1 = specializationEdge.getAnchor(0);
					Anchor anchor2 = specializationEdge.getAnchor(1);
					// Only edges whose two ends are both node anchors have positions to work from;
					// others are skipped.
					if (anchor1 instanceof Anchor.NodeAnchor && anchor2 instanceof Anchor.NodeAnchor) {
						double x1 = ((Anchor.NodeAnchor)anchor1).getPointAnchor().getX();
						double y1 = ((Anchor.NodeAnchor)anchor1).getPointAnchor().getY();
						double x2 = ((Anchor.NodeAnchor)anchor2).getPointAnchor().getX();
						double y2 = ((Anchor.NodeAnchor)anchor2).getPointAnchor().getY();
						
						// Generalisierungspunkt in die Mitte der Kante setzen
						Anchor.PointAnchor pos = new Anchor.PointAnchor((x2 + x1)/2, (y2 + y1)/2);
						
						// The spot sits at the midpoint of the two anchor points: anchors at (0,
						// 0) and (100, 40) give (50, 20).
						GeneralizationSpotModel gsm = newGeneralizationSpot();
						gsm.setPosition(pos);
						
						GeneralizationEdgeModel generalizationEdge = gsm.getGeneralizationEdge();
					
						gsm.getGeneralizationEdge();
						
						// The spot's generalization edge is docked to the super entity at index 1
						// before the spot is added; after that, the specialization edge is docked
						// to the spot at index 0.
						superE.dock(generalizationEdge, 1);
						
						addGeneralizationSpot(gsm);
						
						gsm.dock(specializationEdge, 0);
					}
				
			}	
		}
		
		return true;
		
	}

	// *****************
	// SwitchNotationKleukerToChen
	// *****************

	public boolean switchNotationKleukerToChen() {
		// Same validation pass as the opposite conversion: a relationship without exactly two
		// edges stops the conversion before anything changes.
		Collection<? extends RelationshipModel> allRelationships = getRelationships();
		Iterator relationshipIterator = allRelationships.iterator();
		
		
		while (relationshipIterator.hasNext()) {
			RelationshipModel relationship = (RelationshipModel) relationshipIterator.next();
			Collection<? extends RelationshipEdgeModel> edges = relationship.getRelationshipEdges();
			
			if (edges.size() != 2) {
				System.out.println("Nicht binaere Beziehungen vorhanden!");
				JOptionPane.showMessageDialog(MainFrame.getInstance(), 
						PropertyUtilities.getMessage("message.error.nonbinaryRelationship"),
						PropertyUtilities.getMessage("message.error.conversionErrorTitle"),
						JOptionPane.WARNING_MESSAGE);
				return false;
			} 

		}
		
		relationshipIterator = allRelationships.iterator();
		while (relationshipIterator.hasNext()) {
			
			RelationshipModel relationship = (RelationshipModel) relationshipIterator.next();
			Collection<? extends RelationshipEdgeModel> edges = relationship.getRelationshipEdges();
			
			RelationshipEdgeModel edge1 = null;
			RelationshipEdgeModel edge2 = null;
			
			//Beide kanten auslesen
			Iterator edgeIterator = edges.iterator();
			while (edgeIterator.hasNext()) {
				if (edge1 == null)
					edge1 = (RelationshipEdgeModel) edgeIterator.next();
				else
					edge2 = (RelationshipEdgeModel) edgeIterator.next();
			}
			
			if (edge1 == null || edge2 == null) {
				System.out.println("No 2 Edges found");
				return false;
			}
			
			//Handling edges
			String edge1OldCard = edge1.getCardinality();
			String edge2OldCard = edge2.getCardinality();
			// Edge 1
			
			if (edge1OldCard.equals("N")) {
				// Both old cardinalities were read above, before either edge is touched. N or NC
				// becomes n on edge1 and m on edge2, C becomes 1, and 1 stays 1; N and 1 also mark
				// the other edge total. For example, edge1 N with edge2 C gives edge1 n, edge2 1
				// and edge2 total.
				edge1.setCardinality("n");
				edge2.setTotal(true);
			}
			else if (edge1OldCard.equals("NC")) {
				edge1.setCardinality("n");
			}
			else if (edge1OldCard.equals("C")) {
				edge1.setCardinality("1");
			}
			else if (edge1OldCard.equals("1")) {
				edge1.setCardinality("1");
				edge2.setTotal(true);
			}
			else {
				System.out.println("Invalid char at Edge 1");
			}
			
			
			//Edge 2
			
			if (edge2OldCard.equals("N")) {
				edge2.setCardinality("m");
				edge1.setTotal(true);
			}
			else if (edge2OldCard.equals("NC")) {
				edge2.setCardinality("m");
			}
			else if (edge2OldCard.equals("C")) {
				edge2.setCardinality("1");
			}
			else if (edge2OldCard.equals("1")) {
				edge2.setCardinality("1");
				edge1.setTotal(true);
			}
			else {
				System.out.println("Invalid char at Edge 2");
			}
			
			
			
		}
		// Generalisierungspunkte mit nur einer Spezialisierung entfernen
		Collection<GeneralizationSpot> spots = getGeneralizationSpots();
		// The spot list is a copy, so removing spots inside the loop is allowed. A spot with
		// exactly one specialization edge is removed, and that edge is docked straight to its
		// super entity at index 0; spots with several specializations stay.
		Iterator iterator = spots.iterator();
		while (iterator.hasNext()) {
			GeneralizationSpot generalizationSpot = (GeneralizationSpot) iterator.next();
			
			if (generalizationSpot.getSpecializationEdges().size() == 1) {
				Collection<SpecializationEdge> edge = generalizationSpot.getSpecializationEdges();
				Iterator iterator2 = edge.iterator();
				
				while (iterator2.hasNext()) {
				    SpecializationEdge specializationEdge = (SpecializationEdge) iterator2.next();
					
					// The super entity is read before removeGeneralizationSpot undocks this edge
					// from the spot.
					Entity superE = specializationEdge.getSuperEntity();
	
					removeGeneralizationSpot(specializationEdge.getGeneralizationSpot());
					superE.dock(specializationEdge, 0);
				}
			}
			
			
			
		}
		
		return true;
		
	}
	
}
