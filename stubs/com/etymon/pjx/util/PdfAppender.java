/*
 * Stand-in for com.etymon.pjx.util.PdfAppender: not served on Maven Central. Only what
 * er.control.IO calls; the documents are joined by Apache PDFBox 2.0.x (PDFMergerUtility).
 */
package com.etymon.pjx.util;

import com.etymon.pjx.PdfManager;
import com.etymon.pjx.PdfWriter;

import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

/**
 * Writes one document with the pages of all given documents, in list order.
 */
public class PdfAppender
{
	private final List<PdfManager> managers;
	private final PdfWriter writer;
	
	public PdfAppender(List<PdfManager> managers, PdfWriter writer)
	{
		this.managers=managers;
		this.writer=writer;
	}
	
	public void append() throws IOException
	{
		PDFMergerUtility merger=new PDFMergerUtility();
		for (PdfManager manager : managers)
		{
			merger.addSource(manager.getInputStream());
		}
		merger.setDestinationStream(writer.getOutputStream());
		merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
	}
}
