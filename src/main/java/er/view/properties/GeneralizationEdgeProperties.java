package er.view.properties;

import er.model.GeneralizationEdgeModel;
import er.util.Locale;
import er.util.PropertyUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Class for generalization edge property editing.
 */
public class GeneralizationEdgeProperties extends ComponentProperties {
  /**
   * The box is checked when the generalization is total and unchecked when it is partial.
   */
  private JCheckBox type;
  
  /**
   * Creates a ComponentProperties with a window layout 
   * according to the values contained in a given GeneralizationEdgeModel.
   * @param model the generalization edge which properties would be edited.
   */
  public GeneralizationEdgeProperties(GeneralizationEdgeModel model) {
    super(model);
  }
  
  /**
   * Initializes the window.
   */
  protected void init() {
    super.init();
    initType();
  }
  
  /**
   * Adds checkbox for total or partial generalization editing.
   */
  private void initType() {
    type = new JCheckBox(PropertyUtilities.getMessage("property.total"));
    type.setName("label.type");
    Locale.addLocaleListener(new Locale.LocaleListener() {
      public void localeChanged(Locale.LocaleChangeEvent e) {
        type.setText(PropertyUtilities.getMessage("property.total"));
      }
    });
    type.setOpaque(false);
    if (getModel().isTotal()) {
      type.setSelected(true);
    }
    // Only user clicks fire this listener, so every change of the box reaches the model through
    // setTotal.
    type.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getModel().setTotal(type.isSelected());
      }
    });
    
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.VERTICAL;
    // The box goes in column 1 with no horizontal weight.
    c.gridx = 1;
    c.weightx = 0.0;
    c.weighty = 1.0;
    JPanel typePanel = PropertiesMethods.getEntryContainer(type, new GridBagLayout(), c);
    propertyArea.add(typePanel);
  }
  
  /**
   * Gets edited generalization edge.
   * @return the generalization edge which properties would be edited.
   */
  public GeneralizationEdgeModel getModel() {
    return (GeneralizationEdgeModel)model;
  } 
  
  /**
   * Gets the name of edited generalization edge.
   * @return the name of edited generalization edge.
   */
  protected String getComponentName() {
    return PropertyUtilities.getMessage("name.generalizationEdge");
  }
  
  /**
   * Refreshes properties to the model's values.
   */
  protected void refreshValues() {
    // setSelected fires no ActionEvent, so this refresh does not call setTotal again.
    if (getModel().isTotal()) {
      if (!type.isSelected()) {
        type.setSelected(true);
      }
    } else {
      if (type.isSelected()) {
        type.setSelected(false);
      }
    }
  }
}
