/*
 * Feeds the every-element resource to XMLDeserializer, either as it is or with one fragment
 * swapped. The accepted case checks the root name and counts children of the model element in the
 * root's namespace. Each refused case replaces a fragment that occurs once in the file and expects
 * a ValidationException, so the refusal can be tied to that single change.
 */
package er.serialization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Opening a saved diagram: validated against EER.xsd, which includes Datatypes.xsd.
 */
class XMLDeserializerTest {

	private static String everyElement() throws Exception {
		try (InputStream in = XMLDeserializerTest.class.getResourceAsStream("/er/every-element.eer")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Document deserialize(String xml) throws Exception {
		return new XMLDeserializer().deserialize(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void acceptsDiagramWithEveryElement() throws Exception {
		Element root = deserialize(everyElement()).getRootElement();
		assertEquals("eer", root.getName());
		Element model = root.getChild("model", root.getNamespace());
		// Child lookups pass the root's namespace; without it JDOM matches only elements that have
		// no namespace.
		assertEquals(9, model.getChildren("attribute", root.getNamespace()).size());
		assertEquals(2, model.getChildren("generalization", root.getNamespace()).size());
	}

	/**
	 * Each row gives the rule, a fragment of the valid file and its replacement; '' is an empty
	 * string in CsvSource, so those rows delete the fragment.
	 */
	@ParameterizedTest(name = "{0}")
	@CsvSource(delimiter = '|', value = {
		"unknown datatype       | name=\"DATE\"                 | name=\"DATETIME\"",
		"node not in the model  | <node idref=\"00014\">       | <node idref=\"00099\">",
		"duplicate id           | id=\"00014\"                  | id=\"00013\"",
		"missing attribute      | <entity id=\"00013\" weak=\"true\"> | <entity id=\"00013\">",
		"unknown option         | transform=\"3\"               | transform=\"5\"",
		"missing element        | <name>Manager</name>          | ''",
		"no namespace           | xmlns=                      | xmlns:none=",
		"not well-formed        | </eer>                      | ''"
	})
	void refusesInvalidDiagram(String rule, String valid, String invalid) throws Exception {
		String xml = everyElement();
		// indexOf equals lastIndexOf only when the fragment occurs at most once, so the
		// replacement below changes a single spot in the file.
		assertEquals(xml.indexOf(valid), xml.lastIndexOf(valid), rule);
		assertThrows(ValidationException.class, () -> deserialize(xml.replace(valid, invalid)), rule);
	}
}
