/*
 * Undoable diagram edits, one class per kind of change. Each class gets a single CHANGEKEY when it
 * is initialized. In every class, redo repeats the change on the source diagram and undo reverses
 * it. Both return true whatever the diagram's add or remove call reports. Node additions extend
 * AddNode, which on construction records each edge attached to the node with its end and anchor,
 * and on redo docks those edges again. Set events store the new and old value and pass one or the
 * other to the matching setter.
 */
package er.model.changeevents;

import er.model.Anchor;
import er.model.AttributeModel;
import er.model.BusinessRuleModel;
import er.model.DiagramModel;
import er.model.EdgeModel;
import er.model.EntityModel;
import er.model.GeneralizationSpotModel;
import er.model.NodeModel;
import er.model.RelationshipModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class DiagramChangeEvents {

	public static class AddAttribute<S extends DiagramModel> extends AddNode<S, AttributeModel> {

		/**
		 * Read once, when the class is initialized, and shared by every instance of this class.
		 */
		public static final int CHANGEKEY = getNextChangeKey();

		public AddAttribute(S source, AttributeModel addedObject) {
			super(source, CHANGEKEY, addedObject);
		}

		@Override
		protected Collection<EdgeModel> getAllEdges() {
			ArrayList<EdgeModel> edges = new ArrayList<EdgeModel>();
			// Only the edges docked to the attribute are recorded for re-docking.
			edges.addAll(getAddedObject().getDockedAttributeEdges());
			return edges;
		}

		@Override
		public boolean redo() {
			// The attribute is re-added first, and then the edges recorded at construction are
			// reattached.
			getSource().addAttribute(getAddedObject());
			dock();
			return true;
		}

		@Override
		public boolean undo() {
			// The edges are not touched here. Their anchors are restored by dock() on the next
			// redo.
			getSource().removeAttribute(getAddedObject());
			return true;
		}

	}

	/**
	 * Business rules are not nodes and carry no edges, so this extends AddObjectEvent directly
	 * instead of AddNode.
	 */
	public static class AddBusinessRule<S extends DiagramModel> extends ModelChangeEvent.AddObjectEvent<S, BusinessRuleModel> {

		public static final int CHANGEKEY = getNextChangeKey();

		public AddBusinessRule(S source, BusinessRuleModel addedObject) {
			super(source, CHANGEKEY, addedObject);
		}

		@Override
		public boolean redo() {
			getSource().addBusinessRule(getAddedObject());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().removeBusinessRule(getAddedObject());
			return true;
		}

	}

	public static class AddEdge<S extends DiagramModel> extends ModelChangeEvent.AddObjectEvent<S, EdgeModel> {

		public static final int CHANGEKEY = getNextChangeKey();

		public AddEdge(S source, EdgeModel addedObject) {
			super(source, CHANGEKEY, addedObject);
		}

		@Override
		public boolean redo() {
			getSource().addEdge(getAddedObject());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().removeEdge(getAddedObject());
			return true;
		}
	}

	public static class AddEntity<S extends DiagramModel> extends AddNode<S, EntityModel> {

		public static final int CHANGEKEY = getNextChangeKey();

		public AddEntity(S source, EntityModel addedObject) {
			super(source, CHANGEKEY, addedObject);
		}

		@Override
		protected Collection<EdgeModel> getAllEdges() {
			ArrayList<EdgeModel> edges = new ArrayList<EdgeModel>();
			// An entity can sit at the end of all four edge kinds, so all four lists are gathered
			// for re-docking.
			edges.addAll(getAddedObject().getAttributeEdges());
			edges.addAll(getAddedObject().getGeneralizationEdges());
			edges.addAll(getAddedObject().getRelationshipEdges());
			edges.addAll(getAddedObject().getSpecializationEdges());
			return edges;
		}

		@Override
		public boolean redo() {
			getSource().addEntity(getAddedObject());
			dock();
			return true;
		}

		@Override
		public boolean undo() {
			getSource().removeEntity(getAddedObject());
			return true;
		}
	}

	public static class AddGeneralizationSpot<S extends DiagramModel> extends AddNode<S, GeneralizationSpotModel> {

		public static final int CHANGEKEY = getNextChangeKey();

		public AddGeneralizationSpot(S source, GeneralizationSpotModel addedObject) {
			super(source, CHANGEKEY, addedObject);
		}

		@Override
		protected Collection<EdgeModel> getAllEdges() {
			ArrayList<EdgeModel> edges = new ArrayList<EdgeModel>();
			// Only specialization edges are recorded for a generalization spot.
			edges.addAll(getAddedObject().getSpecializationEdges());
			return edges;
		}

		@Override
		public boolean redo() {
			getSource().addGeneralizationSpot(getAddedObject());
			dock();
			return true;
		}

		@Override
		public boolean undo() {
			getSource().removeGeneralizationSpot(getAddedObject());
			return true;
		}
	}

	public static class AddRelationship<S extends DiagramModel> extends AddNode<S, RelationshipModel> {

		public static final int CHANGEKEY = getNextChangeKey();

		public AddRelationship(S source, RelationshipModel addedObject) {
			super(source, CHANGEKEY, addedObject);
		}

		@Override
		protected Collection<EdgeModel> getAllEdges() {
			ArrayList<EdgeModel> edges = new ArrayList<EdgeModel>();
			// A relationship's attribute edges and relationship edges are both recorded.
			edges.addAll(getAddedObject().getAttributeEdges());
			edges.addAll(getAddedObject().getRelationshipEdges());
			return edges;
		}

		@Override
		public boolean redo() {
			getSource().addRelationship(getAddedObject());
			dock();
			return true;
		}

		@Override
		public boolean undo() {
			getSource().removeRelationship(getAddedObject());
			return true;
		}
	}

	public static class RemoveAttribute<S extends DiagramModel> extends ModelChangeEvent.RemoveObjectEvent<S, AttributeModel> {

		public static final int CHANGEKEY = getNextChangeKey();

		public RemoveAttribute(S source, AttributeModel removedObject) {
			super(source, CHANGEKEY, removedObject);
		}

		@Override
		public boolean redo() {
			getSource().removeAttribute(getRemovedObject());
			return true;
		}

		@Override
		public boolean undo() {
			// Unlike the AddNode events, re-adding here does not re-dock any edges.
			getSource().addAttribute(getRemovedObject());
			return true;
		}
	}

	public static class RemoveBusinessRule<S extends DiagramModel> extends ModelChangeEvent.RemoveObjectEvent<S, BusinessRuleModel> {

		public static final int CHANGEKEY = getNextChangeKey();

		public RemoveBusinessRule(S source, BusinessRuleModel removedObject) {
			super(source, CHANGEKEY, removedObject);
		}

		@Override
		public boolean redo() {
			getSource().removeBusinessRule(getRemovedObject());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().addBusinessRule(getRemovedObject());
			return true;
		}
	}

	public static class RemoveEdge<S extends DiagramModel> extends ModelChangeEvent.RemoveObjectEvent<S, EdgeModel> {

		public static final int CHANGEKEY = getNextChangeKey();

		public RemoveEdge(S source, EdgeModel removedObject) {
			super(source, CHANGEKEY, removedObject);
		}

		@Override
		public boolean redo() {
			getSource().removeEdge(getRemovedObject());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().addEdge(getRemovedObject());
			return true;
		}
	}

	public static class RemoveEntity<S extends DiagramModel> extends ModelChangeEvent.RemoveObjectEvent<S, EntityModel> {

		public static final int CHANGEKEY = getNextChangeKey();

		public RemoveEntity(S source, EntityModel removedObject) {
			super(source, CHANGEKEY, removedObject);
		}

		@Override
		public boolean redo() {
			getSource().removeEntity(getRemovedObject());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().addEntity(getRemovedObject());
			return true;
		}
	}

	public static class RemoveGeneralizationSpot<S extends DiagramModel> extends
			ModelChangeEvent.RemoveObjectEvent<S, GeneralizationSpotModel> {

		public static final int CHANGEKEY = getNextChangeKey();

		public RemoveGeneralizationSpot(S source, GeneralizationSpotModel removedObject) {
			super(source, CHANGEKEY, removedObject);
		}

		@Override
		public boolean redo() {
			getSource().removeGeneralizationSpot(getRemovedObject());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().addGeneralizationSpot(getRemovedObject());
			return true;
		}
	}

	public static class RemoveRelationship<S extends DiagramModel> extends ModelChangeEvent.RemoveObjectEvent<S, RelationshipModel> {

		public static final int CHANGEKEY = getNextChangeKey();

		public RemoveRelationship(S source, RelationshipModel removedObject) {
			super(source, CHANGEKEY, removedObject);
		}

		@Override
		public boolean redo() {
			getSource().removeRelationship(getRemovedObject());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().addRelationship(getRemovedObject());
			return true;
		}
	}

	public static class SetDescription<S extends DiagramModel> extends ModelChangeEvent.SetValueEvent<S, String> {

		public static final int CHANGEKEY = getNextChangeKey();

		public SetDescription(S source, String newValue, String oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}

		@Override
		public boolean redo() {
			getSource().setDescription(getNewValue());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().setDescription(getOldValue());
			return true;
		}
	}

	public static class SetName<S extends DiagramModel> extends ModelChangeEvent.SetValueEvent<S, String> {

		public static final int CHANGEKEY = getNextChangeKey();

		public SetName(S source, String newValue, String oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}

		@Override
		public boolean redo() {
			getSource().setName(getNewValue());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().setName(getOldValue());
			return true;
		}
	}

	public static class SetScaleSize<S extends DiagramModel> extends ModelChangeEvent.SetValueEvent<S, Integer> {

		public static final int CHANGEKEY = getNextChangeKey();

		/**
		 * The int arguments are boxed to Integer for storage, and getNewValue() and getOldValue()
		 * are unboxed again in the setScaleSize calls.
		 */
		public SetScaleSize(S source, int newValue, int oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}

		@Override
		public boolean redo() {
			getSource().setScaleSize(getNewValue());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().setScaleSize(getOldValue());
			return true;
		}
	}

	public static class SetNotation<S extends DiagramModel> extends ModelChangeEvent.SetValueEvent<S, Integer> {

		public static final int CHANGEKEY = getNextChangeKey();

		public SetNotation(S source, int newValue, int oldValue) {
			super(source, CHANGEKEY, newValue, oldValue);
		}

		@Override
		public boolean redo() {
			getSource().setNotation(getNewValue());
			return true;
		}

		@Override
		public boolean undo() {
			getSource().setNotation(getOldValue());
			return true;
		}
	}

	/**
	 * The shared base of node additions. It snapshots the node's edges on construction and
	 * reattaches them in dock().
	 */
	private static abstract class AddNode<S extends DiagramModel, N extends NodeModel> extends
			ModelChangeEvent.AddObjectEvent<S, N> {

		/**
		 * Pairs a saved anchor with the edge end (0 or 1) that touched the node.
		 */
		private static class PlacedAnchor {
			private Anchor anchor;
			private int edgeEnd;

			private PlacedAnchor(Anchor anchor, int edgeEnd) {
				this.anchor = anchor;
				this.edgeEnd = edgeEnd;
			}
		}

		/**
		 * Keyed by edge, one entry for each edge returned by getAllEdges().
		 */
		protected HashMap<EdgeModel, PlacedAnchor> dockedEdges;

		public AddNode(S source, int changeKey, N addedObject) {
			super(source, changeKey, addedObject);

			dockedEdges = new HashMap<EdgeModel, PlacedAnchor>();

			// getAllEdges() is an overridable call made from this constructor, so subclass
			// versions may use only getAddedObject() and not fields of their own. The snapshot
			// reflects the edges at construction time, and edges docked later are not restored.
			Collection<EdgeModel> edges = getAllEdges();
			for (EdgeModel edge : edges) {
				int edgeEnd;
				// The end is chosen by identity. For example, an edge from entity E to
				// relationship R gives end 1 in AddRelationship(R), because node 0 is E.
				if (edge.getNode(0) == addedObject)
					edgeEnd = 0;
				else edgeEnd = 1;

				// Keeps whatever getAnchor returns, without copying it here.
				dockedEdges.put(edge, new PlacedAnchor(edge.getAnchor(edgeEnd), edgeEnd));
			}
		}

		protected abstract Collection<EdgeModel> getAllEdges();

		protected void dock() {
			for (EdgeModel edge : dockedEdges.keySet()) {
				PlacedAnchor placedAnchor = dockedEdges.get(edge);
				getAddedObject().dock(edge, placedAnchor.edgeEnd);
				// setAnchor runs after dock, so the anchor left on the edge is the recorded one.
				edge.setAnchor(placedAnchor.anchor, placedAnchor.edgeEnd);
			}
		}

	}
	
}
