/*
 * Round-trips the every-element resource through ModelBuilder and ModelSerializer, and through
 * Java serialization. Saved output is compared as sorted lines, so the same lines must come out
 * but not in the same order. A second round trip feeds the saved bytes back through the builder,
 * so the saved output must itself open again.
 */
package er.model.impl.operators;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import er.model.impl.Diagram;
import er.model.impl.Domain;

/**
 * Saving and opening again keeps every element of a diagram.
 */
class ModelSerializerTest {

	/** The lines, sorted: the restrictions of a domain come in no fixed order. */
	private static String[] lines(byte[] xml) {
		// Trimming drops a trailing newline that would otherwise end in an empty line; the split
		// accepts both CRLF and LF line ends.
		String[] lines = new String(xml, StandardCharsets.UTF_8).trim().split("\r?\n");
		Arrays.sort(lines);
		return lines;
	}

	private static byte[] save(Diagram diagram) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ModelSerializer().serialize(diagram, out);
		return out.toByteArray();
	}

	@Test
	void savedDiagramWithEveryElementOpensAsTheSameFile() throws Exception {
		byte[] file;
		try (InputStream in = getClass().getResourceAsStream("/er/every-element.eer")) {
			file = in.readAllBytes();
		}
		byte[] saved = save(new ModelBuilder().buildDiagram(new ByteArrayInputStream(file)));
		// Equal sorted lists mean the saved file holds exactly the lines of the source, including
		// repeated ones, only perhaps in another order.
		assertEquals(Arrays.asList(lines(file)), Arrays.asList(lines(saved)));
		// opening validates the saved file again
		assertEquals(Arrays.asList(lines(saved)), Arrays.asList(lines(save(new ModelBuilder().buildDiagram(new ByteArrayInputStream(saved))))));
	}

	/** Edits of elements read back from Java serialization reach their (new, empty) updaters. */
	@Test
	void diagramAndDomainReadBackFromJavaSerializationTakeEdits() throws Exception {
		Diagram diagram;
		try (InputStream in = getClass().getResourceAsStream("/er/every-element.eer")) {
			diagram = new ModelBuilder().buildDiagram(in);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(new Object[] { diagram, diagram.getAttributes().iterator().next().getDomain() });
		// Diagram and domain are written in one stream, so any object they share is read back as a
		// single object.
		Object[] read = (Object[]) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		Diagram copy = (Diagram) read[0];
		// The test passes when these setters and the restriction setter run on the read-back
		// objects without throwing.
		copy.setName("Copy");
		copy.getEntities().iterator().next().setName("Copy");
		copy.getBusinessRules().iterator().next().setText("Copy");
		((Domain) read[1]).setRestrictions(new HashMap<>());
	}
}
