/*
 * Edits a relationship through a name field, an "identifying" checkbox and a read-only description
 * area that opens an input dialog when clicked. Each caret move in the name field sends the text
 * to the model. The checkbox writes type 2 when ticked and 1 when cleared. refreshValues copies
 * the model's name, type and description back into the widgets. It takes the caret listener off
 * while it sets the name, so that copy is not written back to the model.
 */
package er.view.properties;

import er.Project;
import er.model.NameReservedException;
import er.model.RelationshipModel;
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
 * The Properties Relationship.
 * 
 * @see ComponentProperties
 */
public class RelationshipProperties extends ComponentProperties {
  
  /**
   * The input-field with the name of the relationship.
   */
  private JTextField name;
  
  /**
   * The caret-listener to be added to the name-field.
   */
  private CaretListener nameListener;
  
  /**
   * A checkbox representing the type of the given component
   */
  private JCheckBox type;
  
  /**
   * Read-only and not focusable; it changes only through the click dialog, and it shows a centred
   * placeholder when the description is empty.
   */
  private JTextArea description;
  
  public RelationshipProperties(RelationshipModel model) {
    super(model);
  }//end RelationshipProperties(RelationshipModel model)
  
  protected void init() {
    super.init();
    // The call order sets the order of entries: name, then type, then description, which is placed
    // on this component itself and not in propertyArea.
    initName();
    initType();
    initDescription();
  }//end init() 

  
  private void initName() {
    
    nameListener = new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        // The name is written to the model only while a project is open. A NameReservedException
        // is caught with no other action, so the field keeps the typed text.
        Project project = DrawingField.getInstance().getCurrentProject();
        if (project != null) {
          try {
            getModel().setName(name.getText());
          } catch (NameReservedException ex) { }
        }
      }
    };
    
    // createName returns {panel, textField} in that order, and the two casts below depend on it.
    Object[] array = PropertiesMethods.createName(getModel().getName(), nameListener);
    JPanel namePanel = (JPanel) array[0];
    name = (JTextField) array[1];
    propertyArea.add(namePanel);
  }
  
  private void initType() {
    // The label comes from the message key; the locale listener fetches it again when the language
    // changes.
    type = new JCheckBox(PropertyUtilities.getMessage("property.identifying"));
    type.setName("label.type");
    Locale.addLocaleListener(new Locale.LocaleListener() {
      public void localeChanged(Locale.LocaleChangeEvent e) {
        type.setText(PropertyUtilities.getMessage("property.identifying"));
       } //end localeChanged(LocaleChangeEvent e)
    });
    type.setOpaque(false);
    
    // type flag 2 marks an identifying relationship, 1 a plain one
    if ((getModel().getType() & 2) != 0){
      type.setSelected(true);
    }
    
    // Ticked maps to type 2 and cleared to type 1. A WrongTypeException only prints its stack
    // trace, and the checkbox stays as clicked.
    type.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        if (type.isSelected()){
          try {
            getModel().setType (2);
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
      } //end actionPerformed(ActionEvent e)
    }); 
    
    // Same column-1, vertical-only constraints as other single controls, so the checkbox keeps its
    // natural width.
    final GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.VERTICAL;
    c.gridx = 1;
    c.weightx = 0;
    c.weighty = 1;
    JPanel typePanel
        = PropertiesMethods.getEntryContainer(type, new GridBagLayout(), c);
    propertyArea.add (typePanel);
  }
  
  private void initDescription() {
    String text = getModel().getDescription();

    description = new JTextArea(text){
      public void setText(String text) {
        // Empty text is swapped for the "label.putIn" message and padded with leading spaces to
        // centre it. For example, width 200, text 80 px and space 4 px give (200-80)>>1 = 60, so
        // 15 spaces. If the area is narrower than the text, space is negative and no padding is
        // added.
        if (text.equals("")){
          text = PropertyUtilities.getMessage("label.putIn");
          int textLength = getFontMetrics(getFont()).stringWidth(text);
          int space = (getWidth()-textLength)>>1;
          int spaceLength = getFontMetrics(getFont()).stringWidth(" ");
          int spaces = space/spaceLength;
          for (int i = 0; i < spaces; i++)
            text = " " + text;
        }
        super.setText(text);
      } //end setText(String text)
    }; 
    // Borrows the font of a fresh JLabel so the area matches label text.
    description.setFont(new JLabel().getFont());

    MouseListener listener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        String text = getModel().getDescription();
        // The dialog opens with the current description. The model and the area change only when
        // the result differs from it.
        String input = InputDialog.getInput(MainFrame.getInstance(),
            PropertyUtilities.getMessage("label.description"), text);
        if (!text.equals(input)) {
          getModel().setDescription(input);
          description.setText(input);
        }
      }//end mouseClicked(MouseEvent e)
    };
    
    description.setName("label.description");
    description.setLineWrap(true);
    description.setFocusable(false);
    description.setEditable(false);
    // Setting the text again on a locale change also refreshes the placeholder, which is shown in
    // place of an empty description, in the new language.
    Locale.addLocaleListener(new Locale.LocaleListener() {
      public void localeChanged(Locale.LocaleChangeEvent e) {
        description.setText(getModel().getDescription());
        description.setToolTipText(PropertyUtilities.getMessage("message.click"));
      }//end localeChanged(LocaleChangeEvent e)
    });
    description.setBorder(new EmptyBorder(7, 5, 7, 5));
    description.setToolTipText(PropertyUtilities.getMessage("message.click"));
    description.addMouseListener(listener);
    JPanel panel = PropertiesMethods.getEntryContainer(description,
        new BorderLayout(), "Center");
    // Added to this component under "Center", not to propertyArea like the other entries.
    add(panel, "Center");
  }
  
  
  /**
   * Returns the model with the right type.
   */
  public RelationshipModel getModel(){
    return(RelationshipModel)model;
  }
  
  /**
   * Returns the name of the properties.
   */
  protected String getComponentName() {
    return PropertyUtilities.getMessage("name.relationship");
  }
  
  /**
   * Refresh the values of the properties.
   */
  protected void refreshValues() {
    String name = getModel().getName();
    // The caret listener is taken off during setText so the name just read from the model is not
    // sent back through setName.
    if (!this.name.getText().equals(name)) {
      this.name.removeCaretListener(nameListener);
      this.name.setText(name);
      this.name.addCaretListener(nameListener);
    }
    
    // The checkbox follows bit 2 of the type and is changed only when it disagrees.
    if ((getModel().getType() & 2) != 0){
      if (!type.isSelected()){
        type.setSelected(true);
      }
    } else {
      if (type.isSelected()){
        type.setSelected(false);
      }
    }
    // The description is set every time, which also works out the placeholder padding again for
    // the current width.
    description.setText(getModel().getDescription());
  }
  
  
}
