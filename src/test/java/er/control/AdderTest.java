/*
 * Places diagram elements with the palette tools and the middle-click menu, using mouse events
 * from Mouse on a new diagram in each test, then checks the adder's state, the marker's clicked
 * component, the properties panel and the links in the model. The tests expect tool 0 to add
 * entities, 1 relationships, 2 relationship edges, 3 attributes, 4 generalization spots and 5
 * specialization edges. A node takes one click; an edge takes a click on each end node, and a
 * right click or a new diagram ends an add that is still pending.
 */
package er.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import er.Gui;
import er.Project;
import er.model.AttributeModel;
import er.model.ComponentModel;
import er.model.DiagramModel;
import er.model.EntityModel;
import er.model.GeneralizationSpotModel;
import er.model.RelationshipEdgeModel;
import er.model.RelationshipModel;
import er.model.SpecializationEdgeModel;
import er.util.PropertyUtilities;
import er.view.Elements;
import er.view.MainFrame;
import er.view.Properties;
import er.view.diagram.Diagram;
import er.view.diagram.Node;
import er.view.properties.ComponentProperties;

/**
 * Adding elements from the palette and the middle-click menu, placed with the mouse on the
 * diagram.
 */
class AdderTest {

	/**
	 * Set again before each test, so every test works on a project, view and model that no other
	 * test has used.
	 */
	private Project p;
	private Diagram d;
	private DiagramModel m;

	@BeforeAll
	static void start() throws Exception {
		Gui.start();
	}

	@BeforeEach
	void newDiagram() throws Exception {
		Gui.click("menu.file.new");
		p = Project.getCurrentProject();
		d = p.getDiagram();
		m = p.getModel();
	}

	private Elements.Element tool(int index) {
		// Tools are taken from every second child of the palette, so tool n is child 2n, e.g. tool
		// 3 is child 6; a change in the palette's layout breaks this cast.
		return (Elements.Element) Elements.getInstance().getComponent(2 * index);
	}

	private void choose(int index) throws Exception {
		// Selecting runs on the event thread, and the assertion confirms the tool is selected
		// before any click depends on it.
		SwingUtilities.invokeAndWait(() -> Elements.getInstance().selectElement(tool(index)));
		assertTrue(tool(index).isSelected());
	}

	/** Places a node with the palette tool at the widget point and returns its model. */
	private <T> T place(int index, Point at, Class<T> type) throws Exception {
		// One click with a node tool must add the node, end the adder, deselect the tool, and make
		// the new model both the marker's clicked component and the one shown in properties.
		choose(index);
		Mouse.click(d, at);
		assertFalse(Adder.getInstance().isActive());
		assertFalse(tool(index).isSelected());
		ComponentModel added = p.getMarker().getClickedComponent().getModel();
		assertTrue(type.isInstance(added));
		assertSame(added, shownInProperties());
		return type.cast(added);
	}

	private ComponentModel shownInProperties() {
		// The properties panel's first child must be a ComponentProperties showing the clicked
		// model.
		return ((ComponentProperties) Properties.getInstance().getComponent(0)).getModel();
	}

	private Node view(ComponentModel model) {
		return (Node) d.getComponent(model);
	}

	@Test
	void everyNodeKindIsPlacedWhereClickedAndSelected() throws Exception {
		EntityModel e = place(0, new Point(100, 100), EntityModel.class);
		RelationshipModel r = place(1, new Point(300, 100), RelationshipModel.class);
		place(3, new Point(100, 300), AttributeModel.class);
		place(4, new Point(300, 300), GeneralizationSpotModel.class);
		assertEquals(4, m.getNodes().size());
		// Positions are kept in model units: the widget point is converted to a diagram point and
		// divided by the scale, e.g. diagram point (100, 100) at scale 20 is position (5, 5).
		double scale = m.getScaleSize();
		Point at = d.convertPoint(new Point(100, 100));
		assertEquals(at.x / scale, e.getPosition().x, 1e-9);
		assertEquals(at.y / scale, e.getPosition().y, 1e-9);
		assertEquals(PropertyUtilities.getMessage("name.entity"), e.getName());
		// a second entity gets a name not yet used
		EntityModel e2 = place(0, new Point(500, 100), EntityModel.class);
		assertFalse(e2.getName().equals(e.getName()));
		assertSame(e, view(e).getModel());
		assertSame(r, view(r).getModel());
	}

