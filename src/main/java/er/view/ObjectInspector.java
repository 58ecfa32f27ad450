/*
 * Holds a single empty, transparent inspector panel with a border titled by its class name, sized
 * from configuration.
 */
package er.view;

import er.util.PropertyUtilities;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ObjectInspector extends JPanel {

	private static ObjectInspector instance = new ObjectInspector();
	
	private ObjectInspector() {
		
		setOpaque(false);
		setBorder(new TitledBorder(getClass().getSimpleName()));
		// Keys are size.width.ObjectInspector and size.height.ObjectInspector; the same size
		// serves as minimum and preferred.
		final int width = Integer.parseInt(PropertyUtilities.getConfig("size.width." + getClass().getSimpleName()));
		final int height = Integer.parseInt(PropertyUtilities.getConfig("size.height." + getClass().getSimpleName()));
		final Dimension dim = new Dimension(width, height);
		setMinimumSize(dim);
		setPreferredSize(dim);
	}
	
	/**
	 * @return the only instance of this
	 */
	public static ObjectInspector getInstance() {
		return ObjectInspector.instance;
	}
}
