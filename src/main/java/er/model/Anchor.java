/*
 * Anchors fix the end of an edge either at a free point or on a node. PointAnchor holds plain x/y
 * coordinates. NodeAnchor ties the end to a node, a side flag and a position along that side, and
 * carries a PointAnchor of its own. copy returns a new instance of the same kind. takeValues
 * overwrites this anchor with another anchor's fields only when both are the same kind.
 */
package er.model;

import java.io.Serializable;

public interface Anchor extends Serializable {

	class PointAnchor implements Anchor, Serializable {

		public double x, y;

		/**
		 * Starts at (0, 0). The fields are public, so callers can also change them directly.
		 */
		public PointAnchor() {
			this.x = 0;
			this.y = 0;
		}

		public PointAnchor(double x, double y) {
			this.x = x;
			this.y = y;
		}

		public PointAnchor(PointAnchor copy) {
			x = copy.x;
			y = copy.y;
		}

		public PointAnchor copy() {
			return new PointAnchor(this);
		}

		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}

		public void setX(double x) {
			this.x = x;
		}

		public void setY(double y) {
			this.y = y;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof PointAnchor) {
				PointAnchor anchor = (PointAnchor) obj;
				// Compares coordinates exactly with ==, so anchors that differ only by rounding
				// are not equal.
				return x == anchor.x && y == anchor.y;
			}
			return false;
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer(getClass().getName());
			buffer.append("[");
			buffer.append("x=" + x);
			buffer.append(", y=" + y);
			buffer.append("]");
			return buffer.toString();
		}

		@Override
		public boolean takeValues(Anchor anchor) {
			if (anchor instanceof PointAnchor) {
				PointAnchor p = (PointAnchor) anchor;
				x = p.x;
				y = p.y;

				return true;
			} else return false;
		}

	}

	class NodeAnchor implements Anchor, Serializable {

		/**
		 * Each side is a distinct bit, and 15 is all four ORed together; setSide tests against
		 * that mask.
		 */
		public static final int SIDE_ABOVE = 1;
		public static final int SIDE_RIGHT = 2;
		public static final int SIDE_DOWN = 4;
		public static final int SIDE_LEFT = 8;

		private NodeModel node;
		private int side;
		private double position;
		private PointAnchor pointAnchor;

		public NodeAnchor() {
			this(null);
		}
		
		public NodeAnchor(NodeModel node) {
			// Defaults to the middle (0.5) of the lower side.
			this(node, NodeAnchor.SIDE_DOWN, 0.5);
		}
		
		public NodeAnchor(NodeModel node, int side, double position) {
			this.node = node;
			this.side = side;
			// Goes through setPosition, so the clamp applies here too, for example 1.5 becomes 1.
			setPosition(position);
			this.pointAnchor = new PointAnchor();
		}

		/**
		 * The node reference is shared with the copy, while the PointAnchor is duplicated.
		 */
		public NodeAnchor copy() {
			NodeAnchor nAnchor = new NodeAnchor(node, side, position);
			nAnchor.pointAnchor = pointAnchor.copy();
			return nAnchor;
		}

		public NodeModel getNode() {
			return node;
		}

		public double getPosition() {
			return position;
		}

		public int getSide() {
			return side;
		}

		public PointAnchor getPointAnchor() {
			return pointAnchor;
		}

		public void setNode(NodeModel node) {
			this.node = node;
		}

		public void setPosition(double position) {
			// Clamps to [0, 1]: -0.2 becomes 0, 0.3 stays 0.3 and 2 becomes 1.
			if (position < 0)
				this.position = 0;
			else if (1 < position)
				this.position = 1;
			else this.position = position;
		}

		public void setSide(int side) {
			// Ignores, without an error, values with none of the four side bits set, such as 16.
			// Combinations such as 3 (ABOVE|RIGHT) are accepted.
			if ((side & 15) != 0)
				this.side = side;
		}

		public void setPointAnchor(PointAnchor pointAnchor) {
			// Stores a copy, so later changes to the argument do not reach this anchor. A null
			// argument throws NullPointerException.
			this.pointAnchor = pointAnchor.copy();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof NodeAnchor) {
				NodeAnchor anchor = (NodeAnchor) obj;
				// Nodes are compared by identity, and the PointAnchor does not take part in
				// equality.
				return (node == anchor.node && side == anchor.side && position == anchor.position);
			}
			return false;
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer(getClass().getName());
			buffer.append("[");
			buffer.append("node=" + node);
			buffer.append(", position=" + position);
			buffer.append(", side=" + side);
			buffer.append(", pointAnchor=" + pointAnchor);
			buffer.append("]");
			return buffer.toString();
		}

		@Override
		public boolean takeValues(Anchor anchor) {
			if (anchor instanceof NodeAnchor) {
				NodeAnchor n = (NodeAnchor) anchor;
				node = n.node;
				// A copy, as in setPointAnchor, so the two anchors never share one PointAnchor.
				pointAnchor = n.pointAnchor.copy();
				position = n.position;
				side = n.side;

				return true;
			} else return false;
		}


	}

	Anchor copy();

	boolean equals(Object obj);

	boolean takeValues(Anchor anchor);

}
