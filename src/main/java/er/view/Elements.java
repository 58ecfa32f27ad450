/*
 * Builds a palette panel of six clickable tiles for drawing diagram elements, with one tile set
 * for each of two notations. The constructor builds both sets, shows the chen set and starts
 * disabled. changeActiveNotation swaps the shown set and enables it. A left click on an unselected
 * tile goes through selectElement, which marks only that tile as selected and starts the Adder
 * operation that matches the tile's position. Tiles swap icons on hover and on selection, and
 * update their tooltips when the locale changes.
 */
package er.view;

import er.control.Adder;
import er.util.Locale;
import er.util.PropertyUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

public class Elements extends JPanel {
  private static Elements instance = new Elements();

  private Element[] chenElements;
  private Element[] kleukerElements;

  private Element[] activeElements;

  private Elements() {
    setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"),16)));
    final TitledBorder border = new TitledBorder(PropertyUtilities.getMessage("label.elements"));
    border.setTitleColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"),16)));
    // Keeps the panel title in the current language, because the title text is read only once when
    // the border is created.
    Locale.addLocaleListener(new Locale.LocaleListener() {
      public void localeChanged(Locale.LocaleChangeEvent e) {
        border.setTitle(PropertyUtilities.getMessage("label.elements"));
        Elements.this.repaint();
      }
    });
    setBorder(border);

    setLayout(new GridBagLayout());

    // Both sets have exactly six tiles. addActiveElements and the index switch in selectElement
    // rely on positions 0 to 5.
    chenElements = new Element[6];
    kleukerElements = new Element[6];

    // Every component added through the overridden add shares this object. Its gridy is never
    // reset, so rows keep counting up across rebuilds.
    layoutConstraints = new GridBagConstraints();
    layoutConstraints.insets.set(2, 0, 3, 0);
    layoutConstraints.fill = GridBagConstraints.BOTH;
    layoutConstraints.weightx = 1;
    layoutConstraints.weighty = 1;
    layoutConstraints.gridwidth = 1;
    layoutConstraints.gridheight = 1;
    layoutConstraints.gridx = 0;
    layoutConstraints.gridy = 0;

    // The size keys are built from the simple class name, giving keys such as
    // "size.width.Elements".
    int width = Integer.parseInt(PropertyUtilities.getConfig("size.width." + getClass().getSimpleName()));
    int height = Integer.parseInt(PropertyUtilities.getConfig("size.height." + getClass().getSimpleName()));

    Dimension dim = new Dimension(width, height);
    setMinimumSize(dim);
    setPreferredSize(dim);
    setSize(dim);

    initChen();
    initKleuker();
    activeElements = chenElements;
    addActiveElements();
    // Tiles have no mouse listener until a project is set or a notation is chosen.
    setEnabled(false);
  }

  public static Elements getInstance() {
    return instance;
  }

  /**
   * Each tile gets a message key and three icons: normal, focused (the _f image) and selected (the
   * _s image).
   */
  private void initChen() {
    chenElements[0] = new Element("name.entity",
      new ImageIcon(DrawingField.class.getResource("/images/entity.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/entity_f.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/entity_s.jpg")));
    chenElements[1] = new Element("name.relationship",
      new ImageIcon(DrawingField.class.getResource("/images/relationship.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/relationship_f.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/relationship_s.jpg")));
    chenElements[2] = new Element("name.relationshipEdge",
      new ImageIcon(DrawingField.class.getResource("/images/relationshipEdge.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/relationshipEdge_f.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/relationshipEdge_s.jpg")));
    chenElements[3] = new Element("name.attribute",
      new ImageIcon(DrawingField.class.getResource("/images/attribute.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/attribute_f.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/attribute_s.jpg")));
    chenElements[4] = new Element("name.generalizationSpot",
      new ImageIcon(DrawingField.class.getResource("/images/generalization.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/generalization_f.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/generalization_s.jpg")));
    chenElements[5] = new Element("name.specializationEdge",
      new ImageIcon(DrawingField.class.getResource("/images/specializationEdge.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/specializationEdge_f.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/specializationEdge_s.jpg")));
  }

  /**
   * Matches the chen set except at position 4, which has its own key and images, and position 5,
   * which keeps the specialization key but shows the relationship-edge images.
   */
  private void initKleuker() {
    kleukerElements[0] = new Element("name.entity",
      new ImageIcon(DrawingField.class.getResource("/images/entity.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/entity_f.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/entity_s.jpg")));
    kleukerElements[1] = new Element("name.relationship",
      new ImageIcon(DrawingField.class.getResource("/images/relationship.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/relationship_f.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/relationship_s.jpg")));
    kleukerElements[2] = new Element("name.relationshipEdge",
      new ImageIcon(DrawingField.class.getResource("/images/relationshipEdge.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/relationshipEdge_f.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/relationshipEdge_s.jpg")));
    kleukerElements[3] = new Element("name.attribute",
      new ImageIcon(DrawingField.class.getResource("/images/attribute.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/attribute_f.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/attribute_s.jpg")));
    kleukerElements[4] = new Element("name.isARelationshipSpot",
      new ImageIcon(DrawingField.class.getResource("/images/kleukerGeneralization.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/kleukerGeneralization_f.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/kleukerGeneralization_s.jpg")));
    kleukerElements[5] = new Element("name.specializationEdge",
      new ImageIcon(DrawingField.class.getResource("/images/relationshipEdge.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/relationshipEdge_f.jpg")),
      new ImageIcon(DrawingField.class.getResource("/images/relationshipEdge_s.jpg")));
  }

