/*
 * Models an entity node of an ER diagram onto which attribute, relationship, generalization and
 * specialization edges dock. A dock first asks isDockCompatible. It then frees the edge from the
 * node it was docked to, records it in the list for its kind, and anchors the edge end to this
 * entity, removing it from the list again if the anchor is refused. undock reverses these steps.
 * State changes pass through notifyListener, which turns a change key plus new and old values into
 * an entity change event for the updater. check derives modelling errors from the docked edges.
 */
package er.model.impl;

import er.model.Anchor;
import er.model.DiagramModel;
import er.model.EdgeModel;
import er.model.EntityModel;
import er.model.NameReservedException;
import er.model.NodeModel;
import er.model.WrongTypeException;
import er.model.changeevents.ComponentChangeEvents;
import er.model.changeevents.DescribableNodeChangeEvents;
import er.model.changeevents.EntityChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.model.changeevents.NodeChangeEvents;
import er.model.errors.EntityError;
import er.util.PropertyUtilities;
import er.util.Util;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Entity extends DescribableNode implements EntityModel, Serializable
{
	/**
	 * Edges currently docked at this entity, one list per edge kind. dock adds to them, undock
	 * removes from them, and the getters hand out copies.
	 */
	private Collection<AttributeEdge> attributeEdges;
	private Collection<RelationshipEdge> relationshipEdges;
	private Collection<GeneralizationEdge> generalizationEdges;
	private Collection<SpecializationEdge> specializationEdges;

	/**
	 * This method check for generalization between the two Entities.
	 * Returns true if a generalization relation exists where superEntity
	 * is the generalization of subEntity, false otherwise.
	 *
	 * @param superEntity Entity
	 * @param subEntity Entity
	 * @return boolean
	 */
	public static boolean existGeneralization(EntityModel superEntity,
																						EntityModel subEntity) {
		// Null on either side means no relation. The check is reflexive, so an entity counts as a
		// generalization of itself.
		if (superEntity == null || subEntity == null)
			return false;
		if (superEntity == subEntity)
			return true;
		// Depth-first walk down the sub entities. Example: if A has sub B and B has sub C, then
		// existGeneralization(A, C) recurses into B, finds C among B's subs and returns true.
		Iterator<? extends EntityModel> iter = superEntity.getSubEntities().iterator();
		while (iter.hasNext()) {
			if (existGeneralization(iter.next(), subEntity))
				return true;
		}
		return false;
	}


    public Entity() {
        // A new entity starts with the localized default entity name and with no docked edges.
        name = PropertyUtilities.getMessage("name.entity");
        attributeEdges = new ArrayList<AttributeEdge>();
    	generalizationEdges = new ArrayList<GeneralizationEdge>();
    	relationshipEdges = new ArrayList<RelationshipEdge>();
    	specializationEdges = new ArrayList<SpecializationEdge>();
    }

    public Entity(Entity copy) {
        // The base state is copied, but the edge lists start empty, so a copy is docked to no
        // edge.
        super(copy);
        attributeEdges = new ArrayList<AttributeEdge>();
        generalizationEdges = new ArrayList<GeneralizationEdge>();
        relationshipEdges = new ArrayList<RelationshipEdge>();
        specializationEdges = new ArrayList<SpecializationEdge>();
    }

    public Entity copy() {
        return new Entity(this);
    }

    public Collection<AttributeEdge> getAttributeEdges() {
        // Returns a copy, so callers can iterate or modify it without touching the docked edge
        // list.
        return new ArrayList<AttributeEdge>(attributeEdges);
    }

    public Collection<RelationshipEdge> getRelationshipEdges() {
        return new ArrayList<RelationshipEdge>(relationshipEdges);
    }

    public Collection<GeneralizationEdge> getGeneralizationEdges() {
        return new ArrayList<GeneralizationEdge>(generalizationEdges);
    }

    public Collection<SpecializationEdge> getSpecializationEdges() {
        return new ArrayList<SpecializationEdge>(specializationEdges);
    }

	public void setName(String name) throws NameReservedException {
		// A null name resets the default entity name instead of being stored.
		if (name == null) {
			String old = this.name;
			this.name = PropertyUtilities.getMessage("name.entity");
			notifyListener(DescribableNodeChangeEvents.SetNameEvent.CHANGEKEY, new Object[] { this.name, old });
		} else if (!name.equals(this.name)) {
			String old = this.name;
			this.name = name;
			notifyListener(DescribableNodeChangeEvents.SetNameEvent.CHANGEKEY, new Object[] { this.name, old });
		}
	}

    @Override
    public void setDiagram(DiagramModel diagram) {
				super.setDiagram(diagram);
    }

    public void setType(int type) throws WrongTypeException {
				// Any type with bit 1 or bit 2 set is accepted. For example 3 or 6 pass, while 4
				// gives 4 & 3 = 0 and is rejected. Only a real change fires a SetTypeEvent.
				if ((type & (1 | 2)) == 0)
        	throw new WrongTypeException(type, this.getClass());
				if (this.type != type) {
						int old = this.type;
        		this.type = type;
        		notifyListener(NodeChangeEvents.SetTypeEvent.CHANGEKEY, new Object[] { this.type, old });
				}
    }

    public void setAttributeEdges(Collection<AttributeEdge> attributeEdges) {
				// Nothing happens when the same collection is passed again. Otherwise the given
				// collection itself is kept, so later changes to it by the caller show up here,
				// and null is replaced by an empty list. The change event goes straight to the
				// updater rather than through notifyListener.
				if (this.attributeEdges != attributeEdges) {
						Collection<AttributeEdge> old = this.attributeEdges;
						if (attributeEdges == null)
        			this.attributeEdges = new ArrayList<AttributeEdge>();
						else
								this.attributeEdges = attributeEdges;
						updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0,
																																			this.attributeEdges, old));
				}
    }

    public void setRelationshipEdges(Collection<RelationshipEdge> relationshipEdges) {
				if (this.relationshipEdges != relationshipEdges) {
						Collection<RelationshipEdge> old = this.relationshipEdges;
						if (relationshipEdges == null)
        			this.relationshipEdges = new ArrayList<RelationshipEdge>();
						else
								this.relationshipEdges = relationshipEdges;
						updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0,
																																			this.relationshipEdges, old));
				}
    }

    public void setGeneralizationEdges(Collection<GeneralizationEdge> generalizationEdges) {
				if (this.generalizationEdges != generalizationEdges) {
						Collection<GeneralizationEdge> old = this.generalizationEdges;
						if (generalizationEdges == null)
        			this.generalizationEdges = new ArrayList<GeneralizationEdge>();
						else
								this.generalizationEdges = generalizationEdges;
						updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0,
																																			this.generalizationEdges, old));
				}
    }

    public void setSpecializationEdges(Collection<SpecializationEdge> specializationEdges) {
				if (this.specializationEdges != specializationEdges) {
						Collection<SpecializationEdge> old = this.specializationEdges;
						if (specializationEdges == null)
        			this.specializationEdges = new ArrayList<SpecializationEdge>();
						else
								this.specializationEdges = specializationEdges;
						updater.notifyListener(new ModelChangeEvent.SetValueEvent(this, 0,
																																			this.specializationEdges, old));
				}
    }

	public boolean isDockCompatible(EdgeModel edge, int edgeEnd) {
		Util.throwExceptionOnNull(edge, "edge");

		boolean r = false;
		// Attribute edges may dock only at end 1.
		if (edge instanceof AttributeEdge) {
			if (edgeEnd == 1)
				r = true;
		} else if (edge instanceof RelationshipEdge) {
			RelationshipEdge con = (RelationshipEdge) edge;

			EntityModel entity = con.getEntity();
			// A relationship edge is accepted when it reports no entity yet, or when its entity is
			// the node already at the requested end. Otherwise its entity sits at the other end
			// and the dock is refused.
			if (entity == this && entity == con.getNode(edgeEnd))
				r = true;
			else if (entity == null || entity == con.getNode(edgeEnd))
				r = true;
			else
				return false;
		} else if (edge instanceof GeneralizationEdge) {
			GeneralizationEdge gEdge = (GeneralizationEdge) edge;

			if (edgeEnd == 1) {
				// Refused when any sub entity of the edge's generalization spot is already a
				// generalization of this entity.
				Iterator<Entity> iter = gEdge.getGeneralizationSpot().getSubEntities().iterator();
				while (iter.hasNext()) {
					if (existGeneralization(iter.next(), this))
						return false;
				}
				r = true;
			}
		}	else if (edge instanceof SpecializationEdge) {
				SpecializationEdge sEdge = (SpecializationEdge)edge;

				if (edgeEnd == 0) {
					// At end 0, the dock is refused when the edge's sub entity already generalizes
					// this entity. It is also refused when that sub entity is already a sub of
					// this entity through another edge. The contains test exempts the edge itself,
					// so it can be re-docked.
					if (existGeneralization(sEdge.getSubEntity(), this))
						return false;
					if (!specializationEdges.contains(edge) &&
							getSubEntities().contains(sEdge.getSubEntity()))
						return false;
				} else {
					// At end 1 the same two checks run the other way: this entity must not already
					// generalize the edge's super entity, nor already have it as a super through
					// another edge.
					if (existGeneralization(this, sEdge.getSuperEntity()))
						return false;
					if (!specializationEdges.contains(edge) &&
							getSuperEntities().contains(sEdge.getSuperEntity()))
						return false;
				}
				// When the diagram's notation is 1, a specialization edge is accepted only if it
				// is part of a generalization.
				if (getDiagram().getNotation() == 1 && !sEdge.isPartOfGeneralization())
					return false;
				r = true;
		}
		return r;
	}

	public boolean dock(EdgeModel edge, int edgeEnd) {
		Util.throwExceptionOnNull(edge, "edge");
		// Every type-specific check lives in isDockCompatible. It returns false for any edge kind
		// it does not handle, so the final else branch below only ever sees specialization edges.
		if (!isDockCompatible(edge, edgeEnd))
			return false;

		boolean r = false;
		if (edge instanceof AttributeEdge) {
			AttributeEdge aEdge = (AttributeEdge) edge;
			if (edgeEnd == 1) {
				NodeModel n = aEdge.getDockedNode();
				// The edge leaves its previous node first. If that node refuses to release it,
				// nothing is added and false is returned.
				if (n == null || n.undock(aEdge)) {
					r = attributeEdges.add(aEdge);
					// When the edge rejects the node anchor, the add is rolled back and the
					// failure is only printed, so dock returns true without firing a dock event.
					if (r && !aEdge.setAnchor(new Anchor.NodeAnchor(this), 1)) {
						attributeEdges.remove(aEdge);
						new Exception("anchor not excepted").printStackTrace();
					}
				}
			}
		} else if (edge instanceof RelationshipEdge) {
			RelationshipEdge con = (RelationshipEdge) edge;

			EntityModel entity = con.getEntity();
			// Re-docking an edge already held by this entity at that end adds no duplicate and
			// reports success without a dock event, whose undo would undock the edge.
			if (entity == this && entity == con.getNode(edgeEnd)) {
				//already contained?
				if (!relationshipEdges.contains(con))
					r = relationshipEdges.add(con);
				else
					return true;
			} else {
				// If the edge already names an entity at the requested end, that entity must
				// release it before the edge is added here.
				if (entity != null) {
					if (entity == con.getNode(edgeEnd)) {
						if (!entity.undock(con))
							return false;
					} else
						return false;
				}
				r = relationshipEdges.add(con);
				if (r && !con.setAnchor(new Anchor.NodeAnchor(this), edgeEnd)) {
					relationshipEdges.remove(con);
					new Exception("anchor not excepted").printStackTrace();
				}
			}
		} else if (edge instanceof GeneralizationEdge) {
			GeneralizationEdge gEdge = (GeneralizationEdge) edge;

			if (edgeEnd == 1) {
				// This repeats the cycle check from isDockCompatible before the edge is taken from
				// its previous node at end 1.
				Iterator<Entity> iter = gEdge.getGeneralizationSpot().getSubEntities().iterator();
				while (iter.hasNext()) {
					if (existGeneralization(iter.next(), this))
						return false;
				}
				NodeModel n = gEdge.getNode(1);
				if (n == null || n.undock(gEdge)) {
					r = generalizationEdges.add(gEdge);
					if (r && !gEdge.setAnchor(new Anchor.NodeAnchor(this),
					1)) {
						generalizationEdges.remove(gEdge);
						new Exception("anchor not excepted").printStackTrace();
					}
				}
			}
		}	else {
				SpecializationEdge sEdge = (SpecializationEdge)edge;
				// The node is read before the anchor changes, so the undock below targets
				// whichever node held this end until now.
				NodeModel n = sEdge.getNode(edgeEnd);
				if (edgeEnd == 0) {
					if (existGeneralization(sEdge.getSubEntity(), this))
						return false;
				} else {
					if (existGeneralization(this, sEdge.getSuperEntity()))
						return false;
				}
				if (n == null || n.undock(sEdge)) {
					r = specializationEdges.add(sEdge);
					if (r && !sEdge.setAnchor(new Anchor.NodeAnchor(this), edgeEnd)) {
						specializationEdges.remove(sEdge);
						new Exception("anchor not excepted").printStackTrace();
					}
				}
		}
		// The dock event carries the edge and its end, and is fired only when the edge was
		// actually added.
		if (r)
			notifyListener(NodeChangeEvents.DockEvent.CHANGEKEY, new Object[] {
										 edge, Integer.valueOf(edgeEnd)});

		return r;
	}

	public boolean undock(EdgeModel edge) {
		Util.throwExceptionOnNull(edge, "edge");

		// An edge that this entity does not hold counts as undocked successfully.
		boolean r = true;
		if (attributeEdges.contains(edge)) {
			r = attributeEdges.remove(edge);
			if (r) {
				int edgeEnd = 1;
				// The node anchor is swapped for its point anchor, so the freed end no longer
				// refers to this entity.
				Anchor anchor = edge.getAnchor(edgeEnd);
				if (anchor instanceof Anchor.NodeAnchor) {
					edge.setAnchor(((Anchor.NodeAnchor)anchor).getPointAnchor(), edgeEnd);
				}
				notifyListener(NodeChangeEvents.UndockEvent.CHANGEKEY, new Object[] {
											 edge, Integer.valueOf(1)});
			}
		} else if (relationshipEdges.contains(edge)) {
			// The end is found by checking whether end 0 is this entity. If both ends are this
			// entity, end 0 is released.
			NodeModel node = edge.getNode(0);
			int edgeEnd = 0;
			if (node == this)
				edgeEnd = 0;
			else
				edgeEnd = 1;
			r = relationshipEdges.remove(edge);
			if (r) {
				Anchor anchor = edge.getAnchor(edgeEnd);
				if (anchor instanceof Anchor.NodeAnchor) {
					edge.setAnchor(((Anchor.NodeAnchor)anchor).getPointAnchor(), edgeEnd);
				}
				notifyListener(NodeChangeEvents.UndockEvent.CHANGEKEY, new Object[] {
											 edge, Integer.valueOf(edgeEnd)});
			}
		} else if (generalizationEdges.contains(edge)) {
			r = generalizationEdges.remove(edge);
			if (r) {
					int edgeEnd = 1;
					Anchor anchor = edge.getAnchor(edgeEnd);
					if (anchor instanceof Anchor.NodeAnchor) {
						edge.setAnchor(((Anchor.NodeAnchor)anchor).getPointAnchor(), edgeEnd);
					}
					notifyListener(NodeChangeEvents.UndockEvent.CHANGEKEY, new Object[] {
												 edge, Integer.valueOf(1)});
			}
		} else if (specializationEdges.contains(edge)) {
			NodeModel node = edge.getNode(0);
			int edgeEnd = 0;
			if (node == this)
				edgeEnd = 0;
			else
				edgeEnd = 1;
			r = specializationEdges.remove(edge);
			if (r) {
				Anchor anchor = edge.getAnchor(edgeEnd);
				if (anchor instanceof Anchor.NodeAnchor) {
					edge.setAnchor(((Anchor.NodeAnchor)anchor).getPointAnchor(), edgeEnd);
				}
				notifyListener(NodeChangeEvents.UndockEvent.CHANGEKEY, new Object[] {
											 edge, Integer.valueOf(edgeEnd)});
			}
		}
		return r;
	}

	public Collection<Attribute> getAttributes() {
		// Edges whose attribute is null are skipped. The result is a fresh list.
		Collection<Attribute> attributes = new ArrayList<Attribute>();
		Iterator<AttributeEdge> iter = attributeEdges.iterator();
		while (iter.hasNext()) {
			Attribute attribute = iter.next().getAttribute();
			if (attribute != null)
				attributes.add(attribute);
		}
		return attributes;
	}

	public Collection<Relationship> getRelationships() {
		Collection<Relationship> relationships = new ArrayList<Relationship>();
		Iterator<RelationshipEdge> iter = relationshipEdges.iterator();
		while (iter.hasNext()) {
			Relationship relationship = iter.next().getRelationship();
			if (relationship != null)
				relationships.add(relationship);
		}
		return relationships;
	}

	public Collection<Entity> getSuperEntities() {
		Collection<Entity> r = new ArrayList<Entity>();
		Iterator<SpecializationEdge> iter = specializationEdges.iterator();
		while (iter.hasNext()) {
			Entity entity = iter.next().getSuperEntity();
			// Null super entities, and specialization edges where this entity is itself the super,
			// are left out.
			if (entity != null && entity != this)
				r.add(entity);
		}
		return r;
	}

	public Collection<Entity> getSubEntities() {
		Collection<Entity> r = new ArrayList<Entity>();
		Iterator<SpecializationEdge> sIter = specializationEdges.iterator();
		while (sIter.hasNext()) {
			// Collects the sub side of each specialization edge, then every sub entity reached
			// through each generalization edge's spot. An entity linked both ways can appear
			// twice.
			Entity entity = sIter.next().getSubEntity();
			if (entity != null && entity != this)
				r.add(entity);
		}
		Iterator<GeneralizationEdge> gIter = generalizationEdges.iterator();
		while (gIter.hasNext())
			r.addAll(gIter.next().getGeneralizationSpot().getSubEntities());
		return r;
	}

	public boolean isWeak() {
			// Type 2 marks a weak entity. This is the same value that check tests.
			return type == 2;
	}

	@Override
	protected void notifyListener(int changeKey, Object[] details) {
		ModelChangeEvent mce = null;
		if (changeKey == ComponentChangeEvents.SetBackgroundEvent.CHANGEKEY) {
			mce = EntityChangeEvents.getInstance().createSetBackgroundEvent
						(this, (Color)details[0], (Color)details[1]);
		} else if (changeKey == ComponentChangeEvents.SetDiagramEvent.CHANGEKEY) {
			mce = EntityChangeEvents.getInstance().createSetDiagramEvent
						(this, (DiagramModel)details[0], (DiagramModel)details[1]);
		} else if (changeKey == ComponentChangeEvents.SetForegroundEvent.CHANGEKEY) {
			mce = EntityChangeEvents.getInstance().createSetForegroundEvent
						(this, (Color)details[0], (Color)details[1]);
		} else if (changeKey == ComponentChangeEvents.SetValidEvent.CHANGEKEY) {
			mce = EntityChangeEvents.getInstance().createSetValidEvent
						(this, (Boolean)details[0], (Boolean)details[1]);
		} else if (changeKey == NodeChangeEvents.SetTypeEvent.CHANGEKEY) {
			mce = EntityChangeEvents.getInstance().createSetTypeEvent
						(this, (Integer)details[0], (Integer)details[1]);
		} else if (changeKey == NodeChangeEvents.DockEvent.CHANGEKEY) {
			mce = EntityChangeEvents.getInstance().createDockEvent
						(this, (EdgeModel)details[0], ((Integer)details[1]));
		} else if (changeKey == DescribableNodeChangeEvents.SetNameEvent.CHANGEKEY) {
			mce = EntityChangeEvents.getInstance().createSetNameEvent
						(this, (String)details[0], (String)details[1]);
		} else if (changeKey == NodeChangeEvents.SetPositionEvent.CHANGEKEY) {
			mce = EntityChangeEvents.getInstance().createSetPositionEvent
						(this, (Anchor.PointAnchor)details[0], (Anchor.PointAnchor)details[1]);
		} else if (changeKey == NodeChangeEvents.UndockEvent.CHANGEKEY) {
			mce = EntityChangeEvents.getInstance().createUndockEvent
						(this, (EdgeModel)details[0],
						((Integer)details[1]).intValue());
		} else if (changeKey == DescribableNodeChangeEvents.SetDescriptionEvent.CHANGEKEY) {
			mce = EntityChangeEvents.getInstance().createSetDescriptionEvent
						(this, (String)details[0], (String)details[1]);
		} else {
			System.err.println("Event "+changeKey+" in "+this+" hasn't been handled.");
		}
		updater.notifyListener(mce);
	}

	public Collection<EntityError> check() {
		ArrayList<EntityError> errors = new ArrayList<EntityError>();
		// A weak entity needs exactly one identifying relationship, and at least one identifying
		// edge must be total and have cardinality "1". Example: two identifying edges, one total
		// with cardinality "N" and one partial with "1", give count 2. That yields only
		// TooMuchIdentifyingRelationships, because the flags are ORed across the edges.
		if (type == 2) {
			int count = 0;
			boolean total = false;
			boolean validCard = false;
			for (RelationshipEdge edge : relationshipEdges) {
				Relationship relationship = edge.getRelationship();
				if (relationship != null && relationship.isIdentifying()) {
					count++;
					total |= edge.isTotal();
					validCard |= edge.getCardinality().equals("1");
				}
			}
			if (count > 0) {
				if (count > 1)
					errors.add(new EntityError.TooMuchIdentifyingRelationships(this));
				if (!total)
					errors.add(new EntityError.IdentifyingRelationshipEdgeNotTotal(this));
				if (!validCard)
					errors.add(new EntityError.InvalidCardinalityForIdentifyingRelationshipEdge(this));
			} else
				errors.add(new EntityError.NoIdentifyingRelationship(this));
		}
		// This check applies to every entity type. The result is also stored in lastErrors.
		if (attributeEdges.isEmpty())
			errors.add(new EntityError.NoAttributes(this));
		lastErrors = errors;
		return errors;
	}
}
