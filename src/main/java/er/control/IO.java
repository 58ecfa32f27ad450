/*
 * Reads and writes diagram files and exports diagrams, in response to user actions. Static members
 * keep the last open, save and export folders. The static block seeds them from configuration, and
 * each successful action writes them back. Static open loads a file or folder into a new current
 * Project. Each Project owns an IO instance holding its file path and whether it is stored zipped;
 * save reuses these, while saveAs asks for them through a file chooser and then records them.
 * Image exports paint the whole diagram onto raster, EPS or Batik SVG graphics, PDF output is made
 * by transcoding that SVG, and the document export fills an HTML template with tables built from
 * the model.
 */
package er.control;

import com.etymon.pjx.PdfInputBuffer;
import com.etymon.pjx.PdfManager;
import com.etymon.pjx.PdfReader;
import com.etymon.pjx.PdfWriter;
import com.etymon.pjx.util.PdfAppender;

import er.Project;
import er.model.AttributeModel;
import er.model.BusinessRuleModel;
import er.model.DiagramModel;
import er.model.EntityModel;
import er.model.NodeModel;
import er.model.RelationshipEdgeModel;
import er.model.RelationshipModel;
import er.model.operators.ModelBuilderException;
import er.model.operators.ModelOperatorFactory;
import er.util.ExampleFileFilter;
import er.util.ImageUtil;
import er.util.PropertyUtilities;
import er.util.Util;
import er.util.epsgraphics.EpsGraphics2D;
import er.view.ErrorSummaryFrame;
import er.view.MainFrame;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.fop.svg.PDFTranscoder;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * Bietet die Funktionalitaet um in Dateien zu speichern oder von ihnen zu lesen. Benutzt um auf entsprechende Aktionen
 * des Anwenders zu reagieren.
 */
public class IO {

	/**
	 * Start folders for the open, save and export choosers, shared by all projects and stored back
	 * into configuration after each successful use.
	 */
	private static String path_LastOpen;
	private static String path_LastSave;
	private static String path_LastExport;

	static {
		// Each folder falls back to the working directory when its configuration key is missing or
		// holds ".".
		String rootPath = System.getProperty("user.dir");
		path_LastOpen = PropertyUtilities.getConfig("path.open");
		if ((path_LastOpen == null) || path_LastOpen.equals(".")) {
			path_LastOpen = rootPath;
		}
		path_LastSave = PropertyUtilities.getConfig("path.save");
		if ((path_LastSave == null) || path_LastSave.equals(".")) {
			path_LastSave = rootPath;
		}
		path_LastExport = PropertyUtilities.getConfig("path.export");
		if ((path_LastExport == null) || path_LastExport.equals(".")) {
			path_LastExport = rootPath;
		}
	}

