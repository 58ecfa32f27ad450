package er.serialization;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Write XML files.
 *
 */
public class XMLSerializer
{
    /**
     * Indent and encoding are computed once, at class load, from the configuration.
     */
    private static final String OUTPUT_INDENT = getSpaceIndent(Configuration.getOutputIndent());
    private static final String OUTPUT_ENCODING = Configuration.getOutputEncoding();

    /**
     * Create an instance which uses the configured output settings.
     */
    public XMLSerializer()
    {
        // The same encoding is written into the XML declaration and used for the writer in
        // serialize(File), so the declaration matches the bytes.
        outputter.setFormat(Format.getPrettyFormat().setIndent(OUTPUT_INDENT).setEncoding(OUTPUT_ENCODING));
    }

    /** The JDOM producer for writing formatted XML files. */
    private XMLOutputter outputter = new XMLOutputter();

    /**
     * Write the contents of the given document to the file.
     *
     * @param doc The document to write.
     * @param f The target file.
     *
     * @throws java.io.IOException If the file could not be written.
     */
    public void serialize(final Document doc, final File f) throws IOException
    {
        final FileOutputStream fos = new FileOutputStream(f);
        // The writer encodes with the same encoding that the outputter declares in the document
        // header.
        final OutputStreamWriter osw = new OutputStreamWriter(fos, OUTPUT_ENCODING);
        final BufferedWriter bw = new BufferedWriter(osw);

        try
        {
            outputter.output(doc, bw);
            // Closing the BufferedWriter flushes the buffered text and also closes the wrapped writer
            // and stream, so the next two closes repeat that step.
            bw.close();
            osw.close();
        }
        finally
        {
            // The file is closed also when writing fails.
            fos.close();
        }
    }

    /**
     * Write the contents of the given document to the OutputStream.
     *
     * @param doc The document to write to the OutputStream.
     * @param out The OutputStream to write the document to.
     *
     * @throws java.io.IOException If the OutputStream could not be written.
     */
    public void serialize(final Document doc, final OutputStream out) throws IOException
    {
        // The outputter writes with its configured encoding and leaves out open, so closing it is
        // the caller's task.
        outputter.output(doc, out);
    }

    /**
     * Create a whitespace indent.
     * <p>
     * The size is queried from application properties.
     * </p>
     *
     * @param length The requested indent size.
     *
     * @return The indent to use like "        " or any string of spaces.
     */
    private static String getSpaceIndent(final int length)
    {
        // A configured indent of zero or less gives the empty string, and a value of 4 gives four
        // spaces.
        String indent = "";

        for (int i = 0; i < length; i++)
        {
            indent = indent + " ";
        }

        return indent;
    }
}
