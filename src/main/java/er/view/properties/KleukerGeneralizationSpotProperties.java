/*
 * Shows a combo box for the converting option of a generalization spot and keeps it in step with
 * the model both ways. Choosing an entry writes its index to the model, and refreshValues copies
 * the model's value back into the combo box.
 */
package er.view.properties;

import er.model.GeneralizationSpotModel;
import er.util.PropertyUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The Properties Kleuker GeneralizationSpot.
 * 
 * @see ComponentProperties  
 */
public class KleukerGeneralizationSpotProperties extends ComponentProperties {
  
  /**
   * The selected index is the model's converting option itself: index 0 is "auto" and indexes 1 to
   * 4 are the options of the same number.
   */
  private JComboBox<String> option;
  
  public KleukerGeneralizationSpotProperties(GeneralizationSpotModel model) {
    super(model);
  }
  
  protected void init() {
    super.init();
    // Runs after super.init, so the option panel comes after any entries the superclass adds to
    // propertyArea.
    initOption();
  }
  
  private void initOption() {
    option = new JComboBox<>();
    option.setName("label.convertingOption");
    option.addItem("auto");
    option.addItem("1");
    option.addItem("2");
    option.addItem("3");
    option.addItem("4");
    // The model's value is selected before the listener exists, so this first selection does not
    // call setConvertingOption.
    option.setSelectedIndex(getModel().getConvertingOption());
    option.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        getModel().setConvertingOption(option.getSelectedIndex());
      }
    });
    
    // Column 1 with weightx 0 and vertical fill keeps the combo box at its natural width, and it
    // stretches only in height.
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.VERTICAL;
    c.gridx = 1;
    c.weightx = 0;
    c.weighty = 1;
    JPanel optionPanel
        = PropertiesMethods.getEntryContainer(option, new GridBagLayout(), c);
    propertyArea.add (optionPanel);
  }
  
  /**
   * Returns the model with the right type.
   */
  public GeneralizationSpotModel getModel(){
    return(GeneralizationSpotModel)model;
  }
  
  /**
   * Returns the name of the properties.
   */
  protected String getComponentName() {
    return PropertyUtilities.getMessage("name.generalizationSpot");
  }
  
  protected void refreshValues() {
    int optionNo = getModel().getConvertingOption();
    // The index is set only when it differs from the model's value, so an unchanged value causes
    // no listener call back into the model.
    if (option.getSelectedIndex() != optionNo) {
      option.setSelectedIndex (optionNo);
    }
  }
  
}
