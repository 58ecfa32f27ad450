/*
 * Drives the running program's main window through the Gui helpers, mostly on a new diagram made
 * through File > New, and checks the current project's model, view port, palette or config after
 * each menu or icon click. Clicks run on the event thread through invokeAndWait, so the effects
 * can be asserted as soon as the click returns. Actions that open a modal dialog instead run on a
 * user thread through Gui.later, while the test thread finds and answers the option pane and then
 * joins the future. All tests share one started program, so settings that a test switches stay
 * switched for the tests that follow.
 */
package er;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Future;

import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import er.control.Scaler;
import er.model.Anchor;
import er.model.AttributeModel;
import er.model.DiagramModel;
import er.model.EntityModel;
import er.util.PropertyUtilities;
import er.view.DrawingField;
import er.view.Elements;
import er.view.ErrorSummaryFrame;
import er.view.IconBar;
import er.view.MainFrame;
import er.view.Navigator;
import er.view.Properties;

/**
 * The jobs of the main window, run through its menus, icons and dialogs as a user runs them.
 */
class JobsTest {

	/**
	 * Gui.start launches the program only on its first call in the JVM; every later call only
	 * waits for the showing frame and a current project.
	 */
	@BeforeAll
	static void start() throws Exception {
		Gui.start();
	}

	/**
	 * Checking identity against the project before the click catches a New that did nothing, which
	 * would otherwise let a test work on a diagram that other tests already changed.
	 */
	private static Project newDiagram() throws Exception {
		Project before = Project.getCurrentProject();
		Gui.click("menu.file.new");
		Project p = Project.getCurrentProject();
		assertTrue(p != before);
		return p;
	}

	@Test
	void mainWindowShowsEveryPart() {
		MainFrame frame = MainFrame.getInstance();
		assertTrue(frame.isShowing());
		// Six is only a lower bound on the menu count, so adding menus keeps this passing.
		assertTrue(frame.getJMenuBar().getMenuCount() >= 6);
		assertTrue(IconBar.getInstance().isShowing());
		assertTrue(Elements.getInstance().isShowing());
		assertTrue(DrawingField.getInstance().isShowing());
		assertTrue(Navigator.getInstance().isShowing());
		assertTrue(Properties.getInstance().isShowing());
		assertTrue(frame.getStatusBar().isShowing());
	}

	@Test
	void switchNotationIsUndoneAndRedone() throws Exception {
		Project p = newDiagram();
		int notation = p.getModel().getNotation();
		Gui.click("menu.diagram.switchNotation");
		// The flip is 1 - notation, so the test expects the notation to be 0 or 1: 0 becomes 1 and
		// undo gives 0 again.
		assertEquals(1 - notation, p.getModel().getNotation());
		Gui.click("menu.edit.backward");
		assertEquals(notation, p.getModel().getNotation());
		// the palette follows undo and redo too
		assertEquals(notation == 1, paletteHasIsA());
		Gui.click("menu.edit.forward");
		assertEquals(1 - notation, p.getModel().getNotation());
		// After redo the current notation is 1 - notation, so the is-a tool shows exactly when the
		// current notation is 1, the same rule that held after undo.
		assertEquals(notation == 0, paletteHasIsA());
	}

	/**
	 * Searches the palette's whole component tree for an Element named with the is-a message; a
	 * null from Gui.find means the tool is absent.
	 */
	private static boolean paletteHasIsA() {
		String isA = PropertyUtilities.getMessage("name.isARelationshipSpot");
		return Gui.find(Elements.getInstance(), Elements.Element.class, e -> isA.equals(e.getName())) != null;
	}

