package er.model;

import er.model.errors.ModelError;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A model part that can check itself for modelling errors.
 */
public interface ModelChecker {

	/**
	 * Checks the model part and keeps the result as the last errors.
	 */
	Collection<? extends ModelError> check();

	/**
	 * The errors found by the last call of check.
	 */
	ArrayList<? extends ModelError> getLastErrors();

}
