/*
 * Drives model edits on the Swing event thread in a fresh diagram per test and checks that the
 * project's history undoes and redoes each one. step wraps an edit between setWaitForDrawing(true)
 * and setWaitForDrawing(false), then calls admitRecording, so the whole edit is taken into the
 * history as one entry. move calls stepBackward or stepForward and asserts it moved. undoRedo
 * joins them: it reads a probe before and after the step, then checks that undo brings back the
 * first reading and redo the second. The project and diagram fields are reset before each test, so
 * the tests share only the started GUI.
 */
package er.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import er.Gui;
import er.Project;
import er.model.Anchor;
import er.model.AttributeModel;
import er.model.BusinessRuleModel;
import er.model.DatatypeModel;
import er.model.DiagramModel;
import er.model.DomainModel;
import er.model.EntityModel;
import er.model.GeneralizationSpotModel;
import er.model.RelationshipEdgeModel;
import er.model.RelationshipModel;
import er.model.SpecializationEdgeModel;
import er.model.changeevents.ModelChangeEvent;

/**
 * Undo and redo of every kind of model edit, each made as one step the way the controllers make
 * it.
 */
class HistoryTest {

	/**
	 * Like Runnable but allowed to throw, so an edit may call methods with checked exceptions;
	 * step wraps any such exception in a RuntimeException because invokeAndWait takes a plain
	 * Runnable.
	 */
	private interface Edit {
		void run() throws Exception;
	}

	private Project p;
	private DiagramModel m;

	/**
	 * The GUI is started once for the whole class; each test then works in the new diagram made by
	 * the method below.
	 */
	@BeforeAll
	static void start() throws Exception {
		Gui.start();
	}

	@BeforeEach
	void newDiagram() throws Exception {
		Gui.click("menu.file.new");
		p = Project.getCurrentProject();
		m = p.getModel();
	}

	/** Makes the edit with drawing held back, which records it as one step. */
	private void step(Edit edit) throws Exception {
		// The edit and the recording both run inside invokeAndWait, so they happen on the event
		// thread and are finished before the caller reads its probe.
		SwingUtilities.invokeAndWait(() -> {
			p.getDiagram().setWaitForDrawing(true);
			try {
				edit.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				// The finally releases drawing even when the edit throws, so a failing edit does
				// not leave the diagram held back for later steps.
				p.getDiagram().setWaitForDrawing(false);
			}
			// Runs only after drawing is released, closing the step that move later undoes and
			// redoes.
			p.getHistory().admitRecording();
		});
	}

	private void move(boolean backward) throws Exception {
		// A one-element array lets the lambda on the event thread hand back the boolean, since a
		// captured local variable cannot be assigned.
		boolean[] moved = new boolean[1];
		SwingUtilities.invokeAndWait(() -> moved[0] = backward ? p.getHistory().stepBackward() : p.getHistory().stepForward());
		assertTrue(moved[0]);
	}

	/** The edit changes what the probe reads; undo brings the old value back, redo the new one. */
	private void undoRedo(Edit edit, Supplier<Object> probe) throws Exception {
		Object before = probe.get();
		step(edit);
		Object after = probe.get();
		// Guards against a probe that does not see the edit, which would let the undo and redo
		// checks pass without testing anything.
		assertNotEquals(before, after);
		move(true);
		assertEquals(before, probe.get());
		move(false);
		assertEquals(after, probe.get());
	}

	@Test
	void nodeEditsAreUndoneAndRedone() throws Exception {
		EntityModel e = m.newEntity();
		RelationshipModel r = m.newRelationship();
		AttributeModel a = m.newAttribute();
		undoRedo(() -> {
			m.addEntity(e);
			m.addRelationship(r);
			m.addAttribute(a);
		}, () -> m.getNodes().size());
		// The probe reads the node the attribute's edge is docked on, which the dock call changes.
		undoRedo(() -> e.dock(a.getAttributeEdge(), 1), () -> a.getAttributeEdge().getDockedNode());
		undoRedo(() -> e.setName("Person"), e::getName);
		undoRedo(() -> e.setDescription("a human"), e::getDescription);
		undoRedo(() -> e.setType(2), e::isWeak);
		undoRedo(() -> a.setType(2 | 8), () -> a.isKey() && a.isMultivalued());
		undoRedo(() -> r.setType(2), r::isIdentifying);
		undoRedo(() -> a.setPosition(new Anchor.PointAnchor(120, 80)), a::getPosition);
	}

