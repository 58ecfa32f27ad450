package er.view.properties;

import er.model.RelationshipEdgeModel;
import er.util.PropertyUtilities;

import java.awt.Color;

import javax.swing.JRadioButton;

/**
 * The properties of an edge.
 * 
 * @see ComponentProperties
 */
public abstract class RelationshipEdgeProperties extends ComponentProperties {
  
  /** representing the notation-type of this concept */
  private int notationType;
  
  /**
   * notationType stays 0 unless a subclass sets it, as the Kleuker edge properties set 1.
   */
  public RelationshipEdgeProperties(RelationshipEdgeModel model) { 
    super(model);
  }
  
  protected void init() {
    super.init();
  }

  /**
   * The label and the action command are the same string; subclasses compare the action command
   * with the model's cardinality.
   */
  protected JRadioButton createButton(String command) {
    JRadioButton button = new JRadioButton(command);
    button.setActionCommand(command);
    button.setBackground(Color.white);
    button.setFocusPainted(false);
    return button; 
  }
  
  /**
   * Returns the model with the right type.
   */
  public RelationshipEdgeModel getModel(){
    return(RelationshipEdgeModel)model;
  }
  
  /**
   * Returns the name of the properties.
   */
  protected String getComponentName() {
    return PropertyUtilities.getMessage("name.relationshipEdge");
  }
  
  /**
   * Refresh the values of the properties.
   */
  protected abstract void refreshValues();

  /**
   * Gets the notationType.
   *
   * @return Returns a int
   */
  public int getNotationType() {
    return notationType;
  }

  /**
   * Sets the notationType.
   *
   * @param notationType The notationType to set
   */
  public void setNotationType(int notationType) {
    this.notationType = notationType;
  }//end setNotationType(int notationType)
  
  
}
