/*
 * Holds a single panel that shows the property view for the component the current project marks,
 * or for the diagram itself. Model changes and change events both lead to stateChanged, which
 * drops the panel's first child and adds a view obtained from ComponentProperties or
 * DiagramProperties. The border title is localised and refreshed when the locale changes.
 */
package er.view;

import er.Project;
import er.model.ComponentModel;
import er.model.DiagramModel;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.util.ViewUpdater;
import er.view.diagram.Component;
import er.view.properties.ComponentProperties;
import er.view.properties.DiagramProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Properties extends JPanel implements ViewUpdater.ModelListener, ChangeListener {

	private static Properties instance = new Properties();
	
	private Properties() {
		setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
		setLayout(new BorderLayout());
		final TitledBorder border = new TitledBorder(PropertyUtilities.getMessage("label.properties"));
		border.setTitleColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"), 16)));
		// The listener retitles the existing border, so nothing is rebuilt when the language
		// switches.
		Locale.addLocaleListener(new Locale.LocaleListener() {
			
			public void localeChanged(Locale.LocaleChangeEvent e) {
				border.setTitle(PropertyUtilities.getMessage("label.properties"));
				repaint();
			}
		});
		setBorder(border);
		final int width = Integer.parseInt(PropertyUtilities.getConfig("size.width." + getClass().getSimpleName()));
		final int height = Integer.parseInt(PropertyUtilities.getConfig("size.height." + getClass().getSimpleName()));
		final Dimension dim = new Dimension(width, height);
		setMinimumSize(dim);
		setPreferredSize(dim);
	}
	
	/**
	 * @return the only instance of this
	 */
	public static Properties getInstance() {
		return Properties.instance;
	}
	
	/**
	 * Show specified properties.
	 * @param model the specified component
	 */
	public void showComponentProperties(ComponentModel model) {
		add(ComponentProperties.getComponentProperties(model));
		// validate lays out the newly added child before repainting.
		validate();
		repaint();
	}

	/**
	 * Show specified properties.
	 * @param model the specified diagram
	 */
	public void showDiagramProperties(DiagramModel model) {
		add(DiagramProperties.getDiagramProperties(model));
		validate();
		repaint();
	}

	public void modelChanged(ViewUpdater.ModelChangeEvent mce) {
		// The event is not used, so null is passed.
		this.stateChanged(null);
	}
	
	public void stateChanged(ChangeEvent e) {
		// The previous view is removed first; with no project the panel is left empty.
		if (getComponentCount() > 0) {
			remove(0);
		}
		final Project project = DrawingField.getInstance().getCurrentProject();
		Component component = null;
		if (project != null) {
			component = project.getMarker().getFocusedComponent();
			// A focused component wins; without one, component properties are shown only when
			// exactly one component is selected, taken from the clicked component, and zero or
			// several selected fall back to the diagram.
			if (component == null && project.getMarker().getSelectedComponents().size() != 1) {
				showDiagramProperties(project.getModel());
			} else {
				if (component == null) {
					component = project.getMarker().getClickedComponent();
				}
				// Even with one selected, a missing clicked component means the diagram is shown.
				if (component == null) {
					showDiagramProperties(project.getModel());
				} else {
					showComponentProperties(component.getModel());
				}
			}
		}
	}
}
