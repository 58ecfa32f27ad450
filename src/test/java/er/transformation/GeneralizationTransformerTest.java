/*
 * Checks GeneralizationTransformer on the diagram resources generalization.eer and hierarchy.eer,
 * both on JDOM documents and through the menu of the running GUI. Most cases load a diagram and
 * set the transform, type and total attributes on its first generalization element. They then
 * transform it and pass the result through checked, which reloads it and asserts the id, node and
 * edge rules. After that each case queries entities, attributes, relationships and business rules
 * with XPath. select, value, values and attributes all compile their paths through xpath, so every
 * query can use the e prefix.
 */
package er.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;
import org.junit.jupiter.api.Test;

import er.Gui;
import er.Project;
import er.control.IO;
import er.model.AttributeModel;
import er.model.DiagramModel;
import er.model.EntityModel;
import er.serialization.XMLDeserializer;

/**
 * The generalization stylesheet run through GeneralizationTransformer on saved diagrams: Person
 * (pid, address with street, supervises Project) generalizes Student (grade) and Employee (salary,
 * works on Project).
 */
class GeneralizationTransformerTest {

	/**
	 * Reads the named diagram from the classpath relative to this class, so file names resolve
	 * inside the er/transformation resource folder.
	 */
	private static Document load(String file) throws Exception {
		return new SAXBuilder().build(GeneralizationTransformerTest.class.getResourceAsStream(file));
	}

	/**
	 * Each query is compiled anew and binds the prefix e to the diagram namespace. Every element
	 * name in this class's paths carries that prefix, because an unprefixed name in XPath 1.0
	 * matches only elements outside any namespace.
	 */
	private static XPath xpath(String path) throws Exception {
		XPath xpath = XPath.newInstance(path);
		xpath.addNamespace("e", "http://www.informatik.uni-oldenburg.de/2006/EER-Designer/EER");
		return xpath;
	}

	/**
	 * Returns the selected elements or attributes in document order; callers cast according to
	 * what their path selects.
	 */
	private static List<?> select(Object context, String path) throws Exception {
		return xpath(path).selectNodes(context);
	}

	/**
	 * valueOf gives the string value of the expression, so a path selecting several nodes yields
	 * only the first one's text. concat joins several fields into one string, such as "225 200".
	 */
	private static String value(Object context, String path) throws Exception {
		return xpath(path).valueOf(context);
	}

	/**
	 * Paths given here must select only elements or attributes: elements contribute their text,
	 * and anything that is not an element is cast to an attribute.
	 */
	private static List<String> values(Object context, String path) throws Exception {
		List<String> values = new ArrayList<String>();
		for (Object o : select(context, path)) {
			values.add(o instanceof Element ? ((Element) o).getText() : ((org.jdom.Attribute) o).getValue());
		}
		return values;
	}

	/** The names of the attributes of the entity, sorted. */
	private static List<String> attributes(Document d, String entity) throws Exception {
		// Finds the entity by name, takes the idrefs of its attributeRef children and selects the
		// attribute elements with those ids. The name is pasted into an apostrophe-quoted literal,
		// so it must not contain an apostrophe.
		List<String> names = values(d, "//e:attribute[@id = //e:entity[e:name = '" + entity + "']/e:attributes/e:attributeRef/@idref]/e:name");
		// A null comparator sorts in natural String order, so uppercase sorts before lowercase, as
		// Person_type before address.
		names.sort(null);
		return names;
	}

