/*
 * Checks the datatype names, parameter names, parameter types, defaults and facets that a
 * DatatypeReader reports for its catalogue.
 */
package er.serialization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The datatype catalogue read from Datatypes.xsd.
 */
class DatatypeReaderTest {

	private final DatatypeReader reader = new DatatypeReader();

	@Test
	void listsDatatypesWithParametersAndFacets() {
		// The list is compared in order, so the catalogue's order is part of what is checked.
		assertEquals(List.of("INTEGER", "SMALLINT", "DECIMAL", "FLOAT", "CHAR", "VARCHAR", "BOOLEAN", "DATE", "TIME", "TIMESTAMP"),
				reader.getDatatypeNames());

		assertEquals(List.of("precision", "scale"), reader.getParameterNames("DECIMAL"));
		assertEquals("integer", reader.getParameterType("DECIMAL", "scale"));
		// Defaults come back as strings, not numbers.
		assertEquals("10", reader.getParameterDefault("DECIMAL", "precision"));
		assertEquals("0", reader.getParameterDefault("DECIMAL", "scale"));
		assertEquals("1", reader.getParameterDefault("CHAR", "length"));
		assertEquals("255", reader.getParameterDefault("VARCHAR", "length"));
		// A datatype without parameters gives an empty list rather than null.
		assertEquals(List.of(), reader.getParameterNames("INTEGER"));

		// Facets are checked per datatype, with false results for facets a type does not offer.
		assertTrue(reader.hasFacet("VARCHAR", "pattern"));
		assertFalse(reader.hasFacet("VARCHAR", "minimum"));
		assertTrue(reader.hasFacet("DATE", "maximum"));
		assertTrue(reader.hasFacet("BOOLEAN", "notNull"));
		assertFalse(reader.hasFacet("BOOLEAN", "enumeration"));
	}
}