	@Test
	void attributeFromMiddleClickMenuDocksOnClickedEntity() throws Exception {
		EntityModel e = place(0, new Point(200, 200), EntityModel.class);
		// Button 2 with no modifiers opens the popup; its item is looked up in the frame's layered
		// pane by the attribute's name, among showing items only.
		Mouse.click(d, new Point(400, 300), MouseEvent.BUTTON2, 0);
		String text = PropertyUtilities.getMessage("name.attribute");
		JMenuItem item = Gui.find(MainFrame.getInstance().getLayeredPane(), JMenuItem.class,
				i -> i.isShowing() && text.equals(i.getText()));
		assertNotNull(item);
		// Clearing the selected path closes the popup after the item's click; the adder then stays
		// active until the click that places the attribute.
		SwingUtilities.invokeAndWait(() -> {
			item.doClick(0);
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
		assertTrue(Adder.getInstance().isActive());
		// The attribute is placed at the point where the menu was opened, away from the entity,
		// and still docks on the entity the menu was opened for.
		Mouse.click(d, new Point(400, 300));
		AttributeModel a = (AttributeModel) p.getMarker().getClickedComponent().getModel();
		assertSame(e, a.getAttributeEdge().getDockedNode());
		assertTrue(e.getAttributes().contains(a));
		assertNotNull(d.getComponent(a.getAttributeEdge()));
	}

	@Test
	void generalizationSpotDocksOnLastEntityHoveredOver() throws Exception {
		EntityModel e = place(0, new Point(200, 100), EntityModel.class);
		Mouse.click(d, new Point(450, 350));
		choose(4);
		Mouse.move(d, Mouse.at(view(e)));
		// Hovering over the entity and then moving off it leaves that entity as the super entity
		// of the pending spot, which getComponentToAdd(false) shows before the final click.
		Mouse.move(d, new Point(200, 300));
		assertSame(e, ((GeneralizationSpotModel) Adder.getInstance().getComponentToAdd(false).getModel())
				.getGeneralizationEdge().getSuperEntity());
		Mouse.click(d, new Point(200, 300));
		GeneralizationSpotModel s = (GeneralizationSpotModel) p.getMarker().getClickedComponent().getModel();
		assertSame(e, s.getGeneralizationEdge().getSuperEntity());
		assertTrue(e.getGeneralizationEdges().contains(s.getGeneralizationEdge()));
	}

	@Test
	void relationshipEdgeJoinsEntityAndRelationship() throws Exception {
		EntityModel e = place(0, new Point(100, 100), EntityModel.class);
		EntityModel e2 = place(0, new Point(100, 300), EntityModel.class);
		RelationshipModel r = place(1, new Point(350, 100), RelationshipModel.class);
		choose(2);
		// Choosing the edge tool puts both the entity and the relationship into dock mode before
		// either end is chosen.
		assertTrue(view(e).isInDockMode() && view(r).isInDockMode());
		Mouse.click(d, Mouse.at(view(e)));
		// an edge from an entity only leads to a relationship
		assertFalse(view(e2).isInDockMode());
		assertTrue(view(r).isInDockMode());
		// A second entity clicked as the other end keeps the adder active without completing the
		// edge; the relationship's click completes it with e as node 0 and r as node 1.
		Mouse.click(d, Mouse.at(view(e2)));
		assertTrue(Adder.getInstance().isActive());
		Mouse.click(d, Mouse.at(view(r)));
		assertFalse(Adder.getInstance().isActive());
		assertFalse(tool(2).isSelected());
		assertFalse(d.isInDockingMode());
		// Completion clears every dock mode, and the model holds exactly one relationship edge.
		assertTrue(p.getMarker().getNodesInDockMode().isEmpty());
		RelationshipEdgeModel edge = (RelationshipEdgeModel) p.getMarker().getClickedComponent().getModel();
		assertSame(edge, shownInProperties());
		assertSame(e, edge.getNode(0));
		assertSame(r, edge.getNode(1));
		assertTrue(e.getRelationshipEdges().contains(edge));
		assertTrue(r.getRelationshipEdges().contains(edge));
		assertEquals(1, m.getRelationshipEdges().size());
	}

	@Test
	void specializationEdgeLeadsFromSuperToSubEntity() throws Exception {
		EntityModel sup = place(0, new Point(200, 100), EntityModel.class);
		EntityModel sub = place(0, new Point(200, 350), EntityModel.class);
		choose(5);
		// The click on sup comes first and the click on sub second, and the edge keeps that order
		// as super and sub entity.
		Mouse.click(d, Mouse.at(view(sup)));
		Mouse.click(d, Mouse.at(view(sub)));
		SpecializationEdgeModel s = (SpecializationEdgeModel) p.getMarker().getClickedComponent().getModel();
		assertSame(sup, s.getSuperEntity());
		assertSame(sub, s.getSubEntity());
		assertTrue(sub.getSpecializationEdges().contains(s));
	}

	@Test
	void rightClickCancelsWithoutContextMenu() throws Exception {
		EntityModel e = place(0, new Point(100, 100), EntityModel.class);
		choose(2);
		Mouse.click(d, Mouse.at(view(e)));
		assertNotNull(Adder.getInstance().getComponentToAdd(true));
		// A single button 3 click while an edge end is pending drops the component to add, leaves
		// docking mode, adds no edge, and must leave no popup showing in the layered pane.
		Mouse.click(d, new Point(400, 300), MouseEvent.BUTTON3, 0);
		assertFalse(Adder.getInstance().isActive());
		assertNull(Adder.getInstance().getComponentToAdd(true));
		assertFalse(tool(2).isSelected());
		assertFalse(d.isInDockingMode());
		assertFalse(view(e).isInDockMode());
		assertTrue(m.getRelationshipEdges().isEmpty());
		assertNull(Gui.find(MainFrame.getInstance().getLayeredPane(), JPopupMenu.class, JPopupMenu::isShowing));
		// another diagram ends a pending add
		choose(0);
		// Changing the current project through File > New must also deselect a tool that was
		// merely chosen.
		Gui.click("menu.file.new");
		assertFalse(Adder.getInstance().isActive());
		assertFalse(tool(0).isSelected());
	}
}
