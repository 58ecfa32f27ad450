/*
 * Modal dialog that turns the project's model into SQL and lets the user adjust how it is
 * generated. The constructor derives a generalization-free document from the model once, picks the
 * first available dialect, enables all seven steps and generates the first SQL text. reinit then
 * builds and lays out the dialect list, step boxes, option boxes, read-only text area and buttons.
 * Each control writes one of the fields dialect, lastStep, autoKeys or delimitedIdentifiers and
 * calls refreshTextArea, which regenerates sql from those fields and the stored document. The
 * buttons copy, save or pass that sql to a database dialog.
 */
package er.view;

import er.Project;
import er.control.Transformer;
import er.model.operators.ModelOperatorFactory;
import er.model.operators.ModelTransformer;
import er.model.operators.ModelTransformerException;
import er.util.PropertyUtilities;
import er.util.WindowDragger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Document;

public final class SQLGeneratorDialog extends JDialog {



    /**
     * Replaces the "<host>" placeholder in the connection error message.
     */
    private static final String HOST = "http://www-is.example/";
    private static boolean connect = false;

    private static final int TIMEOUT = 5000;
    /**
     * Static, so one value is shared by the whole program rather than held per dialog.
     */
    private static String sharedString = "";

    private Project project;
    private Document diagram;
    private List<ModelTransformer.SQLDialect> availableSQLDialects;
    private ModelTransformer.SQLDialect dialect;
    /**
     * Number of leading steps that are enabled, from 0 to 7. It always matches the checked prefix
     * of the step boxes.
     */
    private int lastStep;
    private boolean autoKeys;
    private boolean delimitedIdentifiers;

    /**
     * Last generated text. Copy, save and write-to-DB all use it, and it is the text shown in the
     * area.
     */
    private String sql;

    private JPanel dialectsPanel;
    private JPanel stepsPanel;
    private JPanel optionsPanel;
    private JScrollPane sqlField;
    private JPanel upperButtons;
    private JPanel lowerButtons;



    /**
     * The short constructor passes modal = true, so setVisible blocks until the dialog is closed.
     */
    public final static void showDialog(Frame owner, String title, Project project) {
        SQLGeneratorDialog dialog = new SQLGeneratorDialog(owner, title, project);
        dialog.setVisible(true);
    }



    /**
     * Package-visible so ConnectionChecker can report a failed page read with the host filled in.
     */
    final static void showErrorDialog() {
        JOptionPane.showMessageDialog(MainFrame.getInstance(),
                PropertyUtilities.getMessage("message.inetConnectionError")
                .replace("<host>", HOST),
                "", JOptionPane.ERROR_MESSAGE);
    }



    private SQLGeneratorDialog(Frame owner, String title, Project project) {
        this(owner, title, true, project);
    }


