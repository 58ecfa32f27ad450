/*
 * Builds the application's single main window and connects user input to the rest of the view. The
 * constructor sets the title, and init arranges the toolbar on top, then the element palette,
 * drawing field and a navigator/properties split in the middle, and a status bar at the bottom. It
 * then sizes and centres the frame but leaves it hidden. Files dropped onto the content pane are
 * opened through IO, and closing the window hands off to the application's shutdown routine.
 */
package er.view;

import com.zfqjava.swing.JStatusBar;

import er.Main;
import er.Project;
import er.control.IO;
import er.control.Scaler;
import er.util.PropertyUtilities;
import er.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URI;
import java.util.AbstractList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

public class MainFrame extends JFrame {

    /**
     * Created when the class loads. The frame stays invisible until setVisible(true) is called,
     * which is also where fullscreen is applied.
     */
    private static MainFrame instance = new MainFrame();
    private JPanel contentPane;
    private JStatusBar statusBar;

    private MainFrame() {
        // The version suffix is appended only when the view.version config is the string true;
        // Boolean.parseBoolean treats any other value, or null, as false.
        super(PropertyUtilities.getMessage("title.mainframe") + (Boolean.parseBoolean(PropertyUtilities.getConfig("view.version")) ? (" " + PropertyUtilities.getMessage("version")) : ""));
        init();
    }

    public static MainFrame getInstance() {
        return instance;
    }

    public JStatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * Rebuilds the title from scratch. It adds " - " and the project's absolute path only when
     * view.pathname is true and a current project exists that has a path. Otherwise it falls back
     * to the same plain title the constructor uses.
     */
    public void refreshTitle() {
        Project project = Project.getCurrentProject();
        if (Boolean.parseBoolean(PropertyUtilities.getConfig("view.pathname")) && project != null && project.getIo().getAbsolutePath() != null) {
            setTitle(PropertyUtilities.getMessage("title.mainframe") + (Boolean.parseBoolean(PropertyUtilities.getConfig("view.version")) ? (" " + PropertyUtilities.getMessage("version")) : "") + " - " + project.getIo().getAbsolutePath());
        } else {
            setTitle(PropertyUtilities.getMessage("title.mainframe") + (Boolean.parseBoolean(PropertyUtilities.getConfig("view.version")) ? (" " + PropertyUtilities.getMessage("version")) : ""));
        }
    }

    private void init() {
        // close events
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window is handed to Main.shutdown.
                Main.shutdown();
            }
        });

        // listener
        addMouseWheelListener(Scaler.getInstance());

        // layout
        setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
        JPanel main = new JPanel(new BorderLayout());
        main.setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
        int margin = 2;
        main.setBorder(new EmptyBorder(0, margin, 0, margin));

        contentPane = (JPanel) getContentPane();
        contentPane.setOpaque(false);
        contentPane.setLayout(new BorderLayout());

        // drag&drop
        final DataFlavor fileFlavor = DataFlavor.javaFileListFlavor;
        final DataFlavor stringFlavor = DataFlavor.stringFlavor;
        // Plain-text drops are accepted only off Windows; on Windows only the file-list flavor is
        // taken.
        final boolean acceptString = !Util.isWindowsSystem();
        contentPane.setDropTarget(new DropTarget(contentPane, DnDConstants.ACTION_COPY, new DropTargetAdapter() {

            @Override
            public void drop(DropTargetDropEvent dtde) {
                try {
                    toFront();
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    // A file list takes precedence over text: each entry is opened as a file built
                    // from its string form.
                    if (dtde.isDataFlavorSupported(fileFlavor)) {
                        Object data = dtde.getTransferable().getTransferData(fileFlavor);
                        if (data instanceof AbstractList) {
                            for (Object o : (AbstractList) data) {
                                IO.open(new File(o.toString()));
                            }
                        }
                    } else if (acceptString) {
                        // dropped files arrive as a string of file URIs, whose paths are
                        // percent-encoded; text without a URI is taken as a path
                        Object data = dtde.getTransferable().getTransferData(stringFlavor);
                        if (data instanceof String) {
                            String[] parts = ((String) data).split("file:" + File.separator + File.separator);
                            for (String part : parts) {
                                part = part.trim();
                                if (part.length() > 0) {
                                    IO.open(parts.length > 1 ? new File(new URI("file://" + part)) : new File(part));
                                }
                            }
                        }
                    }
                    // Any exception, whether from reading the transfer or from building a URI, is
                    // printed and reported as a failed drop.
                    dtde.dropComplete(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    dtde.dropComplete(false);
                }
            }

            @Override
            public void dragEnter(DropTargetDragEvent dtde) {
                // Drags are rejected only when neither a file list nor text is acceptable.
                if (!dtde.isDataFlavorSupported(fileFlavor) && !acceptString) {
                    dtde.rejectDrag();
                }
            }
        }, true, SystemFlavorMap.getDefaultFlavorMap()));

        main.add(Elements.getInstance(), BorderLayout.WEST);
        main.add(DrawingField.getInstance(), BorderLayout.CENTER);
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, Navigator.getInstance(), Properties.getInstance());
        // Under the Metal look-and-feel the divider is widened to 7 pixels. The divider starts 217
        // pixels from the top, which gives the navigator that height above the properties panel.
        if (splitPane.getUI().toString().contains("javax.swing.plaf.metal.Metal")) {
            splitPane.setDividerSize(7);
        }
        splitPane.setOpaque(false);
        splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(217);
        main.add(splitPane, BorderLayout.EAST);

        setJMenuBar(Menu.getInstance());

        contentPane.add(IconBar.getInstance(), BorderLayout.NORTH);
        contentPane.add(main, BorderLayout.CENTER);
        // If the status bar cannot be created or set up, the error is printed and the window is
        // built without it at the bottom.
        try {
            statusBar = new JStatusBar(0);
            statusBar.setBackground(new Color(Integer.parseInt(PropertyUtilities.getConfig("color.background"), 16)));
            statusBar.setBorderPainted(true);
            statusBar.setIcon(new ImageIcon(MainFrame.class.getResource("/images/icons/JavaCup.png")));
            contentPane.add(statusBar, BorderLayout.SOUTH);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // settings
        int width = Integer.parseInt(PropertyUtilities.getConfig("size.width." + this.getClass().getSimpleName()));
        int height = Integer.parseInt(PropertyUtilities.getConfig("size.height." + this.getClass().getSimpleName()));
        Dimension dim = new Dimension(width, height);
        setSize(dim);
        setMinimumSize(new Dimension(750, height));
        validate();

        // screen settings
        Util.centerWindow(this, 1);

        // The frame stays hidden after construction, and showing it is left to the caller.
        setVisible(false);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Fullscreen is applied only after the frame is shown, and only when screen.fullscreen is
        // true.
        if (visible && Boolean.parseBoolean(PropertyUtilities.getConfig("screen.fullscreen"))) {
            Util.setFullscreen(this);
        }
    }
}
