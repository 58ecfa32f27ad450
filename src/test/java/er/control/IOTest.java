/*
 * Works the file menu end to end against the running GUI, writing into an io-test folder under the
 * working directory. A diagram holding every element is opened once before all tests and reused by
 * the export tests, which make it current first because other tests open or create projects.
 * export starts a menu item off the test thread, answers the file chooser and, when given a
 * message key, cancels the dialog offering to show the result, then waits for the menu action to
 * finish and checks the file is not empty. The other tests cover renaming on save as, autosave and
 * the refusal of a file that fails validation.
 */
package er.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import er.Gui;
import er.Project;
import er.util.PropertyUtilities;

/**
 * Saving, opening and exporting through the file menu and its file choosers.
 */
class IOTest {

	/**
	 * Created before the tests run; a file left there from an earlier run is removed only when
	 * export writes the same name again.
	 */
	private static final File DIR = new File("io-test").getAbsoluteFile();

	private static Project diagram;

	@BeforeAll
	static void openDiagramWithEveryElement() throws Exception {
		Gui.start();
		DIR.mkdirs();
		// The resource URL's path is used as a file name, so the resource has to lie in a
		// directory on the class path.
		SwingUtilities.invokeAndWait(() -> IO.open(new File(IOTest.class.getResource("/er/every-element.eer").getFile())));
		diagram = Project.getCurrentProject();
		assertFalse(diagram.getModel().getEntities().isEmpty());
	}

	/** Runs a menu item that shows a file chooser, chooses the file and declines the offer to show it. */
	private static File export(String menuKey, String filterKey, String name, String offerKey) throws Exception {
		File file = new File(DIR, name);
		// Deleting first means the size check below cannot pass on a file left from an earlier
		// run.
		file.delete();
		// The click runs on another thread because the chooser it opens waits for Gui.choose to
		// answer; job.get then waits for the action to end and surfaces any failure it had.
		Future<?> job = Gui.later(() -> Gui.menuItem(menuKey).doClick(0));
		Gui.choose(file, filterKey);
		if (offerKey != null) {
			Gui.answer(PropertyUtilities.getMessage(offerKey), JOptionPane.CANCEL_OPTION);
		}
		job.get();
		// A file that was never written has length 0, so this check also catches a missing file.
		assertTrue(file.length() > 0, name);
		return file;
	}

	@Test
	void saveAsTakesTheFileNameAndOpensAgain() throws Exception {
		Gui.click("menu.file.new");
		Project p = Project.getCurrentProject();
		assertEquals(PropertyUtilities.getMessage("name.newDiagram"), p.getModel().getName());
		File file = export("menu.file.saveAs", "file.eer", "plan.eer", null);
		assertEquals("plan", p.getModel().getName());
		assertFalse(p.getHistory().isModified());
		SwingUtilities.invokeAndWait(() -> IO.open(file));
		assertEquals("plan", Project.getCurrentProject().getModel().getName());
		// Opening the saved file makes a new current project rather than returning to the one that
		// was saved.
		assertTrue(Project.getCurrentProject() != p);
		// compressed: a ZIP holding the diagram, opened the same way
		File zip = export("menu.file.saveAs", "file.ceer", "plan-compressed.eer", null);
		// A ZIP file begins with the bytes P and K; ISO-8859-1 maps every byte to one character,
		// so reading the binary file as text cannot fail.
		assertEquals("PK", Files.readString(zip.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1).substring(0, 2));
		SwingUtilities.invokeAndWait(() -> IO.open(zip));
		assertEquals("plan", Project.getCurrentProject().getModel().getName());
	}

	@Test
	void autosaveWritesEveryEdit() throws Exception {
		Gui.click("menu.file.new");
		Project p = Project.getCurrentProject();
		File file = export("menu.file.saveAs", "file.eer", "autosave.eer", null);
		Gui.click("menu.file.autosave");
		try {
			SwingUtilities.invokeAndWait(() -> {
				// The description is set with drawing held back, the same way the history tests
				// make an edit.
				p.getDiagram().setWaitForDrawing(true);
				p.getModel().setDescription("saved by itself");
				p.getDiagram().setWaitForDrawing(false);
			});
			// Autosave writes on its own schedule, so the test polls the file until the new
			// description appears.
			Gui.waitFor(() -> Files.readString(file.toPath()).contains("saved by itself"));
			assertFalse(p.getHistory().isModified());
		} finally {
			// Autosave is a toggle; the second click in the finally turns it off again so later
			// tests do not keep writing this file.
			Gui.click("menu.file.autosave");
		}
	}

	@Test
	void invalidFileIsRefusedWithMessage() throws Exception {
		File file = new File(DIR, "invalid.eer");
		Files.writeString(file.toPath(), "<eer xmlns=\"http://www.informatik.uni-oldenburg.de/2006/EER-Designer/EER\"><nothing/></eer>");
		int projects = Project.getAllProjects().size();
		Future<?> open = Gui.later(() -> IO.open(file));
		// The message template holds a placeholder that is replaced by the file's absolute path,
		// so the dialog is matched by its full text.
		Gui.answer(PropertyUtilities.getMessage("message.file_not_valid").replaceFirst("< file>", file.getAbsolutePath()),
				JOptionPane.OK_OPTION);
		open.get();
		// The count is unchanged, so no project was added for the refused file.
		assertEquals(projects, Project.getAllProjects().size());
	}

	@Test
	void everyImageFormatIsWritten() throws Exception {
		// Other tests make new projects current, so the diagram with every element is chosen again
		// before exporting.
		SwingUtilities.invokeAndWait(() -> Project.setCurrentProject(diagram));
		assertNotNull(ImageIO.read(export("menu.file.export.image", "file.jpg", "image.jpg", "message.show_image")));
		assertNotNull(ImageIO.read(export("menu.file.export.image", "file.png", "image.png", "message.show_image")));
		assertTrue(Files.readString(export("menu.file.export.image", "file.eps", "image.eps", "message.show_image").toPath())
				.startsWith("%!PS-Adobe"));
		assertTrue(Files.readString(export("menu.file.export.image", "file.svg", "image.svg", "message.show_image").toPath())
				.contains("<svg"));
		try (PDDocument pdf = PDDocument.load(export("menu.file.export.image", "file.pdf", "image.pdf", "message.show_image"))) {
			assertEquals(1, pdf.getNumberOfPages());
		}
	}

	@Test
	void documentsHoldTheDiagramThenTheTables() throws Exception {
		SwingUtilities.invokeAndWait(() -> Project.setCurrentProject(diagram));
		String html = Files.readString(export("menu.file.export.document", "file.html", "doc.htm", "message.show_document").toPath());
		// The HTML refers to the diagram image, which is written as a separate SVG file in the
		// same folder.
		assertTrue(html.contains("doc.image.svg"));
		assertTrue(new File(DIR, "doc.image.svg").length() > 0);
		String entity = diagram.getModel().getEntities().iterator().next().getName();
		assertTrue(html.contains(entity));
		try (PDDocument pdf = PDDocument.load(export("menu.file.export.document", "file.pdf", "doc.pdf", "message.show_document"))) {
			assertTrue(pdf.getNumberOfPages() >= 2);
			String text = new org.apache.pdfbox.text.PDFTextStripper().getText(pdf);
			assertTrue(text.contains(entity));
		}
	}
}
