/*
 * Builds the application's single toolbar and keeps its buttons in step with the current project.
 * Construction lays out three groups in a border layout: file, edit, zoom, check and transform
 * buttons on the left, an empty stretchable spacer in the middle, and diagram navigation with a
 * project chooser on the right. Most button handlers fetch the current project from the drawing
 * field and do nothing when it is null. Many then call repaint, because the overridden paint
 * method works out again which buttons are enabled from that project's history and save state.
 * actualizeDiagramChooser has to be called whenever the set of open projects changes, so the
 * chooser and the navigation buttons match it.
 */
package er.view;

import er.Project;
import er.control.IO;
import er.control.ModelChecker;
import er.control.Scaler;
import er.control.Transformer;
import er.util.Locale;
import er.util.PropertyUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicToolBarUI;

public class IconBar extends JToolBar {

    /**
     * Created eagerly when the class loads, so the whole bar, including its locale listeners and
     * its link to the error summary frame, exists before getInstance first returns.
     */
    private static IconBar instance = new IconBar();
    private JComponent spacePanel;
    private JComponent defaultPanel;
    private JButton fileNew;
    private JButton fileOpen;
    private JButton fileSave;
    private JButton fileExportDocument;
    private JButton editUndo;
    private JButton editRedo;
    private JButton zoomIn;
    private JButton zoomOut;
    private JButton zoomFit;
    private JToggleButton diagramCorrect;
    private JToggleButton diagramAutoCorrect;
    private JButton diagramBR;
    private JButton transformAll;
    private JButton transformSQL;
    private JButton diagramClose;
    private JComponent diagramPanel;
    private JButton diagramBack;
    private JButton diagramForward;
    private JComboBox diagramChooser;
    /**
     * True only while actualizeDiagramChooser refills the chooser. The chooser's item listener
     * checks it, so the selection events fired by removeAllItems, addItem and setSelectedItem do
     * not switch the current project.
     */
    private boolean addingDiagrams;

    private IconBar() {
        init();
    }

    public static IconBar getInstance() {
        return instance;
    }

    /**
     * Icons load from the classpath folder /images/icons/, resolved through the Menu class.
     */
    private ImageIcon getImageIcon(String filename) {
        return new ImageIcon(Menu.class.getResource("/images/icons/" + filename));
    }

