/*
 * Models a specialization edge whose start (end 0) docks to an entity or a generalization spot and
 * whose end (end 1) docks to an entity, read as the super and sub entity. setAnchor checks the
 * anchor kind for each end before handing it to Edge, and the entity getters and check read the
 * docked nodes through getNode. When the start is a generalization spot, the converting option is
 * read from the spot and also written through to it. notifyListener turns each change key into a
 * specialization-edge event for the updater.
 */
package er.model.impl;

import er.model.Anchor;
import er.model.DiagramModel;
import er.model.GeneralizationSpotModel;
import er.model.NodeModel;
import er.model.SpecializationEdgeModel;
import er.model.changeevents.ComponentChangeEvents;
import er.model.changeevents.EdgeChangeEvents;
import er.model.changeevents.ModelChangeEvent;
import er.model.changeevents.SpecializationEdgeChangeEvents;
import er.model.errors.SpecializationEdgeError;
import er.util.Util;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A specialization connects two entities.
 */
public class SpecializationEdge extends Edge implements SpecializationEdgeModel, Serializable {

	/**
	 * The option for converting the specialization in a relational schema.
	 */
	private int convertingOption;

	/**
	 * The constructor.
	 */
	public SpecializationEdge() {
		// Defaults to option 0; setConvertingOption accepts only 0 to 4.
		this.convertingOption = 0;
	}

	/**
	 * The copy constructor.
	 * @param copy the edge to copy from
	 */
	public SpecializationEdge(SpecializationEdge copy) {
		super(copy);
		this.convertingOption = copy.convertingOption;
	}

	/**
	 * Built by the copy constructor, so the converting option comes along with whatever the Edge
	 * copy constructor copies.
	 */
	public SpecializationEdge copy() {
		return new SpecializationEdge(this);
	}

	/*
	 * @see Edge#setAnchor(Anchor, int)
	 * @param anchor the Anchor, a NodeAnchor or a PointAnchor
	 * @param edgeEnd the edge-end of the anchor, i. e. 0 for the start or 1 for the end
	 */
	@Override
	public boolean setAnchor(Anchor anchor, int edgeEnd) {
		// A null anchor is rejected before any kind check.
		Util.throwExceptionOnNull(anchor, "anchor");
		switch (edgeEnd) {
			case 0: {
				// At the start, a node anchor is accepted only for an Entity or a
				// GeneralizationSpot; any other node returns false and leaves the anchor
				// unchanged.
				if (anchor instanceof Anchor.NodeAnchor) {
					NodeModel n = ((Anchor.NodeAnchor)anchor).getNode();
					if ((n instanceof Entity) || (n instanceof GeneralizationSpot)) {
						break;
					} else {
						return false;
					}
				} else if (anchor instanceof Anchor.PointAnchor) {
					// Moving the start to a point anchor first undocks the edge from the node it
					// held, so that node stops referring to this edge.
					if (this.anchors[0] instanceof Anchor.NodeAnchor) {
						NodeModel n = ((Anchor.NodeAnchor)this.anchors[0]).getNode();
						n.undock(this);
					}
					break;
				}
				// Any other Anchor kind is rejected.
				return false;
			}

			case 1: {
				if (anchor instanceof Anchor.NodeAnchor) {
					NodeModel n = ((Anchor.NodeAnchor)anchor).getNode();
					// The end accepts only an Entity, so a generalization spot can be docked at
					// the start only.
					if (n instanceof Entity) {
						break;
					} else {
						return false;
					}
				} else if (anchor instanceof Anchor.PointAnchor) {
					if (this.anchors[1] instanceof Anchor.NodeAnchor) {
						NodeModel n = ((Anchor.NodeAnchor)this.anchors[1]).getNode();
						n.undock(this);
					}
					break;
				}
				return false;
			}

			// Edge ends other than 0 and 1 throw.
			default: throw new ArrayIndexOutOfBoundsException("wrong edge end: "+edgeEnd);
		}
		// Reached only through a break, so a rejected anchor never reaches Edge.setAnchor.
		super.setAnchor(anchor, edgeEnd);
		return true;
	}

