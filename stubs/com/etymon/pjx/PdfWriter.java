/*
 * Stand-in for com.etymon.pjx.PdfWriter: not served on Maven Central. Only what er.control.IO
 * calls to join PDF documents; the joining itself is done by Apache PDFBox (see
 * com.etymon.pjx.util.PdfAppender).
 */
package com.etymon.pjx;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The file a joined document is written to. It is created (or emptied) at once.
 */
public class PdfWriter
{
	private final OutputStream out;
	
	public PdfWriter(File file) throws IOException
	{
		out=new BufferedOutputStream(new FileOutputStream(file));
	}
	
	/**
	 * Where PdfAppender writes.
	 */
	public OutputStream getOutputStream()
	{
		return out;
	}
	
	public void close() throws IOException
	{
		out.close();
	}
}