    /**
     * The order matters: diagram and dialect must exist before transformToSQL, and sql must be set
     * before reinit, because initSQLField puts sql into the text area. If eliminating
     * generalizations throws, diagram stays null and is passed on as is.
     */
    private SQLGeneratorDialog(Frame owner, String title, boolean modal, Project project) {
        super(owner, title, modal);

        this.project = project;
        try {
            diagram = ModelOperatorFactory.newInstance().createModelTransformer().eliminateGeneralizationsToDocument(project.getModel());
        } catch(ModelTransformerException exc) {
            exc.printStackTrace();
        }
        availableSQLDialects =
                ModelOperatorFactory.newInstance().createModelTransformer().getAvailableSQLDialects();
        // An empty dialect list leaves dialect null for the first generation and for the list
        // selection.
        if(availableSQLDialects.size() > 0) dialect = availableSQLDialects.get(0);
        lastStep = 7;
        autoKeys = false;
        delimitedIdentifiers = false;
        sql = Transformer.getInstance().transformToSQL(
                diagram, dialect, autoKeys, delimitedIdentifiers, lastStep);

        ((JPanel)getContentPane()).setBorder(new TitledBorder(""));
        setResizable(false);
        // The configured colour is a hex string parsed in base 16; for example "FFFFFF" gives
        // 16777215, which is white.
        getContentPane().setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));

        reinit();

        new WindowDragger(this, new int[] {MouseEvent.BUTTON1}).start();
    }



    private void initDialectsPanel() {
        dialectsPanel = new JPanel(new BorderLayout());
        dialectsPanel.setBorder(new TitledBorder(PropertyUtilities.getMessage("label.dialect")));
        dialectsPanel.setOpaque(false);

        JList list = new JList(availableSQLDialects.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preselects the current dialect and scrolls it into view.
        list.setSelectedValue(dialect, true);
        list.setOpaque(false);
        list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // A cleared selection (ctrl-click) selects the dialect in use again.
                if(((JList)e.getSource()).isSelectionEmpty()) {
                    ((JList)e.getSource()).setSelectedValue(dialect, false);
                    return;
                }
                // Only a non-empty selection reaches this point, so dialect is never replaced with
                // null here.
                dialect = (ModelTransformer.SQLDialect) ((JList)e.getSource()).getSelectedValue();
                refreshTextArea();
            }
        });
        JScrollPane scroll = new JScrollPane(list,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);
        dialectsPanel.add(scroll, BorderLayout.CENTER);
    }



    private void initStepsPanel() {
        // One row per step, in step order.
        stepsPanel = new JPanel(new GridLayout(7, 1));
        stepsPanel.setBorder(new TitledBorder(PropertyUtilities.getMessage("label.steps")));
        stepsPanel.setOpaque(false);

        JCheckBox checkBox;
        String text;
        for(int i = 1; i <= 7; i++) {
            checkBox = new JCheckBox();
            // steps 6 and 7 are shown with swapped numbers
            text = ((i == 6 || i == 7) ? 13 - i : i) + ": " + PropertyUtilities.getMessage("label.steps." + i);
            checkBox.setText(text);
            // With the initial lastStep of 7, every box starts checked.
            if(i <= lastStep) checkBox.setSelected(true);
            checkBox.setOpaque(false);
            checkBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Relies on the panel holding only these seven boxes in loop order, so index i
                    // is step i + 1.
                    Component[] checkBoxes = stepsPanel.getComponents();
                    if(((JCheckBox)e.getSource()).isSelected()) {
                        // selecting a step also selects all steps before it
                        for(int i = 0; i < checkBoxes.length; i++) {
                            if(checkBoxes[i] == e.getSource()) {
                                // Example: checking the fourth box (index 3) also checks indexes 0
                                // to 2 and sets lastStep to 4.
                                lastStep = i + 1;
                                break;
                            } else ((JCheckBox)checkBoxes[i]).setSelected(true);
                        }
                    } else {
                        // deselecting a step also deselects all steps after it
                        for(int i = checkBoxes.length - 1; i >= 0; i--) {
                            if(checkBoxes[i] == e.getSource()) {
                                // Example: unchecking the fourth box (index 3) also unchecks
                                // indexes 6 down to 4 and sets lastStep to 3. Unchecking the first
                                // box gives 0.
                                lastStep = i;
                                break;
                            } else ((JCheckBox)checkBoxes[i]).setSelected(false);
                        }
                    }
                    refreshTextArea();
                }
            });
            stepsPanel.add(checkBox);
        }
    }



    private void initOptionsPanel() {
        optionsPanel = new JPanel(new GridLayout(2, 1));
        optionsPanel.setBorder(new TitledBorder(PropertyUtilities.getMessage("label.options")));
        optionsPanel.setOpaque(false);

        JCheckBox checkBox = new JCheckBox(PropertyUtilities.getMessage("label.options.autoKeys"));
        checkBox.setSelected(autoKeys);
        checkBox.setOpaque(false);

        // Each option box writes its own flag and regenerates at once.
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                autoKeys = ((JCheckBox)e.getSource()).isSelected();
                refreshTextArea();
            }
        });
        optionsPanel.add(checkBox);

        checkBox = new JCheckBox(PropertyUtilities.getMessage("label.options.delimitedIdentifiers"));
        checkBox.setSelected(delimitedIdentifiers);
        checkBox.setOpaque(false);
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                delimitedIdentifiers = ((JCheckBox)e.getSource()).isSelected();
                refreshTextArea();
            }
        });

        optionsPanel.add(checkBox);
    }



    private void initSQLField() {
        // setText is overridden so that every new text scrolls back to the top-left. The reset is
        // queued with invokeLater, so it runs on the event thread after the current event has
        // finished.
        JTextArea area = new JTextArea() {
            @Override
            public void setText(String text) {
                super.setText(text);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The initial setText runs before sqlField is assigned, so the null check
                        // covers the case where the queued task runs before the assignment.
                        if(sqlField != null) sqlField.getViewport().setViewPosition(new Point(0, 0));
                    }
                });
            }
        };
        area.setOpaque(false);
        area.setFont(getFont());
        area.setLineWrap(false);
        area.setEditable(false);
        // Shows the SQL generated in the constructor.
        area.setText(sql);
        sqlField = new JScrollPane(area);
        sqlField.setOpaque(false);
    }



    /**
     * Regenerates from the current dialect, options and lastStep. The dialect list, the step
     * boxes and the option boxes call it.
     */
    public void refreshTextArea() {
        // Needs sqlField to be built already. The listeners that call this method are only
        // attached during reinit, so they cannot fire before initSQLField has run.
        sql = Transformer.getInstance().transformToSQL(
                diagram, dialect, autoKeys, delimitedIdentifiers, lastStep);
        ((JTextArea)sqlField.getViewport().getView()).setText(sql);
    }



    private void initLowerButtons() {
        JButton button;
        lowerButtons = new JPanel(new BorderLayout());
        lowerButtons.setOpaque(false);
        JPanel leftButtons = new JPanel();
        leftButtons.setOpaque(false);
        JPanel rightButtons = new JPanel();
        rightButtons.setOpaque(false);

        button = new JButton(PropertyUtilities.getMessage("label.copyToClipboard"));
        button.setOpaque(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The StringSelection serves as both the contents and the clipboard owner.
                Clipboard clipboard = getToolkit().getSystemClipboard();
                StringSelection selection = new StringSelection(sql);
                clipboard.setContents(selection, selection);
            }
        });
        leftButtons.add(button);
        button = new JButton(PropertyUtilities.getMessage("label.save"));
        button.setOpaque(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Saves exactly the text currently shown.
                project.getIo().saveSQL(sql);
            }
        });
        leftButtons.add(button);
        button = new JButton(PropertyUtilities.getMessage("label.writeToDB"));
        button.setOpaque(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialect is passed by its toString form, together with the current sql.
                DBConnectionDialog.showDialog(MainFrame.getInstance(), "In DB schreiben", sql, dialect.toString());
            }
        });
        leftButtons.add(button);
        button = new JButton(PropertyUtilities.getMessage("label.close"));
        button.setOpaque(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Closes the dialog, which lets the blocking setVisible in showDialog return.
                dispose();
            }
        });
        rightButtons.add(button);

        lowerButtons.add(leftButtons, BorderLayout.WEST);
        lowerButtons.add(rightButtons, BorderLayout.EAST);
    }



    /**
     * Every init method must run first, because the layout below adds the panels they assign.
     */
    private void reinit() {
        initDialectsPanel();
        initStepsPanel();
        initOptionsPanel();
        initSQLField();
        initLowerButtons();
        GridBagConstraints c;
        setLayout(new GridBagLayout());
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        // RELATIVE puts the dialect list beside the steps panel; REMAINDER then ends that row.
        // Options, SQL area and buttons each fill a full row after it.
        c.gridwidth = GridBagConstraints.RELATIVE;
        c.weightx = 1.0;
        c.weighty = 0;
        add(dialectsPanel, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        add(stepsPanel, c);
        add(optionsPanel, c);
        // Only the SQL area gets vertical weight, so it takes all spare height. It also gets a
        // 5-pixel margin above and below.
        c.weighty = 1.0;
        c.insets = new Insets(5, 0, 5 ,0);
        add(sqlField, c);
        c.weighty = 0;
        c.insets = new Insets(0, 0, 0 ,0);
        add(lowerButtons, c);
        // A fixed size, since the dialog is not resizable.
        setSize(600, 700);
        setLocationRelativeTo(getOwner());
        validate();
        repaint();
    }

    public static void setString(String string) {
        sharedString = string;
    }

    public static String getString() {
        return sharedString;
    }
}
