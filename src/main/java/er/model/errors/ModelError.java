package er.model.errors;

import er.control.ModelChecker;
import er.model.ComponentModel;
import er.util.PropertyUtilities;

import java.awt.Color;
import java.util.ArrayList;

public abstract class ModelError<M extends ComponentModel> {
	
	/**
	 * Each type number becomes the suffix of the config key "color.error<N>", so every type needs
	 * a matching color entry.
	 */
	public static final int ERROR_TYPE_NOT_USEFULL = 1;
	public static final int ERROR_TYPE_MISSED_CONNECTION = 2;
	public static final int ERROR_TYPE_FAULTY_STRUCTURE = 3;
	
	/**
	 * Gets the error color of the first error of the model
	 * @param model
	 * 		the model to get the error color of
	 * @return
	 * 		the error color of the first error of the model
	 */
	public static Color getErrorColor(ComponentModel model) {
		// Only the first error decides the color. A model with no errors yields null.
		ArrayList<? extends ModelError> errors = model.getLastErrors();
		if (!errors.isEmpty())
			return errors.get(0).getErrorColor();
		return null;
	}
	
	/**
	 * Gets the error color based on a configuration if autocorrect is active. 
	 * @param model
	 * 		the model
	 * @return
	 * 		the error color based on a configuration
	 */
	public static Color getConditionedErrorColor(ComponentModel model) {
		// Returns null whenever autocorrect is off, so callers must handle null.
		if (ModelChecker.getInstance().isAutoCorrect())
			return getErrorColor(model);
		return null;
	}
	/**
	 * The related model
	 */
	private M model;
	/**
	 * The error type
	 */
	private int errorType;
	
	/**
	 * Creates a new error
	 * @param model
	 * 		the related model
	 * @param errorType
	 * 		the error type
	 */
	public ModelError(M model, int errorType) {
		this.model = model;
		this.errorType = errorType;
	}
	
	/**
	 * Gets the related model
	 * @return
	 * 		the related model
	 */
	public M getModel() {
		return model;
	}
	
	/**
	 * Gets the error type
	 * @return
	 * 		the error type
	 */
	public int getErrorType() {
		return errorType;
	}
	
	@Override
	public String toString() {
		// The key comes from the simple class name, for example "message.error.NotDocked".
		// Renaming a subclass changes the message it looks up.
		String key = "message.error." + getClass().getSimpleName();
		return PropertyUtilities.getMessage(key);
	}
	
	/**
	 * Gets the color of the error based on the error type
	 * @return
	 * 		the color; null, if an error occurred
	 */
	public Color getErrorColor() {
		try {
			// The value is parsed as hex through long, so values with the top bit set fit. The
			// cast keeps the low 32 bits, with the top byte as alpha: "80FF0000" gives alpha 128
			// and red 255.
			return new Color((int) Long.parseLong(PropertyUtilities.getConfig("color.error" + getErrorType()), 16), true);
		} catch (Exception exc) {
			// A missing or malformed config value yields null instead of a color.
			exc.printStackTrace();
			return null;
		}
	}
}
