/*
 * Keeps one shared panel that shows the current project's viewport and keeps a titled border's
 * text in step with the model's name. setProject swaps projects. It first detaches the old
 * viewport and model listener. For null it clears the title, disables the element palette and
 * hides itself and the error summary. Otherwise it adds the new viewport, registers the listener,
 * optionally centers the view on the diagram, redraws it and runs the automatic model check. In
 * both cases it then tells the menu, navigator and properties panel to refresh.
 */
package er.view;

import er.Project;
import er.control.Adder;
import er.control.ModelChecker;
import er.util.PropertyUtilities;
import er.util.ViewUpdater;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DrawingField extends JPanel {
  private static DrawingField instance = new DrawingField();

  private TitledBorder border;
  private Project currentProject;
  private ViewUpdater.ModelListener listener;

  private DrawingField() {
    super(new BorderLayout());
    setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"),16)));
    setForeground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"),16)));

    border = new TitledBorder("");
    border.setTitleColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"),16)));
    setBorder(new EmptyBorder(7,2,3,2));

    // Reads currentProject when the event arrives, and only sets the title and repaints when the
    // model name really differs from the current title.
    listener = new ViewUpdater.ModelListener() {
      public void modelChanged(ViewUpdater.ModelChangeEvent event) {
        String name = currentProject.getModel().getName();
        if (!border.getTitle().equals(name)) {
          border.setTitle(name);
          repaint();
        }
      }
    };

    setVisible(false);
  }

  public static DrawingField getInstance() {
    return instance;
  }

  /**
   * With newFlag the view is centered on the rounded center of the diagram's bounds, e.g. bounds
   * at 0,0 sized 101x50 give the point 51,25.
   */
  public synchronized void setProject(Project project, boolean newFlag) {
    // The old project must be detached before currentProject is overwritten, or its listener would
    // stay on the old model. The palette is enabled here only when going from no project to a
    // project.
    if (currentProject != null) {
      remove(currentProject.getViewPort());
      currentProject.getModel().removeModelListener(listener);
    } else if (project != null)
      Elements.getInstance().setEnabled(true);

    currentProject = project;

    if (currentProject == null) {
      border.setTitle("");
      Elements.getInstance().setEnabled(false);
      Adder.getInstance().cancel();
      setVisible(false);
      ErrorSummaryFrame.getInstance().setVisible(false);
    } else {
      if (!isVisible())
        setVisible(true);

      add(currentProject.getViewPort(), BorderLayout.CENTER);
      border.setTitle(currentProject.toString());
      currentProject.getModel().addModelListener(listener);

      // Lays out the newly added viewport before the optional centering and trimming below.
      invalidate();
      validate();

      if (newFlag) {
        Rectangle diagramBounds = currentProject.getDiagram().getRenderer().getBounds();
        Point point = new Point((int)Math.round(diagramBounds.getCenterX()),(int)Math.round(diagramBounds.getCenterY()));
        currentProject.getViewPort().center(point);
        currentProject.getViewPort().trim();
      }

      requestFocusInWindow();
      repaint();
      // The renderers share one hit-test map, made from the last diagram painted, so the shown one
      // is painted anew.
      currentProject.getDiagram().draw();

      // project is the same object as currentProject here, so the check runs on the model just
      // shown.
      ModelChecker.getInstance().autoCheck(project.getModel());
    }

    Menu.getInstance().repaint();
    Navigator.getInstance().actualize();
    Properties.getInstance().modelChanged(null);
    Adder.getInstance();
  }

  public Project getCurrentProject() {
    return currentProject;
  }
}
