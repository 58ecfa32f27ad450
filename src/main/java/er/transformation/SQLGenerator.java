/*
 * Turns an ER model held as a JDOM document into SQL text, using one XSLT stylesheet per SQL
 * dialect. The static block builds the dialect list once from Configuration, giving each
 * stylesheet id its file, vendor and version. A caller picks an entry from getAvailableDialects
 * and passes it to the constructor, which compiles that dialect's stylesheet. transform then runs
 * it with the delimited-identifiers flag and returns the output as a string.
 */
package er.transformation;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.transform.JDOMSource;
import org.xml.sax.InputSource;

public class SQLGenerator {

    private static final String TRANSFORMER_FACTORY = Configuration.getTransformerFactory();

    private static final String XSL_PATH = Configuration.getXSLPath();

    /**
     * The parameter name comes from the single stylesheet returned by getStylesheet, not from each
     * dialect, so every dialect's stylesheet receives the same parameter name.
     */
    private static final String PARAMETER_DELIMITED_IDENTIFIERS =
        Configuration.getStylesheetParameter(Configuration.getStylesheet("SQLGenerator"), 0);

    private static List<SQLDialect> dialects = new ArrayList<SQLDialect>();

    static {
        Iterator<String> i = Configuration.getStylesheets("SQLGenerator").iterator();
        while (i.hasNext()) {
            String id = i.next();
            String stylesheet = Configuration.getStylesheetFile(id);
            String vendor = Configuration.getStylesheetInfo(id).get("vendor");
            String version = Configuration.getStylesheetInfo(id).get("version");
            dialects.add(new SQLDialect(id, vendor, version, stylesheet));
        }
    };

    private Transformer transformer;

    public SQLGenerator(SQLDialect dialect) {
        System.setProperty("javax.xml.transform.TransformerFactory", TRANSFORMER_FACTORY);
        TransformerFactory factory = TransformerFactory.newInstance();
        factory.setURIResolver(new URIResolver() {
          public Source resolve(String href, String base) {
              String resourceName = XSL_PATH + href.substring(href.lastIndexOf("/") + 1);
              return new SAXSource(new InputSource(getClass().getResourceAsStream(resourceName)));
          }
        });
        try {
            // The chosen dialect's stylesheet file is looked up on the classpath under XSL_PATH,
            // just as imported stylesheets are in the resolver above.
            Templates templates = factory.newTemplates(new StreamSource(getClass().getResourceAsStream(XSL_PATH + dialect.getStylesheet())));
            transformer = templates.newTransformer();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
    }

    public String transform(Document document, boolean delimitedIdentifiers) throws TransformationException {
        try {
            StringWriter sw = new StringWriter();
            BufferedWriter bw = new BufferedWriter(sw);
            transformer.setParameter( PARAMETER_DELIMITED_IDENTIFIERS, delimitedIdentifiers);
            transformer.transform(new JDOMSource(document), new StreamResult(bw));
            // The BufferedWriter may still hold output at this point. Without flush, toString on
            // the StringWriter could miss the end of the script.
            bw.flush();
            return sw.toString();
        } catch (TransformerException e) {
            throw new TransformationException(e);
        } catch (IOException e) {
            throw new TransformationException(e);
        }
    }

    public static List<SQLDialect> getAvailableDialects() {
        // A copy is returned, so callers can add or remove entries without changing the shared
        // static list. The SQLDialect objects inside it are the same instances.
        return new ArrayList<SQLDialect>(dialects);
    }

}
