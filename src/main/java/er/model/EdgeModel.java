package er.model;

/**
 * An edge with an anchor at each of its two ends (0 and 1).
 */
public interface EdgeModel extends ComponentModel {

	@Override
	EdgeModel copy();

	Anchor[] getAnchors();

	Anchor getAnchor(int edgeEnd);

	boolean setAnchor(Anchor anchor, int edgeEnd);

	NodeModel getNode(int edgeEnd);

}
