package er.model;

/**
 * A node with a name and a description.
 */
public interface DescribableNodeModel extends NodeModel {

	@Override
	DescribableNodeModel copy();

	String getName();

	void setName(String name) throws NameReservedException;

	String getDescription();

	void setDescription(String description);

}
