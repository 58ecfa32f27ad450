/*
 * Edits a specialization edge through a converting-option combo box and a button that reverses the
 * edge's direction. The combo index is the option itself, with 0 meaning "auto", and choosing an
 * entry writes it to the model. The button calls switchDirection on the model with the current
 * diagram's waiting flag set around it. refreshValues keeps only the combo box in step with the
 * model.
 */
package er.view.properties;

import er.model.SpecializationEdgeModel;
import er.util.PropertyUtilities;
import er.view.DrawingField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The properties SpecializationEdge.
 * 
 * @see ComponentProperties
 */
public class SpecializationEdgeProperties extends ComponentProperties {

  /**
   * Index 0 is "auto" and 1 to 4 are the options of the same number, matching getConvertingOption
   * directly.
   */
  private JComboBox<String> option;

  public SpecializationEdgeProperties(SpecializationEdgeModel model) {
    super(model);
  }
  
  protected void init() {
    super.init();
    initOption();
    initDirection();
  }
  
  private void initOption() {
    option = new JComboBox<>();
    option.setName("label.convertingOption");
    option.addItem("auto");
    option.addItem("1");
    option.addItem("2");
    option.addItem("3");
    option.addItem("4");
    // Selected before the listener is added, so setting up the combo box does not write back to
    // the model.
    option.setSelectedIndex(getModel().getConvertingOption());
    option.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        getModel().setConvertingOption(option.getSelectedIndex());
      } //end actionPerformed(final ActionEvent e)
    });
    
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.VERTICAL;
    c.gridx = 1;
    c.weightx = 0;
    c.weighty = 1;
    JPanel optionPanel
        = PropertiesMethods.getEntryContainer(option, new GridBagLayout(), c);
    propertyArea.add (optionPanel);
  }

  private void initDirection() {
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The current project's diagram is set to wait for drawing before the direction switch and
        // released right after it.
        DrawingField.getInstance().getCurrentProject().getDiagram().setWaitForDrawing(true);
        getModel().switchDirection();
        DrawingField.getInstance().getCurrentProject().getDiagram().setWaitForDrawing(false);
      }//end actionPerformed
    };
    
    // "label.switch" is looked up as the button text, and "label.direction" is the button's name,
    // whose message becomes the entry's border title.
    JPanel panel = PropertiesMethods.createButton("label.switch", "label.direction", listener);
    propertyArea.add(panel);
  }
  /**
   * Returns the model with the right type.
   */
  public SpecializationEdgeModel getModel(){
    return(SpecializationEdgeModel)model;
  }
  
  /**
   * Returns the name of the properties.
   */
  protected String getComponentName() {
    return PropertyUtilities.getMessage("name.specializationEdge");
  }
  
  protected void refreshValues() {
    int optionNo = getModel().getConvertingOption();
    // Updates the combo only when it differs from the model, so an unchanged option causes no
    // listener call.
    if (option.getSelectedIndex() != optionNo) {
      option.setSelectedIndex (optionNo);
    }
  }
  
}
