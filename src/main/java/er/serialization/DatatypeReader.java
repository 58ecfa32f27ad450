package er.serialization;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Reader for the file that defines all available datatypes.
 *
 */
public class DatatypeReader
{
    /**
     * These values are read from the configuration once, at class load, so later configuration
     * changes do not reach this reader.
     */
    private static final String SAX_PARSER_FACTORY = Configuration.getParserFactory();

    private static final String XSD_PATH = Configuration.getXSDPath();

    private static final String FILE_NAME = "Datatypes.xsd";

    /**
     * Create an instance and read the data.
     */
    public DatatypeReader()
    {
        // This sets a JVM-wide system property before the builder is created, so it also affects
        // every other JAXP SAX parser created afterwards in the process.
        System.setProperty("javax.xml.parsers.SAXParserFactory", SAX_PARSER_FACTORY);

        SAXBuilder builder = new SAXBuilder();
        builder.setIgnoringElementContentWhitespace(true);

        try
        {
            // On a parse or read failure the stack trace is only printed and document stays null.
            document = builder.build(this.getClass().getResourceAsStream(XSD_PATH + FILE_NAME));
        }
        catch (JDOMException ex)
        {
            ex.printStackTrace();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /** The XML document with the restricted datatypes. */
    private Document document;

    /** The XML namespace definitions. */
    private static final Namespace XS_NS = Namespace.getNamespace("xs", "http://www.w3.org/2001/XMLSchema");

    private static final Namespace HPF_NS = Namespace.getNamespace("hpf", "http://www.informatik.uni-oldenburg.de"
                                                                         + "/2006/EER-Designer/Datatypes-hasParametersAndFacets");

    /** The expression to select the names of all restricted datatypes. */
    private static final String X_DATATYPE_NAMES = "//xs:simpleType[@name = 'datatypes']//xs:enumeration/@value";

    /** The expression to select the {@link Element element} holding datatype parameters and facets. */
    private static final String X_APPINFO = "//xs:simpleType[@name = 'datatypes']//xs:enumeration[@value = $x]/xs:annotation/xs:appinfo";

    /** The expression to select the names of the parameters defined for a datatype. */
    private static final String X_PARAMETER_NAMES = "hpf:hasParameter/@name";

    /** The expression to select the type of a given parameter. */
    private static final String X_PARAMETER_TYPE = "hpf:hasParameter[@name = $x]/@type";

    /** The expression to select the default value of a parameter. */
    private static final String X_PARAMETER_DEFAULT = "hpf:hasParameter[@name = $x]/@default";

    /** The expression to test the existence of a facet. */
    private static final String X_HAS_FACET = "count(hpf:hasFacet[@name = $x]) > 0";

    /**
     * Create an XPath instance with the name-spaces set.
     *
     * @param expression The XPath expression.
     *
     * @return The XPath instance.
     *
     * @throws JDOMException If the expression could not be compiled.
     */
    private XPath getXPath(final String expression) throws JDOMException
    {
        // Every expression here uses xs: or hpf: prefixes, so both namespaces must be registered
        // on each new instance.
        final XPath xPath = XPath.newInstance(expression);
        xPath.addNamespace(XS_NS);
        xPath.addNamespace(HPF_NS);

        return xPath;
    }

    /**
     * Get the container element for the given datatype.
     *
     * @param datatype The datatype to get the parameters and facets for.
     *
     * @return The {@link Element element} holding facets and parameters.
     */
    private Element getAppinfo(final String datatype)
    {
        try
        {
            XPath xPath = getXPath(X_APPINFO);
            // The name is bound as variable $x instead of being spliced into the expression text,
            // so quotes in a datatype name cannot change the query.
            xPath.setVariable("x", datatype);

            // This returns null when no enumeration with that value has an appinfo element.
            return (Element)xPath.selectSingleNode(document);
        }
        catch (JDOMException ex)
        {
            ex.printStackTrace();

            // On an expression error an empty appinfo element is returned, so the callers'
            // relative queries yield empty results instead of failing.
            return new Element("appinfo", XS_NS);
        }
    }

    /**
     * Get the names of the datatypes available.
     *
     * @return The available datatypes.
     */
    public List<String> getDatatypeNames()
    {
        List<String> result = new LinkedList<String>();

        try
        {
            final XPath xPath = getXPath(X_DATATYPE_NAMES);
            // selectNodes returns a raw list. The expression selects only @value attributes, which
            // is what the typed list below relies on.
            final List<Attribute> attributes = xPath.selectNodes(document);

            for (Iterator<Attribute> i = attributes.iterator(); i.hasNext(); /**/)
            {
                result.add(i.next().getValue());
            }
        }
        catch (JDOMException ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Get the names of the parameters defined for the given datatype.
     *
     * @param datatype The datatype to get the parameter names for.
     *
     * @return The available parameters.
     */
    public List<String> getParameterNames(final String datatype)
    {
        final List<String> result = new LinkedList<String>();

        try
        {
            final XPath xPath = getXPath(X_PARAMETER_NAMES);
            // The relative hpf: path is evaluated against this datatype's appinfo element, not
            // against the whole document.
            final List<Attribute> attributes = xPath.selectNodes(getAppinfo(datatype));

            for (Iterator<Attribute> i = attributes.iterator(); i.hasNext(); /**/)
            {
                result.add(i.next().getValue());
            }
        }
        catch (JDOMException ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Get the type name of the given parameter of the specified datatype.
     *
     * @param datatype The datatype to get the parameter type for.
     * @param parameter The parameter to get the type of.
     *
     * @return The string representation of the type or the empty string if this is a type-less parameter.
     */
    public String getParameterType(final String datatype, final String parameter)
    {
        try
        {
            XPath xPath = getXPath(X_PARAMETER_TYPE);
            xPath.setVariable("x", parameter);

            // valueOf gives the empty string when no parameter matches, so an unknown parameter
            // looks the same as a type-less one.
            return xPath.valueOf(getAppinfo(datatype));
        }
        catch (JDOMException ex)
        {
            ex.printStackTrace();

            return "";
        }
    }

    /**
     * Get the default value of the given parameter of the specified datatype.
     *
     * @param datatype The datatype to get the parameter default value for.
     * @param parameter The parameter to get the default value for.
     *
     * @return The string representation of the default value or an empty string if the parameter has no default value specified.
     */
    public String getParameterDefault(final String datatype, final String parameter)
    {
        try
        {
            XPath xPath = getXPath(X_PARAMETER_DEFAULT);
            xPath.setVariable("x", parameter);

            // An unknown parameter and a parameter without a default value both yield the empty
            // string.
            return xPath.valueOf(getAppinfo(datatype));
        }
        catch (JDOMException ex)
        {
            ex.printStackTrace();

            return "";
        }
    }

    /**
     * Test if the given facet is defined for the specified datatype.
     *
     * @param datatype The name of the datatype to check for the facet.
     * @param facet The facet to check.
     *
     * @return <code>true</code> if <code>facet</code> is defined for <code>datatype</code>, <code>false</code> otherwise.
     */
    public boolean hasFacet(final String datatype, final String facet)
    {
        try
        {
            XPath xPath = getXPath(X_HAS_FACET);
            xPath.setVariable("x", facet);

            // The count comparison evaluates to an XPath boolean, which numberValueOf turns into 1
            // or 0. Any non-zero value therefore means the facet exists.
            return xPath.numberValueOf(getAppinfo(datatype)).byteValue() != 0;
        }
        catch (JDOMException ex)
        {
            ex.printStackTrace();

            return false;
        }
    }
}
