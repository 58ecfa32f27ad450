/*
 * Each test starts on a new diagram holding entities A, B and C at model points (1, 1), (5, 1) and
 * (1, 6) and an attribute at (1, 3) docked on A. Tests drive that diagram with Mouse clicks, drags
 * and raw events or with edit menu items through Mouse.menu, then compare the marker's selection,
 * model positions and names, and what undo and redo restore. Selections are compared as sets of
 * models, so their order does not count. Some tests also read pixels from the diagram's back
 * buffer, from a private image, or from the system clipboard.
 */
package er.control;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import er.Gui;
import er.Project;
import er.model.Anchor;
import er.model.AttributeModel;
import er.model.ComponentModel;
import er.model.DiagramModel;
import er.model.EntityModel;
import er.view.diagram.Component;
import er.view.diagram.Diagram;

/**
 * Selecting, moving, renaming, copying, pasting and deleting with the mouse and the edit menu, and
 * undoing it.
 */
class EditingTest {

	/**
	 * Set again in newDiagram before each test, so no test sees another test's edits.
	 */
	private Project p;
	private Diagram d;
	private DiagramModel m;
	private EntityModel e1, e2, e3;
	private AttributeModel a;

	@BeforeAll
	static void start() throws Exception {
		Gui.start();
	}