	/**
	 * A diagram again: valid against EER.xsd, ids of five digits, a node for every object, an edge
	 * for every attribute, and no generalization left.
	 */
	private static Document checked(Document d) throws Exception {
		// Serializing the document and reading it back through XMLDeserializer throws if the
		// result cannot be loaded as a diagram; the model it builds is discarded.
		new XMLDeserializer().deserialize(new ByteArrayInputStream(new XMLOutputter().outputString(d).getBytes("UTF-8")));
		List<String> ids = values(d, "//e:model/*/@id");
		// The list and the set have the same size only when no id repeats.
		assertEquals(ids.size(), new HashSet<String>(ids).size());
		for (String id : ids) {
			// The id is passed as the message, so a failure names it.
			assertTrue(id.matches("\\d{5}"), id);
		}
		// Counts the view nodes whose idref matches a model id and compares that count with the
		// number of model ids.
		assertEquals(ids.size(), select(d, "//e:view/e:node[@idref = //e:model/*/@id]").size());
		// An attribute edge counts when its from anchor refers to a model attribute, so there must
		// be as many such edges as model attributes.
		assertEquals(values(d, "//e:model/e:attribute/@id").size(), select(d, "//e:attributeEdge[e:from/e:nodeAnchor/@idref = //e:model/e:attribute/@id]").size());
		// One union path counts all three element kinds at once.
		assertEquals(0, select(d, "//e:generalization | //e:generalizationEdge | //e:specializationEdge").size());
		return d;
	}

	/**
	 * Only the first generalization in document order is configured. The arguments become
	 * attribute strings: transform "1" to "4" or "auto", type "disjoint" or "overlapping", total
	 * "true" or "false".
	 */
	private static Document eliminate(String transform, String type, String total) throws Exception {
		Document d = load("generalization.eer");
		Element g = (Element) select(d, "//e:generalization").get(0);
		g.setAttribute("transform", transform);
		g.setAttribute("type", type);
		g.setAttribute("total", total);
		return checked(new GeneralizationTransformer().transform(d, 14));
	}

	@Test
	void optionOneTiesEverySubEntityToTheSuperEntity() throws Exception {
		Document d = eliminate("1", "disjoint", "true");
		assertEquals(Arrays.asList("Person", "Student", "Employee", "Project"), values(d, "//e:entity/e:name"));
		// Both sub-entities are marked weak.
		assertEquals(Arrays.asList("true", "true"), values(d, "//e:entity[e:name = 'Student' or e:name = 'Employee']/@weak"));
		List<?> ties = select(d, "//e:relationship[@identifying = 'true']");
		assertEquals(2, ties.size());
		for (Object tie : ties) {
			// Each identifying relationship has cardinality 1 and total true at its first end, and
			// cardinality 1, not total, at its second end, which refers to 00008. concat reads the
			// first match of each path inside that tie.
			assertEquals("1 true 1 false 00008", value(tie, "concat(.//e:entityRef[1]/@cardinality, ' ', .//e:entityRef[1]/@total, ' ', "
				+ ".//e:entityRef[2]/@cardinality, ' ', .//e:entityRef[2]/@total, ' ', .//e:entityRef[2]/@idref)"));
			// Each tie must have two relationship edges whose from anchor is the tie.
			assertEquals(2, select(d, "//e:relationshipEdge[e:from/e:nodeAnchor/@idref = '" + value(tie, "@id") + "']").size());
		}
		// Student keeps only its own attribute; nothing of the super entity is copied into it.
		assertEquals(Arrays.asList("grade"), attributes(d, "Student"));
		// the new node lies between Student (150, 300) and Person (300, 100)
		assertEquals("225 200", value(d, "concat(//e:node[@idref = '00015']/e:pointAnchor/@x, ' ', //e:node[@idref = '00015']/e:pointAnchor/@y)"));
	}

	@Test
	void optionTwoCopiesTheSuperEntityToEverySubEntity() throws Exception {
		Document d = eliminate("2", "disjoint", "true");
		assertEquals(Arrays.asList("Student", "Employee", "Project"), values(d, "//e:entity/e:name"));
		// Each sub-entity gains pid and address besides its own attribute.
		assertEquals(Arrays.asList("address", "grade", "pid"), attributes(d, "Student"));
		assertEquals(Arrays.asList("address", "pid", "salary"), attributes(d, "Employee"));
		// Both copies of pid remain primary keys.
		assertEquals(Arrays.asList("primary", "primary"), values(d, "//e:attribute[e:name = 'pid']/@key"));
		// the composite attribute is copied with its part, each copy its own
		assertEquals(2, new HashSet<String>(values(d, "//e:attribute[e:name = 'address']/e:attributes/e:attributeRef/@idref")).size());
		// The super entity's relationship is split into one per sub-entity, suffixed with the
		// sub-entity's name, while worksOn keeps its name.
		assertEquals(Arrays.asList("worksOn", "supervises_Student", "supervises_Employee"), values(d, "//e:relationship/e:name"));
		// not every project is supervised by a student
		assertEquals("00009 false", value(d, "concat(//e:relationship[e:name = 'supervises_Student']//e:entityRef[1]/@idref, ' ', "
			+ "//e:relationship[e:name = 'supervises_Student']//e:entityRef[2]/@total)"));
		assertEquals(Arrays.asList("00009"), values(d, "//e:businessRule/@about"));
	}

