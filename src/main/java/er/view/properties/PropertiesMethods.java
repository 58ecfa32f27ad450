package er.view.properties;

import er.util.Locale;
import er.util.PropertyUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretListener;

/**
 * This class contains some operations to be used to make the 
 * properties-dialog look almost equal.
 */
public class PropertiesMethods {
  
  /**
   * Creates a containment for the properties of a component where the
   * components are added verticaly.
   * 
   * @return the JPanel representing the containment.
   */
  public static JPanel createPropertyArea() {
    // One constraints object is shared by every add on this panel. GridBagLayout stores a copy per
    // component, so raising gridy afterwards moves only later components. The first row is 0, the
    // second 1, and so on.
    final GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    JPanel propertyArea
        = new JPanel(new GridBagLayout()) {
          public Component add(Component component) {
            super.add(component, c);
            c.gridy++;
            return component;
          }
          // The passed constraints are ignored, so every component lands in the next row no matter
          // how it is added.
          public void add(Component component, Object obj) {
            add(component);
          }//end add(Component component, Object o)
        };//end definition of area.
        
        // The configured color is a hex string parsed in base 16, e.g. "FFFFFF" gives 0xFFFFFF
        // (white). A non-hex value throws NumberFormatException.
        propertyArea.setBackground(new Color(Integer.parseInt(
            PropertyUtilities.getConfig("color.background"),16)));
        return propertyArea;
  }//end createPropertyArea()
  
