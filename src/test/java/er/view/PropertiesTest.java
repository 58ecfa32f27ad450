/*
 * Works on one diagram that is opened once for the class. The tests click element views with
 * synthetic mouse events, then use the Properties panel, the domain dialog and the context menu.
 * Each change is checked on the model, and the single-step ones are taken back with undo. The
 * second test first makes the opened project current again, so it does not depend on which project
 * is current.
 */
package er.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import er.Gui;
import er.Project;
import er.control.IO;
import er.model.AttributeModel;
import er.model.ComponentModel;
import er.model.DatatypeModel;
import er.model.EntityModel;
import er.util.PropertyUtilities;
import er.view.diagram.Diagram;
import er.view.diagram.menu.ContextMenu;

/**
 * The Properties panel, the domain dialog and the context menu of an element, on an opened diagram.
 */
class PropertiesTest {

	/**
	 * The project opened by open, shared by both tests.
	 */
	private static Project project;

	@BeforeAll
	static void open() throws Exception {
		Gui.start();
		SwingUtilities.invokeAndWait(() -> IO.open(new File(PropertiesTest.class.getResource("/er/every-element.eer").getFile())));
		project = Project.getCurrentProject();
	}

	private static EntityModel entity(String name) {
		// get throws if no entity has that name.
		return project.getModel().getEntities().stream().filter(e -> e.getName().equals(name)).findFirst().get();
	}

	/** Presses, releases and clicks the mouse button on the middle of the element's view. */
	private static void mouse(ComponentModel model, int button) throws Exception {
		Diagram diagram = project.getDiagram();
		// The bounds are centered in the viewport first; convertPointBack then gives the point the
		// events are dispatched at.
		Rectangle bounds = diagram.getComponent(model).getRenderer().getBounds();
		SwingUtilities.invokeAndWait(() -> project.getViewPort().center(new Point((int) bounds.getCenterX(), (int) bounds.getCenterY())));
		Point at = diagram.convertPointBack(new Point((int) bounds.getCenterX(), (int) bounds.getCenterY()));
		// Only the press carries the button's down mask; the release and the click carry none, as
		// after a real release.
		int down = button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
		SwingUtilities.invokeAndWait(() -> {
			diagram.dispatchEvent(new MouseEvent(diagram, MouseEvent.MOUSE_PRESSED, 0, down, at.x, at.y, 1, false, button));
			diagram.dispatchEvent(new MouseEvent(diagram, MouseEvent.MOUSE_RELEASED, 0, 0, at.x, at.y, 1, false, button));
			diagram.dispatchEvent(new MouseEvent(diagram, MouseEvent.MOUSE_CLICKED, 0, 0, at.x, at.y, 1, false, button));
		});
	}

	private static void click(AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(() -> button.doClick(0));
	}

	/** Types the text into the field and presses the key there, as its key listeners hear it. */
	private static void key(JTextField field, String text, int key) throws Exception {
		// Runs on the event dispatch thread and calls each key listener directly instead of
		// posting the event, so key bindings do not see the key.
		SwingUtilities.invokeAndWait(() -> {
			field.setText(text);
			for (KeyListener listener : field.getKeyListeners()) {
				// The event carries the key code only, with no modifiers and no character.
				listener.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	@Test
	void panelAndDomainDialogChangeTheClickedElement() throws Exception {
		EntityModel entity = entity("Manager");
		int type = entity.getType();
		mouse(entity, MouseEvent.BUTTON1);
		JCheckBox weak = Gui.find(Properties.getInstance(), JCheckBox.class, b -> "label.type".equals(b.getName()));
		click(weak);
		// Ticking the checkbox named label.type flips the bit with value 2 in the entity's type,
		// and undo restores the whole value.
		assertTrue((entity.getType() & 2) != (type & 2));
		Gui.click("menu.edit.backward");
		assertEquals(type, entity.getType());

		// Picks the first simple attribute whose datatype is not VARCHAR, so choosing VARCHAR is a
		// real change; get throws if there is none.
		AttributeModel attribute = project.getModel().getAttributes().stream()
				.filter(a -> !a.isComplex() && !a.getDomain().getDatatype().getName().equals("VARCHAR")).findFirst().get();
		mouse(attribute, MouseEvent.BUTTON1);
		AbstractButton domain = Gui.find(Properties.getInstance(), AbstractButton.class, b -> "label.domain".equals(b.getName()));
		// The domain dialog opens through Gui.later; dialogPart then finds its parts.
		Future<?> dialog = Gui.later(() -> domain.doClick(0));
		// The datatype box is recognized by a DatatypeModel as its first item.
		JComboBox<?> datatypes = Gui.dialogPart(JComboBox.class, c -> c.getItemAt(0) instanceof DatatypeModel);
		for (int i = 0; i < datatypes.getItemCount(); i++) {
			if (((DatatypeModel) datatypes.getItemAt(i)).getName().equals("VARCHAR")) {
				int varchar = i;
				SwingUtilities.invokeAndWait(() -> datatypes.setSelectedIndex(varchar));
			}
		}
		// Enter adds an enumeration value in front, Delete removes that whole value; regex characters are plain text
		click(Gui.dialogPart(JCheckBox.class, b -> b.getText().startsWith(DatatypeModel.Facet.Enumeration.toString())));
		JTextField editor = (JTextField) Gui.dialogPart(JComboBox.class, JComboBox::isEditable).getEditor().getEditorComponent();
		// Step by step: b gives [b], c gives [c, b], and (b gives [(b, c, b]. Delete with b then
		// removes b, giving [(b, c], and Delete with (b removes (b, leaving c.
		key(editor, "b", KeyEvent.VK_ENTER);
		key(editor, "c", KeyEvent.VK_ENTER);
		key(editor, "(b", KeyEvent.VK_ENTER);
		key(editor, "b", KeyEvent.VK_DELETE);
		key(editor, "(b", KeyEvent.VK_DELETE);
		String ok = PropertyUtilities.getMessage("label.ok");
		click(Gui.dialogPart(AbstractButton.class, b -> ok.equals(b.getText())));
		dialog.get();
		assertEquals("VARCHAR", attribute.getDomain().getDatatype().getName());
		// The enumeration restriction is stored as the text c alone.
		assertEquals("c", attribute.getDomain().getRestrictions().get(DatatypeModel.Facet.Enumeration));
	}

	@Test
	void rightClickMenuOfAnEntityDeletesIt() throws Exception {
		// Makes the opened project current again, whatever the other test left current.
		SwingUtilities.invokeAndWait(() -> Project.setCurrentProject(project));
		EntityModel entity = entity("Dependent");
		mouse(entity, MouseEvent.BUTTON3);
		String delete = PropertyUtilities.getMessage("menu.edit.delete");
		// The context menu is searched in the main frame's layered pane and must be showing.
		ContextMenu menu = Gui.find(MainFrame.getInstance().getLayeredPane(), ContextMenu.class, m -> m.isShowing());
		JMenuItem item = Gui.find(menu, JMenuItem.class, i -> delete.equals(i.getText()));
		click(item);
		// Delete removes the entity from the model, and undo puts the same object back.
		assertFalse(project.getModel().getEntities().contains(entity));
		Gui.click("menu.edit.backward");
		assertTrue(project.getModel().getEntities().contains(entity));
	}
}