	@Test
	void optionThreeMergesTheSubEntitiesWithATypeAttribute() throws Exception {
		Document d = eliminate("3", "disjoint", "true");
		assertEquals(Arrays.asList("Person", "Project"), values(d, "//e:entity/e:name"));
		// The merged Person holds Person_type plus every attribute of both former sub-entities.
		assertEquals(Arrays.asList("Person_type", "address", "grade", "pid", "salary"), attributes(d, "Person"));
		// With total set to true, the type attribute carries one notNull; the auto case with total
		// false finds no notNull anywhere.
		assertEquals("1", value(d, "count(//e:attribute[e:name = 'Person_type']//e:notNull)"));
		// The enumeration lists the sub-entity names in document order.
		assertEquals(Arrays.asList("Student", "Employee"), values(d, "//e:attribute[e:name = 'Person_type']//e:enumeration/@value"));
		// a moved attribute is no key and may be null
		assertEquals("false 0", value(d, "concat(//e:attribute[e:name = 'grade']/@key, ' ', count(//e:attribute[e:name = 'grade']//e:notNull))"));
		// worksOn now starts at 00008 and is not total there.
		assertEquals("00008 false", value(d, "concat(//e:relationship[e:name = 'worksOn']//e:entityRef[1]/@idref, ' ', "
			+ "//e:relationship[e:name = 'worksOn']//e:entityRef[1]/@total)"));
		// Two business rules are expected, both about 00008.
		assertEquals(Arrays.asList("00008", "00008"), values(d, "//e:businessRule/@about"));
	}

	@Test
	void optionFourMergesTheSubEntitiesWithABooleanEach() throws Exception {
		Document d = eliminate("4", "disjoint", "false");
		assertEquals(Arrays.asList("Person", "Project"), values(d, "//e:entity/e:name"));
		// One is_ attribute per sub-entity takes the place of a type attribute.
		assertEquals(Arrays.asList("address", "grade", "is_Employee", "is_Student", "pid", "salary"), attributes(d, "Person"));
		// The union returns nodes in document order, so the datatype name comes before the default
		// value.
		assertEquals(Arrays.asList("BOOLEAN", "false"), values(d, "//e:attribute[e:name = 'is_Student']/*/e:datatype/@name "
			+ "| //e:attribute[e:name = 'is_Student']/e:default/@value"));
	}

	@Test
	void autoChoosesByTypeAndTotality() throws Exception {
		// Auto on a disjoint, total generalization gives the same entities as option 2.
		assertEquals(Arrays.asList("Student", "Employee", "Project"), values(eliminate("auto", "disjoint", "true"), "//e:entity/e:name"));
		Document partial = eliminate("auto", "disjoint", "false");
		// Disjoint and partial gives a type attribute with two enumeration values and no notNull
		// anywhere, as option 3 would without totality.
		assertEquals("2 0", value(partial, "concat(count(//e:attribute[e:name = 'Person_type']//e:enumeration), ' ', count(//e:notNull))"));
		// Overlapping gives two is_ attributes, as option 4 does.
		assertEquals(2, select(eliminate("auto", "overlapping", "true"), "//e:attribute[starts-with(e:name, 'is_')]").size());
	}

