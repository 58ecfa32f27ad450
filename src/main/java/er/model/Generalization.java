package er.model;

import java.util.Collection;

/**
 * A generalization: either a generalization spot or a single specialization edge drawn directly
 * between two entities.
 */
public interface Generalization extends ComponentModel {

	int getType();

	boolean isTotal();

	int getConvertingOption();

	void setConvertingOption(int convertingOption);

	EntityModel getSuperEntity();

	Collection<? extends EntityModel> getSubEntities();

}