    private void init() {
        // settings
        setFloatable(false);
        setRollover(true);
        // The border layout gives the three panels west, centre and east, so the spacer absorbs
        // any extra width and the diagram controls stay pinned to the right edge.
        setLayout(new BorderLayout());

        spacePanel = createToolBar();
        final JPanel space = new JPanel();
        space.setOpaque(false);
        // Each time the bar is resized, the transparent spacer is set to the bar's full width and
        // half its height.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                space.setSize(getWidth(), getHeight() / 2);
            }
        });
        spacePanel.add(space);
        add(spacePanel, BorderLayout.CENTER);

        defaultPanel = createDefaultPanel();
        add(defaultPanel, BorderLayout.WEST);

        diagramPanel = createDiagramPanel();
        add(diagramPanel, BorderLayout.EAST);
    }

    private JToolBar createToolBar() {
        JToolBar bar = new JToolBar();
        // When this bar's UI reports the named look-and-feel, nested bars fall back to the basic
        // toolbar UI. Every nested bar is then made transparent, fixed and borderless so it blends
        // into the outer bar.
        if (this.getUI().toString().contains("Office2003")) {
            bar.setUI(new BasicToolBarUI());
        }
        bar.setOpaque(false);
        bar.setFloatable(false);
        bar.setRollover(true);
        bar.setBorder(null);
        return bar;
    }

    /**
     * Tooltip text is looked up by message key now, and again on each locale change through the
     * registered listener, so buttons follow a language switch without being rebuilt.
     */
    private JButton createIconButton(String filename, final String toolTipKey) {
        final JButton button = new JButton(getImageIcon(filename));
        button.setOpaque(false);
        button.setBorderPainted(false);
        button.setToolTipText(PropertyUtilities.getMessage(toolTipKey));
        Locale.addLocaleListener(new Locale.LocaleListener() {

            @Override
            public void localeChanged(Locale.LocaleChangeEvent e) {
                button.setToolTipText(PropertyUtilities.getMessage(toolTipKey));
            }
        });
        return button;
    }

    /**
     * Same setup as createIconButton, but the button keeps a selected state; it is used for the
     * correct and auto-correct switches.
     */
    private JToggleButton createToggleButton(String filename, final String toolTipKey) {
        final JToggleButton button = new JToggleButton(getImageIcon(filename));
        button.setOpaque(false);
        button.setBorderPainted(false);
        button.setToolTipText(PropertyUtilities.getMessage(toolTipKey));
        Locale.addLocaleListener(new Locale.LocaleListener() {

            @Override
            public void localeChanged(Locale.LocaleChangeEvent e) {
                button.setToolTipText(PropertyUtilities.getMessage(toolTipKey));
            }
        });
        return button;
    }

    private JComponent createDefaultPanel() {
        JToolBar panel = createToolBar();

        // icon: new document
        fileNew = createIconButton("new.gif", "menu.file.new");
        fileNew.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Makes a fresh empty project the current one; unlike most handlers it needs no
                // open project.
                Project.setCurrentProject(new Project());
            }
        });
        panel.add(fileNew);

        // icon: open file
        fileOpen = createIconButton("open.gif", "menu.file.open");
        fileOpen.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                IO.open();
            }
        });
        panel.add(fileOpen);

        // icon: save file
        fileSave = createIconButton("save.gif", "menu.file.save");
        fileSave.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Saving goes through the project's own IO object. Whether this button is enabled
                // at all is decided in paint, from the modified flag and the stored path.
                Project project = DrawingField.getInstance().getCurrentProject();
                if (project != null) {
                    project.getIo().save();
                }
            }
        });
        panel.add(fileSave);

        panel.addSeparator();

        // icon: export document
        fileExportDocument = createIconButton("save-pdf.png", "menu.file.export.document.pdf");
        fileExportDocument.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Project project = DrawingField.getInstance().getCurrentProject();
                if (project != null) {
                    project.getIo().exportAsDocument();
                }
            }
        });
        panel.add(fileExportDocument);

        panel.addSeparator();

        // icon: backward
        editUndo = createIconButton("undo.gif", "menu.edit.backward");
        editUndo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Project project = DrawingField.getInstance().getCurrentProject();
                if (project != null) {
                    // After stepping through the history, repaint lets paint enable or disable
                    // undo and redo from canStepBackward and canStepForward.
                    project.getHistory().stepBackward();
                    repaint();
                }
            }
        });
        panel.add(editUndo);

        // icon: forward
        editRedo = createIconButton("redo.gif", "menu.edit.forward");
        editRedo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Project project = DrawingField.getInstance().getCurrentProject();
                if (project != null) {
                    project.getHistory().stepForward();
                    repaint();
                }
            }
        });
        panel.add(editRedo);

        panel.addSeparator();

        // icon: zoom out
        zoomOut = createIconButton("zoomout.png", "menu.view.scale.decrease");
        zoomOut.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Project project = DrawingField.getInstance().getCurrentProject();
                if (project != null) {
                    // The step is read from the config key size.scaleStep% as a whole number and
                    // negated for zooming out. With a step of 10, zoom out passes -10 and zoom in
                    // passes 10. A value that is not an integer makes parseInt throw
                    // NumberFormatException.
                    Scaler.getInstance().increaseScaleSize(-Integer.parseInt(PropertyUtilities.getConfig("size.scaleStep%")));
                    repaint();
                }
            }
        });
        panel.add(zoomOut);

        // icon: zoom in
        zoomIn = createIconButton("zoomin.png", "menu.view.scale.increase");
        zoomIn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Project project = DrawingField.getInstance().getCurrentProject();
                if (project != null) {
                    Scaler.getInstance().increaseScaleSize(Integer.parseInt(PropertyUtilities.getConfig("size.scaleStep%")));
                    repaint();
                }
            }
        });
        panel.add(zoomIn);

        // icon: zoom fit
        zoomFit = createIconButton("zoomfit.png", "menu.view.scale.fit");
        zoomFit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Project project = DrawingField.getInstance().getCurrentProject();
                if (project != null) {
                    Scaler.getInstance().fit();
                    repaint();
                }
            }
        });
        panel.add(zoomFit);

        panel.addSeparator();

        // icon: correct diagram
        diagramCorrect = createToggleButton("correct.png", "label.correct");
        // Hands this toggle to the error summary frame before its own listener is attached.
        ErrorSummaryFrame.getInstance().setButton(diagramCorrect);
        diagramCorrect.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Project project = DrawingField.getInstance().getCurrentProject();
                if (project != null) {
                    // Selecting the toggle runs a fresh check on the current model and shows the
                    // result in the summary frame. Deselecting only hides the frame, without
                    // checking again.
                    if (diagramCorrect.isSelected()) {
                        ErrorSummaryFrame.getInstance().setErrors(ModelChecker.getInstance().check(project.getModel()));
                        ErrorSummaryFrame.getInstance().setVisible(true);
                    } else {
                        ErrorSummaryFrame.getInstance().setVisible(false);
                    }
                }
            }
        });
        panel.add(diagramCorrect);

        // icon: auto correct diagram
        diagramAutoCorrect = createToggleButton("autocorrect.png", "label.autocorrect");
        diagramAutoCorrect.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Flips the checker's own auto-correct flag rather than reading this toggle's
                // selected state, and it runs even when no project is open.
                ModelChecker.getInstance().setAutoCorrect(!ModelChecker.getInstance().isAutoCorrect());
                repaint();
            }
        });
        panel.add(diagramAutoCorrect);

        panel.addSeparator();

        // icon: business rules
        diagramBR = createIconButton("br.png", "label.businessrules");
        diagramBR.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Project project = DrawingField.getInstance().getCurrentProject();
                if (project != null) {
                    // A new business-rules dialog is created for the current model on every click.
                    new BusinessRulesDialog(project.getModel()).setVisible(true);
                }
            }
        });
        panel.add(diagramBR);

        panel.addSeparator();

        // icon: transform all
        transformAll = createIconButton("transformall.png", "menu.transform.all");
        transformAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Project project = DrawingField.getInstance().getCurrentProject();
                if (project != null) {
                    Transformer.getInstance().transformAll(project);
                    repaint();
                }
            }
        });
        panel.add(transformAll);

        // icon: transform SQL
        transformSQL = createIconButton("transformsql.png", "menu.transform.sql");
        transformSQL.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Project project = DrawingField.getInstance().getCurrentProject();
                if (project != null) {
                    // The SQL dialog is owned by the main frame and gets a localized title.
                    SQLGeneratorDialog.showDialog(MainFrame.getInstance(), PropertyUtilities.getMessage("label.generateSQL"), project);
                }
            }
        });
        panel.add(transformSQL);

        panel.addSeparator();

        return panel;
    }

    private JComponent createDiagramPanel() {
        JToolBar panel = createToolBar();

        // icon: back
        diagramBack = createIconButton("back.png", "label.backward");
        diagramBack.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int itemCount = diagramChooser.getItemCount();
                // Navigation wraps around. Adding itemCount before subtracting one keeps the index
                // non-negative: with three projects and index 0, (0 + 3 - 1) % 3 = 2 selects the
                // last one. With one project or none, nothing happens.
                if (itemCount > 1) {
                    Project.setCurrentProject((diagramChooser.getSelectedIndex() + itemCount - 1) % itemCount);
                }

            }
        });
        panel.add(diagramBack);

        // icon: forward
        diagramForward = createIconButton("forward.png", "label.forward");
        diagramForward.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int itemCount = diagramChooser.getItemCount();
                if (itemCount > 1) {
                    // Forward also wraps: with three projects and index 2, (2 + 1) % 3 = 0 selects
                    // the first one.
                    Project.setCurrentProject((diagramChooser.getSelectedIndex() + 1) % itemCount);
                }
            }
        });
        panel.add(diagramForward);

        // diagram chooser
        diagramChooser = new JComboBox();
        diagramChooser.setFocusable(false);
        diagramChooser.setEditable(false);
        // Colours are read from config as hexadecimal RGB strings and parsed with radix 16.
        diagramChooser.setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
        diagramChooser.setForeground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.foreground"), 16)));
        diagramChooser.setMaximumRowCount(10);
        // The prototype string fixes the chooser's preferred width, so long project names do not
        // resize the bar. Up to ten rows show in the drop-down before it scrolls.
        diagramChooser.setPrototypeDisplayValue("neues (E)ER-Diagramm");
        diagramChooser.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED events outside a refill switch the project. The DESELECTED event
                // that accompanies each change is ignored.
                if (!addingDiagrams && e.getStateChange() == ItemEvent.SELECTED) {
                    Project.setCurrentProject((Project) e.getItem());
                }
            }
        });
        panel.add(diagramChooser);

        // icon: close
        diagramClose = createIconButton("close.png", "menu.file.close");
        diagramClose.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Any exception from closing the project is printed and swallowed, so the button
                // stays usable.
                try {
                    Project.removeCurrentProject();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        });
        panel.add(diagramClose);

        return panel;
    }

    /**
     * Rebuilds the chooser from Project.getAllProjects() and then syncs visibility and enabled
     * states. Locking on the chooser keeps two callers from interleaving their refills. With at
     * least one project, the diagram panel shows, back and forward need two or more projects, and
     * the current project is selected again. With none, the panel hides and save, export, undo and
     * redo are disabled.
     */
    public void actualizeDiagramChooser() {
        synchronized (diagramChooser) {
            Collection<Project> projects = Project.getAllProjects();
            addingDiagrams = true;
            diagramChooser.removeAllItems();
            for (Project project : projects) {
                diagramChooser.addItem(project);
            }
            if (diagramChooser.getItemCount() > 0) {
                // Save and export are switched on only when the panel goes from hidden to shown;
                // later changes to save come from paint.
                if (!diagramPanel.isVisible()) {
                    diagramPanel.setVisible(true);
                    fileSave.setEnabled(true);
                    fileExportDocument.setEnabled(true);
                }
                if (diagramChooser.getItemCount() > 1) {
                    diagramBack.setEnabled(true);
                    diagramForward.setEnabled(true);
                } else {
                    diagramBack.setEnabled(false);
                    diagramForward.setEnabled(false);
                }
                Project currentProject = Project.getCurrentProject();
                // Reselects the current project. The listener ignores this because addingDiagrams
                // is still true.
                diagramChooser.setSelectedItem(currentProject);
            } else {
                diagramPanel.setVisible(false);
                fileSave.setEnabled(false);
                fileExportDocument.setEnabled(false);
                editUndo.setEnabled(false);
                editRedo.setEnabled(false);
            }
            // Cleared before the repaint so that later user selections reach the listener again.
            addingDiagrams = false;
            repaint();
        }
    }

    public JComboBox getDiagramChooser() {
        return diagramChooser;
    }

    /**
     * Recomputes enabled states on every paint. Save is on when the history is modified or the
     * project has never been given a path, and undo and redo follow the history. The remaining
     * project buttons switch as one group, with diagramCorrect's enabled state recording whether
     * the group is on, so they are only touched when a project appears or disappears.
     */
    @Override
    public void paint(Graphics g) {
        Project project = DrawingField.getInstance().getCurrentProject();
        if (project != null) {
            fileSave.setEnabled(project.getHistory().isModified() || project.getIo().getAbsolutePath() == null);
            editUndo.setEnabled(project.getHistory().canStepBackward());
            editRedo.setEnabled(project.getHistory().canStepForward());
            if (!diagramCorrect.isEnabled()) {
                diagramCorrect.setEnabled(true);
                diagramAutoCorrect.setEnabled(true);
                zoomIn.setEnabled(true);
                zoomOut.setEnabled(true);
                zoomFit.setEnabled(true);
                diagramBR.setEnabled(true);
                transformAll.setEnabled(true);
                transformSQL.setEnabled(true);
            }
        } else if (diagramCorrect.isEnabled()) {
            diagramCorrect.setEnabled(false);
            diagramAutoCorrect.setEnabled(false);
            zoomIn.setEnabled(false);
            zoomOut.setEnabled(false);
            zoomFit.setEnabled(false);
            diagramBR.setEnabled(false);
            transformAll.setEnabled(false);
            transformSQL.setEnabled(false);
        }
        // States are set before painting so the buttons draw with their updated enabled look.
        super.paint(g);
    }
}