	@Test
	void kleukerNotationMovesTheMinimumToTheOtherLabel() throws Exception {
		Document d = load("generalization.eer");
		((Element) select(d, "//e:view").get(0)).setAttribute("notation", "1");
		((Element) select(d, "//e:generalization").get(0)).setAttribute("transform", "1");
		// With notation 1 on the view, option 1 writes C, not total, at the first end of the new
		// tie 00015 and 1 at its second end, instead of the "1 true 1 false" of the default
		// notation.
		d = checked(new GeneralizationTransformer().transform(d, 14));
		assertEquals("C false 1 false", value(d, "concat(//e:relationship[@id = '00015']//e:entityRef[1]/@cardinality, ' ', "
			+ "//e:relationship[@id = '00015']//e:entityRef[1]/@total, ' ', //e:relationship[@id = '00015']//e:entityRef[2]/@cardinality, ' ', "
			+ "//e:relationship[@id = '00015']//e:entityRef[2]/@total)"));

		// every employee works on a project (N); a person need not (NC, written X)
		d = load("generalization.eer");
		((Element) select(d, "//e:view").get(0)).setAttribute("notation", "1");
		((Element) select(d, "//e:generalization").get(0)).setAttribute("transform", "3");
		((Element) select(d, "//e:relationship[e:name = 'worksOn']//e:entityRef[2]").get(0)).setAttribute("cardinality", "N");
		((Element) select(d, "//e:relationshipEdge[.//@idref = '00011'][.//@idref = '00012']/e:label/e:text").get(0)).setText("N");
		// Option 3 is applied after both worksOn's second end and its edge label were set to N, so
		// both the model and the view are expected to change.
		d = checked(new GeneralizationTransformer().transform(d, 14));
		assertEquals("X X", value(d, "concat(//e:relationship[e:name = 'worksOn']//e:entityRef[2]/@cardinality, ' ', "
			+ "//e:relationshipEdge[.//@idref = '00011'][.//@idref = '00012']/e:label/e:text)"));
	}

	@Test
	void eliminatingAllFlattensAHierarchyOfThreeLevels() throws Exception {
		// Employee's generalization (option 2) comes first, so Person's then reaches Manager and
		// Engineer in Employee's place; the lone edge makes Tutor part of Student (auto: 4).
		Document d = checked(new GeneralizationTransformer().transform(load("hierarchy.eer")));
		assertEquals(Arrays.asList("Student", "Manager", "Engineer"), values(d, "//e:entity/e:name"));
		assertEquals(Arrays.asList("budget", "pid", "salary"), attributes(d, "Manager"));
		assertEquals(Arrays.asList("pid", "salary"), attributes(d, "Engineer"));
		assertEquals(Arrays.asList("course", "is_Tutor", "pid"), attributes(d, "Student"));
		// pid stays a primary key in each of the three remaining entities.
		assertEquals(Arrays.asList("primary", "primary", "primary"), values(d, "//e:attribute[e:name = 'pid']/@key"));
		// course is no key after it is merged.
		assertEquals("false", value(d, "//e:attribute[e:name = 'course']/@key"));
		// Eight model attributes and no business rule remain.
		assertEquals("8 0", value(d, "concat(count(//e:model/e:attribute), ' ', count(//e:businessRule))"));
	}

	@Test
	void theMenuEliminatesAllGeneralizationsOfTheOpenDiagram() throws Exception {
		Gui.start();
		// Opening runs on the event dispatch thread, and this thread waits until it is done.
		SwingUtilities.invokeAndWait(() -> IO.open(new File(getClass().getResource("hierarchy.eer").getFile())));
		Project opened = Project.getCurrentProject();
		Gui.click("menu.transform.all");
		// The menu action leaves the opened project and makes a new one current.
		assertTrue(Project.getCurrentProject() != opened);
		DiagramModel d = Project.getCurrentProject().getModel();
		// Neither generalization spots nor specialization edges remain in the model.
		assertEquals(0, d.getGeneralizationSpots().size() + d.getSpecializationEdges().size());
		List<String> entities = new ArrayList<String>();
		for (EntityModel e : d.getEntities()) {
			List<String> attributes = new ArrayList<String>();
			for (AttributeModel a : e.getAttributes()) {
				attributes.add(a.getName());
			}
			attributes.sort(null);
			// Each entry joins the name with the sorted list's toString, as in Student[course,
			// is_Tutor, pid].
			entities.add(e.getName() + attributes);
		}
		assertEquals(Arrays.asList("Student[course, is_Tutor, pid]", "Manager[budget, pid, salary]", "Engineer[pid, salary]"), entities);
	}

}
