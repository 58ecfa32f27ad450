package er.view.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import er.Gui;
import er.Project;
import er.model.Anchor;
import er.model.AttributeModel;
import er.model.DiagramModel;
import er.model.EntityModel;
import er.model.RelationshipEdgeModel;
import er.util.PropertyUtilities;
import er.view.diagram.menu.ContextMenu;

/**
 * Hiding and showing attributes: a hidden attribute and its edge are neither painted nor found
 * under the mouse, and a hidden attribute that is selected is shown dimmed. Moving and painting
 * edges.
 */
class DiagramTest {

	@BeforeAll
	static void start() throws Exception {
		Gui.start();
	}

	@Test
	void hiddenAttributesAreNotShownUnlessSelected() throws Exception {
		Gui.click("menu.file.new");
		Project p = Project.getCurrentProject();
		Diagram d = p.getDiagram();
		DiagramModel m = p.getModel();
		AttributeModel[] a = new AttributeModel[1];
		SwingUtilities.invokeAndWait(() -> {
			// entity and attribute inside the view, one above the other
			double scale = m.getScaleSize();
			Point o = d.getOffset();
			EntityModel e = m.newEntity();
			e.setPosition(new Anchor.PointAnchor((o.x + 40) / scale, (o.y + 160) / scale));
			m.addEntity(e);
			a[0] = m.newAttribute();
			a[0].setPosition(new Anchor.PointAnchor((o.x + 40) / scale, (o.y + 40) / scale));
			m.addAttribute(a[0]);
			e.dock(a[0].getAttributeEdge(), 1);
		});
		Attribute attribute = (Attribute) d.getComponent(a[0]);
		AttributeEdge edge = (AttributeEdge) d.getComponent(a[0].getAttributeEdge());
		Rectangle b = attribute.getRenderer().getBounds();
		Point at = new Point((int) b.getCenterX(), (int) b.getCenterY());
		assertSame(attribute, d.getComponent(at));

		clickDiagramMenu(d, "property.hideAttributes");
		assertEquals(-1, attribute.getRenderer().getVisibility());
		assertEquals(-1, edge.getRenderer().getVisibility());
		assertNull(d.getComponent(at));

		SwingUtilities.invokeAndWait(() -> p.getMarker().select(attribute));
		assertEquals(0, attribute.getRenderer().getVisibility());
		assertEquals(0, edge.getRenderer().getVisibility());

		clickDiagramMenu(d, "property.showAttributes");
		assertEquals(1, attribute.getRenderer().getVisibility());
		assertEquals(1, edge.getRenderer().getVisibility());
		assertSame(attribute, d.getComponent(at));
	}

	/** An edge with both ends free and none grabbed is moved whole to a point, keeping its shape. */
	@Test
	void moveToShiftsAnEdgeWithFreeEndsWhole() throws Exception {
		Gui.click("menu.file.new");
		Project p = Project.getCurrentProject();
		DiagramModel m = p.getModel();
		SwingUtilities.invokeAndWait(() -> {
			int scale = m.getScaleSize();
			for (Edge edge : new Edge[] {new RelationshipEdge(m.newRelationshipEdge()),
					new GeneralizationEdge(m.newGeneralizationEdge()), new AttributeEdge(m.newAttributeEdge())}) {
				edge.setDiagram(p.getDiagram());
				edge.getModel().setAnchor(new Anchor.PointAnchor(1, 1), 0);
				edge.getModel().setAnchor(new Anchor.PointAnchor(3, 2), 1);
				edge.moveTo(2 * scale, 4 * scale);
				assertEquals(new Anchor.PointAnchor(2, 4), edge.getModel().getAnchor(0));
				assertEquals(new Anchor.PointAnchor(4, 5), edge.getModel().getAnchor(1));
			}
		});
	}

	/** The clicked edge is painted dimmed in docking mode and leaves the composite as it was. */
	@Test
	void clickedEdgeInDockingModeRestoresTheComposite() throws Exception {
		Gui.click("menu.file.new");
		Project p = Project.getCurrentProject();
		Diagram d = p.getDiagram();
		SwingUtilities.invokeAndWait(() -> {
			RelationshipEdgeModel model = p.getModel().newRelationshipEdge();
			model.setAnchor(new Anchor.PointAnchor(1, 1), 0);
			model.setAnchor(new Anchor.PointAnchor(3, 2), 1);
			p.getModel().addComponent(model);
			p.getMarker().click(d.getComponent(model));
			d.setInDockingMode(true);
			Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
			Composite before = g.getComposite();
			d.getComponent(model).paint(g);
			d.setInDockingMode(false);
			assertEquals(before, g.getComposite());
		});
	}

	/** Clicks an item of the menu a right click on empty space opens. */
	private static void clickDiagramMenu(Diagram d, String key) throws Exception {
		String text = PropertyUtilities.getMessage(key);
		SwingUtilities.invokeAndWait(() -> Gui.find(ContextMenu.getContextMenu(d, MouseEvent.BUTTON3),
				JMenuItem.class, i -> text.equals(i.getText())).doClick(0));
	}
}
