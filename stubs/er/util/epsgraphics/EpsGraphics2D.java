/*
 * Stand-in for er.util.epsgraphics.EpsGraphics2D, an EPS-writing Graphics2D not served on Maven
 * Central. Only what er.control.IO calls; the PostScript is written by xmlgraphics-commons
 * (org.apache.xmlgraphics.java2d.ps.EPSDocumentGraphics2D), which comes with FOP.
 */
package er.util.epsgraphics;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.EPSDocumentGraphics2D;

/**
 * A Graphics2D that draws into an EPS file. Text is written as text, not as outlines.
 */
public class EpsGraphics2D extends EPSDocumentGraphics2D
{
	private final OutputStream out;
	
	/**
	 * The bounding box is minX,minY to maxX,maxY in the coordinates drawn with; its corner
	 * minX,minY becomes the corner of the picture.
	 * @param title not written; the file has no title comment
	 */
	public EpsGraphics2D(String title, File file, int minX, int minY, int maxX, int maxY) throws IOException
	{
		super(false);
		out=new BufferedOutputStream(new FileOutputStream(file));
		setGraphicContext(new GraphicContext());
		setupDocument(out, maxX-minX, maxY-minY);
		translate(-minX, -minY);
	}
	
	/**
	 * Ends the document and closes the file.
	 */
	public void close() throws IOException
	{
		finish();
		out.close();
	}
}
