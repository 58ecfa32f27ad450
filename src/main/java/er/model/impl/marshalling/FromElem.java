/*
 * Records the anchor at end 0 of an edge as a single child, either a point-anchor or a node-anchor
 * element, and on reading sets end 0 from whichever child is present.
 */
package er.model.impl.marshalling;

import er.model.Anchor;
import er.model.impl.Edge;

/**
 * Represents an <code>Elem</code> which holds the starting point of an <code>Edge</code>.
 */
class FromElem extends Elem<Edge>
{

  public FromElem()
  {
    super("from");
  }

  public FromElem marshal(Edge edge, IDMap idMap)
  {
    final Anchor anchor = edge.getAnchor(0);
    // An anchor of neither kind adds no child, so a later unmarshal leaves end 0 of the edge
    // untouched.
    if(anchor instanceof Anchor.PointAnchor)
    {
      addContent(new PointAnchorElem().marshal(((Anchor.PointAnchor) anchor), idMap));
    }
    else if(anchor instanceof Anchor.NodeAnchor)
    {
      addContent(new NodeAnchorElem().marshal(((Anchor.NodeAnchor) anchor), idMap));
    }
    return this;
  }

  public <S extends Edge> S unmarshal(S edge, IDMap idMap)
  {
    // The point anchor is checked first, so if both children exist the node anchor is ignored;
    // each getter call scans the children again.
    if(getPointAnchorElem() != null)
    {
      edge.setAnchor(getPointAnchorElem().unmarshal(new Anchor.PointAnchor(), idMap), 0);
    }
    else if(getNodeAnchorElem() != null)
    {
      edge.setAnchor(getNodeAnchorElem().unmarshal(new Anchor.NodeAnchor(), idMap), 0);
    }
    return edge;
  }

  public PointAnchorElem getPointAnchorElem()
  {
    return getChild(PointAnchorElem.class);
  }

  public NodeAnchorElem getNodeAnchorElem()
  {
    return getChild(NodeAnchorElem.class);
  }
}
