/*
 * Offers four radio buttons, 1, C, N and NC, for the cardinality of a relationship edge, and sets
 * notation type 1 when it is built. Each button's action command is its own label, and a shared
 * listener passes that command straight to setCardinality. refreshValues turns the model's
 * cardinality into text and selects the matching button.
 */
package er.view.properties;

import er.model.RelationshipEdgeModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The Properties of a Kleuker Relationship.
 * 
 * @see RelationshipEdgeProperties
 */
public class KleukerRelationshipEdgeProperties extends RelationshipEdgeProperties {
  
  private JRadioButton oneButton;
  private JRadioButton cButton;
  private JRadioButton nButton;
  private JRadioButton ncButton;
  /**
   * The group keeps at most one of the four buttons selected, and refreshValues reads the current
   * command from it.
   */
  private ButtonGroup buttonGroup;
  
  public KleukerRelationshipEdgeProperties(RelationshipEdgeModel model) {
    super(model);
    // Stores notation type 1 in the superclass field that getNotationType returns.
    setNotationType(1);
  }
  
  protected void init() {
    super.init();
    initCardinalityRadioButtons();
  }
  
  private void initCardinalityRadioButtons(){
    oneButton = createButton("1");
    // "1" starts out selected, so buttonGroup.getSelection() in refreshValues has a button to
    // return before the user picks one.
    oneButton.setSelected(true);
    cButton = createButton("C");
    nButton = createButton("N");
    ncButton = createButton("NC");
    
    buttonGroup = new ButtonGroup();
    
    buttonGroup.add(oneButton);
    buttonGroup.add(cButton);
    buttonGroup.add(nButton);
    buttonGroup.add(ncButton);
    
    // One listener serves all four buttons; createButton made each action command equal to the
    // label, so the model receives "1", "C", "N" or "NC".
    ActionListener al = new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        System.out.println (e.getActionCommand());
        getModel().setCardinality(e.getActionCommand());
      }
    };
    
    oneButton.addActionListener(al);
    cButton.addActionListener(al);
    nButton.addActionListener(al);
    ncButton.addActionListener(al);
      
    JPanel buttonPanel = new JPanel();
    buttonPanel.setName("label.cardinality");
    buttonPanel.add(oneButton);
    buttonPanel.add(cButton);
    buttonPanel.add(nButton);
    buttonPanel.add(ncButton);
    
    JPanel cardPanel 
        = PropertiesMethods.getEntryContainer(buttonPanel, new BorderLayout(), 
        "Center");
    propertyArea.add(cardPanel);
  }
  
  protected void refreshValues(){
    // Appending "" turns the cardinality into a String whatever type getCardinality returns, so it
    // can be compared with the action commands.
    String card = getModel().getCardinality()+"";
    if (!buttonGroup.getSelection().getActionCommand().equals(card)){
      // Any value other than "1", "C" or "N" falls through to the last branch and selects NC.
      if (card.equals("1"))
        buttonGroup.setSelected(oneButton.getModel(),true);
      else if (card.equals("C"))
        buttonGroup.setSelected(cButton.getModel(),true);
      else if (card.equals("N"))
        buttonGroup.setSelected(nButton.getModel(),true);
      else
        buttonGroup.setSelected(ncButton.getModel(),true);
    }
  }
  
}
