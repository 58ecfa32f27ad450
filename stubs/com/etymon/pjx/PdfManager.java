/*
 * Stand-in for com.etymon.pjx.PdfManager: not served on Maven Central. Only what er.control.IO
 * calls to join PDF documents; the joining itself is done by Apache PDFBox (see
 * com.etymon.pjx.util.PdfAppender).
 */
package com.etymon.pjx;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * One PDF document, as one of the parts PdfAppender joins.
 */
public class PdfManager
{
	private final PdfReader reader;
	
	public PdfManager(PdfReader reader)
	{
		this.reader=reader;
	}
	
	/**
	 * The document's bytes, for PdfAppender.
	 */
	public InputStream getInputStream()
	{
		return new ByteArrayInputStream(reader.getInput().getBytes());
	}
}
