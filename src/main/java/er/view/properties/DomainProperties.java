package er.view.properties;

import er.model.DatatypeModel;
import er.model.DomainModel;
import er.model.ParameterModel;
import er.util.PropertyUtilities;
import er.util.ViewUpdater;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal editor that applies every change to the given DomainModel as soon as it is made. Cancel or
 * closing the window sets model to null, so edit() returns null in those cases; the model object
 * itself keeps changes already applied.
 */
public class DomainProperties extends JDialog implements ViewUpdater.ModelListener {
  private Collection<? extends DatatypeModel> availableDatatypes;
  private DomainModel model;
  private DomainModel old;
  private Collection<JPanel> elements = new ArrayList<JPanel>();
  
  /**
   * Creates the properties for a given DomainModel. 
   * This method is a shortcut for the following code: 
<pre>
new DomainProperties(owner, title, model).edit();
</pre></p>
   * 
   * @param owner the owner of the JDialog would be created.
   * @param title the title of the JDialog.
   * @param model the DomainModel which properties would be edited.
   * @return if the model was edited successfully, then returns the edited model; otherwise returns null.
   */
  public static DomainModel editDomain(Frame owner, String title, DomainModel model) {
    // Blocks until the dialog is closed when it is modal, which this constructor makes it.
    DomainProperties dialog = new DomainProperties(owner, title, model);
    return dialog.edit();
  }
  
  /**
   * Constructs modal JDialog.
   * 
   * @param owner the owner of the JDialog would be created.
   * @param title the title of the JDialog.
   * @param model the domain which properties would be edited.
   */
  public DomainProperties(Frame owner, String title, DomainModel model) {
    this(owner, title, true, model);
  }
  