  /**
   * Creates an input-field for the name of a component.
   * 
   * @param initialName the name which will be the text in the field.
   * @param nameListener the listener which will reactet on every caret-event.
   * @return an Object-array. The first object in this array contains the
   * panel, which contains the field. The second object is the JTextField.
   */
  public static Object[] createName(String initialName, CaretListener nameListener) {

    // One column keeps the preferred width small; the BorderLayout center stretches the field to
    // the panel width.
    final JTextField name = new JTextField(initialName, 1);
    // The default border is captured before it is replaced. The field shows it only while focused
    // and looks flat otherwise.
    final Border defaultBorder = name.getBorder();
    name.setName("label.name");
    name.setHorizontalAlignment(SwingConstants.CENTER);
    name.setBorder(new EmptyBorder(3, 0, 3, 0));
    name.setBackground(new Color(Integer.parseInt(
        PropertyUtilities.getConfig("color.background"),16)));
    
    name.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        name.setBorder(defaultBorder);
      }
      public void focusLost(FocusEvent e) {
        name.setBorder(new EmptyBorder(3, 0, 3, 0));
      }
    });
    name.addCaretListener(nameListener);

    JPanel namePanel
        = getEntryContainer(name, new BorderLayout(), "Center");
    // Callers cast element 0 to JPanel and element 1 to JTextField; keep this order.
    return new Object[]{namePanel, name};
  }//end createName()
  
  /**
   * Creates a button containing a description-text.
   * 
   * @param text the text the button will contain
   * @param name the name of the button
   * @param actionListener the actionListener which shall react to an action
   * on the button.
   */
  public static JPanel createButton(final String text, String name,
      ActionListener actionListener) {
    
    // The text is a message key, looked up again on every locale change. Each call registers
    // another locale listener.
    final JButton description = new JButton(PropertyUtilities.getMessage(text));
    description.setName(name);
    Locale.addLocaleListener(new Locale.LocaleListener() {
      public void localeChanged(Locale.LocaleChangeEvent e) {
        description.setText(PropertyUtilities.getMessage(text));
        description.setToolTipText(PropertyUtilities.getMessage("message.click"));
      }//end localeChanged(LocaleChangeEvent e)
    });
    // With no border and no filled content area, the button looks like plain text; the tooltip
    // hints that it can be clicked.
    description.setBorder(null);
    description.setToolTipText(PropertyUtilities.getMessage("message.click"));
    description.setContentAreaFilled(false);
    description.addActionListener(actionListener);
    return getEntryContainer(description, new BorderLayout(), "Center");
  }//end createButton(.)
  
  /**
   * Creates a JPanel containing a description of the properties.
   * 
   * @param description the description of the properties.
   * @param name the name of the panel.
   * @param listener the listener which shall react on mouseevents to the
   * panel.
   * @return the panel with the description.
   */
  public static JPanel createAreaButton(final JTextArea description, String name,
      MouseListener listener) {
    
    description.setName(name);
    // Word wrapping takes effect only if the caller also turns on line wrap.
    description.setWrapStyleWord(true);
    description.setFocusable(false);
    description.setEditable(false);
    // Only the tooltip is refreshed here; the text of the area belongs to the caller.
    Locale.addLocaleListener(new Locale.LocaleListener() {
      public void localeChanged(Locale.LocaleChangeEvent e) {
        description.setToolTipText(PropertyUtilities.getMessage("message.click"));
      }//end localeChanged(LocaleChangeEvent e)
    });
    description.setBorder(new EmptyBorder(7, 5, 7, 5));
    description.setToolTipText(PropertyUtilities.getMessage("message.click"));
    description.addMouseListener(listener);
    return getEntryContainer(description, new BorderLayout(), "Center");
  }//end createAreaButton(.)
  
  /**
   * Creates a special {@link TitledBorder} for the properties.
   * 
   * @param name the name of the border.
   * @return the created border.
   */
  public static TitledBorder createBorder(String name) {
    // The empty border means only the title is drawn, placed below the top edge.
    final TitledBorder border = new TitledBorder(
            new EmptyBorder(0, 0, 0, 0), name,
            TitledBorder.LEFT, TitledBorder.BELOW_TOP);
    border.setTitleColor(new Color(Integer.parseInt(
        PropertyUtilities.getConfig("color.foreground"),16)));
    Font font = UIManager.getDefaults().getFont("TitledBorder.font");
    System.out.println("PropertiesMethod " + font);

    HashMap<TextAttribute, Object> map = new HashMap<>();
    map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_EXTRA_LIGHT);
    System.out.println ("PropertiesMethods vor map.put :" + TextAttribute.SIZE + ",...,");
    map.put(TextAttribute.SIZE, font.getSize() - 2.0f);

    // The title font is always plain 11 pt, whatever size the look and feel uses.
    font = font.deriveFont(Font.PLAIN, 11.0f);
    border.setTitleFont(font);
    
    return border;
  }//end createBorder(String name)
  
  /**
   * Returns a containment for the given 
   * <code>JComponent</code>.
   * 
   * @param entry the component to add
   * @param layout the layout-manager for this panel.
   * @param constraints the constraints to place the entry.
   * @return the newly created containment.
   */
  public static JPanel getEntryContainer(JComponent entry, 
      LayoutManager layout, Object constraints) {
    // Not first: the entry gets a titled border and a separator above it.
    return getEntryContainer(entry, layout, constraints, false);
  } 
  
  /**
   * Returns a containment for the given 
   * <code>JComponent</code>.
   * 
   * @param entry the component to add
   * @param layout the layout-manager for this panel.
   * @param constraints the constraints to place the entry.
   * @return the newly created containment.
   */
  public static JPanel getEntryContainer(JComponent entry, 
      LayoutManager layout, Object constraints, boolean first) {
    // The outer panel holds the separator at NORTH and the entry panel at CENTER.
    JPanel entryContainer = new JPanel(new BorderLayout());
    JPanel entryPanel = new JPanel(layout);
    entryContainer.setBackground(new Color(Integer.parseInt(
        PropertyUtilities.getConfig("color.background"),16)));
    entryPanel.setBackground(entryContainer.getBackground());
    entry.setBackground(entryContainer.getBackground());
    // The row height comes from the configuration. Entries marked first lose 15 px because they
    // have no title or separator, e.g. 50 becomes 35.
    int height = Integer.parseInt(PropertyUtilities.getConfig("size.height.property"));
    if (!first) {
      // The entry's component name is the message key for the title, so callers set the name
      // before calling.
      final TitledBorder border = createBorder(PropertyUtilities.getMessage(entry.getName()));
      Locale.addLocaleListener(new Locale.LocaleListener() {
        public void localeChanged(Locale.LocaleChangeEvent e) {
          // The name is read again at each locale change, so the title follows the current locale.
          border.setTitle(PropertyUtilities.getMessage(entry.getName()));
        }//end localeChanged(LocaleChangeEvent e)
      });
      entryPanel.setBorder(border);
      entryContainer.add (new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.NORTH);
    } else {
      height -= 15;
    }
    entryPanel.add(entry, constraints);
    entryContainer.add(entryPanel, BorderLayout.CENTER);
    // A preferred width of 0 lets the parent layout decide the width, while the height stays
    // fixed.
    entryPanel.setPreferredSize(new Dimension(0, height));
    return entryContainer;
  }//end getEntryContainer(.)
  
}
