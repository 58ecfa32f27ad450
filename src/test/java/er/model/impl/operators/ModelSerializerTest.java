package er.model.impl.operators;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import er.model.impl.Diagram;

/**
 * Saving and opening again keeps every element of a diagram.
 */
class ModelSerializerTest {

	/** The lines, sorted: the restrictions of a domain come in no fixed order. */
	private static String[] lines(byte[] xml) {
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
		assertEquals(Arrays.asList(lines(file)), Arrays.asList(lines(saved)));
		// opening validates the saved file again
		assertEquals(Arrays.asList(lines(saved)), Arrays.asList(lines(save(new ModelBuilder().buildDiagram(new ByteArrayInputStream(saved))))));
	}
}