	/**
	 * @return the option for converting the specialization in a relational schema
	 */
	public int getConvertingOption() {
		// When the start is a spot, the spot's option wins and the local field is ignored; the
		// field counts only for a direct entity or an undocked start.
		NodeModel n = getNode(0);
		if (n instanceof GeneralizationSpot) {
			return ((GeneralizationSpot)n).getConvertingOption();
		} else {
			return this.convertingOption;
		}
	}

	/**
	 * @param convertingOption the option for converting the specialization in a relational schema
	 */
	public void setConvertingOption(int convertingOption) {
		// A value outside 0 to 4 only prints a stack trace, and the field and its event are
		// skipped.
		if ((convertingOption < 0) || (4 < convertingOption)) {
			new Exception("wrong converting option: "+convertingOption).printStackTrace();
		} else if (this.convertingOption != convertingOption) {
			int old = this.convertingOption;
			this.convertingOption = convertingOption;
			notifyListener(
				SpecializationEdgeChangeEvents.SetConvertingOptionEvent.CHANGEKEY,
				new Object[] {
					this.convertingOption,
					old
				}
			);
		}
		// The value is still passed to a spot at the start when the field did not change, since
		// the spot keeps its own option.
		NodeModel n = getNode(0);
		if (n instanceof GeneralizationSpot) {
			((GeneralizationSpot)n).setConvertingOption(convertingOption);
		}
	}

	/**
	 * Checks the start first, then the end, and returns null when neither is a spot.
	 */
	public GeneralizationSpot getGeneralizationSpot() {
		NodeModel n = getNode(0);
		if (n instanceof GeneralizationSpot) {
			return (GeneralizationSpot)n;
		} else {
			n = getNode(1);
			if (n instanceof GeneralizationSpot) {
				return (GeneralizationSpot)n;
			}
		}
		return null;
	}

	/**
	 * A direct entity at the start is the super entity; through a spot, the spot's super entity is
	 * used. Other node kinds print a stack trace, and an undocked start gives null.
	 */
	public Entity getSuperEntity() {
		NodeModel n = getNode(0);
		if (n instanceof Entity) {
			return (Entity)n;
		} else if (n instanceof GeneralizationSpot) {
			return ((GeneralizationSpot)n).getSuperEntity();
		} else if (n != null) {
			new Exception("illegal docked component: "+n).printStackTrace();
		}
		return null;
	}

	/**
	 * @return the specialized entities
	 */
	public Collection<Entity> getSubEntities() {
		// A fresh list with at most one entry, which is empty when the end is not docked to an
		// entity.
		Collection<Entity> coll = new ArrayList<Entity>();
		Entity entity = getSubEntity();
		if (entity != null) {
			coll.add(entity);
		}
		return coll;
	}

	/**
	 * Any docked node that is not an Entity is reported by a stack trace and treated as missing.
	 */
	public Entity getSubEntity() {
		NodeModel n = getNode(1);
		if (n instanceof Entity) {
			return (Entity)n;
		} else if (n != null) {
			new Exception("illegal docked component: "+n).printStackTrace();
		}
		return null;
	}

	/*
	 * @see SpecializationEdgeModel#getType()
	 */
	public int getType() {
		// Always 1; isTotal below is always false for this edge kind.
		return 1;
	}

	public boolean isTotal() {
		return false;
	}

	/**
	 * True when either end is docked to a generalization spot.
	 */
	public boolean isPartOfGeneralization() {
		NodeModel n1 = getNode(0);
		NodeModel n2 = getNode(1);
		return ((n1 instanceof GeneralizationSpot) || (n2 instanceof GeneralizationSpot));
	}

