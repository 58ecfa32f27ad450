/*
 * Stand-in for com.etymon.pjx.PdfInputBuffer: not served on Maven Central. Only what
 * er.control.IO calls to join PDF documents; the joining itself is done by Apache PDFBox
 * (see com.etymon.pjx.util.PdfAppender).
 */
package com.etymon.pjx;

import java.nio.ByteBuffer;

/**
 * A PDF document held in memory.
 */
public class PdfInputBuffer
{
	private final byte[] bytes;
	
	/**
	 * @param buffer the whole document, from its position to its limit
	 * @param name a name for messages; not used
	 */
	public PdfInputBuffer(ByteBuffer buffer, String name)
	{
		bytes=new byte[buffer.remaining()];
		buffer.duplicate().get(bytes);
	}
	
	byte[] getBytes()
	{
		return bytes;
	}
}
