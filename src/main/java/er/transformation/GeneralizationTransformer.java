/*
 * Carries out the generalizations of an ER model, held as a JDOM document, with the stylesheet
 * configured for "GeneralizationTransformer". The constructor compiles the stylesheet once. The
 * id-based transform passes the id of one generalization element as a parameter and returns the
 * result document. The document-wide transform repeats that call until no generalization element
 * is left, feeding each result into the next pass.
 */
package er.transformation;

import java.util.Iterator;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMFactory;
import org.jdom.filter.Filter;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;
import org.xml.sax.InputSource;

public class GeneralizationTransformer {

    private static final String TRANSFORMER_FACTORY = Configuration.getTransformerFactory();

    private static final String XSL_PATH = Configuration.getXSLPath();

    private static final String STYLESHEET_NAME =
        Configuration.getStylesheetFile(Configuration.getStylesheet("GeneralizationTransformer"));

    private static final String PARAMETER_GENERALIZATION_ID =
        Configuration.getStylesheetParameter(Configuration.getStylesheet("GeneralizationTransformer"), 0);

    private Transformer transformer;

    private JDOMResult result;
    
    public GeneralizationTransformer() {
        System.setProperty("javax.xml.transform.TransformerFactory", TRANSFORMER_FACTORY);

        TransformerFactory factory = TransformerFactory.newInstance();
        // Included stylesheets are resolved the same way as the main one: the part of href after
        // its last slash is looked up under XSL_PATH on the classpath.
        factory.setURIResolver(new URIResolver() {
          public Source resolve(String href, String base) {
              String resourceName = XSL_PATH + href.substring(href.lastIndexOf("/") + 1);
              return new SAXSource(new InputSource(getClass().getResourceAsStream(resourceName)));
          }
        });
        try {
            Templates templates = factory.newTemplates(new StreamSource(getClass().getResourceAsStream(XSL_PATH + STYLESHEET_NAME)));
            transformer = templates.newTransformer();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
        result = new JDOMResult();
    }

    /**
     * Chooses the JDOMFactory that the shared result uses to build output documents. It applies to
     * every later transform call on this instance.
     */
    public void setFactory(JDOMFactory factory) {
        result.setFactory(factory);
    }

    /**
     * Führt Generalisierung entsprechend der Vorgaben im Generalisierungselement durch.
     * 
     * @param document  ER-Modell
     * @param id        Referenz auf zu bearbeitendes Generalisierungselement
     * @return ER-Modell
     * @throws TransformationException
     */
    public Document transform(Document document, int id) throws TransformationException {
        try {
            // The id goes into the stylesheet parameter at index 0 of the configured list.
            transformer.setParameter( PARAMETER_GENERALIZATION_ID, id );
            transformer.transform(new JDOMSource(document), result);
            return result.getDocument();
        } catch (TransformerException e) {
            throw new TransformationException(e);
        }
    }
    
    /**
     * Führt alle Generlisierungen im ER-Modell durch.
     * 
     * @param document  ER-Modell
     * @return ER-Modell
     * @throws TransformationException
     */
    public Document transform(Document document) throws TransformationException {
        Filter genFilter = new Filter() {
            public boolean matches(Object obj) {
                return (obj instanceof Element) && (((Element)obj).getName().equals("generalization"));
            }
        };
        Iterator<Element> i;
        // getDescendants is called again on every pass because document is replaced by each
        // transformation result. Only the first match in document order is taken each time. The
        // loop ends only when a result holds no element named generalization, so it depends on
        // each pass no longer containing the element it handled.
        while ((i = document.getDescendants(genFilter)).hasNext()) {
            try {
                // An id attribute such as "3" leads to transform(document, 3). A non-integer value
                // raises DataConversionException, which is wrapped as TransformationException and
                // ends the loop.
                document = transform(document, i.next().getAttribute("id").getIntValue());
            } catch (DataConversionException e) {
                throw new TransformationException(e);
            }
        }
        return document;
    }

}