	/**
	 * With both ends on nodes, the edge is redocked with its ends swapped and the anchors are
	 * exchanged. With a spot at the start and no node at the end, nothing changes. Otherwise the
	 * anchors are simply exchanged.
	 */
	public void switchDirection() {
		Anchor anchor0 = this.anchors[0];
		Anchor anchor1 = this.anchors[1];
		if ((anchor0 instanceof Anchor.NodeAnchor) && (anchor1 instanceof Anchor.NodeAnchor)) {
			// Undocking from the start node must succeed before the edge can be redocked on the
			// other side.
			if (((Anchor.NodeAnchor)anchor0).getNode().undock(this)) {
				// The former start node is docked as end 1. If that fails, it is docked again as
				// end 0.
				if (((Anchor.NodeAnchor)anchor0).getNode().dock(this, 1)) {
					// Only when the end node accepts end 0 are the anchors swapped, through
					// super.setAnchor, so this class's per-end kind checks are bypassed. Otherwise
					// the start node is undocked and redocked at 0.
					if (((Anchor.NodeAnchor)anchor1).getNode().dock(this, 0)) {
						super.setAnchor(anchor1, 0);
						super.setAnchor(anchor0, 1);
						return;
					} else {
						((Anchor.NodeAnchor)anchor0).getNode().undock(this);
						((Anchor.NodeAnchor)anchor0).getNode().dock(this, 0);
					}
				} else {
					((Anchor.NodeAnchor)anchor0).getNode().dock(this, 0);
				}
			}
		} else if ((anchor0 instanceof Anchor.NodeAnchor) && (((Anchor.NodeAnchor)anchor0).getNode() instanceof GeneralizationSpotModel)) {
			// do not switch direction, nothing to do here
		} else  {
			// Swaps the anchors without docking calls, for example when both ends are point
			// anchors.
			super.setAnchor(anchor1, 0);
			super.setAnchor(anchor0, 1);
			return;
		}
		// After a failed or skipped switch, both slots are written back directly, so the edge
		// keeps its original anchors whatever the dock calls did.
		this.anchors[0] = anchor0;
		this.anchors[1] = anchor1;
	}

	/**
	 * Details are new then old, and a set-anchor change also carries the edge end as an Integer.
	 * For an unlisted key, a message is printed and mce stays null when it is passed to the
	 * updater.
	 */
	@Override
	protected void notifyListener(int changeKey, Object[] details) {
		ModelChangeEvent mce = null;
		if (changeKey == EdgeChangeEvents.SetAnchorEvent.CHANGEKEY) {
			mce = SpecializationEdgeChangeEvents.getInstance().createSetAnchorEvent(this, (Anchor)details[0], (Anchor)details[1], (Integer)details[2]);
		} else if (changeKey == ComponentChangeEvents.SetBackgroundEvent.CHANGEKEY) {
			mce = SpecializationEdgeChangeEvents.getInstance().createSetBackgroundEvent(this, (Color)details[0], (Color)details[1]);
		} else if (changeKey == ComponentChangeEvents.SetDiagramEvent.CHANGEKEY) {
			mce = SpecializationEdgeChangeEvents.getInstance().createSetDiagramEvent(this, (DiagramModel)details[0], (DiagramModel)details[1]);
		} else if (changeKey == ComponentChangeEvents.SetForegroundEvent.CHANGEKEY) {
			mce = SpecializationEdgeChangeEvents.getInstance().createSetForegroundEvent(this, (Color)details[0], (Color)details[1]);
		} else if (changeKey == ComponentChangeEvents.SetValidEvent.CHANGEKEY) {
			mce = SpecializationEdgeChangeEvents.getInstance().createSetValidEvent(this, (Boolean)details[0], (Boolean)details[1]);
		} else if (changeKey == SpecializationEdgeChangeEvents.SetConvertingOptionEvent.CHANGEKEY) {
			mce = SpecializationEdgeChangeEvents.getInstance().createSetConvertingOptionEvent(this, (Integer)details[0], (Integer)details[1]);
		} else {
			System.err.println("Event "+changeKey+" in "+this+" hasn't been handled.");
		}
		updater.notifyListener(mce);
	}

	/**
	 * Adds one IncompleteSpecialization error when either the super entity, even one reached
	 * through a spot, or the sub entity is missing. The list replaces lastErrors.
	 */
	@Override
	public Collection<SpecializationEdgeError> check() {
		ArrayList<SpecializationEdgeError> errors = new ArrayList<SpecializationEdgeError>();
		if (getSuperEntity() == null || getSubEntity() == null) {
			errors.add(new SpecializationEdgeError.IncompleteSpecialization(this));
		}
		this.lastErrors = errors;
		return errors;
	}

}
