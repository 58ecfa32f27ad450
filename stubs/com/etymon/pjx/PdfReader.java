/*
 * Stand-in for com.etymon.pjx.PdfReader: not served on Maven Central. Only what er.control.IO
 * calls to join PDF documents; the joining itself is done by Apache PDFBox (see
 * com.etymon.pjx.util.PdfAppender).
 */
package com.etymon.pjx;

/**
 * Reads a document from a PdfInputBuffer.
 */
public class PdfReader
{
	private final PdfInputBuffer input;
	
	public PdfReader(PdfInputBuffer input)
	{
		this.input=input;
	}
	
	PdfInputBuffer getInput()
	{
		return input;
	}
}
