/*
 * Shows one shared, always-on-top dialog that lists the current project's model errors as wrapped,
 * read-only text entries. setErrors rebuilds the list. Resizing, refresh and locale changes all
 * rerun ModelChecker on the current project and feed the result back in. Clicking an entry
 * highlights it and centers and marks the error's diagram component. setVisible keeps an optional
 * toggle button in step with the dialog's visibility.
 */
package er.view;

import er.Project;
import er.control.ModelChecker;
import er.model.errors.ModelError;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.util.Util;
import er.view.diagram.Component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class ErrorSummaryFrame extends JDialog {
  /**
   * Default colors and fonts taken from fresh Swing components, used by entries that are not
   * selected.
   */
  private static final Color COLOR_DEFAULT = new JPanel().getBackground();
  private static final Font FONT_DEFAULT = new JTextField().getFont();

  private static ErrorSummaryFrame instance = new ErrorSummaryFrame();

  private ErrorSummaryFrame() {
    super(MainFrame.getInstance());
    setTitle(PropertyUtilities.getMessage("message.error.summary"));
    ((JPanel)getContentPane()).setBorder(new TitledBorder(""));

    setAlwaysOnTop(true);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"),16)));
    getContentPane().setForeground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"),16)));

    int width = Integer.parseInt(PropertyUtilities.getConfig("size.width." + getClass().getSimpleName()));
    int height = Integer.parseInt(PropertyUtilities.getConfig("size.height." + getClass().getSimpleName()));
    
    Dimension dim = new Dimension(width, height);
    setPreferredSize(dim);
    setSize(dim);
    dim.width = 160;
    dim.height = 160;
    setMinimumSize(dim);
    Util.centerWindow(this);

    // scrollPane is already set here: field initializers run after the super constructor and
    // before the rest of the constructor body.
    add(scrollPane,BorderLayout.CENTER);
    Locale.addLocaleListener(new Locale.LocaleListener() {
      public void localeChanged(Locale.LocaleChangeEvent e) {
        setTitle(PropertyUtilities.getMessage("message.error.summary"));

        Project project = DrawingField.getInstance().getCurrentProject();
        if (project != null)
          ErrorSummaryFrame.getInstance().setErrors(ModelChecker.getInstance().check(project.getModel()));
      }
    });
    // Every resize reruns the model check and rebuilds the whole list.
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        refresh();
      }
    });
  }

  public static ErrorSummaryFrame getInstance() {
    return instance;
  }

  private ErrorsScrollPane scrollPane = new ErrorsScrollPane();

  private AbstractButton button;

  public void setErrors(ModelError[] errors) {
    scrollPane.setErrors(errors);
  }

  public void setButton(AbstractButton button) {
    this.button = button;
  }

  /**
   * Does nothing when no project is open, so the old list stays.
   */
  public void refresh() {
    Project project = DrawingField.getInstance().getCurrentProject();
    if (project != null)
      getInstance().setErrors(ModelChecker.getInstance().check(project.getModel()));
  }

  /**
   * Keeps the toggle button's selected state equal to the dialog's visibility, whoever changes it.
   */
  public void setVisible(boolean b) {
    super.setVisible(b);
    if (button != null)
      button.setSelected(b);
  }

  private class ErrorsScrollPane extends JScrollPane {
    private ErrorsScrollPane() {
      // With no horizontal scrollbar, entries take the viewport width and wrap their text.
      super(new JPanel(new GridBagLayout()),JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      setBorder(null);
      setOpaque(false);
      setWheelScrollingEnabled(true);
      getViewport().setOpaque(false);
      JPanel view = (JPanel)getViewport().getView();
      view.setOpaque(false);
    }

    public void setErrors(ModelError[] errors) {
      JPanel view = (JPanel)getViewport().getView();
      // Each rebuild drops the old entries and makes a new click listener, so no entry is selected
      // after a refresh.
      view.removeAll();

      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.HORIZONTAL;
      // REMAINDER puts each entry on its own row across the full width.
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 1;
      c.weighty = 0;
      c.insets = new Insets(1, 0, 1, 0);

      // One listener is shared by all entries of a single rebuild. lastSelection makes sure only
      // one entry is highlighted: clicking entry B after entry A deselects A and then selects B.
      MouseListener mouseListener = new MouseAdapter() {
        private ErrorEntry lastSelection;

        public void mouseClicked(MouseEvent e) {
          if (lastSelection != null && lastSelection != e.getSource())
            lastSelection.setSelected(false);

          if (e.getSource() instanceof ErrorEntry) {
            lastSelection = (ErrorEntry)e.getSource();
            lastSelection.setSelected(true);
          }
        }
      };

      // At most 512 errors are listed.
      if (errors != null)
        for (int i = 0; i < errors.length; i++) {
          view.add(new ErrorEntry(errors[i], mouseListener),c);
          // The break comes after the add, so the entry at index 511 is still listed.
          if (i>=511)
            break;
        }

      validate();
      repaint();
    }

    private class ErrorEntry extends JTextArea {
      private ModelError error;

      private ErrorEntry(ModelError error, MouseListener mouseListener) {
        super(error.toString());
        // The border color comes from the error itself, so entries of different kinds stand out.
        setBorder(new TitledBorder(new LineBorder(error.getErrorColor(),2),""));
        setBackground(COLOR_DEFAULT);
        setForeground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"),16)));
        setFont(FONT_DEFAULT);
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        addMouseListener(mouseListener);

        this.error = error;
      }

      /**
       * Selecting an entry centers the viewport on the error's component, truncating its center to
       * whole pixels, and marks that component through the project's marker.
       */
      public void setSelected(boolean selected) {
        if (selected) {
          setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"),16)));

          Project project = DrawingField.getInstance().getCurrentProject();
          if (project != null) {
            Component c = project.getDiagram().getComponent(error.getModel());
            Rectangle bounds = c.getRenderer().getBounds();
            project.getViewPort().center(new Point((int)bounds.getCenterX(),(int)bounds.getCenterY()));
            project.getMarker().click(c);
          }
        } else
          setBackground(COLOR_DEFAULT);

        repaint();
      }
    }
  }
}
