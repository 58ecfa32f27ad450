package er.serialization;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.JDOMFactory;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parser for XML files, read and validate them.
 *
 */
public class XMLDeserializer
{
    private static final String SAX_PARSER_FACTORY = Configuration.getParserFactory();

    private static final String XSD_PATH = Configuration.getXSDPath();

    private static final String SCHEMA_NAME = "EER.xsd";

    /**
     * Create an instance of this parser.
     */
    public XMLDeserializer()
    {
        // This sets a JVM-wide system property, so every JAXP SAX parser created later in the
        // process uses this factory.
        System.setProperty("javax.xml.parsers.SAXParserFactory", SAX_PARSER_FACTORY);

        // Passing true turns on validation. Together with the schema feature below, every document
        // is checked against the bundled schema.
        builder = new SAXBuilder(true);
        builder.setIgnoringElementContentWhitespace(true);
        builder.setFeature("http://apache.org/xml/features/validation/schema", true);
        // External general and parameter entities declared in an input document are not loaded.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
        // The schema is read as a classpath stream from XSD_PATH plus the schema file name.
        builder.setProperty("http://java.sun.com/xml/jaxp/properties/schemaSource", this.getClass().getResourceAsStream(XSD_PATH + SCHEMA_NAME));

        builder.setErrorHandler(new ErrorHandler()
        {
                public void fatalError(final SAXParseException exception) throws SAXException
                {
                }

                // Validation errors abort parsing.
                public void error(final SAXParseException exception) throws SAXParseException
                {
                    throw exception;
                }

                // Warnings are ignored and do not stop parsing. Only error() aborts.
                public void warning(final SAXParseException exception) throws SAXParseException
                {
                }
            }
            );

        // Resolve referenced schemas from the bundled resources by file name.
        builder.setEntityResolver(new EntityResolver()
            {
                public InputSource resolveEntity(final String publicId, final String systemId) throws SAXException
                {
                    // Only the part after the last slash is kept, so "a/b/Types.xsd" resolves to
                    // XSD_PATH + "Types.xsd". A systemId with no slash is used whole, because
                    // lastIndexOf returns -1. The publicId is ignored.
                    final String resourceName = XSD_PATH + systemId.substring(systemId.lastIndexOf("/") + 1);

                    return new InputSource(this.getClass().getResourceAsStream(resourceName));
                }
            }
            );
    }

    /** The XMLReader. */
    private SAXBuilder builder;

    /**
     * Set the model-factory for the JDOM tree.
     *
     * @param factory The factory.
     */
    public void setFactory(final JDOMFactory factory)
    {
        // This only affects documents built after the call, so it must come before deserialize.
        builder.setFactory(factory);
    }

    /**
     * Read the contents of the specified file and validate them.
     *
     * @param f The file to read.
     *
     * @return The document if valid.
     *
     * @throws ValidationException If the file is not properly including additional validation.
     * @throws java.io.IOException If file f could not be read.
     */
    public Document deserialize(final File f) throws ValidationException, IOException
    {
        try
        {
            final Document doc = builder.build(f);

            // isValid is reached only after schema validation has passed, because build throws
            // first otherwise.
            if (!isValid(doc))
            {
                throw new ValidationException("Extended validation failed.");
            }
            else
            {
                return doc;
            }
        }
        catch (JDOMException ex)
        {
            // Parse errors and the validation errors rethrown by the error handler both arrive as
            // JDOMException and are wrapped here.
            throw new ValidationException(ex);
        }
    }

    /**
     * Read the contents of the specified InputStream and validate them.
     *
     * @param in The InputStream to read.
     *
     * @return The document if the InputStream describes a valid document.
     *
     * @throws ValidationException If the stream is not describing a valid document including additional validation.
     * @throws java.io.IOException If the <code>InputStream</code> could not be read.
     */
    public Document deserialize(final InputStream in) throws ValidationException, IOException
    {
        try
        {
            final Document doc = builder.build(in);

            if (!isValid(doc))
            {
                throw new ValidationException("Extended validation failed.");
            }
            else
            {
                return doc;
            }
        }
        catch (JDOMException ex)
        {
            throw new ValidationException(ex);
        }
    }

    /**
     * Performs an additional validation of the validated document. For now the builtin schema based validation will be used.
     *
     * @param document The document to validate.
     *
     * @return <code>true</code> if document is a valid resource.
     */
    private boolean isValid(final Document document)
    {
        return true;
    }
}
