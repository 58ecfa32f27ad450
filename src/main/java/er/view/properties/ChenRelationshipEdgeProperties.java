/*
 * Shows and edits a relationship edge's total flag and its cardinality in Chen notation, with a
 * checkbox and three radio buttons. The superclass constructor calls init(), which builds both
 * controls through initType and initCardinalityRadioButtons. User actions write straight to the
 * model. Model changes come back through refreshValues, which syncs the controls without writing
 * to the model again.
 */
package er.view.properties;

import er.model.RelationshipEdgeModel;
import er.util.Locale;
import er.util.PropertyUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Properties widget for relationship edges - using Chen notation.
 */
public class ChenRelationshipEdgeProperties extends RelationshipEdgeProperties {

        /**
         * These fields have no initializers on purpose: they are assigned inside init(), which
         * runs from the superclass constructor, and an initializer would reset them to null after
         * that constructor returns.
         */
        private JCheckBox type;
        private JRadioButton oneButton;
        private JRadioButton nButton;
        private JRadioButton mButton;
        /**
         * Groups the three cardinality buttons so only one can be selected at a time.
         */
        private ButtonGroup buttonGroup;

        /**
         * Constructs the properties view for a relationship edge.
         * 
         * @param model The model of the relationship edge
         */
        public ChenRelationshipEdgeProperties(RelationshipEdgeModel model) {
                super(model);
                // Records notation 0. The factory in ComponentProperties reuses this cached view
                // only while the edge's diagram notation is also 0; otherwise it builds the other
                // notation's view.
                setNotationType(0);
        }

        @Override
        protected void init() {
                super.init();
                initType();
                initCardinalityRadioButtons();
        }

        private void initType() {
                type = new JCheckBox(PropertyUtilities.getMessage("property.total"));
                type.setName("label.type");

                Locale.addLocaleListener(new Locale.LocaleListener() {
                        public void localeChanged(Locale.LocaleChangeEvent e) {
                                type.setText(PropertyUtilities.getMessage("property.total"));
                        }
                });

                // Sets the initial state before the listener is added, so it does not echo back
                // into the model.
                if (getModel().isTotal()) {
                        type.setSelected(true);
                }
                type.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                getModel().setTotal(type.isSelected());
                        }
                });

                // Places the checkbox in column 1 and stretches it vertically only.
                GridBagConstraints c = new GridBagConstraints();
                c.fill = GridBagConstraints.VERTICAL;
                c.gridx = 1;
                c.weightx = 0;
                c.weighty = 1;

                JPanel typePanel = PropertiesMethods.getEntryContainer(type, new GridBagLayout(), c);
                propertyArea.add(typePanel);
        }

        private void initCardinalityRadioButtons() {
                oneButton = createButton("1");
                // Preselecting a button keeps the group's selection non-null, which refreshValues
                // relies on when it reads the selection's action command.
                oneButton.setSelected(true);
                nButton = createButton("n");
                mButton = createButton("m");

                buttonGroup = new ButtonGroup();
                buttonGroup.add(oneButton);
                buttonGroup.add(nButton);
                buttonGroup.add(mButton);

                // A single listener serves all three buttons; the event's action command is what
                // is passed to setCardinality.
                ActionListener al = new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                        	System.out.println(e.getActionCommand());
                            getModel().setCardinality(e.getActionCommand());
                        }
                };

                oneButton.addActionListener(al);
                nButton.addActionListener(al);
                mButton.addActionListener(al);

                JPanel buttonPanel = new JPanel();
                buttonPanel.setName("label.cardinality");
                buttonPanel.add(oneButton);
                buttonPanel.add(nButton);
                buttonPanel.add(mButton);

                JPanel cardPanel = PropertiesMethods.getEntryContainer(buttonPanel, new BorderLayout(), "Center");
                propertyArea.add(cardPanel);
        }

        @Override
        protected void refreshValues() {
                // setSelected fires no action event, so updating the checkbox here does not call
                // setTotal again.
                if (getModel().isTotal()) {
                        if (!type.isSelected()) {
                                type.setSelected(true);
                        }
                } else {
                        if (type.isSelected()) {
                                type.setSelected(false);
                        }
                }

                // Concatenating with an empty string turns the cardinality into a string so it can
                // be compared with the action commands.
                String card = ""+getModel().getCardinality();

                // Changes the selection only when it differs from the model's value. Any value
                // other than "1" or "n" selects m, so a value of "x" would show as m.
                if (!buttonGroup.getSelection().getActionCommand().equals(card)) {
                        if (card.equals("1")) {
                                buttonGroup.setSelected(oneButton.getModel(), true);
                        } else if (card.equals("n")) {
                                buttonGroup.setSelected(nButton.getModel(), true);
                        } else {
                                buttonGroup.setSelected(mButton.getModel(), true);
                        }
                }
        }
}