	/** Three entities, the first with an attribute, added as one step. */
	@BeforeEach
	void newDiagram() throws Exception {
		Gui.click("menu.file.new");
		p = Project.getCurrentProject();
		d = p.getDiagram();
		m = p.getModel();
		// All setup runs in one event-thread task between setWaitForDrawing(true) and
		// setWaitForDrawing(false); checked exceptions from entity are wrapped, because a Runnable
		// cannot throw them.
		SwingUtilities.invokeAndWait(() -> {
			d.setWaitForDrawing(true);
			try {
				e1 = entity("A", 1, 1);
				e2 = entity("B", 5, 1);
				e3 = entity("C", 1, 6);
				a = m.newAttribute();
				a.setPosition(new Anchor.PointAnchor(1, 3));
				m.addAttribute(a);
				e1.dock(a.getAttributeEdge(), 1);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			d.setWaitForDrawing(false);
		});
	}

	/**
	 * Creates, names and positions the entity before adding it to the model; here it is called
	 * only inside invokeAndWait blocks.
	 */
	private EntityModel entity(String name, double x, double y) throws Exception {
		EntityModel e = m.newEntity();
		e.setName(name);
		e.setPosition(new Anchor.PointAnchor(x, y));
		m.addEntity(e);
		return e;
	}

	private Component view(ComponentModel model) {
		return d.getComponent(model);
	}

	private Set<ComponentModel> selected() {
		// Maps the marker's selected views to their models, so tests compare against models such
		// as Set.of(e1, e2).
		return p.getMarker().getSelectedComponents().stream().map(Component::getModel).collect(Collectors.toSet());
	}

	private void select(ComponentModel... models) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Clicking null on the marker clears the selection first, so select(e1, a) leaves
			// exactly e1 and a selected.
			p.getMarker().click(null);
			for (ComponentModel model : models) {
				p.getMarker().select(view(model));
			}
		});
	}

	@Test
	void clickSelectsCtrlAddsShiftRemovesEmptySpaceClears() throws Exception {
		Mouse.click(d, Mouse.at(view(e1)));
		assertEquals(Set.of(e1), selected());
		// Ctrl adds e2 to the selection, while Shift on e1 then removes it, leaving only e2.
		Mouse.click(d, Mouse.at(view(e2)), MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
		assertEquals(Set.of(e1, e2), selected());
		Mouse.click(d, Mouse.at(view(e1)), MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(Set.of(e2), selected());
		// Widget point (5, 5) is expected to be empty space, so the click clears the selection and
		// the clicked component.
		Mouse.click(d, new Point(5, 5));
		assertTrue(selected().isEmpty());
		assertNull(p.getMarker().getClickedComponent());
		// Shift on the only selected component leaves none clicked
		Mouse.click(d, Mouse.at(view(e3)));
		Mouse.click(d, Mouse.at(view(e3)), MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK);
		assertTrue(selected().isEmpty());
		assertNull(p.getMarker().getClickedComponent());
	}

	@Test
	void rubberBandSelectAllAndInvert() throws Exception {
		// The box is the union of the bounds of A and B grown by 10 pixels on each side, converted
		// back to widget points for the drag; it must not reach C or the attribute.
		Rectangle box = view(e1).getRenderer().getBounds().union(view(e2).getRenderer().getBounds());
		box.grow(10, 10);
		Mouse.drag(d, d.convertPointBack(box.getLocation()),
				d.convertPointBack(new Point(box.x + box.width, box.y + box.height)));
		assertEquals(Set.of(e1, e2), selected());
		Mouse.menu("menu.edit.invertSelection");
		// Inverting yields C, the attribute and its edge, and inverting again gives back A and B,
		// so select all finds five components: three entities, one attribute and one edge.
		assertEquals(Set.of(e3, a, a.getAttributeEdge()), selected());
		assertOnlyMarkersClickedComponentIsClicked();
		Mouse.menu("menu.edit.invertSelection");
		assertEquals(Set.of(e1, e2), selected());
		assertOnlyMarkersClickedComponentIsClicked();
		Mouse.menu("menu.edit.selectAll");
		assertEquals(5, selected().size());
		Mouse.menu("menu.edit.invertSelection");
		assertTrue(selected().isEmpty());
		assertNull(p.getMarker().getClickedComponent());
	}

	/** The renderer draws one clicked component only, so a second one would not be drawn. */
	private void assertOnlyMarkersClickedComponentIsClicked() {
		// The set of views reporting isClicked must hold only the marker's clicked component.
		assertEquals(Set.of(p.getMarker().getClickedComponent()),
				d.getAllComponents().stream().filter(Component::isClicked).collect(Collectors.toSet()));
	}

	@Test
	void clickHitsTheDiagramShownAgainAfterAnother() throws Exception {
		Gui.click("menu.file.new");
		Project other = Project.getCurrentProject();
		SwingUtilities.invokeAndWait(() -> {
			// The other diagram gets an entity far out at (20, 15) and is trimmed, so its view
			// scrolls differently from p's; after switching back to p, a click on B must still hit
			// B.
			EntityModel far = other.getModel().newEntity();
			far.setPosition(new Anchor.PointAnchor(20, 15));
			other.getModel().addEntity(far);
		});
		Gui.click("menu.diagram.trim");
		// the painter thread has drawn the other diagram, scrolled elsewhere, last
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> Project.setCurrentProject(p));
		Mouse.click(d, Mouse.at(view(e2)));
		assertEquals(Set.of(e2), selected());
	}

	@Test
	void draggedNodeMovesAndMoveIsUndone() throws Exception {
		Anchor.PointAnchor before = e3.getPosition();
		Point from = Mouse.at(view(e3));
		Mouse.drag(d, from, new Point(from.x + 60, from.y + 40));
		double scale = m.getScaleSize();
		// The model moves by the pixel distance over the scale, e.g. 60 pixels at scale 20 move it
		// 3 units; undo must restore a position equal to the one before.
		assertEquals(before.x + 60 / scale, e3.getPosition().x, 1e-9);
		assertEquals(before.y + 40 / scale, e3.getPosition().y, 1e-9);
		Mouse.menu("menu.edit.backward");
		assertEquals(before, e3.getPosition());
	}

	@Test
	void rightButtonPanAfterADragFollowsThePointerOnly() throws Exception {
		// Two extends to the right give the horizontal bar room to scroll, and the left drag of C
		// comes before the pan.
		Gui.click("menu.diagram.extend.right");
		Gui.click("menu.diagram.extend.right");
		Point from = Mouse.at(view(e3));
		Mouse.drag(d, from, new Point(from.x + 60, from.y + 40));
		int before = p.getViewPort().getHorizontalBar().getValue();
		// the first drag event of a pan takes its start point, the second moves the view
		Point start = new Point(from.x + 200, from.y);
		Mouse.send(d, MouseEvent.MOUSE_PRESSED, start, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, 1);
		Mouse.send(d, MouseEvent.MOUSE_DRAGGED, new Point(start.x + 5, start.y), MouseEvent.NOBUTTON, InputEvent.BUTTON3_DOWN_MASK, 0);
		Mouse.send(d, MouseEvent.MOUSE_DRAGGED, new Point(start.x + 12, start.y), MouseEvent.NOBUTTON, InputEvent.BUTTON3_DOWN_MASK, 0);
		Mouse.send(d, MouseEvent.MOUSE_RELEASED, new Point(start.x + 12, start.y), MouseEvent.BUTTON3, 0, 1);
		// The pan moves the bar by 12 - 5 = 7, the distance between the two drag events; the 5
		// pixels up to the first drag event are not applied.
		assertEquals(before + 7, p.getViewPort().getHorizontalBar().getValue());
	}

	/**
	 * With more than 20 dragged components a second thread paints some of them; a frame is whole
	 * when painting returns, and nothing is painted into it afterwards.
	 */
	@Test
	void draggingManyComponentsPaintsEachFrameWhole() throws Exception {
		// The 30 extra entities form a grid six wide, two units apart, e.g. i = 7 lands at (3, 3);
		// with the four components of the setup, select all drags more than 20.
		SwingUtilities.invokeAndWait(() -> {
			d.setWaitForDrawing(true);
			try {
				for (int i = 0; i < 30; i++) {
					entity("E" + i, 1 + i % 6 * 2, 1 + i / 6 * 2);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			d.setWaitForDrawing(false);
		});
		Mouse.menu("menu.edit.selectAll");
		Point from = Mouse.at(view(e1));
		Mouse.move(d, from);
		Mouse.send(d, MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, 1);
		Point to = new Point(from.x + 7, from.y + 5);
		Mouse.send(d, MouseEvent.MOUSE_DRAGGED, to, MouseEvent.NOBUTTON, InputEvent.BUTTON1_DOWN_MASK, 0);
		BufferedImage image = new BufferedImage(d.getBuffer().getWidth(null), d.getBuffer().getHeight(null),
				BufferedImage.TYPE_INT_RGB);
		int[][] painted = new int[1][];
		// Each round paints into a private image on the event thread and copies its pixels; after
		// 10 ms the image must be unchanged, so no thread painted into it after paint returned.
		for (int i = 0; i < 50; i++) {
			SwingUtilities.invokeAndWait(() -> {
				// as Diagram.draw does: the rebuilt buffer takes the dragged components in range
				d.getRenderer().forceDiagramComponentsDrawing();
				Graphics2D g = image.createGraphics();
				// Translating by the negative offset maps the diagram's painting onto image point
				// (0, 0), as the buffer is laid out.
				g.translate(-d.getOffset().x, -d.getOffset().y);
				d.getRenderer().paint(g);
				g.dispose();
				painted[0] = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
			});
			Thread.sleep(10);
			assertArrayEquals(painted[0], image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()));
		}
		Mouse.send(d, MouseEvent.MOUSE_RELEASED, to, MouseEvent.BUTTON1, 0, 1);
	}

	private JTextField editor() {
		// The in-place editor is a JTextField inside the diagram; null means that no edit is open.
		return Gui.find(d, JTextField.class, f -> true);
	}

	private void type(String text) throws Exception {
		// Setting the text and posting an action event commit the name as Enter would.
		JTextField field = editor();
		SwingUtilities.invokeAndWait(() -> {
			field.setText(text);
			field.postActionEvent();
		});
	}

	@Test
	void renameInPlaceIsItsOwnUndoStep() throws Exception {
		// two clicks within a second open the editor over the entity
		Mouse.click(d, Mouse.at(view(e1)));
		assertNull(editor());
		Mouse.click(d, Mouse.at(view(e1)));
		assertEquals("A", editor().getText());
		type("Person");
		assertNull(editor());
		assertEquals("Person", e1.getName());
		// as the context menu does
		SwingUtilities.invokeAndWait(() -> Editing.getInstance().setInplaceEditing(p, view(e1)));
		type("Customer");
		assertEquals("Customer", e1.getName());
		// Each rename is its own undo step: the first undo gives back Person and the second gives
		// back A.
		Mouse.menu("menu.edit.backward");
		assertEquals("Person", e1.getName());
		Mouse.menu("menu.edit.backward");
		assertEquals("A", e1.getName());
		// Escape keeps the name, and undo ends a pending edit first
		SwingUtilities.invokeAndWait(() -> Editing.getInstance().setInplaceEditing(p, view(e1)));
		JTextField field = editor();
		SwingUtilities.invokeAndWait(() -> {
			field.setText("X");
			// Escape, sent straight to the field, closes the editor and leaves the name unchanged.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		});
		assertNull(editor());
		assertEquals("A", e1.getName());
		// Undo with the editor open and Y typed closes the editor, and the name ends as A.
		SwingUtilities.invokeAndWait(() -> {
			Editing.getInstance().setInplaceEditing(p, view(e1));
			editor().setText("Y");
			p.getHistory().stepBackward();
		});
		assertNull(editor());
		assertEquals("A", e1.getName());
		// so does redo, and the edit leaves nothing to redo
		SwingUtilities.invokeAndWait(() -> {
			Editing.getInstance().setInplaceEditing(p, view(e1));
			editor().setText("Z");
			p.getHistory().stepForward();
		});
		assertNull(editor());
		assertEquals("Z", e1.getName());
		Mouse.menu("menu.edit.backward");
		assertEquals("A", e1.getName());
	}

	@Test
	void pasteAddsDockedCopiesWithFreshNamesFurtherEachTime() throws Exception {
		// Copying A with its attribute and pasting adds an entity with a new name, selected
		// together with its attribute and that attribute's edge, one unit to the right of A; a
		// second paste lands two units to the right.
		select(e1, a);
		Mouse.menu("menu.edit.copy");
		Mouse.menu("menu.edit.paste");
		assertEquals(4, m.getEntities().size());
		EntityModel copy = (EntityModel) selected().stream().filter(c -> c instanceof EntityModel).findFirst().get();
		assertNotEquals(e1, copy);
		assertNotEquals("A", copy.getName());
		AttributeModel attribute = copy.getAttributes().iterator().next();
		assertEquals(Set.of(copy, attribute, attribute.getAttributeEdge()), selected());
		assertEquals(e1.getPosition().x + 1, copy.getPosition().x, 1e-9);
		Mouse.menu("menu.edit.paste");
		EntityModel second = (EntityModel) selected().stream().filter(c -> c instanceof EntityModel).findFirst().get();
		assertEquals(e1.getPosition().x + 2, second.getPosition().x, 1e-9);
		// Counting distinct names against the entity count shows that no pasted entity reuses a
		// name.
		assertEquals(m.getEntities().size(), m.getEntities().stream().map(EntityModel::getName).distinct().count());
		// an edge end on a node left out of the copy stays free
		select(a);
		Mouse.menu("menu.edit.copy");
		Mouse.menu("menu.edit.paste");
		AttributeModel alone = (AttributeModel) selected().stream().filter(c -> c instanceof AttributeModel).findFirst().get();
		assertNotEquals(a, alone);
		assertNull(alone.getAttributeEdge().getDockedNode());
		assertSame(e1, a.getAttributeEdge().getDockedNode());
	}

	@Test
	void deleteOfSelectionIsOneUndoStep() throws Exception {
		// Delete removes the entity from the model and its view from the diagram, and clears the
		// selection; one undo brings both back.
		select(e1);
		Mouse.menu("menu.edit.delete");
		assertFalse(m.getEntities().contains(e1));
		assertNull(view(e1));
		assertTrue(selected().isEmpty());
		Mouse.menu("menu.edit.backward");
		assertTrue(m.getEntities().contains(e1));
		assertNotNull(view(e1));
		// an attribute and its edge selected together go at once
		Mouse.menu("menu.edit.selectAll");
		// Deleting all five components and undoing once restores the four nodes and the
		// attribute's dock on A, so the deletion is one step; redo removes them all again.
		Mouse.menu("menu.edit.delete");
		assertTrue(m.getNodes().isEmpty());
		assertTrue(m.getEdges().isEmpty());
		Mouse.menu("menu.edit.backward");
		assertEquals(4, m.getNodes().size());
		assertSame(e1, a.getAttributeEdge().getDockedNode());
		Mouse.menu("menu.edit.forward");
		assertTrue(m.getNodes().isEmpty());
	}

	@Test
	void copyToClipboardGivesImageOfSelectionAndKeepsIt() throws Exception {
		Mouse.click(d, Mouse.at(view(e2)));
		Mouse.menu("menu.edit.copyToClipboard");
		BufferedImage image = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		Rectangle bounds = view(e2).getRenderer().getBounds();
		// The image is the renderer bounds plus half the scale size on each side, e.g. at scale 20
		// an 80-pixel-wide node gives 100; B must stay selected and clicked after the copy.
		assertEquals(bounds.width + m.getScaleSize() / 2 * 2, image.getWidth());
		assertEquals(bounds.height + m.getScaleSize() / 2 * 2, image.getHeight());
		assertTrue(view(e2).isSelected() && view(e2).isClicked());
	}
}