  /**
   * Constructs JDialog.
   * 
   * @param owner the owner of the JDialog would be created.
   * @param title the title of the JDialog.
   * @param modal specifies whether the dialog blocks input to other windows when shown. 
   *   If true, the dialog will be modal, otherwise the dialog will be modeless.
   * @param domainModel the domain which properties would be edited.
   */
  public DomainProperties(Frame owner, String title, boolean modal, DomainModel domainModel) {
    super(owner, title, modal);
    model = domainModel;
    old = model.copy();
    availableDatatypes = model.getDatatype().getAllDatatypes();
    
    ((JPanel)getContentPane()).setBorder(new TitledBorder(""));
    setResizable(false);
    // The configured background color is read as hexadecimal, so "FFFFFF" gives 0xFFFFFF. A value
    // that is not hex makes Integer.parseInt throw NumberFormatException.
    getContentPane().setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
    
    // Closing the window counts as Cancel: edit() then returns null.
    addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e) {
        DomainProperties.this.model = null;
      }
    });
    // The first build also centers the dialog on its owner.
    reinit(true);
  }
  
  /**
   * Initializes panel for datatype selection and editing.
   */
  private void initDatatype() {
    final DatatypeModel datatype = model.getDatatype();
    final List<? extends ParameterModel> parameters = datatype.getParameters();
    final JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new TitledBorder(PropertyUtilities.getMessage("label.datatype")));
    panel.setOpaque(false);
    
    final JComboBox typeChooser = new JComboBox(availableDatatypes.toArray());
    typeChooser.setOpaque(false);
    // The current datatype is matched by name, not by equals. If no name matches, the combo keeps
    // its first entry selected.
    Iterator<? extends DatatypeModel> typeIterator = availableDatatypes.iterator();
    while (typeIterator.hasNext()) {
      DatatypeModel typeModel = typeIterator.next();
      if (typeModel.getName().equals(datatype.getName())) {
        typeChooser.setSelectedItem(typeModel);
      }
    }
    // The listener is added after the initial selection, so selecting the current type does not
    // fire setDatatype or reinit.
    typeChooser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        model.setDatatype((DatatypeModel)typeChooser.getSelectedItem());
        // Parameters and facets depend on the datatype, so the whole dialog is rebuilt.
        reinit(false);
      }
    });
    
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.LINE_START;
    c.gridwidth = GridBagConstraints.RELATIVE;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = new Insets(0, 0, 0, 10);
    panel.add(typeChooser, c);
    
    final JPanel paramPanel = new JPanel(new GridBagLayout());
    paramPanel.setOpaque(false);
    
    Iterator<? extends ParameterModel> parameterIterator = parameters.iterator();
    while (parameterIterator.hasNext()) {
      final ParameterModel parameter = parameterIterator.next();
      final JLabel paramLabel = new JLabel(parameter.toString()+":");
      paramLabel.setOpaque(false);
      final JComponent paramInput;
      if (parameter.getType() == ParameterModel.Type.Integer) {
        // The spinner allows 0 and up with no maximum and a step of 1. An Integer parameter value
        // below 0 makes SpinnerNumberModel throw IllegalArgumentException.
        final JSpinner spinner = new JSpinner(new SpinnerNumberModel((Integer)parameter.getValue(), Integer.valueOf(0), null, Integer.valueOf(1)));
        spinner.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            parameter.setValue(spinner.getValue());
            // The datatype is set again so the model takes the changed parameter. The rebuild then
            // shows the restrictions that fit it.
            model.setDatatype(datatype);
            reinit(false);
          }
        });
        paramInput = spinner;
      } else if (parameter.getType() == ParameterModel.Type.Boolean) {
        // A Boolean parameter's value must be a Boolean, or this cast fails.
        final JCheckBox checkBox = new JCheckBox("", ((Boolean)parameter.getValue()).booleanValue());
        checkBox.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            parameter.setValue(checkBox.isSelected());
            model.setDatatype(datatype);
            reinit(false);
          }
        });
        paramInput = checkBox;
      } else {
        final JTextField textField = new JTextField(parameter.getValue().toString());
        // Text parameters are committed on Enter and again on focus loss. Either one rebuilds the
        // dialog and replaces this field.
        textField.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            parameter.setValue(textField.getText());
            model.setDatatype(datatype);
            reinit(false);
          }
        });
        textField.addFocusListener(new FocusAdapter() {
          public void focusLost(FocusEvent e) {
            parameter.setValue(textField.getText());
            model.setDatatype(datatype);
            reinit(false);
          }
        });
        paramInput = textField;
        
      }
      paramInput.setOpaque(false);
      paramInput.setPreferredSize(new Dimension(50, 20));
      c.gridwidth = GridBagConstraints.RELATIVE;
      c.insets = new Insets(1, 0, 1, 5);
      paramPanel.add(paramLabel, c);
      // REMAINDER ends the row, so each parameter gets its own label and input row.
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.insets = new Insets(1, 5, 1, 0);
      paramPanel.add(paramInput, c);
    }
    
    // These reset the fields the parameter loop changed on c; weightx and weighty remain 1.0.
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.LINE_END;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.insets = new Insets(0, 10, 0, 0);
    panel.add(paramPanel, c);
    
    elements.add(panel);
  }
  
  /**
   * Initializes component for default value editing.
   */
  private void initDefault() {
    final String defaultValue = model.getDefault();
    final JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new TitledBorder(PropertyUtilities.getMessage("label.default")));
    panel.setOpaque(false);
    // A null default means no default, so the box is checked only when one exists.
    final JCheckBox checkBox = new JCheckBox(PropertyUtilities.getMessage("label.defaultValue")+":", defaultValue != null);
    checkBox.setOpaque(false);
    final JTextField input = new JTextField(defaultValue, 15);
    input.setEnabled(defaultValue != null);
    input.setOpaque(false);
    
    // Checking only enables the field. The default is stored only on Enter or focus loss, and
    // unchecking deletes it from the model.
    checkBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (checkBox.isSelected()) {
          input.setEnabled(true);
          input.grabFocus();
        } else {
          input.setText(null);
          input.setEnabled(false);
          model.deleteDefault();
        }
      }
    });
    input.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          model.setDefault(input.getText());
        } catch (IllegalArgumentException exc) {
          input.setSelectionStart(0);
          input.setSelectionEnd(input.getText().length());
        }
      }
    });
    input.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        try {
          model.setDefault(input.getText());
        } catch (IllegalArgumentException exc) {
          input.setText(model.getDefault());
        }
      }
    });
    
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridwidth = GridBagConstraints.RELATIVE;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = new Insets(0, 0, 0, 5);
    panel.add(checkBox, c);
    
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.LINE_END;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.insets = new Insets(0, 5, 0, 0);
    panel.add(input, c);
    
    elements.add(panel);
  }
  
  /**
   * Initializes panel for restriction editing.
   */
  private void initRestrictions() {
    // There is one row per facet of the current datatype. A facet missing from the restrictions
    // map is shown unchecked and disabled.
    final Set<DatatypeModel.Facet> facets = model.getDatatype().getFacets();
    final Map<DatatypeModel.Facet, String> restrictions = model.getRestrictions();
    final JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new TitledBorder(PropertyUtilities.getMessage("label.restrictions")));
    panel.setOpaque(false);
    Iterator<DatatypeModel.Facet> facetIterator = facets.iterator();
    while (facetIterator.hasNext()) {
      final DatatypeModel.Facet facet = facetIterator.next();
      String value = restrictions.get(facet);
      final JCheckBox checkBox = new JCheckBox(facet.toString()+(facet == DatatypeModel.Facet.NotNull ? "" : ":"), value != null);
      checkBox.setOpaque(false);
      final JComponent input;
      if (facet == DatatypeModel.Facet.NotNull) { // 'not null' restriction doesn't have value, so empty panel is assigned instead of text field.
        input = new JPanel();
      } else if (facet == DatatypeModel.Facet.Enumeration){ // 'enumeration' restriction requires input as combo box.
        // Enumeration values are kept in one string joined by '\0'. A limit of -1 keeps trailing
        // empty values, so "a\0b\0" gives {"a", "b", ""}.
        String[] values = (value == null) ? new String[0] : value.split("\0", -1); // convert saved enumeration values to array
        final JComboBox comboBox = new JComboBox(values); // pass this array to combo box
        comboBox.setPreferredSize(new JTextField(15).getPreferredSize()); // align height with other text fields
        comboBox.setEditable(true); // values are typed into the editor
        // Enter puts the editor text at the front of the list and Delete removes it. With "b\0c"
        // stored, Enter on "a" gives "a\0b\0c", and then Delete on "b" gives "a\0c".
        comboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_DELETE) {
              String selection = ((JTextField)e.getSource()).getText(); // read value to change 
              String enumeration = model.getRestrictions().get(facet); // read current value
              if (e.getKeyCode() == KeyEvent.VK_ENTER) { // in case of Enter ...
                if (enumeration == null) {
                  enumeration = selection; // if there is no current value, set the restriction value as input
                } else {
                  enumeration = selection+'\0'+enumeration; // concatenate input value with restriction value delimited with '\0' character
                }
              } else if (e.getKeyCode() == KeyEvent.VK_DELETE) { // in case of Delete ...
                if (enumeration == null) { // nothing to remove
                  return;
                }
                if (enumeration.equals(selection)) { // if there is only one occurrence of value to remove ...
                  enumeration = null; // if there is only one occurrence to remove set enumeration value to null
                } else if (enumeration.startsWith(selection+'\0')) { // if the first value is removed ...
                  enumeration = enumeration.substring(selection.length()+1); // then 'value\0' is removed.
                } else { // otherwise the first '\0value' that is a whole value is removed
                  int index = (enumeration+'\0').indexOf('\0'+selection+'\0');
                  if (index >= 0) enumeration = enumeration.substring(0, index)+enumeration.substring(index+selection.length()+1);
                }
              }
              // The model is updated first. The combo changes only when the model accepts the
              // value, which keeps list and model in step.
              try {
                model.addRestriction(facet, enumeration);
              } catch (IllegalArgumentException exc) {
                return;
              }
              if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                comboBox.insertItemAt(selection, 0); // add item
                ((JTextField)e.getSource()).setText(""); // clean the field after input value is been added
              } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                comboBox.removeItem(selection); // remove item
                comboBox.hidePopup(); // hide the popup after item is removed
              }
            }
          }
        });
        comboBox.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
          public void focusLost(FocusEvent e) {
            // A negative index means the editor text is not a list item. Text typed but not added
            // with Enter is discarded on focus loss.
            if (comboBox.getSelectedIndex() < 0) { // if not-listed index is selected value must be a user input
              ((JTextField)e.getSource()).setText(""); // ... so this field must be cleaned.
            }
          }
        });
        input = comboBox;
      } else {
        final JTextField textField = new JTextField(value, 15);
        // Same commit rules as the default field: Enter selects rejected text, and focus loss
        // restores the stored value.
        textField.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {
              model.addRestriction(facet, textField.getText());
            } catch (IllegalArgumentException exc) {
              textField.setSelectionStart(0);
              textField.setSelectionEnd(textField.getText().length());
            }
          }
        });
        textField.addFocusListener(new FocusAdapter() {
          public void focusLost(FocusEvent e) {
            try {
              model.addRestriction(facet, textField.getText());
            } catch (IllegalArgumentException exc) {
              textField.setText(model.getRestrictions().get(facet));
            }
          }
        });
        input = textField;
      }
      // An input is enabled only while its restriction is present.
      input.setEnabled(value != null);
      input.setOpaque(false);
      
      checkBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (checkBox.isSelected()) {
            input.setEnabled(true);
            if (facet == DatatypeModel.Facet.NotNull) { // 'not null' restriction is added when it is selected (since it has no value).
              // NotNull has no value, so it is stored with an empty string as soon as it is
              // checked. Other facets are stored only when a value is committed.
              model.addRestriction(facet, "");
            }
            input.grabFocus();
          } else {
            // The NotNull input is a plain panel, so neither branch applies and only the
            // restriction is removed.
            if (input instanceof JTextField) {
              ((JTextField)input).setText(null);
            } else if (input instanceof JComboBox) {
              ((JComboBox)input).removeAllItems(); // all items are removed when all enumeration values are no longer required
            }
            input.setEnabled(false);
            model.removeRestriction(facet);
          }
        }
      });
      
      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridwidth = GridBagConstraints.RELATIVE;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(0, 0, 0, 5);
      panel.add(checkBox, c);
      
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.LINE_END;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.insets = new Insets(0, 5, 0, 0);
      panel.add(input, c);
    }
    
    elements.add(panel);
  }
  
  /**
   * Creates panel for OK and Cancel buttons.
   */
  private void initConfirmButtons() {
    final JPanel buttons = new JPanel(new GridLayout(1, 2));
    buttons.setOpaque(false);
    final JButton ok = new JButton(PropertyUtilities.getMessage("label.ok"));
    ok.setOpaque(false);
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Changes are already in the model, so OK only closes and edit() returns the model.
        dispose();
      }
    });
    final JButton cancel = new JButton(PropertyUtilities.getMessage("label.cancel"));
    cancel.setOpaque(false);
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The null model makes edit() return null.
        model = null;
        dispose();
      }
    });
    buttons.add(ok);
    buttons.add(cancel);
    elements.add(buttons);
  }
  
  /**
   * Reinitializes JDialog when it's state has been changed.
   * @param relocate specifies whether the JDialog should be centered in relation to its owner.
   */
  private void reinit(boolean relocate) {
    // The old panels must be removed before rebuilding, or they would stay in the dialog beside
    // the new ones.
    Iterator<JPanel> iter = elements.iterator();
    while (iter.hasNext()) {
      remove(iter.next());
    }
    elements.clear();
    // The call order sets the top-to-bottom order of the sections.
    initDatatype();
    initDefault();
    initRestrictions();
    initConfirmButtons();
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.weighty = 0.0;
    iter = elements.iterator();
    while (iter.hasNext()) {
      add(iter.next(), c);
    }
    // pack uses getPreferredSize, so the dialog is never narrower than 450.
    pack();
    // The dialog is centered only on the first build, so rebuilds after edits do not move it.
    if (relocate) {
      setLocationRelativeTo(getOwner());
    }
    validate();
    repaint();
  }
  
  /**
   * Overrides default method to set default window size.
   */
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    // A preferred width of 380 becomes 450, while 500 stays 500.
    size.width = Math.max(size.width, 450);
    return size;
  }
  
  /**
   * Shows dialog and allows user to edit model. Immediately after user selects OK or Cancel dialog is disposed.
   * @return if the model was edited successfully, then returns the edited model; otherwise returns null.
   */
  public DomainModel edit() {
    DomainModel edited = model;
    model.addModelListener(this);
    old = model.copy();
    // For a modal dialog this blocks until OK, Cancel or close. A modeless one returns at once and
    // gives back the model while still open.
    setVisible(true);
    edited.removeModelListener(this);
    return model;
  }

  public void modelChanged(ViewUpdater.ModelChangeEvent mce) {
  }
}
