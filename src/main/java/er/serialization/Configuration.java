package er.serialization;

/**
 * Settings of the XML reading and writing: parser, schema folder and output format.
 */
final class Configuration
{
    private Configuration()
    {
    }

    /** The SAX parser factory; it must support schema validation. */
    static String getParserFactory()
    {
        return "com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl";
    }

    /** The class-path folder of EER.xsd and Datatypes.xsd. */
    static String getXSDPath()
    {
        return "/er/xsd/";
    }

    static int getOutputIndent()
    {
        return 2;
    }

    static String getOutputEncoding()
    {
        return "UTF-8";
    }
}