	@Test
	void edgeEditsAreUndoneAndRedone() throws Exception {
		EntityModel e = m.newEntity();
		RelationshipModel r = m.newRelationship();
		RelationshipEdgeModel edge = m.newRelationshipEdge();
		GeneralizationSpotModel spot = m.newGeneralizationSpot();
		SpecializationEdgeModel s = m.newSpecializationEdge();
		// Places and adds the nodes in one step without a probe, so each edge edit below starts
		// from a settled diagram and its undo takes back only its own change.
		step(() -> {
			e.setPosition(new Anchor.PointAnchor(100, 100));
			r.setPosition(new Anchor.PointAnchor(300, 100));
			spot.setPosition(new Anchor.PointAnchor(100, 300));
			m.addEntity(e);
			m.addRelationship(r);
			m.addEdge(edge);
			m.addGeneralizationSpot(spot);
			m.addEdge(s);
		});
		undoRedo(() -> {
			e.dock(edge, 0);
			r.dock(edge, 1);
		}, () -> Arrays.asList(edge.getNode(0), edge.getNode(1)));
		// moving the end along the node it is docked on, as the view does: undo keeps it docked
		undoRedo(() -> {
			e.dock(edge, 0);
			edge.setAnchor(new Anchor.NodeAnchor(e, Anchor.NodeAnchor.SIDE_RIGHT, 0.25), 0);
		}, () -> Arrays.asList(edge.getAnchor(0), e.getRelationshipEdges().contains(edge)));
		undoRedo(() -> edge.setCardinality("n"), edge::getCardinality);
		undoRedo(() -> edge.setTotal(true), edge::isTotal);
		undoRedo(() -> edge.addBridgePoint(new Anchor.PointAnchor(200, 50), 0), edge::getBridgePoints);
		undoRedo(() -> spot.setConvertingOption(3), spot::getConvertingOption);
		undoRedo(() -> spot.getGeneralizationEdge().setTotal(true), spot::isTotal);
		undoRedo(() -> s.setConvertingOption(2), s::getConvertingOption);
		// A copy made after the redo still has the converting option, so copy carries this field
		// over.
		assertEquals(2, s.copy().getConvertingOption());
	}

	@Test
	void domainAndBusinessRuleEditsAreUndoneAndRedone() throws Exception {
		AttributeModel a = m.newAttribute();
		BusinessRuleModel rule = m.newBusinessRule();
		step(() -> {
			m.addAttribute(a);
			m.addBusinessRule(rule);
		});
		// as the domain dialog does it: change a copy of the domain, then set it
		DomainModel d = a.getDomain();
		String name = d.getDatatype().getName();
		// Picks a datatype whose name differs from the current one, so the edit surely changes
		// what the probe reads.
		DatatypeModel other = d.getDatatype().getAllDatatypes().stream().filter(t -> !t.getName().equals(name)).findFirst().get();
		undoRedo(() -> {
			d.setDatatype(other);
			a.setDomain(d);
		}, () -> a.getDomain().getDatatype().getName());
		undoRedo(() -> rule.setText("Every person has a name."), rule::getText);
		undoRedo(() -> rule.setType(4), rule::getType);
	}

	@Test
	void eventsWithTheSameNullDetailAreEqual() {
		// Two set-value events with the same fields must be equal even when the last field is null
		// on both sides.
		assertEquals(new ModelChangeEvent.SetValueEvent<>(m, 0, "Person", null), new ModelChangeEvent.SetValueEvent<>(m, 0, "Person", null));
	}

	@Test
	void renamesInARowAreOneStepAndCancelWhenTheNameComesBack() throws Exception {
		EntityModel e = m.newEntity();
		step(() -> m.addEntity(e));
		String name = e.getName();
		// Three renames in a row end on the name they started from, so they merge and leave no
		// rename step behind.
		step(() -> e.setName("A"));
		step(() -> e.setName("B"));
		step(() -> e.setName(name));
		// no rename step is left, so the next undo takes the entity away
		move(true);
		assertTrue(m.getEntities().isEmpty());
		move(false);
		assertEquals(name, m.getEntities().iterator().next().getName());
		// a rename after saving merges with the saved one, yet leaves a change to save
		step(() -> e.setName("A"));
		SwingUtilities.invokeAndWait(() -> p.getHistory().setSaved());
		step(() -> e.setName("B"));
		// The rename after saving merges with the saved one, yet the history still reports a
		// change to save.
		assertTrue(p.getHistory().isModified());
	}
}
