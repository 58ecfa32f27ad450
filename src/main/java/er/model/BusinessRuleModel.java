package er.model;

import er.util.ViewUpdater;

import java.io.Serializable;

/**
 * A business rule of the diagram: a text of a type (1 description, 2 constraint, 4 derivation),
 * possibly about one node.
 */
public interface BusinessRuleModel extends ViewUpdater.ChangableModel, Serializable {

	BusinessRuleModel copy();

	String getText();

	void setText(String text);

	int getType();

	void setType(int type) throws WrongTypeException;

	DescribableNodeModel getReferredComponent();

	void setReferredComponent(DescribableNodeModel referredComponent);

}