  /**
   * Adds the six tiles with a separator between each pair, eleven components in all, each placed
   * on its own row by the overridden add.
   */
  private void addActiveElements() {
    removeAll();
    add(activeElements[0]);
    add(new JSeparator());
    add(activeElements[1]);
    add(new JSeparator());
    add(activeElements[2]);
    add(new JSeparator());
    add(activeElements[3]);
    add(new JSeparator());
    add(activeElements[4]);
    add(new JSeparator());
    add(activeElements[5]);
  }

  /**
   * A value other than 0 or 1 keeps the current set, but the panel is still rebuilt and enabled.
   */
  public void changeActiveNotation(int notation) {
    switch (notation) {
      case 0: activeElements = chenElements; break;
      case 1: activeElements = kleukerElements; break;
    }

    addActiveElements();
    validate();
    repaint();

    setEnabled(true);
  }

  /**
   * index starts at the array length as a not-found value, so no Adder call is made when the
   * element is not in the active set. Tiles are matched by identity: for example, a tile from the
   * inactive set leaves index at 6 and deselects all six.
   */
  public void selectElement(Element element) {
    int index = activeElements.length;

    for (int i = 0; i < activeElements.length; i++) {
      if (activeElements[i] == element) {
        activeElements[i].setSelected(true);
        index = i;
      } else
        activeElements[i].setSelected(false);
    }

    // The position of the clicked tile decides the operation, so both sets must keep the same
    // order.
    switch (index) {
      case 0: Adder.getInstance().addEntity(); break;
      case 1: Adder.getInstance().addRelationship(); break;
      case 2: Adder.getInstance().addRelationshipEdge(); break;
      case 3: Adder.getInstance().addAttribute(); break;
      case 4: Adder.getInstance().addGeneralizationSpot(); break;
      case 5: Adder.getInstance().addSpecializationEdge(); break;
    }
  }

  private GridBagConstraints layoutConstraints;

  // Places each added component in the next grid row.
  public Component add(Component element) {
    // The row is advanced before the add, so the first component goes on row 1.
    layoutConstraints.gridy++;
    add(element, layoutConstraints);

    return null;
  }

  /**
   * Only the tiles of the active set are switched. The other set's tiles keep their listener
   * state.
   */
  public void setEnabled(boolean enabled) {
    for (int i = 0; i < activeElements.length; i++)
      activeElements[i].setEnabled(enabled);
  }

  /**
   * One palette tile: an icon label whose icon reflects the normal, hovered or selected state,
   * with a tooltip taken from a message key.
   */
  public class Element extends JPanel implements Locale.LocaleListener {
    private String key;
    private String name;
    private JLabel view;

    private Icon normalIcon;
    private Icon focusedIcon;
    private Icon selectedIcon;
    private TitledBorder border;

    private boolean selected;

    private ElementMouseListener listener;

    public Element(String key, Icon normalIcon, Icon focusedIcon, Icon selectedIcon) {
      this.key = key;
      // The localized name is cached here and refreshed in localeChanged.
      name = PropertyUtilities.getMessage(key);
      view = new JLabel(normalIcon);

      this.normalIcon = normalIcon;
      this.focusedIcon = focusedIcon;
      this.selectedIcon = selectedIcon;

      border = new TitledBorder(BorderFactory.createRaisedBevelBorder(), "", TitledBorder.CENTER, TitledBorder.BOTTOM);
      border.setTitleColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"),16)));
      border.setTitleFont(new Font("times", Font.PLAIN, 8));

      selected = false;

      setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"),16)));
      setLayout(new BorderLayout());
      setToolTipText(name);
      add(view);
      listener = new ElementMouseListener(this);
      Locale.addLocaleListener(this);
    }

    /**
     * Removing the listener before adding it keeps repeated enabling from registering it twice.
     */
    public void setEnabled(boolean enabled) {
      if (enabled) {
        removeMouseListener(listener);
        addMouseListener(listener);
      } else
        removeMouseListener(listener);
    }

    public String getName() {
      return name;
    }

    public boolean isSelected() {
      return selected;
    }

    public void setSelected(boolean selected) {
      // Does nothing when the state is unchanged, so repeated calls do not trigger relayouts.
      if (this.selected != selected) {
        if (selected) {
          view.setIcon(selectedIcon);
          border.setBorder(BorderFactory.createLoweredBevelBorder());
        } else {
          view.setIcon(normalIcon);
          border.setBorder(BorderFactory.createRaisedBevelBorder());
        }
        // Resets the title color to the foreground color, which also undoes the hover color set by
        // mouseEntered.
        border.setTitleColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"),16)));

        this.selected = selected;

        validate();
        repaint();
      }
    }

    public void localeChanged(Locale.LocaleChangeEvent e) {
      name = PropertyUtilities.getMessage(key);
      setToolTipText(name);
    }

    private class ElementMouseListener extends MouseAdapter {
      private Element element;

      private ElementMouseListener(Element element) {
        this.element = element;
      }

      public void mousePressed(MouseEvent e) {
        // Only a left click on an unselected tile selects it. Any other press, including a click
        // on the tile already selected, cancels the current Adder operation instead.
        if (e.getButton() == MouseEvent.BUTTON1 && !element.selected) {
          element.requestFocusInWindow();
          selectElement(element);
        } else
          Adder.getInstance().cancel();
      }

      public void mouseEntered(MouseEvent e) {
        // Hover feedback skips the selected tile, so its selected icon is not replaced.
        if (!element.selected) {
          element.view.setIcon(element.focusedIcon);
          element.border.setTitleColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.text.focused.component"),16)));
          // MouseAdapter has no repaint, so this call goes to the enclosing tile.
          repaint();
        }
      }

      public void mouseExited(MouseEvent e) {
        if (!element.selected) {
          element.view.setIcon(element.normalIcon);
          element.border.setTitleColor(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"),16)));
          repaint();
        }
      }
    }
  }
}