	/**
	 * Loads a diagram from a file and makes it the current project; for a folder, every entry is
	 * opened the same way by recursion. Failures are shown in dialogs or swallowed, never thrown.
	 */
	public static void open(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File child : files) {
				open(child);
			}
			return;
		}
		try {
			// The plain file stream is the default input; it is replaced only when the file proves
			// to be a ZIP archive with a matching entry.
			InputStream in = new FileInputStream(file);
			boolean compressed = false;
			zipbranch: {
				// Any failure here, including a file that is not a ZIP archive, is swallowed, so
				// in stays the file stream and compressed stays false.
				try {
					ZipFile zipFile = new ZipFile(file);
					Enumeration<? extends ZipEntry> entries = zipFile.entries();
					ZipEntry zipEntry;
					// Scans for the first entry whose name ends in "eer"; an archive without one
					// is closed and the file stream is read as it is.
					do {
						if (!entries.hasMoreElements()) {
							zipFile.close();
							break zipbranch;
						}
						zipEntry = entries.nextElement();
					} while (!zipEntry.getName().endsWith("eer"));
					// The file stream is not read then; it is closed before `in` is replaced.
					in.close();
					in = new ByteArrayInputStream(Util.getBytes(zipFile.getInputStream(zipEntry)));
					compressed = true;
					// Closing the archive also closes its entry streams, which is why the entry
					// was first copied into a byte array.
					zipFile.close();
				} catch (Exception exc) {
				}
			}
			DiagramModel diagram;
			try {
				diagram = ModelOperatorFactory.newInstance().createModelBuilder().buildDiagram(in);
			} finally {
				// Closed also when the file is not a valid diagram.
				in.close();
			}
			// Only a fully built diagram becomes a project; a build failure jumps to the handlers
			// below and leaves the current project and the last-open folder unchanged.
			Project project = new Project(diagram);
			// The path is kept with forward slashes, and compressed records the format so that a
			// later save writes the file in the same way.
			project.getIo().absolutePath = file.getAbsolutePath().replace("\\", "/");
			project.getIo().compressed = compressed;
			Project.setCurrentProject(project);
			path_LastOpen = file.getParent();
			PropertyUtilities.setConfig("path.open", path_LastOpen);
		} catch (FileNotFoundException exc) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					PropertyUtilities.getMessage("message.file_not_found").replace("< file>", file.getAbsolutePath()
							.replace("\\", "/")), PropertyUtilities.getMessage("message.file_not_found.title"),
					JOptionPane.ERROR_MESSAGE);
		} catch (ModelBuilderException exc) {
			// The builder wraps the cause: a missing file gets the same message as above, and
			// anything else counts as an invalid diagram file.
			if (exc.getException() instanceof FileNotFoundException) {
				JOptionPane.showMessageDialog(MainFrame.getInstance(), PropertyUtilities.getMessage(
						"message.file_not_found").replace("< file>", file.getAbsolutePath().replace("\\", "/")),
						PropertyUtilities.getMessage("message.file_not_found.title"), JOptionPane.ERROR_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(MainFrame.getInstance(), PropertyUtilities.getMessage("message.file_not_valid").replace(
						"< file>", file.getAbsolutePath().replace("\\", "/")), PropertyUtilities.getMessage("message.file_not_valid.title"), JOptionPane.ERROR_MESSAGE);
				// The stack trace is printed only when the configured debug level is 3 or more; a
				// non-numeric level makes parseInt throw here.
				if (Integer.parseInt(PropertyUtilities.getConfig("log.debug.level")) >= 3) {
					exc.printStackTrace();
				}
			}
		} catch (IOException exc) {
		}
	}

	/**
	 * Shows a chooser with the "eer" filter preselected, still allowing all files, and opens the
	 * chosen file.
	 */
	public static void open() {
		JFileChooser fc = new JFileChooser(path_LastOpen);
		fc.setAcceptAllFileFilterUsed(true);
		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("eer");
		filter.setDescription(PropertyUtilities.getMessage("file.eer"));
		fc.setFileFilter(filter);
		// The error summary window gives up always-on-top while the modal chooser is open and gets
		// it back afterwards, whether or not a file was picked.
		ErrorSummaryFrame.getInstance().setAlwaysOnTop(false);
		if (fc.showOpenDialog(MainFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
			open(fc.getSelectedFile());
		}
		ErrorSummaryFrame.getInstance().setAlwaysOnTop(true);
	}

	/**
	 * Saves each open project in turn; a project without a file shows its own save-as dialog.
	 */
	public static void saveAll() {
		Iterator<Project> iter = Project.getAllProjects().iterator();
		while (iter.hasNext()) {
			iter.next().getIo().save();
		}
	}

	/**
	 * Only an OK answer passes the path to Util.displayURL; cancel does nothing.
	 */
	public static void showURL(String message, String path) {
		if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), message, "", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			Util.displayURL(path);
		}
	}

	/**
	 * Per-project state: absolutePath is null until the diagram has a file, and compressed selects
	 * ZIP or plain output for save.
	 */
	private Project project;
	private String absolutePath;
	private boolean compressed;

	public IO(Project project) {
		this(project, null);
	}

	public IO(Project project, String absolutePath) {
		this.project = project;
		this.absolutePath = absolutePath;
		// New instances default to zipped output; saveAs overwrites the flag from the chosen
		// filter, so the default matters only for an instance built with a path.
		this.compressed = true;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public Project getProject() {
		return project;
	}

	/**
	 * Writes the model to its known file, or falls back to saveAs when there is none.
	 */
	public void save() {
		if (absolutePath == null) {
			saveAs();
		} else {
			File f = new File(absolutePath);
			try {
				if (compressed) {
					// The archive holds one entry named like the file, e.g. "orders.eer"; that
					// name ends in "eer", so open finds it again.
					ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
					try {
						zip.putNextEntry(new ZipEntry(f.getName()));
						ModelOperatorFactory.newInstance().createModelSerializer().serialize(project.getModel(), zip);
						zip.closeEntry();
					} finally {
						// Closed also when serialization fails.
						zip.close();
					}
				} else {
					ModelOperatorFactory.newInstance().createModelSerializer().serialize(project.getModel(), f);
				}
				// Marked saved only after the write succeeded; on failure the trace is printed and
				// the project stays modified, so checkClose will ask again.
				project.getHistory().setSaved();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
	}

	/**
	 * Asks for a target file and format, writes the model, and on success makes that file and
	 * format the project's own.
	 */
	public void saveAs() {
		JFileChooser fc = new JFileChooser(path_LastSave);
		fc.setAcceptAllFileFilterUsed(false);
		// Both filters accept the same extension and differ only in their description; the branch
		// below tells them apart by the identity of the selected filter.
		ExampleFileFilter eerFilter = new ExampleFileFilter();
		eerFilter.addExtension("eer");
		eerFilter.setDescription(PropertyUtilities.getMessage("file.eer"));
		fc.addChoosableFileFilter(eerFilter);
		ExampleFileFilter ceerFilter = new ExampleFileFilter();
		ceerFilter.addExtension("eer");
		ceerFilter.setDescription(PropertyUtilities.getMessage("file.ceer"));
		fc.addChoosableFileFilter(ceerFilter);
		// A project without a file is offered its model name plus ".eer" in the last save folder.
		if (absolutePath == null) {
			fc.setSelectedFile(new File(path_LastSave + File.separator + project.getModel().getName() + ".eer"));
		} else {
			fc.setSelectedFile(new File(absolutePath));
		}
		ErrorSummaryFrame.getInstance().setAlwaysOnTop(false);
		if (fc.showSaveDialog(MainFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
			// Missing folders on the chosen path are created before writing.
			fc.getSelectedFile().getParentFile().mkdirs();
			File f = fc.getSelectedFile();
			String lowered = f.getAbsolutePath().toLowerCase();
			// The check is case-insensitive: "Orders.EER" is kept as typed, while "orders" becomes
			// "orders.eer".
			if (!lowered.endsWith(".eer")) {
				f = new File(f.getAbsolutePath() + ".eer");
			}
			// A diagram still carrying the default new name is renamed after the file as typed,
			// e.g. "orders.eer" gives "orders"; only a lowercase ".eer" suffix is cut.
			if (project.getModel().getName().equals(PropertyUtilities.getMessage("name.newDiagram"))) {
				String filename = fc.getSelectedFile().getName();
				if (filename.endsWith(".eer")) {
					filename = filename.substring(0, filename.length() - 4);
				}
				project.getModel().setName(filename);
			}
			try {
				if (fc.getFileFilter() == ceerFilter) {
					ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
					try {
						zip.putNextEntry(new ZipEntry(f.getName()));
						ModelOperatorFactory.newInstance().createModelSerializer().serialize(project.getModel(), zip);
						zip.closeEntry();
					} finally {
						zip.close();
					}
					compressed = true;
				} else {
					ModelOperatorFactory.newInstance().createModelSerializer().serialize(project.getModel(), f);
					compressed = false;
				}
				// Path, saved state and last folder change only after a successful write, so a
				// failed write keeps the previous file as the target.
				absolutePath = f.getAbsolutePath().replace("\\", "/");
				project.getHistory().setSaved();
				path_LastSave = f.getParent();
				PropertyUtilities.setConfig("path.save", path_LastSave);
				// The title is refreshed because the name and path may both have changed.
				MainFrame.getInstance().refreshTitle();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
		ErrorSummaryFrame.getInstance().setAlwaysOnTop(true);
	}

	/**
	 * Exports the diagram picture as JPG, PNG, EPS, SVG or PDF, chosen by filter; the picture size
	 * always comes from the renderer's bounds.
	 */
	public void exportAsImage() {
		System.gc();
		try {
			JFileChooser fc = new JFileChooser(path_LastExport);
			fc.setAcceptAllFileFilterUsed(false);
			ExampleFileFilter jpgFilter = new ExampleFileFilter();
			jpgFilter.addExtension("jpg");
			jpgFilter.setDescription(PropertyUtilities.getMessage("file.jpg"));
			fc.addChoosableFileFilter(jpgFilter);
			ExampleFileFilter pngFilter = new ExampleFileFilter();
			pngFilter.addExtension("png");
			pngFilter.setDescription(PropertyUtilities.getMessage("file.png"));
			fc.addChoosableFileFilter(pngFilter);
			ExampleFileFilter epsFilter = new ExampleFileFilter();
			epsFilter.addExtension("eps");
			epsFilter.setDescription(PropertyUtilities.getMessage("file.eps"));
			fc.addChoosableFileFilter(epsFilter);
			ExampleFileFilter svgFilter = new ExampleFileFilter();
			svgFilter.addExtension("svg");
			svgFilter.setDescription(PropertyUtilities.getMessage("file.svg"));
			fc.addChoosableFileFilter(svgFilter);
			ExampleFileFilter pdfFilter = new ExampleFileFilter();
			pdfFilter.addExtension("pdf");
			pdfFilter.setDescription(PropertyUtilities.getMessage("file.pdf"));
			fc.addChoosableFileFilter(pdfFilter);
			// The model name is offered as the file name; the extension is added below.
			fc.setSelectedFile(new File(project.getModel().getName()));
			ErrorSummaryFrame.getInstance().setAlwaysOnTop(false);
			if (fc.showSaveDialog(MainFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
				Rectangle bounds = project.getDiagram().getRenderer().getBounds();
				fc.getSelectedFile().getParentFile().mkdirs();
				String path = fc.getSelectedFile().getAbsolutePath();
				String lowered = path.toLowerCase();
				// Each branch first adds its extension unless the name already ends with it in any
				// case; JPG also accepts ".jpeg".
				if (fc.getFileFilter() == jpgFilter) {
					if (!lowered.endsWith(".jpg") && !lowered.endsWith(".jpeg")) {
						path += ".jpg";
					}
					// A zero width or height makes this constructor throw, which lands in the
					// catch below, and nothing is written.
					BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_USHORT_555_RGB);
					Graphics2D g = image.createGraphics();
					Painter.getInstance().paintWhole(g);
					g.dispose();
					// 0.7f is the JPEG quality handed to ImageUtil.
					ImageUtil.saveJPG(image, path, 0.7f);
				} else if (fc.getFileFilter() == pngFilter) {
					if (!lowered.endsWith(".png")) {
						path += ".png";
					}
					BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_USHORT_555_RGB);
					Graphics2D g = image.createGraphics();
					Painter.getInstance().paintWhole(g);
					g.dispose();
					ImageUtil.savePNG(image, path);
				} else if (fc.getFileFilter() == epsFilter) {
					if (!lowered.endsWith(".eps")) {
						path += ".eps";
					}
					// EpsGraphics2D writes to the file itself, and close finishes that file.
					EpsGraphics2D epsG = new EpsGraphics2D(project.getModel().getName(), new File(path), 0, 0, bounds.width,
							bounds.height);
					Painter.getInstance().paintWhole(epsG);
					epsG.close();
				} else if (fc.getFileFilter() == svgFilter) {
					if (!lowered.endsWith(".svg")) {
						path += ".svg";
					}
					// The image is made before the file is opened, so a failure opens none.
					byte[] image = generateSVGImage();
					FileOutputStream out = new FileOutputStream(path);
					out.write(image);
					out.flush();
					out.close();
				} else {
					if (!lowered.endsWith(".pdf")) {
						path += ".pdf";
					}
					// The PDF is built completely in memory before the file is opened.
					byte[] image = generatePDFImage();
					FileOutputStream out = new FileOutputStream(path);
					out.write(image);
					out.flush();
					out.close();
				}
				// The folder comes from the file as chosen; adding an extension does not change
				// the parent.
				path_LastExport = fc.getSelectedFile().getParent();
				PropertyUtilities.setConfig("path.export", path_LastExport);
				showURL(PropertyUtilities.getMessage("message.show_image"), path);
			}
			ErrorSummaryFrame.getInstance().setAlwaysOnTop(true);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		System.gc();
	}

	/**
	 * Exports a description of the diagram, either as an HTML page with a separate SVG image or as
	 * one PDF that joins the diagram picture with the rendered description.
	 */
	public void exportAsDocument() {
		System.gc();
		try {
			JFileChooser fc = new JFileChooser(path_LastExport);
			fc.setAcceptAllFileFilterUsed(false);
			ExampleFileFilter htmFilter = new ExampleFileFilter();
			htmFilter.addExtension("htm");
			htmFilter.setDescription(PropertyUtilities.getMessage("file.html"));
			fc.addChoosableFileFilter(htmFilter);
			ExampleFileFilter pdfFilter = new ExampleFileFilter();
			pdfFilter.addExtension("pdf");
			pdfFilter.setDescription(PropertyUtilities.getMessage("file.pdf"));
			fc.addChoosableFileFilter(pdfFilter);
			fc.setSelectedFile(new File(project.getModel().getName()));
			ErrorSummaryFrame.getInstance().setAlwaysOnTop(false);
			if (fc.showSaveDialog(MainFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
				fc.getSelectedFile().getParentFile().mkdirs();
				String path = fc.getSelectedFile().getAbsolutePath();
				String lowered = path.toLowerCase();
				if (fc.getFileFilter() == htmFilter) {
					// Either ".htm" or ".html" is kept; any other name gets ".htm".
					if (!lowered.endsWith(".htm") && !lowered.endsWith(".html")) {
						path += ".htm";
					}
					// The image file sits next to the page: "report.htm" gives "report.image.svg".
					// lastIndexOf finds the extension's dot, because an extension was just
					// ensured.
					String template = generateHTML(true, path.substring(0, path.lastIndexOf(".")) + ".image.svg");
					// This PrintWriter constructor opens the file itself and writes UTF-8.
					Writer out = new PrintWriter(path, "UTF-8");
					out.write(template);
					out.flush();
					out.close();
				} else {
					if (!lowered.endsWith(".pdf")) {
						path += ".pdf";
					}
					// The list order sets the page order: the diagram PDF comes first, then the
					// description.
					ArrayList<PdfManager> managers = new ArrayList<PdfManager>();
					managers.add(new PdfManager(new PdfReader(new PdfInputBuffer(ByteBuffer.wrap(generatePDFImage()), ""))));
					// The body-only HTML is laid out by a Swing editor pane at its preferred size,
					// and that size then sets the page size.
					JEditorPane htmlPane = new JEditorPane();
					htmlPane.setContentType("text/html");
					htmlPane.setText(generateHTML(false, null));
					htmlPane.setSize(htmlPane.getPreferredSize());
					DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
					Document document = domImpl.createDocument(null, "svg", null);
					SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(document);
					ctx.setComment("Generated by XERDi with Batik SVG Generator");
					SVGGraphics2D svgGenerator = new SVGGraphics2D(ctx, false);
					// The margin is added on every side: a 500 by 800 pane with margin 20 gives a
					// 540 by 840 canvas, with the content shifted by 20 in both directions.
					int margin = Integer.parseInt(PropertyUtilities.getConfig("setting.page.margin"));
					Dimension dim = new Dimension(htmlPane.getSize());
					dim.width += margin + margin;
					dim.height += margin + margin;
					svgGenerator.setSVGCanvasSize(dim);
					svgGenerator.translate(margin, margin);
					// Painting the pane into the SVG generator turns the laid-out text into vector
					// drawing, which is then transcoded like the diagram.
					htmlPane.paint(svgGenerator);
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					Writer out = new PrintWriter(new OutputStreamWriter(buffer, "UTF-8"));
					svgGenerator.stream(out, false);
					buffer.close();
					ByteArrayInputStream stream = new ByteArrayInputStream(buffer.toByteArray());
					// A fresh buffer receives the PDF, so the SVG bytes behind stream stay intact
					// while they are read.
					buffer = new ByteArrayOutputStream();
					new PDFTranscoder().transcode(new TranscoderInput(stream), new TranscoderOutput(buffer));
					buffer.close();
					managers.add(new PdfManager(new PdfReader(new PdfInputBuffer(ByteBuffer.wrap(buffer.toByteArray()), ""))));
					PdfWriter pdfWriter = new PdfWriter(new File(path));
					PdfAppender appender = new PdfAppender(managers, pdfWriter);
					// The pages of all managers, in list order, are written into the single output
					// file.
					appender.append();
					pdfWriter.close();
				}
				path_LastExport = fc.getSelectedFile().getParent();
				PropertyUtilities.setConfig("path.export", path_LastExport);
				showURL(PropertyUtilities.getMessage("message.show_document"), path);
			}
			ErrorSummaryFrame.getInstance().setAlwaysOnTop(true);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		System.gc();
	}

	/**
	 * Paints the whole diagram into an in-memory SVG DOM sized to the renderer's bounds and
	 * returns it as UTF-8 bytes, with CSS output turned off.
	 */
	private byte[] generateSVGImage() throws Exception {
		DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
		Document document = domImpl.createDocument(null, "svg", null);
		SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(document);
		ctx.setComment("Generated by XERDi with Batik SVG Generator");
		SVGGraphics2D svgGenerator = new SVGGraphics2D(ctx, false);
		Rectangle bounds = project.getDiagram().getRenderer().getBounds();
		svgGenerator.setSVGCanvasSize(new Dimension(bounds.getSize()));
		Painter.getInstance().paintWhole(svgGenerator);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		Writer out = new PrintWriter(new OutputStreamWriter(buffer, "UTF-8"));
		svgGenerator.stream(out, false);
		buffer.close();
		return buffer.toByteArray();
	}

	/**
	 * Builds the SVG first and lets FOP's PDFTranscoder turn it into a PDF in memory, so the PDF
	 * shows what the SVG export shows.
	 */
	private byte[] generatePDFImage() throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(generateSVGImage());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new PDFTranscoder().transcode(new TranscoderInput(in), new TranscoderOutput(out));
		out.close();
		return out.toByteArray();
	}

	/**
	 * Builds the description page from a classpath template by replacing placeholders. imgPath
	 * selects the variant: with a path, an SVG image is written beside the page and linked; with
	 * null, the page is prepared for PDF. Each optional table is kept by removing its marker
	 * comments, or dropped by cutting from its begin marker to its end marker.
	 */
	private String generateHTML(boolean withHeader, String imgPath) {
		BufferedReader in = new BufferedReader(new InputStreamReader(IO.class.getResourceAsStream("/er/doc_html_template.config")));
		String template = getString(in);
		try {
			in.close();
		} catch (IOException ex) {
		}
		// For the PDF pane only the span from "<BODY" to "</BODY>" is kept; the header is dropped.
		if (!withHeader) {
			template = template.substring(template.indexOf("<BODY"), template.indexOf("</BODY>") + "</BODY>".length());
		}
		int tablewidth = Integer.parseInt(PropertyUtilities.getConfig("setting.page.tablewidth"));
		int entrywidth = Integer.parseInt(PropertyUtilities.getConfig("setting.page.entrywidth"));
		// The PDF variant narrows the table by five steps and each entry by one: tablewidth 800,
		// entrywidth 150 and pdfShrink 10 give 750, 140 and 280 for entrywidth2.
		if (imgPath == null) {
			int pdfShrink = Integer.parseInt(PropertyUtilities.getConfig("setting.page.pdfShrink"));
			tablewidth -= 5 * pdfShrink;
			entrywidth -= pdfShrink;
			template = template.replace("<fontsize>", "small");
		} else {
			template = template.replace("<fontsize>", "medium");
		}
		// String.replace swaps every occurrence, so a single call fills a placeholder throughout
		// the template.
		template = template.replace("<tablewidth>", "" + tablewidth);
		template = template.replace("<entrywidth>", "" + entrywidth);
		template = template.replace("<entrywidth2>", "" + (2 * entrywidth));
		template = template.replace("<diagram_name>", project.getModel().getName());
		template = template.replace("<diagram_image_alt>", project.getModel().getName() + " - "
				+ PropertyUtilities.getMessage("name.diagram"));
		template = template.replace("<diagram_description>", project.getModel().getDescription());
		// If writing the image fails, the trace is printed and the image placeholders stay
		// unfilled.
		if (imgPath != null) {
			try {
				File imageFile = new File(imgPath);
				byte[] image = generateSVGImage();
				FileOutputStream out = new FileOutputStream(imageFile);
				out.write(image);
				out.flush();
				out.close();
				Rectangle bounds = project.getDiagram().getRenderer().getBounds();
				template = template.replace("<image_path>", imageFile.getName());
				template = template.replace("<image_width>", "" + bounds.width);
				template = template.replace("<image_height>", "" + bounds.height);
				template = template.replace("<!-- image begin -->", "");
				template = template.replace("<!-- image end -->", "");
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		} else {
			// Without an image, the whole block between the image markers, markers included, is
			// cut out.
			String sub = template.substring(template.indexOf("<!-- image begin -->"));
			sub = sub.substring(0, sub.indexOf("<!-- image end -->") + "<!-- image end -->".length());
			template = template.replace(sub, "");
		}
		StringBuffer text;
		boolean hasContent = false;
		// The entity table is kept only when the model has at least one entity; each entity adds
		// one row.
		Iterator<? extends EntityModel> eIter = project.getModel().getEntities().iterator();
		if (eIter.hasNext()) {
			hasContent = true;
			template = template.replace("<entity>", PropertyUtilities.getMessage("name.entity"));
			template = template.replace("<description>", PropertyUtilities.getMessage("label.description"));
			template = template.replace("<attributes>", PropertyUtilities.getMessage("label.attributes"));
			template = template.replace("<identificator>", PropertyUtilities.getMessage("label.identificator"));
			text = new StringBuffer();
			while (eIter.hasNext()) {
				text.append(getEntityDescriptionRow(eIter.next()));
			}
			template = template.replace("<entity_description_rows>", text);
			template = template.replace("<!-- entity table begin -->", "");
			template = template.replace("<!-- entity table end -->", "");
		} else {
			String sub = template.substring(template.indexOf("<!-- entity table begin -->"));
			sub = sub.substring(0, sub.indexOf("<!-- entity table end -->") + "<!-- entity table end -->".length());
			template = template.replace(sub, "");
		}
		Iterator<? extends RelationshipModel> rIter = project.getModel().getRelationships().iterator();
		if (rIter.hasNext()) {
			hasContent = true;
			template = template.replace("<relationship>", PropertyUtilities.getMessage("name.relationship"));
			// Because replace changes every occurrence, these labels are usually filled already by
			// the entity block; these calls matter when there are no entities.
			template = template.replace("<description>", PropertyUtilities.getMessage("label.description"));
			template = template.replace("<participating_entities>", PropertyUtilities.getMessage("label.participating_entities"));
			template = template.replace("<attributes>", PropertyUtilities.getMessage("label.attributes"));
			text = new StringBuffer();
			while (rIter.hasNext()) {
				text.append(getRelationshipDescriptionRow(rIter.next()));
			}
			template = template.replace("<relationship_description_rows>", text);
			template = template.replace("<!-- relationship table begin -->", "");
			template = template.replace("<!-- relationship table end -->", "");
		} else {
			String sub = template.substring(template.indexOf("<!-- relationship table begin -->"));
			sub = sub.substring(0, sub.indexOf("<!-- relationship table end -->") + "<!-- relationship table end -->".length());
			template = template.replace(sub, "");
		}
		// Only business rules of type 2 are listed, as numbered constraints.
		ArrayList<BusinessRuleModel> constraints = new ArrayList<BusinessRuleModel>();
		Iterator<? extends BusinessRuleModel> brIter = project.getModel().getBusinessRules().iterator();
		while (brIter.hasNext()) {
			BusinessRuleModel br = brIter.next();
			if (br.getType() == 2) {
				constraints.add(br);
			}
		}
		if (!constraints.isEmpty()) {
			hasContent = true;
			template = template.replace("<constraints>", PropertyUtilities.getMessage("label.constraints"));
			text = new StringBuffer();
			for (int i = 0; i < constraints.size(); i++) {
				text.append(getConstraintRow(constraints.get(i), i));
			}
			template = template.replace("<constraint_rows>", text);
			template = template.replace("<!-- constraint table begin -->", "");
			template = template.replace("<!-- constraint table end -->", "");
		} else {
			String sub = template.substring(template.indexOf("<!-- constraint table begin -->"));
			sub = sub.substring(0, sub.indexOf("<!-- constraint table end -->") + "<!-- constraint table end -->".length());
			template = template.replace(sub, "");
		}
		// Only derived attributes get a derivation row.
		ArrayList<AttributeModel> attributes = new ArrayList<AttributeModel>();
		Iterator<? extends AttributeModel> aIter = project.getModel().getAttributes().iterator();
		while (aIter.hasNext()) {
			AttributeModel a = aIter.next();
			if (a.isDerived()) {
				attributes.add(a);
			}
		}
		if (!attributes.isEmpty()) {
			hasContent = true;
			template = template.replace("<derivations>", PropertyUtilities.getMessage("label.derivations"));
			text = new StringBuffer();
			for (int i = 0; i < attributes.size(); i++) {
				// Derivations continue the constraint numbering: two constraints and three
				// derivations show BR1 and BR2, then BR3 to BR5.
				text.append(getDerivationRow(attributes.get(i), i + constraints.size()));
			}
			template = template.replace("<derivation_rows>", text);
			template = template.replace("<!-- derivation table begin -->", "");
			template = template.replace("<!-- derivation table end -->", "");
		} else {
			String sub = template.substring(template.indexOf("<!-- derivation table begin -->"));
			sub = sub.substring(0, sub.indexOf("<!-- derivation table end -->") + "<!-- derivation table end -->".length());
			template = template.replace(sub, "");
		}
		// When no table has rows, the literal heading text "Business Rules" is removed from the
		// template.
		if (!hasContent) {
			template = template.replace("Business Rules", "");
		}
		return template;
	}

	/**
	 * Joins all lines of the reader, each ending in "\n", so line endings become plain newlines.
	 */
	private String getString(BufferedReader in) {
		StringBuffer buffer = new StringBuffer();
		String line = null;
		try {
			line = in.readLine();
		} catch (IOException ex) {
		}
		while (line != null) {
			buffer.append(line + "\n");
			try {
				line = in.readLine();
			} catch (IOException ex) {
			}
		}
		return buffer.toString();
	}

	/**
	 * One table row with four cells: name, description, attribute list and key list.
	 */
	private String getEntityDescriptionRow(EntityModel entity) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<tr>\n");
		buffer.append("  <td>");
		buffer.append(entity.getName());
		buffer.append("</td>\n");
		buffer.append("  <td>");
		buffer.append(entity.getDescription());
		buffer.append("</td>\n");
		buffer.append("  <td>");
		writeAllAttributes(entity, buffer);
		buffer.append("</td>\n");
		buffer.append("  <td>");
		// Keys go into a separate buffer because writeAllKeys adds and trims ", " by looking at
		// the end and length of the whole buffer it is given, which must not include the row
		// markup.
		StringBuffer tmp = new StringBuffer();
		writeAllKeys(entity, tmp);
		buffer.append(tmp);
		buffer.append("</td>\n");
		buffer.append("</tr>\n");
		return buffer.toString();
	}

	/**
	 * One table row with four cells: name, description, participating entities and attributes.
	 */
	private String getRelationshipDescriptionRow(RelationshipModel relationship) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<tr>\n");
		buffer.append("  <td>");
		buffer.append(relationship.getName());
		buffer.append("</td>\n");
		buffer.append("  <td>");
		buffer.append(relationship.getDescription());
		buffer.append("</td>\n");
		buffer.append("  <td>");
		writeAllEntities(relationship, buffer);
		buffer.append("</td>\n");
		buffer.append("  <td>");
		writeAllAttributes(relationship, buffer);
		buffer.append("</td>\n");
		buffer.append("</tr>\n");
		return buffer.toString();
	}

	/**
	 * no is zero-based, so the first constraint shows as "(BR1)".
	 */
	private String getConstraintRow(BusinessRuleModel br, int no) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<tr>\n");
		buffer.append("  <td width='1%' nowrap='nowrap'>");
		buffer.append("(BR" + (no + 1) + ")");
		buffer.append("</td>\n");
		buffer.append("  <td>\n");
		buffer.append(br.getText());
		buffer.append("</td>\n");
		buffer.append("</tr>\n");
		return buffer.toString();
	}

	private String getDerivationRow(AttributeModel a, int no) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<tr>\n");
		buffer.append("  <td width='1%' nowrap='nowrap'>");
		buffer.append("(BR" + (no + 1) + ")");
		buffer.append("</td>\n");
		buffer.append("  <td>\n");
		buffer.append(a.getDescription());
		buffer.append("</td>\n");
		buffer.append("</tr>\n");
		return buffer.toString();
	}

	/**
	 * Appends the attribute names of an entity, relationship or attribute, separated by ", "; any
	 * other node adds nothing.
	 */
	private void writeAllAttributes(NodeModel node, StringBuffer text) {
		Iterator<? extends AttributeModel> aIter = null;
		if (node instanceof EntityModel) {
			aIter = ((EntityModel) node).getAttributes().iterator();
		} else if (node instanceof RelationshipModel) {
			aIter = ((RelationshipModel) node).getAttributes().iterator();
		} else if (node instanceof AttributeModel) {
			aIter = ((AttributeModel) node).getAttributes().iterator();
		}
		if (aIter != null) {
			while (aIter.hasNext()) {
				AttributeModel a = aIter.next();
				text.append(a.getName());
				// Only one flag is shown, in this order: partial key [P], key [K], derived [D],
				// multivalued [M].
				if (a.isPartialKey()) {
					text.append("[P]");
				} else if (a.isKey()) {
					text.append("[K]");
				} else if (a.isDerived()) {
					text.append("[D]");
				} else if (a.isMultivalued()) {
					text.append("[M]");
				}
				// A composite attribute lists its parts in parentheses by recursion, e.g. "address
				// (street, city)".
				if (!a.getAttributes().isEmpty()) {
					text.append(" (");
					writeAllAttributes(a, text);
					text.append(")");
				}
				if (aIter.hasNext()) {
					text.append(", ");
				}
			}
		}
	}

	/**
	 * Appends only key names. A key with parts also lists all its parts; a non-key composite is
	 * searched by recursion for keys inside it. For id[K], name and address(zip[K]) the result is
	 * "id, zip".
	 */
	private void writeAllKeys(NodeModel node, StringBuffer text) {
		Iterator<? extends AttributeModel> aIter = null;
		if (node instanceof EntityModel) {
			aIter = ((EntityModel) node).getAttributes().iterator();
		} else if (node instanceof RelationshipModel) {
			aIter = ((RelationshipModel) node).getAttributes().iterator();
		} else if (node instanceof AttributeModel) {
			aIter = ((AttributeModel) node).getAttributes().iterator();
		}
		if (aIter != null) {
			while (aIter.hasNext()) {
				AttributeModel a = aIter.next();
				if (a.isKey()) {
					text.append(a.getName());
				}
				if (!a.getAttributes().isEmpty()) {
					if (a.isKey()) {
						text.append(" (");
						writeAllAttributes(a, text);
						text.append(")");
					} else {
						writeAllKeys(a, text);
					}
				}
				// The separator is added only when the buffer is not empty and does not already
				// end with one, so non-key attributes leave no empty slots.
				if (aIter.hasNext() && !text.toString().endsWith(", ") && text.length() > 0) {
					text.append(", ");
				}
			}
			// A trailing separator left by a last attribute that is not a key is removed; nested
			// calls share the buffer and may trim it too.
			if (text.toString().endsWith(", ")) {
				text.delete(text.length() - 2, text.length());
			}
		}
	}

	/**
	 * Lists each edge's entity as "Name (min,max)", where min is 1 for a total edge and 0
	 * otherwise, and max is the edge's cardinality; entries are separated by ",\n".
	 */
	private void writeAllEntities(RelationshipModel relationship, StringBuffer text) {
		Iterator<? extends RelationshipEdgeModel> reIter = relationship.getRelationshipEdges().iterator();
		while (reIter.hasNext()) {
			RelationshipEdgeModel re = reIter.next();
			EntityModel entity = re.getEntity();
			// An edge without an entity adds no text, though a separator may still follow it.
			if (entity != null) {
				text.append(entity.getName() + " (" + ((re.isTotal()) ? 1 : 0) + "," + re.getCardinality() + ")");
			}
			if (reIter.hasNext()) {
				text.append(",\n");
			}
		}
		// Strips the separator left when the last edge had no entity.
		if (text.toString().endsWith(",\n")) {
			text.delete(text.length() - 2, text.length());
		}
	}

	/**
	 * Writes generated SQL text to a chosen file; this chooser starts in the working directory
	 * rather than a remembered folder, and the name is not forced to end in ".sql".
	 */
	public void saveSQL(String sql) {
		JFileChooser fc = new JFileChooser(".");
		fc.setAcceptAllFileFilterUsed(false);
		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("sql");
		filter.setDescription(PropertyUtilities.getMessage("file.sql"));
		fc.setFileFilter(filter);
		fc.setSelectedFile(new File(project.getModel().getName() + ".sql"));
		if (fc.showSaveDialog(MainFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
			fc.getSelectedFile().getParentFile().mkdirs();
			File f = fc.getSelectedFile();
			try {
				// FileWriter uses the platform's default charset.
				FileWriter fw = new FileWriter(f);
				fw.write(sql);
				fw.close();
			} catch (IOException exc) {
				exc.printStackTrace();
			}
		}
	}

	/**
	 * Returns whether the project may be closed, asking to save while it has unsaved changes.
	 */
	public boolean checkClose() {
		System.out.println("debug3modified: " + project.getHistory().isModified());
		// A loop rather than a single question: if the save fails or its dialog is cancelled, the
		// project is still modified and the question comes again.
		while (project.getHistory().isModified()) {
			// A visible error summary is hidden during the dialog and shown again afterwards.
			boolean visible = ErrorSummaryFrame.getInstance().isVisible();
			if (visible) {
				ErrorSummaryFrame.getInstance().setVisible(false);
			}
			int choose = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
					PropertyUtilities.getMessage("message.should_save").replace("<diagram>", project.getModel().getName()),
					PropertyUtilities.getMessage("message.should_save.title"), JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (visible) {
				ErrorSummaryFrame.getInstance().setVisible(true);
			}
			System.out.println("debug3choose: " + choose);
			// Yes saves and loops again; No allows closing without saving; Cancel or closing the
			// dialog keeps the project open.
			switch (choose) {
			// JA
			case JOptionPane.YES_OPTION:
				save();
				break;
			// NEIN
			case JOptionPane.NO_OPTION:
				return true;
				// ABBRECHEN
			default:
				return false;
			}
		}
		return true;
	}

	/**
	 * Prints the whole diagram as a single page; the constructor runs the complete page dialog,
	 * print dialog and print job.
	 */
	private class DiagramPrint implements Printable, Pageable {

		private DiagramPrint() {
			PrinterJob printJob = PrinterJob.getPrinterJob();
			printJob.setPrintable(this);
			printJob.setPageable(this);
			// The page dialog is seeded with a format whose printable area matches the diagram
			// size.
			printJob.pageDialog(getPageFormat(0));
			if (printJob.printDialog()) {
				try {
					printJob.print();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		/**
		 * init selects the measuring branch of print; it starts false and is cleared after one
		 * use. tx and ty hold the page counts across and down.
		 */
		boolean init = false;
		int tx;
		int ty;
		int x;
		int y;

		@Override
		public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
			// Measuring branch: computes the page counts and reports that no page exists, drawing
			// nothing.
			if (init) {
				init = false;
				Rectangle bounds = project.getDiagram().getRenderer().getBounds();
				int border = project.getModel().getScaleSize();
				// The border of scale size is taken off both sides: bounds 1000 wide, border 20
				// and imageable width 480 give ceil(960 / 480) = 2 pages across.
				tx = (int) Math.ceil((bounds.getWidth() - (border << 1)) / pageFormat.getImageableWidth());
				ty = (int) Math.ceil((bounds.getHeight() - (border << 1)) / pageFormat.getImageableHeight());
				return Printable.NO_SUCH_PAGE;
			} else {
				// Drawing branch: the format passed in gets a default paper, then the whole
				// diagram is painted.
				pageFormat.setPaper(new Paper());
				Graphics2D g = (Graphics2D) graphics;
				int border = project.getModel().getScaleSize();
				// Shifting by the imageable origin minus the border moves the diagram's border
				// margin off the printable area.
				g.transform(AffineTransform.getTranslateInstance(pageFormat.getImageableX() - border, pageFormat.getImageableY()
						- border));
				Painter.getInstance().paintWhole(g);
				return PAGE_EXISTS;
			}
		}

		@Override
		public int getNumberOfPages() {
			return 1;
		}

		@Override
		public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
			// Every index gets a fresh format whose printable area starts at 0,0 and matches the
			// diagram bounds.
			PageFormat format = new PageFormat();
			Paper paper = new Paper();
			Rectangle bounds = project.getDiagram().getRenderer().getBounds();
			paper.setImageableArea(0, 0, bounds.width, bounds.height);
			format.setPaper(paper);
			return format;
		}

		@Override
		public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
			// Only index 0 exists, since getNumberOfPages always returns 1.
			if ((pageIndex < 0) || (pageIndex >= getNumberOfPages())) {
				throw new IndexOutOfBoundsException(pageIndex + "");
			}
			return this;
		}
	}

}