	@Test
	void zoomByMenuAndNavigatorSlider() throws Exception {
		Project p = newDiagram();
		// Expected sizes are integer percentages of the configured default size: with a size of 20
		// and a step of 10, increase gives 110 * 20 / 100 = 22, slider value 50 gives 10, and the
		// wheel step to 60 gives 12.
		int size = Integer.parseInt(PropertyUtilities.getConfig("size.default"));
		int step = Integer.parseInt(PropertyUtilities.getConfig("size.scaleStep%"));
		Gui.click("menu.view.scale.normal");
		assertEquals(size, p.getModel().getScaleSize());
		Gui.click("menu.view.scale.increase");
		assertEquals((100 + step) * size / 100, p.getModel().getScaleSize());
		JSlider slider = Gui.find(Navigator.getInstance(), JSlider.class, s -> true);
		// The slider holds the scale as a percentage of the default size, not the size itself, so
		// after one increase it reads 100 + step.
		assertEquals(100 + step, slider.getValue());
		SwingUtilities.invokeAndWait(() -> slider.setValue(50));
		assertEquals(50 * size / 100, p.getModel().getScaleSize());
		// four letters typed into the scale field give way to the last scale
		JTextField field = Gui.find(Navigator.getInstance(), JTextField.class, f -> true);
		// Replacing the text and posting an action event stand in for typing and Enter, in one
		// event-thread task so that no other event runs between them.
		SwingUtilities.invokeAndWait(() -> {
			field.selectAll();
			field.replaceSelection("abcd");
			field.postActionEvent();
		});
		assertEquals("50", field.getText());
		// a wheel notch over the drawing field, as the window receives it, is one step of ten
		MainFrame frame = MainFrame.getInstance();
		// The wheel event goes to the frame, at the frame point converted from diagram point (10,
		// 10), so the frame's own routing must find the drawing field under it; a rotation of -1
		// moves 50 up to 60.
		Point at = SwingUtilities.convertPoint(p.getDiagram(), 10, 10, frame);
		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new MouseWheelEvent(frame, MouseEvent.MOUSE_WHEEL, 0, 0,
				at.x, at.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1)));
		assertEquals(60 * size / 100, p.getModel().getScaleSize());
		// the slider keeps the scale within its configured bounds
		SwingUtilities.invokeAndWait(() -> Scaler.getInstance().setScaleSize(10000));
		assertEquals(Integer.parseInt(PropertyUtilities.getConfig("size.max%")) * size / 100, p.getModel().getScaleSize());
	}

	@Test
	void extendAndTrimTheDrawingArea() throws Exception {
		// Trimming first makes the starting extents the trimmed ones, so one extend right and one
		// extend up must move the bars by exactly one unit increment each, and a second trim must
		// restore both values.
		Project p = newDiagram();
		Gui.click("menu.diagram.trim");
		JScrollBar horizontal = p.getViewPort().getHorizontalBar();
		JScrollBar vertical = p.getViewPort().getVerticalBar();
		int max = horizontal.getMaximum();
		int min = vertical.getMinimum();
		Gui.click("menu.diagram.extend.right");
		Gui.click("menu.diagram.extend.up");
		assertEquals(max + horizontal.getUnitIncrement(), horizontal.getMaximum());
		assertEquals(min - vertical.getUnitIncrement(), vertical.getMinimum());
		Gui.click("menu.diagram.trim");
		assertEquals(max, horizontal.getMaximum());
		assertEquals(min, vertical.getMinimum());
	}

	@Test
	void modelCheckListsErrorsAndJumpsToOne() throws Exception {
		Project p = newDiagram();
		DiagramModel model = p.getModel();
		EntityModel entity = model.newEntity();
		// The entity is added straight to the model on the event thread rather than placed with
		// the mouse, so it has no attributes for the check to report.
		SwingUtilities.invokeAndWait(() -> model.addEntity(entity));
		Gui.clickIcon("label.correct");
		assertTrue(ErrorSummaryFrame.getInstance().isShowing());
		// the only element is the entity without attributes, so every entry is about it
		JTextArea entry = Gui.find(ErrorSummaryFrame.getInstance(), JTextArea.class, e -> true);
		assertNotNull(entry);
		// A MOUSE_CLICKED with a click count of 1, sent straight to the entry's text area, reaches
		// its listener without a press and a release.
		SwingUtilities.invokeAndWait(() -> entry.dispatchEvent(
				new MouseEvent(entry, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		assertSame(entity, p.getMarker().getClickedComponent().getModel());
		// A second click on the same icon hides the summary, so the icon toggles the frame.
		Gui.clickIcon("label.correct");
		assertFalse(ErrorSummaryFrame.getInstance().isShowing());
	}

	@Test
	void autoCorrectColoursFollowEachEditAndUndo() throws Exception {
		Project p = newDiagram();
		DiagramModel model = p.getModel();
		EntityModel entity = model.newEntity();
		entity.setPosition(new Anchor.PointAnchor(3, 3));
		AttributeModel attribute = model.newAttribute();
		SwingUtilities.invokeAndWait(() -> model.addEntity(entity));
		// Autocorrect is switched on here and off in finally, because the setting stays in the
		// shared program and would colour the diagrams of later tests.
		Gui.clickIcon("label.autocorrect");
		try {
			// an entity without attributes is coloured; its first attribute clears the colour, undo brings it back
			Color marked = shownColour(p, entity);
			SwingUtilities.invokeAndWait(() -> {
				p.getDiagram().setWaitForDrawing(true);
				model.addAttribute(attribute);
				entity.dock(attribute.getAttributeEdge(), 1);
				p.getDiagram().setWaitForDrawing(false);
			});
			// Docking the first attribute must change the colour shown in the node, and undoing
			// through the menu must bring the marked colour back.
			assertNotEquals(marked, shownColour(p, entity));
			Gui.click("menu.edit.backward");
			assertEquals(marked, shownColour(p, entity));
		} finally {
			Gui.clickIcon("label.autocorrect");
		}
	}

	/** The colour the drawing field shows inside the node, once the painter thread has drawn. */
	private static Color shownColour(Project p, EntityModel entity) throws Exception {
		// The 300 ms sleep gives the painter thread time to draw; the pixel is then read from the
		// back buffer a quarter of the way into the node, e.g. bounds at (40, 60) sized 80 by 40
		// give (60, 70), converted back to buffer coordinates.
		Thread.sleep(300);
		Color[] colour = new Color[1];
		SwingUtilities.invokeAndWait(() -> {
			Rectangle b = p.getDiagram().getComponent(entity).getRenderer().getBounds();
			Point at = p.getDiagram().convertPointBack(new Point(b.x + b.width / 4, b.y + b.height / 4));
			colour[0] = new Color(((BufferedImage) p.getDiagram().getBuffer()).getRGB(at.x, at.y));
		});
		return colour[0];
	}

	@Test
	void aboutShowsTheVersion() throws Exception {
		// The about box is modal, so its click runs through Gui.later; the pane is found by its
		// text with the version filled in, OK is pressed, and about.get() rethrows any failure of
		// the click.
		Future<?> about = Gui.later(() -> Gui.menuItem("menu.help.about").doClick(0));
		Gui.answer(PropertyUtilities.getMessage("menu.help.about.text").replace("<version>", PropertyUtilities.getMessage("version")),
				JOptionPane.OK_OPTION);
		about.get();
	}

	@Test
	void graphicsTechniqueIsChosenInTheViewMenu() throws Exception {
		// The two items write the directpainting setting; ending on the swing technique leaves
		// false for the tests that follow.
		Gui.click("menu.view.graphics.technique.direct");
		assertEquals("true", PropertyUtilities.getConfig("setting.graphics.directpainting"));
		Gui.click("menu.view.graphics.technique.swing");
		assertEquals("false", PropertyUtilities.getConfig("setting.graphics.directpainting"));
	}

	@Test
	void severalDiagramsChooserAndCloseWithSaveQuestion() throws Exception {
		Project first = newDiagram();
		Project second = newDiagram();
		// The icon bar's diagram chooser selects the newest project; the back and forward icons
		// and a direct selection in the chooser each change the current project.
		assertSame(second, IconBar.getInstance().getDiagramChooser().getSelectedItem());
		Gui.clickIcon("label.backward");
		assertSame(first, Project.getCurrentProject());
		Gui.clickIcon("label.forward");
		assertSame(second, Project.getCurrentProject());
		SwingUtilities.invokeAndWait(() -> IconBar.getInstance().getDiagramChooser().setSelectedItem(first));
		assertSame(first, Project.getCurrentProject());

		// Renaming marks the history as modified, which makes Close ask to save; String.replace
		// takes the dollar sign literally, so the expected question holds the name as typed.
		SwingUtilities.invokeAndWait(() -> first.getModel().setName("Costs in $"));
		assertTrue(first.getHistory().isModified());
		String question = PropertyUtilities.getMessage("message.should_save").replace("<diagram>", "Costs in $");
		Future<?> close = Gui.later(() -> Gui.menuItem("menu.file.close").doClick(0));
		// Cancel leaves the project open, and No closes it without saving; each close is joined
		// before the project list is checked.
		Gui.answer(question, JOptionPane.CANCEL_OPTION);
		close.get();
		assertTrue(Project.getAllProjects().contains(first));
		close = Gui.later(() -> Gui.menuItem("menu.file.close").doClick(0));
		Gui.answer(question, JOptionPane.NO_OPTION);
		close.get();
		assertFalse(Project.getAllProjects().contains(first));
	}

	/** Drops the data, of the one flavor, on the main window, as the user's drop would. */
	private static Future<?> drop(DataFlavor flavor, Object data) {
		// The fake Transferable offers one flavor, and the fake drop event at (10, 10) does
		// nothing on accept or complete, so no drag session is needed; the drop runs through
		// Gui.later, so a dialog it opens cannot block this thread.
		DropTarget target = MainFrame.getInstance().getContentPane().getDropTarget();
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] {flavor};
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return flavor.equals(f);
			}

			public Object getTransferData(DataFlavor f) {
				return data;
			}
		};
		DropTargetDropEvent drop = new DropTargetDropEvent(target.getDropTargetContext(), new Point(10, 10),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return files;
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return files.isDataFlavorSupported(flavor);
			}

			public void acceptDrop(int action) {
			}

			public void dropComplete(boolean success) {
			}
		};
		return Gui.later(() -> target.drop(drop));
	}

	@Test
	void droppedFilesAreOpened() throws Exception {
		Project p = newDiagram();
		SwingUtilities.invokeAndWait(() -> p.getModel().setName("dropped"));
		// The diagram is saved to a file in the working directory and dropped as a file list; the
		// opened project must be new, keep the name and report the absolute path with forward
		// slashes.
		File file = new File("dropped.eer").getAbsoluteFile();
		er.model.operators.ModelOperatorFactory.newInstance().createModelSerializer().serialize(p.getModel(), file);
		drop(DataFlavor.javaFileListFlavor, Arrays.asList(file)).get();
		Project opened = Project.getCurrentProject();
		assertTrue(opened != p);
		assertEquals("dropped", opened.getModel().getName());
		assertEquals(file.getAbsolutePath().replace("\\", "/"), opened.getIo().getAbsolutePath());

		// as text, a file arrives as its URI, where a space is %20
		File spaced = new File("dropped file.eer").getAbsoluteFile();
		er.model.operators.ModelOperatorFactory.newInstance().createModelSerializer().serialize(p.getModel(), spaced);
		// getRawPath keeps the space of "dropped file.eer" as %20, and a CRLF ends the line; the
		// test waits for the current project to have that path before joining the drop.
		Future<?> drop = drop(DataFlavor.stringFlavor, "file://" + spaced.toURI().getRawPath() + "\r\n");
		Gui.waitFor(() -> spaced.getAbsolutePath().replace("\\", "/").equals(Project.getCurrentProject().getIo().getAbsolutePath()));
		drop.get();
	}
}
