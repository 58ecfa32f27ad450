/*
 * Builds the property editor for an entity: a name field, a weak-entity checkbox and a
 * click-to-edit description area. Each of these writes its change straight into the EntityModel.
 * init runs the inherited setup first and then adds the three entries, so the widgets exist before
 * refreshValues reads them. refreshValues copies the model's current values back into the widgets,
 * and for the name it detaches the caret listener while setting the text so the refresh does not
 * write the same name back into the model.
 */
package er.view.properties;

import er.Project;
import er.model.EntityModel;
import er.model.NameReservedException;
import er.model.WrongTypeException;
import er.util.InputDialog;
import er.util.Locale;
import er.util.PropertyUtilities;
import er.view.DrawingField;
import er.view.MainFrame;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Class for entity property editing.
 */
public class EntityProperties extends ComponentProperties {
  private JTextField name;
  private CaretListener nameListener;
  private JCheckBox type;
  private JTextArea description;
  
  /**
   * Creates a ComponentProperties with a window layout 
   * according to the values contained in a given EntityModel.
   * @param model the entity which properties would be edited.
   */
  public EntityProperties(EntityModel model) {
    super(model);
  }
  
  /**
   * Initializes the window.
   */
  protected void init() {
    super.init();
    initName();
    initType();
    initDescription();
  }
  
  /**
   * Adds label and textfield for entity name editing.
   */
  private void initName() {
    // Every caret move, including a plain cursor move, tries to rename the model. Nothing happens
    // while DrawingField has no current project. A NameReservedException is swallowed, so the
    // field keeps the typed text while the model keeps its old name.
    nameListener = new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        Project project = DrawingField.getInstance().getCurrentProject();
        if (project != null) {
          try {
            getModel().setName(name.getText());
          } catch (NameReservedException ex) {
          }
        }
      }
    };
    
    // createName returns a two-element array with the container panel at index 0 and the text
    // field at index 1.
    Object[] array = PropertiesMethods.createName(getModel().getName(), nameListener);
    JPanel namePanel = (JPanel)array[0];
    name = (JTextField)array[1];
    propertyArea.add(namePanel);
  }
  
  /**
   * Adds checkbox for entity type editing.
   */
  private void initType() {
    type = new JCheckBox(PropertyUtilities.getMessage("property.weak"));
    type.setName("label.type");
    Locale.addLocaleListener(new Locale.LocaleListener() {
      public void localeChanged(Locale.LocaleChangeEvent e) {
        type.setText(PropertyUtilities.getMessage("property.weak"));
      }
    });
    type.setOpaque(false);
    // Bit 2 of the type value marks a weak entity; for example, type 2 checks the box and type 1
    // leaves it clear.
    if ((getModel().getType() & 2) != 0) { // weak entity flag
      type.setSelected(true);
    }
    type.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (type.isSelected()) {
          try {
            // Checking the box sets type 2 and unchecking sets type 1. A WrongTypeException is
            // only printed, so the checkbox and the model can then disagree until refreshValues
            // runs.
            getModel().setType(2);
          } catch (WrongTypeException ex) {
            ex.printStackTrace();
          }
        } else {
          try {
            getModel().setType(1);
          } catch (WrongTypeException ex) {
            ex.printStackTrace();
          }
        }
      }
    });
    
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.VERTICAL;
    c.gridx = 1;
    c.weightx = 0.0;
    c.weighty = 1.0;
    JPanel panel = PropertiesMethods.getEntryContainer(type, new GridBagLayout(), c);
    propertyArea.add(panel);
  }
  
  /**
   * Adds text area for entity description editing.
   */
  private void initDescription() {
    String text = getModel().getDescription();
    // The overridden setText shows a localized placeholder in place of an empty description,
    // padded with leading spaces to roughly centre it. For example, at width 300 with a 100-pixel
    // placeholder and 4-pixel spaces, (300-100)>>1 gives 100, and 100/4 gives 25 spaces. Before
    // layout the width is 0, space is negative, and no padding is added.
    description = new JTextArea(text) {
      public void setText(String text) {
        if (text.equals("")) {
          text = PropertyUtilities.getMessage("label.putIn");
          int textLength = this.getFontMetrics(this.getFont()).stringWidth(text);
          int space = (this.getWidth() - textLength) >> 1;
          int spaceLength = this.getFontMetrics(this.getFont()).stringWidth(" ");
          int spaces = space / spaceLength;
          for (int i = 0; i < spaces; i++) {
            text = " "+text;
          }
        }
        super.setText(text);
      }
    };
    description.setFont(new JLabel().getFont());
    
    MouseListener listener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        String text = getModel().getDescription();
        String input = InputDialog.getInput(MainFrame.getInstance(), PropertyUtilities.getMessage("label.description"), text);
        // The model and the text area change only when the dialog returns text that differs from
        // the stored description.
        if (!text.equals(input)) {
          getModel().setDescription(input);
          description.setText(input);
        }
      }
    };
    
    description.setName("label.description");
    description.setLineWrap(true);
    // Because the area is neither focusable nor editable, the description changes only through the
    // click dialog.
    description.setFocusable(false);
    description.setEditable(false);
    Locale.addLocaleListener(new Locale.LocaleListener() {
      public void localeChanged(Locale.LocaleChangeEvent e) {
        description.setText(getModel().getDescription());
        description.setToolTipText(PropertyUtilities.getMessage("message.click"));
      }
    });
    
    description.setBorder(new EmptyBorder(7, 5, 7, 5));
    description.setToolTipText(PropertyUtilities.getMessage("message.click"));
    description.addMouseListener(listener);
    JPanel panel = PropertiesMethods.getEntryContainer(description, new BorderLayout(), BorderLayout.CENTER);
    // The description is added to the CENTER region of this component itself rather than to
    // propertyArea.
    add(panel, BorderLayout.CENTER);
  }
  
  /**
   * Gets edited entity.
   * @return the entity which properties would be edited.
   */
  public EntityModel getModel() {
    return (EntityModel)model;
  } 
  
  /**
   * Gets the name of edited entity.
   * @return the name of edited entity.
   */
  protected String getComponentName() {
    return PropertyUtilities.getMessage("name.entity");
  }
  
  /**
   * Refreshes properties to the model's values.
   */
  protected void refreshValues() {
    String name = getModel().getName();
    // Comparing first avoids resetting the text, and with it the caret position, when the field
    // already matches the model.
    if (!this.name.getText().equals(name)) {
      this.name.removeCaretListener(nameListener);
      this.name.setText(name);
      this.name.addCaretListener(nameListener);
    }
    // The checkbox follows the same bit 2 of the model type that initType reads.
    if ((getModel().getType() & 2) != 0) {
      if (!type.isSelected()) {
        type.setSelected(true);
      }
    } else {
      if (type.isSelected()) {
        type.setSelected(false);
      }
    }
    // The text goes through the overridden setText, so an empty model description shows the
    // centred placeholder.
    description.setText(getModel().getDescription());
  }
}
